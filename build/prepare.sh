#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin at generate-sources): unpacks the AARs that Maven resolved
# (target/aar-main.txt, target/aar-test.txt) into target/classes and target/test-classes, and has
# Debian's aapt make R for the app and for every library package that reads its own R, plus the
# resource table and test_config.properties that Robolectric loads.
set -euo pipefail
target=$1 framework=$2
aars=$target/aars
# A stale Hilt marker class from an earlier build stops Hilt from generating the component.
rm -rf "$target/classes" "$target/test-classes" "$target/kotlin-classes" "$target/kotlin-test-classes" "$target/generated-sources/r" "$target/generated-sources/kapt" "$target/kaptStubs" "$target/kaptKotlin"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$aars"

unpack() { # aar-list classes-dir
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$aars/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir.tmp" && unzip -qo "$aar" -d "$dir.tmp" && mv "$dir.tmp" "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # META-INF/*.kotlin_module must come along: Kotlin finds top-level functions through it.
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
  done
}
unpack "$target/aar-main.txt" "$target/classes" > "$target/aar-dirs.txt"
tr ':' '\n' < "$target/aar-test.txt" | while read -r aar; do
  [ -n "$aar" ] || continue
  grep -qx "$aars/$(basename "$aar" .aar)" "$target/aar-dirs.txt" || echo "$aar"
done | paste -sd: > "$target/aar-test-only.txt"
unpack "$target/aar-test-only.txt" "$target/test-classes" >> "$target/aar-dirs.txt"

# Library resources, cut to what Debian's aapt (API 29) reads.
res_args=() packages=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
while read -r dir; do
  [ -d "$dir/res" ] || continue
  if [ ! -d "$dir/res-aapt" ]; then
    cp -r "$dir/res" "$dir/res-aapt"
    find "$dir/res-aapt" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
  fi
  res_args+=(-S "$dir/res-aapt")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$target/aar-dirs.txt"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.braronia.cliente
PROPS

#!/usr/bin/env bash
# Build step (generate-test-resources): a self-signed certificate for the stub server in stubs/,
# for the hosts that stubs/hosts points at this machine, and a trust store that holds it; the test
# JVM trusts it through javax.net.ssl.trustStore (see the surefire argLine in pom.xml).
set -euo pipefail
dir=$1 pass=$2
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example,dns:api.viajes-demo.example,dns:maps.googleapis.com \
  -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -storetype PKCS12 \
  -keystore "$dir/trust.p12" -storepass "$pass"

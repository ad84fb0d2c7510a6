/*
 * Wraps KeyModule's key-set value as a Dagger Factory. create() always returns one shared instance
 * from a lazily loaded holder class, and get() returns KeyModule.provide(), which is true.
 */
package com.braronia.cliente.ui.nav;

import dagger.internal.Factory;

public final class NavAuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavAuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavAuthViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final NavAuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavAuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

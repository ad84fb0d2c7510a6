/*
 * Wraps KeyModule's key-set value as a Dagger Factory. create() always returns one shared instance
 * held in a lazily loaded holder class, and get() returns KeyModule.provide(), which is true.
 */
package com.braronia.cliente.ui.cuenta;

import dagger.internal.Factory;

public final class CuentaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CuentaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CuentaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CuentaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CuentaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

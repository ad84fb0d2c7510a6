/*
 * Exposes the KeyModule flag as a Dagger Factory<Boolean> and shares one instance from create().
 * get() boxes the true that provide() obtains from KeyModule.
 */
package com.braronia.cliente.ui.referidos;

import dagger.internal.Factory;

public final class ReferidosViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReferidosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReferidosViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class defers building INSTANCE until create() first runs.
   */
  private static final class InstanceHolder {
    private static final ReferidosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReferidosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

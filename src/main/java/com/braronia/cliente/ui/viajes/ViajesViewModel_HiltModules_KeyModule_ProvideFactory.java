/*
 * Dagger factory for KeyModule's key-set entry: get() boxes the true that KeyModule.provide()
 * returns, and create() hands out one shared instance.
 */
package com.braronia.cliente.ui.viajes;

import dagger.internal.Factory;

public final class ViajesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ViajesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ViajesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class: INSTANCE is built once, when create() first reads this class.
   */
  private static final class InstanceHolder {
    private static final ViajesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ViajesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

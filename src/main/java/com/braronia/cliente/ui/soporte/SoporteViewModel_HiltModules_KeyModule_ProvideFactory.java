/*
 * Wraps the KeyModule flag as a Dagger Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the true that provide() fetches from KeyModule.
 */
package com.braronia.cliente.ui.soporte;

import dagger.internal.Factory;

public final class SoporteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SoporteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SoporteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final SoporteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SoporteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

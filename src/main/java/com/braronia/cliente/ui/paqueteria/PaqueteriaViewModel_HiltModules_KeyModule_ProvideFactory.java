/*
 * Wraps the KeyModule flag as a Dagger Factory<Boolean>. create() hands out one shared instance,
 * and get() boxes the true that provide() gets through KeyModule.
 */
package com.braronia.cliente.ui.paqueteria;

import dagger.internal.Factory;

public final class PaqueteriaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PaqueteriaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PaqueteriaViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built once, when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final PaqueteriaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaqueteriaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

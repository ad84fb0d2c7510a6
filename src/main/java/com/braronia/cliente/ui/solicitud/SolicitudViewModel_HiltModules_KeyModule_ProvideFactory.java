/*
 * Presents the KeyModule flag as a Dagger Factory<Boolean>. get() boxes the true from provide(),
 * which delegates to KeyModule, and create() returns one shared instance.
 */
package com.braronia.cliente.ui.solicitud;

import dagger.internal.Factory;

public final class SolicitudViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SolicitudViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SolicitudViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is initialized once, the first time create() touches this holder.
   */
  private static final class InstanceHolder {
    private static final SolicitudViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SolicitudViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Adapts the KeyModule flag to Dagger's Factory<Boolean>. get() boxes provide(), which reaches
 * KeyModule and returns true, and create() returns one shared instance.
 */
package com.braronia.cliente.ui.rating;

import dagger.internal.Factory;

public final class RatingPendingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RatingPendingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RatingPendingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization of this holder builds INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final RatingPendingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RatingPendingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

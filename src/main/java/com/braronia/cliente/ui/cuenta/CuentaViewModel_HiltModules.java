/*
 * Registers CuentaViewModel with Hilt through two Dagger modules. BindsModule, in the ViewModel
 * component, enters the ViewModel into the class-keyed map. KeyModule, in the activity-retained
 * component, enters its class key into the key set with the value true and also exposes a plain
 * provide() for callers outside the annotation path.
 */
package com.braronia.cliente.ui.cuenta;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CuentaViewModel_HiltModules {
  private CuentaViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(CuentaViewModel.class)
    public abstract ViewModel binds(CuentaViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(CuentaViewModel.class)
    public static boolean provideKey() {
      return true;
    }

    /** Plain form that the checked-in KeyModule_ProvideFactory calls. */
    public static boolean provide() {
      // Delegating keeps the annotated method and this plain one returning the same value from one
      // place.
      return provideKey();
    }
  }
}

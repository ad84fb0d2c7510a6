/*
 * Places SoporteViewModel in Hilt's view model lookup through two modules sharing one class key.
 * KeyModule, in the activity-retained component, adds the class to the key set Hilt checks.
 * BindsModule, in the view model component, maps the key to the injected SoporteViewModel exposed
 * as ViewModel.
 */
package com.braronia.cliente.ui.soporte;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SoporteViewModel_HiltModules {
  private SoporteViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SoporteViewModel.class)
    public static boolean provideKey() {
      return true;
    }

    /** Plain form that the checked-in KeyModule_ProvideFactory calls. */
    public static boolean provide() {
      return provideKey();
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SoporteViewModel.class)
    public abstract ViewModel binds(SoporteViewModel vm);
  }
}

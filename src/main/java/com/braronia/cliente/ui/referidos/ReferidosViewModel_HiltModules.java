/*
 * Makes ReferidosViewModel available through Hilt's view model lookup. KeyModule, in the
 * activity-retained component, lists the class in the key set Hilt consults. BindsModule, in the
 * view model component, maps the same class key to the injected ReferidosViewModel as a ViewModel.
 */
package com.braronia.cliente.ui.referidos;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReferidosViewModel_HiltModules {
  private ReferidosViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ReferidosViewModel.class)
    public static boolean provideKey() {
      // The key set reads only the map key, and true is the value stored for it.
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
    @LazyClassKey(ReferidosViewModel.class)
    public abstract ViewModel binds(ReferidosViewModel vm);
  }
}

/*
 * Enrolls PaqueteriaViewModel in Hilt's view model lookup through two modules keyed by the same
 * class. KeyModule, in the activity-retained component, adds the class to the key set of view
 * models Hilt supplies. BindsModule, in the view model component, maps that class to the injected
 * instance.
 */
package com.braronia.cliente.ui.paqueteria;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PaqueteriaViewModel_HiltModules {
  private PaqueteriaViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PaqueteriaViewModel.class)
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
    @LazyClassKey(PaqueteriaViewModel.class)
    public abstract ViewModel binds(PaqueteriaViewModel vm);
  }
}

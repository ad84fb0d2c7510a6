/*
 * Hooks SolicitudViewModel into Hilt's view model lookup with two modules keyed by the same class.
 * KeyModule, in the activity-retained component, adds the class to the key set Hilt consults.
 * BindsModule, in the view model component, maps that key to the injected instance typed as
 * ViewModel.
 */
package com.braronia.cliente.ui.solicitud;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SolicitudViewModel_HiltModules {
  private SolicitudViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SolicitudViewModel.class)
    public static boolean provideKey() {
      // Only the key reaches the key set, and the boolean is just the entry's value.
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
    @LazyClassKey(SolicitudViewModel.class)
    public abstract ViewModel binds(SolicitudViewModel vm);
  }
}

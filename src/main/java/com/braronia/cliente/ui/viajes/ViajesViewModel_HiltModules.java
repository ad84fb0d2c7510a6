/*
 * Registers ViajesViewModel with Hilt in two parts. BindsModule, in the ViewModel component,
 * enters the instance into a ViewModel map keyed by class. KeyModule, in the activity-retained
 * component, adds the same class key to Hilt's key set. Both use the same LazyClassKey, so the two
 * entries match.
 */
package com.braronia.cliente.ui.viajes;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ViajesViewModel_HiltModules {
  private ViajesViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ViajesViewModel.class)
    public abstract ViewModel binds(ViajesViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ViajesViewModel.class)
    public static boolean provideKey() {
      return true;
    }

    /** Plain form that the checked-in KeyModule_ProvideFactory calls. */
    public static boolean provide() {
      return provideKey();
    }
  }
}

/*
 * Registers RatingPendingViewModel with Hilt's view model machinery using two modules that share
 * one class key. KeyModule, in the activity-retained component, puts the class into the key set
 * Hilt checks when asked for a view model. BindsModule, in the view model component, maps the same
 * key to the injected instance.
 */
package com.braronia.cliente.ui.rating;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RatingPendingViewModel_HiltModules {
  private RatingPendingViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RatingPendingViewModel.class)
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
    @LazyClassKey(RatingPendingViewModel.class)
    public abstract ViewModel binds(RatingPendingViewModel vm);
  }
}

/*
 * Registers NavAuthViewModel with Hilt through two Dagger modules. BindsModule, in the ViewModel
 * component, puts the ViewModel into the class-keyed map. KeyModule, in the activity-retained
 * component, puts its class key into the key set with the value true and also offers a plain
 * provide().
 */
package com.braronia.cliente.ui.nav;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavAuthViewModel_HiltModules {
  private NavAuthViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger uses the NavAuthViewModel built by NavAuthViewModel_Factory for this entry, so no
     * body is written.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(NavAuthViewModel.class)
    public abstract ViewModel binds(NavAuthViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NavAuthViewModel.class)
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

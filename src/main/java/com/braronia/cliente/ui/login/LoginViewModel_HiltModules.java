/*
 * Registers LoginViewModel with Hilt through two Dagger modules. BindsModule, in the ViewModel
 * component, enters the ViewModel into the map keyed by its class. KeyModule, in the
 * activity-retained component, enters the same class key into the key set with the value true.
 */
package com.braronia.cliente.ui.login;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger fills this map entry with the LoginViewModel built by LoginViewModel_Factory, so the
     * method has no body.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(LoginViewModel.class)
    public abstract ViewModel binds(LoginViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(LoginViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

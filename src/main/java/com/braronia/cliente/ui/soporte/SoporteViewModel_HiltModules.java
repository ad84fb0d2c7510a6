package com.braronia.cliente.ui.soporte;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holder for the modules registering SoporteViewModel in the ViewModel maps; never instantiated.
 */
public final class SoporteViewModel_HiltModules {
  private SoporteViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean is a placeholder value; the class key alone registers the ViewModel.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SoporteViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Must share the key module's class key so lookups in both maps agree.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SoporteViewModel.class)
    public abstract ViewModel binds(SoporteViewModel vm);
  }
}

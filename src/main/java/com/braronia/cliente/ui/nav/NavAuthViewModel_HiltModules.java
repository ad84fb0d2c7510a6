package com.braronia.cliente.ui.nav;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers NavAuthViewModel with Hilt under its class key, through both a binds entry and a key
 * entry.
 */
public final class NavAuthViewModel_HiltModules {
  private NavAuthViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds NavAuthViewModel into the ViewModel map under a lazy class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NavAuthViewModel.class)
    public abstract ViewModel binds(NavAuthViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Constant true; only the key's presence matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NavAuthViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

package com.braronia.cliente.ui.wallet;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WalletViewModel_HiltModules {
  private WalletViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts WalletViewModel in the ViewModel map under a lazy class key, so the class is not loaded
     * until that entry is used.
     */
    @Binds
    @IntoMap
    @LazyClassKey(WalletViewModel.class)
    public abstract ViewModel binds(WalletViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a key entry whose value is always true. It records that WalletViewModel is bound
     * without creating one.
     */
    @Provides
    @IntoMap
    @LazyClassKey(WalletViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

package com.braronia.cliente.ui.cuenta;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers CuentaViewModel with Hilt: BindsModule supplies the instance map entry, KeyModule the
 * key set entry.
 */
public final class CuentaViewModel_HiltModules {
  private CuentaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds CuentaViewModel as a ViewModel keyed lazily by its class, so the class is resolved
     * only on lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CuentaViewModel.class)
    public abstract ViewModel binds(CuentaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true just records that the key exists; removing this entry drops
     * CuentaViewModel from the key set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CuentaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

package com.braronia.cliente.ui.solicitud;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holder for the modules registering SolicitudViewModel in the ViewModel maps; never instantiated.
 */
public final class SolicitudViewModel_HiltModules {
  private SolicitudViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true is a placeholder; only the class key entry marks the ViewModel as injectable.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SolicitudViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Same class key as the key module, so the two map entries correspond.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SolicitudViewModel.class)
    public abstract ViewModel binds(SolicitudViewModel vm);
  }
}

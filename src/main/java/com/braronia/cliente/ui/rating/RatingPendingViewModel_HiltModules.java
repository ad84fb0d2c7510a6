package com.braronia.cliente.ui.rating;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holder for the modules registering RatingPendingViewModel in the ViewModel maps; never
 * instantiated.
 */
public final class RatingPendingViewModel_HiltModules {
  private RatingPendingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key matters here; the true value is a placeholder entry marking the class as
     * present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RatingPendingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keyed by the same class as the key module; the two entries must match for lookup to work.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RatingPendingViewModel.class)
    public abstract ViewModel binds(RatingPendingViewModel vm);
  }
}

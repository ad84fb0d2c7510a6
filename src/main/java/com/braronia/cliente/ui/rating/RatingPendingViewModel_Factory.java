/*
 * Supplies RatingPendingViewModel to Dagger from three held providers. get() reads ApiService,
 * AuthRepository and Context, in that order, and passes them to newInstance, which calls the
 * constructor, so every call yields a new view model. create() stores the providers without
 * calling them and leaves all fetching to get().
 */
package com.braronia.cliente.ui.rating;

import android.content.Context;

import com.braronia.cliente.data.auth.AuthRepository;
import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RatingPendingViewModel_Factory implements Factory<RatingPendingViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<Context> appContextProvider;

  public RatingPendingViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.authRepoProvider = authRepoProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public RatingPendingViewModel get() {
    return newInstance(apiProvider.get(), authRepoProvider.get(), appContextProvider.get());
  }

  public static RatingPendingViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<Context> appContextProvider) {
    return new RatingPendingViewModel_Factory(apiProvider, authRepoProvider, appContextProvider);
  }

  /**
   * Static, so callers that already hold the three dependencies can build the view model without a
   * factory or providers.
   */
  public static RatingPendingViewModel newInstance(ApiService api, AuthRepository authRepo,
      Context appContext) {
    return new RatingPendingViewModel(api, authRepo, appContext);
  }
}

/*
 * Builds WalletViewModel instances for Dagger from two providers, one for ApiService and one for a
 * Context. get() asks each provider for a value and passes both to newInstance, which calls the
 * constructor.
 */
package com.braronia.cliente.ui.wallet;

import android.content.Context;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> appContextProvider;

  public WalletViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public WalletViewModel get() {
    // Providers are read in the constructor's argument order. Each call builds a new
    // WalletViewModel, and whether either argument is shared is up to the providers' scope.
    return newInstance(apiProvider.get(), appContextProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<Context> appContextProvider) {
    return new WalletViewModel_Factory(apiProvider, appContextProvider);
  }

  public static WalletViewModel newInstance(ApiService api, Context appContext) {
    return new WalletViewModel(api, appContext);
  }
}

/*
 * Supplies PaqueteriaViewModel to Dagger by pairing two held providers with the view model
 * constructor. get() asks apiProvider and then appContextProvider for one value each and passes
 * them to newInstance, so every call builds a new view model. create() only stores the providers
 * and fetches nothing.
 */
package com.braronia.cliente.ui.paqueteria;

import android.content.Context;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaqueteriaViewModel_Factory implements Factory<PaqueteriaViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> appContextProvider;

  public PaqueteriaViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PaqueteriaViewModel get() {
    return newInstance(apiProvider.get(), appContextProvider.get());
  }

  public static PaqueteriaViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<Context> appContextProvider) {
    return new PaqueteriaViewModel_Factory(apiProvider, appContextProvider);
  }

  public static PaqueteriaViewModel newInstance(ApiService api, Context appContext) {
    return new PaqueteriaViewModel(api, appContext);
  }
}

/*
 * Creates CuentaViewModel instances for Dagger from two providers, one for ApiService and one for
 * AuthRepository. Each get() takes a value from both providers, in that order, and passes them to
 * newInstance, which forwards them to the ViewModel constructor in the same order.
 */
package com.braronia.cliente.ui.cuenta;

import com.braronia.cliente.data.auth.AuthRepository;
import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CuentaViewModel_Factory implements Factory<CuentaViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<AuthRepository> authRepoProvider;

  public CuentaViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider) {
    this.apiProvider = apiProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public CuentaViewModel get() {
    // Values are fetched on each call rather than stored at construction, so whether a call gets a
    // fresh or a shared object depends on each provider.
    return newInstance(apiProvider.get(), authRepoProvider.get());
  }

  public static CuentaViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider) {
    return new CuentaViewModel_Factory(apiProvider, authRepoProvider);
  }

  public static CuentaViewModel newInstance(ApiService api, AuthRepository authRepo) {
    return new CuentaViewModel(api, authRepo);
  }
}

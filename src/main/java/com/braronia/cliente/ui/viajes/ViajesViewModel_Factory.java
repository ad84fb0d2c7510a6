/*
 * Builds ViajesViewModel instances for Dagger: get() asks the ApiService provider for a value and
 * passes it to newInstance, which calls the constructor.
 */
package com.braronia.cliente.ui.viajes;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViajesViewModel_Factory implements Factory<ViajesViewModel> {
  private final Provider<ApiService> apiProvider;

  public ViajesViewModel_Factory(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ViajesViewModel get() {
    // Each call builds a new ViajesViewModel, and whether the ApiService is shared is up to the
    // provider's scope.
    return newInstance(apiProvider.get());
  }

  public static ViajesViewModel_Factory create(Provider<ApiService> apiProvider) {
    return new ViajesViewModel_Factory(apiProvider);
  }

  public static ViajesViewModel newInstance(ApiService api) {
    return new ViajesViewModel(api);
  }
}

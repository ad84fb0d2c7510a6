/*
 * Supplies SoporteViewModel to Dagger from one ApiService provider. Each get() fetches the service
 * and builds a new view model through newInstance, and create() only wraps the provider for later
 * use.
 */
package com.braronia.cliente.ui.soporte;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoporteViewModel_Factory implements Factory<SoporteViewModel> {
  private final Provider<ApiService> apiProvider;

  public SoporteViewModel_Factory(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SoporteViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static SoporteViewModel_Factory create(Provider<ApiService> apiProvider) {
    return new SoporteViewModel_Factory(apiProvider);
  }

  public static SoporteViewModel newInstance(ApiService api) {
    return new SoporteViewModel(api);
  }
}

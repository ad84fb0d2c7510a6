/*
 * Supplies ReferidosViewModel to Dagger from a single ApiService provider. Each get() fetches the
 * service and builds a new view model through newInstance, while create() only stores the
 * provider.
 */
package com.braronia.cliente.ui.referidos;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReferidosViewModel_Factory implements Factory<ReferidosViewModel> {
  private final Provider<ApiService> apiProvider;

  public ReferidosViewModel_Factory(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ReferidosViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static ReferidosViewModel_Factory create(Provider<ApiService> apiProvider) {
    return new ReferidosViewModel_Factory(apiProvider);
  }

  public static ReferidosViewModel newInstance(ApiService api) {
    return new ReferidosViewModel(api);
  }
}

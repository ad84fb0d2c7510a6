/*
 * Supplies SolicitudViewModel to Dagger by holding providers for ApiService and Context. get()
 * fetches one of each, in that order, and passes them to newInstance, so each call constructs a
 * new view model. create() only keeps the providers and fetches nothing.
 */
package com.braronia.cliente.ui.solicitud;

import android.content.Context;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SolicitudViewModel_Factory implements Factory<SolicitudViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> contextProvider;

  public SolicitudViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SolicitudViewModel get() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static SolicitudViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider) {
    return new SolicitudViewModel_Factory(apiProvider, contextProvider);
  }

  /**
   * Static entry point that builds the view model from dependencies the caller already has.
   */
  public static SolicitudViewModel newInstance(ApiService api, Context context) {
    return new SolicitudViewModel(api, context);
  }
}

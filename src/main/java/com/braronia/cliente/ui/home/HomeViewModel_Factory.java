/*
 * Creates HomeViewModel instances for Dagger from four providers: ApiService, AuthRepository,
 * SessionCookieJar and a Context. Every get() takes one value from each provider in declaration
 * order and passes all four to newInstance, which calls the HomeViewModel constructor with them in
 * that same order. create() and the public constructor both just store the providers.
 */
package com.braronia.cliente.ui.home;

import android.content.Context;

import com.braronia.cliente.data.auth.AuthRepository;
import com.braronia.cliente.data.network.ApiService;
import com.braronia.cliente.data.network.SessionCookieJar;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionCookieJar> cookieJarProvider;

  private final Provider<Context> appContextProvider;

  public HomeViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionCookieJar> cookieJarProvider,
      Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.authRepoProvider = authRepoProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are read here on each call, not at construction, so whether the ViewModel receives
    // a fresh or shared object depends on how each provider is bound.
    return newInstance(apiProvider.get(), authRepoProvider.get(), cookieJarProvider.get(), appContextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionCookieJar> cookieJarProvider,
      Provider<Context> appContextProvider) {
    return new HomeViewModel_Factory(apiProvider, authRepoProvider, cookieJarProvider, appContextProvider);
  }

  /**
   * Builds a HomeViewModel directly from ready objects without any providers; get() routes through
   * it so both paths share one constructor call.
   */
  public static HomeViewModel newInstance(ApiService api, AuthRepository authRepo,
      SessionCookieJar cookieJar, Context appContext) {
    return new HomeViewModel(api, authRepo, cookieJar, appContext);
  }
}

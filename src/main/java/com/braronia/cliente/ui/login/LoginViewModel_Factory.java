/*
 * Creates LoginViewModel instances for Dagger from three providers: ApiService, AuthRepository and
 * SessionCookieJar. Each get() takes one value from every provider and passes them to newInstance,
 * which hands them to the LoginViewModel constructor in that order.
 */
package com.braronia.cliente.ui.login;

import com.braronia.cliente.data.auth.AuthRepository;
import com.braronia.cliente.data.network.ApiService;
import com.braronia.cliente.data.network.SessionCookieJar;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionCookieJar> cookieJarProvider;

  public LoginViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionCookieJar> cookieJarProvider) {
    this.apiProvider = apiProvider;
    this.authRepoProvider = authRepoProvider;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public LoginViewModel get() {
    // The providers are read on every call rather than once, so each LoginViewModel receives
    // whatever its providers return at that moment.
    return newInstance(apiProvider.get(), authRepoProvider.get(), cookieJarProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionCookieJar> cookieJarProvider) {
    return new LoginViewModel_Factory(apiProvider, authRepoProvider, cookieJarProvider);
  }

  /**
   * Builds a LoginViewModel straight from ready objects without going through the providers; get()
   * calls it so both paths share one constructor call.
   */
  public static LoginViewModel newInstance(ApiService api, AuthRepository authRepo,
      SessionCookieJar cookieJar) {
    return new LoginViewModel(api, authRepo, cookieJar);
  }
}

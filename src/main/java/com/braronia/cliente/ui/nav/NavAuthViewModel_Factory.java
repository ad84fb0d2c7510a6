/*
 * Supplies NavAuthViewModel objects to Dagger. The factory holds a Provider of AuthRepository;
 * each get() takes a repository from it and passes that to newInstance, which calls the
 * ViewModel's constructor, so every call builds a new ViewModel.
 */
package com.braronia.cliente.ui.nav;

import com.braronia.cliente.data.auth.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavAuthViewModel_Factory implements Factory<NavAuthViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  public NavAuthViewModel_Factory(Provider<AuthRepository> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public NavAuthViewModel get() {
    return newInstance(authRepoProvider.get());
  }

  public static NavAuthViewModel_Factory create(Provider<AuthRepository> authRepoProvider) {
    return new NavAuthViewModel_Factory(authRepoProvider);
  }

  public static NavAuthViewModel newInstance(AuthRepository authRepo) {
    return new NavAuthViewModel(authRepo);
  }
}

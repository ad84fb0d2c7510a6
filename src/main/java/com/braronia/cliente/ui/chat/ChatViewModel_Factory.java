/*
 * Supplies ChatViewModel objects to Dagger. The factory keeps a Provider of ApiService, and on
 * every get() it takes a service from it and passes that to newInstance, which calls the
 * ViewModel's constructor.
 */
package com.braronia.cliente.ui.chat;

import com.braronia.cliente.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<ApiService> apiProvider;

  public ChatViewModel_Factory(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ChatViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<ApiService> apiProvider) {
    return new ChatViewModel_Factory(apiProvider);
  }

  public static ChatViewModel newInstance(ApiService api) {
    return new ChatViewModel(api);
  }
}

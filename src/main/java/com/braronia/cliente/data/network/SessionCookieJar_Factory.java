/*
 * Builds SessionCookieJar objects for Dagger's object graph: get() asks the stored Provider for a
 * Context on each call and hands it to newInstance, which calls the constructor, so every get()
 * yields a new jar.
 */
package com.braronia.cliente.data.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionCookieJar_Factory implements Factory<SessionCookieJar> {
  private final Provider<Context> contextProvider;

  public SessionCookieJar_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionCookieJar get() {
    return newInstance(contextProvider.get());
  }

  public static SessionCookieJar_Factory create(Provider<Context> contextProvider) {
    return new SessionCookieJar_Factory(contextProvider);
  }

  public static SessionCookieJar newInstance(Context context) {
    return new SessionCookieJar(context);
  }
}

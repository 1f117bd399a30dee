/*
 * Dagger factory that resolves a Context on each get() and passes it to
 * ApplicationModule.provideSharedPreferences, returning the private preferences file that method
 * opens.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_SharedPrefsFactory
    implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_SharedPrefsFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  /**
   * Static path for a Context already in hand; a null result fails checkNotNull with a
   * NullPointerException.
   */
  public static SharedPreferences proxyProvideSharedPreferences(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

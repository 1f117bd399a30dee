/*
 * Dagger factory that resolves the Context at each get() and returns the AccountManager that
 * ApplicationModule.provideAccountManager obtains for it; nothing is stored between calls.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAccountManagerFactory
    implements Factory<AccountManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideAccountManagerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return proxyProvideAccountManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideAccountManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideAccountManagerFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already have a Context; a null result fails checkNotNull with a
   * NullPointerException.
   */
  public static AccountManager proxyProvideAccountManager(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideAccountManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

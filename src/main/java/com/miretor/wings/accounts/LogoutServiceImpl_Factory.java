/*
 * Dagger factory for LogoutServiceImpl: each get() pulls a Context and an AccountManager from its
 * two providers and passes them to newInstance, which calls the injected constructor.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutServiceImpl_Factory implements Factory<LogoutServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public LogoutServiceImpl_Factory(Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutServiceImpl get() {
    return newInstance(contextProvider.get(), accountManagerProvider.get());
  }

  /**
   * Builds the service from ready values without going through providers.
   */
  public static LogoutServiceImpl newInstance(Context context, AccountManager accountManager) {
    return new LogoutServiceImpl(context, accountManager);
  }
}

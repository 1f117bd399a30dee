/*
 * Dagger factory for LogoutService: each get() pulls a Context and an AccountManager from their
 * providers and passes them to ApiModule.provideLogoutService, which builds a new
 * LogoutServiceImpl. No instance is kept in this factory.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wings.accounts.LogoutService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideLogoutServiceFactory implements Factory<LogoutService> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_ProvideLogoutServiceFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutService get() {
    return proxyProvideLogoutService(module, contextProvider.get(), accountManagerProvider.get());
  }

  public static ApiModule_ProvideLogoutServiceFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_ProvideLogoutServiceFactory(
        module, contextProvider, accountManagerProvider);
  }

  /**
   * Static path for arguments already resolved; a null from the module fails checkNotNull with a
   * NullPointerException.
   */
  public static LogoutService proxyProvideLogoutService(
      ApiModule instance, Context context, AccountManager accountManager) {
    return Preconditions.checkNotNull(
        instance.provideLogoutService(context, accountManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for the OkHttpClient: get() resolves the Context, UserAgentProvider and
 * AccountManager providers and hands them to ApiModule.provideOkHttpClient. Nothing is cached
 * here, so every get() call builds a new client with its own cookie store and connection pool.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wings.core.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_OkHttpClientFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProvider = userAgentProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Dependencies are resolved at call time, not in the constructor, so creating the factory
    // builds nothing.
    return proxyProvideOkHttpClient(module, contextProvider.get(), userAgentProvider.get(), accountManagerProvider.get());
  }

  public static ApiModule_OkHttpClientFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_OkHttpClientFactory(module, contextProvider, userAgentProvider, accountManagerProvider);
  }

  /**
   * Static entry for callers that already hold the three dependencies; checkNotNull turns a null
   * from the module into a NullPointerException carrying the message.
   */
  public static OkHttpClient proxyProvideOkHttpClient(
      ApiModule instance, Context context, UserAgentProvider userAgentProvider, AccountManager accountManager) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(context, userAgentProvider, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

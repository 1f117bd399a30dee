/*
 * Dagger factory that builds a UserService through ApiModule.provideUserService, passing the
 * client its provider returns at get() time. Each call asks the provider again and builds a new
 * service; the constructor only stores references.
 */
package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_UserServiceFactory implements Factory<UserService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_UserServiceFactory(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public UserService get() {
    return proxyProvideUserService(module, okHttpClientProvider.get());
  }

  public static ApiModule_UserServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_UserServiceFactory(module, okHttpClientProvider);
  }

  /**
   * Static path used with a client already in hand; a null from the module fails checkNotNull with
   * a NullPointerException.
   */
  public static UserService proxyProvideUserService(
      ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideUserService(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory that, on each get(), resolves an OkHttpClient and hands it to
 * ApiModule.provideShoppingService. No service is kept between calls, and the client is requested
 * only when get() runs, not when the factory is constructed.
 */
package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.ShoppingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ShoppingServiceFactory implements Factory<ShoppingService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ShoppingServiceFactory(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ShoppingService get() {
    return proxyProvideShoppingService(module, okHttpClientProvider.get());
  }

  public static ApiModule_ShoppingServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ShoppingServiceFactory(module, okHttpClientProvider);
  }

  /**
   * For callers holding a client already; a null result from the module fails checkNotNull with a
   * NullPointerException.
   */
  public static ShoppingService proxyProvideShoppingService(
      ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideShoppingService(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

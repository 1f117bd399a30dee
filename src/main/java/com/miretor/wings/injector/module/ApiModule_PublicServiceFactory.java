/*
 * Dagger factory that resolves the OkHttpClient provider and passes the client to
 * ApiModule.providePublicService on each get(). The client is fetched at get() time rather than in
 * the constructor, so building the factory creates no client, and no service is cached here.
 */
package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.PublicService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_PublicServiceFactory implements Factory<PublicService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_PublicServiceFactory(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PublicService get() {
    return proxyProvidePublicService(module, okHttpClientProvider.get());
  }

  public static ApiModule_PublicServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_PublicServiceFactory(module, okHttpClientProvider);
  }

  /**
   * Static path for a caller that already has a client; a null from the module fails checkNotNull
   * with a NullPointerException.
   */
  public static PublicService proxyProvidePublicService(
      ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.providePublicService(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

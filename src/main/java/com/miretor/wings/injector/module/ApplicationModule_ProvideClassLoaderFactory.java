/*
 * Dagger factory that resolves the Context on each get() and returns its class loader through
 * ApplicationModule.provideClassLoader; no value is cached.
 */
package com.miretor.wings.injector.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideClassLoaderFactory
    implements Factory<ClassLoader> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideClassLoaderFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    return proxyProvideClassLoader(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideClassLoaderFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideClassLoaderFactory(module, contextProvider);
  }

  /**
   * Static path for a Context already resolved; a null class loader fails checkNotNull with a
   * NullPointerException.
   */
  public static ClassLoader proxyProvideClassLoader(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideClassLoader(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

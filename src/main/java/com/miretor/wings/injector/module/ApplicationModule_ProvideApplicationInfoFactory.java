/*
 * Dagger factory that hands the Context resolved at get() time to
 * ApplicationModule.provideApplicationInfo and returns that Context's ApplicationInfo; it keeps no
 * result between calls.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationInfoFactory
    implements Factory<ApplicationInfo> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideApplicationInfoFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    return proxyProvideApplicationInfo(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideApplicationInfoFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideApplicationInfoFactory(module, contextProvider);
  }

  /**
   * For callers with a Context already resolved; a null from the module fails checkNotNull with a
   * NullPointerException.
   */
  public static ApplicationInfo proxyProvideApplicationInfo(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideApplicationInfo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

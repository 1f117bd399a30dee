/*
 * Dagger factory that passes the resolved Context to ApplicationModule.providePackageInfo on each
 * get(). A failed package lookup surfaces as the module's RuntimeException thrown out of get().
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetPackageInfoFactory implements Factory<PackageInfo> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetPackageInfoFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    return proxyGetPackageInfo(module, contextProvider.get());
  }

  public static ApplicationModule_GetPackageInfoFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_GetPackageInfoFactory(module, contextProvider);
  }

  /**
   * Static path for a Context already in hand; a null from the module fails checkNotNull with a
   * NullPointerException.
   */
  public static PackageInfo proxyGetPackageInfo(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providePackageInfo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for UserAgentProvider: get() resolves application info, package info, the
 * telephony manager and the class loader, then passes them in that order to
 * ApiModule.provideUserAgentProvider. Nothing is cached, so each get() resolves all four again and
 * builds a new provider.
 */
package com.miretor.wings.injector.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wings.core.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesUserAgentProviderFactory
    implements Factory<UserAgentProvider> {
  private final ApiModule module;

  /**
   * Fields hold Providers rather than values, so each dependency is resolved only when get() runs,
   * not when the factory is built.
   */
  private final Provider<ApplicationInfo> applicationInfoProvider;

  private final Provider<PackageInfo> packageInfoProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<ClassLoader> classLoaderProvider;

  public ApiModule_ProvidesUserAgentProviderFactory(
      ApiModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<PackageInfo> packageInfoProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ClassLoader> classLoaderProvider) {
    this.module = module;
    this.applicationInfoProvider = applicationInfoProvider;
    this.packageInfoProvider = packageInfoProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.classLoaderProvider = classLoaderProvider;
  }

  @Override
  public UserAgentProvider get() {
    // The four providers are resolved left to right before the module method runs; an exception
    // from any of them leaves get() and no UserAgentProvider is built.
    return proxyProvidesUserAgentProvider(
        module,
        applicationInfoProvider.get(),
        packageInfoProvider.get(),
        telephonyManagerProvider.get(),
        classLoaderProvider.get());
  }

  public static ApiModule_ProvidesUserAgentProviderFactory create(
      ApiModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<PackageInfo> packageInfoProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ClassLoader> classLoaderProvider) {
    return new ApiModule_ProvidesUserAgentProviderFactory(
        module,
        applicationInfoProvider,
        packageInfoProvider,
        telephonyManagerProvider,
        classLoaderProvider);
  }

  /**
   * Static path for callers holding the four values already; a null from the module fails
   * checkNotNull with a NullPointerException.
   */
  public static UserAgentProvider proxyProvidesUserAgentProvider(
      ApiModule instance,
      ApplicationInfo applicationInfo,
      PackageInfo packageInfo,
      TelephonyManager telephonyManager,
      ClassLoader classLoader) {
    return Preconditions.checkNotNull(
        instance.provideUserAgentProvider(
            applicationInfo, packageInfo, telephonyManager, classLoader),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

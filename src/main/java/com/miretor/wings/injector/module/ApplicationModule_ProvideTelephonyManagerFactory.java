/*
 * Dagger factory that returns the TelephonyManager that ApplicationModule.provideTelephonyManager
 * looks up for the Context resolved at get() time. The lookup goes through an unchecked cast, and
 * nothing is cached here.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTelephonyManagerFactory
    implements Factory<TelephonyManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideTelephonyManagerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    return proxyProvideTelephonyManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideTelephonyManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideTelephonyManagerFactory(module, contextProvider);
  }

  /**
   * If the service lookup yields null, checkNotNull throws a NullPointerException instead of
   * injecting null.
   */
  public static TelephonyManager proxyProvideTelephonyManager(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideTelephonyManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

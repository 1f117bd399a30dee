/*
 * Dagger MembersInjector for UdidProvider: injectMembers pulls a Context from the provider on each
 * call and hands it to injectContext, which writes it straight into the context field, so that
 * field cannot be private.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UdidProvider_MembersInjector implements MembersInjector<UdidProvider> {
  private final Provider<Context> contextProvider;

  public UdidProvider_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(UdidProvider instance) {
    injectContext(instance, contextProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.data.client.UdidProvider.context")
  public static void injectContext(UdidProvider instance, Context context) {
    instance.context = context;
  }
}

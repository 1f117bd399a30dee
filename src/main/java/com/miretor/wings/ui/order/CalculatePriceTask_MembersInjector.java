/*
 * Fills the publicService field of a CalculatePriceTask. injectMembers takes an instance from the
 * provider on each call and hands it to the static setter, which writes the field directly.
 */
package com.miretor.wings.ui.order;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CalculatePriceTask_MembersInjector implements MembersInjector<CalculatePriceTask> {
  private final Provider<PublicService> publicServiceProvider;

  public CalculatePriceTask_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(CalculatePriceTask instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  /**
   * The annotation names the field this setter writes. Direct assignment works because both
   * classes share a package and the field is not private.
   */
  @InjectedFieldSignature("com.miretor.wings.ui.order.CalculatePriceTask.publicService")
  public static void injectPublicService(CalculatePriceTask instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}

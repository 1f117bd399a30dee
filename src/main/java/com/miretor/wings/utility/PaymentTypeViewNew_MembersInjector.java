/*
 * Fills a PaymentTypeViewNew's userService field. Each injectMembers call takes the instance from
 * the provider and passes it to the static setter.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentTypeViewNew_MembersInjector implements MembersInjector<PaymentTypeViewNew> {
  private final Provider<UserService> userServiceProvider;

  public PaymentTypeViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PaymentTypeViewNew instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Static, so a caller holding a UserService can set the field without a provider.
   */
  @InjectedFieldSignature("com.miretor.wings.utility.PaymentTypeViewNew.userService")
  public static void injectUserService(PaymentTypeViewNew instance, UserService userService) {
    instance.userService = userService;
  }
}

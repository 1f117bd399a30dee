/*
 * Fills a PaymentTypeView's userService field. Each injectMembers call takes the instance from the
 * provider and passes it to the static setter.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentTypeView_MembersInjector implements MembersInjector<PaymentTypeView> {
  private final Provider<UserService> userServiceProvider;

  public PaymentTypeView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PaymentTypeView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Static, so a caller holding a UserService can set the field without a provider.
   */
  @InjectedFieldSignature("com.miretor.wings.utility.PaymentTypeView.userService")
  public static void injectUserService(PaymentTypeView instance, UserService userService) {
    instance.userService = userService;
  }
}

/*
 * Dagger uses this to fill the userService field of an AddressView from a Provider, taking a fresh
 * value on each injectMembers call. The static injectUserService writes the field directly, so
 * AddressView must keep the field non-private.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddressView_MembersInjector implements MembersInjector<AddressView> {
  private final Provider<UserService> userServiceProvider;

  public AddressView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.AddressView.userService")
  public static void injectUserService(AddressView instance, UserService userService) {
    instance.userService = userService;
  }
}

/*
 * Dagger uses this to fill the userService field of an AddressTitleView from a Provider. Each
 * injectMembers call takes a fresh value from the provider. The static injectUserService writes
 * the field directly, so the field cannot be private.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddressTitleView_MembersInjector implements MembersInjector<AddressTitleView> {
  private final Provider<UserService> userServiceProvider;

  public AddressTitleView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressTitleView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.AddressTitleView.userService")
  public static void injectUserService(AddressTitleView instance, UserService userService) {
    instance.userService = userService;
  }
}

/*
 * Sets the injected userService field of a PackageView. injectMembers takes a UserService from the
 * held Provider on each call and hands it to the static injectUserService, which assigns the field
 * and can also be called on its own.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageView_MembersInjector implements MembersInjector<PackageView> {
  private final Provider<UserService> userServiceProvider;

  public PackageView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PackageView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.PackageView.userService")
  public static void injectUserService(PackageView instance, UserService userService) {
    instance.userService = userService;
  }
}

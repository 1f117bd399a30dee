/*
 * Sets the injected userService field of a PackageViewNew. injectMembers asks the held Provider
 * for a UserService on each call and passes it to the static injectUserService. That method
 * assigns the field directly and can also be called with a ready instance.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageViewNew_MembersInjector implements MembersInjector<PackageViewNew> {
  private final Provider<UserService> userServiceProvider;

  public PackageViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PackageViewNew instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.PackageViewNew.userService")
  public static void injectUserService(PackageViewNew instance, UserService userService) {
    instance.userService = userService;
  }
}

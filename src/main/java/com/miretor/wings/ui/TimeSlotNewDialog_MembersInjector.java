/*
 * Fills the user service field of a TimeSlotNewDialog from a provider, for use by a
 * dependency-injection component.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TimeSlotNewDialog_MembersInjector implements MembersInjector<TimeSlotNewDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeSlotNewDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(TimeSlotNewDialog instance) {
    // Asks the provider on each call, so whether instances are shared depends on the provider.
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.ui.TimeSlotNewDialog.userService")
  public static void injectUserService(TimeSlotNewDialog instance, UserService userService) {
    // Writes the package-visible field directly.
    instance.userService = userService;
  }
}

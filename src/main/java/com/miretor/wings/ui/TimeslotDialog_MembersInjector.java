/*
 * Dagger members injector for TimeslotDialog. It keeps a Provider of UserService, and
 * injectMembers takes an instance from that provider and writes it into the dialog's userService
 * field through the static injectUserService.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TimeslotDialog_MembersInjector implements MembersInjector<TimeslotDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeslotDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.TimeslotDialog.userService")
  public static void injectUserService(TimeslotDialog instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(TimeslotDialog instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}

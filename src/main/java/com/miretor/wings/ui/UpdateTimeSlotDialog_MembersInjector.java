/*
 * A Dagger members injector that fills the dialog's userService field. injectMembers asks the
 * provider for a value on each call and passes it to the static injectUserService, which writes
 * the package-private field directly.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UpdateTimeSlotDialog_MembersInjector implements MembersInjector<UpdateTimeSlotDialog> {
  private final Provider<UserService> userServiceProvider;

  public UpdateTimeSlotDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(UpdateTimeSlotDialog instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.ui.UpdateTimeSlotDialog.userService")
  public static void injectUserService(UpdateTimeSlotDialog instance, UserService userService) {
    instance.userService = userService;
  }
}

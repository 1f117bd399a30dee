/*
 * Sets the userService field of a ContactsView from a Provider: injectMembers gets one UserService
 * and assigns it through injectUserService.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactsView_MembersInjector implements MembersInjector<ContactsView> {

  private final Provider<UserService> userServiceProvider;

  public ContactsView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(ContactsView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.ContactsView.userService")
  public static void injectUserService(ContactsView instance, UserService userService) {
    // Writes the field exactly as given, without a null check.
    instance.userService = userService;
  }
}

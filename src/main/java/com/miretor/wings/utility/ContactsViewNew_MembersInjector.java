/*
 * Supplies ContactsViewNew with its UserService: injectMembers takes one instance from the
 * provider and writes it straight into the view's userService field.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactsViewNew_MembersInjector implements MembersInjector<ContactsViewNew> {

  private final Provider<UserService> userServiceProvider;

  public ContactsViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(ContactsViewNew instance) {
    // Calls get() on each injection; whether the instance is shared depends on how the provider is
    // bound.
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.ContactsViewNew.userService")
  public static void injectUserService(
          ContactsViewNew instance, UserService userService) {
    instance.userService = userService;
  }
}

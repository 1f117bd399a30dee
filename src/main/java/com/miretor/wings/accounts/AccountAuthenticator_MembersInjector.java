/*
 * Dagger members injector for AccountAuthenticator's userService field. It can be used with a
 * provider through injectMembers or directly through the static injectUserService.
 */
package com.miretor.wings.accounts;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AccountAuthenticator_MembersInjector implements MembersInjector<AccountAuthenticator> {
  private final Provider<UserService> userServiceProvider;

  public AccountAuthenticator_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AccountAuthenticator instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.accounts.AccountAuthenticator.userService")
  public static void injectUserService(
      AccountAuthenticator instance, UserService userService) {
    // Writes the package-private field directly, which requires this class to sit in
    // AccountAuthenticator's package; a null userService is stored as is.
    instance.userService = userService;
  }
}

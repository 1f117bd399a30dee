/*
 * Dagger factory that builds an AccountAuthenticator from a context provider and then assigns
 * userService from its own provider.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountAuthenticator_Factory implements Factory<AccountAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  public AccountAuthenticator_Factory(
      Provider<Context> contextProvider, Provider<UserService> userServiceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public AccountAuthenticator get() {
    // The constructor already injects userService from the application component; the assignment
    // that follows replaces that value with this provider's result. Each get yields a new
    // authenticator.
    AccountAuthenticator instance = newInstance(contextProvider.get());
    AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  public static AccountAuthenticator newInstance(Context context) {
    return new AccountAuthenticator(context);
  }
}

/*
 * Dagger members injector for BaseActivity. It holds one Provider per injected field, and
 * injectMembers takes a value from each provider and assigns it to the matching field. Each static
 * inject method writes a single field and can also be called on its own. InjectedFieldSignature
 * records which BaseActivity field each method targets.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * The constructor takes the providers in this order, with packageInfo first, which is not the
   * order the fields are declared in BaseActivity.
   */
  private final Provider<PackageInfo> packageInfoProvider;

  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<ShoppingService> shoppingServiceProvider;

  /**
   * Callers must pass the providers in exactly this order, since several share no type checks
   * beyond their generic parameter.
   */
  public BaseActivity_MembersInjector(Provider<PackageInfo> packageInfoProvider,
      Provider<LogoutService> logoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider,
      Provider<UserAgentProvider> userAgentProviderProvider,
      Provider<ShoppingService> shoppingServiceProvider) {
    this.packageInfoProvider = packageInfoProvider;
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.shoppingServiceProvider = shoppingServiceProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // get() is called once per provider on each injection. Whether it returns a new or shared
    // instance depends on that binding's scope.
    injectPackageInfo(instance, packageInfoProvider.get());
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
    injectUserAgentProvider(instance, userAgentProviderProvider.get());
    injectShoppingService(instance, shoppingServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.logoutService")
  public static void injectLogoutService(BaseActivity instance, LogoutService logoutService) {
    // Direct field assignment, so BaseActivity's fields must stay visible to this package.
    instance.logoutService = logoutService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.userService")
  public static void injectUserService(BaseActivity instance, UserService userService) {
    instance.userService = userService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.packageInfo")
  public static void injectPackageInfo(BaseActivity instance, PackageInfo packageInfo) {
    instance.packageInfo = packageInfo;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.publicService")
  public static void injectPublicService(BaseActivity instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.userAgentProvider")
  public static void injectUserAgentProvider(BaseActivity instance,
      UserAgentProvider userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.shoppingService")
  public static void injectShoppingService(BaseActivity instance,
      ShoppingService shoppingService) {
    instance.shoppingService = shoppingService;
  }
}

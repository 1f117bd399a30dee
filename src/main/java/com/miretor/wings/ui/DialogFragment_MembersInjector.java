/*
 * Copies four services into a DialogFragment's @Inject fields. injectMembers asks each Provider
 * for a value on every call, in field order, and stores it through the static setters, which write
 * the protected fields directly and so must sit in the same package. Whether repeated injections
 * share instances depends on how each binding is scoped.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DialogFragment_MembersInjector implements MembersInjector<DialogFragment> {
  /**
   * One provider per injected field, and the constructor takes them in the same order as the
   * fields it fills.
   */
  private final Provider<PublicService> publicServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ShoppingService> shoppingServiceProvider;

  private final Provider<PackageInfo> mPackageInfoProvider;

  public DialogFragment_MembersInjector(Provider<PublicService> publicServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ShoppingService> shoppingServiceProvider,
      Provider<PackageInfo> mPackageInfoProvider) {
    this.publicServiceProvider = publicServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.shoppingServiceProvider = shoppingServiceProvider;
    this.mPackageInfoProvider = mPackageInfoProvider;
  }

  /**
   * Each call overwrites all four fields, so a second injection replaces the earlier values.
   */
  @Override
  public void injectMembers(DialogFragment instance) {
    injectPublicService(instance, publicServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectShoppingService(instance, shoppingServiceProvider.get());
    injectMPackageInfo(instance, mPackageInfoProvider.get());
  }

  /**
   * Each static setter assigns one field on its own, without consulting any provider.
   */
  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.publicService")
  public static void injectPublicService(DialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.userService")
  public static void injectUserService(DialogFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.shoppingService")
  public static void injectShoppingService(DialogFragment instance,
      ShoppingService shoppingService) {
    instance.shoppingService = shoppingService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.mPackageInfo")
  public static void injectMPackageInfo(DialogFragment instance, PackageInfo mPackageInfo) {
    instance.mPackageInfo = mPackageInfo;
  }
}

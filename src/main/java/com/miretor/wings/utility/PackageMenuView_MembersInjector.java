/*
 * Dagger members injector for PackageMenuView's publicService field. injectMembers asks the
 * Provider for an instance on each call and passes it to the static injectPublicService, which
 * assigns the package-private field that this class can reach because it sits in the same package.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageMenuView_MembersInjector implements MembersInjector<PackageMenuView> {
    private final Provider<PublicService> publicServiceProvider;

    public PackageMenuView_MembersInjector(Provider<PublicService> publicServiceProvider) {
        this.publicServiceProvider = publicServiceProvider;
    }

    @Override
    public void injectMembers(PackageMenuView instance) {
        injectPublicService(instance, this.publicServiceProvider.get());
    }

    @InjectedFieldSignature("com.miretor.wings.utility.PackageMenuView.publicService")
    public static void injectPublicService(PackageMenuView instance, PublicService publicService) {
        instance.publicService = publicService;
    }
}

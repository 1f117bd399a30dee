/*
 * Fills the userService field of a CouriersView from a provider, which loadCouriers later uses for
 * its price request.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CouriersView_MembersInjector implements MembersInjector<CouriersView> {

    @Override
    public void injectMembers(CouriersView couriersView) {
        // Gets a fresh value from the provider on every call and assigns it to the field.
        injectUserService(couriersView, userServiceProvider.get());
    }
    private final Provider<UserService> userServiceProvider;

    public CouriersView_MembersInjector(Provider<UserService> userServiceProvider) {

        this.userServiceProvider = userServiceProvider;
    }

    @InjectedFieldSignature("com.miretor.wings.utility.CouriersView.userService")
    public static void injectUserService(
            CouriersView instance, UserService userService) {
        // Direct field assignment, which works because userService has package access.
        instance.userService = userService;
    }
}

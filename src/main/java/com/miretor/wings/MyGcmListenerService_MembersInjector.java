/*
 * Sets MyGcmListenerService's userService field for Dagger. Each injectMembers call takes a value
 * from the provider and writes it straight into the field.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MyGcmListenerService_MembersInjector implements MembersInjector<MyGcmListenerService> {
    private final Provider<UserService> userServiceProvider;

    public MyGcmListenerService_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(MyGcmListenerService instance) {
        injectUserService(instance, userServiceProvider.get());
    }

    @InjectedFieldSignature("com.miretor.wings.MyGcmListenerService.userService")
    public static void injectUserService(MyGcmListenerService instance, UserService userService) {
        // Plain field assignment, which is why userService is not private in the service.
        instance.userService = userService;
    }
}

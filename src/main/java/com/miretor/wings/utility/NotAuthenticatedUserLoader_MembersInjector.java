/*
 * Dagger members injector that fills the activity field of a NotAuthenticatedUserLoader.
 * injectMembers asks the Provider for a value on every call and hands it to the static
 * injectActivity, which assigns the field directly and can also be called on its own.
 */
package com.miretor.wings.utility;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NotAuthenticatedUserLoader_MembersInjector<D> implements MembersInjector<NotAuthenticatedUserLoader<D>> {
    private final Provider<Activity> activityProvider;

    public NotAuthenticatedUserLoader_MembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public void injectMembers(NotAuthenticatedUserLoader<D> instance) {
        injectActivity(instance, this.activityProvider.get());
    }

    @InjectedFieldSignature("com.miretor.wings.utility.NotAuthenticatedUserLoader.activity")
    public static <D> void injectActivity(NotAuthenticatedUserLoader<D> instance, Activity activity) {
        instance.activity = activity;
    }
}

/*
 * Dagger module built around the Context passed to its constructor: that Context is the only
 * singleton, and the other bindings derive the class loader, AccountManager, ApplicationInfo,
 * TelephonyManager, a named SharedPreferences and the app's own PackageInfo from whatever Context
 * they receive. Being unscoped, those are looked up again on each injection.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

    private Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    ClassLoader provideClassLoader(Context context) { return context.getClassLoader(); }

    @Provides
    AccountManager provideAccountManager(Context context) { return AccountManager.get(context); }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) { return context.getApplicationInfo(); }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return getSystemService(context, Context.TELEPHONY_SERVICE);
    }
    @Provides
    @Singleton
    Context provideApplicationContext() {
        return this.context;
    }

    @Provides
    @Named("sharedPreferences")
    SharedPreferences provideSharedPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE; the file name is this class's simple name, so renaming the class
        // points to a different, empty preferences file.
        return context.getSharedPreferences(ApplicationModule.class.getSimpleName(), 0);
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a key whose service is of another
     * type throws ClassCastException where the result is assigned, not here.
     */
    public <T> T getSystemService(Context context, final String key) {
        return (T) context.getSystemService(key);
    }

    @Provides
    PackageInfo providePackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as unchecked so the provider needs no throws clause; flags 0 asks for no
            // optional package details.
            throw new RuntimeException(e);
        }
    }
}

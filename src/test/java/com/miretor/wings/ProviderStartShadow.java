package com.miretor.wings;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host part for Robolectric: as on a device, the content providers that the manifest declares are
 * created before the Application's onCreate (the Facebook SDK starts from its provider).
 */
@Implements(Instrumentation.class)
public class ProviderStartShadow extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Class.forName(provider.name).asSubclass(ContentProvider.class).getDeclaredConstructor().newInstance()
                    .attachInfo(app, provider);
        }
        app.onCreate();
    }
}

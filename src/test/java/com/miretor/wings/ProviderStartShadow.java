package com.miretor.wings;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part for Robolectric: as on a device, the content providers that the manifest declares are
 * created before the Application's onCreate (the Facebook SDK starts from its provider), once the
 * services that the device lacks are known.
 */
@Implements(Instrumentation.class)
public class ProviderStartShadow extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        // Play services' ad-id service has no stand-in (only the Facebook SDK binds to it): the bind
        // fails at once instead of waiting forever on one of the AsyncTask threads the app loads on.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Class.forName(provider.name).asSubclass(ContentProvider.class).getDeclaredConstructor().newInstance()
                    .attachInfo(app, provider);
        }
        app.onCreate();
    }
}

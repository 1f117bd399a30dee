package com.miretor.wings;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for Robolectric: the device's Google Play services. The host has no Play services APK; the
 * parts that the app uses (the maps module, the fused location) stand in for it from stubs/, so the
 * availability check answers that Play services are there.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesShadow {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}

// Stand-in for the loader inside play-services-maps (served) that checks for the Google Play services
// APK and loads its maps module. A host has no such APK, so the maps library gets the stand-in module
// CreatorImpl beside this file instead. Only the member the library calls.
package com.google.android.gms.maps.internal;

import android.content.Context;

public class zzbz {
    private static zze creator;

    public static zze zza(Context context) {
        if (creator == null) {
            creator = CreatorImpl.create(zze.class);
        }
        return creator;
    }
}

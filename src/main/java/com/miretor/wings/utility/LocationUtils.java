/*
 * Wraps the fused location client and returns the last known device location as a Play services
 * Task.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

public class LocationUtils {

    FusedLocationProviderClient locationClient;
    public LocationUtils(Activity activity) {
        // The client is created once per instance from the given activity.
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * Callers must hold location permission; the lint warning is suppressed, and a missing
     * permission fails at runtime.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLocation() {
        // The Task can succeed with a null Location when no fix is cached.
        return locationClient.getLastLocation();
    }
}

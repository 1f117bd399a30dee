/*
 * Applies a last-known-location result to an OpenOrderMapNewFragment: a non-null fix becomes its
 * lastLocation, and the map animates there and gets a pickup marker.
 */
package com.miretor.wings.ui.order.details;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import org.osmdroid.util.GeoPoint;

class LocationSuccessListener implements OnSuccessListener<Location> {

    /**
     * Must be assigned before onSuccess runs, because it is used without a check.
     */
    OpenOrderMapNewFragment fragment;

    @Override
    public void onSuccess(Location location) {

        if (location != null) {
            fragment.lastLocation = location;
            GeoPoint startPoint = new GeoPoint(fragment.lastLocation.getLatitude(), fragment.lastLocation.getLongitude());
            fragment.mapView.getController().animateTo(startPoint);
            fragment.addMarker(startPoint, true);
        }

    }
}

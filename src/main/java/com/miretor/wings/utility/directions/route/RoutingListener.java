package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Hears how a Routing request ends, on the main thread. Listeners implement the callbacks they
 * need; the onRoute* names are told at the same moments as their onRouting* counterparts.
 */
public interface RoutingListener {
    default void onRoutingStart() {
    }

    default void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
    }

    default void onRoutingFailure() {
    }

    default void onRoutingCancelled() {
    }

    default void onRouteStart() {
    }

    default void onRouteReady(PolylineOptions polylineOptions, Route route) {
    }

    default void onRouteCancel() {
    }
}

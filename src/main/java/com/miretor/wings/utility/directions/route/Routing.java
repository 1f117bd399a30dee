/*
 * Builds a directions request from the first and last of the given points. It then reads the
 * service's answer into a Route and into the polyline options that execute passes to the
 * listeners. The base address is read from a system property on each request. The four listener
 * methods are interchangeable.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

/**
 * Driving route through Google-Directions-shaped web service.
 * Base address: Java system property wings.directions.url (default https://maps.googleapis.com).
 *   GET {base}/maps/api/directions/json?origin=lat,lng&destination=lat,lng&mode=driving
 *       (origin = the first point given to execute, destination = the last)
 *   -> {"status":"OK", "routes":[{"overview_polyline":{"points":"<encoded polyline>"},
 *       "legs":[{"distance":{"value":metres,"text":"..."}, "duration":{"value":seconds,"text":"..."},
 *                "end_address":"..."}]}]}
 * Any other status, or no route, is a failure.
 */
public class Routing extends AbstractRouting {
    public static final String URL_PROPERTY = "wings.directions.url";
    private final TravelMode travelMode;

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    /**
     * All four listener methods append here and nothing removes duplicates, so one listener
     * registered through two of them hears every callback twice.
     */
    public Routing addListener(RoutingListener listener) {
        listeners.add(listener);
        return this;
    }

    public Routing setListener(RoutingListener listener) {
        return addListener(listener);
    }

    public Routing setRoutingListener(RoutingListener listener) {
        return addListener(listener);
    }

    public Routing withListener(RoutingListener listener) {
        return addListener(listener);
    }

    @Override
    protected String constructURL(LatLng... points) {
        // Only the first and last points are used: points in between are dropped, and a single
        // point makes origin and destination the same. The property is read on every call, so
        // changing it affects later requests.
        StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, "https://maps.googleapis.com"))
                .append("/maps/api/directions/json?origin=").append(coord(points[0]))
                .append("&destination=").append(coord(points[points.length - 1]))
                .append("&mode=").append(travelMode.value);
        return url.toString();
    }

    private static String coord(LatLng p) {
        // Plain double-to-string joining, e.g. 12.5 and 77.25 give "12.5,77.25".
        return p.latitude + "," + p.longitude;
    }

    @Override
    protected Route parse(JSONObject json, PolylineOptions options) throws Exception {
        // Any status other than OK, including none at all, throws, and execute turns that into
        // failure.
        if (!"OK".equals(json.optString("status"))) throw new IllegalStateException(json.optString("status"));
        // Only the first route and its first leg are read; an empty routes or legs array throws
        // here.
        JSONObject first = json.getJSONArray("routes").getJSONObject(0);
        options.addAll(decodePolyline(first.getJSONObject("overview_polyline").getString("points")));
        JSONObject leg = first.getJSONArray("legs").getJSONObject(0);
        Route route = new Route();
        // The numeric values are required (getInt and getLong throw if they are absent), while the
        // texts fall back to optString's default.
        route.setLength(leg.getJSONObject("distance").getInt("value"));
        route.setDistanceText(leg.getJSONObject("distance").optString("text"));
        route.setDurationTime(leg.getJSONObject("duration").getLong("value"));
        route.setDurationText(leg.getJSONObject("duration").optString("text"));
        route.setEndAddressText(leg.optString("end_address"));
        return route;
    }
}

/*
 * Requests a route from a web service and reports it to listeners. execute calls the start
 * callbacks on the calling thread. Then, on a shared background pool, it builds the subclass's
 * URL, fetches the JSON, hands it to the subclass's parse and posts the outcome to the main
 * looper. There dispatch calls the success or failure callbacks. Any exception along the way, from
 * building the URL to parsing, ends as failure. decodePolyline turns the service's encoded line
 * into points.
 */
package com.miretor.wings.utility.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Asks a directions service for a route on a background thread and tells the listeners on the
 * main thread: start, then success with the route's polyline and summary, or failure.
 */
public abstract class AbstractRouting {
    public enum TravelMode {
        DRIVING("driving");

        final String value;

        TravelMode(String value) {
            this.value = value;
        }
    }

    /**
     * Threads are created on demand and reused; as daemon threads they don't keep the process from
     * exiting while a request is still open.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    /**
     * Kept in order of adding and never cleared, so every later execute reports to every listener
     * this object has had.
     */
    protected final List<RoutingListener> listeners = new ArrayList<>();

    protected abstract String constructURL(LatLng... points);

    /** Reads the service's answer into the route's points (added to options) and summary. */
    protected abstract Route parse(JSONObject json, PolylineOptions options) throws Exception;

    public void execute(LatLng... points) {
        for (RoutingListener l : listeners) {
            l.onRoutingStart();
            l.onRouteStart();
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            PolylineOptions options = new PolylineOptions();
            Route route;
            try {
                // Everything that can fail, including constructURL when no points are given, runs
                // inside this try, so the listeners hear either success or failure.
                route = parse(fetchJson(constructURL(points), null), options);
            } catch (Exception e) {
                route = null;
            }
            // An effectively final copy for the lambda, since route is assigned in two places.
            Route result = route;
            mainHandler.post(() -> dispatch(options, result));
        });
    }

    private void dispatch(PolylineOptions options, Route route) {
        for (RoutingListener l : listeners) {
            if (route != null) {
                l.onRoutingSuccess(options, route);
                l.onRouteReady(options, route);
            } else {
                l.onRoutingFailure();
                l.onRoutingCancelled();
                l.onRouteCancel();
            }
        }
    }

    public static JSONObject fetchJson(String url, String userAgent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
        // Stream and connection are closed whether reading succeeds or not; an HTTP error status
        // makes getInputStream throw, which callers treat as failure.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } finally {
            c.disconnect();
        }
    }

    /** Decodes an encoded polyline (the format both services use, 5 decimals). */
    public static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each point is two signed values, latitude delta then longitude delta, sent in five-bit
        // chunks with the least significant first and each chunk plus 63 as a character; a set
        // 0x20 bit means another chunk follows.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks a negative value stored inverted. Example: "A?" gives 'A' -
                // 63 = 2, which is even, so +1, and '?' - 63 = 0, so the point is (0.00001, 0);
                // "@?" gives 1, which is odd, so ~0 = -1 and the point is (-0.00001, 0).
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // After the first point the values are deltas, so lat and lng accumulate; a string
            // that ends in the middle of a value makes charAt throw.
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}

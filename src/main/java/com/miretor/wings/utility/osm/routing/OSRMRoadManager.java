package com.miretor.wings.utility.osm.routing;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.utility.directions.route.AbstractRouting;

import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Driving road from an OSRM-shaped routing service, sent with the given user agent.
 * Base address: Java system property wings.osrm.url (default https://router.project-osrm.org).
 *   GET {base}/route/v1/driving/lon,lat;lon,lat?overview=full&geometries=polyline
 *   -> {"code":"Ok", "routes":[{"geometry":"<encoded polyline>", "distance":metres, "duration":seconds}]}
 * Any other code, or no route, gives an empty road.
 */
public class OSRMRoadManager extends RoadManager {
    public static final String URL_PROPERTY = "wings.osrm.url";
    private final String userAgent;

    public OSRMRoadManager(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public ArrayList<GeoPoint> getRoad(ArrayList<GeoPoint> waypoints) {
        StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, "https://router.project-osrm.org")).append("/route/v1/driving/");
        for (int i = 0; i < waypoints.size(); i++) {
            url.append(i > 0 ? ";" : "").append(waypoints.get(i).getLongitude()).append(',').append(waypoints.get(i).getLatitude());
        }
        ArrayList<GeoPoint> road = new ArrayList<>();
        try {
            JSONObject json = AbstractRouting.fetchJson(url.append("?overview=full&geometries=polyline").toString(), userAgent);
            if ("Ok".equals(json.optString("code"))) {
                for (LatLng p : AbstractRouting.decodePolyline(json.getJSONArray("routes").getJSONObject(0).getString("geometry"))) {
                    road.add(new GeoPoint(p.latitude, p.longitude));
                }
            }
        } catch (Exception e) {
            road.clear();
        }
        return road;
    }
}

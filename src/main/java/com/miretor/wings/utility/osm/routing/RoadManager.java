package com.miretor.wings.utility.osm.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the road through a list of waypoints. getRoad blocks, so it runs off the main thread; it
 * returns the road's points, or an empty list when no road was found.
 */
public abstract class RoadManager {
    public abstract ArrayList<GeoPoint> getRoad(ArrayList<GeoPoint> waypoints);

    public static Polyline buildRoadOverlay(List<GeoPoint> road) {
        Polyline overlay = new Polyline();
        overlay.setPoints(road);
        return overlay;
    }
}

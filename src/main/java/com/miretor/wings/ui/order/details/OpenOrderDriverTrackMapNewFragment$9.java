package com.miretor.wings.ui.order.details;

import org.osmdroid.util.GeoPoint;

import org.osmdroid.views.overlay.Marker;

/**
 * All three callbacks shift the marker 0.00015 degrees north, about 16.7 m at 111 km per degree,
 * and redraw. Every call moves it again, so the shifts add up.
 */
class OpenOrderDriverTrackMapNewFragment$9 implements Marker.OnMarkerDragListener {
                    OpenOrderDriverTrackMapNewFragment fragment;
                    @Override
                    public void onMarkerDrag(Marker marker) {
                        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                        marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }
}

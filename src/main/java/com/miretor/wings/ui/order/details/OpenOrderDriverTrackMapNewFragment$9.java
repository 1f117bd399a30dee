package com.miretor.wings.ui.order.details;

import org.osmdroid.util.GeoPoint;

import x3.e_2;

/**
 * All three callbacks shift the marker 0.00015 degrees north, about 16.7 m at 111 km per degree,
 * and redraw. Every call moves it again, so the shifts add up.
 */
class OpenOrderDriverTrackMapNewFragment$9 implements e_2.b_2 {
                    OpenOrderDriverTrackMapNewFragment fragment;
                    @Override
                    public void a(e_2 marker) {
                        marker.Q(new GeoPoint(marker.E().getLatitude() + 0.00015, marker.E().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }

                    @Override
                    public void b(e_2 marker) {
                        marker.Q(new GeoPoint(marker.E().getLatitude() + 0.00015, marker.E().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }

                    @Override
                    public void c(e_2 marker) {
                        marker.Q(new GeoPoint(marker.E().getLatitude() + 0.00015, marker.E().getLongitude())); // Increase latitude by 0.00015
                        fragment.mapView.invalidate();
                    }
}

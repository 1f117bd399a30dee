package com.miretor.wings.ui.order.details;

import org.osmdroid.views.MapView;

import org.osmdroid.views.overlay.Marker;

/**
 * Returns false for every marker passed in, whichever marker it is.
 */
class OpenOrderDriverTrackMapNewFragment$8 implements Marker.OnMarkerClickListener {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return false;
            }
        }

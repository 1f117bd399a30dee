package com.miretor.wings.ui.order.details;

import org.osmdroid.views.MapView;

import x3.e_2;

/**
 * Returns false for every marker passed in, whichever marker it is.
 */
class OpenOrderDriverTrackMapNewFragment$8 implements e_2.a_2 {
            @Override
            public boolean a(e_2 marker, MapView mapView) {
                return false;
            }
        }

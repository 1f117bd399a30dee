package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Moves driverMarker over 5000 ms, one frame every 16 ms. The weights put it at fromPosition at t =
 * 0 and at toPosition at t = 1. The final call passes !hideAtEnd.
 */
class OpenOrderDriverTrackMapNewFragment$5 implements Runnable {
            long startTime;
            Interpolator interpolator;
            Handler handler;
            LatLng toPosition;
            LatLng fromPosition;
            boolean hideAtEnd;
            OpenOrderDriverTrackMapNewFragment fragment;


            @Override
            public void run() {
                // Without a start position nothing runs and nothing is reposted.
                if (fromPosition != null) {
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    // For example, elapsed 2500 gives an input of 0.5 before the interpolator.
                    float t = interpolator.getInterpolation(Math.min(1f, elapsed / 5000.0f));
                    double lng = t * toPosition.longitude + (1 - t) * fromPosition.longitude;
                    double lat = t * toPosition.latitude + (1 - t) * fromPosition.latitude;
                    fragment.driverMarker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        if (hideAtEnd) {
                            fragment.driverMarker.setVisible(false);
                        } else {
                            fragment.driverMarker.setVisible(true);
                        }
                    }
                }
            }
        };

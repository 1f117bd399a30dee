package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

/**
 * One rotation frame: interpolates between startRotation and angleDelta over 1555 ms, reposting
 * every 16 ms until t reaches 1.
 */
class OpenOrderDriverTrackMapNewFragment$4 implements Runnable {
            long startTime;
            Interpolator interpolator;
            float startRotation;
            float angleDelta;
            Marker marker;
            Handler handler;
            /*
                * Using {@link Interpolator} and {@link Handler} to make rotate animation
                */

            @Override
            public void run() {
                long elapse = SystemClock.uptimeMillis() - startTime;
                // For example, elapse 777 gives an input of about 0.5 before the interpolator.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapse / 1555));

                float heading = t * angleDelta + (1 - t) * startRotation;

                marker.setRotation(-heading > 180 ? heading + 360 : heading);

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        }

package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

/**
 * Animates the rotation of a marker
 */

class MarkerRotationAnimator implements Runnable { // posted repeatedly on a handler until the animation ends

    /**
     * The creator must set every field before the first post. startTime must come from
     * SystemClock.uptimeMillis, since elapsed is measured against it.
     */
    Marker marker;
    Interpolator interpolator;
    float startRotation, targetRotation;
    long startTime;
    Handler handler;

    // Duration of rotational animation in milliseconds
    private final long ROTA_DURATION = 1555;



    // performs one step of the rotation animation
    @Override
    public void run() {
        // time elapsed since the animation started
        long elapsed = SystemClock.uptimeMillis() - startTime;

        // Compute when the time is inside the animation  period
        float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                / ROTA_DURATION));

        //calculate the new rotation based on the interpolation value calcuated above.
        float rotationCalculated = t * targetRotation + (1-t) * startRotation;


        // A value below -180 is wrapped by adding 360, e.g. -270 becomes 90; other values pass through. At
        // about 777 ms t is near 0.5, halfway between the two rotations.
        if (-rotationCalculated > 180) {
            rotationCalculated = rotationCalculated + 360;

        }

        marker.setRotation(rotationCalculated);

        // if t < 1.0 then keep posting a delayed handler with a time delay of 16 milliseconds.
        if (t < 1.0) {
            // Post again 16ms later.
            handler.postDelayed(this, 16);
        }
    }
}

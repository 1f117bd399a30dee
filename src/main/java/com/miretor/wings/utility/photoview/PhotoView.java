/*
 * Shows an image fitted into the view and lets the user pinch-zoom, pan and double-tap to reset.
 * Three matrices work together: baseMatrix fits the drawable to the view, zoomMatrix holds the
 * user's zoom and pan in view coordinates, and apply draws with base followed by zoom. fit
 * recomputes the base and clears the zoom whenever the image or the view size changes. The gesture
 * listeners change only zoomMatrix.
 */
package com.miretor.wings.utility.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image and lets the user zoom it (pinch, 1x to 4x), pan it when zoomed,
 * and double-tap back to the fitted view.
 */
public class PhotoView extends AppCompatImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused by every apply, so gestures allocate no matrices.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = currentScale();
                // Clamps the total zoom to 1..4 and converts it back to a step from the current
                // scale. Example: at 3.5 with a gesture factor of 1.5, 5.25 clamps to 4, so the
                // step is 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                zoomMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted size the scroll is declined and nothing moves.
                if (currentScale() <= 1f) return false;
                // dx and dy run opposite to the finger's motion, so they are negated to move the
                // image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomMatrix.reset();
                apply();
                return true;
            }
        });
    }

    /**
     * Only uniform scales and translations are posted to zoomMatrix, so its x scale equals the
     * current zoom factor.
     */
    private float currentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (zoomMatrix == null) return; // a src attribute sets the image inside the super constructor
        Drawable d = getDrawable();
        zoomMatrix.reset();
        // The zoom is cleared first so a later image starts unzoomed. With no drawable, no size
        // yet or no intrinsic width, the old base stays, and onSizeChanged or the next
        // setImageDrawable tries again.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Once zoomed, the parent is asked not to take the touch stream, so a pan isn't taken over
        // by a scrolling container; returning true keeps every event of the gesture coming here.
        if (currentScale() > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}

/*
 * Draws one expanding, fading circle per animation cycle. A ValueAnimator runs fraction from 0 to
 * 1 every 1500 ms, repeating without end, and each update redraws. draw turns the fraction into
 * the circle's radius and opacity. Nothing moves until startAnimation; the animation stops while
 * the drawable is hidden and starts again when it is shown.
 */
package com.miretor.wings.utility.wavecompat;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * A pulse: a filled circle of the given colour grows from the centre up to the given radius
 * (pixels) while fading out, over and over once started.
 */
public class WaveDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int radius;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;
    private int alpha = 255;
    /**
     * Set by startAnimation, so that becoming visible restarts only an animation that was asked
     * for.
     */
    private boolean running;

    public WaveDrawable(int color, int radius) {
        this.color = color;
        this.radius = radius;
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setWaveInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void startAnimation() {
        running = true;
        animator.start();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            animator.cancel();
        } else if (running && !animator.isStarted()) {
            animator.start();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // setColor also sets the paint's alpha from the colour, so the faded alpha has to be
        // applied after it.
        paint.setColor(color);
        // The colour's alpha, times what is left of the cycle, times the drawable's alpha.
        // Example: an opaque colour, drawable alpha 255 and fraction 0.25 give 191, and a radius
        // of 100 is drawn as 25.
        paint.setAlpha((int) (Color.alpha(color) * (1 - fraction) * alpha / 255f));
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * fraction, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the circle fades and never covers the whole bounds.
        return PixelFormat.TRANSLUCENT;
    }
}

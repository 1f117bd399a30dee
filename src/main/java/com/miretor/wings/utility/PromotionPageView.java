package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose onDraw applies a scale around the view's centre, with the factor set
 * through setScaleFactor. Each constructor clears the will-not-draw flag, because a layout without
 * a background otherwise skips onDraw.
 */
public class PromotionPageView extends LinearLayout {
    private float scaleFactor = 0.7f;

    public PromotionPageView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PromotionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

    }

    public PromotionPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @TargetApi(21)
    public PromotionPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200 by 100 view at 0.7 scales about (100, 50), so the point (0, 0) maps to
        // (30, 15); the transform applies to whatever is drawn on the canvas after this call.
        canvas.scale(scaleFactor, scaleFactor, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        // invalidate() schedules a redraw, so the new factor takes effect on the next draw.
        invalidate();
    }
}

/*
 * Stores text, colour, corner radius and intrinsic size; draw paints the shape over the bounds and
 * then the text on top. A negative radius marks the circle form, which build sets with -1, while
 * buildRoundRect passes -1 as size so the drawable reports no intrinsic size and takes the view's
 * bounds.
 */
package com.miretor.wings.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A letter avatar: white text centred on a coloured circle (build, size in pixels) or rounded
 * rectangle that fills its view (buildRoundRect, corner radius in pixels).
 */
public class TextDrawable extends Drawable {
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final float radius;
    private final int size;

    private TextDrawable(String text, int color, float radius, int size) {
        this.text = text;
        this.radius = radius;
        this.size = size;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The oval fills the bounds, so it is a circle only when the bounds are square.
        if (radius < 0) {
            canvas.drawOval(new RectF(r), shapePaint);
        } else {
            canvas.drawRoundRect(new RectF(r), radius, radius, shapePaint);
        }
        // The text is half the shorter side: 96×96 bounds give 48 px text.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyphs' middle sits on the centre: ascent -40 and descent 10 give y =
        // centerY + 15.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints so the text fades together with the shape.
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the shape gets the filter; the text stays white.
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle and the rounded corners leave parts of the
        // bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public TextDrawable build(String text, int color, int size) {
            return new TextDrawable(text, color, -1, size);
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(text, color, radius, -1);
        }
    }
}

// Stand-in for viewpagerindicator (served only as an apklib): one dot per page of a ViewPager,
// the current page's dot filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's indicator, this stub reads no styled attributes; the radius is fixed at
     * 3 dp and the colors stay unset until the setters are called.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * The library's indicator throws IllegalStateException when the pager has no adapter; this
     * stub accepts such a pager and draws no dots while it has none.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        float radius = 3 * getResources().getDisplayMetrics().density;
        float left = (getWidth() - ((count - 1) * 6 + 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float cx = left + i * 6 * radius;
            canvas.drawCircle(cx, getHeight() / 2f, radius, i == currentPage ? fillPaint : pagePaint);
            canvas.drawCircle(cx, getHeight() / 2f, radius, strokePaint);
        }
    }

    /**
     * Left empty, so the filled dot jumps only when a page is selected, whereas the library's
     * indicator slides it along with the scroll unless snapping is on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

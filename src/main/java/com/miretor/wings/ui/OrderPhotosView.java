/*
 * Shows a horizontal, scrollable row of child views. While no finger is on it, it hides the
 * children that do not fully fit in the visible width and draws a "+N" count over the last child
 * that does fit. Every child added or removed is routed into one inner horizontal LinearLayout, so
 * the scroll view holds only that layout and the layout holds all the photos. Touch events set and
 * clear a flag that the inner layout reads on each draw. While the view is touched, every child is
 * shown so the row can be dragged. On release the layout is redrawn and works out again which
 * children to hide.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.yuborexpress.customer.R;

public class OrderPhotosView extends HorizontalScrollView
{
    /**
     * Inner content layout whose draw pass decides which children are visible. It casts its parent
     * to OrderPhotosView, which holds because only initLayout of the owning scroll view creates
     * and attaches it.
     */
    private class MyLayout extends LinearLayout
    {
        /**
         * The paint and the text-bounds rect are created once by every constructor and reused on
         * each draw; the paint is reset before each use.
         */
        private Paint paint;
        private Rect textBounds;

        public MyLayout(Context context)
        {
            super(context);
            initDrawingObjects();
        }

        public MyLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initDrawingObjects();
        }

        public MyLayout(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            initDrawingObjects();
        }

        @SuppressLint("NewApi")
        public MyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initDrawingObjects();
        }
        @SuppressWarnings("deprecation")
        private int resolveColor(int rid) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return getResources().getColor(rid);
            }
            else {
                return getResources().getColor(rid, null);
            }
        }

        private void initDrawingObjects() {
            paint = new Paint();
            textBounds = new Rect();
        }

        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            super.dispatchDraw(canvas);

            // The cast holds because this layout is only ever attached by the owning scroll view's
            // initLayout.
            OrderPhotosView scrollView = (OrderPhotosView) getParent();
            int counrOfChildren = getChildCount();

            // if touch is active (user is dragging hand across screen),
            // show all children
            if(scrollView.isTouchActive())
            {
                for(int i=0; i<counrOfChildren; i++)
                {
                    getChildAt(i).setVisibility(View.VISIBLE);
                }
            }

            // if touch not active
            else
            {
                // initialize cumulative counters
                int rightEdge = scrollView.getScrollX() + scrollView.getWidth();    // x-coordinate that represents our scrollview's right edge.
                // Fitting is checked against scrollX plus the width, so scrolling right lets more
                // children fit. For example, with scrollX 0, width 350 and children 100 wide with
                // 10 px side margins, children 0 to 2 end at 110, 230 and 350 and stay. Child 3
                // would end at 470, so it and every later child are hidden.
                int cumulativeRight = 0;    // by default, its zero.
                int countOfVisibleChildren = 0;
                View lastVisibleChild = null;

                // scan through children...
                for(int i=0; i<counrOfChildren; i++)
                {
                    // obtain a reference to the current child,
                    // make it visible and get its layout params.
                    View child = getChildAt(i);
                    // Each scanned child is set visible before it is tested, which undoes a GONE
                    // left by an earlier pass.
                    child.setVisibility(VISIBLE);
                    // Inside a LinearLayout subclass this is LinearLayout.LayoutParams, which
                    // supplies the left and right margins used in the running sum.
                    LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();

                    // if the child's right edge is within the right edge of scroll view, go.
                    if(cumulativeRight + childLayoutParams.leftMargin + child.getWidth() <= rightEdge)
                    {
                        // increase the counter
                        countOfVisibleChildren ++;

                        // update cumulative counter
                        cumulativeRight += (childLayoutParams.leftMargin + child.getWidth() + childLayoutParams.rightMargin);

                        // mark this child as last visible child.
                        lastVisibleChild = child;
                    }

                    // if child's right edge beyond right edge of scroll view, hide it and all following children.
                    else
                    {
                        // Once one child overflows, it and every later child are set GONE and the
                        // scan stops. The visible children are therefore always a leading run of
                        // the row, even if a later child is narrow enough to fit.
                        for(int j=i; j<counrOfChildren; j++)
                        {
                            View shieldedChild = getChildAt(j);
                            shieldedChild.setVisibility(GONE);
                        }
                        break;
                    }
                }

                // now, if number of shielded children, ie: invisible children > 0
                // that means, we need to draw the "plus numberOfShieldedChildren" hint.
                int shieldedChildren = counrOfChildren - countOfVisibleChildren;
                // The hint is drawn only when some children were hidden; with 5 children and 3
                // fitting it reads "+2".
                if(countOfVisibleChildren < counrOfChildren)
                {
                    // If even the first child does not fit, every child is hidden and
                    // lastVisibleChild stays null, so no hint is drawn.
                    if(lastVisibleChild != null)
                    {
                        final int backgroundColor = resolveColor(R.color.order_photos_view_overlay_background);
                        final String string = "+" + shieldedChildren;
                        final float fontsize = getResources().getDimension(R.dimen.order_photos_view_font_size);
                        final int textColor = resolveColor(R.color.order_photos_view_text_color);

                        // The overlay uses the last visible child's own bounds in this layout's
                        // coordinates, so the count covers exactly that photo.
                        final int left = lastVisibleChild.getLeft();
                        final int top = lastVisibleChild.getTop();
                        final int right = lastVisibleChild.getRight();
                        final int bottom =lastVisibleChild.getBottom();

                        paint.reset();
                        paint.setColor(backgroundColor);
                        // The rect is drawn after super.dispatchDraw, so it paints over the child
                        // rather than under it.
                        canvas.drawRect(left, top, right, bottom, paint);

                        paint.reset();
                        paint.setTextSize(fontsize);
                        paint.setColor(textColor);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.getTextBounds(string, 0, string.length(), textBounds);
                        // Align.CENTER centres the text horizontally on the midpoint. The baseline
                        // sits half the text height below the vertical centre: for top 0, bottom
                        // 100 and text height 20 the baseline is at 60, so the glyphs span roughly
                        // 40 to 60.
                        canvas.drawText(string, (left+right)/2.0F, (bottom+top+textBounds.height())/2.0F, paint);
                    }
                }
            }
        }
    }

    /**
     * The single inner layout that receives all children. The addView overrides check it against
     * null, so children added before it exists still end up inside it.
     */
    private MyLayout contentLayout  = null; // by default, its null
    /**
     * True from a down or pointer-down event until the next up, cancel or pointer-up; read by the
     * inner layout on every draw.
     */
    private boolean touchActive = false;

    public OrderPhotosView(Context context)
    {
        super(context);
        initLayout();
    }

    public OrderPhotosView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public OrderPhotosView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

    @SuppressLint("NewApi")
    public OrderPhotosView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Adds the inner layout through addView, which recognises it as contentLayout and hands it to
     * the scroll view itself. The params it receives there are FrameLayout params, because
     * HorizontalScrollView extends FrameLayout. They are set to wrap content so the row can grow
     * wider than the visible area.
     */
    private void initLayout()
    {
        contentLayout = new MyLayout(getContext());
        addView(contentLayout);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(params);

        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void addView(View child)
    {
        // Only the inner layout itself is attached directly; every other view is redirected into
        // it, and the layout is created first if it is missing. The other three addView overloads
        // follow the same rule, passing the index and params through.
        if(contentLayout == child)
        {
            super.addView(child);
        }
        else
        {
            if(contentLayout == null)
            {
                initLayout();
            }
            contentLayout.addView(child);
        }
    }

    @Override
    public void addView(View child, int index)
    {
        if(contentLayout == child)
        {
            super.addView(child, index);
        }
        else
        {
            if(contentLayout == null)
            {
                initLayout();
            }
            contentLayout.addView(child, index);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        if(contentLayout == child)
        {
            super.addView(child, params);
        }
        else
        {
            if(contentLayout == null)
            {
                initLayout();
            }
            contentLayout.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if(contentLayout == child)
        {
            super.addView(child, index, params);
        }
        else
        {
            if(contentLayout == null)
            {
                initLayout();
            }
            contentLayout.addView(child, index, params);
        }
    }

    public boolean isTouchActive()
    {
        return touchActive;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Down and pointer-down set the flag. Up, cancel and pointer-up clear it and invalidate
        // the inner layout, so its next draw hides overflowing children and redraws the count.
        // Every event is still passed on to the scroll view afterwards, so scrolling itself is
        // unchanged.
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                contentLayout.invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchActive = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchActive = false;
                contentLayout.invalidate();
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void removeAllViews() {
        // Removal acts on the inner layout's children, so the inner layout itself stays attached
        // and later addView calls still land in it; the other remove overrides delegate the same
        // way.
        contentLayout.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        contentLayout.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        contentLayout.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        contentLayout.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        contentLayout.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        contentLayout.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        contentLayout.removeViewsInLayout(start, count);
    }
}

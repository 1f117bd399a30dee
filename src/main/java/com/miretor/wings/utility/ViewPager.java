package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager that that provide helpers for setting the current item.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * When false, swipes are neither intercepted nor handled, but setItem still changes pages.
     */
    protected boolean pagingEnabled = true;

    /**
     * Create view pager for context
     *
     * @param context
     */
    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Create view pager for context and attribute set
     *
     * @param context
     * @param attrs
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * Set current item to position
     * <p>
     * If the item is different the listener will be notified.
     *
     * @param position
     * @param listener
     * @return true if set, false if unchanged
     */
    public boolean setItemAndNotify(final int position, final androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        // The listener hears only real changes; a null listener is allowed.
        boolean changed = setItem(position);
        if (changed && listener != null)
            listener.onPageSelected(position);

        return changed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass is logged and treated as an unhandled
        // event rather than crashing.
        if (pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same rule as interception applies: disabled paging or a thrown
        // IllegalArgumentException returns false.
        if (pagingEnabled) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Set current item to given position
     *
     * @param position
     * @return true if changed, false otherwise
     */
    public boolean setItem(final int position) {
        // Selecting the current position does nothing. Changes jump without smooth scrolling.
        final boolean changed = position != getCurrentItem();

        if (changed)
            setCurrentItem(position, false);

        return changed;
    }

    /**
     * owner and position must be assigned before run; listener may be null.
     */
    static class SetItemAndNotifyRunnable implements Runnable {
        int position;
        androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
        ViewPager owner;

        @Override
        public void run() {
            owner.setItemAndNotify(position, listener);
        }
    }

    /**
     * owner must be set before run. Position changes without notifying any listener.
     */
    static class SetItemRunnable implements Runnable {
        int position;
        ViewPager owner;

        @Override
        public void run() {
            owner.setItem(position);
        }
    }
}

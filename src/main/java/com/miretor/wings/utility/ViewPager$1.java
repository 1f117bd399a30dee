package com.miretor.wings.utility;

/**
 * owner and position must be assigned before run; listener may be null.
 */
class ViewPager$1 implements Runnable {
    int position;
    androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
    ViewPager owner;

    @Override
    public void run() {
        owner.setItemAndNotify(position, listener);
    }
}

package com.miretor.wings.utility;

/**
 * owner must be set before run. Position changes without notifying any listener.
 */
class ViewPager$2 implements Runnable {
    int position;
    ViewPager owner;

    @Override
    public void run() {
        owner.setItem(position);
    }
}

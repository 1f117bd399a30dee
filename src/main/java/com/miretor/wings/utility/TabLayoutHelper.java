package com.miretor.wings.utility;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * With auto-adjust on, a scrollable TabLayout whose tabs all fit its width is switched to fixed
 * tabs, so they share the width instead of bunching at the start.
 */
public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private boolean autoAdjust;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> adjustTabMode());
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjust = enabled;
        tabLayout.requestLayout();
    }

    private void adjustTabMode() {
        if (!autoAdjust || tabLayout.getTabMode() != TabLayout.MODE_SCROLLABLE || tabLayout.getWidth() == 0) return;
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsWidth = 0;
        for (int i = 0; i < strip.getChildCount(); i++) tabsWidth += strip.getChildAt(i).getWidth();
        if (tabsWidth > 0 && tabsWidth <= tabLayout.getWidth()) {
            tabLayout.post(() -> tabLayout.setTabMode(TabLayout.MODE_FIXED));
        }
    }
}

/*
 * Builds its row once in the constructor and hands it to an adapter in setList, which counts it as
 * shown. After that, setVisible adds or removes that same view. The showing flag makes a repeated
 * call with the current value do nothing.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Loading more" row at the foot of a paged list: a spinner and a message, shown while more
 * pages remain.
 */
public class ResourceLoadingIndicator {
    private final LinearLayout view;
    private HeaderFooterListAdapter<?> adapter;
    private boolean showing;

    public ResourceLoadingIndicator(Activity activity, int loadingResId) {
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER);
        // 12dp in pixels; for example, a density of 2.0 gives 24px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(activity);
        text.setText(loadingResId);
        text.setPadding(padding, 0, 0, 0);
        view.addView(text);
    }

    public void setList(HeaderFooterListAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.addFixedView(view, null, false);
        showing = true;
    }

    public void setVisible(boolean visible) {
        // Before setList has given it an adapter, calls are ignored and showing keeps its old
        // value.
        if (visible == showing || adapter == null) return;
        if (visible) {
            adapter.addFixedView(view, null, false);
        } else {
            adapter.removeFooter(view);
        }
        showing = visible;
    }
}

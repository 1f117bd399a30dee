/*
 * Gives BaseAdapter subclasses row-view helpers that all delegate to one shared ViewUpdater.
 * bindViews caches a new row's child views, setCurrentView switches to a recycled row, and the
 * getters then read from whichever row is current.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TypeAdapter extends BaseAdapter {
    protected final ViewUpdater viewUpdater = new ViewUpdater();

    /**
     * resId is a position in the ids array given to bindViews, not a resource id.
     */
    protected ImageView getImageView(final int resId) {
        return viewUpdater.getImageView(resId);
    }

    protected View bindViews(View view, final int[] ids) {
        return viewUpdater.attachViews(view, ids);
    }

    protected TextView setText(final int resId, final CharSequence s) {
        return viewUpdater.setText(resId, s);
    }

    protected TextView getTextView(final int resId) {
        return viewUpdater.getTextView(resId);
    }

    protected void setCurrentView(final View view) {
        viewUpdater.setCurrentView(view);
    }
}

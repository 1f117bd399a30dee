/*
 * Caches a row's child views in an array stored as that row's tag, so later lookups index into the
 * array instead of searching by id. attachViews fills and stores the array, setCurrentView reloads
 * it from a row's tag, and the getters cast entries of whichever array is current.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * The class is to support binding to attach and automatically bind some views to a tag in another view.
 */
public class ViewUpdater {

    public static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    public View currentView;
    public View[] views;

    public View attachViews(View view, final int[] ids) {
        // The order of ids fixes each view's index: with ids {a, b}, getTextView(1) returns the
        // view found for b. An id that is not found leaves null in its slot.
        final View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++)
            views[i] = view.findViewById(ids[i]);
        view.setTag(views);
        this.currentView = view;
        this.views = views;
        return view;
    }

    public TextView setText(final int resId, final CharSequence s) {
        final TextView view = getTextView(resId);
        view.setText(s);
        return view;
    }

    public void setCurrentView(final View view) {
        this.currentView = view;
        views = getViews(view);
    }

    public View[] getViews(final View view) {
        // The cast fails if the tag holds something else; a view never passed to attachViews
        // yields null, and the getters then throw.
        return (View[]) view.getTag();
    }

    public ImageView getImageView(final int resId) {
        // Throws ClassCastException if the slot holds another view type, and an index error past
        // the array's end.
        return (ImageView) views[resId];
    }

    public TextView getTextView(final int resId) {
        return (TextView) views[resId];
    }
}

package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to set and get typefaces for views.
 *
 */
public class TypefaceUtils {

    /**
     * Typefaces are never evicted, so each asset path is read once per process.
     */
    private final static Map<String, Typeface> cache = new HashMap<String, Typeface>(1);

    /**
     * Load typeface for the given path
     *
     * @param path
     * @param context
     * @return Typeface
     */
    public static Typeface loadTypeface(String path, Context context) {
        final Map<String, Typeface> cache = TypefaceUtils.cache;
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }

    /**
     * Set the given typeface path on the given textViews
     *
     * @param path
     * @param textViews
     */
    public static void setTypeface(String path, TextView... textViews) {
        // A null or empty array is a no-op.
        if (textViews == null || textViews.length == 0)
            return;

        // The first view's context loads the typeface for all of them, so every view must be
        // non-null.
        Typeface typeface = getTypeface(path, textViews[0]);
        for (TextView textView : textViews)
            textView.setTypeface(typeface);
    }

    /**
     * Get the typeface for the given path
     *
     * @param path
     * @param view
     * @return Typeface
     */
    public static Typeface getTypeface(String path, View view) {
        return loadTypeface(path, view.getContext());
    }

    /**
     * Apply the typeface for the given path to the given view
     *
     * @param path
     * @param view
     * @return the passed in view
     */
    public static <V extends TextView> V applyTypeface(String path, V view) {
        // A null view is passed through unchanged, which allows chaining on optional views.
        if (view != null)
            view.setTypeface(getTypeface(path, view));
        return view;
    }
}

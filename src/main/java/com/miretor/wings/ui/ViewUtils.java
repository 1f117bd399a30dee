package com.miretor.wings.ui;

import android.view.View;

/**
 * Shows, hides and enables views.
 */
public class ViewUtils {

    /** GONE when gone is true, else VISIBLE. */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void setVisible(View view, boolean visible) {
        setGone(view, !visible);
    }

    /** INVISIBLE (keeping its room) when invisible is true, else VISIBLE. */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }
}

package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Shows, hides and enables views, and closes a dialog that the system rebuilt.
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

    /**
     * A dialog rebuilt by the system (a turn of the device, a restored process) has lost what its
     * setters gave it, its listener too: given the saved state in onCreate, it closes instead, to be
     * opened again from its screen.
     */
    public static void closeIfRebuilt(DialogFragment dialog, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }
}

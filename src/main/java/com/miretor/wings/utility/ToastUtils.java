package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import n1.c_2;

/**
 * The toast builder chain is the same for both message kinds except for the colour passed to n.
 */
public class ToastUtils {

    public static void showErrorMessage(Context context, String message) {
        new c_2.b_2(context)
                .p(1)
                .q(message)
                .r(-1)
                .n(Color.parseColor("#D50000"))
                .o()
                .l();
    }

    public static void showInfoMessage(Context context, String message) {
        new c_2.b_2(context)
                .p(1)
                .q(message)
                .r(-1)
                .n(Color.parseColor("#184c6d"))
                .o()
                .l();
    }

    /**
     * Null activity is a silent no-op. Failures from getString or display are caught and logged.
     */
    public static void showInfoResource(Activity activity, int resourceId) {
        if (activity == null) return;
        try {
            showInfoSafely(activity, activity.getString(resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showInfoResource, an exception from getString reaches the caller. Display errors are
     * still caught.
     */
    public static void showInfoResourceUnsafe(Activity activity, Exception e, int resourceId) {
        if (activity == null) return;
        showInfoSafely(activity, activity.getString(resourceId));
    }

    public static void showInfoSafely(Activity activity, String message) {
        try {
            showInfoMessage(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be non-null, and nothing here catches failures.
     */
    public static void showErrorResource(Context context, int resourceId) {
        showErrorMessage(context, context.getString(resourceId));
    }
}

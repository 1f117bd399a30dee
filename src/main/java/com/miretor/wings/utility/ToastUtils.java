/*
 * Shows long toasts built around a plain TextView. The resource variants resolve a string id first
 * and then delegate; showInfoSafely and showInfoResource catch and print exceptions, while
 * showErrorResource and showInfoResourceUnsafe let a failing getString propagate.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Both message kinds show the same long toast, white text on a solid colour; only the colour
 * differs.
 */
public class ToastUtils {

    public static void showErrorMessage(Context context, String message) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#D50000"));
        toast.setView(view);
        toast.show();
    }

    public static void showInfoMessage(Context context, String message) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#184c6d"));
        toast.setView(view);
        toast.show();
    }

    public static void showInfoResource(Activity activity, int resourceId) {
        // A null activity returns silently; any exception from getString or the toast is caught
        // and printed.
        if (activity == null) return;
        try {
            showInfoSafely(activity, activity.getString(resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInfoResourceUnsafe(Activity activity, Exception e, int resourceId) {
        if (activity == null) return;
        // Only the toast call is guarded; a bad resource id throws from getString here.
        showInfoSafely(activity, activity.getString(resourceId));
    }

    public static void showInfoSafely(Activity activity, String message) {
        try {
            showInfoMessage(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorResource(Context context, int resourceId) {
        // No null check or catch: context must be non-null and resourceId valid.
        showErrorMessage(context, context.getString(resourceId));
    }
}

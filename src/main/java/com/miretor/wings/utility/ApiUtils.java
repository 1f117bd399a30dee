/*
 * Static helpers with no state of their own: number formatting and phone parsing read the decimal
 * places and the country short name from PreferenceUtils, while the rest wrap Android system
 * services for connectivity, location, keyboard, telephony, display size, dialogs and the camera's
 * output location. Methods that take a Context use it for the service lookup; isNetworkAvailable
 * uses the application context instead, so it can be called without one.
 */
package com.miretor.wings.utility;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.miretor.wings.WingApplication;
import com.yuborexpress.customer.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device, network, keyboard, number and image helpers shared by the screens.
 */
public class ApiUtils {

    public static Long getDefaultMarketPlaceID() {
        // The stored id comes back as a number object and is widened to long before being boxed as
        // Long.
        return PreferenceUtils.getPublicMarketPlaceId().longValue();
    }

    /** Rounds to the marketplace's decimal places, e.g. 12.5 with 2 places gives "12.50". */
    public static String formatNumber(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of the long
        // binary expansion that new BigDecimal(0.1) would give.
        return formatDecimal(BigDecimal.valueOf(value));
    }

    public static String formatDecimal(BigDecimal value) {
        // HALF_UP rounds ties away from zero: with 2 places, 1.005 gives "1.01" and -2.345 gives
        // "-2.35"; toPlainString keeps very large or small values out of exponent form.
        return value.setScale(PreferenceUtils.getDecimalPoint(), RoundingMode.HALF_UP).toPlainString();
    }

    public static Double toRoundedDouble(double value) {
        // Round-trips through the formatted string so the double equals what the screen shows,
        // e.g. 3.14159 with 2 places gives 3.14.
        return new BigDecimal(formatNumber(value)).doubleValue();
    }

    public static Map<String, String> parseQueryString(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        // Splits on '&' and then at the first '=' of each pair, so "a=1&b=x%3Dy" gives a→1 and
        // b→x=y; a pair with no '=' or an empty key such as "=v" is skipped, and a repeated key
        // keeps its last value.
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                // URLDecoder also turns '+' into a space and throws IllegalArgumentException for a
                // malformed % escape.
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Parses with the stored country as the region of a number written without "+"; null when it is no number. */
    public static Phonenumber.PhoneNumber parsePhoneNumber(String phone) {
        try {
            // Upper-casing with Locale.US keeps the region code in ASCII even under locales such
            // as Turkish.
            return PhoneNumberUtil.getInstance().parse(phone, PreferenceUtils.getCountryShortName().toUpperCase(Locale.US));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The dialling code of the SIM's country ("971" for AE), empty when the SIM tells none. */
    public static String getSimCountryName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // An unknown region also ends as an empty string, because getCountryCodeForRegion reports
        // it as 0.
        int code = iso == null ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
        return code > 0 ? String.valueOf(code) : "";
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId needs the phone-state permission; without it the SecurityException is
            // caught and null is returned, the same as for a missing service.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable() {
        // Both a missing connectivity service and no active network count as offline.
        ConnectivityManager cm = (ConnectivityManager) WingApplication.getApplicationCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is still connecting is reported as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as enabled; the passive provider is not checked.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean hasLocationPermission(Context context) {
        // Only fine location is checked, so a grant of coarse location alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks to turn location on; the positive button opens the location settings. */
    public static MaterialDialog showLocationDialog(Context context) {
        // show() builds and displays the dialog in one step; the returned instance lets the caller
        // dismiss it. Cancel has no handler of its own, so it only closes the dialog.
        return new MaterialDialog.Builder(context)
                .title(R.string.location_disabled_title)
                .content(R.string.location_disabled_message)
                .positiveText(R.string.settings)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .show();
    }

    public static void showAddressRequired(Context context) {
        Toast.makeText(context, R.string.address_required, Toast.LENGTH_SHORT).show();
    }

    /** Removes the push notification of the order, whose id is the order id. */
    public static void handleOrderNotification(Context context, int orderId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(orderId);
    }

    public static void dialNumber(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // user still has to press call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, int flags) {
        // Focus comes first because the input method shows the keyboard for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, flags);
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    /** Makes a list inside a scrolling parent as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height is left as it was.
        if (adapter == null) {
            return;
        }
        // The list's current width goes into an UNSPECIFIED spec, so rows are not held to that
        // width while measured.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time; these rows are
            // only measured, never shown.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows add n−1 divider heights: 3 rows of 100 px with a 2
        // px divider give 300 + 4 = 304. Math.max keeps an empty list at a height of 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        // Setting the params again makes the list lay out with the new fixed height.
        listView.setLayoutParams(params);
    }

    /** A new picture file for the camera, for versions that still accept file URIs. */
    public static Uri getImageUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored, since it is also false when the folder already exists;
        // the millisecond timestamp keeps successive file names apart.
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** A new gallery entry for the camera to write its picture into. */
    public static Uri insertImageToGallery(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts an empty entry into the shared external images collection and returns its
        // content URI, or null when the insert gives none; the camera then writes its picture into
        // that entry.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A separate copy of value made by serializing it and reading it back, so later edits to
     * either leave the other as it was. If that fails, value itself is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T value) {
        // Every object reachable from value must be Serializable as well, or writeObject throws
        // NotSerializableException, an IOException, and the original is returned.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // The unchecked cast holds because readObject rebuilds an object of value's own class.
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return value;
        }
    }
}

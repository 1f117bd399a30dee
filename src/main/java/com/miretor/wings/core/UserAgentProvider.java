/*
 * Builds the user-agent string once from the package name and version, OS release, device model,
 * network operator name and debuggable flag, then returns that same string on every later call.
 */
package com.miretor.wings.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Describes the app and device for the request headers, e.g.
 * "com.yuborexpress.customer/1.0 (Android 14; Pixel; operator; debuggable)".
 */
public class UserAgentProvider {

    private final ApplicationInfo applicationInfo;
    private final PackageInfo packageInfo;
    private final TelephonyManager telephonyManager;
    private String userAgent;

    public UserAgentProvider(ApplicationInfo applicationInfo, PackageInfo packageInfo, TelephonyManager telephonyManager, ClassLoader classLoader) {
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
        this.telephonyManager = telephonyManager;
    }

    /** Built on the first call and kept. */
    public String get() {
        if (userAgent == null) {
            // Without a TelephonyManager the operator slot stays empty, giving e.g. "(Android 14;
            // Pixel; )".
            String operator = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
            // Only an app whose flags include FLAG_DEBUGGABLE gets "; debuggable" appended after
            // the operator.
            boolean debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            userAgent = String.format("%s/%s (Android %s; %s; %s%s)", packageInfo.packageName, packageInfo.versionName,
                    Build.VERSION.RELEASE, Build.MODEL, operator, debuggable ? "; debuggable" : "");
        }
        return userAgent;
    }
}

/*
 * Supplies a device identifier as a javax.inject Provider: get() asks ApiUtils for the device id
 * and falls back to the Android id when that is null or empty. getAppVersion() reads the installed
 * versionName from the PackageManager. Both need the injected context to be set first.
 */
package com.miretor.wings.data.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miretor.wings.utility.ApiUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class UdidProvider implements Provider<String> {

    @Inject
    protected Context context;

    public String getAppVersion() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    @Override
    public String get() {
        String deviceId = ApiUtils.getDeviceId(context);

        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = ApiUtils.getAndroidId(context);
        }
        return deviceId;
    }
}

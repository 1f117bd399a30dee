package com.miretor.wings;

/**
 * Holds the source of the device id sent with each request, which the application sets at start.
 */
public final class DeviceIdProvider {

    public interface DeviceIdProviderInterface {
        String getDeviceId();
    }

    private static DeviceIdProviderInterface instance;

    public static void setDeviceIdProviderInterface(DeviceIdProviderInterface provider) {
        instance = provider;
    }

    public static DeviceIdProviderInterface getInstance() {
        return instance;
    }
}

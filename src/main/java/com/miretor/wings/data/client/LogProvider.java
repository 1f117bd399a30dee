package com.miretor.wings.data.client;

/**
 * Holds the log provider that the application sets at start.
 */
public final class LogProvider {

    private static LogProviderInterface instance;

    public static void setTokenProviderInstance(LogProviderInterface provider) {
        instance = provider;
    }
}

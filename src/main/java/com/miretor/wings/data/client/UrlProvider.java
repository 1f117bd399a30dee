package com.miretor.wings.data.client;

/**
 * Holds the source of the API base URL, which the application sets at start and on a profile change.
 */
public final class UrlProvider {

    public interface UrlProviderInterface {
        String getUrl();
    }

    private static UrlProviderInterface instance;

    public static void setUrlProviderInstance(UrlProviderInterface provider) {
        instance = provider;
    }

    public static UrlProviderInterface getInstance() {
        return instance;
    }
}

/*
 * Stateless singleton LogProviderInterface; WingApplication.onCreate registers INSTANCE through
 * LogProvider.setTokenProviderInstance.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.LogProviderInterface;

public final class DefaultLogProvider implements LogProviderInterface {
    public static final DefaultLogProvider INSTANCE = new DefaultLogProvider();

    private DefaultLogProvider() {}
}

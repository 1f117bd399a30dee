package com.miretor.wings.data.client;

/**
 * Marks the object that the application hands to LogProvider for request logging.
 */
public interface LogProviderInterface {
}

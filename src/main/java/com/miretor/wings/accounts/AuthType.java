package com.miretor.wings.accounts;

/**
 * How the user signs in.
 */
public enum AuthType {
    EMAIL
}

/*
 * Keeps the AccountManager passed to its constructor in a private field.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;

public class ApiKeyProvider {

    private AccountManager accountManager;

    public ApiKeyProvider(AccountManager accountManager) {
        this.accountManager = accountManager;
    }
}

/*
 * Pairs an Android Account with its AccountManager and reads credentials for it: a token fetched
 * through the account's authenticator, the stored password, and a value kept in the account's user
 * data. Every getter goes straight to AccountManager, and nothing is cached in this object.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class WingAccount {
    private final Account account;

    private final AccountManager accountManager;

    public WingAccount(final Account account, final AccountManager accountManager) {
        this.account = account;
        this.accountManager = accountManager;
    }

    public String getAuthToken() {
        // The token type is the fixed string given here, notifyAuthFailure is false and no
        // callback or handler is passed, so the result comes only from the blocking getResult
        // below.
        final AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account, "com.yuborexpress.customer", false, null, null);

        try {
            // getResult blocks the calling thread until the authenticator answers, so this method
            // belongs off the main thread.
            final Bundle result = future.getResult();

            if (result != null) {
                return result.getString(AccountManager.KEY_AUTHTOKEN);
            }
        } catch (AccountsException e) {
            Log.e("WingAccount", "Auth token lookup failed", e);
        } catch (IOException e) {
            Log.e("WingAccount", "Auth token lookup failed", e);
        }

        // Account errors, IO errors and a null bundle all end here with null, so callers must
        // handle a missing token.
        return null;
    }

    public String getPassword() {
        return accountManager.getPassword(account);
    }

    public String getSessionToken() {
        // Reads the account's user data under the KEY_AUTHTOKEN name instead of asking the
        // authenticator, so the value can differ from getAuthToken's.
        return accountManager.getUserData(account, AccountManager.KEY_AUTHTOKEN);
    }

    public String getUsername() {
        return account.name;
    }

    @Override
    public String toString() {
        // Only the account name goes into the string, e.g. "WingAccount[name]".
        return getClass().getSimpleName() + "[" + account.name + "]";
    }
}

/*
 * Bound service that hands AccountManager the authenticator's binder. One AccountAuthenticator is
 * created lazily and kept in a static field for the life of the process.
 */
package com.miretor.wings.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {

    private static AccountAuthenticator authenticatorInstance = null;

    private AccountAuthenticator getAuthenticator() {
        if (authenticatorInstance == null) {
            authenticatorInstance = new AccountAuthenticator(this);
        }
        return authenticatorInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        // Only binds with the authenticator action get the binder; any other intent gets null.
        if (android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            ret = getAuthenticator().getIBinder();
        }
        return ret;
    }
}

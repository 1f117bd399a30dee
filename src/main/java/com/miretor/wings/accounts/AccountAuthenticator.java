/*
 * Authenticator for the app's account type, which the system AccountManager reaches through
 * AccountAuthenticatorService. Adding an account or updating credentials returns an intent that
 * opens LoginActivity. getAuthToken reuses the cached token when UserService reports an expiry
 * more than an hour away; otherwise it logs in again with the stored password. When neither yields
 * a token, it returns the login intent. Operations it does not support return null or a false
 * result.
 */
package com.miretor.wings.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.json.JSONException;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Filled from the application component in the constructor, so WingApplication must have built
     * that component first.
     */
    @Inject
    UserService userService;

    private Context context;

    @Inject
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((WingApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // The caller's response object goes into the intent under
        // KEY_ACCOUNT_AUTHENTICATOR_RESPONSE. Returning the intent under KEY_INTENT makes
        // AccountManager launch it instead of delivering a result.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle reply = new Bundle();
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        return reply;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        Log.d("AccountAuthenticator", "Attempting to get authToken");

        AccountManager accountManager = AccountManager.get(context);
        // The cached token is looked up under the fixed account-type string, whatever
        // authTokenType the caller passed.
        String authToken = accountManager.peekAuthToken(account, "com.yuborexpress.customer");

        if (!TextUtils.isEmpty(authToken)) {
            // A token whose expiry UserService cannot determine is treated as missing.
            Date expiration = userService.getTokenExpiration(authToken);
            if (expiration == null) {
                authToken = null;
            }
            // the token must stay valid for at least one more hour
            Calendar cal = new GregorianCalendar();
            // Example: at 10:00, a token expiring at 10:59 is dropped and one expiring at 11:01 is
            // reused.
            cal.add(Calendar.HOUR_OF_DAY, 1);

            if ((expiration == null) || !expiration.after(cal.getTime())) {
                authToken = null;
            }
        }
        if (authToken == null) {
            // Without a stored password nothing is fetched, and the login intent is returned
            // instead.
            String password = accountManager.getPassword(account);
            if (password != null) {
                // IO and JSON failures from authenticate are both rethrown as
                // NetworkErrorException wrapping the cause.
                try {
                    authToken = userService.authenticate(account.name, password);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new NetworkErrorException(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new NetworkErrorException(e);
                }
            }
        }

        final Bundle result = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.yuborexpress.customer");
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            // The fresh or reused token is written back to the cache so the next peekAuthToken
            // finds it.
            accountManager.setAuthToken(account, "com.yuborexpress.customer", authToken);
        } else {
            // Reached when the token is null or empty, including an empty string from
            // authenticate; the login intent also gets the account name.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("username", account.name);
            intent.putExtra("authtokenType", authTokenType);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }

        return result;

    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the app's own account-type string gets a label, and the label is that same string.
        if ("com.yuborexpress.customer".equals(authTokenType)) {
            return authTokenType;
        } else {
            return null;
        }
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        if (!TextUtils.isEmpty(account.name)) {
            intent.putExtra("username", account.name);
        }
        Bundle reply = new Bundle();
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        return reply;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Reports no supported features for any account or feature list.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

}

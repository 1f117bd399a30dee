package com.miretor.wings.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragmentActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for authenticator activities. This activity is generally involved in the return path of
 * credential entry and creation based on the addAccount() and updateCredentials() methods of the
 * AbstractAccountAuthenticator class.
 * <p>
 * In the typical credential entry and creation flow, the system will bind to a service
 * that will actually execute the operation. It will get from it an Intent to start the
 * configured authenticator activity, and that activity is responsible for entry and
 * management of credentials. Once it has collected the data for the new account, or
 * updated credentials for an existing account, it returns that data and finishes.
 * </p>
 */
public abstract class AccountAuthenticatorActivity extends DialogFragmentActivity {
    protected AccountManager accountManager;
    private AccountAuthenticatorResponse authenticatorResponse = null;
    private Bundle authenticatorResult = null;
    protected String authToken;

    /**
     * Stores a newly created account, then reloads users and broadcasts a SessionEvent. accountID
     * is passed as the account's password argument to addAccountExplicitly.
     */
    protected void saveAccount(String accountID, Account account) {
        Bundle bundle = new Bundle();

        // The token goes into the account's user data under KEY_AUTHTOKEN, and may be null here.
        bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);

        accountManager.addAccountExplicitly(account, accountID, bundle);
        // Only a non-empty token is cached under this token type, so an empty token never replaces
        // a cached one.
        if (!TextUtils.isEmpty(authToken))
            accountManager.setAuthToken(account, "com.yuborexpress.customer", authToken);

        // The loader's result is discarded. Any failure is only logged, so saving still finishes
        // and the SessionEvent below is always posted.
        try {
            new AccountLoader(AccountAuthenticatorActivity.this).call();
        } catch (IOException e) {
            Log.d("Wing", "Exception loading users", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new SessionEvent());
    }

    /**
     * Set the result that is to be sent as the result of the request that caused this
     * Activity to be launched. If result is null or this method is never called then
     * the request will be canceled.
     *
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        authenticatorResult = result;
    }

    @Override
    public void finish() {
        // Answers the caller exactly once. The response is cleared so a second finish() does not
        // report again.
        if (authenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (authenticatorResult != null) {
                authenticatorResponse.onResult(authenticatorResult);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

    /**
     * Returns a list of all email addresses for Google Accounts on this device.
     *
     * @return list of email addresses, empty if no accounts or the permission is not granted
     */
    protected List<String> getEmailAddresses() {
        // Without GET_ACCOUNTS the list is empty, not an error, so callers cannot tell a denied
        // permission from no accounts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }

        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> emailAddresses = new ArrayList<>(accounts.length);
        for (Account account : accounts) {
            emailAddresses.add(account.name);
        }
        return emailAddresses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.get(this);
        Intent intent = getIntent();
        // This is null when the activity was not started through AccountManager. Then finish()
        // reports nothing.
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (authenticatorResponse != null) {
            // Tells AccountManager this activity is now handling the request.
            authenticatorResponse.onRequestContinued();
        }
    }

    /**
     * This task always yields an empty list; saveAccount runs it only for what
     * AuthenticatedUserTask.call does around this method.
     */
    protected static class AccountLoader extends AuthenticatedUserTask<List<User>> {
        protected AccountLoader(Context context) {
            super(context);
        }

        @Override
        protected List<User> callWithAccount(Account account) {
            return Collections.emptyList();
        }
    }
}

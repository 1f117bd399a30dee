/*
 * Background task base that resolves the app account and runs the subclass's callWithAccount with
 * it, retrying once after an authentication failure. Errors from getAccount itself propagate
 * unchanged.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.io.IOException;

import org.json.JSONException;

public abstract class AuthenticatedUserTask<ResultT> extends MyRoboAsyncTask<ResultT> {

    protected AuthenticatedUserTask(Context context) {
        super(context);
    }

    @Override
    public final ResultT call() throws AuthenticatorException, OperationCanceledException, CutOffTimeException, IOException, JSONException {
        final AccountManager am = AccountManager.get(context);
        Account account = AccountUtils.getAccount(am, (Activity)context);
        try {
            return callWithAccount(account);
        } catch (IOException e) {
            // The exception is rethrown unless it is an auth failure and reauthenticate succeeds.
            // In that case callWithAccount runs once more, and any error from that second run
            // propagates. Both calls need the context to be an Activity.
            if (!AccountUtils.isAuthFailure(e) || !AccountUtils.reauthenticate(account, (Activity) context)) {
                throw e;
            }
            return callWithAccount(account);
        }
    }

    protected abstract ResultT callWithAccount(Account account) throws CutOffTimeException, IOException, JSONException;

}

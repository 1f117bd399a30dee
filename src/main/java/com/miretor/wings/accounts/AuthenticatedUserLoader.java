/*
 * Loader base that resolves the app account with AccountUtils.getAccount on the background thread
 * and passes it to the subclass's loadWithAccount. If the account lookup fails, it returns the
 * subclass's getAccountFailureData instead.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.utility.AsyncLoader;

import java.io.IOException;

public abstract class AuthenticatedUserLoader<D> extends AsyncLoader<D> {

    protected Context context;

    public AuthenticatedUserLoader(Context context) {
        super(context);
        this.context = context;
    }

    public abstract D loadWithAccount(Account account);

    protected abstract D getAccountFailureData();

    @Override
    public final D loadInBackground() {
        final AccountManager am = AccountManager.get(context);
        Account account;
        try {
            // The context must be an Activity because getAccount needs one; any other context
            // throws ClassCastException here.
            account = AccountUtils.getAccount(am, (Activity) context);
        } catch (IOException e) {
            return getAccountFailureData();
        } catch (AccountsException e) {
            return getAccountFailureData();
        }
        return loadWithAccount(account);
    }

}

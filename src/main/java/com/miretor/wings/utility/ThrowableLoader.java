package com.miretor.wings.utility;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.accounts.AuthenticatedUserLoader;

/**
 * Loader for the signed-in account that keeps the exception of a failed load and then returns the
 * data it was given.
 */
public abstract class ThrowableLoader<D> extends AuthenticatedUserLoader<D> {

    private final D data;
    private Exception exception;

    public ThrowableLoader(Context context, D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadWithAccount(Account account) {
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            exception = e;
            return data;
        }
    }

    @Override
    protected D getAccountFailureData() {
        return data;
    }

    public abstract D loadData() throws Exception;

    public Exception getException() {
        return exception;
    }
}

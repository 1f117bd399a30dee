package com.miretor.wings.utility;

import android.content.Context;

/**
 * Loader without an account that keeps the exception of a failed load and then returns the data it
 * was given.
 */
public abstract class ThrowableLoaderNoAuthenticated<D> extends AsyncLoader<D> {

    private final D data;
    private Exception exception;

    public ThrowableLoaderNoAuthenticated(Context context, D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadInBackground() {
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            exception = e;
            return data;
        }
    }

    public abstract D loadData() throws Exception;

    public Exception getException() {
        return exception;
    }
}

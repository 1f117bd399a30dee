package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

/**
 * Loader that runs without an account, for the activity it is injected with.
 */
public abstract class NotAuthenticatedUserLoader<D> extends AsyncLoader<D> {

    @Inject protected Activity activity;

    public NotAuthenticatedUserLoader(Context context) {
        super(context);
    }
}

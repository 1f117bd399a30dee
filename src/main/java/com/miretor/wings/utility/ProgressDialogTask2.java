/*
 * Base for tasks on MyRoboAsyncTask that show an indeterminate, always-cancelable MaterialDialog.
 * showProgressDialog opens the dialog, and onSuccess or onException closes it; a second
 * constructor also passes an Executor through to the parent.
 */
package com.miretor.wings.utility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.Executor;

public abstract class ProgressDialogTask2<E> extends MyRoboAsyncTask<E> {

    protected MaterialDialog progressDialog;

    protected ProgressDialogTask2(Context accountAuthenticatorActivity) {
        super(accountAuthenticatorActivity);
    }

    @Override
    protected void onException(Exception e) {

        e.printStackTrace();
        dismissProgressDialog();

    }

    /**
     * The reference is cleared only when the dialog is still showing; a dialog the user already
     * cancelled stays referenced until the next showProgressDialog replaces it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showProgressDialog(int resourceId) {
        dismissProgressDialog();
        progressDialog = new MaterialDialog.Builder(getContext())
                .content(resourceId)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .show();
    }

    public ProgressDialogTask2(Context context, Executor executor) {
        super(context, executor);
    }

    /**
     * Overrides must call super so the dialog closes.
     */
    @Override
    protected void onSuccess(E user) {
        dismissProgressDialog();
    }


    protected String getResourceString(int resourceId) {

        return getContext().getString(resourceId);

    }

}

/*
 * Base for authenticated background tasks that show an indeterminate MaterialDialog while running.
 * The dialog is shown with showProgressDialog and closed on success or on an exception, and the
 * cancelable flag is read when the dialog is built.
 */
package com.miretor.wings.utility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AuthenticatedUserTask;

public abstract class ProgressDialogTask<E> extends
        AuthenticatedUserTask<E> {

    /**
     * Holds at most one dialog; it is null whenever no dialog is open.
     */
    protected MaterialDialog progressDialog;
    protected boolean cancelable = true;

    protected ProgressDialogTask(Context accountAuthenticatorActivity) {
        super(accountAuthenticatorActivity);
    }

    /**
     * Subclasses that override this or onSuccess must call super, or the dialog stays open.
     */
    @Override
    protected void onException(Exception e) {

        e.printStackTrace();
        dismissProgressDialog();

    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any earlier dialog is closed first, so repeated calls never stack dialogs; setCancelable
     * takes effect only on dialogs built after it is called.
     */
    protected void showProgressDialog(int resourceId) {
        dismissProgressDialog();
        progressDialog = new MaterialDialog.Builder(getContext())
            .content(resourceId)
            .progress(true, 0)
            .progressIndeterminateStyle(false)
            .cancelable(cancelable)
            .show();

    }

    @Override
    protected void onSuccess(E user) {
        dismissProgressDialog();
    }

    protected String getResourceString(int resourceId) {

        return getContext().getString(resourceId);

    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

}

/*
 * Changes the signed-in user's password in the background. The task keeps the old and new
 * password, and callWithAccount passes both to the user service and returns its Boolean answer.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class ChangePasswordTask  extends ProgressDialogTask<Boolean> {

    UserService userService;

    private String oldPassword, newPassword;

    protected ChangePasswordTask(final Context context, final UserService userService,
                                   String oldPassword, String newPassword) {
        super(context);
        this.oldPassword = oldPassword;
        this.userService = userService;
        this.newPassword = newPassword;
    }

    /**
     * Shows the dialog before execute so it is up while the request runs, then returns this task
     * so the call can be chained.
     */
    public ChangePasswordTask executeWithProgress() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return userService.changePassword(oldPassword, newPassword);
    }
}

/*
 * Saves the SettingsDto given at construction through UserService.saveSettings, using
 * ProgressDialogTask's callWithAccount hook. executeWithProgress shows an "updating" progress
 * dialog, starts the task and returns it.
 */
package com.miretor.wings.ui;

import android.accounts.Account;

import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;

public class ChangePushStatusTask extends ProgressDialogTask<Boolean> {

    SettingsDto settings;

    public ChangePushStatusTask(FragmentActivity activity, UserService userService, SettingsDto settings) {
        super(activity);
        this.settings = settings;
        this.userService = userService;
    }

    UserService userService;

    public ChangePushStatusTask executeWithProgress() {
        // The dialog is shown before execute() so it is already visible when the work begins.
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException {
        // Returns whatever saveSettings returns, and an IOException is passed up to
        // ProgressDialogTask.
        return userService.saveSettings(settings);
    }
}

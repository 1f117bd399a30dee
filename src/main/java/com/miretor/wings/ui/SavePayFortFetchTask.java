/*
 * Runs one UserService call inside a ProgressDialogTask, passing the log id and the PayFort
 * settings given to the constructor. The Boolean the service returns becomes the task's result.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

/**
 * Saves the result of a PayFort fetch payment for the given log id through UserService.
 */
public class SavePayFortFetchTask extends ProgressDialogTask<Boolean> {
    private final UserService userService;
    private final Long log;
    private final PayFortSettings payFortSettings;

    public SavePayFortFetchTask(Context context, UserService userService, Long log, PayFortSettings payFortSettings) {
        super(context);
        this.userService = userService;
        this.log = log;
        this.payFortSettings = payFortSettings;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        // The account argument is not used. IOException or JSONException from the service leave
        // this method and go back to ProgressDialogTask.
        return userService.savePayFortFetchSettings(log, payFortSettings);
    }
}

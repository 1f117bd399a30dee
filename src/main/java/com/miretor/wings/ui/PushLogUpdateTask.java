/*
 * Sends a push-log status for a user id and token through UserService in a progress-dialog task;
 * start() runs the task and returns it so the caller can keep it.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class PushLogUpdateTask extends ProgressDialogTask<Boolean> {
    UserService userService;
    long userId;
    String token;

    public PushLogUpdateTask(Context context, UserService userService, long userId, String token) {
        super(context);
        this.userService = userService;
        this.userId = userId;
        this.token = token;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return  userService.sendPushLogStatus(userId, token);
    }
    public PushLogUpdateTask start(){
        execute();
        return this;
    }
}

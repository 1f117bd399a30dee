/*
 * Asks UserService whether a given customer needs to give feedback, running as a
 * ProgressDialogTask whose result is that yes-or-no answer.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class GetCustomerFeedBackTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private Long customerId;

    public GetCustomerFeedBackTask(Context ctx, final UserService us, Long customerId) {
        super(ctx);
        this.userService = us;
        this.customerId = customerId;
    }

    /**
     * Starts the task and returns it so calls can be chained; it does not return the answer
     * itself.
     */
    public GetCustomerFeedBackTask get(){
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(final Account account) throws IOException, JSONException {
        return userService.needsCustomerFeedback(customerId);
    }
}

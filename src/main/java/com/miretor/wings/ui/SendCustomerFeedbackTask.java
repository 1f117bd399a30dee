/*
 * Wraps one UserService call in a ProgressDialogTask. The constructor captures the feedback and
 * the order id, get starts the task, and callWithAccount sends the request. Its result is the
 * Boolean the service returns.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

/**
 * Sends the customer's feedback on an order through UserService.
 */
public class SendCustomerFeedbackTask extends ProgressDialogTask<Boolean> {
    private final UserService userService;
    private final FeedBackItem feedBackItem;
    private final Long orderId;

    public SendCustomerFeedbackTask(Context context, UserService userService, FeedBackItem feedBackItem, Long orderId) {
        super(context);
        this.userService = userService;
        this.feedBackItem = feedBackItem;
        this.orderId = orderId;
    }

    /**
     * Starts the task and returns this so the caller can chain further calls.
     */
    public SendCustomerFeedbackTask get() {
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        // The account argument is not used. Network and JSON errors leave this method for the base
        // task to handle.
        return userService.saveCustomerFeedback(feedBackItem, orderId);
    }
}

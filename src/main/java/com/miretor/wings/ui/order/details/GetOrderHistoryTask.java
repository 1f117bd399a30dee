/*
 * Runs as a ProgressDialogTask: get starts it with execute and returns the same task so a caller
 * can chain on it, and callWithAccount fetches the history for the order id fixed at construction,
 * leaving the account it receives unused.
 */
package com.miretor.wings.ui.order.details;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Loads the status history of an order through UserService.
 */
public class GetOrderHistoryTask extends ProgressDialogTask<List<HistoryItem>> {
    private final UserService userService;
    private final long orderId;

    public GetOrderHistoryTask(Context context, UserService userService, long orderId) {
        super(context);
        this.userService = userService;
        this.orderId = orderId;
    }

    public GetOrderHistoryTask get() {
        execute();
        return this;
    }

    @Override
    protected List<HistoryItem> callWithAccount(Account account) throws IOException, JSONException {
        // IOException and JSONException from the service are not caught here and pass up to the
        // base task.
        return userService.getOrderHistory(orderId);
    }
}

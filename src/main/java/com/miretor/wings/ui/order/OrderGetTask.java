/*
 * Loads one Order by id through UserService as a ProgressDialogTask, with an option to attach its
 * history. The caller builds the task and calls get(). get() shows a loading dialog only when
 * history is off, then executes the task. callWithAccount fetches the order and, when asked, its
 * history.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderGetTask extends ProgressDialogTask<Order> {

    /**
     * Used only for the getOrder call; the history call takes the id from the loaded order.
     */
    private Long orderId;
    /**
     * Turns off the loading dialog in get() and turns on the history fetch in callWithAccount.
     */
    private boolean loadHistory;
    private UserService userService;

    public OrderGetTask(UserService userService, Context context, Long orderId) {
        this(userService, context, orderId, false);
    }

    public OrderGetTask(UserService userService, Context context, Long orderId, boolean loadHistory) {
        super(context);
        this.orderId = orderId;
        this.loadHistory = loadHistory;
        this.userService = userService;
    }

    /**
     * Returns the same task so callers can chain after starting it.
     */
    public OrderGetTask get() {
        if (!loadHistory) {
            showProgressDialog(R.string.loading);
        }
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws IOException, JSONException {
        Order order = userService.getOrder(orderId);
        // A null order or an UNASSIGNED one skips the history call, even with loadHistory set.
        if (order != null && order.getStatus() != OrderStatus.UNASSIGNED && loadHistory) {
            order.setHistoryItems(userService.getOrderHistory(order.getId()));
        }
        return order;
    }
}

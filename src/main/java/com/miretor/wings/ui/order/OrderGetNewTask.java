/*
 * Fetches one OrderNew by id through UserService inside a ProgressDialogTask and can also attach
 * the order's history. A caller constructs the task and calls get(). get() shows a loading dialog
 * only when history is not requested, then starts the task. callWithAccount makes the service
 * calls and returns the order.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderGetNewTask extends ProgressDialogTask<OrderNew> {

    /**
     * Passed unchanged to getOrderNew; the history call uses the returned order's own id instead.
     */
    private Long orderId;
    /**
     * When true, get() shows no dialog, and callWithAccount also fetches history for orders past
     * UNASSIGNED.
     */
    private boolean loadHistory;
    private UserService userService;

    public OrderGetNewTask(UserService userService, Context context, Long orderId) {
        this(userService, context, orderId, false);
    }

    public OrderGetNewTask(UserService userService, Context context, Long orderId, boolean loadHistory) {
        super(context);
        this.orderId = orderId;
        this.loadHistory = loadHistory;
        this.userService = userService;
    }

    /**
     * Returns this, so construction and start fit in one expression.
     */
    public OrderGetNewTask get() {
        if (!loadHistory) {
            showProgressDialog(R.string.loading);
        }
        execute();
        return this;
    }

    @Override
    protected OrderNew callWithAccount(Account account) throws IOException, JSONException {
        OrderNew order = userService.getOrderNew(orderId);
        // History is requested only when all three hold: an order came back, its status is not
        // UNASSIGNED, and loadHistory is set; an unassigned order is returned without a history
        // call.
        if (order != null && order.getStatus() != OrderStatus.UNASSIGNED && loadHistory) {
            order.setHistoryItems(userService.getOrderHistory(order.getId()));
        }
        return order;
    }
}

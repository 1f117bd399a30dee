package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderUpdateStatusTask extends ProgressDialogTask<Boolean> {

    private Long orderId;
    private OrderStatus status;
    UserService userService;

    /**
     * Instantiates a new Order update status task.
     *
     * @param api     the user service
     * @param context the context
     * @param orderId the order id
     * @param status  the status
     */
    public OrderUpdateStatusTask(UserService api, Context context, Long orderId, OrderStatus status) {
        super(context);
        this.orderId = orderId;
        this.status = status;
        this.userService = api;
    }

    /**
     * Show progress and execute order update status task.
     *
     * @return the order update status task
     */
    public OrderUpdateStatusTask showProgressAndExecute() {
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return userService.updateOrderStatus(orderId, status);
    }

}

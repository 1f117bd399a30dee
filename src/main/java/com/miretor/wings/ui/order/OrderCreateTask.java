/*
 * Submits an Order to the user service on a background task behind a loading dialog and yields the
 * Order the service returns. start() shows the dialog and executes. callWithAccount does not use
 * its account argument, and it can throw CutOffTimeException alongside network and parsing
 * failures.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderCreateTask extends ProgressDialogTask<Order> {
    UserService userService;
    private Order order;


    public OrderCreateTask(UserService userService, Context context, Order order) {
        super(context);
        this.order = order;
        this.userService = userService;
    }

    public OrderCreateTask start() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws CutOffTimeException, IOException, JSONException {
        // The result is the object the service returns, which is not necessarily the instance that
        // was passed in.
        return userService.createOrder(this.order);
    }
}

/*
 * Requests payment for an existing Order on a background task behind a loading dialog.
 * callWithAccount asks the service for a payment link for the chosen payment type and attaches it
 * to the order when one comes back. For cash, it then reloads the order by id, so the result
 * reflects the server's copy.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderCreatePaymentTask extends ProgressDialogTask<Order> {
    private Order order;
    private PaymentType paymentType;
    private UserService userService;


    public OrderCreatePaymentTask(Context context, UserService userService, Order order, PaymentType paymentType) {
        super(context);
        this.order = order;
        this.paymentType = paymentType;
        this.userService = userService;
    }

    public OrderCreatePaymentTask start() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Order callWithAccount(Account account) throws IOException, JSONException {
        String url = userService.requestOrderPayment(order, paymentType);

        // A null or empty link leaves the order's earlier PayPal URL as it was.
        if (!TextUtils.isEmpty(url)) {
            order.setPayPalUrl(url);
        }

        // For cash the reloaded order replaces the field, so a URL set just above survives only if
        // the server's copy carries it.
        if (paymentType == PaymentType.CASH) {
            order = userService.getOrder(order.getId());
        }

        return order;
    }
}

/*
 * Applies a promo code to an order through UserService.applyPromo and yields the resulting
 * PromoCod. It builds on ProgressDialogTask2 and overrides the public call() rather than
 * callWithAccount, so no account is passed in. get() shows the loading dialog, starts the task
 * with execute() and returns the same instance. The order and code are fixed at construction.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class GetPromoCodeNewTask extends ProgressDialogTask2<PromoCod> {

    private OrderNew order;
    UserService userService;
    private String promoCode;

    public GetPromoCodeNewTask(UserService userService, Context context, String promoCode, OrderNew order) {

        super(context);
        this.promoCode = promoCode;
        this.order = order;
        this.userService =userService;

    }

    public GetPromoCodeNewTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public PromoCod call() throws IOException, JSONException {

        return userService.applyPromo(order, promoCode);
    }

}

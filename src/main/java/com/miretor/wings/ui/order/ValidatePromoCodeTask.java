/*
 * Checks a promo code against an order through UserService.checkPromoCode and yields the resulting
 * PromoCod.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class ValidatePromoCodeTask extends ProgressDialogTask2<PromoCod> {

    UserService service;
    private String promoCode;
    private OrderNew order;

    /**
     * The service comes before the context here, unlike the other tasks in this package.
     */
    public ValidatePromoCodeTask(UserService service, Context context, String promoCode, OrderNew order) {
        super(context);
        this.promoCode = promoCode;
        this.order=order;
        this.service=service;
    }

    @Override
    public PromoCod call() throws IOException, JSONException {
        return service.checkPromoCode(promoCode, order);
    }

    /**
     * Shows the loading dialog, executes and returns the task itself rather than the PromoCod.
     */
    public ValidatePromoCodeTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }
}

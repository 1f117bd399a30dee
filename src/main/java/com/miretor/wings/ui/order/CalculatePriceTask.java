/*
 * Asks the public service for the price of an order on a background task, without a progress
 * dialog. The constructor fills the service field from the application's dependency component, so
 * start() can run call() right away.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import javax.inject.Inject;

import org.json.JSONException;

import java.io.IOException;

public class CalculatePriceTask extends ProgressDialogTask2<OrderPrice> {

    /**
     * Filled by the inject call in the constructor and null until that call returns.
     */
    @Inject
    PublicService publicService;

    private Order order;

    public CalculatePriceTask(Context context, Order order) {
        super(context);
        this.order = order;
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    public CalculatePriceTask start() {
        execute();
        return this;
    }

    @Override
    public OrderPrice call() throws IOException, JSONException {
        return publicService.getOrderPrice(order);
    }
}

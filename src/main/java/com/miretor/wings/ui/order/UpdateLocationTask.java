/*
 * Sends a Place as the new location of the order with the given public id through
 * PublicService.updateOrderPlace and yields the service's Boolean. startWithProgress shows the
 * updating message, executes and returns the task itself.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class UpdateLocationTask extends ProgressDialogTask2<Boolean> {
    private PublicService service;
    private String orderPublicId;
    private Place place;

    /**
     * The Place comes before the order id, the same order the service call takes.
     */
    public UpdateLocationTask(Context context, PublicService service,Place place, String orderPublicId) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.place=place;
    }

    @Override
    public Boolean call() throws IOException, JSONException {
        return service.updateOrderPlace(place, orderPublicId);
    }

    public UpdateLocationTask startWithProgress() {
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }


}

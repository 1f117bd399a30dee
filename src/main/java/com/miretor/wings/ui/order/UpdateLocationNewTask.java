/*
 * Sends an address-book entry as the new address of the order with the given public id through
 * PublicService.updateOrderAddress, and the task's result is the Boolean the service returns.
 * startWithProgress shows the updating message, then executes, and returns the task itself for
 * chaining.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class UpdateLocationNewTask extends ProgressDialogTask2<Boolean> {
    private PublicService service;
    private String orderPublicId;
    private AddressBook addressBook;

    /**
     * The address-book entry comes before the order id, the same order the service call takes.
     */
    public UpdateLocationNewTask(Context context, PublicService service, AddressBook addressBook, String orderPublicId) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.addressBook = addressBook;
    }

    @Override
    public Boolean call() throws IOException, JSONException {
        return service.updateOrderAddress(addressBook, orderPublicId);
    }

    public UpdateLocationNewTask startWithProgress() {
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }


}

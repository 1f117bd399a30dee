/*
 * Fetches the User that PublicService.validateRecipient returns for an order's public id, showing
 * a loading dialog while it runs.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class UserByOrderPublicIdTask  extends  ProgressDialogTask2<User> {
    private String orderPublicId;
    PublicService service;
    public UserByOrderPublicIdTask(Context context, PublicService service, String orderPublicId) {
        super(context);
        this.orderPublicId = orderPublicId;
        this.service=service;
    }

    @Override
    public User call() throws IOException, JSONException {
        return service.validateRecipient(orderPublicId);
    }

    /**
     * Does not return the User: it shows the loading dialog, executes and returns the task itself.
     */
    public UserByOrderPublicIdTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }
}

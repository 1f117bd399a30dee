/*
 * Looks up a public order by its public id through the public service's getPublicOrderV2 call on a
 * background task. get() shows a loading dialog and then executes. call() needs no account and
 * returns the fetched PublicOrder as the task result.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class OrderByPublicIdNewTask extends ProgressDialogTask2<PublicOrder> {


    private String publicId;
    private PublicService publicService;

    public OrderByPublicIdNewTask(PublicService publicService, Context context, String publicId) {
        super(context);
        this.publicId = publicId;
        this.publicService = publicService;
    }

    public OrderByPublicIdNewTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public PublicOrder call() throws IOException, JSONException {
        // The stored id is passed unchanged, and network or parsing failures leave call() as the
        // declared exceptions.
        return publicService.getPublicOrderV2(this.publicId);
    }
}

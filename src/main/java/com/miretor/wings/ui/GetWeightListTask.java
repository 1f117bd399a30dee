/*
 * Fetches a list of VolumetricWeightItem entries from UserService.getWeightList on the
 * ProgressDialogTask2 base, overriding call() so no account is involved. The protected constructor
 * takes the service and the context. get() shows the loading dialog, calls execute() and returns
 * this task for chaining.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetWeightListTask extends ProgressDialogTask2<List<VolumetricWeightItem>> {

    UserService userService;


    protected GetWeightListTask(UserService service, Context context) {
        super(context);
        userService = service;

    }

    public GetWeightListTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public List<VolumetricWeightItem> call() throws IOException, JSONException {
        return userService.getWeightList();
    }
}

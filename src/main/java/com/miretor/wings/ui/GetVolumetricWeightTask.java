/*
 * Sends the stored VolumetricWeightItem to UserService.calculateChargeableWeight and yields the
 * VolumetricWeightItem the service returns. Built on ProgressDialogTask2, it overrides call(), so
 * no account is used. get() shows the loading dialog, runs execute() and returns the task.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * Loads the volumetric weight data for the given item.
 */
public class GetVolumetricWeightTask extends ProgressDialogTask2<VolumetricWeightItem> {

    /**
     * The input item, held from construction; call() hands it to the service as is.
     */
    private VolumetricWeightItem item;
    private UserService userService;

    protected GetVolumetricWeightTask(UserService userService, Context context, VolumetricWeightItem item) {
        super(context);
        this.userService = userService;
        this.item = item;

    }

    public GetVolumetricWeightTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public VolumetricWeightItem call() throws IOException, JSONException {
        return userService.calculateChargeableWeight(item);
    }




}

/*
 * get() shows the loading dialog, calls execute() and returns this task. callWithAccount ignores
 * the account and asks PublicService.getPackageMenu for the menu, passing null for both arguments.
 */
package com.miretor.wings.ui;

import android.accounts.Account;

import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Loads the package menu items.
 */
public class GetServiceItemsTask extends ProgressDialogTask<List<PackageMenuItem>> {

    /**
     * Not assigned in this class, so it must be set before callWithAccount runs.
     */
    PublicService publicService;


    public GetServiceItemsTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<PackageMenuItem> callWithAccount(Account account) throws IOException, JSONException {
        return publicService.getPackageMenu(null, null);
    }

    protected GetServiceItemsTask() {
        super(null);
    }

}

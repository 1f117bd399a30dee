/*
 * Progress-dialog task that fetches the CityItem list for one country id and parent id from
 * ShoppingService.getCities.
 */
package com.miretor.wings.ui.shopping;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetCitiesListTask extends ProgressDialogTask<List<CityItem>> {

    private ShoppingService shoppingService;

    protected GetCitiesListTask(Context context, ShoppingService shoppingService, int countryId, int parentId) {
        super(context);
        this.shoppingService = shoppingService;
        this.countryId = countryId;
        this.parentId = parentId;
    }

    /**
     * Declared after the constructor but set by it; both values are passed unchanged to getCities.
     */
    private int countryId;
    private int parentId;

    @Override
    protected List<CityItem> callWithAccount(Account account)
            throws IOException, JSONException {
        return shoppingService.getCities(countryId, parentId);
    }

    /**
     * Shows the loading dialog before calling execute, so the dialog is already up when the task
     * starts.
     */
    public void get() {
        showProgressDialog(R.string.loading);
        execute();
    }
}

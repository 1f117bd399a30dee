/*
 * Progress-dialog task that loads one AddressBookItem by id through ShoppingService.getAddress.
 */
package com.miretor.wings.ui.shopping;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class GetCustomerAddressTask extends ProgressDialogTask<AddressBookItem> {

    private ShoppingService shoppingService;
    /**
     * Fixed at construction, so every run of callWithAccount asks for this same address.
     */
    private long addressId;

    protected GetCustomerAddressTask(Context context, ShoppingService shoppingService, long addressId) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressId = addressId;
    }

    @Override
    protected AddressBookItem callWithAccount(Account account)
            throws IOException, JSONException {
        return shoppingService.getAddress(addressId);
    }

    /**
     * Shows the loading dialog first, then starts the task with execute.
     */
    public void get() {
        showProgressDialog(R.string.loading);
        execute();
    }

}

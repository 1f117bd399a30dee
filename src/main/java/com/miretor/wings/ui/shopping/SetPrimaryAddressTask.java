/*
 * Progress-dialog task that passes one address id to ShoppingService.setPrimaryAddress and yields
 * the AddressBookItem the service returns.
 */
package com.miretor.wings.ui.shopping;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class SetPrimaryAddressTask extends ProgressDialogTask<AddressBookItem> {

    private ShoppingService shoppingService;
    private long addressId;

    /**
     * The id is stored here and used unchanged on each run.
     */
    protected SetPrimaryAddressTask(Context context, ShoppingService shoppingService, long addressId) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressId = addressId;
    }

    @Override
    protected AddressBookItem callWithAccount(Account account) throws IOException, JSONException {
        // Any IOException or JSONException from the service is left to ProgressDialogTask to
        // handle.
        return shoppingService.setPrimaryAddress(addressId);
    }
}

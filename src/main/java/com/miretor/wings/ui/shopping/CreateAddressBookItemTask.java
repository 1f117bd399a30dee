/*
 * Progress-dialog task that sends one AddressBookItem to ShoppingService.saveAddress and yields
 * the item the service returns.
 */
package com.miretor.wings.ui.shopping;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class CreateAddressBookItemTask extends ProgressDialogTask<AddressBookItem> {

    private ShoppingService shoppingService;
    private  AddressBookItem addressItem ;

    /**
     * Protected, so only classes in this package or subclasses can create it. The item is kept
     * here and sent when the task runs.
     */
    protected CreateAddressBookItemTask(Context context, ShoppingService shoppingService, AddressBookItem addressItem) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressItem = addressItem;
    }

    @Override
    protected AddressBookItem callWithAccount(Account account) throws IOException, JSONException {
       // IOException and JSONException from the service pass up to ProgressDialogTask unchanged.
       return shoppingService.saveAddress(addressItem);
    }
}

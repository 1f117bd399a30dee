package com.miretor.wings.ui.address_book;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

/**
 * Saves one address book entry in the background behind a progress dialog. The result is the
 * Boolean returned by the service.
 */
public class CreateOrUpdateAddressBookItemTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private AddressBook addressBook;

    protected CreateOrUpdateAddressBookItemTask(Context context, UserService userService, AddressBook addressBook) {
        super(context);
        this.userService = userService;
        this.addressBook = addressBook;
    }

    public void start() {
        // The dialog is shown before execute, so it is visible for the whole request.
        showProgressDialog(R.string.loading);
        execute();
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return userService.saveAddressBook(addressBook);
    }
}

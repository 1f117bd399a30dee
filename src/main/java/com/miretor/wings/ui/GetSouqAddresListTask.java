/*
 * Loads a list of AddressBook entries from UserService.getSouqAddressBookList behind a loading
 * dialog. The protected constructor takes the service and the context for the base class. get()
 * shows the dialog, calls execute() and returns the task for chaining. callWithAccount ignores its
 * account argument.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetSouqAddresListTask extends ProgressDialogTask<List<AddressBook>> {

    UserService userService;

    protected GetSouqAddresListTask(UserService service, Context context) {
        super(context);
        userService = service;
    }

    public GetSouqAddresListTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<AddressBook> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getSouqAddressBookList();
    }
}

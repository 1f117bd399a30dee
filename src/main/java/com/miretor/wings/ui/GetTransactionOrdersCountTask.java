/*
 * Fetches transaction order counts as a list of SelectItem values through
 * UserService.getTransactionCountOrders. The public constructor takes the context and the service.
 * loadCount() shows the loading dialog, calls execute() and returns the task, and callWithAccount
 * ignores its account argument.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetTransactionOrdersCountTask extends ProgressDialogTask<List<SelectItem>> {

    UserService userService;

    public GetTransactionOrdersCountTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    public GetTransactionOrdersCountTask loadCount() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<SelectItem> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getTransactionCountOrders();
    }


}

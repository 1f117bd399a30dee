/*
 * Fetches the customer's profile from the user service in the background and returns it as the
 * task's User result. get shows a loading dialog, starts the task and returns it for chaining.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class GetProfileTask extends ProgressDialogTask<User> {

    UserService userService;

    public GetProfileTask(final UserService userService, final Context context) {
        super(context);
        this.userService = userService;
    }

    public GetProfileTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected User callWithAccount(final Account account) throws IOException, JSONException {
        return userService.getCustomerProfile();
    }
}

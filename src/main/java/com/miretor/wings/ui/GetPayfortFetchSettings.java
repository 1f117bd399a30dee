/*
 * Works like GetPayFortTokenTask but calls UserService.fetchPayFortSettings with the stored order
 * id and merchant reference. The constructor hands the context to the base class and keeps the
 * other three values. callWithAccount ignores its account argument, and the class has no starter
 * method, so the caller must start it and decide whether a dialog is shown.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class GetPayfortFetchSettings extends ProgressDialogTask<PayFortSettings> {

    UserService userService;
    Long orderId;
    String merchantReference;

    public GetPayfortFetchSettings(Context context, UserService service, Long orderId, String merchantReference) {

        super(context);
        this.orderId = orderId;
        this.merchantReference = merchantReference;
        this.userService = service;
    }

    @Override
    protected PayFortSettings callWithAccount(Account account) throws IOException, JSONException {
        return userService.fetchPayFortSettings(orderId, merchantReference);
    }
}

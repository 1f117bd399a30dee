/*
 * Requests PayFort settings for one order through UserService.getPayFortSettings. The constructor
 * hands the context to the base class and keeps the service, order id and merchant reference.
 * callWithAccount ignores the account and passes the two stored values straight to the service.
 * The class has no starter method of its own, so the caller must start it.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class GetPayFortTokenTask extends ProgressDialogTask<PayFortSettings> {

    UserService userService;
    Long orderId;
    String merchantReference;

    public GetPayFortTokenTask(Context context, UserService service, Long orderId, String merchantReference) {

        super(context);
        this.orderId = orderId;
        this.merchantReference = merchantReference;
        this.userService = service;
    }

    @Override
    protected PayFortSettings callWithAccount(Account account) throws IOException, JSONException {
        return userService.getPayFortSettings(orderId, merchantReference);
    }
}

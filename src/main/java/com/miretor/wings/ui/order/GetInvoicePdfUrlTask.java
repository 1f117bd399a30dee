/*
 * Requests the international invoice document link for one invoice id through the user service on
 * a background task. get() first shows a loading dialog and then executes. callWithAccount gets an
 * account from the base class but forwards only the stored id, and the returned string is the
 * result.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class GetInvoicePdfUrlTask extends ProgressDialogTask<String> {
    private UserService userService;
    private Long invoiceId;

    public GetInvoicePdfUrlTask(UserService userService, Context context, Long invoiceId) {
        super(context);
        this.invoiceId = invoiceId;
        this.userService = userService;
    }

    public GetInvoicePdfUrlTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected String callWithAccount(Account account) throws IOException, JSONException {
        return userService.requestInternationalInvoice(invoiceId);
    }
}

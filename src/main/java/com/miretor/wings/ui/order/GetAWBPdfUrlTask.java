/*
 * Requests the airwaybill document link for one airwaybill id on a background task behind a
 * loading dialog, and returns the string the user service gives back. get() shows the dialog and
 * then executes. callWithAccount receives an account from the base class but passes on only the
 * stored id.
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

public class GetAWBPdfUrlTask extends ProgressDialogTask<String> {
    private UserService userService;
    private Long awbId;

    public GetAWBPdfUrlTask(UserService userService, Context context, Long awbId) {
        super(context);
        this.awbId = awbId;
        this.userService = userService;
    }

    public GetAWBPdfUrlTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected String callWithAccount(Account account) throws IOException, JSONException {
        return userService.requestAirwaybill(awbId);
    }
}

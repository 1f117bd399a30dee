/*
 * Fetches a list of TermsModel entries through UserService.getTerms on the ProgressDialogTask2
 * base, overriding call() so no account is used. The protected constructor takes the service and
 * the context. get() shows the loading dialog, calls execute() and returns this task.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetTermsTask extends ProgressDialogTask2<List<TermsModel>> {

    UserService userService;


    protected GetTermsTask(UserService service, Context context) {
        super(context);
        userService = service;

    }

    public GetTermsTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public List<TermsModel> call() throws IOException, JSONException {
        return userService.getTerms();
    }
}

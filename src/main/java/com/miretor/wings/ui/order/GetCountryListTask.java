/*
 * Runs the public service's country-list request on a background task and yields its Boolean
 * result. get() starts execution without showing a progress dialog, so callers see no loading
 * indicator.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class GetCountryListTask extends ProgressDialogTask<Boolean> {
    PublicService publicService;

    public GetCountryListTask(Context context, PublicService publicService) {
        super(context);
        this.publicService = publicService;
    }

    public GetCountryListTask get() {
        execute();
        return this;
    }


    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return publicService.getCountryList();
    }
}

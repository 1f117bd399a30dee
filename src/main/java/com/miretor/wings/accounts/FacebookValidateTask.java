/*
 * Asks the public service for the User profile that matches a Facebook credential string, on a
 * progress-dialog task. The caller passes the service and credential to the constructor, then
 * calls executeWithProgress. That method shows a loading dialog before starting the task and
 * returns the same instance so calls can be chained.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class FacebookValidateTask extends ProgressDialogTask2<User> {
    private String credential;
    PublicService publicService;
    protected FacebookValidateTask(Context ctx, PublicService publicService, String credential) {
        super(ctx);
        this.credential = credential;
        this.publicService = publicService;
    }

    public FacebookValidateTask executeWithProgress() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws IOException, JSONException {
        return publicService.getFacebookProfile(credential);
    }
}

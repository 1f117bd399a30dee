/*
 * Sends a User to the public service's Facebook registration call on a progress-dialog task,
 * yielding the User it returns. The caller supplies the service and user to the constructor, then
 * calls executeWithProgress. That method shows a loading dialog, starts the task and returns the
 * same instance for chaining.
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

public class FacebookSignUpTask extends ProgressDialogTask2<User> {
    private User user;
    PublicService publicService;
    protected FacebookSignUpTask(Context ctx, PublicService publicService, User user) {
        super(ctx);
        this.user = user;
        this.publicService = publicService;
    }

    public FacebookSignUpTask executeWithProgress() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws IOException, JSONException {
        return publicService.registerFacebookUser(user);
    }
}

/*
 * Resolves a list of attachment ids to URLs in one user-service call on a background task, and
 * returns the list the service builds. start() executes without a loading dialog. The field holds
 * the caller's list object itself, so changes made to it before the task runs are seen by
 * callWithAccount.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetImageUrlsTask extends ProgressDialogTask<ArrayList<String>> {
    ArrayList<Long> imageIds;
    UserService userService;

    public GetImageUrlsTask(Context context, UserService userService, ArrayList<Long> imageIds) {
        super(context);
        this.userService = userService;
        this.imageIds = imageIds;
    }

    @Override
    protected ArrayList<String> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getAttachmentUrls(imageIds);
    }

    public GetImageUrlsTask start() {
        execute();
        return this;
    }
}

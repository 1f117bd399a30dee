/*
 * Resolves one attachment id to a URL through the user service on a background task. start()
 * executes without a progress dialog. callWithAccount passes only the stored id, and the returned
 * string becomes the task result.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

public class GetImageUrlTask extends ProgressDialogTask<String> {
    Long imageId;
    UserService userService;

    public GetImageUrlTask(Context context, UserService userService, Long imageId) {
        super(context);
        this.userService = userService;
        this.imageId = imageId;
    }

    @Override
    protected String callWithAccount(Account account) throws IOException, JSONException {
        return userService.getAttachmentUrl(imageId);
    }

    public GetImageUrlTask start() {
        execute();
        return this;
    }
}

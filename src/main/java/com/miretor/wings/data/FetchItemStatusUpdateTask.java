/*
 * Sends one fetch item status change through UserService as a ProgressDialogTask, showing an
 * updating message while it runs. The Boolean result comes directly from updateFetchItemStatus.
 */
package com.miretor.wings.data;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class FetchItemStatusUpdateTask extends ProgressDialogTask<Boolean> {
    Long itemId;
    String status;
    UserService userService;

    public FetchItemStatusUpdateTask(Context context, UserService userService, Long itemId, String status) {
        super(context);
        this.userService = userService;
        this.itemId = itemId;
        this.status = status;
    }

    /**
     * Shows the dialog before execute, so the message is up when the task starts. Returns this so
     * the caller can keep the task in the same expression.
     */
    public FetchItemStatusUpdateTask executeWithProgress() {
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        return userService.updateFetchItemStatus(itemId, status);
    }
}

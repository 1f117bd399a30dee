/*
 * Progress-dialog task typed to SettingsItem that keeps a UserService given at construction. Its
 * get() method shows a loading dialog, starts the task and returns the same instance for chaining.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

public class GetUserSettingsTask extends ProgressDialogTask2<SettingsItem> {
    private UserService userService;
    public GetUserSettingsTask(Context ctx, UserService userService) {
        super(ctx);
        this.userService = userService;
    }

    public GetUserSettingsTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public SettingsItem call(){
        return null;
    }
}

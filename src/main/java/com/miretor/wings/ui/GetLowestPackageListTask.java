/*
 * Fetches the lowest-package list from UserService behind a loading dialog. get() shows the
 * dialog, calls execute() and returns the same task for chaining, and callWithAccount ignores its
 * account argument and returns userService.getLowestPackageList().
 */
package com.miretor.wings.ui;

import android.accounts.Account;

import com.miretor.wings.data.LowestPackageList;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetLowestPackageListTask extends ProgressDialogTask<List<LowestPackageList>> {

    /**
     * Package-private and not assigned in this class, so whoever creates the task must set it
     * before callWithAccount runs, or that call throws NullPointerException.
     */
    UserService userService;


    public GetLowestPackageListTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<LowestPackageList> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getLowestPackageList();

    }

    protected GetLowestPackageListTask() {
        super(null);
    }

}

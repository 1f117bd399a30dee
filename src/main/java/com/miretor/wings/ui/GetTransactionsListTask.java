/*
 * The constructor keeps the page descriptor and the service. load() calls execute() without
 * showing a loading dialog and returns the task. callWithAccount ignores its account argument and
 * returns the single Transaction that UserService.getTransactions gives for the stored page info.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

import java.io.IOException;

/**
 * Loads the transactions list for the given page info.
 */
public class GetTransactionsListTask extends ProgressDialogTask<Transaction> {

    /**
     * Set in the constructor and read in callWithAccount, so it decides which page the request
     * asks for.
     */
    TransactionListPages pageInfo;
    UserService userService;

    public GetTransactionsListTask(Context context, UserService userService, TransactionListPages pageInfo) {

        super(context);
        this.pageInfo = pageInfo;
        this.userService = userService;
    }


    public GetTransactionsListTask load() {

        execute();
        return this;
    }

    @Override
    protected Transaction callWithAccount(Account account) throws IOException, JSONException {
        return userService.getTransactions(pageInfo);
    }


}

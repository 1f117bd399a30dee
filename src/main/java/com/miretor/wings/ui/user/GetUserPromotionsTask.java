/*
 * Loads the user's promo codes in the background by calling the user service with a null argument
 * and returning its list. The loading dialog is optional.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetUserPromotionsTask extends ProgressDialogTask<List<PromoCod>> {

    /**
     * Fixed at construction; when false, get starts the request without a loading dialog, so the
     * caller can load quietly.
     */
    private boolean showLoadingMessage;
    private UserService userService;

    protected GetUserPromotionsTask(UserService userService, Context context, boolean showLoadingMessage) {
        super(context);
        this.showLoadingMessage = showLoadingMessage;
        this.userService = userService;
    }

    public GetUserPromotionsTask get() {
        if(showLoadingMessage) showProgressDialog(R.string.loading_promotions);
        execute();
        return this;
    }

    @Override
    protected List<PromoCod> callWithAccount(Account account) throws IOException, JSONException {
        return userService.getPromoCodes(null);
    }
}

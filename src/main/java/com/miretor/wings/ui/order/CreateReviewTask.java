/*
 * Saves a review through the user service on a background task behind a loading dialog. get()
 * shows the dialog and starts execution. The base class then calls callWithAccount, which does not
 * use its account argument, and the Review the service returns is the task result.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Review;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class CreateReviewTask extends ProgressDialogTask<Review> {
    private UserService userService;
    private Review review;


    public CreateReviewTask(UserService userService, Context context, Review review) {
        super(context);
        this.review = review;
        this.userService = userService;
    }

    public CreateReviewTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Review callWithAccount(Account account) throws IOException, JSONException {
        return userService.saveReview(review);
    }
}

/*
 * Review-creation task tied to AssignDriverActivity. A successful review shows a success toast and
 * opens the order details screen. On failure, a 401 goes to handleUnauthorized, other request
 * errors show the server's message, I/O errors show a no-connection toast, and anything else shows
 * a generic error.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.Review;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.CreateReviewTask;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.HttpURLConnection;

class AssignDriverActivity$7
extends CreateReviewTask {
    /**
     * Must be set before the task runs, because every callback uses it and the constructor passes
     * only nulls to the base task.
     */
    AssignDriverActivity activity;

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        if (e instanceof RequestException) {
            RequestException rex = (RequestException) e;
            if (rex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                this.activity.handleUnauthorized();
            } else {
                ToastUtils.showInfoSafely(this.activity, rex.getMessage());
            }
        } else if (((e instanceof SocketTimeoutException)) || ((e instanceof IOException))) {
            ToastUtils.showInfoResource(this.activity, R.string.no_internet_con);
        } else {
            ToastUtils.showInfoResource(this.activity, R.string.error);
        }
    }

    @Override
    protected void onSuccess(Review review) {
        super.onSuccess(review);
        ToastUtils.showInfoResource(this.activity, R.string.success);
        this.activity.openOrderDetails();
    }

    protected AssignDriverActivity$7() {
        super(null, null, null);
    }
}

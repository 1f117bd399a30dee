/*
 * Reports the end of a save/fetch task on `PayfortPayActivity`. Success and every failure show a
 * toast, set RESULT_OK and finish the activity.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.SavePayFortFetchTask;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

class PayfortPayFetchTask extends SavePayFortFetchTask {

    /**
     * The constructor does not set this field, so it must be assigned before either callback runs.
     */
    PayfortPayActivity activity;

    @Override
    protected void onException(Exception ex) {
        super.onException(ex);

        if (ex instanceof RequestException) {
            RequestException re = (RequestException) ex;

            ToastUtils.showInfoSafely(activity, re.getMessage());
        } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
            ToastUtils.showInfoResource(activity, R.string.no_internet_con);
        } else {
            ToastUtils.showInfoResource(activity, R.string.error);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    protected void onSuccess(Boolean result) {
        super.onSuccess(result);
        ToastUtils.showInfoResource(activity, R.string.payfort_success);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Passes four nulls to the superclass constructor.
     */
    protected PayfortPayFetchTask() {
        super(null, null, null, null);

    }

}

package com.miretor.wings.ui;

import android.content.Intent;

import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * This variant opens RecipientLocationActivity rather than RecipientLocationActivityNew. activity
 * must be assigned before either callback runs.
 */
class RecipientActivateActivity$1 extends OrderByPublicIdTask {
	RecipientActivateActivity activity;

	@Override
	protected void onException(Exception paramException) {
		super.onException(paramException);
		if (paramException instanceof RequestException) {
			RequestException localRequestException = (RequestException) paramException;
			ToastUtils.showInfoSafely(activity, localRequestException.getMessage());
		} else {
			if (((paramException instanceof SocketTimeoutException)) || ((paramException instanceof IOException))) {
				ToastUtils.showInfoResource(activity, R.string.no_internet_con);
			} else {
				ToastUtils.showInfoSafely(activity, paramException.getMessage());
			}
		}
		// Every failure closes the activity after its toast, whatever the exception type.
		activity.finish();
	}

	@Override
	protected void onSuccess(PublicOrder paramPublicOrder) {
		super.onSuccess(paramPublicOrder);
		paramPublicOrder.setPublicId(activity.publicOrderId);
		Intent localIntent = new Intent(activity, RecipientLocationActivity.class);
		localIntent.putExtra("isPickup", false);
		localIntent.putExtra("order", paramPublicOrder);
		activity.startActivity(localIntent);
		activity.finish();
	}

	/**
	 * All three constructor arguments are null; the activity field is set separately.
	 */
	protected RecipientActivateActivity$1() {
		super(null, null, null);
	}
}

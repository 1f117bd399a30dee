/*
 * Handles recipient deep links on the listed URL patterns. onCreate reads the order id and link
 * URI from the intent, picks profile 2 for hosts starting with "wp2." and profile 1 otherwise,
 * then checks the recipient behind the order. Depending on that user, the activity opens the
 * order, starts login (request 14) or starts registration (request 2). onActivityResult finishes
 * account setup after registration and then opens the order. Opening the order fetches it by
 * public id and hands it to RecipientLocationActivityNew before finishing.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdNewTask;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.yuborexpress.customer.R;

@DeepLink({"https://parcels.example/n/{id}","http://parcels.example/n/{id}","http://wp2.parcels.example/n/{id}","https://wp2.parcels.example/l/{id}","https://parcels.example/l/{id}"})
public class RecipientActivateActivity extends AccountAuthenticatorActivity implements Constants{
	protected ViewFinder viewFinder;
	private int tapCount = 0;
	String publicOrderId;

	// More than ten taps on the logo cycle through the live, QA and staging profiles.
	private void toggleProfileMode(View v) {
		tapCount++;
		if (tapCount > 10) {
			tapCount = 0;
			Integer profileId = PreferenceUtils.getProfileNumber();
			int k;
			// Profiles 1 and 2 step up and 3 wraps to 1. Any other stored value gives 0, which
			// matches no case below, so nothing is saved or shown. Because the count resets once
			// it passes 10, each switch takes 11 taps.
			switch (profileId) {
				case 1:
				case 2:
					k = profileId + 1;
					break;

				case 3:
					k = 1;
					break;

				default:
					k = 0;
			}

			switch (k) {
				case 1:
					PreferenceUtils.setProfileNumber(1);
					ToastUtils.showInfoSafely(this, "LAUNCHING LIVE MODE");
					break;
				case 2:
					PreferenceUtils.setProfileNumber(2);
					ToastUtils.showInfoSafely(this, "LAUNCHING QA MODE");
					break;
				case 3:
					PreferenceUtils.setProfileNumber(3);
					ToastUtils.showInfoSafely(this, "LAUNCHING STAGING MODE");
					break;
			}
		}

	}

	private void fetchOrder() {
		// Every failure shows a message (the server message, the no-connection text, or the
		// exception message) and then finishes. On success, the public id from the link is set on
		// the order before it is passed to the location screen.
		new OrderByPublicIdNewTask(publicService, RecipientActivateActivity.this, publicOrderId) {
			@Override
			protected void onException(Exception e) {
				super.onException(e);

				if (e instanceof RequestException) {
					RequestException re = (RequestException) e;
					ToastUtils.showInfoSafely(RecipientActivateActivity.this, re.getMessage());
				} else if (((e instanceof SocketTimeoutException) || e instanceof IOException))
					ToastUtils.showInfoResource(RecipientActivateActivity.this, com.yuborexpress.customer.R.string.no_internet_con);
				else ToastUtils.showInfoSafely(RecipientActivateActivity.this, e.getMessage());

				finish();
			}

			@Override
			protected void onSuccess(final PublicOrder order) {
				super.onSuccess(order);
				order.setPublicId(publicOrderId);

				Intent intent = new Intent(RecipientActivateActivity.this, RecipientLocationActivityNew.class);
				intent.putExtra("isPickup", false);
				intent.putExtra("order", order);
				startActivity(intent);

				finish();
			}
		}.get();
	}

	private void getValidateRecipient() {

		// Chooses the next screen from the recipient tied to the order. A null user goes home; an
		// active, logged-in user opens the order directly. An active user who is not logged in
		// goes to LoginRecipientActivity with login and Facebook details. An inactive user goes to
		// RecipientRegistrationActivity.
		new UserByOrderPublicIdTask(this, publicService, publicOrderId) {
			@Override
			protected void onException(Exception e) {
				super.onException(e);

				if (e instanceof  RequestException){

					// Request and unknown errors go to navigateToHome; only network
					// errors finish the activity directly.
					ToastUtils.showInfoSafely(RecipientActivateActivity.this, "Sorry, but the order can not be viewed currently");
					navigateToHome();
				}
				else if ((e instanceof SocketTimeoutException) || e instanceof IOException) {
					ToastUtils.showInfoResource(RecipientActivateActivity.this, com.yuborexpress.customer.R.string.no_internet_con);
					finish();
				}
				else {
					ToastUtils.showInfoSafely(RecipientActivateActivity.this, "Sorry, but the order can not be viewed currently");
					navigateToHome();
				}
			}

			@Override
			protected void onSuccess(User user) {
				super.onSuccess(user);


				if(user==null){
					navigateToHome();
					return;
				}

				if (user.isActive()) {

					if (user.isLoggedIn()) {
						openOrder();
					} else {
						Intent i = new Intent(context,LoginRecipientActivity.class);

						i.putExtra("username",user.getLogin());
						i.putExtra("isFacebookAccount",user.isFacebookLinked());
						if (user.isFacebookLinked()){
							i.putExtra("facebookId",user.getFacebookId());
						}
						// Request code 14 is matched in onActivityResult, where RESULT_OK opens
						// the order.
						startActivityForResult(i,14);
					}

				} else {

					Intent intent = new Intent(RecipientActivateActivity.this, RecipientRegistrationActivity.class);
					intent.putExtra("user",user);
					// Request code 2 returns the registered user, and onActivityResult creates the
					// account from it.
					startActivityForResult(intent,2);
				}
			}
		}.get();

	}

	// Passes the login, the account type and the authToken set in onActivityResult to
	// setAccountAuthenticatorResult and to this activity's result, then opens the order.
	protected void finishAccountSetup(final String login) {

		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, login);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.yuborexpress.customer");
		intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);

		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);


		openOrder();

	}




	public String extractHost(String uri) throws URISyntaxException {
		if (uri == null || uri.isEmpty()) {
			return "parcels.example";
		}

		URI uri1 = new URI(uri);
		String domain = uri1.getHost();
		if (domain == null) {
			return null;
		}
		return domain.startsWith("www.") ? domain.substring(4) : domain;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String email = "";
		String password = "";

// After registration, the returned user is preferred and the user stored in preferences is the
// fallback. Its login names the account, or its email when the login is empty.
if(requestCode==2&&resultCode==RESULT_OK&&data!=null){

	User user = (User) data.getSerializableExtra("user");


			if (user != null) {
				password = user.getPassword();
				if(!TextUtils.isEmpty(user.getLogin())){
					email=user.getLogin();
				}
				else email = user.getEmail();
			}

			else {
				user = PreferenceUtils.getUser();
				password = user.getPassword();
				if (!TextUtils.isEmpty(user.getLogin())){
					email=user.getLogin();
				}
				else email = user.getEmail();
			}


	// The session id becomes the auth token that finishAccountSetup returns.
	authToken=user.getSessionId();

	final Account account = new Account(email, "com.yuborexpress.customer");
	saveAccount(password, account);
	finishAccountSetup(email);
}else if(requestCode==14&&resultCode==RESULT_OK){
	openOrder();


} else {
	// Any other result ends the activity, including a cancelled login or registration and a
	// registration that returns no data.
	finish();
}


	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(com.yuborexpress.customer.R.layout.recipient_login);
		viewFinder = new ViewFinder(this);
		// Each tap on the logo counts toward the profile switch in toggleProfileMode.
		viewFinder.findView(com.yuborexpress.customer.R.id.imageView).setOnClickListener(v -> toggleProfileMode(v));
	tapCount = 0;


		Intent intent = getIntent();
		boolean deepLink = intent.getBooleanExtra("is_deep_link_flag", false);
		// Only an intent that carries both the deep-link flag and extras goes on to the recipient
		// check.
		if (deepLink&&intent.getExtras()!=null) {
			Bundle data = intent.getExtras();
			String id = data.getString("id");
			publicOrderId = id;
			String mUri = null;
			try {
				// A malformed URI leaves mUri null, which selects profile 1 below.
				mUri = extractHost(data.getString("deep_link_uri"));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			Log.d("Wing", "DEEP_LINK id:=" + publicOrderId);
			if (!TextUtils.isEmpty(mUri) && mUri.startsWith("wp2.")){
				PreferenceUtils.setProfileNumber(2);
			}
			else {PreferenceUtils.setProfileNumber(1);}
			getValidateRecipient();

			// The referrer preference is cleared after the recipient check has been started.
			PreferenceUtils.setReferrer(getApplication(),null);

		}else {
			finish();
		}


	}







	 private void openOrder() {
			fetchOrder();
	}

	// Mirrors fetchOrder's error messages and hand-off, but opens RecipientLocationActivity
	// instead. Every callback goes through the activity field, so that field must be assigned
	// before the task reports back.
	static class RecipientLocationOrderTask extends OrderByPublicIdTask {
		RecipientActivateActivity activity;

		@Override
		protected void onException(Exception exception) {
			super.onException(exception);
			if (exception instanceof RequestException) {
				RequestException requestException = (RequestException) exception;
				ToastUtils.showInfoSafely(activity, requestException.getMessage());
			} else {
				if (((exception instanceof SocketTimeoutException)) || ((exception instanceof IOException))) {
					ToastUtils.showInfoResource(activity, R.string.no_internet_con);
				} else {
					ToastUtils.showInfoSafely(activity, exception.getMessage());
				}
			}
			activity.finish();
		}

		@Override
		protected void onSuccess(PublicOrder order) {
			super.onSuccess(order);
			order.setPublicId(activity.publicOrderId);
			Intent intent = new Intent(activity, RecipientLocationActivity.class);
			intent.putExtra("isPickup", false);
			intent.putExtra("order", order);
			activity.startActivity(intent);
			activity.finish();
		}

		protected RecipientLocationOrderTask() {
			super(null, null, null);
		}
	}
}

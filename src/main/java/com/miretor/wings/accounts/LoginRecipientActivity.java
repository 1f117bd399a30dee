/*
 * Lets a user sign in to the app's account with a login and password or with a Facebook access
 * token, then hands the account back to the Android account framework and finishes. onCreate reads
 * the username, the Facebook flag and the confirm-credentials flag from the launching intent, and
 * shows either the Facebook button or the login form. Password login runs a background task in
 * handleLogin that authenticates, loads the user and its settings, saves the account and reports
 * through onLoginResult. Facebook login, and results from activities started for a result, also
 * save the account. Every success path ends in finishWithAccount or finishWithPassword, and both
 * read authToken2, so it must be set first.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.Arrays;
import java.net.HttpURLConnection;

import org.json.JSONException;

public class LoginRecipientActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants {

	protected ViewFinder viewFinder;

	/**
	 * facebookId is the Facebook user id the current token must match. authToken2 is set by
	 * whichever login path succeeds and is read when the result is built. username and password
	 * come from the intent or the form.
	 */
	private String facebookId, authToken2, username, password;

	private LinearLayout facebookButtonLayout;
	private Button facebookButton;
	private LinearLayout simpleLoginLayout;
	private AutoCompleteTextView loginField;
	private EditText passwordField;
	private TextView messageText;
	private Button loginButton;
	private Button cancelButton;

	private MaterialDialog progressDialog;
	/**
	 * True when the intent carried no username. In that case onResume may finish at once with a
	 * stored account, and a failed login shows the combined login-or-password message.
	 */
	protected boolean usernameMissing;
	/**
	 * On success, confirmCredentials picks finishWithPassword (true) or finishWithAccount (false).
	 */
	private Boolean confirmCredentials = false, isFacebookAccount = false;

	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;

	private AppEventsLogger appEventsLogger;
	/**
	 * Only EMAIL makes handleLogin read and check the form fields. Every entry point sets it to
	 * EMAIL before calling handleLogin.
	 */
	private AuthType authType = AuthType.EMAIL;

	/**
	 * Kept in a field so the progress dialog's cancel listener can cancel the attempt that is
	 * running.
	 */
	private MyRoboAsyncTask<Boolean> loginTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_recipient_view);

		appEventsLogger = AppEventsLogger.newLogger(this);
		viewFinder = new ViewFinder(this);

		PreferenceUtils.setGcmRegId("");
		PreferenceUtils.setGcmIdSaved(false);

		loginField = (AutoCompleteTextView) viewFinder.findView(R.id.et_login);
		passwordField = (EditText) viewFinder.findView(R.id.et_password);
		TextView forgotTv = (TextView) viewFinder.findView(R.id.tv_forgotP);

		simpleLoginLayout = (LinearLayout) viewFinder.findView(R.id.simpleLogin);
		facebookButtonLayout = (LinearLayout) viewFinder.findView(R.id.facebookButLayout);
		messageText = (TextView) viewFinder.findView(R.id.messageText);
		loginButton = (Button) viewFinder.findView(R.id.btnLogin);
		cancelButton = (Button) viewFinder.findView(R.id.btnCancel);

		initFacebookButton();

		// INVISIBLE keeps the button's space in the layout. Whether the Facebook area is shown at
		// all is set later through facebookButtonLayout.
		facebookButton.setVisibility(View.INVISIBLE);

		loginButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		final Intent intent = getIntent();
		username = intent.getStringExtra("username");
		isFacebookAccount = intent.getBooleanExtra("isFacebookAccount", false);
		if (isFacebookAccount) {
			// Read only for Facebook accounts; otherwise facebookId stays null.
			facebookId = intent.getStringExtra("facebookId");
		}

		usernameMissing = username == null;
		confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

		// Only the password field gets this watcher, so an edit to the login field alone changes
		// the button state only after a later password edit or in onResume.
		TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}
		};

		passwordField.addTextChangedListener(textWatcherAdapter);
		passwordField.setOnKeyListener((v, keyCode, event) -> this.onPasswordKey(v, keyCode, event));
		passwordField.setOnEditorActionListener((v, actionId, event) -> this.onPasswordEditorAction(v, actionId, event));
		forgotTv.setOnClickListener(this);

		loginField.setText(username);

		// The Facebook UI appears only when the account is a Facebook one and the SDK already
		// holds an access token. A Facebook account without a token falls back to the password
		// form.
		if (isFacebookAccount && AccessToken.getCurrentAccessToken() != null) {
			ViewUtils.setGone(facebookButtonLayout, false);
			ViewUtils.setGone(simpleLoginLayout, true);
			ViewUtils.setGone(loginButton, true);
			messageText.setText(getResources().getString(R.string.recipient_facebook_message));
		} else {
			ViewUtils.setGone(facebookButtonLayout, true);
			ViewUtils.setGone(simpleLoginLayout, false);
			ViewUtils.setGone(loginButton, false);
			messageText.setText(getResources().getString(R.string.recipient_local_message));
		}
	}

	private void initFacebookButton() {
		facebookButton = (Button) viewFinder.findView(R.id.btnFb);
		facebookButton.setOnClickListener(this);

		facebookButton.setGravity(Gravity.CENTER);
		facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
		facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
		facebookButton.setCompoundDrawablesWithIntrinsicBounds(2131231022, 0, 0, 0);
		facebookButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
		facebookButton.setPadding(
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

		// The callback manager only sees login results because onActivityResult forwards them to
		// it. Without that forwarding, the callback registered below never fires.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				loginWithFacebook();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
				loginWithFacebook();
			}
		});

		// Only logs the new profile id. Tracking is stopped in onDestroy.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				if (currentProfile != null) {
					Log.i("LoginRecipientActivity", currentProfile.getId());
				}
			}
		};
	}

	/**
	 * Runs when the user cancels the progress dialog. cancel(true) asks the task to stop and may
	 * interrupt its worker.
	 */
	private void cancelLoginTask(DialogInterface dialog) {
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	/**
	 * Submits on the Enter key-down only when both fields are filled, and returns true to consume
	 * the key. Otherwise the key passes on to the field.
	 */
	private boolean onPasswordKey(View v, int keyCode, KeyEvent event) {
		if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)
				&& isFormFilled()) {
			authType = AuthType.EMAIL;
			handleLogin(null);
			return true;
		}
		return false;
	}

	private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_DONE) && isFormFilled()) {
			authType = AuthType.EMAIL;
			handleLogin(null);
			return true;
		}
		return false;
	}

	private boolean isFormFilled() {
		return !TextUtils.isEmpty(loginField.getText()) && !TextUtils.isEmpty(passwordField.getText());
	}

	private void updateLoginButton() {
		final boolean enabled = isFormFilled();

		loginButton.setEnabled(enabled);
	}

	/**
	 * Used when credentials are being confirmed. It stores the entered password on the account
	 * named by username, then returns the boolean result and the token.
	 */
	protected void finishWithPassword(boolean result) {
		final Account account = new Account(username, "com.yuborexpress.customer");
		accountManager.setPassword(account, password);
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
		intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken2);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The result carries the account name, the fixed account type and authToken2.
	 * setAccountAuthenticatorResult hands the same bundle to the framework caller.
	 */
	protected void finishWithAccount(String username) {
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.yuborexpress.customer");
		intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken2);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A failed login only shows a toast and keeps the screen open for another try.
	 */
	public void onLoginResult(boolean result) {
		if (result) {
			if (!confirmCredentials) {
				finishWithAccount(username);
			} else {
				finishWithPassword(true);
			}
		} else {
			if (usernameMissing) {
				ToastUtils.showInfoResource(this, R.string.invalid_login_or_password);
			} else {
				ToastUtils.showInfoResource(this, R.string.invalid_password);
			}
		}
	}

	/**
	 * In EMAIL mode the fields are read here. A password shorter than four characters, such as
	 * "abc", stops the attempt before any dialog or request. In other modes, username and password
	 * keep their earlier values.
	 */
	public void handleLogin(View view) {
		if (authType == AuthType.EMAIL) {

			username = loginField.getText().toString();
			final String pass = passwordField.getText().toString();
			if (pass.length() < 4) {
				ToastUtils.showInfoResource(this, R.string.min_pwd_length);
				return;
			}
			password = pass;

		}

		// The dialog is built once and reused: later attempts only show it again if it is hidden.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(this).content(R.string.login_activity_authenticating).progress(true, 0).progressIndeterminateStyle(false).cancelable(true)
					.cancelListener(dialog -> cancelLoginTask(dialog)).show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}


		loginTask = new MyRoboAsyncTask<Boolean>(this) {

			@Override
			protected void onException(Exception e) {
				progressDialog.dismiss();

				if (e instanceof CustomerNotFoundException) {
					ToastUtils.showInfoResource(LoginRecipientActivity.this, R.string.invalid_login_or_password);
				} else if (e instanceof RequestException) {
					final RequestException re = (RequestException) e;
					if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
						ToastUtils.showInfoResource(LoginRecipientActivity.this, R.string.invalid_login_or_password);
					} else {
						ToastUtils.showInfoSafely(LoginRecipientActivity.this, re.getMessage());
					}
				} else if (e instanceof IOException) {
					ToastUtils.showInfoResource(LoginRecipientActivity.this, R.string.no_internet_con);
				} else {
					Log.d("LoginRecipientActivity", "Exception requesting authenticated user", e);
					if (AccountUtils.isAuthFailure(e)) {
						onLoginResult(false);
					} else {
						ToastUtils.showInfoResourceUnsafe(LoginRecipientActivity.this, e, R.string.connection_failed);
					}
				}
			}

			@Override
			public Boolean call() throws CustomerNotFoundException, IOException, JSONException {

				authToken2 = userService.authenticate(username, password);

				// A null token becomes a false result, which onLoginResult turns into an
				// invalid-credentials toast.
				if (authToken2 == null) {
					return false;
				}

				User u = userService.getUserAccount(authToken2);

				// Settings are fetched twice. A failure in this first fetch propagates to
				// onException, while a failure in the second fetch below is only printed, and
				// login still succeeds.
				u.setSettingsItem(userService.getMarketplaceSettings(authToken2));
				PreferenceUtils.setUser(u);

				try {
					PreferenceUtils.setUserSettings(userService.getMarketplaceSettings(authToken2));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The account is saved only after the user and the token are known, so a failed
				// attempt leaves no account behind.
				final Account account = new Account(username, "com.yuborexpress.customer");
				saveAccount(password, account);

				appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
				return true;

			}

			@Override
			public void onSuccess(Boolean t) {
				progressDialog.dismiss();
				onLoginResult(t);
			}
		};
		loginTask.execute();
	}

	/**
	 * Does nothing without a current access token. Login proceeds only when the token's user id
	 * equals the expected facebookId; otherwise an error naming username is shown.
	 */
	private void loginWithFacebook() {
		if (AccessToken.getCurrentAccessToken() != null) {
			if (facebookId.equals(AccessToken.getCurrentAccessToken().getUserId())) {
				final FacebookLoginTask facebookLoginTask = new FacebookLoginTask(LoginRecipientActivity.this, userService,
						AccessToken.getCurrentAccessToken().getToken()) {
					@Override
					protected void onException(Exception e) {
						super.onException(e);

						ToastUtils.showInfoSafely(LoginRecipientActivity.this,
								String.format(getResources().getString(R.string.facebook_error_message), username));
					}

					@Override
					protected void onSuccess(User user) {
						super.onSuccess(user);

						final String accessToken = AccessToken.getCurrentAccessToken().getToken();
						final String loginUsername = user.getLogin();

						// A user with an empty password gets the access token as its password
						// before being stored.
						if (TextUtils.isEmpty(user.getPassword())) {
							user.setPassword(AccessToken.getCurrentAccessToken().getToken());
						}

						// success
						PreferenceUtils.setUser(user);
						// Must be set before finishWithAccount, which puts authToken2 into the
						// result. The access token is stored as the account password.
						authToken2 = user.getSessionId();

						final Account account = new Account(loginUsername, "com.yuborexpress.customer");
						saveAccount(accessToken, account);
						finishWithAccount(loginUsername);
					}
				};

				facebookLoginTask.startWithProgress();

			} else {
				ToastUtils.showInfoSafely(this, String.format(getResources().getString(R.string.facebook_error_message), username));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		callbackManager.onActivityResult(requestCode, resultCode, data);

		ApiUtils.hideKeyboard(loginField);

		if (((requestCode == 3) || (requestCode == 2) || (requestCode == 4)) && (resultCode == RESULT_OK)
				&& (data != null)) {

			final User user;
			final String accountUsername, accountPassword;


			if (data.getSerializableExtra("user") != null) {
				user = (User) data.getSerializableExtra("user");

				accountPassword = user.getPassword();
				accountUsername = !TextUtils.isEmpty(user.getLogin()) ? user.getLogin() : user.getEmail();
			} else {
				user = PreferenceUtils.getUser();

				accountPassword = user.getPassword();
				accountUsername = !TextUtils.isEmpty(user.getLogin()) ? user.getLogin() : user.getEmail();
			}

			authToken2 = user.getSessionId();
			String pass = !TextUtils.isEmpty(accountPassword) ? accountPassword : authToken2;

			final Account account = new Account(accountUsername, "com.yuborexpress.customer");

			saveAccount(pass, account);
			finishWithAccount(accountUsername);
		}
	}

	@Override
	public void onClick(View v) {
		ApiUtils.hideKeyboard(v);

		Intent intent;

		switch (v.getId()) {
			case R.id.btnLogin:
				authType = AuthType.EMAIL;
				handleLogin(v);
				break;

			case R.id.btnFb:
				// A token that already has the email permission logs in directly. Otherwise a
				// permission request starts, and its outcome returns through onActivityResult to
				// the registered callback.
				if ((AccessToken.getCurrentAccessToken() != null) && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
					loginWithFacebook();
				} else {
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
				}
				break;

			case R.id.btnCancel:
				finish();
				break;

			case R.id.tv_forgotP:
				intent = new Intent(this, RecoverPasswordActivity.class);
				// Request code 3 is one of the codes onActivityResult handles, so a successful
				// recovery signs the user in.
				startActivityForResult(intent, 3);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		profileTracker.stopTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication());

		// With no username given, an existing account that has a name and a stored password
		// finishes the screen at once, without showing the form.
		if (usernameMissing) {
			final Account account = AccountUtils.findAccount(this);

			if ((account != null) && !TextUtils.isEmpty(account.name)) {
				final String password = AccountManager.get(this).getPassword(account);

				if (!TextUtils.isEmpty(password)) {
					finishWithAccount(account.name);
				}
			}
		} else {
			updateLoginButton();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// VIEW intents get the BROWSABLE category before launch; other intents pass through
		// unchanged.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		}
		super.startActivity(intent);
	}

}

/*
 * Signs a customer in with a login and password form or through Facebook, then hands the resulting
 * account back to the Android account framework. A password login runs handleLogin, whose task
 * authenticates, loads the user and stores the account before handleLoginResult finishes the
 * screen. Facebook login first tries to sign in with the current token; if that fails, the token
 * is validated, the email is fetched from the Graph API and a registration screen is opened. The
 * registration, recovery and Facebook registration screens report back through onActivityResult,
 * which saves the returned user as an account and finishes. The shared username, password and
 * authToken fields carry credentials from the step that sets them to the finish methods that
 * return them.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {

    int retryCount = 0;
    private String username;
    private String password;
    /**
     * True when the starting intent carried no username. Set in onCreate; it picks the auto-finish
     * path in onResume and the failure message in handleLoginResult.
     */
    protected boolean isNewAccount = false;
    /**
     * When true, a successful password login returns through finishConfirmCredentials instead of
     * finishWithAccount.
     */
    private Boolean confirmCredentials = false;

    /**
     * Built on the first login attempt and reused on later ones; cancelling it cancels loginTask.
     */
    private MaterialDialog progressDialog;
    /**
     * Most recent password login task, kept so that onProgressCancelled can cancel it.
     */
    private MyRoboAsyncTask<Boolean> loginTask;

    private View logoView;
    /**
     * Counts logo taps; reset to zero in onCreate and after each profile switch.
     */
    private int tapCount;

    private LinearLayout secondPanel;

    private EditText loginField;
    private EditText passwordField;
    private Button loginButton;
    private TextView registerView;

    /**
     * 0 while the password is masked and 1 while it is shown in plain text; toggled by taps on the
     * field's end icon.
     */
    int passwordVisibility = 0;

    /**
     * Set to EMAIL before every password submit; handleLogin only reads credentials from the
     * fields for EMAIL.
     */
    private AuthType authType = AuthType.EMAIL;
    /**
     * The same manager must be registered with LoginManager in onCreate and fed every activity
     * result, otherwise the Facebook callback never fires.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    protected ViewFinder viewFinder;
    private String authTokenType;

    /**
     * Sets the AccountAuthenticatorResult which is sent back to the caller
     * after the credentials have been confirmed.
     *
     * @param result the confirmCredentials result.
     */
    protected void finishConfirmCredentials(boolean result) {
        // Stores the password typed in this session on the account named by username, so the
        // account framework holds the confirmed credential.
        final Account account = new Account(username, "com.yuborexpress.customer");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        // The session timeout extra is the current time in milliseconds as a string, marking when
        // this session started.
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        // The authenticator result and the activity result carry the same extras, so callers
        // through AccountManager and through startActivityForResult see the same data.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the given name, the app's account type and the current authToken to the caller and
     * closes the screen; the parameter shadows the loginField view field and is only a name.
     */
    protected void finishWithAccount(String loginField) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, loginField);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.yuborexpress.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the Facebook callback manager first, so a Facebook login
        // result reaches the callback registered in onCreate whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        ApiUtils.hideKeyboard(loginField);
        User user = null;
        // Codes 2 and 3 are the ones this class uses to start the registration, Facebook
        // registration and password recovery screens; 4 is handled the same way.
        if (requestCode == 3 || requestCode == 2 || requestCode == 4) {
            if (resultCode == RESULT_OK && intent != null) {
                user = (User) intent.getSerializableExtra("user");
                String pwd = "";
                String login = "";
                // A user in the extras wins; without one, the user saved in preferences is used
                // instead.
                if (user != null) {
                    pwd = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        login = user.getLogin();
                    } else {
                        login = user.getEmail();
                    }
                } else {
                    user = PreferenceUtils.getUser();
                    pwd = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        login = user.getLogin();
                    } else {
                        login = user.getEmail();
                    }
                }
                authToken = user.getSessionId();
                // With no password, the session id doubles as the stored account password.
                if (TextUtils.isEmpty(pwd)) {
                    pwd = authToken;
                }
                // Without any name no account can be created, so the screen stays open.
                if (TextUtils.isEmpty(login)) {
                    return;
                }
                saveAccount(pwd, new Account(login, "com.yuborexpress.customer"));
                finishWithAccount(login);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.login_v2);
        viewFinder = new ViewFinder(LoginActivity.this);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        logoView = viewFinder.findView(R.id.imageView);
        secondPanel = (LinearLayout) viewFinder.findView(R.id.llSecond);
        loginField = (EditText) viewFinder.findView(R.id.et_login);
        passwordField = (EditText) viewFinder.findView(R.id.et_password);
        final TextView forgotP = (TextView) viewFinder.findView(R.id.tv_forgotP);
        loginButton = (Button) viewFinder.findView(R.id.btLogin);
        loginButton.setEnabled(true);
        loginButton.setOnClickListener(this);
        registerView = (TextView) viewFinder.findView(R.id.tvRegister);
        registerView.setOnClickListener(this);
        // Slides the logo and the form panel to their resting position.
        animateViewsIn();
        String text = getString(R.string.sign_up);
        registerView.setText(text);
        String underline = "<u>" + text + "</u>";
        // The plain text set just before is replaced by the underlined HTML version.
        registerView.setText(Html.fromHtml(underline));
        registerView.setPaintFlags(registerView.getPaintFlags() | 8);
        final Intent intent = getIntent();
        username = intent.getStringExtra("username");
        authTokenType = intent.getStringExtra("authtokenType");
        // A missing username means the caller is adding an account rather than re-authenticating
        // an existing one.
        isNewAccount = (username == null);
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

        // Both fields share one watcher, so any edit to either re-runs onCredentialsChanged.
        TextWatcherAdapter mTextWatcher = new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                onCredentialsChanged();
            }
        };
        loginField.addTextChangedListener(mTextWatcher);
        passwordField.addTextChangedListener(mTextWatcher);

        // The Enter key and the IME Done action both submit, but only when both fields hold text.
        passwordField.setOnKeyListener((v, keyCode, event) -> {
            return onPasswordKey(v, keyCode, event);
        });
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            return onPasswordEditorAction(v, actionId, event);
        });
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the end drawable. A release whose x lies
                    // within that icon's width of the field's right edge counts as a tap on the
                    // eye icon.
                    if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                        if (passwordVisibility == 0) {
                            // Swaps to the hide icon and drops the transformation, which shows the
                            // password in plain text.
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, R.drawable.ic_password_hide, 0);
                            passwordField.setTransformationMethod(null);
                            passwordVisibility = 1;
                        } else {
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, R.drawable.ic_password_show, 0);
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());
                            passwordVisibility = 0;
                        }
                        // Consuming the tap keeps it from also reaching the field's own touch
                        // handling.
                        return true;
                    }
                }
                return false;
            }
        });
        forgotP.setOnClickListener(this);
        ApiUtils.hideKeyboard(loginField);
        tapCount = 0;
        logoView.setOnClickListener(v -> onLogoTapped(v));
        // A successful Facebook login continues with loginWithFacebookSession; a cancel is ignored
        // and an error shows a toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loginWithFacebookSession();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.showInfoResource(LoginActivity.this, R.string.error_facebook_sign_up);
            }
        });
    }


    // More than ten taps on the logo cycle the API profile: live, QA, staging.
    private void onLogoTapped(final View v) {
        // The switch fires on the eleventh tap: taps 1 to 10 only count, and tap 11 resets the
        // count to 0 and moves to the next profile.
        tapCount = tapCount + 1;
        if (tapCount > 10) {
            tapCount = 0;
            Integer pn = PreferenceUtils.getProfileNumber();
            // Profiles 1 and 2 advance by one and 3 wraps to 1. Any other stored value is left as
            // is, so no case below matches and nothing is saved or shown.
            if (pn == 1 || pn == 2) {
                pn = pn + 1;
            } else if (pn == 3) {
                pn = 1;
            }
            switch (pn) {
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
            // The provider is replaced even when the profile did not change. It reads the profile
            // from preferences on every call, so later requests follow the newly saved profile.
            UrlProvider.setUrlProviderInstance(() -> {
                return getBaseUrl();
            });
        }
    }

    private String getBaseSafeArrivalUrl() {
        String url;
        // Profiles 2 and 3 map to their own hosts; 1 and any other number fall through to the
        // production host.
        switch (PreferenceUtils.getProfileNumber()) {
            case 2:
                url = "https://qaapi.delivery-platform.example";
                break;
            case 3:
                url = "https://stagingapi.delivery-platform.example";
                break;
            case 1:
            default:
                url = "https://prodapi.parcel-partner.example";

        }
        return url;
    }

    private String getBaseShipoxUrl() {
        String url;
        switch (PreferenceUtils.getProfileNumber()) {
            case 2:
                url = "https://qaapi.delivery-platform.example";
                break;
            case 3:
                url = "https://stagingapi.delivery-platform.example";
                break;
            case 1:
            default:
                url = "https://prodapi.delivery-platform.example";

        }
        return url;
    }

    /**
     * Resolves the base URL through getBaseShipoxUrl for the current profile.
     */
    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // When adding an account and one already exists with a stored password, the screen
        // finishes at once with that account instead of asking again.
        if (isNewAccount) {
            final Account a = AccountUtils.findAccount(this);
            if (a != null && !TextUtils.isEmpty(a.name)) {
                final String pwd = AccountManager.get(this).getPassword(a);
                if (!TextUtils.isEmpty(pwd)) {
                    finishWithAccount(a.name);
                }
            }
        } else {
            onCredentialsChanged();
        }
    }

    // Handles clicks on the login, Facebook, register and forgot-password views.
    @Override
    public void onClick(View v) {
        // Hides the keyboard first so that it does not cover the next screen or dialog.
        ApiUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btLogin:
                authType = AuthType.EMAIL;
                handleLogin(v);
                break;
            case R.id.btnFb:
                // An existing token is reused only if it was granted the email permission. A token
                // without it is logged out, and a fresh login asking for email starts; its result
                // returns through onActivityResult.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    loginWithFacebookSession();
                } else {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
                }
                break;
            case R.id.tvRegister:
                openRegistration();
                break;
            case R.id.tv_forgotP:
                Bundle bnd = new Bundle();
                bnd.putString("forgot_password", "recovery");
                bnd.putString("event", "Click");
                bnd.putString("next_step", String.valueOf(RecoverPasswordActivity.class));
                Intent recoverI = new Intent(LoginActivity.this, RecoverPasswordActivity.class);
                // Request code 3 routes the recovery result into onActivityResult.
                startActivityForResult(recoverI, 3);
                break;
        }
    }

    private void openRegistration() {
        ApiUtils.hideKeyboard(loginField);
        Bundle bndl = new Bundle();
        bndl.putString("sign_up_intent", "registration");
        bndl.putString("event", "Click");
        bndl.putString("next_step", String.valueOf(RegistrationActivity.class));
        Intent serReg = new Intent(LoginActivity.this, RegistrationActivity.class);
        // Request code 2 routes the registration result into onActivityResult, which saves and
        // returns the new account.
        startActivityForResult(serReg, 2);
    }

    private void loginWithFacebookSession() {
        // Runs only with a current Facebook token; without one the call does nothing.
        if (AccessToken.getCurrentAccessToken() != null) {
            new FacebookLoginTask(LoginActivity.this, userService, AccessToken.getCurrentAccessToken().getToken()) {

                @Override
                protected void onException(Exception e) {
                    // If signing in with the token fails, the token is validated instead, which
                    // leads to the Facebook registration flow.
                    super.onException(e);
                    ApiUtils.hideKeyboard(loginField);
                    loginWithFacebookToken(AccessToken.getCurrentAccessToken());
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    // The Facebook token serves as the stored account password, and also as the
                    // user's password when the server returned none.
                    String pwd = token.getToken();
                    String name = user.getLogin();
                    if (TextUtils.isEmpty(user.getPassword())) {
                        user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                    }
                    PreferenceUtils.setUser(user);
                    authToken = user.getSessionId();
                    final Account account = new Account(name, "com.yuborexpress.customer");
                    saveAccount(pwd, account);
                    final Bundle bundle = new Bundle();
                    bundle.putString("login_facebook", name);
                    bundle.putString("event", "Click");
                    finishWithAccount(name);
                }
            }.startWithProgress();
        }
    }

    private void loginWithFacebookToken(final AccessToken token) {
        // Validates the token through publicService. On a RequestException it also logs out of
        // Facebook, so the next attempt starts a fresh login.
        new FacebookValidateTask(LoginActivity.this, publicService, token.getToken()) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    LoginManager.getInstance().logOut();
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoSafely(LoginActivity.this, requestException.getMessage());
                } else {
                    ToastUtils.showInfoSafely(LoginActivity.this, getResourceString(R.string.error_facebook_sign_up));
                }

            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // Only a non-null user continues to the email lookup.
                if (user != null) {
                    fetchFacebookEmail(token, user);
                }
            }
        }.executeWithProgress();
    }

    private void fetchFacebookEmail(final AccessToken accessToken, final User user) {
        // Asks the Graph API for the current user with only the email field. The request runs
        // asynchronously, and its callback continues in onFacebookEmailResult.
        final GraphRequest request = GraphRequest.newMeRequest(accessToken, (em, response) -> {
            onFacebookEmailResult(user, accessToken, em, response);
        });
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onFacebookEmailResult(final User user, final AccessToken accessToken, JSONObject em, GraphResponse response) {
        // The email is copied only when the response has one; registration still opens without it.
        if (user != null && em != null) {
            if (em.has("email")) {
                user.setEmail(em.optString("email"));
            }
        }
        if (user != null) {
            // Attaches the Facebook token and user id for the registration screen; request code 2
            // brings its result back to onActivityResult.
            user.setFacebookAccessToken(accessToken.getToken());
            user.setFacebookId(accessToken.getUserId());
            Intent facebookRegisterIntent = new Intent(LoginActivity.this, FacebookRegistrationActivity.class);
            facebookRegisterIntent.putExtra("user", user);

            Bundle bnd = new Bundle();
            bnd.putString("sign_up_facebook", "registration");
            bnd.putString("event", "Click");
            bnd.putString("next_step", String.valueOf(FacebookRegistrationActivity.class));
            startActivityForResult(facebookRegisterIntent, 2);
        }
    }

    private void onProgressCancelled(final DialogInterface dialog) {
        if (loginTask != null) {
            // Passing true lets the running task be interrupted rather than only having its result
            // dropped.
            loginTask.cancel(true);
        }
    }

    private void onCredentialsChanged() {
    }

    private boolean onPasswordKey(final View v, final int keyCode,
                                  final KeyEvent event) {
        // Only the key-down of Enter counts, so a single press does not submit twice, once on down
        // and once on up.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (canSubmitCredentials()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
        }
        // Returning false leaves every other key to the field's normal handling.
        return false;
    }

    private boolean onPasswordEditorAction(final TextView v,
                                           final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (canSubmitCredentials()) {
                authType = AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
        }
        return false;
    }

    private boolean canSubmitCredentials() {
        // Uses the same emptiness checks as the start of handleLogin, so keyboard submits with an
        // empty field are ignored instead of showing field errors.
        return !TextUtils.isEmpty(loginField.getText())
                && !TextUtils.isEmpty(passwordField.getText());
    }

    public void handleLogin(final View view) {
        // An empty field gets an inline error and stops the login before any dialog or task is
        // created; the login field is checked first.
        if (TextUtils.isEmpty(loginField.getText().toString())) {
            loginField.setError(getString(R.string.enter_email));
            return;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.invalid_password));
            return;
        }
        switch (authType) {
            case EMAIL:
                username = loginField.getText().toString();
                CharSequence pass = passwordField.getText().toString();
                // Passwords shorter than four characters are rejected locally: "abc" (3) shows a
                // toast, while "abcd" (4) proceeds.
                if (pass.length() < 4) {
                    ToastUtils.showInfoResource(this,
                            R.string.min_pwd_length);
                    return;
                }
                password = pass.toString();
                break;
        }
        // The dialog is built once and shown again on later attempts if it was dismissed.
        if (progressDialog == null) {

            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.login_activity_authenticating)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .positiveColor(getResources().getColor(R.color.new_text_color))
                    .negativeColor(getResources().getColor(R.color.new_text_color))
                    .cancelable(true)
                    .cancelListener(this::onProgressCancelled)
                    .show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }


            loginTask = new MyRoboAsyncTask<Boolean>(this) {

                @Override
                protected void onException(Exception e) {
                    progressDialog.dismiss();
                    // The exception types are tested in this order, so a CustomerNotFoundException
                    // is reported as a wrong login even if it is also one of the later types.
                    if (e instanceof CustomerNotFoundException) {
                        ToastUtils
                                .showInfoResource(
                                        LoginActivity.this,
                                        R.string.invalid_login_or_password);
                    } else if (e instanceof RequestException) {
                        RequestException re = (RequestException) e;
                        // HTTP 401 means wrong credentials; any other status shows the server's
                        // message.
                        if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ToastUtils
                                    .showInfoResource(
                                            LoginActivity.this,
                                            R.string.invalid_login_or_password);
                        } else {
                            ToastUtils.showInfoSafely(LoginActivity.this,
                                    re.getMessage());
                        }
                    } else if (e instanceof IOException) {
                        ToastUtils
                                .showInfoResource(
                                        LoginActivity.this,
                                        R.string.no_internet_con);
                    } else {
                        Log.d("Wing",
                                "Exception requesting authenticated user", e);
                        // Any remaining exception that AccountUtils classes as an auth failure
                        // gets the normal failed-login message.
                        if (AccountUtils.isAuthFailure(e)) {
                            handleLoginResult(false);
                        } else {
                            ToastUtils.showInfoResource(LoginActivity.this,
                                    R.string.marketplace_wrong_user);
                        }
                    }
                }

                @Override
                public Boolean call() throws CustomerNotFoundException, IOException, JSONException {
                    // A null token means authentication failed without an exception, and the task
                    // returns false.
                    authToken = userService.authenticate(username, password);

                    if (authToken == null) {
                        return (false);
                    }

                    final User user = userService.getUserAccount(authToken);
                    if ((user != null)) {
                        // The user and the session id are stored before the optional settings, so
                        // the login still counts if those calls fail.
                        PreferenceUtils.setUser(user);
                        PreferenceUtils.setSessionId(authToken);
                        // A failure loading the marketplace settings or the map provider is only
                        // logged and does not fail the login.
                        try {
                            PreferenceUtils.setUserSettings(userService
                                    .getMarketplaceSettings(authToken));
                            PreferenceUtils.setMapProvider(userService
                                    .getMapProvider(authToken));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        final Account account = new Account(username, "com.yuborexpress.customer");
                        // The account is saved only after the user account has loaded.
                        saveAccount(password, account);
                        Bundle lgin = new Bundle();
                        lgin.putString("login", username);
                        lgin.putString("event", "Click");
                        return true;
                    } else {
                        // A token with no user account also counts as a failed login.
                        return false;
                    }
                }

                @Override
                public void onSuccess(final Boolean result) {
                    // Dismissed for both true and false results; a false result then reaches the
                    // failure message in handleLoginResult.
                    progressDialog.dismiss();
                    try {
                        // The password is stored in encrypted form before the result is handled;
                        // an encryption failure is only logged and does not stop the login.
                        String enPwd = TripleDES.encrypt(password, "PASSWORD");
                        PreferenceUtils.setPwd(enPwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handleLoginResult(result);
                }
            };
            // The progress dialog stays open until onSuccess or onException dismisses it.
            loginTask.execute();

    }


    public void handleLoginResult(boolean result) {
        // On success, a confirmation request gets a boolean result and any other caller gets the
        // account. On failure, the message says invalid login for a new account and invalid
        // password when re-authenticating a known one.
        if (result) {
            if (!confirmCredentials) {
                finishWithAccount(username);
            } else {
                finishConfirmCredentials(true);
            }
        } else {
            if (isNewAccount) {
                ToastUtils.showInfoResource(this, R.string.invalid_login_or_password);
            } else {
                ToastUtils.showInfoResource(this, R.string.invalid_password);
            }
        }
    }

    // VIEW intents are marked as browsable before they are started.
    @Override
    public void startActivity(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow hides the keyboard and closes without returning an account.
            case android.R.id.home:
                hideSoftKeyboard();
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void animateViewsIn() {
        // Only end values are given, so each animator starts from the view's current translationY
        // and slides it to 0 over 800 ms.
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(logoView, "translationY", 0F);
        animator1.setDuration(800);
        animator1.start();
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondPanel, "translationY", 0F);
        animator2.setDuration(800);
        animator2.start();
    }

}

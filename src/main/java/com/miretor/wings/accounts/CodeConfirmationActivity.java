/*
 * Lets the user confirm a verification code for the User passed in the launching Intent's "user"
 * extra, then hands that user back as the activity result. onCreate binds the views, wires the
 * key, editor-action and text listeners, registers with EventBus and at once calls
 * sendVerificationCode(false). The Enter key, the keyboard's Done action and a Message event
 * holding six digits all lead to handleRegistration, which keeps at most one registrationTask and
 * lets onFinally clear it. A true check marks the user verified and finishes with RESULT_OK, while
 * a false one enables the resend button. Both background calls share the one progressDialog field,
 * which showProgress replaces each time.
 */
package com.miretor.wings.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.Message;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Activity which lets the user confirm the verification code sent to their phone.
 */
public class CodeConfirmationActivity extends DialogFragmentActivity {

    /**
     * Keep track of the registration task to ensure we can cancel it if requested.
     */

    private SafeAsyncTask<Boolean> registrationTask;

    /**
     * Copied from codeText on the main thread in handleRegistration and read by the background
     * call(), so the server gets the code as it was when the attempt started.
     */
    private String enteredCode;

    @BindView(R.id.et_code)
    TextInputEditText codeText;
    @BindView(R.id.btn_register)
    Button registerButton;

    @BindView(R.id.textView)
    protected TextView textView;
    @BindView(R.id.btnResend)
    Button btnResend;
    @BindView(R.id.btnSkip)
    Button btnSkip;
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    private MaterialDialog progressDialog;

    private TextWatcher codeWatcher = createCodeWatcher();

    /**
     * Read from the "user" extra in onCreate. Its session id goes with both server calls, and the
     * same object is returned in the result Intent.
     */
    private User user;

    /**
     * callback for soft keyboard's key
     */
    private boolean onCodeKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events count, so one Enter press starts at most one attempt rather than
        // one for the down and one for the up.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Enter submits only while the button is enabled, meaning the field is not empty.
        // Returning false otherwise leaves the key to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (registerButton.isEnabled()) {
                    handleRegistration(registerButton);
                    return true;
                }
        }

        return false;
    }

    /**
     * action from soft keyboard
     */
    private boolean onCodeEditorAction(TextView v, int action, KeyEvent event) {
        switch (action) {
            case EditorInfo.IME_ACTION_DONE:
                if (registerButton.isEnabled()) {
                    handleRegistration(registerButton);
                    return true;
                }
        }
        return false;
    }

    /**
     * Cancelling the dialog cancels only registrationTask. The send task is not kept in a field,
     * so cancelling during a send just closes the dialog.
     */
    private void onProgressCancel(DialogInterface dialog) {
        if (registrationTask != null) {
            registrationTask.cancel(true);
        }
    }

    /**
     * Hides the keyboard, shows progress and asks userService on a background task whether the
     * user's session id is valid. forResend only picks the success text: true gives success_resend
     * and false gives success_send, while a false result gives the generic error.
     */
    private void sendVerificationCode(final boolean forResend) {
        ApiUtils.hideKeyboard(codeText);

        showProgress();

        new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(Exception ex) {
                // A RequestException shows its own message. Any IOException,
                // SocketTimeoutException included since it is a subclass, shows the no-connection
                // text, and anything else shows the generic error.
                if (ex instanceof RequestException) {
                    RequestException exception = (RequestException) ex;
                    ToastUtils.showInfoMessage(CodeConfirmationActivity.this, exception.getMessage());
                } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.error);
                }

            }

            @Override
            public void onSuccess(Boolean authToken) {
                if (authToken) {
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, forResend ? R.string.success_resend: R.string.success_send);
                }else{
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.error);
                }
            }
            @Override
            protected void onFinally() {
                dismissProgress();
            }

            @Override
            public Boolean call() throws IOException {
                return userService.isSessionValid(user.getSessionId());
            }
        }.execute();
    }

    private void updateRegisterButton() {
        boolean enabled = hasText(codeText);
        registerButton.setEnabled(enabled);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Serves both a verified code and the skip button. On skip nothing touches the user's verified
     * flag, so the user comes back with the flag as it arrived.
     */
    public void returnUserResult() {
        Intent result = new Intent();
        result.putExtra("user", user);
        setResult(RESULT_OK, result);
        finish();

    }


    /**
     * Each call dismisses any dialog still shown, then builds a new dialog and replaces
     * progressDialog, so dismissProgress acts on the most recent one.
     */
    protected void showProgress() {
        dismissProgress();
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.message_activating)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .cancelListener(dialog -> onProgressCancel(dialog))
                .show();
    }

    /**
     * Has the public void (View) shape that a layout onClick attribute needs. It repeats the send
     * with the resend success text.
     */
    public void resendVerificationCode(View view) {
        sendVerificationCode(true);
    }

    /**
     * Handle registration event.
     */
    public void handleRegistration(final View view) {

        // already processing a registrationTask
        if (registrationTask != null) {
            return;
        }
        enteredCode = codeText.getText().toString();

        showProgress();

        ApiUtils.hideKeyboard(codeText);

        // Start authenticating...
        registrationTask = new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(Exception ex) {

                // Network failures give the no-connection toast. Every other exception, a
                // RequestException too, is reported as a bad code.
                if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }

            }

            @Override
            protected void onFinally() {
                dismissProgress();
                // Clearing the field after either outcome lets the next handleRegistration start a
                // new attempt. Until then, further taps, keys or message events are dropped by the
                // check above.
                registrationTask = null;
            }

            @Override
            public void onSuccess(Boolean authToken) {
                if (authToken
                ) {
                    // A true result stores the verified flag both in preferences and on the user
                    // object, so the returned user carries it. The screen then finishes with
                    // RESULT_OK.
                    ToastUtils.showInfoMessage(CodeConfirmationActivity.this, getResources().getString(R.string.success_verified));
                    PreferenceUtils.setVerified(true);
                    user.setVerified(true);
                    returnUserResult();
                } else {
                    // Resend, disabled in onCreate, becomes usable only after a check comes back
                    // false.
                    ViewUtils.setViewEnabled(btnResend, true);
                    ToastUtils.showInfoResource(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            public Boolean call() throws IOException, JSONException {
                return userService.checkVerificationCode(enteredCode, user.getSessionId());
            }
        };
        registrationTask.execute();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_confirmation);
        // The layout may extend under the system bars and the status bar is made translucent. The
        // toolbar is therefore padded at the top by getStatusBarHeight() so its content sits below
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        getSupportActionBar().setTitle(R.string.phone_number_verification);
        if (getIntent() != null && getIntent().getExtras() != null) {
            user = (User) getIntent().getExtras().getSerializable("user");
        }
        // Paired with unregister in onDestroy. While registered, Message posts reach
        // onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewUtils.setViewEnabled(btnResend, false);
        String phone = "your mobile number";

        // The phone replaces the placeholder only if it has at least four characters, so "123"
        // keeps "your mobile number".
        if (user.getPhone() != null && user.getPhone().toString().length() >= 4) {
            phone = user.getPhone();
        }
        textView.setText(getString(R.string.enter_verification, phone));

        codeText.setOnKeyListener((v, keyCode, event) -> onCodeKey(v, keyCode, event));
        codeText.setOnEditorActionListener((v, actionId, event) -> onCodeEditorAction(v, actionId, event));
        codeText.addTextChangedListener(codeWatcher);
        btnSkip.setOnClickListener(v -> onSkipClicked(v));
        sendVerificationCode(false);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {

        String finalText = event.getMessage();
        // Takes the 6 characters after the text before the first digit run. "Your code is 123456
        // ok" splits into ["Your code is ", " ok"], and substring(13, 19) gives "123456". A
        // message ending in its digits splits into one part, because trailing empty strings are
        // dropped, so nothing is filled. "Ref 12 code 345678 x" yields "12 cod", which isDigits
        // rejects.
        if (!TextUtils.isEmpty(finalText) && finalText.length() > 6) {
            String[] splitArray = finalText.split("\\d{1,6}");
            if (splitArray.length > 1 && splitArray[0].length() + 6 <= finalText.length()) {
                String valueCode = finalText.substring(splitArray[0].length(), splitArray[0].length() + 6);
                if (NumberUtils.isDigits(valueCode)) {
                    codeText.setText(valueCode);
                    // onMessageEvent already runs on the main thread, so runOnUiThread runs
                    // autoRegister at once. autoRegister goes through handleRegistration, which
                    // submits without checking the button.
                    runOnUiThread(() -> {
                        autoRegister();
                    });

                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up reports RESULT_CANCELED with no data, whereas skip returns the user with
            // RESULT_OK.
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateRegisterButton();
    }

    private void onSkipClicked(View v) {
        returnUserResult();
    }

    private void autoRegister() {
        handleRegistration(codeText);
    }

    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }


    private TextWatcher createCodeWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable editable) {
                updateRegisterButton();
            }
        };
    }
}

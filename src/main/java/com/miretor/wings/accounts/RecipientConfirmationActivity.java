/*
 * Runs the phone-number confirmation screen for a User passed in the "user" extra. On creation it
 * fires one background sendCode call and shows the phone number in the prompt. It then waits for a
 * code typed by hand or taken from an incoming Message event. Typing updates the register button
 * through the text watcher, and Enter, IME Done, the button or an SMS all lead into
 * handleRegistration, which allows only one verification task at a time through registerTask. A
 * confirmed code marks the user and preferences verified and returns the user with RESULT_OK; skip
 * returns the user unchanged, and the up arrow cancels.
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

@Deprecated
public class RecipientConfirmationActivity extends DialogFragmentActivity { private MaterialDialog progressDialog;
    @BindView(R.id.et_code)
    protected TextInputEditText codeText;
    @BindView(R.id.textView)
    protected TextView textView;
    @BindView(R.id.btn_register)
    Button registerButton;
    @BindView(R.id.btnResend)
    Button btnResend;
    @BindView(R.id.btnSkip)
    Button btnSkip;
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    /**
     * Non-null while a verification call is running; handleRegistration uses it as a busy flag and
     * its onFinally clears it, so the cancel listener only has something to cancel during that
     * window.
     */
    private SafeAsyncTask<Boolean> registerTask;
    /**
     * Copy of the field text taken on the main thread before the task starts, so the background
     * call doesn't read the view.
     */
    private String code;
    /**
     * Read from the launching intent's "user" extra; onCreate, both tasks and finishWithUser
     * dereference it, so the activity expects that extra to be present.
     */
    private User user;

    /**
     * Built during field initialisation but only attached to codeText in onCreate, after the views
     * are bound.
     */
    private TextWatcher textWatcher = createTextWatcher();

    private boolean onCodeKey(View v, int keyCode, KeyEvent e) {
        // Checking ACTION_DOWN keeps one Enter press from submitting twice, once on down and once
        // on up; returning true consumes the key only when a submission was started.
        if (e != null && e.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (registerButton.isEnabled()) {
                    handleRegistration(registerButton);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean onCodeEditorAction(TextView view, int actionId, KeyEvent e) {
        // Covers soft keyboards that send IME Done instead of an Enter key event; with the button
        // disabled the event falls through.
        if (actionId == EditorInfo.IME_ACTION_DONE &&
                registerButton.isEnabled()) {
            handleRegistration(registerButton);
            return true;
        }

        return false;
    }

    private void onProgressCancel(final DialogInterface dialog) {
        if (registerTask == null) {
            return;
        }

        // Passing true asks for the running call to be interrupted; the sendCode task isn't kept
        // in a field, so cancelling the dialog doesn't stop it.
        registerTask.cancel(true);
    }

    /**
     * resend only changes which success text is shown; both cases make the same
     * userService.isSessionValid call with the user's session id.
     */
    private void sendCode(final boolean resend) {
        ApiUtils.hideKeyboard(codeText);

        showProgress();

        new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(final Exception exception) {
                // RequestException messages are shown as they come; IO failures, timeouts
                // included, get the no-internet text, and anything else gets the generic error.
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    ToastUtils.showInfoMessage(RecipientConfirmationActivity.this, requestException.getMessage());
                } else {
                    if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                        ToastUtils.showInfoResource(RecipientConfirmationActivity.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(RecipientConfirmationActivity.this, R.string.error);
                    }
                }
            }

            @Override
            public void onSuccess(final Boolean success) {
                // A false result isn't an exception, so it is reported here with the generic error
                // text instead of in onException.
                if (success) {
                    ToastUtils.showInfoResource(RecipientConfirmationActivity.this, resend ? R.string.success_resend : R.string.success_send);
                } else {
                    ToastUtils.showInfoResource(RecipientConfirmationActivity.this, R.string.error);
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
        // The button only requires a non-empty field; for SMS codes, onMessageEvent checks that
        // they are digits.
        boolean enabled = hasText(codeText);

        registerButton.setEnabled(enabled);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void finishWithUser() {
        final Intent data = new Intent();
        // Callers read the User back from the "user" extra of the result intent.
        data.putExtra("user", user);
        setResult(RESULT_OK, data);
        finish();
    }

    protected void showProgress() {
        dismissProgress();
        // Cancelling this dialog by back or an outside tap routes to onProgressCancel.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.message_activating)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .cancelListener(dialog -> onProgressCancel(dialog))
                .show();
    }

    public void handleRegistration(final View view) {
        // Drops repeat submissions, such as Enter followed by an arriving SMS, until the running
        // task's onFinally resets registerTask.
        if (registerTask != null) {
            return;
        }

        final EditText codeEditText = codeText;

        code = codeEditText.getText().toString();

        showProgress();

        ApiUtils.hideKeyboard(codeEditText);
        registerTask = new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(Exception e) {
                if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showErrorResource(RecipientConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showErrorResource(RecipientConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            protected void onFinally()  {
                dismissProgress();

                // Reset after the dialog is dismissed, so a new submission can start after
                // success, failure or cancellation.
                registerTask = null;
            }

            @Override
            public Boolean call() throws IOException, JSONException {
                boolean confirmed = userService.checkVerificationCode(code, user.getSessionId());

                return confirmed;
            }

            @Override
            public void onSuccess(final Boolean confirmed) {

                if (confirmed) {
                    ToastUtils.showInfoMessage(RecipientConfirmationActivity.this, getResources().getString(R.string.success_verified));

                    // Verification is stored both in preferences and on the user object, so the
                    // returned extra carries it too.
                    PreferenceUtils.setVerified(true);

                    user.setVerified(true);

                    finishWithUser();
                } else {
                    // Same call onCreate makes on the resend button, repeated after a rejected
                    // code.
                    ViewUtils.setGone(btnResend, false);
                    ToastUtils.showErrorResource(RecipientConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }
        };

        registerTask.execute();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.recipient_confirmation);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.phone_number_verification);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras, user stays null.
            user = (User) getIntent().getExtras().getSerializable("user");
        }

        // Must be registered before a Message is posted for onMessageEvent to receive it;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewUtils.setGone(btnResend, false);

        textView.setText(getString(R.string.enter_verification, user.getPhone()));

        codeText.setOnKeyListener((v, keyCode, e) -> onCodeKey(v, keyCode, e));

        codeText.setOnEditorActionListener((v, keyCode, e) -> onCodeEditorAction(v, keyCode, e));

        codeText.addTextChangedListener(textWatcher);

        btnSkip.setOnClickListener((v) -> { onSkipClicked(v); });

        // Runs once per onCreate, so recreating the activity makes the call again.
        sendCode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Takes six characters starting at the first digit run of an incoming message and submits them as the code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {
        String fullMessage = msg.getMessage();

        if(!TextUtils.isEmpty(fullMessage)) {
            // Messages of six characters or fewer are skipped.
            if(fullMessage.length() > 6) {
                // Splitting on digit runs of one to six makes partsArray[0] the text before the
                // first digit: for "Your code is 123456." it is "Your code is ", so substring(13,
                // 19) gives "123456".
                String partsArray[] = fullMessage.split("\\d{1,6}");

                if (partsArray.length > 1) {
                    String code = fullMessage.substring(partsArray[0].length(), Math.min(partsArray[0].length() + 6, fullMessage.length()));

                    // A shorter digit run fails here: "Code 1234 ok" gives "1234 o", which isn't
                    // all digits, so nothing is filled in.
                    if(NumberUtils.isDigits(code)) {
                        // setText also fires the text watcher, which enables the register button
                        // before the submission.
                        codeText.setText(code);
                        // The subscriber already runs on the main thread; handleRegistration is
                        // then called without checking whether the button is enabled.
                        runOnUiThread(() -> submitCodeFromSms());
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation cancels with no data, while skip returns the user.
            setResult(RESULT_CANCELED, null);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-evaluates the button for any text already in the field when the screen resumes.
        updateRegisterButton();
    }

    private void onSkipClicked(View view) {
        // Returns the user with RESULT_OK without marking it verified.
        finishWithUser();
    }

    private void submitCodeFromSms() {
        handleRegistration(codeText);
    }

    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable view) {
                updateRegisterButton();
            }
        };
    }

    /**
     * Same call as on creation; only the success message differs.
     */
    public void resendVerificationCode(View view) { sendCode(true); }
}

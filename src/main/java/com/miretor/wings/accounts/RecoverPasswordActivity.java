/*
 * Runs the password-recovery screen: the user types an email into codeText, and the submit button
 * is enabled only for text that matches AccountUtils' email pattern. Enter, IME Done or the button
 * start one background reset request at a time through recoveryTask. The request sends the email
 * plus a change-password link chosen from the stored profile number. A true result shows a dialog
 * whose OK closes the screen, and a false one shows an error toast. The back row and the home item
 * both finish the activity.
 */
package com.miretor.wings.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class RecoverPasswordActivity extends DialogFragmentActivity { private MaterialDialog progressDialog;
    /**
     * Holds the email address that gets submitted.
     */
    @BindView(R.id.et_code)
    protected EditText codeText;
    @BindView(R.id.btn_register)
    protected Button registerButton;
    @BindView(R.id.llback)
    protected LinearLayout llback;

    /**
     * Non-null while a reset request is running; handleRegistration checks it to refuse
     * overlapping requests, and onFinally clears it.
     */
    private SafeAsyncTask<Boolean> recoveryTask;
    /**
     * Copied from the field on the main thread before the background call reads it.
     */
    private String email;

    private TextWatcher textWatcher = createTextWatcher();

    private void onForgotDialogAction(MaterialDialog dialog, DialogAction action) {
        // Pressing OK on the success dialog closes the whole screen as well as the dialog.
        finish();
        dialog.dismiss();
    }

    private boolean onCodeKey(View v, int keyCode, KeyEvent e) {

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
        if (actionId == EditorInfo.IME_ACTION_DONE &&
                registerButton.isEnabled()) {
            handleRegistration(registerButton);
            return true;
        }

        return false;
    }

    private void onProgressCancel(final DialogInterface dialog) {
        if (recoveryTask == null) {
            return;
        }

        // Asks the running request to be interrupted when the progress dialog is cancelled; if no
        // request is running, nothing happens.
        recoveryTask.cancel(true);
    }

    private void updateSubmitButton() {
        // Both checks run on every text change: an empty field never enables the button, and "a@b"
        // enables it only if AccountUtils.matchesEmailPattern accepts it.
        boolean enabled = hasText(codeText) &&
                AccountUtils.matchesEmailPattern(codeText.getText().toString());

        registerButton.setEnabled(enabled);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onRecoveryResult(boolean recoveryResult) {
        // A false result reports the address with the enter-valid-email text.
        if (recoveryResult) {
            new MaterialDialog.Builder(RecoverPasswordActivity.this)
                    .title(R.string.forgot_message_text)
                    .onPositive((MaterialDialog dialog, DialogAction which) -> onForgotDialogAction(dialog, which))
                    .positiveText(R.string.ok)
                    .positiveColorRes(R.color.black_custom)
                    .build()
                    .show();
        } else {
            Log.d("TAG", "onAuthenticationResult: failed to authenticate");
            ToastUtils.showErrorResource(RecoverPasswordActivity.this, R.string.enter_valid_email);
        }
    }

    protected void showProgress() {
        // Cancelling this dialog by back or an outside tap stops the request through
        // onProgressCancel.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.message_recovering)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .cancelListener(dialog -> onProgressCancel(dialog))
                .show();
    }

    public void handleRegistration(final View view) {
        // Ignores repeat submissions until onFinally resets recoveryTask.
        if (recoveryTask != null) {
            return;
        }

        email = codeText.getText().toString();

        showProgress();

        ApiUtils.hideKeyboard(codeText);

        recoveryTask = new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(final Exception exception) {
                // RequestException text is shown as it comes; every other failure, IO errors
                // included, gets the enter-valid-email text.
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;

                    ToastUtils.showErrorMessage(RecoverPasswordActivity.this, requestException.getMessage());
                } else {
                    ToastUtils.showErrorResource(RecoverPasswordActivity.this, R.string.enter_valid_email);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgress();

                // Reset after the dialog is dismissed, so a new request can start after success,
                // failure or cancellation.
                recoveryTask = null;
            }

            @Override
            public Boolean call() throws IOException, JSONException {
                // The change-password link depends on the configured environment
                String s = "";
                Integer k = PreferenceUtils.getProfileNumber();

                // Profiles 1, 2 and 3 select the live, prelive and staging link strings; any other
                // number leaves s at its initial value.
                if (k == 1) {
                    s = RecoverPasswordActivity.this.getString(R.string.change_password_live);
                } else if (k == 2) {
                    s = RecoverPasswordActivity.this.getString(R.string.change_password_prelive);
                } else if (k == 3) {
                    s = RecoverPasswordActivity.this.getString(R.string.change_password_staging);
                }

                // The returned boolean decides between the dialog and the toast in
                // onRecoveryResult.
                boolean passwordChanged = publicService.requestPasswordReset(email, s);

                return passwordChanged;
            }

            @Override
            public void onSuccess(final Boolean recoveryResultResult) {
                onRecoveryResult(recoveryResultResult);
            }
        };

        recoveryTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 with RESULT_OK passes success to this activity's caller and closes
        // the screen; other results leave it open.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);

            Bundle bundle = new Bundle();
            bundle.putString("forgot_password", "recovery");
            bundle.putString("status", "success");
            bundle.putString("event", "Click");
            bundle.putString("screen_name", String.valueOf(RecoverPasswordActivity.class));

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // These flags let the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.recover_password_v2);

        // Binding must follow setContentView so the views exist to be looked up.
        ButterKnife.bind(this);

        codeText.setOnKeyListener((v, keyCode, e) -> onCodeKey(v, keyCode, e));

        codeText.setOnEditorActionListener((v, keyCode, e) -> onCodeEditorAction(v, keyCode, e));

        codeText.addTextChangedListener(textWatcher);

        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back row behaves like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This path sets no result, unlike the success path in onActivityResult.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the field on resume, so an email already in the field enables the button
        // without new typing.
        updateSubmitButton();
    }

    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable view) {
                updateSubmitButton();
            }
        };
    }
}

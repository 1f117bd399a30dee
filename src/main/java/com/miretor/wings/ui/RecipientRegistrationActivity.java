/*
 * Prefills the form from the User passed in, and on each tap of the register button checks the
 * email and password, writes all four fields back into that same User object and hands it to
 * ActivatedRecipientTask. The task's callbacks decide what happens next. A non-null result closes
 * the screen with RESULT_OK. A null result or an exception shows a toast and leaves the form open
 * for another try.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.ui.order.ActivatedRecipientTask;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;

/**
 * Activates the account of a recipient who has none yet: name, email and a new password for the
 * "user" extra. On success the activated user, carrying that password and its session, is
 * returned as the "user" result extra.
 */
public class RecipientRegistrationActivity extends DialogFragmentActivity {
    private User user;
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_registration_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sign_up);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "user" extra must be present: it is dereferenced just below with no null check.
        user = (User) getIntent().getSerializableExtra("user");
        etFirstName = findViewById(R.id.et_full_name);
        etLastName = findViewById(R.id.et_last_name);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etFirstName.setText(user.getFirstName());
        etLastName.setText(user.getLastName());
        etEmail.setText(user.getEmail());
        findViewById(R.id.btn_register).setOnClickListener(v -> register());
    }

    private void register() {
        // The email is trimmed so stray spaces do not fail the pattern, but the password is taken
        // as typed, so its spaces count as characters.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Each failed check returns at once, so one tap flags at most one field, the email first.
        // The names are not checked and may be saved empty.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.enter_valid_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.password_empty_error));
            return;
        }
        // The passed-in User is changed before the request, so it keeps these values even if the
        // request fails.
        user.setFirstName(etFirstName.getText().toString().trim());
        user.setLastName(etLastName.getText().toString().trim());
        user.setEmail(email);
        user.setPassword(password);
        new ActivatedRecipientTask(this, userService, user) {
            @Override
            protected void onSuccess(User registered) {
                super.onSuccess(registered);
                if (registered == null) {
                    ToastUtils.showInfoResource(RecipientRegistrationActivity.this, R.string.error);
                    return;
                }
                // Puts the typed password on the returned user so the caller receives it with the
                // result.
                registered.setPassword(password);
                setResult(RESULT_OK, new Intent().putExtra("user", registered));
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // An IOException counts as a lost connection, except CustomerNotFoundException,
                // which falls to the else branch so its own message is shown. Any exception
                // without a message shows the generic error.
                if (e instanceof IOException && !(e instanceof CustomerNotFoundException)) {
                    ToastUtils.showInfoResource(RecipientRegistrationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoSafely(RecipientRegistrationActivity.this, e.getMessage() != null ? e.getMessage() : getString(R.string.error));
                }
            }
        }.get();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

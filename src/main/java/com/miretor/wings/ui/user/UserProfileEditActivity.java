/*
 * Lets the user edit their name, email and phone number and sends the changes to the server.
 * onCreate wires the views and sets up the single-item country-code spinner. When a user is stored
 * in preferences, it also fills the fields from that user. Touching the spinner opens a
 * country-code picker whose result replaces the spinner's item. The floating button asks for
 * confirmation, then saveProfile copies the fields into the User and runs an update task. On
 * success the user is stored locally and the screen closes with RESULT_OK.
 */
package com.miretor.wings.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class UserProfileEditActivity extends DialogFragmentActivity implements View.OnClickListener, TextWatcher {

    private ImageView profileImage;
    private MaterialEditText fullNameField;
    private MaterialEditText phoneNumberField;
    private MaterialEditText emailField;
    private Spinner countryCodeSpinner;
    private CoordinatorLayout coordinatorLayout;
    private User user;

    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.user_profile_edit_fragment_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setHomeButtonEnabled(true);

        ViewFinder finder = new ViewFinder(this);
        coordinatorLayout = finder.findView(R.id.main_content);
        profileImage = finder.findView(R.id.profile_image);
        fullNameField = finder.findView(R.id.profile_fullname);
        emailField = finder.findView(R.id.profile_email);
        countryCodeSpinner = finder.findView(R.id.country_code_spinner);
        phoneNumberField = finder.findView(R.id.phone_number);

        profileImage.setImageResource(2131230983);


        fab = finder.findView(R.id.fab_edit);
        fab.setOnClickListener(this);
        fab.setVisibility(View.VISIBLE);

        // Gives the spinner a default item; a stored user's country code replaces it below.
        setCountryCode(CountryCodes.getPhoneCode("AE"));

        // The spinner is not clickable and its touch listener consumes every event, so its own
        // dropdown never opens; lifting the finger opens the country picker instead.
        countryCodeSpinner.setClickable(false);
        countryCodeSpinner.setOnTouchListener((v, event) -> onSpinnerTouch(v, event));

        // The spinner is set to the user's country code before populateFields runs, because that
        // method compares the stored phone against the selected code.
        if ((user = PreferenceUtils.getUser()) != null) {
            setCountryCode(CountryCodes.getPhoneCode(PreferenceUtils.getUserCountry().getSortName()));
            populateFields();
        }

    }

    private boolean onSpinnerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            openCountryPicker();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Splits the stored phone into country code and local part. For example, with '+44' selected
     * and phone '+44123', the field shows '123'. If the phone does not start with the selected
     * code, CountryCodes is asked for its country. A found country switches the spinner and its
     * code is stripped; no match leaves the full number.
     */
    private void populateFields() {
        if (user != null) {
            // First and last name are joined with one space, the form saveProfile splits again.
            StringBuilder fullnameStringBuilder = new StringBuilder(user.getFirstName());
            if (user.getLastName() != null) {
                fullnameStringBuilder.append(" ");
                fullnameStringBuilder.append(user.getLastName());
            }

            fullNameField.setText(fullnameStringBuilder.toString());
            if (user.getPhone() == null || user.getPhone().isEmpty()) {
                phoneNumberField.setText("");
            } else {
                String phone = user.getPhone();
                String code = countryCodeSpinner.getSelectedItem().toString();
                String region = phone.startsWith(code) ? null : CountryCodes.getCountryForNumber(phone);
                if (region != null) {
                    // The stored number carries another country's code, so that code is shown.
                    setCountryCode(CountryCodes.getPhoneCode(region));
                    code = countryCodeSpinner.getSelectedItem().toString();
                }
                phoneNumberField.setText(phone.startsWith(code) ? phone.substring(code.length()) : phone);
            }

            emailField.setText(user.getEmail());

            // Listeners are added after setText, so filling the fields does not reach them.
            fullNameField.addTextChangedListener(this);
            emailField.addTextChangedListener(this);
        }
    }

    /**
     * Expects a non-empty code, because the first character is read. A missing '+' is added, so
     * '44' and '+44' both show as '+44'. The code becomes the spinner's only item, drawn in black,
     * and getSelectedItem then returns it.
     */
    public void setCountryCode(String countryCode) {
        if (countryCode.charAt(0) != '+')
            countryCode = "+" + countryCode;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserProfileEditActivity.this, android.R.layout.simple_spinner_item,
                new String[]{countryCode}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLACK);
                return v;
            }
        };

        countryCodeSpinner.setAdapter(adapter);

    }

    /**
     * Saving happens only through the positive button; the negative one just cancels the dialog
     * and keeps the edited fields.
     */
    private void showSaveDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).content(R.string.save_changes).negativeText(R.string.cancel).positiveText(R.string.save)
                .onNegative((dialog, which) -> cancelDialog(dialog, which)).onPositive((dialog, which) -> confirmSave(dialog, which));
        MaterialDialog dialog = builder.build();
        dialog.show();

    }

    private void showMessageRes(int message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    private void showMessage(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.cancel();
    }

    private void confirmSave(MaterialDialog dialog, DialogAction which) {
        saveProfile();
    }

    private void openCountryPicker() {
        final Intent intent = new Intent(UserProfileEditActivity.this, PhoneCodeListActivity.class);
        // Request code 13 must match the check in onActivityResult, which is how the picked
        // country comes back.
        startActivityForResult(intent, 13);
    }

    private void saveProfile() {

        // Splits on single spaces, so 'Ann Lee' gives first name 'Ann' and last name 'Lee'. An
        // empty first token keeps the existing first name.
        String[] fullname = fullNameField.getText().toString().split(" ");

        if (fullname.length > 0) {
            String firstname = fullname[0];
            String lastname = null;
            if (!TextUtils.isEmpty(firstname)) user.setFirstName(firstname);
            if (fullname.length > 1) {
                lastname = fullname[1];
                if (!TextUtils.isEmpty(lastname)) user.setLastName(lastname);
            }
        }
        // Joins code and local part, e.g. '+44' and '123' give '+44123', the form populateFields
        // splits again.
        user.setPhone(countryCodeSpinner.getSelectedItem().toString() + phoneNumberField.getText().toString());

        user.setEmail(emailField.getText().toString());
        new UserUpdateTask(userService, this, user) {
            @Override
            protected void onException(final Exception e) {
                super.onException(e);
                // RequestException is checked first so the server's own message is shown.
                // SocketTimeoutException is an IOException, so both get the no-connection message.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    showMessage(requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    showMessageRes(R.string.no_internet_con);
                } else showMessageRes(R.string.error);

            }

            @Override
            protected void onSuccess(final Boolean success) {
                super.onSuccess(success);
                // The local copy is written only after the server reports success.
                if (success) {
                    PreferenceUtils.setUser(UserProfileEditActivity.this.user);
                    showMessageRes(R.string.success);
                    fab.setVisibility(View.GONE);
                    // Returns the starting intent with RESULT_OK so the caller learns the profile
                    // changed.
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else showMessageRes(R.string.error);
            }
        }.runWithProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_edit) {
            showSaveDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the country picker are handled, and a cancelled pick keeps the current
        // code.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");

                if (countryItem != null) {
                    // Builds the same black-text, single-item adapter as setCountryCode, always
                    // prefixing '+' to the picked code.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserProfileEditActivity.this, android.R.layout.simple_spinner_item,
                            new String[]{"+" + countryItem.getPhoneCode()}) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            TextView tv = (TextView) v.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            return v;
                        }
                    };

                    countryCodeSpinner.setAdapter(adapter);

                }
            }
        }
    }
}

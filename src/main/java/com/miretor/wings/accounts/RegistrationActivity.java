/*
 * Runs a sign-up screen that collects a name, phone, email and password and marks each password
 * rule as met or not while the user types. The register button checks every field in a fixed order
 * and then starts a background task that fills a User from stored preferences and the form and
 * sends it to the server. On success the task stores the session user, the encrypted password and
 * the settings, and onRegistrationResult hands the user back to the caller with RESULT_OK. MyTask
 * loads the country list off the main thread, and the phone code starts as 998 for Uzbekistan.
 * onActivityResult handles two request codes: 13 for the phone code picker and 2 for the screen
 * that RegistrationFacebookTask opens.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Serves as the register button's click listener; the media player callback it implements has an
 * empty body.
 */
public class RegistrationActivity extends DialogFragmentActivity implements
        View.OnClickListener, Constants, MediaPlayer.OnPreparedListener{
    @BindView(R.id.btn_register)
    protected Button registerButton;
    @BindView(R.id.tv_countryName)
    protected TextInputEditText tv_countryName;
    @BindView(R.id.tvSignIn)
    protected TextView tvSignIn;
    @BindView(R.id.et_login)
    protected EditText emailText;
    @BindView(R.id.et_password)
    protected EditText passwordText;
    @BindView(R.id.et_confirm_password)
    protected EditText confirmPasswordText;
    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(R.id.et_last_name)
    protected EditText et_last_name;
    @BindView(R.id.etPhoneCode)
    protected EditText etPhoneCode;
    /**
     * These three values are read from the fields on the UI thread just before the registration
     * task starts, so the task works on that snapshot and not on later edits.
     */
    private String password;
    private String confirmPassword;
    private String email;
    /**
     * Set inside the registration task and read in onSuccess and onRegistrationResult, which
     * passes it back to the calling activity.
     */
    private User user;
    //spinner
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    private MarketPlaceItem selectedMarketPlaceItem;
    private AccountManager accountManager;
    private CountryManager countryManager;
    ImageView lengthIcon, uppercaseIcon, digitIcon, specialCharIcon, noSpaceIcon, matchIcon;
    TextView lengthText, uppercaseText, digitText, specialCharText, noSpaceText, matchText;
    /**
     * Only updatePasswordRules and updateConfirmMatch set these flags. handleRegistration checks
     * the rules again itself and does not read them.
     */
    boolean lengthValid = false, uppercaseValid = false, digitValid = false,
            specialCharValid = false, noSpaceValid = false, passwordsMatch = false;
    /**
     * Non-null while a registration request is running. handleRegistration returns early in that
     * case and onFinally clears it, so only one request runs at a time.
     */
    private SafeAsyncTask<Boolean> registrationTask;

    int retryCount = 0;
    /**
     * Stays 0 after a fresh create and becomes 2 after a re-create from saved state; onStart uses
     * the right-slide transition only when it is above 1.
     */
    int resumeCount = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ApiUtils.hideKeyboard(emailText);
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With resumeCount at 2, a restored screen plays the right-slide transition and a freshly
        // created one does not.
        if (resumeCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (resumeCount == 1) {
            resumeCount += 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRegisterButton();
    }


    /**
     * Called when the activity is starting. Retrieves references to the UI
     * elements and sets click and key listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_form_view_v2);
        // A null bundle means a first launch, which gets the left-slide entry animation. A
        // restored screen sets resumeCount instead so that onStart picks the other transition.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            resumeCount = 2;
        }
        // Must run after setContentView and before any @BindView field below is used, or those
        // fields are still null.
        ButterKnife.bind(this);
        //change color of status bar to white
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, so those two flags are changed first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));

        countryManager = CountryManager.getInstance(this);
        // Loads the countries on a background thread, then onPostExecute calls setupCountrySpinner
        // back on the main thread.
        MyTask myTask = new MyTask();
        myTask.execute();
        accountManager = AccountManager.get(this);

        // The button starts disabled, but onResume runs after onCreate and calls
        // updateRegisterButton, which enables it before the first frame.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        tv_countryName.setVisibility(View.VISIBLE);
        // Every keystroke re-checks all five password rules against the whole current text, not
        // only the changed characters.
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePasswordRules(passwordText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });
        // The match mark is recomputed only when this field changes. Editing the first password
        // field alone does not refresh it.
        confirmPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmMatch(confirmPasswordText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });
        etPhoneCode.setOnClickListener(view -> openPhoneCodePicker(view));

        passwordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the eye icon on the right.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as a tap on the eye icon when its x lies within one icon width
                    // of the field's right edge. For example, with the right edge at 1000 and a
                    // 48-wide icon, any x of 952 or more toggles the mask.
                    if(event.getRawX() >= (passwordText.getRight() - passwordText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // toggle password visibility when the right drawable is tapped
                        if(passwordVisibleState == 0){
                            passwordText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock,0, R.drawable.ic_password_hide, 0);
                            passwordText.setTransformationMethod(null);
                            passwordVisibleState=1;
                        }else{
                            passwordText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock,0, R.drawable.ic_password_show, 0);
                            passwordText.setTransformationMethod(new PasswordTransformationMethod());
                            passwordVisibleState=0;
                        }

                        // Returning true consumes the tap, so the field does not also handle it as
                        // an ordinary touch.
                        return true;
                    }
                }
                return false;
            }
        });
        // The country and phone code are fixed defaults. Clearing the click listener at the next
        // step means tapping the code field no longer opens the picker set up above.
        tv_countryName.setText("Uzbekistan");
        etPhoneCode.setText("998");
        etPhoneCode.setOnClickListener(null);
        bindRequirementViews();
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Mask state of the password field: 0 when masked, 1 when shown as plain text.
     */
    int passwordVisibleState = 0;
    /**
     * Pairs the six icon and text views, numbered 1 to 6 in the layout, with the rules in this
     * order: length, uppercase, digit, special character, no space, match. It runs at the end of
     * onCreate, before any typing can call updatePasswordRules.
     */
    private void bindRequirementViews() {
        lengthIcon = findViewById(R.id.imgDesc1);
        uppercaseIcon = findViewById(R.id.imgDesc2);
        digitIcon = findViewById(R.id.imgDesc3);
        specialCharIcon = findViewById(R.id.imgDesc4);
        noSpaceIcon = findViewById(R.id.imgDesc5);
        matchIcon = findViewById(R.id.imgDesc6);

        lengthText = findViewById(R.id.txtDesc1);
        uppercaseText = findViewById(R.id.txtDesc2);
        digitText = findViewById(R.id.txtDesc3);
        specialCharText = findViewById(R.id.txtDesc4);
        noSpaceText = findViewById(R.id.txtDesc5);
        matchText = findViewById(R.id.txtDesc6);
    }

  /**
   * Cancelling the progress dialog asks the running registration task to stop, allowing the thread
   * to be interrupted.
   */
  private void onRegistrationCancelled(DialogInterface dialogInterface) {
      if (registrationTask != null) {
          registrationTask.cancel(true);
      }
      Bundle param = new Bundle();
      param.putString("sign_up", "registration");
      param.putString("status", "cancel");
      param.putString("event", "Click");
      param.putString("screen_name", String.valueOf(RegistrationActivity.class));
  }

    private void openPhoneCodePicker(View view) {
        // The result comes back to onActivityResult under request code 13.
        startActivityForResult(new Intent(this, PhoneCodeListActivity.class), 13);
    }

    /**
     * Runs on MyTask's background thread. If the JSON or I/O read fails, marketPlaceItems keeps
     * its old value, and getList turns a null value into an empty list.
     */
    private void loadCountries() {
        try {
            marketPlaceItems = userService.getCountry();
        }catch (JSONException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loadCountries();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setupCountrySpinner();
        }
    }

    private void setupCountrySpinner(){
        ArrayAdapter<SelectItemList> arrayAdapter = new ArrayAdapter<>(
                this, R.layout.spinner_item,getList());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Returns the names of accounts of type "com.google" only when GET_ACCOUNTS has been granted,
     * and an empty list otherwise.
     */
    private List<String> getEmailAddresses(){

        int requestSendPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
        if (requestSendPermission != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> emailAddresses = new ArrayList<>(accounts.length);
        for (Account account: accounts){
            emailAddresses.add(account.name);
        }
        return emailAddresses;
    }

    final void resetState() {
    }

    /**
     * Builds one entry per marketplace item from its id and its country's name. If the list is
     * still null because loading failed or has not finished, it returns an empty list.
     */
    private List<SelectItemList> getList(){
        List<SelectItemList> selectItemLists = new ArrayList<>();
        if (marketPlaceItems == null) return selectItemLists;
        for (MarketPlaceItem marketPlaceItem : marketPlaceItems){
            marketPlaceItem.getMarketPlaceId();
            selectItemLists.add(new
                    SelectItemList(marketPlaceItem.getMarketPlaceId(), marketPlaceItem.getCountry().getCountryName()));
        }
        return selectItemLists;
    }

    private void getLogger(){
        Bundle param = new Bundle();
        param.putString("fullname", et_full_name.getText().toString() + " " + et_last_name.getText().toString());
        param.putString("email", email);
        param.putString("phone", etPhone.getText().toString());
    }

    /**
     * For each rule, sets its flag, colours its text green or red and shows a success or error
     * icon. For example, "Abc12345" passes length (8 characters), uppercase, digit and no-space,
     * but fails the special-character rule.
     */
    private void updatePasswordRules(String password) {
        try {
            // Length check
            if (password.length() >= 8) {
                lengthValid = true;
                lengthText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
                lengthIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            } else {
                lengthValid = false;
                lengthText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
                lengthIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
            }
            if (hasUppercase(password)) {
                uppercaseValid = true;
                uppercaseText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
                uppercaseIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            } else {
                uppercaseValid = false;
                uppercaseText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
                uppercaseIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
            }

            if (hasDigit(password)) {
                digitValid = true;
                digitText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
                digitIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            } else {
                digitValid = false;
                digitText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
                digitIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
            }

            if (hasSpecialChar(password)) {
                specialCharValid = true;
                specialCharText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
                specialCharIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            } else {
                specialCharValid = false;
                specialCharText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
                specialCharIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
            }

            if (!password.contains(" ")) {
                noSpaceValid = true;
                noSpaceText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
                noSpaceIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            } else {
                noSpaceValid = false;
                noSpaceText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
                noSpaceIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
            }

        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
        }
    }

    private void updateConfirmMatch(String confirmPassword) {
        String password = passwordText.getText().toString();

        // The comparison is exact and case-sensitive, and two empty fields count as a match.
        if (password.equals(confirmPassword)) {
            matchText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_green));
            matchIcon.setImageDrawable(getDrawable(R.drawable.ic_success));
            passwordsMatch = true;
        } else {
            passwordsMatch = false;
            matchText.setTextColor(ContextCompat.getColor(RegistrationActivity.this, R.color.text_red));
            matchIcon.setImageDrawable(getDrawable(R.drawable.ic_error));
        }
    }

    private boolean hasDigit(String input) {
        // True when the text contains at least one ASCII digit from 0 to 9 anywhere.
        return input.matches(".*[0-9].*$");
    }

    private boolean hasSpecialChar(String input) {
        // Accepts only ! @ # $ % ^ & * ( ) - + = and _. Other symbols such as '.' or '?' do not
        // satisfy the rule.
        return input.matches(".*[!@#$%^&*()\\-+=_].*");
    }

    private boolean hasUppercase(String input) {
        // Only ASCII capitals A to Z count; accented capital letters do not.
        return input.matches(".*[A-Z].*");
    }


    private void hideKeyboard(){
    }

    private void showToast(String message){
        ToastUtils.showInfoSafely(this, message);
    }
    private boolean isNotEmpty(EditText editText) {
        return editText.length() > 0;
    }

    /**
     * True for four or more characters.
     */
    private boolean isLongEnough(EditText editText) {
        return editText.length() > 3;
    }
    /**
     * Whatever the fields hold, the method ends by enabling the button. The actual checks happen
     * in handleRegistration.
     */
    private void updateRegisterButton() {
        if (isLongEnough(passwordText) && isNotEmpty(etPhone) && isNotEmpty(emailText)) {
            AccountUtils.matchesEmailPattern(emailText.getText().toString());
        }

        registerButton.setEnabled(true);
    }

    public void showToastOnUiThread(final String message) {
        // Lets code running off the main thread, such as RegistrationFacebookTask's error path,
        // post a toast back to the UI thread.
        runOnUiThread(() -> showToast(message));
    }


    /**
     * Looks up the country by its short name in CountryManager and shows that country's phone
     * code.
     */
    private void setPhoneCode(String shortName){
        CountryItem countryItem1 = countryManager.findCountry(shortName);
        etPhoneCode.setText(countryItem1.getPhoneCode());
    }

    /**
     * Handles onClick event on the Submit button. Sends the registration
     * details to the server.
     *
     * @param view The Submit button for which this method is invoked
     */
    public void handleRegistration(final View view) {
        hideKeyboard();
        // A registration is already running, so a second tap is ignored.
        if (registrationTask != null) {
            return;
        }
        email = emailText.getText().toString();
        password = passwordText.getText().toString();
        confirmPassword = confirmPasswordText.getText().toString();
        String phone = etPhone.getText().toString();

        // The checks run in order and stop at the first field that fails, and only that field gets
        // an error. For example, with both names filled and phone "12345" (5 characters), the
        // phone error is shown and the email is not checked.
        if (TextUtils.isEmpty(et_full_name.getText())) {
            et_full_name.setError(getString(R.string.min_first_name));
        } else if (TextUtils.isEmpty(et_last_name.getText())) {
            et_last_name.setError(getString(R.string.min_last_name));
        } else if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            etPhone.setError(getString(R.string.min_phone_length));
        }
        else if (TextUtils.isEmpty(email)) {
            emailText.setError(getString(R.string.enter_email));
        } else if (!AccountUtils.isValidEmail(email)) {
            emailText.setError(getString(R.string.enter_valid_email));
        } else if (password.length() < 8 || !hasUppercase(password) || !hasDigit(password)
                || !hasSpecialChar(password) || password.contains(" ")) {
            passwordText.setError(getString(R.string.min_pwd_length));
        } else if (!password.equals(confirmPassword)) {
            confirmPasswordText.setError(getString(R.string.min_confrim_pwd_length));
        }else {
            // The dialog is cancelable, and cancelling it goes through onRegistrationCancelled to
            // stop the task.
            final Dialog dialog = new MaterialDialog.Builder(this)
                    .content(R.string.message_registering_in)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true)
                    .cancelListener(dialogInterface -> onRegistrationCancelled(dialogInterface))
                    .show();

            ApiUtils.hideKeyboard(et_full_name);
            registrationTask = new SafeAsyncTask<Boolean>() {

                @Override
                public Boolean call() throws CustomerNotFoundException, IOException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
                    // Starts from the stored user, so fields the form does not cover keep their
                    // stored values.
                    user = PreferenceUtils.getUser();
                    user.setFirstName(et_full_name.getText().toString());
                    user.setLastName(et_last_name.getText().toString());
                    user.setLogin(email);
                    user.setEmail(email);

                    // Joins "+", the code and the number. For example, code 998 and number
                    // 901234567 give "+998901234567".
                    user.setPhone("+" + etPhoneCode.getText().toString() + (etPhone.getText().toString()));
                    user.setPassword(password);
                    // The default marketplace ids and "UZB" are written first. The short name is
                    // replaced only when a selected item with a country exists.
                    PreferenceUtils.setMarketPlaceId(ApiUtils.getDefaultMarketPlaceID().intValue());
                    PreferenceUtils.setPublicMarketPlaceId(ApiUtils.getDefaultMarketPlaceID().intValue());
                    PreferenceUtils.setCountryShortName("UZB");
                    if (selectedMarketPlaceItem != null) {
                        if (selectedMarketPlaceItem.getCountry() != null)
                            PreferenceUtils.setCountryShortName(selectedMarketPlaceItem.getCountry().getShortName());
                    }
                    final User user2 = userService.registerCustomer(user);
                    // A null response counts as a failure without an exception, so onSuccess
                    // receives false.
                    if (user2 == null) {
                        return false;
                    } else {
                        user = user2;
                        // The password is set again on the returned user so that the copy saved
                        // below carries it.
                        user.setPassword(password);
                        final String sessionId = user.getSessionId();
                        // The user is stored only when the response has a non-empty session id.
                        // Without one the task falls through and returns false.
                        if (!TextUtils.isEmpty(sessionId)) {
                            PreferenceUtils.setUser(user);
                            PreferenceUtils.setGcmIdSaved(false);
                            // The password is kept in preferences only as the output of
                            // TripleDES.encrypt.
                            PreferenceUtils.setPwd(TripleDES.encrypt(password, "PASSWORD"));
                            // If fetching the settings fails, the error is only printed and
                            // registration still counts as successful.
                            try {
                                PreferenceUtils.setUserSettings(userService.getMarketplaceSettings(sessionId));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            getLogger();
                            hideKeyboard();
                            Bundle param = new Bundle();
                            param.putString("sign_up", "registration");
                            param.putString("status", "success");
                            param.putString("user", user.getFirstName());
                            param.putString("event", "Click");
                            param.putString("screen_name", String.valueOf(RegistrationActivity.class));
                            return true;
                        }
                    }

                    return false;
                }

                @Override
                public void onSuccess(Boolean authSuccess) {
                    getLogger();
                    if (authSuccess) {
                        PreferenceUtils.setUser(user);
                    }
                    onRegistrationResult(authSuccess);
                }

                @Override
                protected void onException(Exception e) {
                    // A CustomerNotFoundException shows the account-exists message. A
                    // RequestException clears both password fields, focuses the first one and
                    // shows the server's message. SocketTimeoutException is a subclass of
                    // IOException, so the second test already covers it.
                    if (e instanceof CustomerNotFoundException) {
                        ToastUtils.showInfoResource(RegistrationActivity.this, R.string.account_exists);
                    } else if (e instanceof RequestException) {
                        final RequestException ex = (RequestException) e;
                        passwordText.setText("");
                        confirmPasswordText.setText("");
                        passwordText.requestFocus();
                        ToastUtils.showErrorMessage(RegistrationActivity.this, ex.getMessage());
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoResource(RegistrationActivity.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(RegistrationActivity.this, R.string.error);
                    }
                }

                @Override
                protected void onFinally() {
                    // Runs after success or failure. Clearing the field lets a new registration
                    // start.
                    registrationTask = null;
                    dialog.dismiss();
                }
            };
            registrationTask.execute();
        }
    }

    /**
     * Called when the registration process completes.
     *
     * @param authSuccess true if the registration succeeded; false if not.
     */
    public void onRegistrationResult(boolean authSuccess) {
        if (authSuccess) {
            final Intent intent = new Intent();
            // The registered user goes back to the calling activity under the extra "user".
            intent.putExtra("user", user);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Log.d("TAG", "onRegistrationResult: failed to authenticate");
            ToastUtils.showInfoResource(this, R.string.message_register_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the screen that RegistrationFacebookTask opens. OK forwards its data,
        // CANCELED forwards a cancel, and either way this screen finishes. Any other result code
        // is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            getLogger();
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The picker returns a CountryItem under "countryItem". Its code replaces the current
            // one and focus moves to the number field.
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
                etPhone.requestFocus();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener in the code shown.
        if (v.getId() == R.id.btn_register) {
            handleRegistration(v);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}

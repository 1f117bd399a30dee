/*
 * Completes sign-up for the User passed in the "user" extra by collecting first and last name,
 * email, phone code, phone number and country. onCreate returns early when there is no user;
 * otherwise it loads the country list on a background MyTask, prefills fields from the user and
 * suggests the device's Google account emails. The register button follows a text watcher on email
 * and phone, and handleRegistration checks the rest of the form. It then copies the form into the
 * user, saves the chosen marketplace to preferences and runs FacebookSignUpTask. A non-null result
 * goes back to the caller with RESULT_OK in the "user" extra.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Activity which displays a registration screen to the user.
 */
public class FacebookRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants {

    @BindView(com.yuborexpress.customer.R.id.countryList)
    Spinner countryList;
    @BindView(com.yuborexpress.customer.R.id.et_login)
    protected AutoCompleteTextView emailText;
    @BindView(com.yuborexpress.customer.R.id.et_phone)
    protected EditText etPhone;
    @BindView(com.yuborexpress.customer.R.id.etPhoneCode)
    protected EditText etPhoneCode;
    @BindView(com.yuborexpress.customer.R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(com.yuborexpress.customer.R.id.et_last_name)
    protected EditText et_last_name;
    @BindView(com.yuborexpress.customer.R.id.btn_register)
    protected Button registerButton;
    @BindView(com.yuborexpress.customer.R.id.screen_default_toolbar)
    Toolbar toolbar;
    private AccountManager accountManager;
    /**
     * Written by loadCountries on a background thread and read on the main thread. It stays null
     * if loading fails, which handleRegistration uses as the cue to retry the load.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    private User user;
    private TextWatcher textWatcher = createTextWatcher();
    private Boolean countrySelected = false;
    private MarketPlaceItem selectedMarketPlace = null;

    private void openPhoneCodeList(View view) {

        Intent intent = new Intent(this, PhoneCodeListActivity.class);
        startActivityForResult(intent, 13);
    }

    /**
     * Loads countries in doInBackground and builds the spinner in onPostExecute on the main
     * thread. Exceptions are only printed, so the spinner is still built, and it is empty when
     * nothing loaded.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loadCountries();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            setupCountrySpinner();
        }
    }

    private void loadCountries() {

        try {
            marketPlaceItems = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupCountrySpinner() {
        ArrayAdapter<SelectItemList> adapter = new ArrayAdapter<SelectItemList>(
                this, android.R.layout.simple_spinner_item, getList());
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                countrySelected = true;
                // The spinner's item id is used as an index into marketPlaceItems. ArrayAdapter
                // returns the position as the item id, and getList adds items in the same order,
                // so picking the third entry gives id 2 and marketPlaceItems.get(2).
                selectedMarketPlace = marketPlaceItems.get((int) (countryList.getSelectedItemId()));
                // Marketplace id 3 sets the phone code to 966 and any other id sets it to 971. A
                // code picked from the list afterwards overwrites it.
                if (selectedMarketPlace.getMarketPlaceId() == 3) {

                    etPhoneCode.setText("966");
                } else {
                    etPhoneCode.setText("971");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void dismissProgress() {


    }

    private void updateRegisterButton() {

        // The button needs phone text plus an email matching AccountUtils' pattern. Names, phone
        // code, phone length and country are checked only when handleRegistration runs.
        boolean enabled = hasText(etPhone) && hasText(emailText) && AccountUtils.matchesEmailPattern(emailText.getText().toString());

        registerButton.setEnabled(enabled);

    }

    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable editable) {
                updateRegisterButton();
            }
        };
    }

    private List<String> getEmailAddresses() {
        // Only accounts of type com.google are offered. The list is sized to the account count and
        // is empty when there are none.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> addresses = new ArrayList<String>(accounts.length);
        for (Account account : accounts) {
            addresses.add(account.name);
        }
        return addresses;
    }

    /**
     * Returns an empty list when countries are missing, so the spinner can be built without data.
     * Entries keep marketPlaceItems' order so spinner positions line up with list indexes.
     */
    private List<SelectItemList> getList() {

        List<SelectItemList> selectItemListList = new ArrayList<>();

        if (marketPlaceItems == null) {
            return selectItemListList;
        }
        for (MarketPlaceItem mItem : marketPlaceItems) {

            selectItemListList.add(new SelectItemList(mItem.getMarketPlaceId(), mItem.getCountry().getCountryName()));
        }
        return selectItemListList;
    }

    /**
     * A null user keeps the screen open with an error toast. A non-null one is returned with
     * RESULT_OK and the screen closes.
     */
    public void onRegistrationResult(final User user) {

        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("user", user);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Log.d("SA", "onRegistrationResult: failed to authenticate");
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.error_facebook_sign_up);
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: first name, last name,
     * phone code, phone, then country. The user object is changed and the sign-up started only
     * when all of them pass.
     */
    public void handleRegistration(final View view) {
        ApiUtils.hideKeyboard(etPhone);
        String email = emailText.getText().toString();
        String phone = etPhone.getText().toString();


        if (TextUtils.isEmpty(et_full_name.getText())) {
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.min_first_name);
            return;
        }

        if (TextUtils.isEmpty(et_last_name.getText())) {
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.min_last_name);
            return;
        }

        if (TextUtils.isEmpty(etPhoneCode.getText())) {
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.min_phone_length);
            return;
        }

        // The phone needs at least five characters, so "1234" fails and "12345" passes.
        if (TextUtils.isEmpty(phone) || phone.length() < 5) {
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.min_phone_length);
            return;
        }
        if (!countrySelected) {
            // A null list means the country load failed, so a generic error is shown and the load
            // is retried. Otherwise the user has simply not picked a country yet.
            if (marketPlaceItems == null) {
                ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.error);
                new MyTask().execute();
                return;
            }
            ToastUtils.showInfoResource(this, com.yuborexpress.customer.R.string.select_country_length);
            return;
        }
        user.setFirstName(et_full_name.getText().toString());
        user.setLastName(et_last_name.getText().toString());
        user.setEmail(email);
        // Stored as "+", then the code, then the number, with no separators: code 1 and number
        // 55501 give "+155501".
        user.setPhone("+" + etPhoneCode.getText() + etPhone.getText().toString());
        PreferenceUtils.setMarketPlaceId(selectedMarketPlace.getMarketPlaceId());
        if (selectedMarketPlace != null && selectedMarketPlace.getCountry() != null) {

            PreferenceUtils.setCountryShortName(selectedMarketPlace.getCountry().getShortName());
        }


        new FacebookSignUpTask(this, publicService, user) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (ex instanceof RequestException) {
                    RequestException exception = (RequestException) ex;
                    ToastUtils.showInfoMessage(FacebookRegistrationActivity.this, exception.getMessage());

                    dismissProgress();
                } else {
                    ToastUtils.showInfoResource(FacebookRegistrationActivity.this, com.yuborexpress.customer.R.string.error);
                }

            }

            @Override
            protected void onSuccess(User authToken) {
                super.onSuccess(authToken);
                if (authToken != null) {
                    dismissProgress();
                    Bundle params5 = new Bundle();
                    params5.putString("sign_up_facebook", "registration");
                    params5.putString("status", "success");
                    params5.putString("event", "Click");
                    params5.putString("screen_name", String.valueOf(FacebookRegistrationActivity.class));
                    // The returned user's password is set to its Facebook access token before the
                    // user goes back to the caller.
                    authToken.setPassword(authToken.getFacebookAccessToken());
                    onRegistrationResult(authToken);
                } else {
                    ToastUtils.showInfoResource(FacebookRegistrationActivity.this, com.yuborexpress.customer.R.string.error_facebook_sign_up);
                }

            }
        }.executeWithProgress();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 passes the other screen's result and data through and closes, for both OK
        // and cancel. Code 13 with OK copies the picked country's phone code into the field.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.yuborexpress.customer.R.id.btn_register:
                handleRegistration(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.yuborexpress.customer.R.layout.facebook_registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        countrySelected = false;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(com.yuborexpress.customer.R.string.sign_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        accountManager = AccountManager.get(this);

        // Without a user the method stops here, before the country load, listeners and prefills
        // are set up.
        user = (User) getSerializableExtra("user");
        if (user == null) {
            return;
        }
        new MyTask().execute();
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        emailText.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,
                getEmailAddresses());

        emailText.setAdapter(adapter);

        etPhoneCode.setOnClickListener(v -> {
            openPhoneCodeList(v);
        });


        // A prefilled email is also locked, so the address that came with the user is the one
        // sent.
        if (user.getEmail() != null && !TextUtils.isEmpty(user.getEmail())) {
            emailText.setText(user.getEmail());
            emailText.setEnabled(false);
        }
        if (user.getLastName() != null && !TextUtils.isEmpty(user.getLastName())) {
            et_last_name.setText(user.getLastName());
        }
        if (user.getFirstName() != null && !TextUtils.isEmpty(user.getFirstName())) {
            et_full_name.setText(user.getFirstName());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ApiUtils.hideKeyboard(emailText);
        // Up finishes without calling setResult, so the caller gets RESULT_CANCELED by default.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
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

}

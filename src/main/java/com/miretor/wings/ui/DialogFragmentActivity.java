package com.miretor.wings.ui;

import android.content.Intent;
import android.view.View;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.Serializable;

/**
 * Base of the app's screens: BaseActivity's injected services plus helpers to read the intent
 * extras, hide the keyboard, leave the screen and handle an expired session.
 */
public class DialogFragmentActivity extends BaseActivity {

    protected Serializable getSerializableExtra(String name) {
        return getIntent().getSerializableExtra(name);
    }

    protected String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    protected boolean getBooleanExtra(String name) {
        return getIntent().getBooleanExtra(name, false);
    }

    protected int getIntExtra(String name) {
        return getIntent().getIntExtra(name, 0);
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    protected void hideSoftKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            ApiUtils.hideKeyboard(focused);
        }
    }

    public void closeScreen() {
        hideSoftKeyboard();
        finish();
    }

    /**
     * Opens the home screen on the order list: HomeActivity shows My orders while an order is
     * pending in the preferences, and opens that order over the list; a running home is brought to
     * the front.
     */
    protected void openOrderList(long orderId) {
        PreferenceUtils.setOrderId(orderId);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the launcher screen, which leads to sign-in or home.
     */
    protected void openStartScreen() {
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    /**
     * The server refused the session (401): the account is removed and the app returns home.
     */
    public void handleUnauthorized() {
        logoutService.logout(this::navigateToHome);
    }
}

/*
 * Base for the app's activities. onCreate sets the fade transition and orientation, injects shared
 * services from the application component, and applies a locale. updateLocale runs from
 * attachBaseContext, onCreate and onConfigurationChanged, so the resources keep the chosen
 * language. The class also measures the status bar and the soft-button bar. It can show an
 * already-logged-in dialog in which any button logs out, then finishes the activity and returns to
 * WelcomeActivity.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import java.util.Locale;

import javax.inject.Inject;

public class BaseActivity extends AppCompatActivity {

  /**
   * These fields are filled when injectDependencies runs inside onCreate, after super.onCreate,
   * and stay null until then.
   */
  @Inject protected LogoutService logoutService;
  @Inject protected UserService userService;
  @Inject public PackageInfo packageInfo;
  @Inject protected PublicService publicService;
  @Inject protected UserAgentProvider userAgentProvider;
  @Inject protected ShoppingService shoppingService;

    /**
     * The dialog is built with autoDismiss(false), so it is dismissed here by hand. The logout
     * callback then sends the user home.
     */
    private void logoutFromDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        logoutService.logout(this::onLogoutComplete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // On API level 26 alone, orientation is left unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate, so code running inside the superclass onCreate
        // sees null services.
        injectDependencies();
        updateLocale();
    }

    private void updateLocale() {
        Locale locale;
        // When the language-changed flag is set, the current configuration's locale is taken and
        // its language saved. Otherwise the stored code is used, so a stored "es" gives new
        // Locale("es").
        if (PreferenceUtils.isLanguageChanged()) {
            locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
            PreferenceUtils.setLocale(locale.getLanguage());
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }
        // Sets both the JVM default and the resources configuration, so later string lookups use
        // this locale.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, right after the base context is attached, so resources are
        // localized from the start.
        updateLocale();
    }


    @SuppressLint("NewApi")
    protected int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform "status_bar_height" dimen by name. An id of 0 means it was not
        // found, and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    /**
     * Finishes this activity, then starts WelcomeActivity with action "action.home". CLEAR_TOP
     * with SINGLE_TOP reuses an existing WelcomeActivity and removes the activities above it.
     */
    public void navigateToHome() {
        finish();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("action.home");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


  protected void injectDependencies() {
    WingApplication application = (WingApplication) getApplication();
    application.getApplicationComponent().inject(this);
  }

    /**
     * The dialog is not cancelable and any button (onAny) triggers logout; only positive text is
     * set.
     */
    public void showAlreadyLoggedDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.oops)
                .cancelable(false)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .content(R.string.msg_you_are_already_logged)
                .onAny(this::logoutFromDialog)
                .autoDismiss(false)
                .positiveText(R.string.log_in)
                .build()
                .show();
    }

    private void onLogoutComplete() {
        navigateToHome();
    }
}

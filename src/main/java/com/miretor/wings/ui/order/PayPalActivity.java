/*
 * Shows the payment page for the order passed in the "order" extra inside a WebView, and closes
 * once that page reaches a cancel or approval URL. onCreate sets up the toolbar, opens a loading
 * dialog and loads the order's PayPal URL. The inner web client dismisses the dialog whenever a
 * page finishes and checks the URL against both outcomes. Only the approval path logs a
 * payment-info event and sets RESULT_OK. Cancel, back and up all close without a result, so a
 * caller waiting for a result sees RESULT_CANCELED.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.yuborexpress.customer.R;

public class PayPalActivity extends DialogFragmentActivity {

    /**
     * The inner web client uses this dialog too and dismisses it on every finished page, redirects
     * included.
     */
    private MaterialDialog progressDialog;

    //facebook
    AppEventsLogger facebookLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_view);
        // let the window extend under the system bars
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Must exist before the web client can fire, because the approval branch logs through it.
        facebookLogger = AppEventsLogger.newLogger(this);
        // The old screens pass an Order, the new ones an OrderNew.
        Object order = getSerializableExtra("order");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(mToolbar);
        // The translucent status bar lets content draw beneath it, so the toolbar is padded down
        // by the status bar height to stay clear of it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (mToolbar != null) {
            mToolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        }
        androidx.appcompat.app.ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle("Payment");
        }

        // The user can cancel it. The web client dismisses it once the first page finishes
        // loading.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.loading)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .show();

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new PayPalWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // OrderNew is checked first, and any other non-null extra is treated as an Order. With no
        // extra, the activity closes without loading anything.
        if (order instanceof OrderNew) {
            webView.loadUrl(((OrderNew) order).getPayPalUrl());
        } else if (order != null) {
            webView.loadUrl(((Order) order).getPayPalUrl());
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private class PayPalWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
            // The match is on substrings, so any loaded URL containing one of these fragments ends
            // the screen. Every other page leaves the screen open.
            if (url.contains("payment_cancelled") || url.contains("/order-payment/cancelled")) {
                finish();
            } else if (url.contains("payment_approved") || url.contains("order-payment/approved")) {
                facebookLogger.logEvent("fb_mobile_add_payment_info");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an app activation to the Facebook SDK each time this screen comes to the front.
        AppEventsLogger.activateApp(getApplication());
    }
}

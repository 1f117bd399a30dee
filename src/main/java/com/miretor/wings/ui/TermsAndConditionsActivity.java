/*
 * Shows terms supplied as an HTML string in the "html" intent extra inside a WebView, under a
 * toolbar with up navigation. onCreate sets the layout direction and makes the status bar
 * translucent. It then pads the toolbar, loads the HTML, and leaves the WebView container visible
 * with the text container hidden. Up finishes with RESULT_CANCELED.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

public class TermsAndConditionsActivity extends DialogFragmentActivity {
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    @BindView(R.id.termsTextHtml)
    TextView termsTextHtml;
    @BindView(R.id.llWebview)
    LinearLayout llWebview;
    @BindView(R.id.llTextTerms)
    LinearLayout llTextTerms;
    @BindView(R.id.webviewPaymentTerms)
    WebView webviewPaymentTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.terms_conditions);
        ButterKnife.bind(this);
        // These flags let the layout draw under the status bar, which is why the toolbar is padded
        // by the status bar height below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Keep the toolbar below the translucent status bar
        if (toolbar != null) toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.terms_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PreferenceUtils.getCurrencyCode();
        llTextTerms.setVisibility(View.VISIBLE);
        llWebview.setVisibility(View.GONE);
        String strHtml = "";
        try {
            // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats
            // that the same as an empty string.
            strHtml = getIntent().getStringExtra("html");
        } catch (NullPointerException e) {

        }

        if (TextUtils.isEmpty(strHtml)) {
            webviewPaymentTerms.loadUrl("");
        } else {
            // The HTML is loaded directly as UTF-8 with no base URL, so relative links in it have
            // nothing to resolve against.
            webviewPaymentTerms.loadDataWithBaseURL(null, strHtml, "text/html", "UTF-8", null);
        }
        // This is the final state: whatever was set above, the WebView container is shown and the
        // plain-text container is hidden.
        llTextTerms.setVisibility(View.GONE);
        llWebview.setVisibility(View.VISIBLE);
        strHtml = "";
        // The hidden text view is given empty content.
        termsTextHtml.setText(Html.fromHtml(strHtml));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A caller that started this screen for a result receives a cancel when the user goes
            // up.
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows terms or prohibited-items text in a WebView under a toolbar. The boolean "isTerms" extra
 * chooses the title, the "html" extra supplies the content, and the page falls back to loading the
 * "url" extra when html is missing or empty. Both the Back key and the toolbar up button close the
 * activity.
 */
package com.miretor.wings.utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.ui.DialogFragmentActivity;
import com.yuborexpress.customer.R;

public class TermsConditionActivity extends DialogFragmentActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() explicitly after the superclass has handled Back.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition_view);
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        // Defaults to false when the extra is missing, which selects the prohibited-items title.
        boolean isTerms = getIntent().getBooleanExtra("isTerms",false);

        if (actionBar != null) {
            actionBar.setTitle(isTerms?R.string.terms_title_volum:R.string.prohibit_title_volum);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        String url = getIntent().getStringExtra("url");

        String html="";
        try {
            html = getIntent().getStringExtra("html");
        }catch (NullPointerException npe){
        }

        // isEmpty is true for both null and "", so without an html extra the url extra is loaded.
        // Inline html is rendered as UTF-8 text/html with no base URL.
        if (TextUtils.isEmpty(html)){
            webView.loadUrl(url);
        }else {
            webView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the up button enabled above. Finishing and returning true consumes the
        // event; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

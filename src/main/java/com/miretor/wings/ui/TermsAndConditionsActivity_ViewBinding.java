/*
 * Finds TermsAndConditionsActivity's toolbar, terms text view, two container layouts and WebView
 * by id in a source view and assigns them to its fields. unbind nulls those fields once, and a
 * second call throws. The one-argument constructor searches the window's decor view, so it needs
 * the content view to be set first.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
    private TermsAndConditionsActivity target;

    public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
        // The decor view holds the inflated layout, so it serves as the root for every lookup
        // below.
        this(target, target.getWindow().getDecorView());
    }

    public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
        this.target = target;

        // The toolbar field is bound to the screen_default_toolbar id; a missing id or the wrong
        // view type fails here, with the quoted field name in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
        target.termsTextHtml = Utils.findRequiredViewAsType(source, R.id.termsTextHtml, "field 'termsTextHtml'", TextView.class);
        target.llWebview = Utils.findRequiredViewAsType(source, R.id.llWebview, "field 'llWebview'", LinearLayout.class);
        target.llTextTerms = Utils.findRequiredViewAsType(source, R.id.llTextTerms, "field 'llTextTerms'", LinearLayout.class);
        target.webviewPaymentTerms = Utils.findRequiredViewAsType(source, R.id.webviewPaymentTerms, "field 'webviewPaymentTerms'", WebView.class);
    }

    @Override
    public void unbind() {
        TermsAndConditionsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes any later unbind throw instead of touching
        // the activity again.
        this.target = null;

        target.toolbar = null;
        target.termsTextHtml = null;
        target.llWebview = null;
        target.llTextTerms = null;
        target.webviewPaymentTerms = null;
    }
}

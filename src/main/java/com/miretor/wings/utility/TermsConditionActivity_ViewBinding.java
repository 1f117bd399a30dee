/*
 * Finds the WebView with id webView in the activity's view tree and stores it in the activity's
 * field; unbind clears that field and can run only once, throwing on a second call.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class TermsConditionActivity_ViewBinding implements Unbinder {
    private TermsConditionActivity target;

    public TermsConditionActivity_ViewBinding(TermsConditionActivity target) {
        // The decor view is the root of the whole window, so this constructor must run after the
        // activity has set its content.
        this(target, target.getWindow().getDecorView());
    }

    public TermsConditionActivity_ViewBinding(TermsConditionActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        TermsConditionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
    }
}

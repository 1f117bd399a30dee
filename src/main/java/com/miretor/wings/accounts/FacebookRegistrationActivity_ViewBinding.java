/*
 * Binds the registration screen's views to the activity's fields by looking up each layout id
 * under a source view. The one-argument constructor uses the window's decor view as that source.
 * unbind() later drops every reference and can succeed only once. ButterKnife's
 * Utils.findRequiredViewAsType does each lookup.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class FacebookRegistrationActivity_ViewBinding implements Unbinder {
  private FacebookRegistrationActivity target;

  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity target) {
    // The decor view is the lookup root, so the activity's content view must already be set when
    // this runs, or the lookups below will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity target, View source) {
    this.target = target;

    // Each lookup throws immediately, naming the field in its message, when the id is absent or
    // the view is not of the stated class. A layout change therefore fails here instead of later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", EditText.class);
    target.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
    // The emailText field is bound to the et_login id, not to an id named after the field.
    target.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", AutoCompleteTextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
    target.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", Spinner.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
  }

  @Override
  public void unbind() {
    FacebookRegistrationActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    // Dropping the view references lets the views be released while the activity object itself
    // lives on.
    target.toolbar = null;
    target.et_full_name = null;
    target.et_last_name = null;
    target.emailText = null;
    target.etPhone = null;
    target.etPhoneCode = null;
    target.countryList = null;
    target.registerButton = null;
  }
}

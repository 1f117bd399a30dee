/*
 * Fills the ten view fields of RegistrationActivity from a root view and nulls the same ten on
 * unbind. The activity's fields must keep these names and types for the assignments to compile.
 * Ids don't always match field names, so changing a layout id means changing the matching lookup
 * here.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.yuborexpress.customer.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from the layout or the view has the wrong
    // type, and the error names the quoted field.
    target.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", EditText.class);
    target.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
    // The email field is bound to the view with id et_login.
    target.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordText'", EditText.class);
    target.confirmPasswordText = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordText'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // etPhoneCode and etPhone are separate inputs, and both must exist in the layout.
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
    // The view under tv_countryName must be a TextInputEditText for this lookup to succeed.
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextInputEditText.class);
    target.tvSignIn = Utils.findRequiredViewAsType(source, R.id.tvSignIn, "field 'tvSignIn'", TextView.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.et_full_name = null;
    target.et_last_name = null;
    target.emailText = null;
    target.passwordText = null;
    target.confirmPasswordText = null;
    target.etPhone = null;
    target.etPhoneCode = null;
    target.tv_countryName = null;
    target.tvSignIn = null;
    target.registerButton = null;
  }
}

/*
 * Connects CodeConfirmationActivity's six view fields to views found by id in a source view, and
 * clears them again. Each lookup goes through Utils.findRequiredViewAsType, which is given the
 * field's name for its error message. unbind nulls the target and then every field, and a second
 * unbind throws IllegalStateException because the target is already null.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.yuborexpress.customer.R;

public class CodeConfirmationActivity_ViewBinding implements Unbinder {
  private CodeConfirmationActivity target;

  public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity target) {
    // Both constructors share the same lookups. The decor view is the root of the activity's
    // window, so every id in the content layout can be reached from it.
    this(target, target.getWindow().getDecorView());
  }

  public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity target, View source) {
    this.target = target;

    target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", TextInputEditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
    target.btnResend = Utils.findRequiredViewAsType(source, R.id.btnResend, "field 'btnResend'", Button.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CodeConfirmationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeText = null;
    target.textView = null;
    target.registerButton = null;
    target.btnResend = null;
    target.btnSkip = null;
    target.toolbar = null;
  }
}

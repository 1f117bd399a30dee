/*
 * Fills RecoverPasswordActivity's three view fields from a root view and nulls them on unbind, the
 * pairing ButterKnife.bind uses for that activity.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  private RecoverPasswordActivity target;

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
    this.target = target;

    // The et_code view must be an EditText; a missing id or a different type makes this lookup
    // throw.
    target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
    target.llback = Utils.findRequiredViewAsType(source, R.id.llback, "field 'llback'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeText = null;
    target.registerButton = null;
    target.llback = null;
  }
}

/*
 * Fills the six view fields of RecipientConfirmationActivity from a root view and clears them on
 * unbind, the pairing ButterKnife.bind uses for that activity.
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

public class RecipientConfirmationActivity_ViewBinding implements Unbinder {
  private RecipientConfirmationActivity target;

  public RecipientConfirmationActivity_ViewBinding(RecipientConfirmationActivity target) {
    // The one-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecipientConfirmationActivity_ViewBinding(RecipientConfirmationActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", TextInputEditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
    target.btnResend = Utils.findRequiredViewAsType(source, R.id.btnResend, "field 'btnResend'", Button.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecipientConfirmationActivity target = this.target;
    // unbind may run only once; a second call throws.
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

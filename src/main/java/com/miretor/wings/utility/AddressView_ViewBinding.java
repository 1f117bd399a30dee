/*
 * Looks up each view that AddressView binds inside a source view, assigns it to the matching field
 * and attaches debounced click listeners that call AddressView's handlers; unbind reverses all of
 * this. Views with a handler are also kept in private fields here so their listeners can be
 * removed later, while views without one are only assigned. Several views share a handler:
 * ll_country, ti_country and et_country call onClickCountry, til_phone_code and et_phone_code call
 * onClickPhoneCode, and et_address and ll_address call onClickAddress. Every lookup is required,
 * so a layout missing any of these ids makes construction throw.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AddressView_ViewBinding implements Unbinder {
  private AddressView target;

  private View titleView;

  private View fabDoneView;

  private View llCountryView;

  private View tiCountryView;

  private View tiPhoneCodeView;

  private View etCountryView;

  private View etAddressView;

  private View etPhoneCodeView;

  private View ivContactView;

  /**
   * ll_address has no field in AddressView, so this is the only reference to it that unbind can
   * use to detach its listener.
   */
  private View llAddressView;

  /**
   * Uses the AddressView itself as the root to search.
   */
  public AddressView_ViewBinding(AddressView target) {
    this(target, target);
  }

  /**
   * target is final so the anonymous listeners can call its handlers, and they keep doing so until
   * unbind removes them.
   */
  public AddressView_ViewBinding(final AddressView target, View source) {
    this.target = target;

    View view;
    // The title id comes from the imported R class, while every other id names the app's resource
    // class in full.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'openClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openClick(v);
      }
    });
    // findRequiredViewAsType finds and type-checks the view in one step and is used where no
    // listener is needed.
    target.etSuite = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_suite, "field 'etSuite'", MaterialEditText.class);
    // Views with a handler are first fetched untyped, so the same reference can be cast for the
    // field and kept for clearing its listener.
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, com.yuborexpress.customer.R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    fabDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done(v);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.ll_country, "field 'll_country' and method 'onClickCountry'");
    target.ll_country = Utils.castView(view, com.yuborexpress.customer.R.id.ll_country, "field 'll_country'", LinearLayout.class);
    llCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    // A tap on the country row, its input layout or its text field all reach onClickCountry.
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.ti_country, "field 'tiCountry' and method 'onClickCountry'");
    target.tiCountry = Utils.castView(view, com.yuborexpress.customer.R.id.ti_country, "field 'tiCountry'", TextInputLayout.class);
    tiCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    // The phone code input layout and its text field both reach onClickPhoneCode.
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.til_phone_code, "field 'tiPhoneCode' and method 'onClickPhoneCode'");
    target.tiPhoneCode = Utils.castView(view, com.yuborexpress.customer.R.id.til_phone_code, "field 'tiPhoneCode'", TextInputLayout.class);
    tiPhoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneCode(v);
      }
    });
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.et_country, "field 'etCountry' and method 'onClickCountry'");
    target.etCountry = Utils.castView(view, com.yuborexpress.customer.R.id.et_country, "field 'etCountry'", TextInputEditText.class);
    etCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountry(v);
      }
    });
    // Both this field and the ll_address row reach onClickAddress.
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.et_address, "field 'etAddress' and method 'onClickAddress'");
    target.etAddress = Utils.castView(view, com.yuborexpress.customer.R.id.et_address, "field 'etAddress'", MaterialEditText.class);
    etAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddress(v);
      }
    });
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.et_phone_code, "field 'etPhoneCode' and method 'onClickPhoneCode'");
    target.etPhoneCode = Utils.castView(view, com.yuborexpress.customer.R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    etPhoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneCode(v);
      }
    });
    // Plain required lookups with no click handling; a wrong view type throws here.
    target.etName = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_sender_name, "field 'etName'", MaterialEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_city, "field 'etCity'", MaterialEditText.class);
    target.etPostcode = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_postcode, "field 'etPostcode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.iv_contact, "field 'ivContact' and method 'onClickContact'");
    target.ivContact = Utils.castView(view, com.yuborexpress.customer.R.id.iv_contact, "field 'ivContact'", ImageView.class);
    ivContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContact(v);
      }
    });
    target.ivCountry = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.iv_country, "field 'ivCountry'", ImageView.class);
    target.llCity = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.ll_city, "field 'llCity'", LinearLayout.class);
    target.etTemp = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_temp, "field 'etTemp'", EditText.class);
    target.et_sender_email = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_sender_email, "field 'et_sender_email'", MaterialEditText.class);
    // Fetched with findRequiredView and no type check, so any view with this id is accepted.
    target.refId_line = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.refId_line, "field 'refId_line'");
    target.ll_refId = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.ll_refId, "field 'll_refId'", LinearLayout.class);
    target.et_ref_id = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.et_ref_id, "field 'et_ref_id'", MaterialEditText.class);
    // The message names only the method because this view is not assigned to any field.
    view = Utils.findRequiredView(source, com.yuborexpress.customer.R.id.ll_address, "method 'onClickAddress'");
    llAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddress(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking target into a local lets the field be cleared at once, so a second call finds null
    // and throws.
    AddressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops AddressView's references to its child views.
    target.title = null;
    target.etSuite = null;
    target.fabDone = null;
    target.content = null;
    target.ll_country = null;
    target.tiCountry = null;
    target.tiPhoneCode = null;
    target.etCountry = null;
    target.etAddress = null;
    target.etPhoneCode = null;
    target.etName = null;
    target.etPhone = null;
    target.etCity = null;
    target.etPostcode = null;
    target.ivContact = null;
    target.ivCountry = null;
    target.llCity = null;
    target.etTemp = null;
    target.et_sender_email = null;
    target.refId_line = null;
    target.ll_refId = null;
    target.et_ref_id = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // listeners that point back at target.
    titleView.setOnClickListener(null);
    titleView = null;
    fabDoneView.setOnClickListener(null);
    fabDoneView = null;
    llCountryView.setOnClickListener(null);
    llCountryView = null;
    tiCountryView.setOnClickListener(null);
    tiCountryView = null;
    tiPhoneCodeView.setOnClickListener(null);
    tiPhoneCodeView = null;
    etCountryView.setOnClickListener(null);
    etCountryView = null;
    etAddressView.setOnClickListener(null);
    etAddressView = null;
    etPhoneCodeView.setOnClickListener(null);
    etPhoneCodeView = null;
    ivContactView.setOnClickListener(null);
    ivContactView = null;
    llAddressView.setOnClickListener(null);
    llAddressView = null;
  }
}

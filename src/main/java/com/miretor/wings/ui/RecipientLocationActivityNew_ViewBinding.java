/*
 * Assigns the views of a RecipientLocationActivityNew layout to its fields by id and clears them
 * again in unbind. Each field is looked up once in the constructor under a given root view, and a
 * missing id or a view of another class stops construction with an exception naming the field.
 * unbind may run only once per binding, after which the activity holds none of these views.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

/**
 * Binds the views of RecipientLocationActivityNew. unbind clears them again.
 */
public class RecipientLocationActivityNew_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind, and unbind uses null to detect a second call.
   */
  private RecipientLocationActivityNew target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's window can be found,
   * and the content view must already be set or the lookups fail.
   */
  public RecipientLocationActivityNew_ViewBinding(RecipientLocationActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run sorted by field name, and the first failing one throws, leaving the fields before
   * it already assigned.
   */
  public RecipientLocationActivityNew_ViewBinding(RecipientLocationActivityNew target, View source) {
    this.target = target;

    target.address_name = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'address_name'", TextView.class);
    // The layout id and the field name differ here, as they also do further down for
    // clear_from_data, et_phone_code, et_phone and searchField, so a rename in the layout must
    // follow the id, not the field.
    target.address_type_spinner = Utils.findRequiredViewAsType(source, R.id.addres_type_spinner, "field 'address_type_spinner'", Spinner.class);
    target.apartment_title = Utils.findRequiredViewAsType(source, R.id.apartment_title, "field 'apartment_title'", TextInputLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btnChange, "field 'btnChange'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.clearFromData = Utils.findRequiredViewAsType(source, R.id.clear_from_data, "field 'clearFromData'", ImageButton.class);
    target.contact_image = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contact_image'", CircleImageView.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
    target.contact_number = Utils.findRequiredViewAsType(source, R.id.contact_number, "field 'contact_number'", TextView.class);
    target.cv_address_old = Utils.findRequiredViewAsType(source, R.id.cv_address_old, "field 'cv_address_old'", CardView.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    // The address parts are all AppCompatAutoCompleteTextView, so changing one of them in the
    // layout to another widget class would fail the type check.
    target.et_apartment = Utils.findRequiredViewAsType(source, R.id.et_apartment, "field 'et_apartment'", AppCompatAutoCompleteTextView.class);
    target.et_building = Utils.findRequiredViewAsType(source, R.id.et_building, "field 'et_building'", AppCompatAutoCompleteTextView.class);
    target.et_city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", AppCompatAutoCompleteTextView.class);
    target.et_country = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'et_country'", AppCompatAutoCompleteTextView.class);
    target.et_landmark = Utils.findRequiredViewAsType(source, R.id.et_landmark, "field 'et_landmark'", AppCompatAutoCompleteTextView.class);
    target.et_neighborhood = Utils.findRequiredViewAsType(source, R.id.et_neighborhood, "field 'et_neighborhood'", AppCompatAutoCompleteTextView.class);
    target.et_person_name = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'et_person_name'", MaterialEditText.class);
    target.et_street = Utils.findRequiredViewAsType(source, R.id.et_street, "field 'et_street'", AppCompatAutoCompleteTextView.class);
    target.iv_contact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    target.ll_data_entry = Utils.findRequiredViewAsType(source, R.id.ll_data_entry, "field 'll_data_entry'", ScrollView.class);
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phone_number'", MaterialEditText.class);
    target.searchData = Utils.findRequiredViewAsType(source, R.id.searchData, "field 'searchData'", AppCompatAutoCompleteTextView.class);
    target.searchFieldLayout = Utils.findRequiredViewAsType(source, R.id.searchField, "field 'searchFieldLayout'", LinearLayout.class);
    target.tv_address_map = Utils.findRequiredViewAsType(source, R.id.tv_address_map, "field 'tv_address_map'", TextView.class);
    target.tv_address_type_title = Utils.findRequiredViewAsType(source, R.id.tv_address_type_title, "field 'tv_address_type_title'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipientLocationActivityNew target = this.target;
    // A second unbind throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer points at the activity.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, so no view outlives the
    // layout through this activity, and a newly bound field needs both an assignment above and a
    // null below.
    target.address_name = null;
    target.address_type_spinner = null;
    target.apartment_title = null;
    target.btnCancel = null;
    target.btnChange = null;
    target.btnConfirm = null;
    target.btnNext = null;
    target.btn_done = null;
    target.buttonLayout = null;
    target.clearFromData = null;
    target.contact_image = null;
    target.contact_name = null;
    target.contact_number = null;
    target.cv_address_old = null;
    target.etPhoneCode = null;
    target.et_apartment = null;
    target.et_building = null;
    target.et_city = null;
    target.et_country = null;
    target.et_landmark = null;
    target.et_neighborhood = null;
    target.et_person_name = null;
    target.et_street = null;
    target.iv_contact = null;
    target.ll_data_entry = null;
    target.phone_number = null;
    target.searchData = null;
    target.searchFieldLayout = null;
    target.tv_address_map = null;
    target.tv_address_type_title = null;
  }
}

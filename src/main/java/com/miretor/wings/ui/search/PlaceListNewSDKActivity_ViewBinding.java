/*
 * Connects PlaceListNewSDKActivity's view fields to the views in a layout tree, and later releases
 * them. The constructor looks up each field by resource id and casts it to the type given. unbind
 * sets the same fields back to null in the same order and detaches the binding from the activity.
 * A field added to or removed from one list must be changed in the other, and each id must exist
 * in the layout the activity shows. The required-view helpers in butterknife.internal.Utils throw
 * an IllegalStateException naming the field string when a view is absent or has the wrong type.
 */
package com.miretor.wings.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.utility.AutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

public class PlaceListNewSDKActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields to clear; it becomes null after unbind, which marks
   * the binding as spent.
   */
  private PlaceListNewSDKActivity activity;

  /**
   * Uses the window's decor view as the root, so every view in the window is searched. Call this
   * only after the activity's content view is set, or the required lookups fail.
   */
  public PlaceListNewSDKActivity_ViewBinding(PlaceListNewSDKActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Taking the root view as a parameter lets the lookups run against any inflated tree that
   * contains these ids.
   */
  public PlaceListNewSDKActivity_ViewBinding(PlaceListNewSDKActivity activity, View view) {
    this.activity = activity;

    // This AutoCompleteTextView is the class from com.miretor.wings.utility, so the autoComplete
    // view in the layout must be that class for the cast to succeed.
    activity.mSearchBarEditText = Utils.findRequiredViewAsType(view, R.id.autoComplete, "field 'mSearchBarEditText'", AutoCompleteTextView.class);
    activity.iv_showmap = Utils.findRequiredViewAsType(view, R.id.iv_showmap, "field 'iv_showmap'", ImageView.class);
    // Several field names differ from their ids: this one is bound to card_list_view, and
    // ll_data_entry to bottom_sheet. The id, not the field name, decides which view is found.
    activity.mListResultSearch = Utils.findRequiredViewAsType(view, R.id.card_list_view, "field 'mListResultSearch'", CardView.class);
    activity.mSearchListView = Utils.findRequiredViewAsType(view, R.id.mSearchListView, "field 'mSearchListView'", ListView.class);
    activity.mSearchBar = Utils.findRequiredViewAsType(view, R.id.card_view, "field 'mSearchBar'", CardView.class);
    // findRequiredView does no class check and returns a View, so this field and the others bound
    // this way receive whatever view carries the id.
    activity.btnCancel = Utils.findRequiredView(view, R.id.btn_cancel, "field 'btnCancel'");
    activity.tv_address_map = Utils.findRequiredViewAsType(view, R.id.tv_address_map, "field 'tv_address_map'", TextView.class);
    activity.btn_done_address = Utils.findRequiredViewAsType(view, R.id.btn_done_address, "field 'btn_done_address'", Button.class);
    activity.ll_data_entry = Utils.findRequiredViewAsType(view, R.id.bottom_sheet, "field 'll_data_entry'", NestedScrollView.class);
    activity.et_person_name = Utils.findRequiredViewAsType(view, R.id.et_person_name, "field 'et_person_name'", MaterialEditText.class);
    activity.iv_contact = Utils.findRequiredViewAsType(view, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    activity.etPhoneCode = Utils.findRequiredViewAsType(view, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    activity.phone_number = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'phone_number'", MaterialEditText.class);
    activity.et_country = Utils.findRequiredViewAsType(view, R.id.et_country, "field 'et_country'", AppCompatAutoCompleteTextView.class);
    activity.et_city = Utils.findRequiredViewAsType(view, R.id.et_city, "field 'et_city'", AppCompatAutoCompleteTextView.class);
    activity.et_neighborhood = Utils.findRequiredViewAsType(view, R.id.et_neighborhood, "field 'et_neighborhood'", AppCompatAutoCompleteTextView.class);
    activity.et_street = Utils.findRequiredViewAsType(view, R.id.et_street, "field 'et_street'", AppCompatAutoCompleteTextView.class);
    activity.et_building = Utils.findRequiredViewAsType(view, R.id.et_building, "field 'et_building'", AppCompatAutoCompleteTextView.class);
    activity.apartment_title = Utils.findRequiredViewAsType(view, R.id.apartment_title, "field 'apartment_title'", TextInputLayout.class);
    activity.ti_neighborhodd = Utils.findRequiredViewAsType(view, R.id.ti_neighborhodd, "field 'ti_neighborhodd'", TextInputLayout.class);
    activity.et_apartment = Utils.findRequiredViewAsType(view, R.id.et_apartment, "field 'et_apartment'", AppCompatAutoCompleteTextView.class);
    activity.tv_address_type_title = Utils.findRequiredViewAsType(view, R.id.tv_address_type_title, "field 'tv_address_type_title'", TextView.class);
    activity.building_title = Utils.findRequiredViewAsType(view, R.id.building_title, "field 'building_title'", TextInputLayout.class);
    // The id is spelled addres_type_spinner and must match the layout exactly, while the field
    // keeps the longer spelling.
    activity.address_type_spinner = Utils.findRequiredViewAsType(view, R.id.addres_type_spinner, "field 'address_type_spinner'", Spinner.class);
    activity.et_landmark = Utils.findRequiredViewAsType(view, R.id.et_landmark, "field 'et_landmark'", AppCompatAutoCompleteTextView.class);
    activity.til_email = Utils.findRequiredViewAsType(view, R.id.til_email, "field 'til_email'", TextInputLayout.class);
    activity.ti_street = Utils.findRequiredViewAsType(view, R.id.ti_street, "field 'ti_street'", TextInputLayout.class);
    activity.et_email = Utils.findRequiredViewAsType(view, R.id.et_email, "field 'et_email'", AppCompatAutoCompleteTextView.class);
    activity.til_referenceId = Utils.findRequiredViewAsType(view, R.id.til_referenceId, "field 'til_referenceId'", TextInputLayout.class);
    activity.et_referenceId = Utils.findRequiredViewAsType(view, R.id.et_referenceId, "field 'et_referenceId'", AppCompatAutoCompleteTextView.class);
    activity.ref_line = Utils.findRequiredView(view, R.id.ref_line, "field 'ref_line'");
    activity.btn_done = Utils.findRequiredViewAsType(view, R.id.btn_done, "field 'btn_done'", Button.class);
    activity.chbSaveAddress = Utils.findRequiredViewAsType(view, R.id.chbSaveAddress, "field 'chbSaveAddress'", CheckBox.class);
    activity.mainContent = Utils.findRequiredView(view, R.id.main_content, "field 'mainContent'");
    activity.cardViewSaveAddress = Utils.findRequiredView(view, R.id.cardViewSaveAddress, "field 'cardViewSaveAddress'");
    activity.cvAddress = Utils.findRequiredView(view, R.id.cv_address, "field 'cvAddress'");
    activity.ivPin = Utils.findRequiredView(view, R.id.pin, "field 'ivPin'");
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the guard and the clearing use one reference after
    // this.activity is nulled.
    PlaceListNewSDKActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a second unbind hits the guard above and
    // throws instead of running again.
    this.activity = null;

    // Nulling each view field drops the activity's references into the view tree, so the views can
    // be freed once nothing else holds them.
    activity.mSearchBarEditText = null;
    activity.iv_showmap = null;
    activity.mListResultSearch = null;
    activity.mSearchListView = null;
    activity.mSearchBar = null;
    activity.btnCancel = null;
    activity.tv_address_map = null;
    activity.btn_done_address = null;
    activity.ll_data_entry = null;
    activity.et_person_name = null;
    activity.iv_contact = null;
    activity.etPhoneCode = null;
    activity.phone_number = null;
    activity.et_country = null;
    activity.et_city = null;
    activity.et_neighborhood = null;
    activity.et_street = null;
    activity.et_building = null;
    activity.apartment_title = null;
    activity.ti_neighborhodd = null;
    activity.et_apartment = null;
    activity.tv_address_type_title = null;
    activity.building_title = null;
    activity.address_type_spinner = null;
    activity.et_landmark = null;
    activity.til_email = null;
    activity.ti_street = null;
    activity.et_email = null;
    activity.til_referenceId = null;
    activity.et_referenceId = null;
    activity.ref_line = null;
    activity.btn_done = null;
    activity.chbSaveAddress = null;
    activity.mainContent = null;
    activity.cardViewSaveAddress = null;
    activity.cvAddress = null;
    activity.ivPin = null;
  }
}

/*
 * Looks up every view of the volumetric measurement screen by resource id inside a root view and
 * stores each one in a field of the given VolumetricActivity, then clears all those fields again
 * when unbind is called. All binding happens in the constructor, so construction fails as soon as
 * one id is absent from the root or belongs to a view of the wrong type. The calls must come in
 * order: bind once, then unbind once, and the target field records which of the two states the
 * object is in.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.synnapps.carouselview.CarouselView;
import com.yuborexpress.customer.R;

/**
 * Holds the activity between binding and unbinding; implementing Unbinder lets the activity keep
 * this object and release all its views through one call.
 */
public class VolumetricActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and later uses that null to
   * detect a repeated call.
   */
  private VolumetricActivity target;

  /**
   * Uses the window's decor view as the search root, so any id from the activity's content view is
   * reachable; that content view must already be set when this runs, or the required lookups below
   * fail.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view; each lookup below searches only that view's subtree.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call finds the view with the given id under source and casts it
    // to the given class; a missing id or a view of another type throws, and the quoted text names
    // the field in the error. The results are written straight into the activity's fields, so
    // those fields must be visible to this class and cannot be private.
    target.tv_title_package = Utils.findRequiredViewAsType(source, R.id.tv_title_package, "field 'tv_title_package'", TextView.class);
    target.imageButtonLeft = Utils.findRequiredViewAsType(source, R.id.imageButtonLeft, "field 'imageButtonLeft'", ImageButton.class);
    // findRequiredView performs no cast, so mainContent receives a plain View whatever type the
    // layout gives it.
    target.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
    target.imageButtonRight = Utils.findRequiredViewAsType(source, R.id.imageButtonRight, "field 'imageButtonRight'", ImageButton.class);
    target.tv_title_measure = Utils.findRequiredViewAsType(source, R.id.tv_title_measure, "field 'tv_title_measure'", TextView.class);
    // The unit group and both of its buttons are bound separately, so code can read either the
    // group's checked id or each button's own checked state.
    target.rg_unit_measure = Utils.findRequiredViewAsType(source, R.id.rg_unit_measure, "field 'rg_unit_measure'", RadioGroup.class);
    target.rb_cm_kg = Utils.findRequiredViewAsType(source, R.id.rb_cm_kg, "field 'rb_cm_kg'", RadioButton.class);
    target.rb_inches = Utils.findRequiredViewAsType(source, R.id.rb_inches, "field 'rb_inches'", RadioButton.class);
    target.tv_title_length = Utils.findRequiredViewAsType(source, R.id.tv_title_length, "field 'tv_title_length'", TextView.class);
    // Each MaterialEditText input sits between a tv_title_ label before it and a tv_measure_ label
    // after it, in the same order for length, width, height, volumetric weight and weight.
    target.et_length = Utils.findRequiredViewAsType(source, R.id.et_length, "field 'et_length'", MaterialEditText.class);
    target.tv_measure_length = Utils.findRequiredViewAsType(source, R.id.tv_measure_length, "field 'tv_measure_length'", TextView.class);
    target.tv_title_width = Utils.findRequiredViewAsType(source, R.id.tv_title_width, "field 'tv_title_width'", TextView.class);
    target.et_width = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'et_width'", MaterialEditText.class);
    target.tv_measure_width = Utils.findRequiredViewAsType(source, R.id.tv_measure_width, "field 'tv_measure_width'", TextView.class);
    target.tv_title_height = Utils.findRequiredViewAsType(source, R.id.tv_title_height, "field 'tv_title_height'", TextView.class);
    target.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", MaterialEditText.class);
    target.tv_measure_height = Utils.findRequiredViewAsType(source, R.id.tv_measure_height, "field 'tv_measure_height'", TextView.class);
    target.tv_title__vol_weight = Utils.findRequiredViewAsType(source, R.id.tv_title__vol_weight, "field 'tv_title__vol_weight'", TextView.class);
    target.et_volum_weight = Utils.findRequiredViewAsType(source, R.id.et_volum_weight, "field 'et_volum_weight'", MaterialEditText.class);
    target.tv_measure_volum_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_volum_weight, "field 'tv_measure_volum_weight'", TextView.class);
    target.tv_title_weight = Utils.findRequiredViewAsType(source, R.id.tv_title_weight, "field 'tv_title_weight'", TextView.class);
    target.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", MaterialEditText.class);
    target.tv_measure_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_weight, "field 'tv_measure_weight'", TextView.class);
    target.ll_hideable_part = Utils.findRequiredViewAsType(source, R.id.ll_hideable_part, "field 'll_hideable_part'", LinearLayout.class);
    target.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
    target.et_item_desc = Utils.findRequiredViewAsType(source, R.id.et_item_desc, "field 'et_item_desc'", MaterialEditText.class);
    target.et_invoice = Utils.findRequiredViewAsType(source, R.id.et_invoice, "field 'et_invoice'", MaterialEditText.class);
    target.et_item_box_count = Utils.findRequiredViewAsType(source, R.id.et_item_box_count, "field 'et_item_box_count'", MaterialEditText.class);
    target.chbCodTerms = Utils.findRequiredViewAsType(source, R.id.chbCodTerms, "field 'chbCodTerms'", CheckBox.class);
    target.termsLinkImage = Utils.findRequiredViewAsType(source, R.id.termsLinkImage, "field 'termsLinkImage'", ImageView.class);
    target.chbNotProhibited = Utils.findRequiredViewAsType(source, R.id.chbNotProhibited, "field 'chbNotProhibited'", CheckBox.class);
    target.prohibitedLinkImage = Utils.findRequiredViewAsType(source, R.id.prohibitedLinkImage, "field 'prohibitedLinkImage'", ImageView.class);
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    target.scrollpage = Utils.findRequiredViewAsType(source, R.id.scrollpage, "field 'scrollpage'", NestedScrollView.class);
    target.card_view_terms = Utils.findRequiredViewAsType(source, R.id.card_view_terms, "field 'card_view_terms'", CardView.class);
    target.llItemValue = Utils.findRequiredViewAsType(source, R.id.llItemValue, "field 'llItemValue'", LinearLayout.class);
    target.termsViewLayout = Utils.findRequiredViewAsType(source, R.id.termsViewLayout, "field 'termsViewLayout'", RelativeLayout.class);
    target.prohibitedViewLayout = Utils.findRequiredViewAsType(source, R.id.prohibitedViewLayout, "field 'prohibitedViewLayout'", RelativeLayout.class);
    target.llLength = Utils.findRequiredViewAsType(source, R.id.llLength, "field 'llLength'", LinearLayout.class);
    target.llWidth = Utils.findRequiredViewAsType(source, R.id.llWidth, "field 'llWidth'", LinearLayout.class);
    target.llHeight = Utils.findRequiredViewAsType(source, R.id.llHeight, "field 'llHeight'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the target usable for clearing its fields after the member itself has
    // been set to null.
    VolumetricActivity target = this.target;
    // A second unbind finds the member already null and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the member first marks this binding as spent before any field is touched.
    this.target = null;

    // Nulling every bound field drops the activity's references to the layout's views, so the view
    // tree can be freed while the activity object lives on; any code reading these fields after
    // unbind gets null.
    target.tv_title_package = null;
    target.imageButtonLeft = null;
    target.mainContent = null;
    target.carouselView = null;
    target.imageButtonRight = null;
    target.tv_title_measure = null;
    target.rg_unit_measure = null;
    target.rb_cm_kg = null;
    target.rb_inches = null;
    target.tv_title_length = null;
    target.et_length = null;
    target.tv_measure_length = null;
    target.tv_title_width = null;
    target.et_width = null;
    target.tv_measure_width = null;
    target.tv_title_height = null;
    target.et_height = null;
    target.tv_measure_height = null;
    target.tv_title__vol_weight = null;
    target.et_volum_weight = null;
    target.tv_measure_volum_weight = null;
    target.tv_title_weight = null;
    target.et_weight = null;
    target.tv_measure_weight = null;
    target.ll_hideable_part = null;
    target.et_item_value = null;
    target.et_item_desc = null;
    target.et_invoice = null;
    target.et_item_box_count = null;
    target.chbCodTerms = null;
    target.termsLinkImage = null;
    target.chbNotProhibited = null;
    target.prohibitedLinkImage = null;
    target.btn_done = null;
    target.scrollpage = null;
    target.card_view_terms = null;
    target.llItemValue = null;
    target.termsViewLayout = null;
    target.prohibitedViewLayout = null;
    target.llLength = null;
    target.llWidth = null;
    target.llHeight = null;
  }
}

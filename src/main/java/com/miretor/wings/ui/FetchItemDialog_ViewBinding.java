/*
 * Connects the edit dialog's annotated fields and click methods to the views of its inflated
 * layout. The constructor looks up each id in the source view, casts it to the field's type and
 * assigns it on the target. It also wires the add-image, done and close views to addImage, done
 * and close through debouncing listeners. unbind reverses this once: it nulls every field,
 * detaches the listeners and drops its own references, so the views no longer hold the dialog.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yuborexpress.customer.R;

public class FetchItemDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  private FetchItemDialog target;

  /**
   * Kept only so unbind can detach the click listener, since the close icon has no field on the
   * dialog.
   */
  private View closeView;

  private View addImageView;

  private View doneView;

  public FetchItemDialog_ViewBinding(final FetchItemDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view is
    // of another type, so the layout must contain every one of these views.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", TextInputEditText.class);
    target.tiShopName = Utils.findRequiredViewAsType(source, R.id.ti_shop_name, "field 'tiShopName'", TextInputLayout.class);
    target.etItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'etItemName'", TextInputEditText.class);
    target.tiItemName = Utils.findRequiredViewAsType(source, R.id.ti_item_name, "field 'tiItemName'", TextInputLayout.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", TextInputEditText.class);
    target.tiDescription = Utils.findRequiredViewAsType(source, R.id.ti_description, "field 'tiDescription'", TextInputLayout.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", TextInputEditText.class);
    target.tiPrice = Utils.findRequiredViewAsType(source, R.id.ti_price, "field 'tiPrice'", TextInputLayout.class);
    // Looked up in two steps because this view is both a field and a click target; the plain View
    // is kept in addImageView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add_image, "field 'tvAddImage' and method 'addImage'");
    target.tvAddImage = Utils.castView(view, R.id.tv_add_image, "field 'tvAddImage'", TextView.class);
    addImageView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // triggers addImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImage(v);
      }
    });
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    doneView = view;
    // The same debounce keeps a double tap on done from running submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done(v);
      }
    });
    // The close icon is only a click target, so it is found here but never cast or stored on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    FetchItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.etShopName = null;
    target.tiShopName = null;
    target.etItemName = null;
    target.tiItemName = null;
    target.etDescription = null;
    target.tiDescription = null;
    target.etPrice = null;
    target.tiPrice = null;
    target.tvAddImage = null;
    target.llPhotos = null;
    target.fabDone = null;

    // The listeners capture target, so clearing them stops the views from keeping the dialog
    // reachable.
    addImageView.setOnClickListener(null);
    addImageView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

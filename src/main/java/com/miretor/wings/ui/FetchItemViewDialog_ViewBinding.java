/*
 * Binds the read-only dialog's fields to its layout and routes the close icon to close. The
 * constructor requires every listed id and casts each one to its field type. unbind is allowed
 * once; it nulls the fields and detaches the close listener, so the layout no longer points back
 * at the dialog.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class FetchItemViewDialog_ViewBinding implements Unbinder {
  /**
   * unbind clears this and uses the null to detect a second call and throw.
   */
  private FetchItemViewDialog target;

  private View closeView;

  public FetchItemViewDialog_ViewBinding(final FetchItemViewDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted description if its view is missing or of another type, so
    // the layout must define every one of these ids, including the photo containers.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.statusItem = Utils.findRequiredViewAsType(source, R.id.statusItem, "field 'statusItem'", TextView.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", TextView.class);
    target.etItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'etItemName'", TextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", TextView.class);
    target.etApproxPrice = Utils.findRequiredViewAsType(source, R.id.et_approx_price, "field 'etApproxPrice'", TextView.class);
    target.etActualPrice = Utils.findRequiredViewAsType(source, R.id.et_actual_price, "field 'etActualPrice'", TextView.class);
    target.actualPriceRow = Utils.findRequiredViewAsType(source, R.id.actualPriceRow, "field 'actualPriceRow'", TableRow.class);
    target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
    target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
    // The close icon is only a click target, so it is looked up as a plain View and kept just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    // The debouncing listener drops a rapid second tap, so close, and with it onClose, runs once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    FetchItemViewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.statusItem = null;
    target.etShopName = null;
    target.etItemName = null;
    target.etDescription = null;
    target.etApproxPrice = null;
    target.etActualPrice = null;
    target.actualPriceRow = null;
    target.parcelPhotosLayout = null;
    target.layoutPhotos = null;
    target.llPhotos = null;

    // Detaching the listener drops its captured target.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

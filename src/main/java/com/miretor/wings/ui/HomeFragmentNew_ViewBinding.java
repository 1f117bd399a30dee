/*
 * Looks up each view of the HomeFragmentNew layout by resource id inside a given root view and
 * stores it in the matching field of the fragment, then clears those fields again on unbind. All
 * lookups happen eagerly in the constructor through ButterKnife's Utils helpers, so a missing id
 * or a view of the wrong class fails at bind time rather than at first use. The fields are
 * assigned directly, so the fragment must expose them with at least package access. The binding
 * holds the fragment only until unbind runs, and unbind may run once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

/**
 * Implements ButterKnife's Unbinder so the fragment can drop all of its view references with one
 * call.
 */
public class HomeFragmentNew_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, and that null then marks the
     * binding as already cleared.
     */
    private HomeFragmentNew target;

    /**
     * source must already contain every id listed below, because each lookup is required and a
     * single missing view stops the whole binding.
     */
    public HomeFragmentNew_ViewBinding(HomeFragmentNew target, View source) {
        this.target = target;

        // The quoted field description is used only in the exception message, so a failed lookup
        // names the field that could not be bound.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        target.cardDoneView = Utils.findRequiredViewAsType(source, R.id.card_done, "field 'cardDoneView'", CardView.class);
        target.llCardContent = Utils.findRequiredViewAsType(source, R.id.ll_card_content, "field 'llCardContent'", LinearLayout.class);
        // fromAddressView and toAddressView share the AddressTitleView class and differ only by
        // resource id, so swapping the two ids would swap the two views without any error.
        target.fromAddressView = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddressView'", AddressTitleView.class);
        target.toAddressView = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddressView'", AddressTitleView.class);
        target.volumPackageMenuView = Utils.findRequiredViewAsType(source, R.id.package_menu_view, "field 'volumPackageMenuView'", VolumetricPackageMenuView.class);
        target.courierMenuView = Utils.findRequiredViewAsType(source, R.id.courier_menu_view, "field 'courierMenuView'", CouriersView.class);
        target.packageView = Utils.findRequiredViewAsType(source, R.id.package_view, "field 'packageView'", PackageViewNew.class);
        target.paymentTypeView = Utils.findRequiredViewAsType(source, R.id.payment_type_view, "field 'paymentTypeView'", PaymentTypeViewNew.class);
        target.cashView = Utils.findRequiredViewAsType(source, R.id.cash_view, "field 'cashView'", CashView.class);
        target.timeslotView = Utils.findRequiredViewAsType(source, R.id.timeslot_view, "field 'timeslotView'", TimeSlotViewNew.class);
        target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", TotalViewNew.class);
        target.completedTimeslotView = Utils.findRequiredViewAsType(source, R.id.completed_timeslot_view, "field 'completedTimeslotView'", CompletedTimeslotViewNew.class);
        target.completedFromAddressView = Utils.findRequiredViewAsType(source, R.id.completedFromAddressView, "field 'completedFromAddressView'", CompletedAddressViewNew.class);
        target.completedToAddressView = Utils.findRequiredViewAsType(source, R.id.completedToAddressView, "field 'completedToAddressView'", CompletedAddressViewNew.class);
        target.completedPackageMenuView = Utils.findRequiredViewAsType(source, R.id.completed_package_menu_view, "field 'completedPackageMenuView'", CompletedPackageMenuViewNew.class);
        target.completedPackageView = Utils.findRequiredViewAsType(source, R.id.completed_package_view, "field 'completedPackageView'", CompletedPackageViewNew.class);
        target.completedCourierView = Utils.findRequiredViewAsType(source, R.id.completed_courier_view, "field 'completedCourierView'", CompletedCourierView.class);
        target.completedPaymentTypeView = Utils.findRequiredViewAsType(source, R.id.completed_payment_type_view, "field 'completedPaymentTypeView'", CompletedPaymentTypeViewNew.class);
        target.completedCashView = Utils.findRequiredViewAsType(source, R.id.completed_cash_view, "field 'completedCashView'", CompletedCashViewNew.class);
        // These seven lookups return plain View with no class check, so any view carrying the id
        // is accepted, and the fields must be able to hold a View.
        target.cfaView = Utils.findRequiredView(source, R.id.cfaView, "field 'cfaView'");
        target.ctaView = Utils.findRequiredView(source, R.id.ctaView, "field 'ctaView'");
        target.cpmView = Utils.findRequiredView(source, R.id.cpmView, "field 'cpmView'");
        target.cpView = Utils.findRequiredView(source, R.id.cpView, "field 'cpView'");
        target.cpcView = Utils.findRequiredView(source, R.id.cpcView, "field 'cpcView'");
        target.ccView = Utils.findRequiredView(source, R.id.ccView, "field 'ccView'");
        target.ctView = Utils.findRequiredView(source, R.id.ctView, "field 'ctView'");
        target.fromContactsView = Utils.findRequiredViewAsType(source, R.id.from_contacts_view, "field 'fromContactsView'", ContactsViewNew.class);
        target.toContactsView = Utils.findRequiredViewAsType(source, R.id.to_contacts_view, "field 'toContactsView'", ContactsViewNew.class);
        // fabMenu comes from the clans FloatingActionMenu library, while fbs_button on the next
        // line is the Material FloatingActionButton. The two are different classes.
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'fabMenu'", FloatingActionMenu.class);
        target.fbs_button = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fbs_button'", FloatingActionButton.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        // The fragment is copied to a local before the field is nulled, so its view fields can
        // still be cleared through the local after the binding has let go of it.
        HomeFragmentNew target = this.target;
        // A second unbind throws instead of doing nothing, which shows up any double release in
        // the fragment's lifecycle code.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the old view tree be garbage collected while the fragment object
        // stays alive. Every field assigned in the constructor is cleared here, so a view added
        // above must be added here too.
        target.rootLayout = null;
        target.cardDoneView = null;
        target.llCardContent = null;
        target.fromAddressView = null;
        target.toAddressView = null;
        target.volumPackageMenuView = null;
        target.courierMenuView = null;
        target.packageView = null;
        target.paymentTypeView = null;
        target.cashView = null;
        target.timeslotView = null;
        target.totalView = null;
        target.completedTimeslotView = null;
        target.completedFromAddressView = null;
        target.completedToAddressView = null;
        target.completedPackageMenuView = null;
        target.completedPackageView = null;
        target.completedCourierView = null;
        target.completedPaymentTypeView = null;
        target.completedCashView = null;
        target.cfaView = null;
        target.ctaView = null;
        target.cpmView = null;
        target.cpView = null;
        target.cpcView = null;
        target.ccView = null;
        target.ctView = null;
        target.fromContactsView = null;
        target.toContactsView = null;
        target.fabMenu = null;
        target.fbs_button = null;
        target.scrollView = null;
    }
}

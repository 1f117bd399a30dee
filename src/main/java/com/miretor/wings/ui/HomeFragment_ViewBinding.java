/*
 * Finds each view of the HomeFragment layout by resource id within a root view and assigns it to
 * the fragment's fields, and releases them on unbind. Compared with the HomeFragmentNew binding,
 * it uses the non-"New" view classes, has no courier or scroll views, and adds the fetch item
 * view, its completed form, a fetch container and a second floating action menu. Each lookup is
 * required, so construction fails with an exception that names the field when an id is absent or
 * has the wrong class. After one unbind the binding holds no fragment, and a second call throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressView;
import com.miretor.wings.utility.CompletedCashView;
import com.miretor.wings.utility.CompletedFetchItemView;
import com.miretor.wings.utility.CompletedPackageMenuView;
import com.miretor.wings.utility.CompletedPackageView;
import com.miretor.wings.utility.CompletedPaymentTypeView;
import com.miretor.wings.utility.CompletedTimeslotView;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.FetchItemView;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.TimeslotView;
import com.miretor.wings.utility.TotalView;
import com.yuborexpress.customer.R;

/**
 * Implements ButterKnife's Unbinder so the fragment can release every bound view with a single
 * call.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between construction and unbind. Its null state is the guard that rejects
     * a repeated unbind.
     */
    private HomeFragment target;

    /**
     * source must be the inflated root that contains all ids below. The first id it lacks aborts
     * the constructor, and any fields after it stay unassigned.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // The quoted description feeds only the exception message, naming the field when the view
        // cannot be found or cast.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        target.cardDoneView = Utils.findRequiredViewAsType(source, R.id.card_done, "field 'cardDoneView'", CardView.class);
        target.llCardContent = Utils.findRequiredViewAsType(source, R.id.ll_card_content, "field 'llCardContent'", LinearLayout.class);
        target.fromAddressView = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddressView'", AddressView.class);
        // fetchItemView sits between the two address views here and in unbind. Keeping both lists
        // in the same order makes it easy to check that each bound field is also cleared.
        target.fetchItemView = Utils.findRequiredViewAsType(source, R.id.fetch_item_view, "field 'fetchItemView'", FetchItemView.class);
        target.toAddressView = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddressView'", AddressView.class);
        target.packageMenuView = Utils.findRequiredViewAsType(source, R.id.package_menu_view, "field 'packageMenuView'", PackageMenuView.class);
        target.packageView = Utils.findRequiredViewAsType(source, R.id.package_view, "field 'packageView'", PackageView.class);
        target.paymentTypeView = Utils.findRequiredViewAsType(source, R.id.payment_type_view, "field 'paymentTypeView'", PaymentTypeView.class);
        target.cashView = Utils.findRequiredViewAsType(source, R.id.cash_view, "field 'cashView'", CashView.class);
        target.timeslotView = Utils.findRequiredViewAsType(source, R.id.timeslot_view, "field 'timeslotView'", TimeslotView.class);
        target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", TotalView.class);
        target.completedTimeslotView = Utils.findRequiredViewAsType(source, R.id.completed_timeslot_view, "field 'completedTimeslotView'", CompletedTimeslotView.class);
        target.completedFromAddressView = Utils.findRequiredViewAsType(source, R.id.completedFromAddressView, "field 'completedFromAddressView'", CompletedAddressView.class);
        target.completedToAddressView = Utils.findRequiredViewAsType(source, R.id.completedToAddressView, "field 'completedToAddressView'", CompletedAddressView.class);
        target.completedPackageMenuView = Utils.findRequiredViewAsType(source, R.id.completed_package_menu_view, "field 'completedPackageMenuView'", CompletedPackageMenuView.class);
        target.completedPackageView = Utils.findRequiredViewAsType(source, R.id.completed_package_view, "field 'completedPackageView'", CompletedPackageView.class);
        target.completedPaymentTypeView = Utils.findRequiredViewAsType(source, R.id.completed_payment_type_view, "field 'completedPaymentTypeView'", CompletedPaymentTypeView.class);
        target.completedCashView = Utils.findRequiredViewAsType(source, R.id.completed_cash_view, "field 'completedCashView'", CompletedCashView.class);
        target.completedFetchItemView = Utils.findRequiredViewAsType(source, R.id.completedFetchItemView, "field 'completedFetchItemView'", CompletedFetchItemView.class);
        // These six are looked up as plain View without a class check, so any view with the id is
        // accepted and the fields must be able to hold a View.
        target.cfaView = Utils.findRequiredView(source, R.id.cfaView, "field 'cfaView'");
        target.ctaView = Utils.findRequiredView(source, R.id.ctaView, "field 'ctaView'");
        target.cpmView = Utils.findRequiredView(source, R.id.cpmView, "field 'cpmView'");
        target.cpView = Utils.findRequiredView(source, R.id.cpView, "field 'cpView'");
        target.ccView = Utils.findRequiredView(source, R.id.ccView, "field 'ccView'");
        target.ctView = Utils.findRequiredView(source, R.id.ctView, "field 'ctView'");
        target.fromContactsView = Utils.findRequiredViewAsType(source, R.id.from_contacts_view, "field 'fromContactsView'", ContactsView.class);
        target.toContactsView = Utils.findRequiredViewAsType(source, R.id.to_contacts_view, "field 'toContactsView'", ContactsView.class);
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'fabMenu'", FloatingActionMenu.class);
        // rlFetchView and fetchFabMenu are specific to this layout. The fetch menu is a second
        // FloatingActionMenu, separate from fabMenu, and is found under its own id.
        target.rlFetchView = Utils.findRequiredViewAsType(source, R.id.rl_fetch_view, "field 'rlFetchView'", RelativeLayout.class);
        target.fetchFabMenu = Utils.findRequiredViewAsType(source, R.id.fetch_floating_action_menu, "field 'fetchFabMenu'", FloatingActionMenu.class);
    }

    @Override
    public void unbind() {
        // The target is taken into a local before the field is cleared, so the fragment stays
        // reachable for nulling its views.
        HomeFragment target = this.target;
        // Repeated unbind is rejected with an exception rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field lets the detached views be collected while the fragment instance
        // lives on. Any field added to the constructor needs a matching line here, or that view
        // stays referenced after unbind.
        target.rootLayout = null;
        target.cardDoneView = null;
        target.llCardContent = null;
        target.fromAddressView = null;
        target.fetchItemView = null;
        target.toAddressView = null;
        target.packageMenuView = null;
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
        target.completedPaymentTypeView = null;
        target.completedCashView = null;
        target.completedFetchItemView = null;
        target.cfaView = null;
        target.ctaView = null;
        target.cpmView = null;
        target.cpView = null;
        target.ccView = null;
        target.ctView = null;
        target.fromContactsView = null;
        target.toContactsView = null;
        target.fabMenu = null;
        target.rlFetchView = null;
        target.fetchFabMenu = null;
    }
}

/*
 * Drives a step-by-step parcel order form laid over a map: pickup address, drop-off address,
 * volumetric package menu, package, courier and payment type, then an optional cash-on-delivery
 * amount and timeslots before the order is submitted. Most steps pair an editing view with a
 * completed summary view. Choosing a value hides the editor, shows the summary, writes the value
 * into the shared OrderNew and opens the next step, while reopening an earlier step hides every
 * later one and clears the price. Place search, address book, volumetric and customize screens are
 * separate activities whose results return through onActivityResult by request code. The map
 * follows the user's location and then the route between the two addresses, and the floating menu
 * is rebuilt from the optional steps still hidden before it submits the order.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.ui.address_book.AddressBookListActivity;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.order.OrderCreateNewTask;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;

/**
 * Dialog fragment that hosts the whole order form; it also receives the map through onMapReady and
 * driving-route results through the RoutingListener callbacks.
 */
public class HomeFragmentNew extends DialogFragment implements Constants, OnMapReadyCallback, RoutingListener {

    /**
     * Its main button submits the order; its child buttons are removed and re-added by
     * updateFabMenu each time it rebuilds the menu.
     */
    @BindView(R.id.floating_action_menu)
    FloatingActionMenu fabMenu;

    /**
     * Hidden as soon as the view is created; a click loads the souq address list and leads to the
     * souq choice dialog.
     */
    @BindView(R.id.fab_edit)
    com.google.android.material.floatingactionbutton.FloatingActionButton fbs_button;

    /**
     * The package list editor; onPackageSelected receives its choice and completedPackageView then
     * shows the summary.
     */
    @BindView(R.id.package_view)
    PackageViewNew packageView;

    @BindView(R.id.completed_package_view)
    CompletedPackageViewNew completedPackageView;

    @BindView(R.id.completed_timeslot_view)
    CompletedTimeslotViewNew completedTimeslotView;

    @BindView(R.id.toAddress)
    AddressTitleView toAddressView;

    @BindView(R.id.timeslot_view)
    TimeSlotViewNew timeslotView;

    @BindView(R.id.to_contacts_view)
    ContactsViewNew toContactsView;

    @BindView(R.id.from_contacts_view)
    ContactsViewNew fromContactsView;

    @BindView(R.id.fromAddress)
    AddressTitleView fromAddressView;

    @BindView(R.id.completedFromAddressView)
    CompletedAddressViewNew completedFromAddressView;

    @BindView(R.id.completedToAddressView)
    CompletedAddressViewNew completedToAddressView;

    @BindView(R.id.courier_menu_view)
    CouriersView courierMenuView;

    @BindView(R.id.completed_courier_view)
    CompletedCourierView completedCourierView;

    @BindView(R.id.total_view)
    TotalViewNew totalView;

    @BindView(R.id.payment_type_view)
    PaymentTypeViewNew paymentTypeView;

    @BindView(R.id.completed_payment_type_view)
    CompletedPaymentTypeViewNew completedPaymentTypeView;

    @BindView(R.id.cash_view)
    CashView cashView;

    @BindView(R.id.completed_cash_view)
    CompletedCashViewNew completedCashView;

    @BindView(R.id.card_done)
    CardView cardDoneView;

    @BindView(R.id.ll_card_content)
    LinearLayout llCardContent;

    /**
     * Editor for the volumetric package menu; a click opens VolumetricActivity, and
     * completedPackageMenuView shows the returned item.
     */
    @BindView(R.id.package_menu_view)
    VolumetricPackageMenuView volumPackageMenuView;

    @BindView(R.id.completed_package_menu_view)
    CompletedPackageMenuViewNew completedPackageMenuView;

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * These plain views hold no data; the show and step methods show or hide them alongside the
     * step views.
     */
    @BindView(R.id.cfaView)
    View cfaView;

    @BindView(R.id.ctaView)
    View ctaView;

    @BindView(R.id.cpmView)
    View cpmView;

    @BindView(R.id.cpView)
    View cpView;

    @BindView(R.id.cpcView)
    View cpcView;

    @BindView(R.id.ctView)
    View ctView;

    @BindView(R.id.ccView)
    View ccView;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Package chosen in packageView; showCutOffTimeDialog reads its name, so it must be set before
     * an order can be submitted.
     */
    private PackageItemNew packageItem;
    private CourierPackageItem courierPackageItem;
    private PaymentType paymentType;
    /**
     * The one order that collects every choice; it is replaced as a whole by the order returned
     * from the volumetric and customize screens and by the order the server creates.
     */
    private OrderNew order;
    /**
     * Both stay null until chosen; drawRouteOnMap and both route checks return early or false
     * while either one is null.
     */
    private AddressBook fromAddress, toAddress;
    /**
     * Child menu buttons, built once in onViewCreated and re-added by updateFabMenu only while
     * their steps are hidden.
     */
    private FloatingActionButton scheduleButton, cashOnDeliveryButton, customizeButton;

    /**
     * Copied from the order the volumetric screen returns, handed to the package, courier and
     * payment views, and sent back to that screen in edit mode.
     */
    private VolumetricWeightItem volumetricWeightItem;
    /**
     * Stays null until onMapReady runs; drawRouteOnMap does nothing before then.
     */
    private GoogleMap googleMap;

    private PlacesClient placesClient;
    /**
     * Filled by getSouqAddressList and read by the souq list dialog's adapter.
     */
    private List<AddressBook> souqAddresses;
    /**
     * True when the user chose to send from their own address to a souq address; it decides
     * whether a picked souq entry fills the drop-off or the pickup.
     */
    private Boolean fromMeToSouq;
    private MaterialDialog noInternetDialog;
    /**
     * Starts as a fresh AddressBook. The souq dialog flags it, onSouqAddressSelected replaces it
     * with the picked entry, and onToAddressSelected sets it to null, which is why the click guard
     * and onFromAddressSelected check for null.
     */
    private AddressBook souqAddress =  new AddressBook();

    /**
     * Sets up the Places client, starts the background map provider fetch, and sets the public
     * flag from the account state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Places must be initialized before Places.createClient below can build a client.
        Places.initialize(getContext(), "YOUR_PLACES_API_KEY");

        // The provider fetched in the background is stored in preferences; failures are only
        // printed, so the fragment does not wait for it.
        getMapKeys();
        placesClient = Places.createClient(getContext());

        // Public mode is on exactly when no account is signed in.
        PreferenceUtils.setPublic(!AccountUtils.hasAccount());
    }

    /**
     * The map is a child fragment of the inflated layout; getMapAsync later calls onMapReady with
     * the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view_new, container, false);
        SupportMapFragment mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);
        return view;
    }

    /**
     * When location services are off, shows the location dialog and keeps it in the field so that
     * a later resume with location on can dismiss it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // App event logging is activated on every resume.
        AppEventsLogger.activateApp(getActivity().getApplication());

        if (!ApiUtils.isLocationEnabled(getActivity())) {
            noInternetDialog = ApiUtils.showLocationDialog(getActivity());
        } else {
            if (noInternetDialog != null) {
                noInternetDialog.dismiss();
            }
        }
    }

    /**
     * Binds the views, wires every step listener, builds the floating menu buttons, and shows the
     * pickup step shortly after.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ButterKnife must bind before any @BindView field is touched below.
        ButterKnife.bind(this, view);
        // Each created view starts from a blank order.
        order = new OrderNew();

        ViewUtils.setGone(fbs_button, true);

        fromAddressView.setListener(() -> onFromAddressClicked());

        // Stays false so that onFromAddressSelected takes the normal path until the souq dialog
        // sets it.
        fromMeToSouq = false;

        // The pickup step can only be reopened while no souq address is in use
        completedFromAddressView.setOnClickListener(v -> {
            // souqAddress is null once any drop-off has been chosen, so this null check lets the
            // pickup step be reopened after that point.
            if (souqAddress == null || !souqAddress.isSouqAddress()) {
                showToAddressStep(v);
            }
        });

        // A saved contact fills the pickup just as a place search result would; onClick opens the
        // full address book under request code 29.
        fromContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            @Override
            public void onContactSelected(AddressBook address) {
                // The delayed transition is started before the visibility changes so they animate
                // with a Scale transition.
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                fromAddress = address;
                fromAddressView.setPlace(fromAddress);
                onFromAddressSelected();
                ViewUtils.setGone(fromContactsView, true);
            }

            @Override
            public void onClick() {
                openFromAddressBook();
            }
        });

        //To address contacts manage
        toContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            // Mirrors the pickup handler for the drop-off side; onClick opens the address book
            // under request code 30.
            @Override
            public void onContactSelected(AddressBook address) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                toAddress = address;
                toAddressView.setPlace(toAddress);
                onToAddressSelected();
                ViewUtils.setGone(toContactsView, true);
            }

            @Override
            public void onClick() {
                openToAddressBook();
            }
        });

        // The drop-off step can only be reopened while no souq address is in use
        if (!souqAddress.isSouqAddress()) {
            // The condition is checked only once, while the view is created; later changes to
            // souqAddress neither add nor remove this listener.
            completedToAddressView.setOnClickListener(this :: showToAddressEdit);
        }

        // Marketplace ids 21 and 33, compared as long values, get the drop-off title; every other
        // id gets the default title.
        if (PreferenceUtils.getMarketPlaceId().longValue() == 21 || PreferenceUtils.getMarketPlaceId().longValue() == 33) {
            toAddressView.setTitle(getString(R.string.dropoff_location_title));
        } else {
            toAddressView.setTitle(getString(R.string.to_whom_are_we_sh));
        }
        toAddressView.setListener(() -> onToAddressClicked());

        volumPackageMenuView.setOnClickListener(this :: onVolumetricMenuClick);

        packageView.setListener(this :: onPackageSelected);

        courierMenuView.setListener(this :: onCourierSelected);

        // Terms opens the cash-on-delivery terms HTML in TermsAndConditionsActivity, done confirms
        // the amount, and messages from the view appear in an error dialog.
        cashView.setListener(new CashView.OnCashClickListener() {
            @Override
            public void onTermsClick() {
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                intent.putExtra("html", VolumetricActivity.codTermsText);
                startActivity(intent);
            }

            @Override
            public void close() {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(cashView, true);
                // A zero amount means no cash on delivery; the rebuilt menu then offers the cash
                // button again unless the route is cross-border.
                order.setCodAmount(0.0);
                updateFabMenu(false);
                totalView.setOrder(order);
            }

            @Override
            public void onDone() {
                confirmCashAmount();
            }

            @Override
            public void showMessage(String msg) {
                showErrorDialog(msg);
            }
        });

        paymentTypeView.setListener(this :: onPaymentTypeSelected);

        timeslotView.setListener(new TimeSlotViewNew.OnTimeslotViewClickListener() {
            @Override
            public void close() {

                // Both timeslot ids and both estimated times are cleared together, so the order
                // never keeps half of a schedule.
                order.setPickupTimeslotId(null);
                order.setEstimatedPickupTime(null);

                order.setDeliveryTimeslotId(null);
                order.setEstimatedDeliveryTime(null);

                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(timeslotView, true);
                updateFabMenu(false);
            }

            @Override
            public void onConfirm() {
                confirmTimeslot();
            }
        });

        // Summary clicks below reopen their own step; each show method hides the steps after it.
        completedToAddressView.setTripType(getString(R.string.to_address));
        completedPackageMenuView.setOnClickListener(this :: showVolumetricStep);
        completedPackageView.setOnClickListener(this :: showPackageStep);
        completedCourierView.setOnClickListener(this :: showCourierStep);
        completedPaymentTypeView.setOnClickListener(this :: showPaymentStep);
        completedCashView.setOnClickListener(this :: showCashStep);
        completedTimeslotView.setOnClickListener(this :: showTimeslotStep);

        // All three child buttons are styled the same way: a black background, white in the normal
        // state and light grey when pressed.
        scheduleButton = new FloatingActionButton(getActivity());
        scheduleButton.setButtonSize(1);
        scheduleButton.setBackgroundColor(Color.parseColor("#000000"));
        scheduleButton.setColorNormalResId(R.color.white);
        scheduleButton.setColorPressed(Color.parseColor("#f0f0f0"));

        scheduleButton.setImageResource(R.drawable.ic_calendar);
        scheduleButton.setLabelText(getString(R.string.tell_us_when));
        // Adding it here only fills the first menu; updateFabMenu(false) removes all buttons and
        // re-adds them by visibility.
        fabMenu.addMenuButton(scheduleButton);
        scheduleButton.setOnClickListener(this :: onScheduleButtonClick);

        cashOnDeliveryButton = new FloatingActionButton(getActivity());
        cashOnDeliveryButton.setButtonSize(1);
        cashOnDeliveryButton.setBackgroundColor(Color.parseColor("#000000"));
        cashOnDeliveryButton.setColorNormalResId(R.color.white);
        cashOnDeliveryButton.setColorPressed(Color.parseColor("#f0f0f0"));

        cashOnDeliveryButton.setImageResource(R.drawable.ic_g_money);
        cashOnDeliveryButton.setLabelText(getString(R.string.c_cash_on_delivery));
        fabMenu.addMenuButton(cashOnDeliveryButton);
        cashOnDeliveryButton.setOnClickListener(this :: onCashOnDeliveryButtonClick);

        customizeButton = new FloatingActionButton(getActivity());
        customizeButton.setButtonSize(1);
        customizeButton.setBackgroundColor(Color.parseColor("#000000"));
        customizeButton.setColorNormalResId(R.color.white);
        customizeButton.setColorPressed(Color.parseColor("#f0f0f0"));

        customizeButton.setImageResource(R.drawable.ic_customize_black);
        customizeButton.setLabelText(getString(R.string.customize_more));
        fabMenu.addMenuButton(customizeButton);
        fabMenu.setIconAnimated(false);
        customizeButton.setOnClickListener(this :: onCustomizeClick);

        // A click on the main menu button submits the order through onFabMenuClick rather than
        // expanding the menu.
        fabMenu.setOnMenuButtonClickListener(this :: onFabMenuClick);
        fabMenu.setMenuButtonLabelText(getString(R.string.place_an_order));
        fabMenu.close(false);

        // The menu stays hidden until a step calls updateFabMenu(false).
        ViewUtils.setGone(fabMenu, true);
        totalView.clearPrice();

        // showFromContacts runs 100 ms later on this thread's looper, after onViewCreated has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFromContacts();
            }
        }, 100);

        fbs_button.setOnClickListener(this :: onSouqButtonClick);
    }

    /**
     * Loads the souq addresses; a successful load opens the choice dialog.
     */
    private void onSouqButtonClick(View view) {
        getSouqAddressList();
    }

    /**
     * Sends the current order with the sender marked as payer; the result under request code 31
     * replaces the order and refreshes the total.
     */
    private void onCustomizeClick(View v) {
        Intent intent = new Intent(getActivity(), CustomizeActivityNew.class);
        intent.putExtra("order", order);
        intent.putExtra("PAYER_SENDER", true);

        startActivityForResult(intent, 31);
    }

    /**
     * Opens the cash editor at the bottom of the scroll view and hides the floating menu while the
     * amount is being edited.
     */
    private void onCashOnDeliveryButtonClick(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(cashView, false);
        ViewUtils.setGone(completedCashView, true);
        cashView.open(cashView);
        scrollView.scrollTo(0, scrollView.getBottom());
        updateFabMenu(true);
    }

    /**
     * Opens the timeslot editor and hides the floating menu until the slots are confirmed or
     * closed.
     */
    private void onScheduleButtonClick(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(timeslotView, false);
        ViewUtils.setGone(completedTimeslotView, true);
        timeslotView.open(timeslotView);
        updateFabMenu(true);
    }

    /**
     * True only when the preferred country is SA or UZ, the pickup is in that country and the
     * drop-off is outside it. For example, preferred SA, pickup SA and drop-off AE gives true,
     * while pickup AE and drop-off SA gives false. Putting the literal first lets a null country
     * code compare as unequal.
     */
    private boolean isCrossBorderRoute() {
        if (fromAddress != null && toAddress != null) {

            if (("SA".equalsIgnoreCase(fromAddress.getCountryCode()) && !"SA".equalsIgnoreCase(toAddress.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                    || ("UZ".equalsIgnoreCase(fromAddress.getCountryCode()) && !"UZ".equalsIgnoreCase(toAddress.getCountryCode()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever the pickup and drop-off country codes both equal the preferred country short
     * name, with case ignored. For example, preferred AE with pickup AE and drop-off AE gives
     * true, and pickup AE with drop-off SA gives false. It is false while either address is null.
     */
    private boolean isUaeRoute() {
        String countryCode = PreferenceUtils.getCountryShortName();

        if (fromAddress != null && toAddress != null) {
            if (("AE".equalsIgnoreCase(fromAddress.getCountryCode()) && "AE".equalsIgnoreCase(toAddress.getCountryCode()) && "AE".equalsIgnoreCase(countryCode))
                    || ("SA".equalsIgnoreCase(fromAddress.getCountryCode()) && "sa".equalsIgnoreCase(toAddress.getCountryCode()) && "SA".equalsIgnoreCase(countryCode))
                    || ("UZ".equalsIgnoreCase(fromAddress.getCountryCode()) && "uz".equalsIgnoreCase(toAddress.getCountryCode()) && "UZ".equalsIgnoreCase(countryCode))
                    || (PreferenceUtils.getCountryShortName().equalsIgnoreCase(fromAddress.getCountryCode()) && PreferenceUtils.getCountryShortName().equalsIgnoreCase(toAddress.getCountryCode()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same-country routes submit at once; any other route first shows the terms dialog, and
     * agreeing there submits.
     */
    private void onFabMenuClick(View v) {
        if (isUaeRoute()) {
            createOrder();
        } else {
            showTermsDialog();
        }
    }

    /**
     * Shows the pickup address title and, for a logged in user, the most used locations
     */
    private void showFromContacts() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(fromAddressView, false);

        // Marks this list as the sender side, so most-used locations are loaded for pickup.
        fromContactsView.setSender(true);

        // Only signed-in users get the most-used list; guests see just the pickup title.
        boolean b = AccountUtils.hasAccount();
        if (b) {
            fromContactsView.getMostUsedLocations();
            ViewUtils.setGone(fromContactsView, false);
        }
    }

    /**
     * Reopens the pickup address step and resets all later steps
     */
    private void showToAddressStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        // The pickup summary stays visible while the place search reopens with the current pickup.
        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(cfaView, false);

        boolean b = AccountUtils.hasAccount();
        if (b) {
            ViewUtils.setGone(toContactsView, false);
        }

        // Everything from the drop-off step onward is hidden, so each later step has to be
        // completed again.
        ViewUtils.setGone(completedToAddressView, true);
        ViewUtils.setGone(toAddressView, true);
        ViewUtils.setGone(ctaView, true);
        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(volumPackageMenuView, true);
        ViewUtils.setGone(cpmView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        // reopen is true, so the current pickup is passed to the search as its starting data.
        openFromPlaceSearch(true);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * To Address Menu Edit step
     */
    private void showToAddressEdit(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedPackageMenuView, true);
        // Unlike the pickup reset, the volumetric menu editor is shown again here while every
        // later summary and editor is hidden.
        ViewUtils.setGone(volumPackageMenuView, false);
        ViewUtils.setGone(cpmView, true);

        ViewUtils.setGone(completedToAddressView, false);
        ViewUtils.setGone(ctaView, false);

        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);

        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        // The drop-off search reopens with the current drop-off passed as its starting data.
        openToPlaceSearch(true);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * The selection is stored first because showPackageDetails reads the field to configure the
     * courier step.
     */
    private void onPackageSelected(PackageItemNew packageItem) {
        this.packageItem = packageItem;
        showPackageDetails();
    }

    private void onCourierSelected(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
        showCourierDetails();
    }

    private void onPaymentTypeSelected(PaymentType paymentType) {
        this.paymentType = paymentType;
        showPaymentSummary();
    }

    /**
     * Moves from the pickup step to the drop-off step and records the sender address on the order.
     */
    private void onFromAddressSelected() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(fromAddressView, true);

        ViewUtils.setGone(fromContactsView, true);

        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(fbs_button, true);

        completedFromAddressView.setPlace(fromAddress);
        order.setSenderAddres(fromAddress);

        // In the from-me-to-souq flow the drop-off must come from the souq list, so the list
        // dialog replaces the normal drop-off step.
        if (souqAddress != null && souqAddress.isSouqAddress() && fromMeToSouq) {
            showSouqAddressList();
        } else {
            ViewUtils.setGone(toAddressView, false);
            totalView.clearPrice();

            boolean b = AccountUtils.hasAccount();
            if (b) {
                ViewUtils.setGone(toContactsView, false);
                toContactsView.setSender(false);
                toContactsView.getMostUsedLocations();
            }

            // The camera moves to the pickup only while there is no drop-off; once both exist,
            // drawRouteOnMap frames the two together.
            if (toAddress == null) {
                moveMapToAddress(fromAddress);
            }
        }
    }

    /**
     * Moves from the drop-off step to the volumetric menu, records the recipient, draws the route
     * and gives the timeslot view both addresses.
     */
    private void onToAddressSelected() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        // Clearing the souq address ends the souq flow, so the pickup summary can be reopened
        // again.
        souqAddress = null;
        ViewUtils.setGone(toAddressView, true);

        ViewUtils.setGone(toContactsView, true);
        ViewUtils.setGone(completedToAddressView, false);
        ViewUtils.setGone(cfaView, false);
        ViewUtils.setGone(fbs_button, true);
        completedToAddressView.setPlace(toAddress);

        ViewUtils.setGone(volumPackageMenuView, false);

        order.setRecipientAddress(toAddress);
        drawRouteOnMap();
        timeslotView.setFromPlace(fromAddress);
        timeslotView.setToPlace(toAddress);

        // The volumetric screen opens 200 ms later under request code 40, and its result arrives
        // in onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openVolumetricForNewPackage();
            }
        }, 200);
    }

    /**
     * Opens the pickup place search
     */
    private void onFromAddressClicked() {
        ViewUtils.setGone(fbs_button, true);
        openFromPlaceSearch(false);
    }

    /**
     * From Address Place search open
     */
    private void openFromPlaceSearch(boolean shouldAnim) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", true);
        intent.putExtra("extra_for_country_flag", fromAddressView.getCountry());
        // reopen is true when an existing pickup is being edited, and only then is the current
        // address sent as data; the result returns under request code 23.
        intent.putExtra("reopen", shouldAnim);

        if (shouldAnim) {
            intent.putExtra("data", fromAddress);
        }

        startActivityForResult(intent, 23);
    }

    /**
     * Switches the marketplace to SA when the location lies in SA
     */
    @Deprecated
    private void checkCountryFromLocation(LatLng latLng) {
        // call() performs the lookup for the coordinates and onSuccess handles the result; only an
        // SA country code changes anything. It sets marketplace id 3 and country SA and, when the
        // host is HomeActivity, asks it to show the home fragment again.
        new MyRoboAsyncTask<LocationDetailsItem>(getActivity()) {
            @Override
            protected void onSuccess(LocationDetailsItem itemsWrapper) {
                super.onSuccess(itemsWrapper);
                if (itemsWrapper.getCountryData() != null) {
                    if ("SA".equals(itemsWrapper.getCountryData().getCode())) {
                        PreferenceUtils.setMarketPlaceId(3);
                        PreferenceUtils.setCountryShortName("SA");
                        if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                            ((HomeActivity) HomeFragmentNew.this.getActivity()).showHomeFragment(null);
                        }
                    }
                }
            }

            @Override
            public LocationDetailsItem call() throws IOException, JSONException {
                return userService.getLocationDetails(latLng);
            }
        }.execute();
    }

    /**
     * To Address Place Search Open
     */
    private void openToPlaceSearch(boolean shouldAnim) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", false);
        intent.putExtra("extra_for_country_flag", toAddressView.getCountry());
        // The same contract as the pickup search, with pickup false; the result returns under
        // request code 24.
        intent.putExtra("reopen", shouldAnim);

        if (shouldAnim) {
            intent.putExtra("data", toAddress);
        }

        startActivityForResult(intent, 24);
    }

    private void onToAddressClicked() {
        openToPlaceSearch(false);
    }

    private void onVolumetricMenuClick(View view) {
        openVolumetricActivity(false);
    }

    private void openVolumetricActivity(boolean edit) {
        // The route flag is written to the order before the order is put into the intent, so the
        // volumetric screen receives it.
        order.setUAE(isUaeRoute());

        Intent intent = new Intent(getActivity(), VolumetricActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("edit", edit);

        // Edit mode also sends the current volumetric item so the screen can start from it.
        if (edit) {
            intent.putExtra("item", volumetricWeightItem);
        }

        startActivityForResult(intent, 40);
    }

    /**
     * Shows the package summary and opens the courier menu, configured with both addresses, the
     * volumetric item and the package's courier type code.
     */
    private void showPackageDetails() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(completedPackageView, false);
        completedPackageView.setPackageItem(packageItem);
        ViewUtils.setGone(cpmView, false);

        order.setNewPackageItem(packageItem);
        courierMenuView.setFromPlace(fromAddress);
        courierMenuView.setToPlace(toAddress);
        courierMenuView.setMenuItem(volumetricWeightItem);
        courierMenuView.setCourierType(packageItem.getCourierTypeCode());
        courierMenuView.setPackageHelper(packageItem);
        ViewUtils.setGone(courierMenuView, false);
        courierMenuView.open(courierMenuView);
        totalView.clearPrice();
    }

    /**
     * Shows the courier summary and opens the payment step; the timeslot view also receives the
     * courier item here.
     */
    private void showCourierDetails() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(completedCourierView, false);
        completedCourierView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(cpcView, false);

        order.setCourierPackageItem(courierPackageItem);
        paymentTypeView.setFromPlace(fromAddress);
        paymentTypeView.setToPlace(toAddress);
        paymentTypeView.setVolumetricWeightItem(volumetricWeightItem);
        paymentTypeView.setPackageItem(packageItem);
        paymentTypeView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);
        timeslotView.setPackageItem(courierPackageItem);
        totalView.clearPrice();
    }

    /**
     * Shows the payment summary, resets the cash amount and refreshes the total with the finished
     * order.
     */
    private void showPaymentSummary() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(cpView, false);
        completedPaymentTypeView.setPaymentType(paymentType);

        order.setPaymentType(paymentType);

        //clears codAmount
        order.setCodAmount(0.0);
        updateFabMenu(false);

        // Paying in cash sets the not-available option to DONT_DELIVER.
        if (paymentType == PaymentType.CASH) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        } else if (order.getCodAmount() > 0) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }

        Bundle bundle = new Bundle();
        bundle.putString("confirm_payment_type", "Confirm payment type");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Order submitted");
        totalView.setOrder(order);
    }

    /**
     * Passing true only hides the menu. Passing false rebuilds it and then shows it: schedule is
     * added only when both timeslot views are hidden, cash only when both cash views are hidden
     * and the route is not cross-border, and customize always. For example, after confirmTimeslot
     * the completed timeslot view is visible, so the schedule button is left out.
     */
    private void updateFabMenu(boolean b) {

        if (!b) {
            fabMenu.removeAllMenuButtons();

            if (timeslotView.getVisibility() == View.GONE && completedTimeslotView.getVisibility() == View.GONE) {
                fabMenu.addMenuButton(scheduleButton);
            }

            if (cashView.getVisibility() == View.GONE && completedCashView.getVisibility() == View.GONE && !isCrossBorderRoute()) {
                fabMenu.addMenuButton(cashOnDeliveryButton);
            }

            fabMenu.addMenuButton(customizeButton);
        }

        ViewUtils.setGone(fabMenu, b);
    }

    private static void moveCamera(CameraUpdate cu, GoogleMap googleMap) {
        googleMap.animateCamera(cu);
    }

    /**
     * Returns at once when the address or its latitude is missing. Going through getMapAsync lets
     * this work even before onMapReady has stored the map; the zoom is 16.
     */
    private void moveMapToAddress(AddressBook address) {
        if (address == null || address.getLat() == null) {
            return;
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLat(), address.getLon()), 16);
        SupportMapFragment mapFragment = getMapFragment();
        mapFragment.getMapAsync(googleMap -> moveCamera(cu, googleMap));
    }

    /**
     * The arguments are attached before the fragment is returned, as fragments need for
     * recreation.
     */
    public static HomeFragmentNew newInstance(Bundle args) {
        HomeFragmentNew fragment = new HomeFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the map child fragment by its layout id; it is null when none is attached.
     */
    private SupportMapFragment getMapFragment() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (supportMapFragment == null) {
            supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        return supportMapFragment;
    }

    /**
     * Needs the map and coordinates for both ends; otherwise it leaves the map untouched.
     */
    private void drawRouteOnMap() {
        if (googleMap == null || fromAddress == null || toAddress == null) {
            return;
        }

        if(fromAddress.getLat() == null || fromAddress.getLon() == null) {
            return;
        }

        if (toAddress.getLat() == null || toAddress.getLon() == null) {
            return;
        }

        // Clearing first removes the markers and lines of any earlier route.
        googleMap.clear();
        LatLng startPos = new LatLng(fromAddress.getLat(), fromAddress.getLon());
        LatLng endPos = new LatLng(toAddress.getLat(), toAddress.getLon());

        googleMap.addMarker(new MarkerOptions()
                .position(startPos)
                .title("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_man_pin)));

        // Outside same-country routes, a second marker at the pickup points left or right. For
        // example, a pickup longitude of 55.3 and a drop-off longitude of 46.7 give the left pin,
        // anchored at its bottom-right corner so the image sits to the left of the point.
        if (!isUaeRoute()) {
            MarkerOptions pointer = new MarkerOptions()
                    .position(startPos)
                    .title("");

            if (fromAddress.getLon() > toAddress.getLon()) {
                pointer.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_left));
                pointer.anchor(1, 1);
            } else {
                pointer.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_right));
                pointer.anchor(0, 1);
            }

            googleMap.addMarker(pointer);
        }

        googleMap.addMarker(new MarkerOptions()
                .position(endPos)
                .title("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red)));

        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(endPos).include(startPos).build();

        Point point = ApiUtils.getScreenSize(getActivity());

        // Fits both points into a box as wide as the screen and 550 px tall, with 30 px of
        // padding.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, point.x, 550, 30));
        // Same-country routes ask for a driving route, which onRoutingSuccess later draws. Other
        // routes get a straight two-point line.
        if (isUaeRoute()) {
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setListener(this);
            routing.execute(new LatLng[]{startPos, endPos});
        } else {
            routePolyline = null;

            // The line is drawn twice: a width-11 line at z-index 10 over a wider width-20 border
            // line at z-index 9, which gives it an outline; routePolyline ends up holding the
            // border line.
            PolylineOptions options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line));
            options.width(11);
            options.zIndex(10);
            options.add(startPos);
            options.add(endPos);
            this.routePolyline = this.googleMap.addPolyline(options);

            options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line_border));
            options.width(20);
            options.zIndex(9);
            options.add(startPos);
            options.add(endPos);
            this.routePolyline = this.googleMap.addPolyline(options);
        }
    }

    /**
     * call() stores the map provider from the dashboard in preferences, prints IO or JSON errors,
     * and returns true either way; the success and exception callbacks do nothing.
     */
    private void getMapKeys() {
        mapKeysTask = new MyRoboAsyncTask<Boolean>(getActivity()) {
            @Override
            public Boolean call() {

                try {
                    PreferenceUtils.setMapProvider(userService.getMapProviderOnDashboard());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onSuccess(Boolean flag) {

            }

            @Override
            protected void onException(Exception e) {

            }
        };
        mapKeysTask.execute();
    }

    private MyRoboAsyncTask<Boolean> mapKeysTask = null;
    /**
     * Holds the most recently added polyline; onRoutingSuccess removes it before drawing the
     * driving route.
     */
    private Polyline routePolyline;

    /**
     * Stores the map, then asks for the device location; the listener is tied to the activity, so
     * it is dropped when the activity stops.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        LocationUtils locationUtils = new LocationUtils(getActivity());
        locationUtils.getLocation().addOnSuccessListener(getActivity(), location -> onLocationReceived(location));
    }

    private void onLocationReceived(Location location) {
        // A null location means no fix is available, and the camera is left where it is.
        if(location == null) {
            return;
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(latLng, 14);
        googleMap.animateCamera(cameraPosition);

        // Only guests with marketplace id 0 trigger the country lookup from their location.
        if (!AccountUtils.hasAccount() && PreferenceUtils.getMarketPlaceId() == 0) {
            checkCountryFromLocation(latLng);
        }
    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Results arriving after the fragment has left its activity are ignored, because getResources
     * needs an attached fragment.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route it) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        if (routePolyline != null) {
            routePolyline.remove();
        }
        routePolyline = null;

        // Draws the returned route points with the same line and border styling used for a
        // straight line.
        PolylineOptions options = new PolylineOptions();
        options.color(getResources().getColor(R.color.line));
        options.width(11);
        options.zIndex(10);
        options.addAll(polylineOptions.getPoints());
        this.routePolyline = this.googleMap.addPolyline(options);

        options = new PolylineOptions();
        options.color(getResources().getColor(R.color.line_border));
        options.width(20);
        options.zIndex(9);
        options.addAll(polylineOptions.getPoints());
        this.routePolyline = this.googleMap.addPolyline(options);
    }

    @Override
    public void onRoutingCancelled() {

    }

    /**
     * The message names the chosen package, so packageItem must be set. Yes marks the order to be
     * force-created and submits it again, while cancel leaves the order unchanged.
     */
    public void showCutOffTimeDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.oops)
                .content(getString(R.string.msg_force_create, packageItem.getName()))
                .onPositive(this :: onForceCreateConfirmed)
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel).build().show();
    }

    private void onForceCreateConfirmed(MaterialDialog dialog, DialogAction which) {
        order.setForceCreate(true);
        createOrder();
    }

    /**
     * Dispatches each result by request code: 40 volumetric, 23 and 24 place search, 25 and 26
     * country, 29 and 30 address book, 31 customize. On a cancel, the step that launched the
     * screen is made visible again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 40: //vmenu
                if(resultCode == Activity.RESULT_OK) {
                    // The returned order replaces the local one as a whole, and the package list
                    // is cleared because its choices depend on the new volumetric item.
                    order = (OrderNew) data.getSerializableExtra("order");
                    volumetricWeightItem = order.getVolumetricWeightItem();
                    packageView.clearItems();
                    showVolumetricSummary();
                } else if(resultCode == Activity.RESULT_CANCELED) {
                    volumPackageMenuView.setVisibility(View.VISIBLE);
                }
                break;

            case 23: //from
                if (resultCode == Activity.RESULT_OK) {
                    fromAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromAddress);
                    onFromAddressSelected();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fromAddressView.setVisibility(View.VISIBLE);
                }
                break;

            case 24: //to
                if (resultCode == Activity.RESULT_OK) {
                    toAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toAddress);

                    boolean b = AccountUtils.hasAccount();
                    // The reference id from the search is copied only for signed-in users whose
                    // settings return true from getDisableReferenceId.
                    if (b && (PreferenceUtils.getUserSettings().getDisableReferenceId())) {
                        order.setReferenceId(data.getStringExtra("refId"));
                    }

                    onToAddressSelected();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    toAddressView.setVisibility(View.VISIBLE);
                }
                break;

            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem countryItem = (CountryInterItem) data
                            .getSerializableExtra("countryItem");
                    // A missing country item ends the method without changing the title view.
                    if (countryItem == null) {
                        return;
                    }
                    fromAddressView.setCountry(countryItem);
                }
                break;

            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem countryItem = (CountryInterItem) data
                            .getSerializableExtra("countryItem");
                    if (countryItem == null) {
                        return;
                    }
                    toAddressView.setCountry(countryItem);
                }
                break;
            case 29:
                if (resultCode == Activity.RESULT_OK) {
                    fromAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromAddress);
                    onFromAddressSelected();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fromContactsView.setVisibility(View.VISIBLE);
                }
                break;
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    toAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toAddress);
                    onToAddressSelected();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    toContactsView.setVisibility(View.VISIBLE);
                }
                break;

            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // The customized order replaces the current one, and the total is recomputed
                    // from it.
                    order = (OrderNew) data.getSerializableExtra("order");
                    totalView.setOrder(order);
                }
                break;
        }
    }

    private void openVolumetricForNewPackage() {
        openVolumetricActivity(false);
    }

    /**
     * Hides the package summary and every later step, then reopens the package list; the
     * volumetric summary stays as it is.
     */
    private void showPackageStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(packageView, false);
        packageView.open(packageView);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Keeps the package summary and reopens the courier menu, hiding the courier summary, payment,
     * cash and timeslot views.
     */
    private void showCourierStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);

        ViewUtils.setGone(courierMenuView, false);
        courierMenuView.open(courierMenuView);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Reopens the payment choice and hides the cash and timeslot steps; unlike the other steps, it
     * leaves the shown total in place.
     */
    private void showPaymentStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);

        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);

        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        updateFabMenu(true);
    }

    /**
     * A RequestException shows its own message, a timeout or other IO error shows the
     * no-connection text, and anything else shows the generic error. A non-null list is kept and
     * opens the choice dialog; a null list makes a HomeActivity host show the home fragment again.
     */
    private void getSouqAddressList() {
        new GetSouqAddresListTask(userService, getActivity()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ee = (RequestException) e;
                    ToastUtils.showInfoSafely(HomeFragmentNew.this.getActivity(), ee.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(HomeFragmentNew.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<AddressBook> addresses) {
                super.onSuccess(addresses);
                if (addresses != null) {
                    souqAddresses = addresses;
                    showSouqAddressChoice();
                } else {
                    if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragmentNew.this.getActivity()).showHomeFragment(null);
                    }
                }
            }
        }.get();
    }

    /**
     * Keeps the package menu summary, hides every other step and reopens the volumetric screen in
     * edit mode with the current item.
     */
    private void showVolumetricStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);

        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);

        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(completedPackageMenuView, false);
        ViewUtils.setGone(cpmView, false);
        ViewUtils.setGone(volumPackageMenuView, true);
        openVolumetricActivity(true);

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Shows the volumetric summary and opens the package list, filtered by the new menu item and
     * both addresses.
     */
    private void showVolumetricSummary() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(volumPackageMenuView, true);
        ViewUtils.setGone(completedPackageMenuView, false);
        ViewUtils.setGone(packageView, false);
        ViewUtils.setGone(ctaView, false);

        Bundle bundle = new Bundle();
        bundle.putString("confirm_parcel_type", "Confirm parcel type");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Order submitted");

        completedPackageMenuView.setItem(order.getVolumetricWeightItem());

        packageView.setMenuItem(volumetricWeightItem);
        packageView.setFromPlace(fromAddress);
        packageView.setToPlace(toAddress);
        packageView.open(packageView);
    }

    /**
     * A cross-border route keeps the cash editor hidden. The payment, courier and package
     * summaries are hidden while the amount is edited, and confirmCashAmount shows them again.
     */
    private void showCashStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(completedCashView, true);

        if (isCrossBorderRoute()) {
            ViewUtils.setGone(cashView, true);
        } else {
            ViewUtils.setGone(cashView, false);
        }

        scrollView.scrollTo(0, scrollView.getBottom());

        ViewUtils.setGone(completedPaymentTypeView, true);

        ViewUtils.setGone(completedCourierView, true);

        ViewUtils.setGone(completedPackageView, true);
        cashView.open(cashView);

        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Hides the timeslot summary and reopens the editor; the confirmed values remain on the order
     * until they are confirmed again or closed.
     */
    private void showTimeslotStep(View v) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedTimeslotView, true);

        ViewUtils.setGone(timeslotView, false);
        timeslotView.open(timeslotView);
        updateFabMenu(true);
    }

    /**
     * Restores the hidden summaries and writes the cash total to the order as a parsed double.
     */
    private void confirmCashAmount() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(completedCourierView, false);
        ViewUtils.setGone(completedPackageView, false);
        ViewUtils.setGone(completedCashView, false);
        ViewUtils.setGone(ccView, false);

        completedCashView.setItem(cashView.getTotal());

        // The total passes through ApiUtils.formatNumber before parsing, so the order stores the
        // formatted value rather than the raw one.
        order.setCodAmount(Double.parseDouble(ApiUtils.formatNumber(cashView.getTotal().doubleValue())));
        // Any positive amount forces DONT_DELIVER when the recipient is not available.
        if (order.getCodAmount() > 0) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }

        // The cash button stays out of the rebuilt menu because the completed cash view is now
        // visible.
        updateFabMenu(false);
        totalView.setOrder(order);
    }

    private void showErrorDialog(String msg) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(R.string.ok)
                .onPositive(HomeFragmentNew :: closeDialog)
                .build().show();
    }

    /**
     * Static so it can be used as the positive-button callback without holding the fragment.
     */
    private static void closeDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Both estimated times are always copied from the view. A timeslot id is written only when its
     * slot is non-null; otherwise the order keeps whatever id it already held.
     */
    private void confirmTimeslot() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        order.setEstimatedPickupTime(timeslotView.getPickUpDate());
        order.setEstimatedDeliveryTime(timeslotView.getDropOffDate());

        if (timeslotView.getPickUpTimeSlot() != null) {
            order.setPickupTimeslotId(timeslotView.getPickUpTimeSlot().getTimeslot_availability_id());
        }

        if (timeslotView.getDropOffTimeslot() != null) {
            order.setDeliveryTimeslotId(timeslotView.getDropOffTimeslot().getTimeslot_availability_id());
        }

        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedTimeslotView, false);
        ViewUtils.setGone(ctView, false);

        completedTimeslotView.setTimeslots(order, timeslotView.getPickUpTimeSlot(),
                timeslotView.getDropOffTimeslot());
        updateFabMenu(false);
    }

    /**
     * Agreeing submits the order; the disagree button has no handler attached.
     */
    public void showTermsDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.terms_and_condition_title)
                .content(R.string.terms_and_condition_text)
                .onPositive(this :: onTermsAgreed)
                .positiveText(R.string.terms_button_aggree)
                .negativeText(R.string.terms_button_disaggree)
                .build().show();
    }

    private void onTermsAgreed(MaterialDialog dialog, DialogAction which) {
        createOrder();
    }

    /**
     * Submits the order through OrderCreateNewTask. A CutOffTimeException offers a forced create,
     * request and connection failures show their messages, and any other failure shows a generic
     * error.
     */
    private void createOrder() {
        new OrderCreateNewTask(userService, getActivity(), order) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof CutOffTimeException) {
                    showCutOffTimeDialog();
                } else if (e instanceof RequestException) {
                    RequestException ee = (RequestException) e;
                    ToastUtils.showErrorMessage(HomeFragmentNew.this.getActivity(), ee.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    String resString = getResourceString(R.string.no_internet_con);
                    ToastUtils.showErrorMessage(HomeFragmentNew.this.getActivity(), resString);
                } else {
                    ToastUtils.showErrorResource(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(OrderNew orderNew) {
                super.onSuccess(orderNew);
                // Assumes the host activity is a HomeActivity. On a non-null result it keeps the
                // created order, sets its route flag, opens the success screen under request code
                // 11 and resets the host's home fragment; a null result changes nothing.
                BaseNavigationActivity homeActivity = (HomeActivity) HomeFragmentNew.this.getActivity();

                if (orderNew != null) {
                    HomeFragmentNew.this.order = orderNew;
                    Intent orderSuccessIntent = new Intent(homeActivity, OrderSuccessActivityNew.class);
                    orderNew.setUAE(isUaeRoute());
                    orderSuccessIntent.putExtra("order", orderNew);
                    HomeFragmentNew.this.startActivityForResult(orderSuccessIntent, 11);
                    homeActivity.showHomeFragment(null);
                }
            }
        }.start();
    }

    private void showSouqAddressChoice() {

        // The address list can arrive after the fragment is detached, and inflating and showing
        // the dialog then would fail.
        if (!isAdded()) {
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.fbs_menu_view, null);

        LinearLayout mFromSouqMe = view.findViewById(R.id.ll_from_me_souq);
        LinearLayout mToSouqMe = view.findViewById(R.id.ll_from_souq_to_me);

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();

        // The dialog is shown before the option listeners are attached; each option dismisses it.
        dialog.show();

        mFromSouqMe.setOnClickListener(v -> onSouqFromMeClicked(dialog, v));
        mToSouqMe.setOnClickListener(v -> onSouqToMeClicked(dialog, v));
    }

    /**
     * The pickup is chosen first through place search; onFromAddressSelected then sees the flags
     * and shows the souq list for the drop-off.
     */
    private void onSouqFromMeClicked(MaterialDialog dialog, View v) {
        fromMeToSouq = true;
        souqAddress.setSouqAddress(true);
        openFromPlaceSearch(false);
        ViewUtils.setGone(fbs_button, true);
        dialog.dismiss();
    }

    /**
     * The souq list opens at once, and the picked entry becomes the pickup.
     */
    private void onSouqToMeClicked(MaterialDialog dialog, View v) {
        fromMeToSouq = false;
        showSouqAddressList();
        ViewUtils.setGone(fbs_button, true);
        dialog.dismiss();
    }

    /**
     * Lists souqAddresses in a dialog; tapping a row selects that address.
     */
    private void showSouqAddressList() {
        View view = getLayoutInflater().inflate(R.layout.souq_address_list_dialog_view, null);
        ListView souqList = view.findViewById(R.id.souqList);
        MyAdapter adapter = new MyAdapter(getActivity(), R.layout.souq_address_item, souqAddresses);

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();

        souqList.setAdapter(adapter);
        souqList.setOnItemClickListener((parent, view1, position, id) -> onSouqAddressSelected(dialog, parent, view1, position, id));
        dialog.show();
    }

    /**
     * The picked entry becomes souqAddress, tagged with the current direction. The same object
     * fills the drop-off when fromMeToSouq is true and the pickup otherwise, then the normal
     * selected handler advances the form.
     */
    private void onSouqAddressSelected(MaterialDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        souqAddress = new AddressBook();
        souqAddress = souqAddresses.get(position);
        souqAddress.setFromMeToSouq(fromMeToSouq);
        souqAddress.setSouqAddress(true);

        if (fromMeToSouq) {
            toAddress = souqAddresses.get(position);
            toAddressView.setPlace(toAddress);
            onToAddressSelected();
        } else {
            fromAddress = souqAddresses.get(position);
            fromAddressView.setPlace(fromAddress);
            onFromAddressSelected();
        }
        // The dialog is cancelled only after the address handler has run.
        dialog.cancel();
    }

    private void openFromAddressBook() {
        Intent intent = new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", true);
        startActivityForResult(intent, 29);
    }

    private void openToAddressBook() {
        Intent intent = new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", false);
        startActivityForResult(intent, 30);
    }

    /**
     * Caches the row's title view so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView titleView;
    }

    /**
     * Adapter for the souq list dialog; each row shows the address data of one AddressBook.
     */
    class MyAdapter extends ArrayAdapter<AddressBook> {

        Context context;
        List<AddressBook> addresses;
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource, List<AddressBook> objects) {
            super(context, resource, objects);

            this.context = context;
            this.addresses = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when there is no view to recycle, and its holder is
            // stored as the tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.souq_address_item, null);

                holder.titleView = convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The text is set on every call, because a recycled row still shows the text of an
            // earlier position.
            holder.titleView.setText(addresses.get(position).getAddressData());

            return convertView;
        }
    }
}

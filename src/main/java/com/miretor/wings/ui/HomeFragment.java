/*
 * Runs the home screen's step-by-step delivery order form on top of a Google map. The steps are
 * pickup address, drop-off address, parcel type, package, then payment type, with optional cash on
 * delivery, timeslots, customization and a fetch item with photos. Confirming a step collapses its
 * editing view into a summary view, writes the choice into the shared Order and opens the next
 * step; tapping a summary reopens that step and hides the ones after it. Child activities return
 * through onActivityResult by fixed request codes, and permission grants retry the blocked action
 * in onRequestPermissionsResult. Once a payment type is confirmed, the floating menu's main button
 * creates the order.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.international.CountryInterListActivity;
import com.miretor.wings.ui.order.OrderCreateTask;
import com.miretor.wings.ui.order.OrderSuccessActivity;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressView;
import com.miretor.wings.utility.CompletedCashView;
import com.miretor.wings.utility.CompletedFetchItemView;
import com.miretor.wings.utility.CompletedPackageMenuView;
import com.miretor.wings.utility.CompletedPackageView;
import com.miretor.wings.utility.CompletedPaymentTypeView;
import com.miretor.wings.utility.CompletedTimeslotView;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.FetchItemView;
import com.miretor.wings.utility.FileUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeslotView;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TotalView;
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

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Registers itself both as the map-ready callback and as the listener handed to Routing in
 * drawRouteOnMap, so driving routes come back through onRouteReady.
 */
public class HomeFragment extends DialogFragment implements Constants, OnMapReadyCallback, RoutingListener {

    /**
     * Null until onMapReady runs; drawRouteOnMap, moveCameraToLocation and onRouteReady all
     * dereference it, so they depend on the map having finished loading.
     */
    private GoogleMap googleMap;
    /**
     * Holds the last polyline added by onRouteReady or drawRouteOnMap. Each of those assigns it
     * twice, so afterwards it refers to the wider border line.
     */
    private Polyline routePolyline;
    @BindView(R.id.fromAddress)
    AddressView fromAddressView;
    @BindView(R.id.from_contacts_view)
    ContactsView fromContactsView;
    @BindView(R.id.completedFromAddressView)
    CompletedAddressView completedFromAddressView;

    @BindView(R.id.toAddress)
    AddressView toAddressView;
    @BindView(R.id.to_contacts_view)
    ContactsView toContactsView;
    @BindView(R.id.completedToAddressView)
    CompletedAddressView completedToAddressView;


    @BindView(R.id.package_menu_view)
    PackageMenuView packageMenuView;
    @BindView(R.id.completed_package_menu_view)
    CompletedPackageMenuView completedPackageMenuView;

    @BindView(R.id.package_view)
    PackageView packageView;
    @BindView(R.id.completed_package_view)
    CompletedPackageView completedPackageView;

    @BindView(R.id.payment_type_view)
    PaymentTypeView paymentTypeView;
    @BindView(R.id.completed_payment_type_view)
    CompletedPaymentTypeView completedPaymentTypeView;

    @BindView(R.id.cash_view)
    CashView cashView;
    @BindView(R.id.completed_cash_view)
    CompletedCashView completedCashView;

    @BindView(R.id.timeslot_view)
    TimeslotView timeslotView;
    @BindView(R.id.completed_timeslot_view)
    CompletedTimeslotView completedTimeslotView;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R.id.floating_action_menu)
    FloatingActionMenu fabMenu;

    @BindView(R.id.fetch_floating_action_menu)
    FloatingActionMenu fetchFabMenu;

    @BindView(R.id.cpmView)
    View cpmView;
    @BindView(R.id.ctaView)
    View ctaView;
    @BindView(R.id.cpView)
    View cpView;
    @BindView(R.id.ccView)
    View ccView;
    @BindView(R.id.ctView)
    View ctView;
    @BindView(R.id.cfaView)
    View cfaView;
    @BindView(R.id.fetch_item_view)
    FetchItemView fetchItemView;
    @BindView(R.id.completedFetchItemView)
    CompletedFetchItemView completedFetchItemView;

    @BindView(R.id.card_done)
    CardView cardDoneView;
    @BindView(R.id.ll_card_content)
    LinearLayout llCardContent;
    @BindView(R.id.rl_fetch_view)
    RelativeLayout rlFetchView;
    @BindView(R.id.total_view)
    TotalView totalView;

    /**
     * The three optional-action buttons are built once in onViewCreated; setFabMenuVisible removes
     * them from the menu and re-adds some of them each time the menu is rebuilt.
     */
    private FloatingActionButton timeslotFab;
    private FloatingActionButton cashFab;
    private FloatingActionButton customizeFab;
    /**
     * Replaced by a new dialog on every showFetchItemDialog call; the upload success handler adds
     * each photo to whichever instance is current.
     */
    private FetchItemDialog fetchItemDialog;
    /**
     * Set by the address view's onSubmit or by the place-search result (request 23 or 24).
     * isDomesticOrder, isCrossBorderOrder and drawRouteOnMap read both places and treat a null
     * either way.
     */
    private Place fromPlace;
    private Place toPlace;
    private PackageMenuItem packageMenuItem;
    private NewPackageItem packageItem;
    private PaymentType paymentType;
    /**
     * Null until the fetch dialog saves an item; the dialog's onClose sets it back to null.
     */
    private FetchItem fetchItem;

    /**
     * Collects every confirmed choice. It starts as a new Order in onViewCreated and is replaced
     * by CustomizeActivity's result (request 31) and by the created order when creation succeeds.
     */
    private Order order;
    /**
     * Null for guests; request 24 skips its international-order check when this is null.
     */
    private SettingsItem userSettings;

    private PlacesClient placesClient;
    /**
     * Kept so that a later onResume can dismiss the location dialog once location is turned on.
     */
    private MaterialDialog connectionDialog;

    /**
     * Camera output target chosen in onImageSourceSelected; request 12 reads it back when the
     * result intent carries no data URI.
     */
    private Uri imageUri;
    /**
     * Shared by uploadFile, which appends to it, and the fetch dialog's onSave and onClose, which
     * copy and clear it.
     */
    private List<String> photoUrls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getMapAsync reports back later through onMapReady, so googleMap is still null when this
        // method returns.
        View view = inflater.inflate(R.layout.home_view, container, false);
        getMapFragment().getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // A null location is ignored by moveCameraToLocation, so the camera stays where it is when
        // the device has no fix.
        LocationUtils locationUtils = new LocationUtils(getActivity());
        locationUtils.getLocation().addOnSuccessListener(getActivity(),
                location -> moveCameraToLocation(location));
    }

    @Override
    public void onRouteStart() {
    }

    @Override
    public void onRouteCancel() {
    }

    @Override
    public void onRouteReady(PolylineOptions mPolyOptions, Route route) {
        // The driving route arrives asynchronously, so the fragment may already be detached by
        // then; getResources would throw without an activity.
        if (getActivity() == null || isDetached()) return;
        // Only the polyline held in the field is removed before the new pair is drawn.
        if (routePolyline != null) {
            routePolyline.remove();
        }

        routePolyline = null;
        // Draws the route twice: an 11 px line in R.color.line at z-index 10 over a 20 px line in
        // R.color.line_border at z-index 9, so the thinner line sits on top of a wider outline.
        PolylineOptions polygon = new PolylineOptions();
        polygon.color(getResources().getColor(R.color.line));
        polygon.width(11.0f);
        polygon.zIndex(10);
        polygon.addAll(mPolyOptions.getPoints());
        routePolyline = googleMap.addPolyline(polygon);

        PolylineOptions polygon1 = new PolylineOptions();
        polygon1.color(getResources().getColor(R.color.line_border));
        polygon1.width(20.0f);
        polygon1.zIndex(9);
        polygon1.addAll(mPolyOptions.getPoints());
        routePolyline = googleMap.addPolyline(polygon1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(getContext(), "YOUR_PLACES_API_KEY");
        placesClient = Places.createClient(getContext());
        // Guests get null settings, and the drop-off result handler then skips its country check.
        if (AccountUtils.hasAccount())
            userSettings = PreferenceUtils.getUserSettings();
        else userSettings = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code used elsewhere in this class: 12 image pick or capture,
        // 23 and 24 pickup and drop-off place search, 25 and 26 country lists, 27 and 28 phone
        // codes, 29 and 30 contact picks, 31 customize. Results other than RESULT_OK are ignored,
        // and request 11 from createOrder has no case.
        switch (requestCode) {
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    // A gallery pick returns the document URI in the intent. A camera capture
                    // writes to the EXTRA_OUTPUT URI and returns no data, so imageUri is used
                    // instead.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = imageUri;
                    }
                    try {
                        // A null path is handled by uploadSelectedFile; only URISyntaxException is
                        // caught here.
                        String path = FileUtils.getPathFromUri(uri);
                        uploadSelectedFile(path);
                    } catch (URISyntaxException e) {
                        ToastUtils.showInfoMessage(getActivity(), getString(R.string.error_file_uri));
                        Log.e("Wing", "Unable to upload file from the given uri", e);
                    }
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    fromPlace = (Place) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromPlace);
                }
                break;
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    toPlace = (Place) data.getSerializableExtra("GOOGLE_PLACE");
                    // The check needs signed-in settings, international orders disabled, and a
                    // place country different from the stored country. Example: stored "AE" and a
                    // place in "SA" shows the message, and the break leaves the switch before the
                    // drop-off view is updated.
                    if (userSettings != null &&
                            userSettings.getDisableInternationalOrders() &&
                            !PreferenceUtils.getCountryShortName().equalsIgnoreCase(toPlace.getCountryCode())) {
                        ToastUtils.showInfoResource(getActivity(), R.string.validate_country_message);
                        break;
                    }
                    toAddressView.setPlace(toPlace);
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem selectedCountry = (CountryInterItem) data.getSerializableExtra("countryItem");
                    // instanceof is false for null, so a result without the countryItem extra
                    // returns before the view is touched.
                    if (!(selectedCountry instanceof CountryInterItem)) {
                        return;
                    }
                    toAddressView.setCountry(selectedCountry);
                }
                break;
            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem selectedCountry = (CountryInterItem) data.getSerializableExtra("countryItem");
                    if (!(selectedCountry instanceof CountryInterItem)) {
                        return;
                    }
                    fromAddressView.setCountry(selectedCountry);
                }
                break;
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    CountryItem selectedCountry = (CountryItem) data.getSerializableExtra("countryItem");
                    // A missing countryItem extra leaves the current phone code unchanged.
                    if (selectedCountry != null)
                        fromAddressView.setPhoneCode(selectedCountry.getPhoneCode());
                }
                break;
            case 28:
                if (resultCode == Activity.RESULT_OK) {
                    CountryItem selectedCountry = (CountryItem) data.getSerializableExtra("countryItem");
                    if (selectedCountry != null)
                        toAddressView.setPhoneCode(selectedCountry.getPhoneCode());
                }
                break;
            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // CustomizeActivity returns the whole edited order, which replaces the current
                    // one before the total is recomputed from it.
                    order = (Order) data.getSerializableExtra("order");
                    totalView.loadOrder(order);
                }
                break;
            case 29:
                if (resultCode == Activity.RESULT_OK) {
                    // The address view reads the picked contact from the intent, and then the
                    // suggestions list is hidden.
                    fromAddressView.onContactPicked(data);
                    ViewUtils.setGone(fromContactsView, true);
                }
                break;
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    toAddressView.onContactPicked(data);
                    ViewUtils.setGone(toContactsView, true);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays; returning here keeps the index reads below
        // in range.
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case 1002:
                // Request 1002 asked for read and write storage together, so both entries must be
                // granted before the picker opens.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showImagePicker(12);
                }
                break;
            // Codes 32 and 33 retry the pickup and drop-off contact pickers, and 34 and 35 retry
            // the local-contacts load; a denial does nothing.
            case 32:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromContact();
                }
                break;
            case 33:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickToContact();
                }
                break;
            case 34:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromContactsView.getLocalContacts();
                }
                break;
            case 35:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toContactsView.getLocalContacts();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(getActivity().getApplication());

        // This runs on every resume, so returning from the location settings dismisses a dialog
        // opened earlier. While location stays off, each resume opens and stores a new dialog.
        if (!ApiUtils.isLocationEnabled(getActivity())) {
            connectionDialog = ApiUtils.showLocationDialog(getActivity());
        } else {
            if (connectionDialog != null)
                connectionDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before any of the @BindView fields below are used.
        ButterKnife.bind(this, view);

        // Each new view starts with a blank order that the later steps fill in.
        order = new Order();

        rlFetchView.setVisibility(View.GONE);
        fromAddressView.setSenderMode(Boolean.TRUE);
        fromAddressView.setListener(new AddressView.OnAddressClickListener() {
            @Override
            public void onAddressClick() {
                // Opens place search limited by the pickup country flag; the chosen place comes
                // back as request 23.
                Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
                intent.putExtra("extra_for_country_flag", fromAddressView.getCountry());
                startActivityForResult(intent, 23);
            }

            @Override
            public void onContactClick() {
                pickFromContact();
            }

            @Override
            public void onCountryClick() {
                Intent intent = new Intent(getActivity(), CountryInterListActivity.class);
                // Both country pickers pass the same "recipient" flag; only the request code (25
                // here, 26 for drop-off) tells their results apart.
                intent.putExtra("extra_for_country_flag", "recipient");
                startActivityForResult(intent, 25);
            }

            @Override
            public void onSubmit(Place place, String recipientName) {
                // Marks the place as the pickup before confirmPickUpAddress stores it in the order
                // and opens the drop-off step.
                fromPlace = place;
                fromPlace.setIsPickup(true);
                confirmPickUpAddress();
            }

            @Override
            public void onError(int resId) {
                ToastUtils.showInfoResource(getActivity(), resId);
            }

            @Override
            public void onCollapsed() {
                // When the stored country is SA or UZ, every branch below passes true to setGone
                // for the fetch views, whatever the profile number or fetchItem is.
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(fromContactsView, true);
                ViewUtils.setGone(rlFetchView, true);
                if ("SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                        || "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
                    if (PreferenceUtils.getProfileNumber() == 1) {
                        ViewUtils.setGone(rlFetchView, true);
                        ViewUtils.setGone(completedFetchItemView, true);
                        ViewUtils.setGone(fetchItemView, true);
                    } else {
                        if (fetchItem != null) {
                            if ("SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                                    || "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
                                ViewUtils.setGone(completedFetchItemView, true);
                            } else {
                                ViewUtils.setGone(completedFetchItemView, true);
                            }
                            ViewUtils.setGone(fetchItemView, true);
                        } else {
                            if ("SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                                    || "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
                                ViewUtils.setGone(fetchItemView, true);
                            } else {
                                ViewUtils.setGone(fetchItemView, true);
                            }
                            ViewUtils.setGone(completedFetchItemView, true);

                        }
                    }
                }
            }

            @Override
            public void onPhoneCodeClick() {
                Intent intent = new Intent(getActivity(), PhoneCodeListActivity.class);
                startActivityForResult(intent, 27);
            }
        });

        // Tapping the pickup summary reopens the pickup form and hides every later section.
        completedFromAddressView.setOnClickListener(view1 -> showFromAddressStep(view1));

        fromContactsView.setListener(new ContactsView.OnContactClickListener() {
            @Override
            public void onContactClicked() {
                pickFromContact();
            }

            // Local contacts load only while the fragment is attached. A missing grant
            // defers loading to request code 34.
            @Override
            public void onNoLocations() {
                if (isUsable()) {
                    boolean permissionGranted = true;
                    // Below API 23 permissions are granted at install, so the runtime check is
                    // skipped and the contacts load directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    34);
                            permissionGranted = false;
                        }
                    }
                    if (permissionGranted) {
                        fromContactsView.getLocalContacts();
                    }
                }
            }

            @Override
            public void onContactSelected(Place place) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                // When applyPlace returns false the address view is collapsed instead; in both
                // cases the suggestions list is then hidden.
                if (!fromAddressView.applyPlace(place, getActivity())) {
                    fromAddressView.collapse();
                }
                ViewUtils.setGone(fromContactsView, true);
            }
        });

        toContactsView.setListener(new ContactsView.OnContactClickListener() {
            @Override
            public void onContactClicked() {
                pickToContact();
            }

            @Override
            public void onNoLocations() {
                if (isUsable()) {
                    boolean permissionGranted = true;
                    // Same as the pickup list, but a missing grant is retried under request 35.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    35);
                            permissionGranted = false;
                        }
                    }
                    if (permissionGranted) {
                        toContactsView.getLocalContacts();
                    }
                }
            }

            @Override
            public void onContactSelected(Place place) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                // When applyPlace returns false the drop-off view is collapsed instead; in both
                // cases the suggestions list is then hidden.
                if (!toAddressView.applyPlace(place, getActivity())) {
                    toAddressView.collapse();
                }
                ViewUtils.setGone(toContactsView, true);
            }
        });

        // Tapping the drop-off summary reopens that step through showAllSections, which also hides
        // the parcel, package, payment, cash and timeslot sections.
        completedToAddressView.setOnClickListener(view1 -> showAllSections(view1));
        // Marketplace ids 21 and 33 get the drop-off location title; every other id gets the
        // recipient title.
        if (PreferenceUtils.getMarketPlaceId() == 21 || PreferenceUtils.getMarketPlaceId() == 33) {
            toAddressView.setTitle(getString(R.string.dropoff_location_title));
        } else
            toAddressView.setTitle(getString(R.string.to_whom_are_we_sh));

        // In SA and UZ the drop-off form is switched out of sender mode; in other countries it
        // only receives recipient hints.
        if ("SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())
                || "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {
            toAddressView.setSenderMode(Boolean.FALSE);
        } else toAddressView.setRecipientHints();


        toAddressView.setListener(new AddressView.OnAddressClickListener() {
            @Override
            public void onAddressClick() {
                Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
                intent.putExtra("extra_for_country_flag", toAddressView.getCountry());
                // The chosen drop-off place comes back as request 24, where the
                // international-order check applies.
                startActivityForResult(intent, 24);
            }

            @Override
            public void onContactClick() {
                pickToContact();
            }

            @Override
            public void onCountryClick() {
                Intent intent = new Intent(getActivity(), CountryInterListActivity.class);
                intent.putExtra("extra_for_country_flag", "recipient");
                startActivityForResult(intent, 26);
            }

            @Override
            public void onSubmit(Place place, String referenceId) {
                toPlace = place;
                toPlace.setIsPickup(false);
                // An empty reference id leaves any earlier one on the order unchanged.
                if (!referenceId.isEmpty()) {
                    order.setReferenceId(referenceId);
                }
                confirmDropOffAddress();
            }

            @Override
            public void onError(int resId) {
                ToastUtils.showInfoResource(getActivity(), resId);
            }

            @Override
            public void onCollapsed() {
                ViewUtils.setGone(toContactsView, true);
            }

            @Override
            public void onPhoneCodeClick() {
                Intent intent = new Intent(getActivity(), PhoneCodeListActivity.class);
                startActivityForResult(intent, 28);
            }
        });

        packageMenuView.setListener(item -> {
            onPackageMenuSelected(item);
        });

        packageView.setListener(item -> {
            onPackageSelected(item);
        });

        cashView.setListener(new CashView.OnCashClickListener() {
            @Override
            public void close() {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(cashView, true);
                // Closing the cash form resets the amount to 0, and the rebuilt menu offers the
                // cash button again because both cash views are now gone.
                order.setCodAmount(0.0);
                setFabMenuVisible(false);
                totalView.loadOrder(order);
            }

            @Override
            public void onDone() {
                confirmCashOnDelivery();
            }

            @Override
            public void onTermsClick() {
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                startActivity(intent);
            }

            @Override
            public void showMessage(String message) {
                showErrorDialog(message);
            }
        });

        paymentTypeView.setListener(type -> {
            onPaymentTypeSelected(type);
        });

        timeslotView.setListener(new TimeslotView.OnTimeslotViewClickListener() {
            @Override
            public void close() {
                // Closing the timeslot form clears all four timeslot fields on the order, so none
                // of them is sent.
                order.setPickupTimeslotId(null);
                order.setEstimatedPickupTime(null);
                order.setDeliveryTimeslotId(null);
                order.setEstimatedDeliveryTime(null);
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(timeslotView, true);
                setFabMenuVisible(false);
            }

            @Override
            public void onDone() {
                confirmTimeslots();
            }

        });

        completedToAddressView.setTripType(getString(R.string.to_address));
        completedPackageMenuView.setOnClickListener(view1 -> openPackageMenu(view1));
        completedPackageView.setOnClickListener(view1 -> openPackage(view1));
        completedPaymentTypeView.setOnClickListener(view1 -> openPaymentType(view1));
        completedCashView.setOnClickListener(view1 -> openCashSection(view1));
        completedTimeslotView.setOnClickListener(view1 -> openTimeslotStep(view1));
        fetchItemView.setOnClickListener(view1 -> onFetchItemClick(view1));
        completedFetchItemView.setOnClickListener(view1 -> onCompletedFetchItemClick(view1));

        // Each optional button gets the same styling and its own icon and label, and is added to
        // the menu once here.
        timeslotFab = new FloatingActionButton(getActivity());
        timeslotFab.setButtonSize(1);
        timeslotFab.setBackgroundColor(Color.parseColor("#000000"));
        timeslotFab.setColorNormalResId(R.color.white);
        timeslotFab.setColorPressed(Color.parseColor("#f0f0f0"));
        timeslotFab.setImageResource(2131231591);
        timeslotFab.setLabelText(getString(R.string.tell_us_when));
        fabMenu.addMenuButton(timeslotFab);
        timeslotFab.setOnClickListener(view1 -> openTimeslot(view1));

        cashFab = new FloatingActionButton(getActivity());
        cashFab.setButtonSize(1);
        cashFab.setBackgroundColor(Color.parseColor("#000000"));
        cashFab.setColorNormalResId(R.color.white);
        cashFab.setColorPressed(Color.parseColor("#f0f0f0"));
        cashFab.setImageResource(2131230999);
        cashFab.setLabelText(getString(R.string.c_cash_on_delivery));
        fabMenu.addMenuButton(cashFab);
        cashFab.setOnClickListener(view1 -> openCash(view1));

        customizeFab = new FloatingActionButton(getActivity());
        customizeFab.setButtonSize(1);
        customizeFab.setBackgroundColor(Color.parseColor("#000000"));
        customizeFab.setColorNormalResId(R.color.white);
        customizeFab.setColorPressed(Color.parseColor("#f0f0f0"));
        customizeFab.setImageResource(2131230973);
        customizeFab.setLabelText(getString(R.string.customize_more));
        fabMenu.addMenuButton(customizeFab);
        fabMenu.setIconAnimated(false);
        customizeFab.setOnClickListener(view1 -> openCustomize(view1));
        // The menu's main button runs onPlaceOrderClick; the optional buttons have their own click
        // handlers.
        fabMenu.setOnMenuButtonClickListener(view12 -> onPlaceOrderClick(view12));
        fabMenu.setMenuButtonLabelText(getString(R.string.place_an_order));
        // The menu starts closed and hidden; showPaymentTypeStep first reveals it by calling
        // setFabMenuVisible(false).
        fabMenu.close(false);
        ViewUtils.setGone(fabMenu, true);

        // The pickup form is filled from the user's stored details, and the total is cleared. The
        // pickup step then opens 200 ms later through a Handler on this thread's looper.
        fromAddressView.fillFromUser();
        totalView.reset();

        (new Handler()).postDelayed((Runnable) () -> openPickupAddress(), 200);

        fetchFabMenu.setIconAnimated(false);
        fetchFabMenu.setOnMenuButtonClickListener(view1 -> onFetchFabClick(view1));
    }

    /**
     * Opened from the timeslot menu button. The summary is hidden, the form is opened, and passing
     * true to setFabMenuVisible hides the menu while the form is edited.
     */
    private void openTimeslot(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(timeslotView, false);
        ViewUtils.setGone(completedTimeslotView, true);
        timeslotView.open(timeslotView);
        setFabMenuVisible(true);
    }

    /**
     * Opened from the cash menu button, following the same pattern as openTimeslot.
     */
    private void openCash(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(cashView, false);
        ViewUtils.setGone(completedCashView, true);
        cashView.open(cashView);
        setFabMenuVisible(true);
    }

    /**
     * Sends the current order and a payer-is-sender flag; the edited order returns as request 31.
     */
    private void openCustomize(View view) {
        Intent customizeIntent = new Intent(getActivity(), CustomizeActivity.class);
        customizeIntent.putExtra("order", order);
        customizeIntent.putExtra("PAYER_SENDER", true);
        startActivityForResult(customizeIntent, 31);
    }

    /**
     * Domestic trips create the order at once; any other trip first needs the terms dialog.
     * Example: stored country AE, pickup in AE and drop-off in SA is not domestic, so the terms
     * dialog is shown.
     */
    private void onPlaceOrderClick(View view) {
        if (isDomesticOrder()) {
            createOrder();
        } else {
            showTermsDialog();
        }
    }

    /**
     * Signed-in users also get their most used locations listed above the pickup form.
     */
    private void openPickupAddress() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(fromAddressView, false);
        fromContactsView.setPickupAddress(Boolean.TRUE);
        if (AccountUtils.hasAccount()) {
            fromContactsView.getMostUsedLocations();
            ViewUtils.setGone(fromContactsView, false);
        }
    }

    /**
     * Opens the fetch dialog and hides the fetch container that holds this button.
     */
    private void onFetchFabClick(View view) {
        showFetchItemDialog();
        ViewUtils.setGone(rlFetchView, true);
    }

    /**
     * Reopens the drop-off step. Every later section and its summary is hidden, the drop-off form
     * is shown collapsed, the menu is hidden and the total is cleared.
     */
    private void showAllSections(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(packageMenuView, true);
        ViewUtils.setGone(cpmView, true);
        ViewUtils.setGone(completedToAddressView, true);
        ViewUtils.setGone(ctaView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(toAddressView, false);
        toAddressView.collapse();
        setFabMenuVisible(true);
        totalView.reset();
    }

    private void onFetchItemClick(View view) {
        showFetchItemDialog();
    }

    private void onCompletedFetchItemClick(View view) {
        showFetchItemDialog();
    }

    private void onPackageMenuSelected(PackageMenuItem item) {
        packageMenuItem = item;
        showPackageMenuStep();
    }

    private void onPackageSelected(NewPackageItem item) {
        packageItem = item;
        showPackageStep();
    }

    private void onPaymentTypeSelected(PaymentType type) {
        paymentType = type;
        showPaymentTypeStep();
    }

    /**
     * Reopens the parcel-type step. The package, payment, cash and timeslot sections are hidden
     * and the total is cleared, so the user moves forward again from here.
     */
    private void openPackageMenu(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(cpmView, true);
        ViewUtils.setGone(packageMenuView, false);
        packageMenuView.open(packageMenuView);
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        setFabMenuVisible(true);
        totalView.reset();
    }

    /**
     * Reopens the package step. The cash, timeslot and payment sections are hidden and the total
     * is cleared, while the parcel-type summary stays in place.
     */
    private void openPackage(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(packageView, false);
        packageView.open(packageView);
        setFabMenuVisible(true);
        totalView.reset();
    }

    /**
     * Reopens the payment-type step and hides cash and timeslots; unlike the earlier steps, it
     * leaves the total as it is.
     */
    private void openPaymentType(View view) {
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
        setFabMenuVisible(true);
    }

    private void openCashSection(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedCashView, true);
        // For a cross-border trip the cash form is kept hidden; open is called on it in both
        // cases.
        if (this.isCrossBorderOrder())
            ViewUtils.setGone(cashView, true);
        else
            ViewUtils.setGone(cashView, false);
        cashView.open(cashView);
        setFabMenuVisible(true);
        totalView.reset();
    }

    private void openTimeslotStep(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, false);
        timeslotView.open(timeslotView);
        setFabMenuVisible(true);
    }

    /**
     * Confirms the package. The summary is shown, the package is stored on the order, and the
     * fetch item, both places and the package are passed to the payment view before it opens. The
     * timeslot view also receives the package.
     */
    private void showPackageStep() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(completedPackageView, false);
        completedPackageView.setPackageItem(packageItem);
        ViewUtils.setGone(cpmView, false);

        order.setNewPackageItem(packageItem);
        Bundle bundle = new Bundle();
        bundle.putString("confirm_service_type", "Confirm Service type");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Service Type");


        paymentTypeView.setFetchItem(fetchItem);
        paymentTypeView.setFromPlace(fromPlace);
        paymentTypeView.setToPlace(toPlace);
        paymentTypeView.setPackageItem(packageItem);

        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);
        timeslotView.setPackageItem(packageItem);
        totalView.reset();
    }

    /**
     * Confirms the parcel type. The summary is shown, and the package view is opened with the menu
     * item and both places.
     */
    private void showPackageMenuStep() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(packageMenuView, true);

        ViewUtils.setGone(completedPackageMenuView, false);


        ViewUtils.setGone(packageView, false);
        ViewUtils.setGone(ctaView, false);

        Bundle bundle = new Bundle();
        bundle.putString("confirm_parcel_type", "Confirm parcel type");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Parcel Type");

        completedPackageMenuView.setItem(packageMenuItem);
        packageView.setMenuItem(packageMenuItem);
        packageView.setFromPlace(fromPlace);
        packageView.setToPlace(toPlace);
        packageView.open(packageView);
    }

    /**
     * Hides every section after pickup, including the drop-off form and its suggestions, and then
     * shows the pickup form collapsed. The menu is hidden and the total is cleared.
     */
    private void showFromAddressStep(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());


        ViewUtils.setGone(completedFromAddressView, true);

        ViewUtils.setGone(cfaView, true);
        ViewUtils.setGone(toContactsView, true);
        ViewUtils.setGone(completedToAddressView, true);
        ViewUtils.setGone(toAddressView, true);
        ViewUtils.setGone(ctaView, true);
        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(packageMenuView, true);
        ViewUtils.setGone(cpmView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(fromAddressView, false);
        fromAddressView.collapse();
        setFabMenuVisible(true);
        totalView.reset();
    }

    /**
     * Confirms the payment type. This is the step that first shows the floating menu, so orders
     * can be placed once the payment type is chosen.
     */
    private void showPaymentTypeStep() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(paymentTypeView, true);

        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(cpView, false);

        completedPaymentTypeView.setPaymentType(paymentType);

        order.setPaymentType(paymentType);
        // Any earlier cash-on-delivery amount is cleared each time a payment type is confirmed.
        order.setCodAmount(0.0);

        setFabMenuVisible(false);

        if (paymentType == PaymentType.CASH) { // cash payments default to "don't deliver" when the recipient is unavailable
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }

        Bundle bundle = new Bundle();
        bundle.putString("confirm_payment_type", "Confirm payment type");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "Payment Type");

        // The total is recomputed from the order, which now holds the payment type and a zero cash
        // amount.
        totalView.loadOrder(order);
    }

    /**
     * The flag is passed straight to setGone for the menu. With false the buttons are rebuilt and
     * the menu is shown; with true the menu is hidden without rebuilding.
     */
    private void setFabMenuVisible(boolean isVisible) {
        if (!isVisible) {
            fabMenu.removeAllMenuButtons();
            // The timeslot button is offered only while neither the timeslot form nor its summary
            // is showing, so it drops out once timeslots are opened or confirmed.
            if (timeslotView.getVisibility() == View.GONE && completedTimeslotView.getVisibility() == View.GONE) {
                fabMenu.addMenuButton(timeslotFab);
            }
            // Cash works the same way but is also left out for a cross-border trip. Example:
            // stored SA, pickup SA, drop-off AE gives no cash button. The customize button is
            // always added.
            if (cashView.getVisibility() == View.GONE && completedCashView.getVisibility() == View.GONE && !this.isCrossBorderOrder()) {
                fabMenu.addMenuButton(cashFab);
            }
            fabMenu.addMenuButton(customizeFab);
        }
        ViewUtils.setGone(fabMenu, isVisible);
    }

    /**
     * Hides the cash form, shows its summary with the entered total, stores the amount on the
     * order, rebuilds the menu without the cash button and reloads the total.
     */
    private void confirmCashOnDelivery() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());


        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(completedCashView, false);
        ViewUtils.setGone(ccView, false);

        completedCashView.setItem(cashView.getTotal());

        // The stored amount is the string from ApiUtils.formatNumber parsed back to a double.
        // parseDouble throws NumberFormatException if that string is not a plain number.
        order.setCodAmount(Double.parseDouble(ApiUtils.formatNumber(cashView.getTotal())));
        setFabMenuVisible(false);
        totalView.loadOrder(order);
    }

    /**
     * Copies the pickup and drop-off dates and slot ids from the timeslot form into the order,
     * then swaps the form for its summary and rebuilds the menu without the timeslot button.
     */
    private void confirmTimeslots() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        order.setEstimatedPickupTime(timeslotView.getPickUpDate());
        order.setEstimatedDeliveryTime(timeslotView.getDropOffDate());
        // A slot that was not chosen leaves its id on the order untouched, while the date is
        // always overwritten.
        if (timeslotView.getPickUpTimeSlot() != null)
            order.setPickupTimeslotId(timeslotView.getPickUpTimeSlot().getTimeslot_availability_id());
        if (timeslotView.getDropOffTimeslot() != null)
            order.setDeliveryTimeslotId(timeslotView.getDropOffTimeslot().getTimeslot_availability_id());

        ViewUtils.setGone(timeslotView, true);

        ViewUtils.setGone(completedTimeslotView, false);
        ViewUtils.setGone(ctView, false);

        completedTimeslotView.setTimeslots(order, timeslotView.getPickUpTimeSlot(), timeslotView.getDropOffTimeslot());
        setFabMenuVisible(false);
    }

    /**
     * Needs both places set, with fromPlace coming from the earlier pickup step. Both countries go
     * to the parcel-type menu, the map draws the trip, and the timeslot view receives the two
     * places.
     */
    private void confirmDropOffAddress() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());


        ViewUtils.setGone(toAddressView, true);

        ViewUtils.setGone(completedToAddressView, false);

        ViewUtils.setGone(cfaView, false);

        completedToAddressView.setPlace(toPlace);

        completedToAddressView.setCountry(toAddressView.getCountry());

        ViewUtils.setGone(packageMenuView, false);
        packageMenuView.setFromCountry(fromAddressView.getCountry());
        packageMenuView.setToCountry(toAddressView.getCountry());
        packageMenuView.open(packageMenuView);

        order.setDropOffPlace(toPlace);

        Bundle bundle = new Bundle();
        bundle.putString("confirm_dropoff_address", "Confirm DropOff address");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "DropOff address");

        drawRouteOnMap();

        timeslotView.setFromPlace(fromPlace);
        timeslotView.setToPlace(toPlace);
    }

    /**
     * Looks up the country for a point. Only the code "AE" has an effect: it stores marketplace 1
     * and country AE and asks HomeActivity to reload the home fragment.
     */
    @Deprecated
    private void fetchLocationDetails(LatLng latLng) {
        new MyRoboAsyncTask<LocationDetailsItem>(getActivity()) {
            @Override
            protected void onSuccess(LocationDetailsItem locationDetailsItem) {
                super.onSuccess(locationDetailsItem);
                // Null country data, or any code other than AE, leaves the preferences as they
                // are.
                if (locationDetailsItem.getCountryData() != null && "AE".equals(locationDetailsItem.getCountryData().getCode())) {
                    PreferenceUtils.setMarketPlaceId(1);
                    PreferenceUtils.setCountryShortName("AE");
                    if (HomeFragment.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragment.this.getActivity()).showHomeFragment(null);
                    }
                }
            }

            @Override
            public LocationDetailsItem call() throws IOException, JSONException {
                return HomeFragment.this.userService.getLocationDetails(latLng);
            }
        }.execute();
    }

    /**
     * Zooms to level 14 on the device position. A guest with no marketplace yet (id 0) also
     * triggers the country lookup.
     */
    private void moveCameraToLocation(Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14.0f);
            googleMap.animateCamera(cameraUpdate);
            if (!AccountUtils.hasAccount() && PreferenceUtils.getMarketPlaceId() == 0) {
                fetchLocationDetails(latLng);
            }
        }
    }

    private void drawRouteOnMap() {
        // clear() removes the markers and lines from any earlier trip before the new ones are
        // added.
        googleMap.clear();
        LatLng startLatLng = new LatLng(fromPlace.getLatitude(), fromPlace.getLongitude());
        LatLng toLatLng = new LatLng(toPlace.getLatitude(), toPlace.getLongitude());
        googleMap.addMarker(new MarkerOptions()
                .position(startLatLng)
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(2131230726)));
        // For a non-domestic trip, a second marker is placed at the pickup whose icon and anchor
        // depend on direction. Example: pickup longitude 55 and drop-off longitude 46 gives the
        // first icon anchored at its bottom-right corner; otherwise the other icon is anchored at
        // its bottom-left corner.
        if (!this.isDomesticOrder()) {
            MarkerOptions optionsInt = new MarkerOptions()
                    .position(startLatLng)
                    .snippet("");
            if (fromPlace.getLongitude() > toPlace.getLongitude()) {
                optionsInt.icon(BitmapDescriptorFactory.fromResource(2131231523));
                optionsInt.anchor(1, 1);
            } else {
                optionsInt
                        .icon(BitmapDescriptorFactory.fromResource(2131231524));
                optionsInt.anchor(0, 1);
            }
            googleMap.addMarker(optionsInt);
        }

        googleMap.addMarker(new MarkerOptions()
                .position(toLatLng)
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(2131230834)));


        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(toLatLng)
                .include(startLatLng)
                .build();


        Point point = ApiUtils.getScreenSize(getActivity());
        // Fits both points into a box as wide as the screen and 550 px tall with 30 px padding;
        // the camera jumps there without animating.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, point.x, 550, 30));
        // Domestic trips request a driving route that arrives later in onRouteReady; other trips
        // get a straight two-point line drawn with the same two-layer style.
        if (this.isDomesticOrder()) {
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.withListener(this);
            routing.execute(startLatLng, toLatLng);
        } else {
            routePolyline = null;
            PolylineOptions polygon = new PolylineOptions();
            polygon.color(getResources().getColor(R.color.line));
            polygon.width(11.0f);
            polygon.zIndex(10);
            polygon.add(startLatLng);
            polygon.add(toLatLng);
            routePolyline = googleMap.addPolyline(polygon);

            PolylineOptions polygon1 = new PolylineOptions();
            polygon1.color(getResources().getColor(R.color.line_border));
            polygon1.width(20.0f);
            polygon1.zIndex(9);
            polygon1.add(startLatLng);
            polygon1.add(toLatLng);
            routePolyline = googleMap.addPolyline(polygon1);
        }


    }

    /**
     * Runs when the user accepts the cut-off dialog: it sets force-create on the order and sends
     * the create request again.
     */
    private void onForceCreateConfirmed(MaterialDialog dialog, DialogAction which) {
        order.setForceCreate(true);
        createOrder();
    }

    private static void moveCamera(CameraUpdate cameraUpdate, GoogleMap googleMap) {
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Zooms to 16 on the place. Going through getMapAsync lets this work even before onMapReady
     * has stored the map.
     */
    private void moveCameraToPlace(Place place) {
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(new LatLng(place.getLatitude(),
                        place.getLongitude()), 16f);
        getMapFragment().getMapAsync((map) -> moveCamera(cameraUpdate, map));
    }

    /**
     * Opens the system picker for contacts with phone numbers and returns the result as request
     * 29; a missing grant asks for contacts first and retries under code 32.
     */
    private void pickFromContact() {
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        32);
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            Intent contactsPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            contactsPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactsPickerIntent, 29);
        }
    }


    /**
     * Same as pickFromContact, for the drop-off side: the result is request 30 and the permission
     * retry is code 33.
     */
    private void pickToContact() {
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        33);
                permissionGranted = false;
            }
        }
        if (permissionGranted) {
            Intent contactsPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            contactsPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactsPickerIntent, 30);
        }
    }

    /**
     * A null path from FileUtils is reported and nothing is uploaded. Otherwise the file is passed
     * through ImageUtils.compressAndRotate with 600 and 600, and the returned file is uploaded.
     */
    private void uploadSelectedFile(String path) {
        if (path == null) {
            ToastUtils.showInfoMessage(getActivity(), "Could not find the filepath of the selected file");
            return;
        }
        File file = new File(path);
        final File processedFile = ImageUtils.compressAndRotate(file,
                600, 600);
        uploadFile(processedFile);
    }

    private void uploadFile(File file) {
        new FileUploadTask(getActivity(), userService, file) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // The server's message is shown for request errors. SocketTimeoutException is a
                // subclass of IOException, so both get the no-connection message, and anything
                // else gets the generic error.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoMessage(HomeFragment.this.getActivity(), requestException.getMessage());
                } else if (e instanceof SocketTimeoutException ||
                        e instanceof IOException) {
                    ToastUtils.showInfoResource(HomeFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(HomeFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(FileUploadData data) {
                super.onSuccess(data);
                // photoUrls keeps every URL uploaded since the fetch dialog was last closed. onSave
                // attaches a copy of the list to the fetch item.
                photoUrls.add(data.getFileUrl());
                fetchItemDialog.addPhoto(data);
            }
        }.upload();
    }

    /**
     * Sends the current order. A cut-off failure offers a forced retry, a 401 hands control to the
     * activity's unauthorized handling, and success opens the success screen.
     */
    private void createOrder() {
        new OrderCreateTask(userService, getActivity(), order) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Accepting the dialog sets force-create and calls createOrder again, so a second
                // cut-off failure would show the dialog once more.
                if (e instanceof CutOffTimeException) {
                    showForceCreateDialog();
                } else if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ((DialogFragmentActivity) HomeFragment.this.getActivity()).handleUnauthorized();
                    } else {
                        ToastUtils.showInfoMessage(HomeFragment.this.getActivity(), requestException.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException ||
                        e instanceof IOException) {
                    // resolved against the task's own string lookup
                    ToastUtils.showInfoMessage(HomeFragment.this.getActivity(), getString(R.string.no_internet_con));
                } else {
                    ToastUtils.showInfoResource(HomeFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order createdOrder) {
                super.onSuccess(createdOrder);
                BaseNavigationActivity activity = (HomeActivity) HomeFragment.this.getActivity();
                if (createdOrder != null) {
                    // The locally saved order draft is cleared only when the server returns a
                    // created order.
                    PreferenceUtils.setSavedOrder(null);
                    HomeFragment.this.order = createdOrder;
                    Intent intent = new Intent(activity, OrderSuccessActivity.class);
                    // The created order is flagged with isDomesticOrder's result before it is
                    // passed to the success screen as request 11.
                    createdOrder.setUAE(isDomesticOrder());
                    intent.putExtra("order", createdOrder);
                    HomeFragment.this.startActivityForResult(intent, 11);
                    activity.showHomeFragment(null);
                }
            }
        }.start();
    }

    /**
     * Hides both fetch views, builds a new dialog with listeners for image, save and close, shows
     * it, and then hands it the current fetch item, which may be null.
     */
    private void showFetchItemDialog() {
        ViewUtils.setGone(fetchItemView, true);
        ViewUtils.setGone(completedFetchItemView, true);

        fetchItemDialog = new FetchItemDialog();
        fetchItemDialog.setListener(new FetchItemDialog.OnFetchItemClickListener() {
            @Override
            public void onAddImage() {
                boolean permissionGranted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both read and write storage are requested together under 1002;
                    // onRequestPermissionsResult opens the picker only if both are granted.
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1002);
                        permissionGranted = false;
                    }
                }
                if (permissionGranted) {
                    showImagePicker(12);
                }
            }

            @Override
            public void onSave(FetchItem fetchItem) {
                HomeFragment.this.fetchItem = fetchItem;

                // A copy is attached, so clearing photoUrls in onClose does not empty the saved
                // item's list.
                if (photoUrls != null && photoUrls.size() > 0)
                    fetchItem.setPhotos(new ArrayList<>(photoUrls));
                order.setFetchItem(fetchItem);
                completedFetchItemView.setFetchItem(fetchItem);
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(fetchItemView, true);
                ViewUtils.setGone(completedFetchItemView, true);
            }

            @Override
            public void onClose() {
                // Closing the dialog drops the fetch item and its photos from both the fragment and the order.
                fetchItem = null;
                photoUrls.clear();
                order.setFetchItem(fetchItem);
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(rlFetchView, true);
                ViewUtils.setGone(fetchItemView, true);
                ViewUtils.setGone(completedFetchItemView, true);
            }
        });
        fetchItemDialog.show(getFragmentManager(), "fetch_item_dialog");
        fetchItemDialog.setFetchItem(fetchItem);
    }

    /**
     * The chosen row is passed with the request code to onImageSourceSelected, which starts either
     * a gallery pick or a camera capture under that code.
     */
    private void showImagePicker(final int requestCode) {
        String message = getString(R.string.message_select_or_take);
        new MaterialDialog.Builder(getActivity())
                .title(message)
                .items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> onImageSourceSelected(requestCode, dialog, itemView, which, text))
                .positiveText(R.string.choose)
                .build().show();
    }

    private boolean onImageSourceSelected(final int requestCode, MaterialDialog dialog, View view, int which, CharSequence text) {
        // "From gallery" selected.
        if (which == 0) {
            final Intent attachmentIntent = new Intent();
            attachmentIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            attachmentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // So we don't get cloud network images only images from local device
            attachmentIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            attachmentIntent.setType("image/*");
            startActivityForResult(attachmentIntent, requestCode);
        } else {
            //Capturing picture from camera
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The output URI comes from ApiUtils.insertImageToGallery from API 24 on, and from
                // ApiUtils.getImageUri below that; both are kept in imageUri for request 12.
                imageUri = ApiUtils.insertImageToGallery(getActivity());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, requestCode);
            } else {
                imageUri = ApiUtils.getImageUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, requestCode);
            }
        }
        // Returning true accepts the selection in the single-choice callback.
        return true;
    }

    /**
     * Used by the cash form to show its messages in a dialog with one OK button.
     */
    private void showErrorDialog(String message) {
        new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((d, which) -> d.dismiss())
                .build()
                .show();
    }

    public void showTermsDialog() { // Shown when placing international shipment
        new MaterialDialog.Builder(getActivity())
                .title(R.string.terms_and_condition_title)
                .content(R.string.terms_and_condition_text)
                .onPositive((d, which) -> {
                    createOrder();
                })
                .positiveText(R.string.terms_button_aggree)
                .negativeText(R.string.terms_button_disaggree)
                .build()
                .show();
    }

    /**
     * The message includes the package name, so packageItem must already be set, which the package
     * step ensures before the menu can appear.
     */
    public void showForceCreateDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.oops)
                .content(getString(R.string.msg_force_create, packageItem.getName()))
                .onPositive((md, which) -> onForceCreateConfirmed(md, which))
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .build()
                .show();
    }

    /**
     * Confirms the pickup. The form is swapped for its summary, the drop-off form is expanded, and
     * the place is stored on the order; signed-in users also get drop-off suggestions.
     */
    private void confirmPickUpAddress() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(fromAddressView, true);
        ViewUtils.setGone(fetchItemView, true);
        ViewUtils.setGone(completedFetchItemView, true);
        ViewUtils.setGone(rlFetchView, true);

        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(toAddressView, false);
        if (AccountUtils.hasAccount()) {
            ViewUtils.setGone(toContactsView, false);
            toContactsView.setPickupAddress(Boolean.FALSE);
            toContactsView.getMostUsedLocations();
        }


        completedFromAddressView.setPlace(fromPlace);

        completedFromAddressView.setCountry(fromAddressView.getCountry());

        toAddressView.expand();

        order.setPickUpPlace(fromPlace);

        Bundle bundle = new Bundle();
        bundle.putString("confirm_pickup_address", "Confirm PickUp address");
        bundle.putString("event", "Click");
        bundle.putString("screen_name", "PickUp address");

        // Center the map on the pickup location until a drop-off place is chosen
        if (toPlace == null) {
            moveCameraToPlace(fromPlace);
        }
    }

    /**
     * True when the pickup is in the stored country and the drop-off is not. Example: stored SA,
     * pickup SA, drop-off AE gives true; stored AE, pickup SA, drop-off AE gives false.
     */
    private boolean isCrossBorderOrder() {
        if (fromPlace == null || toPlace == null) return false;
        return (("SA".equalsIgnoreCase(fromPlace.getCountryCode()) &&
                !"SA".equalsIgnoreCase(toPlace.getCountryCode()) &&
                "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("UZ".equalsIgnoreCase(fromPlace.getCountryCode()) &&
                        !"UZ".equalsIgnoreCase(toPlace.getCountryCode()) &&
                        "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                (PreferenceUtils.getCountryShortName().equalsIgnoreCase(fromPlace.getCountryCode()) &&
                        !PreferenceUtils.getCountryShortName().equalsIgnoreCase(toPlace.getCountryCode())));
    }

    /**
     * True when both places are in the stored country, case-insensitively. Example: stored AE with
     * both places in AE gives true; stored AE with a drop-off in SA gives false.
     */
    private boolean isDomesticOrder() {
        if (fromPlace == null || toPlace == null) return false;
        return (("AE".equalsIgnoreCase(fromPlace.getCountryCode()) &&
                "AE".equalsIgnoreCase(toPlace.getCountryCode()) &&
                "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("SA".equalsIgnoreCase(fromPlace.getCountryCode()) &&
                        "SA".equalsIgnoreCase(toPlace.getCountryCode()) &&
                        "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("UZ".equalsIgnoreCase(fromPlace.getCountryCode()) &&
                        "UZ".equalsIgnoreCase(toPlace.getCountryCode()) &&
                        "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                (PreferenceUtils.getCountryShortName().equalsIgnoreCase(fromPlace.getCountryCode()) &&
                        PreferenceUtils.getCountryShortName().equalsIgnoreCase(toPlace.getCountryCode())));
    }

    /**
     * Scales from 0 to full size around the view's centre (pivot 0.5 relative to self) over 350
     * ms, and the scale does not persist after the animation ends.
     */
    private Animation getFadeInAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        animation.setDuration(350L);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Finds the map fragment among the child fragments by R.id.map, and logs the SDK level and
     * release each time it is called.
     */
    private SupportMapFragment getMapFragment() {
        Log.d("HomeFragment", "sdk: " + Build.VERSION.SDK_INT);
        Log.d("HomeFragment", "release: " + Build.VERSION.RELEASE);
        Log.d("HomeFragment", "using getChildFragmentManager");
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        return (mapFragment == null) ? (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map) : mapFragment;
    }
}

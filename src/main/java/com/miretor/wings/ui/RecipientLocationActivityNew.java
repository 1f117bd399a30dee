/*
 * Shows the pickup or delivery address of an order and, after Change, lets the user pick a new
 * point on a map and fill in contact and address details that are then sent for that order.
 * onCreate reads the order from the intent, picks the sender or recipient book by the isPickup
 * extra, fills the header and requests the map. In edit mode a new point comes from a Places
 * prediction or from a long press that is reverse-geocoded. Next loads location details for
 * currentLatLng, which prefill and lock country, city and neighbourhood. Done validates the form
 * and saveAddress copies it into addressBook before UpdateLocationNewTask sends it. Fields carry
 * the shared state: addressBook is the working copy, originalAddressBook is what Cancel restores,
 * and editMode gates most edits.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.AddressTypeEnum;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.order.UpdateLocationNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * The activity registers itself as the click, focus, map-ready, camera-idle, map-click and
 * TouchableWrapper listener. Integer request codes link each request to its result: 27 phone-code
 * picker, 42 contact picker, 33 contacts permission, 1001 location permission, and 10 the Play
 * services dialog and "GOOGLE_PLACE" result.
 */
public class RecipientLocationActivityNew extends DialogFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, OnMapReadyCallback, TouchableWrapper.UpdateMapAfterUserInteraction, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener {

    /**
     * Selects only the phone number column, so readContactFromIntent can read each number with
     * getString(0).
     */
    private static final String[] contactDataProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * ButterKnife.bind in onCreate fills these view fields, so they are null until then and
     * onCreate must bind before touching any of them.
     */
    @BindView(R.id.address_name)
    TextView address_name;
    @BindView(R.id.addres_type_spinner)
    Spinner address_type_spinner;
    @BindView(R.id.apartment_title)
    TextInputLayout apartment_title;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnChange)
    Button btnChange;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.btn_done)
    Button btn_done;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.clear_from_data)
    ImageButton clearFromData;
    @BindView(R.id.contact_image)
    CircleImageView contact_image;
    @BindView(R.id.contact_name)
    TextView contact_name;
    @BindView(R.id.contact_number)
    TextView contact_number;
    @BindView(R.id.cv_address_old)
    CardView cv_address_old;
    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;
    @BindView(R.id.et_apartment)
    AppCompatAutoCompleteTextView et_apartment;
    @BindView(R.id.et_building)
    AppCompatAutoCompleteTextView et_building;
    @BindView(R.id.et_city)
    AppCompatAutoCompleteTextView et_city;
    @BindView(R.id.et_country)
    AppCompatAutoCompleteTextView et_country;
    @BindView(R.id.et_landmark)
    AppCompatAutoCompleteTextView et_landmark;
    @BindView(R.id.et_neighborhood)
    AppCompatAutoCompleteTextView et_neighborhood;
    @BindView(R.id.et_person_name)
    MaterialEditText et_person_name;
    @BindView(R.id.et_street)
    AppCompatAutoCompleteTextView et_street;
    @BindView(R.id.iv_contact)
    ImageView iv_contact;
    @BindView(R.id.ll_data_entry)
    ScrollView ll_data_entry;
    @BindView(R.id.et_phone)
    MaterialEditText phone_number;
    @BindView(R.id.searchData)
    AppCompatAutoCompleteTextView searchData;
    @BindView(R.id.searchField)
    LinearLayout searchFieldLayout;
    @BindView(R.id.tv_address_map)
    TextView tv_address_map;
    @BindView(R.id.tv_address_type_title)
    TextView tv_address_type_title;
    /**
     * Working book that saveAddress sends. It starts as the same object as originalAddressBook,
     * becomes a deep copy on Change, and is replaced by a fresh book when a place prediction is
     * chosen or by the "GOOGLE_PLACE" extra.
     */
    private AddressBook addressBook;
    /**
     * Address as loaded from the order. Cancel restores addressBook to it, and fillFormFromDetails
     * takes the name and phone from it rather than from the edited copy.
     */
    private AddressBook originalAddressBook;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * Fallback geocode task, started only when the async reverse geocode throws. It is kept here
     * so onDestroy can cancel it.
     */
    private MyTask geocodeTask;
    private GeoAddress geoAddress;
    /**
     * Set true on touch down and by the code-10 result, and false on touch up.
     */
    private boolean userMovingMap = false;
    /**
     * Guards moveToInitialLocation so that only one location fix moves the camera. onMapReady
     * clears it once it has placed the camera itself.
     */
    private boolean initialCameraPending = true;
    private boolean placeSelected = false;
    /**
     * True between Change and Cancel. It decides whether saveAddress copies the form, whether
     * applyGeoAddress applies a geocoded address, whether a map drag hides the old-address card
     * and whether the search menu opens the search field.
     */
    private boolean editMode = false;
    /**
     * Point used both for reverse geocoding and for the location-details lookup. A long press sets
     * it to the camera centre and a chosen place sets it to that place.
     */
    private LatLng currentLatLng;
    private PublicOrder publicOrder;
    private SupportMapFragment mapFragment;
    private PlacesClient placesClient;
    private AutoCompleteAdapter autoCompleteAdapter;
    private LatLng selectedLatLng;
    private GoogleMap googleMap;
    private Geocoder geocoder;
    private Boolean isUae = true;
    private Boolean isPickup = false;
    private CountryInterItem userCountry;
    private DisplayMetrics displayMetrics;
    private AppEventsLogger appEventsLogger;
    private String countryCode;
    /**
     * Result of the Next lookup, null until it returns. When present, its country, city and
     * neighbourhood names, ids and codes take precedence over typed text in saveAddress.
     */
    private LocationDetailsItem locationDetails;
    private ActionBar actionBar;

    /**
     * Fills the header from addressBook. A null name or the literal text "null" is shown as empty.
     * The same address text goes into both address_name and tv_address_map.
     */
    private void bindContactInfo() {
        String contactName = addressBook.getName();

        if (contactName == null || "null".equals(contactName)) {
            contactName = "";
        }

        contact_name.setText(contactName);
        contact_number.setText(addressBook.getPhone());
        address_name.setText(addressBook.getAddressData());
        tv_address_map.setText(addressBook.getAddressData());
    }

    /**
     * Acts only on a visible view, so repeated calls do not replay the animation. It sets GONE
     * right after starting the slide-down.
     */
    private void hideWithAnimation(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideDownAnimation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the selected prediction's place, moves the map to it and shows the next button
     */
    private void onPlacePredictionClicked(AdapterView<?> adapterView, View animation, int position, long id) {
        // The try covers only building and sending the request. Hiding the old-address card and
        // setting placeSelected come after it, so they happen even when no request is made or the
        // fetch later fails.
        try {
            final AutocompletePrediction autoCompletePlace = autoCompleteAdapter.getItem(position);
            String placeId = autoCompletePlace != null ? autoCompletePlace.getPlaceId() : null;
            // Requests exactly the fields that onSuccess reads: the coordinates for the map and
            // book, and the name and address for the label.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
            // A prediction without a place id produces no request and so no fetch.
            FetchPlaceRequest request = placeId != null ? FetchPlaceRequest.builder(placeId, placeFields).build() : null;
            if (request != null) {
                placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                        Place place = fetchPlaceResponse.getPlace();
                        // Starts a fresh book holding the place's coordinates and, as its address
                        // data, the text shown for it (saveAddress in edit mode refuses an empty
                        // address).
                        addressBook = new AddressBook();
                        addressBook.setLat(place.getLatLng().latitude);
                        addressBook.setLon(place.getLatLng().longitude);
                        // For example, a name "Mall" and address "Street 1, City" give the label
                        // "Mall, Street 1, City", which is then stored as the address data.
                        tv_address_map.setText(place.getName() + ", " + place.getAddress());
                        addressBook.setAddressData(tv_address_map.getText().toString());
                        moveCameraToPlace(place);
                        searchData.clearListSelection();
                        ApiUtils.hideKeyboard(searchData);
                        // Hides search and offers Next, so the user goes on to load the details
                        // for the new point.
                        searchFieldLayout.setVisibility(View.GONE);
                        showView(btnNext);
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the message is shown as a toast and addressBook keeps its
                        // previous value.
                        e.printStackTrace();
                        ToastUtils.showInfoMessage(RecipientLocationActivityNew.this, e.getMessage());
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cv_address_old.setVisibility(View.GONE);
        placeSelected = true;
    }

    /**
     * Opens the phone-code list with request 27. onActivityResult reads its "countryItem" extra
     * and sets "+" plus that code.
     */
    private void openPhoneCodePicker(View view) {
        Intent intent = new Intent(this, PhoneCodeListActivity.class);
        startActivityForResult(intent, 27);
    }

    /**
     * Done on the landmark field hides the keyboard and scrolls the form to its bottom. Only
     * IME_ACTION_DONE is consumed, so other actions keep their default handling.
     */
    private boolean onLandmarkEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ApiUtils.hideKeyboard(et_landmark);
            ll_data_entry.scrollTo(0, ll_data_entry.getBottom());
            handled = true;
        }
        return handled;
    }

    /**
     * Next on the name field moves focus to the first empty field, in the order phone, country,
     * city, neighbourhood, and otherwise to street. It always consumes Next, so default focus
     * travel never runs.
     */
    private boolean onPersonNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(this.phone_number.getText())) {
                this.phone_number.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(this.et_country.getText())) {
                this.et_country.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(this.et_city.getText())) {
                this.et_city.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(this.et_neighborhood.getText())) {
                this.et_neighborhood.requestFocus();
                return true;
            }

            this.et_street.requestFocus();

            return true;
        }
        return false;
    }

    /**
     * Registered in onMapReady but does nothing on a tap. Picking a point uses a long press
     * instead.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Blocking Geocoder lookup of currentLatLng that asks for at most one result, so callers run
     * it off the main thread. An IOException returns null. No match returns a GeoAddress whose
     * title and country code were never set.
     */
    private GeoAddress getAddressFromGeoCoder() {
        GeoAddress geoAddress1 = new GeoAddress();
        try {
            List<Address> addresses = geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder addressData = new StringBuilder("");
                boolean appendComma = false;

                // Joins every address line from 0 to getMaxAddressLineIndex inclusive, with ", "
                // only between lines. For example, lines "A" and "B" give "A, B".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (appendComma)
                        addressData.append(", ");
                    addressData.append(address.getAddressLine(i));
                    appendComma = true;
                }

                geoAddress1.setCountryCode(address.getCountryCode());
                geoAddress1.setTitle(addressData.toString());
            }
        } catch (IOException io) {
            return null;
        }
        return geoAddress1;
    }

    /**
     * Loads details for currentLatLng in a background task. Only on success does it store them,
     * hide Next and the button bar, and fill the form, so a failure leaves the map screen as it
     * was.
     */
    private void getLocationDetails() {
        new MyRoboAsyncTask<LocationDetailsItem>(this){

            @Override
            protected void onSuccess(LocationDetailsItem result) {
                super.onSuccess(result);
                locationDetails = result;
                hideWithAnimation(btnNext);
                hideWithAnimation(buttonLayout);
                fillFormFromDetails();
            }

            @Override
            public LocationDetailsItem call() throws IOException, JSONException {
                return userService.getLocationDetails(currentLatLng);
            }
        }.execute();
    }

    /**
     * Returns a dial code without "+". It reads locationDetails' country code first, so
     * locationDetails must be non-null. The order of choice is a positive parsed country code of
     * the user's phone, then a SIM code that is neither empty nor "1", then three characters of
     * the user's phone, or the location's code when the user phone is missing.
     */
    private String getPhoneCode() {
        User user = PreferenceUtils.getUser();
        String ccCode = CountryCodes.getPhoneCode(locationDetails.getCountryData().getCode());
        // Single slot holding the fallback that later branches overwrite. It starts as the
        // location's dial code.
        String[] phoneCode = {ccCode};

        String phoneCodeFromSim = ApiUtils.getSimCountryName(this);
        // A user phone that is empty or at most 5 characters long counts as absent. The SIM code
        // is then used unless it is empty or "1", in which case the location code is kept.
        if (TextUtils.isEmpty(user.getPhone()) || user.getPhone().length() <= 5) {
            if (TextUtils.isEmpty(phoneCodeFromSim) || phoneCodeFromSim.equals("1")){
                phoneCode[0] = ccCode;
            } else {
                return phoneCodeFromSim;
            }
        } else {
            int cuttingIndex = 0;
            if( user.getPhone().contains("+")) cuttingIndex = 1;
            // Takes three characters after an optional leading "+". For example, "+971501234567"
            // gives "971".
            phoneCode[0] = user.getPhone().substring(cuttingIndex, cuttingIndex + 3);
            Phonenumber.PhoneNumber phoneNumber = ApiUtils.parsePhoneNumber(user.getPhone());
            if (phoneNumber != null) {
                // A successfully parsed country code greater than 0 overrides the substring.
                if (phoneNumber.getCountryCode() > 0) {
                    return String.valueOf(phoneNumber.getCountryCode());
                } else {
                    if (!TextUtils.isEmpty(phoneCodeFromSim) && !phoneCodeFromSim.equals("1")) {
                        phoneCode[0] = phoneCodeFromSim;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(phoneCodeFromSim) && !phoneCodeFromSim.equals("1")) {
                    phoneCode[0] = phoneCodeFromSim;
                }
            }

        }

        return phoneCode[0];
    }

    /**
     * Same focus chain as the name field, minus the phone step: country, city, neighbourhood, then
     * street. Next is always consumed.
     */
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(this.et_country.getText())) {
                this.et_country.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(this.et_city.getText())) {
                this.et_city.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(this.et_neighborhood.getText())) {
                this.et_neighborhood.requestFocus();
                return true;
            }

            this.et_street.requestFocus();

            return true;
        }
        return false;
    }

    /**
     * Runs only while initialCameraPending is true. It clears the flag first, so later fixes leave
     * the camera alone. It stores the fix in preferences, where onMapReady falls back to it.
     */
    private void moveToInitialLocation(GoogleMap googleMap1, Location location) {
        if (initialCameraPending) {
            initialCameraPending = false;
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
            googleMap1.animateCamera(center);
            PreferenceUtils.setLocation(location);
        }
    }

    /**
     * On API 23 and above without READ_CONTACTS it asks with code 33, and a grant calls this
     * method again, which then opens the picker. The picker is limited to phone entries and
     * answers with request 42.
     */
    private void requestContactPermission() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 33);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 42);
        }
    }

    /**
     * Sets the person name from the picked entry, then re-queries the same uri for numbers and
     * passes each one to fillPhoneFromContact, so the last row decides the phone fields. Any
     * exception, including a null cursor from the first query, is printed and leaves the form as
     * far as it got.
     */
    public void readContactFromIntent(Intent intent) {
        ContentResolver cr = getContentResolver();
        try {

            Uri uri = intent.getData();
            Cursor c = cr.query(uri, null, null, null, null);
            String contactName;
            try {
                c.moveToFirst();
                c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            } finally {
                c.close();
            }
            this.et_person_name.setText(contactName);
            Cursor phones = cr.query(
                    uri,
                    contactDataProjection,
                    null,
                    null,
                    null
            );
            if (phones == null) {
                return;
            }
            try {
                while (phones.moveToNext()) {

                    String number = phones.getString(0);
                    fillPhoneFromContact(number);
                }
            } finally {
                phones.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Move the camera to selected place and save latLng
     */
    private void moveCameraToPlace(Place place) {
        selectedLatLng = place.getLatLng();
        // currentLatLng follows the chosen place, so Next looks up details for it.
        currentLatLng = selectedLatLng;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Apply / Show the address
     */
    private void applyGeoAddress(GeoAddress address) {
        // A null from a geocoder IOException is ignored. Outside edit mode nothing changes, so a
        // long press before Change has no visible effect.
        if (address == null)
            return;

        // Stores the geocoded title and the matching point in the working copy, so saveAddress
        // later passes its empty-address check.
        if (editMode) {
            geoAddress = address;
            addressBook.setAddressData(geoAddress.getTitle());
            // currentLatLng is the camera target taken in onLongPress, so the stored
            // coordinates match the geocoded title.
            addressBook.setLat(currentLatLng.latitude);
            addressBook.setLon(currentLatLng.longitude);
            tv_address_map.setText(geoAddress.getTitle());
            // Puts the title in the search box, dismisses the dropdown that the text change could
            // open, and places the cursor at the end.
            searchData.setText(geoAddress.getTitle());
            searchData.dismissDropDown();
            searchData.setSelection(searchData.length());
            Location location = new Location("gps");
            location.setLatitude(currentLatLng.latitude);
            location.setLongitude(currentLatLng.longitude);
            ViewUtils.setGone(searchFieldLayout, true);
        }

    }

    /**
     * Only on API 23 and above, and only when neither fine nor coarse location is granted, it asks
     * for both with code 1001. A grant adds a fresh map fragment in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1001
                );
            }
        }
    }

    /**
     * Runs getAddressFromGeoCoder in a MyRoboAsyncTask and hands a success to applyGeoAddress. If
     * that task throws, the same lookup is retried as a MyTask, kept in geocodeTask so onDestroy
     * can cancel it.
     */
    private void reverseGeocodeCurrentLocation() {
        new MyRoboAsyncTask<GeoAddress>(RecipientLocationActivityNew.this) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                geocodeTask = new MyTask();
                geocodeTask.execute();
            }

            @Override
            protected void onSuccess(GeoAddress result) {
                super.onSuccess(result);
                applyGeoAddress(result);
            }

            @Override
            public GeoAddress call() {
                return getAddressFromGeoCoder();
            }

        }.execute();
    }

    /**
     * Takes the name and phone from originalAddressBook, then fills location fields from
     * locationDetails. Each location field that has a name is filled and disabled; each missing
     * one is cleared and enabled, so the user must type it and validateInputs will ask for it.
     */
    private void fillFormFromDetails() {
        et_person_name.requestFocus();
        et_person_name.setText(originalAddressBook.getName());

        // A stored split phone is used as is, with "+" added to a code that lacks it.
        if (originalAddressBook != null && originalAddressBook.getPhoneWithoutCode() != null) {
            phone_number.setText(originalAddressBook.getPhoneWithoutCode());
            if (originalAddressBook.getPhoneCode() != null)
                if (originalAddressBook.getPhoneCode().startsWith("+")) {
                    etPhoneCode.setText(originalAddressBook.getPhoneCode());
                } else {
                    etPhoneCode.setText("+" + originalAddressBook.getPhoneCode());
                }
        } else if (originalAddressBook.getPhone() != null) {
            // Otherwise the full phone is stripped to digits and split by country. For example,
            // "+971 50 123 4567" becomes "971501234567"; with code "971" that leaves "501234567"
            // as the number.
            String phone = originalAddressBook.getPhone().replaceAll("[^0-9]", "");
            if (CountryCodes.getCountryForNumber(phone ) != null) {
                String phoneCode = CountryCodes.getPhoneCode(CountryCodes.getCountryForNumber(phone));
                if (!TextUtils.isEmpty(phoneCode)) {
                    etPhoneCode.setText("+" + phoneCode);
                    phone_number.setText(phone.substring(phoneCode.length()));
                }
            }
        }

        if (locationDetails != null && locationDetails.getCountryData() != null
                && !TextUtils.isEmpty(locationDetails.getCountryData().getName())) {
            et_country.setText(locationDetails.getCountryData().getName());
            et_country.setEnabled(false);
            String ccCode = CountryCodes.getPhoneCode(locationDetails.getCountryData().getCode());
            // The location's dial code is used only when no phone number was filled. Here it is
            // set as returned by CountryCodes, without adding "+".
            if (!TextUtils.isEmpty(ccCode) && phone_number.getText().toString().isEmpty()) {
                etPhoneCode.setText(ccCode);
            }
        } else {
            et_country.setText("");
            et_country.setEnabled(true);
        }
        if (locationDetails != null && locationDetails.getCityData() != null
                && !TextUtils.isEmpty(locationDetails.getCityData().getName())) {
            et_city.setText(locationDetails.getCityData().getName());
            et_city.setEnabled(false);
        } else {
            et_city.setText("");
            et_city.setEnabled(true);
        }
        if (locationDetails != null && locationDetails.getNeighborhoodData() != null
                && !TextUtils.isEmpty(locationDetails.getNeighborhoodData().getName())) {
            et_neighborhood.setText(locationDetails.getNeighborhoodData().getName());
            et_neighborhood.setEnabled(false);
        } else {
            et_neighborhood.setText("");
            et_neighborhood.setEnabled(true);
        }

        // Shows the data-entry form that onCreate hid.
        showView(ll_data_entry);
    }

    /**
     * Counterpart of hideWithAnimation. It acts only on a GONE view, so an INVISIBLE one stays
     * hidden.
     */
    private void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(slideUpAnimation);
        }
    }

    /**
     * In edit mode it first copies the form into addressBook; otherwise, as for Confirm,
     * addressBook is sent unchanged. An empty address stops before anything is sent. The book then
     * goes to UpdateLocationNewTask with the order number, and a true result opens the success
     * screen and finishes this activity.
     */
    private void saveAddress() {
        if (editMode) {

            if (TextUtils.isEmpty(addressBook.getAddressData())) {
                ApiUtils.showAddressRequired(RecipientLocationActivityNew.this);
                return;
            }

            addressBook.setName(et_person_name.getText().toString());
            // Phone is stored joined and also split. For example, "+971" and "501234567" give
            // "+971501234567".
            addressBook.setPhone(etPhoneCode.getText().toString() + phone_number.getText().toString());
            addressBook.setPhoneWithoutCode(phone_number.getText().toString());
            addressBook.setPhoneCode(etPhoneCode.getText().toString());

            // With details present, name, id and code come from them. Without details only the
            // typed name is set, and any id or code already in the book is kept.
            if (locationDetails != null && locationDetails.getCountryData() != null) {
                addressBook.setCountryName(locationDetails.getCountryData().getName());
                addressBook.setCountryId(locationDetails.getCountryData().getId());
                addressBook.setCountryCode(locationDetails.getCountryData().getCode());
            } else {
                addressBook.setCountryName(et_country.getText().toString());
            }

            if (locationDetails != null && locationDetails.getCityData() != null) {
                addressBook.setCityName(locationDetails.getCityData().getName());
                addressBook.setCityId(locationDetails.getCityData().getId());
                addressBook.setCityCode(locationDetails.getCityData().getCode());
            } else {
                addressBook.setCityName(et_city.getText().toString());
            }

            if (locationDetails != null && locationDetails.getNeighborhoodData() != null) {
                addressBook.setRegionName(locationDetails.getNeighborhoodData().getName());
                addressBook.setNeighborhoodId(locationDetails.getNeighborhoodData().getId());
                addressBook.setNeighborhoodCode(locationDetails.getNeighborhoodData().getCode());
            } else {
                addressBook.setRegionName(et_neighborhood.getText().toString());
            }

            addressBook.setBuiding(et_building.getText().toString());

            if (!TextUtils.isEmpty(this.et_street.getText())) {
                addressBook.setStreetName(this.et_street.getText().toString());
            } else {
                addressBook.setStreetName("");
            }

            if (!TextUtils.isEmpty(this.et_apartment.getText())) {
                addressBook.setApartment(this.et_apartment.getText().toString());
            } else {
                addressBook.setApartment("");
            }
            // Stores the selected spinner label in lower case, which onCreate compares without
            // case against the resident label.
            addressBook.setAddressType(this.address_type_spinner.getSelectedItem().toString().toLowerCase());

            if (!TextUtils.isEmpty(this.et_landmark.getText())) {
                addressBook.setLandmark(this.et_landmark.getText().toString());
            } else {
                addressBook.setLandmark("");
            }

            addressBook.setIsPickup(this.isPickup);
        }

        UpdateLocationNewTask updateLocation = new UpdateLocationNewTask(RecipientLocationActivityNew.this, publicService, addressBook, publicOrder.getOrderNumber()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Server errors show their own message. Timeouts and other IO errors show the
                // no-connection text, since SocketTimeoutException is itself an IOException.
                // Anything else shows its raw message.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoSafely(RecipientLocationActivityNew.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(RecipientLocationActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoSafely(RecipientLocationActivityNew.this, e.getMessage());
                }
            }

            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                // A false result leaves the activity open with no message.
                if (success) {
                    Intent locationSuccessIntent = new Intent(RecipientLocationActivityNew.this, LocationSuccessChangeActivity.class);
                    locationSuccessIntent.putExtra("orderId", publicOrder.getId());
                    PreferenceUtils.setReferrer(RecipientLocationActivityNew.this, "");
                    startActivity(locationSuccessIntent);
                    finish();
                }
            }
        };
        updateLocation.startWithProgress();
    }

    /**
     * Long toast centred on screen and shifted yOffset pixels vertically. Change uses 300.
     */
    private void showCenteredToast(String text, int yOffset) {
        Toast t = Toast.makeText(this, text, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, yOffset);
        t.show();
    }

    /**
     * Keeps only digits. Fewer than 7 digits are treated as a local number with the code from
     * getPhoneCode; for example, "050 123" becomes "050123". Longer numbers are split when
     * CountryCodes recognises a country, and otherwise treated as local. Empty input does nothing.
     */
    public void fillPhoneFromContact(String number) {
        if (!TextUtils.isEmpty(number)){
            number = number.replaceAll("[^0-9]","");
            String phoneCode;
            if (number.length() < 7){
                etPhoneCode.setText("+" + getPhoneCode());
                phone_number.setText(number);
            } else if ((phoneCode = CountryCodes.getCountryForNumber(number)) != null) {
                String cCode = CountryCodes.getPhoneCode(phoneCode);
                // A recognised country with an empty dial code sets neither field.
                if (!TextUtils.isEmpty(cCode)) {
                    etPhoneCode.setText("+" + cCode);
                    phone_number.setText(number.substring(cCode.length()));
                }
            } else {
                etPhoneCode.setText("+" + getPhoneCode());
                phone_number.setText(number);
            }

            // Then moves focus to the first empty field among country, city and neighbourhood, and
            // otherwise to street.
            if (TextUtils.isEmpty(this.et_country.getText())) {
                this.et_country.requestFocus();
            } else if (TextUtils.isEmpty(this.et_city.getText())) {
                this.et_city.requestFocus();
            } else if (TextUtils.isEmpty(this.et_neighborhood.getText())){
                this.et_neighborhood.requestFocus();
            } else {
                this.et_street.requestFocus();
            }
        }
    }

    /**
     * Checks fields in form order and stops at the first failure, which shows a toast, focuses
     * that field and returns false. The phone needs at least 7 characters. Street, apartment and
     * landmark are optional.
     */
    private Boolean validateInputs() {
        if (TextUtils.isEmpty(this.et_person_name.getText())) {
            Toast.makeText(this, R.string.full_name_required, Toast.LENGTH_LONG).show();
            this.et_person_name.requestFocus();

            return false;
        }

        if (TextUtils.isEmpty(this.phone_number.getText())) {
            Toast.makeText(this, R.string.phone_number_required, Toast.LENGTH_LONG).show();
            this.phone_number.requestFocus();

            return false;
        }

        if (this.phone_number.getText().length() < 7) {
            Toast.makeText(this, R.string.min_phone_length, Toast.LENGTH_LONG).show();
            this.phone_number.requestFocus();

            return false;
        }

        if (TextUtils.isEmpty(this.et_country.getText())) {
            Toast.makeText(this, R.string.country_name_required, Toast.LENGTH_LONG).show();
            this.et_country.requestFocus();

            return false;
        }

        if (TextUtils.isEmpty(this.et_city.getText())) {
            Toast.makeText(this, R.string.city_name_required, Toast.LENGTH_LONG).show();
            this.et_city.requestFocus();

            return false;
        }

        if (TextUtils.isEmpty(this.et_neighborhood.getText())) {
            Toast.makeText(this, R.string.region_name_required, Toast.LENGTH_LONG).show();
            this.et_neighborhood.requestFocus();

            return false;
        }

        if (TextUtils.isEmpty(this.et_building.getText())) {
            Toast.makeText(this, R.string.building_name_is_required, Toast.LENGTH_LONG).show();
            this.et_building.requestFocus();

            return false;
        }


        return true;
    }

    /**
     * Registered in onMapReady but does nothing. Points are taken on long press, not when the
     * camera settles.
     */
    @Override
    public void onCameraIdle() {
    }

    /**
     * Uses the camera centre, not the touched spot, as the new point, then reverse-geocodes it.
     */
    @Override
    public void onLongPress() {
        currentLatLng = googleMap.getCameraPosition().target;
        reverseGeocodeCurrentLocation();
    }

    /**
     * Called from the map requested in onCreate and again for the fragment added after a location
     * grant. The start point is the book's coordinates; only without a book does it use a device
     * fix or the stored location. Placing the camera here clears initialCameraPending, so the
     * my-location listener does not move it again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap1) {
        this.googleMap = googleMap1;
        googleMap1.setOnCameraIdleListener(this);
        googleMap1.setOnMapClickListener(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        Location location = null;
        // With enabledOnly true this yields an enabled provider or null. A last-known fix is read
        // only when a provider exists and the permission checks pass; otherwise the stored
        // preference location is used.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        if (!TextUtils.isEmpty(bestProvider) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        if (location == null) {
            location = PreferenceUtils.getLocation();
        }

        if (addressBook != null) {
            currentLatLng = new LatLng(addressBook.getLat(), addressBook.getLon());
        } else {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

        if (currentLatLng != null) {
            initialCameraPending = false;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatLng)
                    .zoom(15)
                    .build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap1.animateCamera(update);
        }
        // Every location update goes through moveToInitialLocation, whose flag lets at most one of
        // them move the camera.
        googleMap1.setOnMyLocationChangeListener(location1 -> {
            moveToInitialLocation(googleMap1, location1);
        });

        // The my-location layer is turned on only with location permission.
        if (ApiUtils.hasLocationPermission(this)) {
            googleMap1.setMyLocationEnabled(true);
        }
        UiSettings settings = googleMap1.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
    }

    /**
     * During edit mode a map drag makes the old-address card INVISIBLE, which keeps its layout
     * space.
     */
    @Override
    public void onTouchMove() {
        if (editMode) {
            ViewUtils.setInvisible(cv_address_old, true);
        }
    }

    /**
     * Codes 10 and 6 mark the camera as pending, 42 reads a picked contact, and 27 applies a
     * picked dial code. For code 10 the block after the switch clears the flag again.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        switch (requestCode) {
            case 10:
            case 6:
                initialCameraPending = true;
                break;
            case 42:
                // A cancelled contact pick returns at once.
                if (result != Activity.RESULT_OK) {
                    return;
                }
                readContactFromIntent(data);

                break;
            case 27:
                if (result == Activity.RESULT_OK) {
                    CountryItem item = (CountryItem) data.getSerializableExtra("countryItem");
                    if (item != null) {
                        etPhoneCode.setText("+" + item.getPhoneCode());
                    }
                }
                initialCameraPending = true;
                break;
        }

        if (requestCode == 10) {
            initialCameraPending = false;
            userMovingMap = true;

            // A successful code-10 result with extras replaces addressBook with the "GOOGLE_PLACE"
            // book and centres the map on it at zoom 15. This needs the map to be ready.
            if (result == RESULT_OK && data != null && data.getExtras() != null && googleMap != null) {
                addressBook = (AddressBook) data.getExtras().getSerializable("GOOGLE_PLACE");
                geoAddress = new GeoAddress();
                geoAddress.setTitle(addressBook.getAddressData());
                Location location = new Location("gps");
                location.setLatitude(addressBook.getLat());
                location.setLongitude(addressBook.getLon());
                selectedLatLng = new LatLng(addressBook.getLat(), addressBook.getLon());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15);
                googleMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Cancel restores the original book, title, buttons and camera and leaves edit mode. Change
     * enters it. Confirm sends the book. Next loads details, Done validates then saves, and the
     * clear button empties the search box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                actionBar.setTitle(R.string.sms_update_location_title);
                btnConfirm.setText(R.string.confirm_btn);
                cv_address_old.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                // Restores the shared original object, so a later Change must deep-copy again
                // before editing.
                addressBook = originalAddressBook;
                geoAddress = new GeoAddress();
                geoAddress.setTitle(addressBook.getAddressData());
                Location location = new Location("gps");
                location.setLatitude(addressBook.getLat());
                location.setLongitude(addressBook.getLon());
                selectedLatLng = new LatLng(addressBook.getLat(), addressBook.getLon());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15);
                if (googleMap != null) {
                    googleMap.animateCamera(cameraUpdate);
                }
                editMode = false;
                hideSoftKeyboard();
                break;
            case R.id.btnChange:
                showCenteredToast(getString(R.string.toast_message_sms), 300);
                actionBar.setTitle(R.string.sms_change_address_title1);
                btnConfirm.setText(R.string.change_btn);
                hideWithAnimation(buttonLayout);
                cv_address_old.setVisibility(View.GONE);
                tv_address_map.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                // addressBook and originalAddressBook start as one object. Without this copy, form
                // edits would also change what Cancel restores.
                addressBook = ApiUtils.deepCopy(addressBook);
                editMode = true;
                showView(btnNext);
                break;
            case R.id.btnConfirm:
                // Guards against a missing book before saveAddress reads it.
                if (addressBook == null) {
                    addressBook = new AddressBook();
                }

                saveAddress();

                break;
            case R.id.btnNext:
                getLocationDetails();
                break;
            case R.id.btn_done:
                if (validateInputs()) {
                    saveAddress();
                    break;
                }
                break;
            case R.id.clear_from_data:
                searchData.setText(null);
                ApiUtils.showKeyboard(searchData, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }

    /**
     * Views are bound before any use and the title is set before the order is read. A missing
     * order returns early, leaving buttons, map and search without listeners. Otherwise it chooses
     * the book, starts the map, Places and the autocomplete adapter, and wires the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.recipient_location_new);
        ButterKnife.bind(this);

        appEventsLogger = AppEventsLogger.newLogger(this);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        this.actionBar.setTitle(R.string.sms_update_address_title);
        // The details form stays hidden until Next loads location details.
        ViewUtils.setGone(ll_data_entry, true);

        publicOrder = (PublicOrder) getSerializableExtra("order");
        isPickup = getBooleanExtra("isPickup");

        if (publicOrder == null)
            return;

        if (isPickup) {
            // Both fields get the same book object; Change later splits them with a deep copy.
            addressBook = publicOrder.getSenderAddress();
            originalAddressBook = publicOrder.getSenderAddress();
        } else {
            addressBook = publicOrder.getRecipientAddress();
            originalAddressBook = publicOrder.getRecipientAddress();
        }

        // An order without the needed address gets an empty book at 0/0, which is also the
        // original that Cancel restores.
        if (addressBook == null) {
            addressBook = new AddressBook();
            addressBook.setLat(0d);
            addressBook.setLon(0d);
            originalAddressBook = addressBook;
        }
        currentLatLng = new LatLng(addressBook.getLat(), addressBook.getLon());
        isUae = publicOrder.getUae();
        userCountry = PreferenceUtils.getUserCountry();
        int googlePlayResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // When Play services are unavailable it shows their error dialog with request 10 and never
        // asks for the map.
        if (googlePlayResultCode != ConnectionResult.SUCCESS) GooglePlayServicesUtil.getErrorDialog(googlePlayResultCode, this, 10).show();
        else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        geocoder = new Geocoder(this, Locale.getDefault());
        requestLocationPermission();

        // Initialize Places.
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");

        // Create a new Places client instance.
        placesClient = Places.createClient(this);
        autoCompleteAdapter = new AutoCompleteAdapter(this, placesClient, null, "ae");

        // Needs the non-null addressBook ensured just above.
        bindContactInfo();

        // Loaded before any click can reach showView or hideWithAnimation, which play them.
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        searchData.setOnFocusChangeListener(this);
        clearFromData.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", address_name, contact_name, contact_number);
        TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", btnChange, btnCancel, btnConfirm, btn_done, btnNext);
        ArrayAdapter<?> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, AddressTypeEnum.getSelectItems(this));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.address_type_spinner.setAdapter(adapter);
        this.address_type_spinner.setSelection(0);
        this.address_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Compares the RESIDENT id with the selected item id, which for an ArrayAdapter
                // equals the position. The id therefore has to match RESIDENT's position in
                // getSelectItems.
                if (AddressTypeEnum.RESIDENT.getId().intValue() == RecipientLocationActivityNew.this.address_type_spinner.getSelectedItemId()) {
                    RecipientLocationActivityNew.this.apartment_title.setHint(RecipientLocationActivityNew.this.getResources().getString(R.string.hint_apartment));

                } else {
                    RecipientLocationActivityNew.this.apartment_title.setHint(RecipientLocationActivityNew.this.getResources().getString(R.string.hint_office));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        countryCode = addressBook.getCountryCode();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Search stays hidden until the search menu item is used in edit mode.
        ViewUtils.setGone(searchFieldLayout, true);

        searchData.setAdapter(autoCompleteAdapter);
        searchData.setOnItemClickListener((adapterView, view, position, id) -> {
            onPlacePredictionClicked(adapterView, view, position, id);
        });

        // Default dial code comes from the user's stored country, with "+", and is applied only
        // while the phone field is empty. userCountry must be non-null here.
        String ccCode = CountryCodes.getPhoneCode(userCountry.getSortName());
        if (!TextUtils.isEmpty(ccCode) && phone_number.getText().toString().isEmpty()) {
            etPhoneCode.setText("+" + ccCode);
        }
        // Overrides the default selection with the stored address type. Anything other than the
        // resident label, ignoring case, selects position 1, the office hint.
        if (addressBook.getAddressType() != null && AddressTypeEnum.getLabel(AddressTypeEnum.RESIDENT, this).equalsIgnoreCase(addressBook.getAddressType())) {
            apartment_title.setHint(getResources().getString(R.string.hint_apartment));
            address_type_spinner.setSelection(0);
        } else {
            address_type_spinner.setSelection(1);
            apartment_title.setHint(getResources().getString(R.string.hint_office));
        }

        etPhoneCode.setOnClickListener( view -> {
            openPhoneCodePicker(view);
        });

        iv_contact.setOnClickListener(view -> {
            onContactImageClick(view);
        });

        et_landmark.setOnEditorActionListener((textView, i, keyEvent) -> onLandmarkEditorAction(textView, i, keyEvent));

        et_person_name.setOnEditorActionListener((textView, i, keyEvent) -> onPersonNameEditorAction(textView, i, keyEvent));

        phone_number.setOnEditorActionListener((textView, i, keyEvent) -> onPhoneEditorAction(textView, i, keyEvent));


        AppEventsLogger.activateApp(this.getApplication());
        // When location services are off, the user is shown a dialog.
        if (!ApiUtils.isLocationEnabled(this))
            ApiUtils.showLocationDialog(this);
    }

    /**
     * Adds the search item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancelling the AsyncTask keeps its onPostExecute from running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shows the keyboard when the search box gains focus and hides it when focus leaves.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.searchData:
                if (hasFocus) {
                    ApiUtils.showKeyboard(searchData, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    ApiUtils.hideKeyboard(searchData);
                }
                break;
        }
    }

    /**
     * Home hides the keyboard and finishes. Search changes the screen only in edit mode, where it
     * shows the search field and hides the form, old card and buttons. Either way the item counts
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                hideSoftKeyboard();
                finish();
                return true;
            case R.id.search:
                break;
        }
        if (editMode) {
            ViewUtils.setGone(searchFieldLayout, false);
            ViewUtils.setGone(ll_data_entry, true);
            ViewUtils.setGone(cv_address_old, true);
            ViewUtils.setGone(buttonLayout, true);
            return true;
        }

        return true;
    }

    /**
     * Empty results, as from a dismissed request, are ignored, and only the first result is
     * checked. A contacts grant resumes the picker flow. A location grant adds a new map fragment
     * whose onMapReady can then enable the my-location layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0) {
            if ((requestCode == 33) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                requestContactPermission();
            else if ((requestCode == 1001) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                SupportMapFragment fragment = SupportMapFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.map, fragment).commit();
                fragment.getMapAsync(this);
            }
        }
    }

    /**
     * Tapping the contact icon goes through the permission check before the picker opens.
     */
    private void onContactImageClick(View view) {
        requestContactPermission();
    }

    @Override
    public void onTouchUp() {
        userMovingMap = false;
    }

    @Override
    public void onTouchDown() {
        userMovingMap = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fallback reverse geocode, run when the MyRoboAsyncTask version throws. It does the same
     * Geocoder lookup in the background and delivers the result on the main thread.
     */
    class MyTask extends AsyncTask<Void, Void, GeoAddress> {

        @Override
        protected void onPostExecute(GeoAddress address) {
            super.onPostExecute(address);
            // A null result, from a geocoder IOException, shows "Service Not Available"; anything
            // else goes to applyGeoAddress.
            if (address != null) {
                applyGeoAddress(address);
            } else {
                ToastUtils.showInfoSafely(RecipientLocationActivityNew.this, "Service Not Available");
            }
        }

        @Override
        protected GeoAddress doInBackground(Void... params) {
            return getAddressFromGeoCoder();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}

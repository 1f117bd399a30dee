/*
 * Lets the user choose a place on a map or through place search, fill in a sender or recipient
 * contact and address form, and hand the result back to the calling activity as an AddressBook
 * extra. Moving the map ends in onCameraIdle, which geocodes the camera target into
 * selectedAddress and the address card. The card's button asks the server for country, city and
 * neighbourhood data, which pre-fills the form and loads city and neighbourhood dropdowns. The
 * Done button validates the form, can save it to the address book, then finishes with RESULT_OK.
 * currentLatLng, locationDetails and selectedAddress are shared between these steps, so each step
 * reads whatever the previous one stored. onCreate must call Places.initialize before
 * Places.createClient, and setContentView before ButterKnife.bind.
 */
package com.miretor.wings.ui.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.AddressTypeEnum;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.AutoCompleteAdapter;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.address_book.CreateOrUpdateAddressBookItemTask;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.AutoCompleteTextView;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import viewevents.ViewEvents;

public class PlaceListNewSDKActivity extends DialogFragmentActivity implements OnMapReadyCallback ,GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapClickListener,GoogleMap.OnMarkerDragListener{
    /**
     * Projection with a single column, so readContactResult reads each phone row's value with
     * getString(0).
     */
    private static final String[] nameLookupColumns = new String[]{
            ContactsContract.CommonDataKinds.Contactables.DATA,
    };
    /**
     * Search bar card; its height is subtracted when the bottom sheet is sized in resizeDataEntry.
     */
    @BindView(R.id.card_view)
    protected CardView mSearchBar;

    /**
     * Card holding the prediction list; the text watcher shows it and a chosen place hides it
     * again.
     */
    @BindView(R.id.card_list_view)
    protected CardView mListResultSearch;

    /**
     * Place search input; every text change filters autoCompleteAdapter and shows its predictions
     * in mSearchListView.
     */
    @BindView(R.id.autoComplete)
    protected AutoCompleteTextView mSearchBarEditText;

    @BindView(R.id.addres_type_spinner)
    Spinner address_type_spinner;

    @BindView(R.id.btn_cancel)
    protected View btnCancel;

    /**
     * Form submit button: validates, optionally saves, and returns the address.
     */
    @BindView(R.id.btn_done)
    Button btn_done;

    /**
     * Button on the map view that starts the server lookup of location details for currentLatLng.
     */
    @BindView(R.id.btn_done_address)
    Button btn_done_address;

    @BindView(R.id.iv_contact)
    ImageView iv_contact;

    @BindView(R.id.et_phone)
    MaterialEditText phone_number;

    @BindView(R.id.et_person_name)
    MaterialEditText et_person_name;


    @BindView(R.id.til_referenceId)
    TextInputLayout til_referenceId;

    @BindView(R.id.et_referenceId)
    AppCompatAutoCompleteTextView et_referenceId;

    @BindView(R.id.cv_address)
    View cvAddress;

    @BindView(R.id.cardViewSaveAddress)
    View cardViewSaveAddress;

    @BindView(R.id.chbSaveAddress)
    CheckBox chbSaveAddress;

    @BindView(R.id.iv_showmap)
    ImageView iv_showmap;

    @BindView(R.id.et_email)
    AppCompatAutoCompleteTextView et_email;

    @BindView(R.id.til_email)
    TextInputLayout til_email;

    @BindView(R.id.et_country)
    AppCompatAutoCompleteTextView et_country;

    @BindView(R.id.et_landmark)
    AppCompatAutoCompleteTextView et_landmark;

    @BindView(R.id.et_city)
    AppCompatAutoCompleteTextView et_city;

    @BindView(R.id.et_neighborhood)
    AppCompatAutoCompleteTextView et_neighborhood;

    @BindView(R.id.tv_address_map)
    TextView tv_address_map;

    @BindView(R.id.ti_neighborhodd)
    TextInputLayout ti_neighborhodd;

    @BindView(R.id.ti_street)
    TextInputLayout ti_street;

    @BindView(R.id.et_apartment)
    AppCompatAutoCompleteTextView et_apartment;

    @BindView(R.id.et_building)
    AppCompatAutoCompleteTextView et_building;

    @BindView(R.id.et_street)
    AppCompatAutoCompleteTextView et_street;

    @BindView(R.id.tv_address_type_title)
    TextView tv_address_type_title;

    @BindView(R.id.apartment_title)
    TextInputLayout apartment_title;

    @BindView(R.id.building_title)
    TextInputLayout building_title;

    /**
     * Form container driven by bottomSheetBehavior; hidden while the map is in use, collapsed when
     * the form is filled.
     */
    @BindView(R.id.bottom_sheet)
    NestedScrollView ll_data_entry;

    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;

    @BindView(R.id.mSearchListView)
    protected ListView mSearchListView;

    @BindView(R.id.ref_line)
    View ref_line;

    @BindView(R.id.pin)
    View ivPin;

    @BindView(R.id.main_content)
    View mainContent;

    /**
     * Created in onCreate after Places.initialize; used by the prediction adapter and for fetching
     * the chosen place.
     */
    protected PlacesClient placesClient;
    /**
     * Serves both the search input and the list view, so filtering one updates what the other
     * shows.
     */
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Filled only by the fused location completion listener in fetchCurrentLocation.
     */
    private Location lastLocation;
    private SupportMapFragment mapFragment;
    private Geocoder geocoder;
    /**
     * Coordinate shared by the geocoder helpers and getLocationDetails. It starts at the user
     * country's position, and the camera target, a fetched place or a reopened address then
     * replace it.
     */
    private LatLng currentLatLng;
    /**
     * Last geocoded address. applyGeoAddress and reverseGeocode both write it, and
     * applyPickedLocation reads it.
     */
    private GeoAddress geoAddress;
    private boolean searchEnabled = true;
    private GoogleMap googleMap;
    /**
     * When true, the reference ID field is shown, becomes part of the focus chain and is returned
     * as the "refId" extra.
     */
    private boolean referenceIdRequired;

    /**
     * Controls the form sheet. Any move into STATE_HIDDEN brings back the address button through
     * the callback set in onCreate.
     */
    private BottomSheetBehavior<NestedScrollView> bottomSheetBehavior;

    /**
     * Loaded once in onCreate and reused by showView and hideView for every visibility change.
     */
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    /**
     * Boxed value read from the "pickup" extra. It chooses sender or recipient labels, the contact
     * picker request codes, the country check on the map and whether the user's own details fill
     * the form.
     */
    private Boolean pickupMode;
    /**
     * Read from the "extra_for_country_flag" extra; its sort name drives the pickup country check
     * and the default phone code.
     */
    private CountryInterItem userCountry;
    /**
     * True when the intent carries an existing address to edit; saveAddress then updates that
     * object in place.
     */
    private Boolean reopenedAddress;
    /**
     * Server-side country, city and neighbourhood data. saveAddress prefers it over the free-text
     * fields because it also carries IDs and codes.
     */
    private LocationDetailsItem locationDetails;
    /**
     * The AddressBook that saveAddress fills and returns; it is the object from the intent when
     * reopening, otherwise a new one per save.
     */
    private AddressBook addressBookForm;
    /**
     * Coordinates and title of the picked point; saveAddress copies its latitude and longitude
     * into the returned address.
     */
    private AddressBook selectedAddress;
    /**
     * Holds the latest fallback geocoding task; each fallback path starts a new one.
     */
    private MyTask geoAddressTask;


    /**
     * Turns a tapped prediction into a place fetch. The fetched place goes to setPlaceData, and
     * any exception while preparing the request is only printed.
     */
    private AdapterView.OnItemClickListener onPredictionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            try {
                final AutocompletePrediction prediction = autoCompleteAdapter.getItem(position);
                String placeId = null;
                if (prediction != null) {
                    placeId = prediction.getPlaceId();
                }
                // These three fields are all that setPlaceData reads: name and address for the
                // text, LAT_LNG for the camera and coordinates. Any other field used there must be
                // added here.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                FetchPlaceRequest fetchPlaceRequest = null;
                // A missing prediction or place ID leaves the request null, so the tap does
                // nothing.
                if (placeId != null) {
                    fetchPlaceRequest = FetchPlaceRequest.builder(placeId, placeFields)
                            .build();
                }
                if (fetchPlaceRequest != null) {
                    placesClient.fetchPlace(fetchPlaceRequest)
                            .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                    Place place = fetchPlaceResponse.getPlace();
                                    setPlaceData(place);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            exception.printStackTrace();
                            // A failed fetch shows the exception message and leaves the current
                            // selection unchanged.
                            ToastUtils.showInfoMessage(PlaceListNewSDKActivity.this, exception.getMessage());

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the neighbourhoods of a city in the background. A non-empty list becomes a dropdown.
     * An empty list or an error re-enables the field for free text, so the user is never left with
     * a locked field.
     */
    private void loadNeighborhoods(final Long countryId, final Long cityId) {
        new MyRoboAsyncTask<List<SelectItem>>(this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                et_neighborhood.setEnabled(true);
            }

            @Override
            protected void onSuccess(List<SelectItem> selectItems) {
                super.onSuccess(selectItems);
                // showNeighborhoodDropdown enables the field itself, so only the empty case needs
                // it here.
                if (selectItems.size() > 0) {
                    showNeighborhoodDropdown(selectItems);
                } else {
                    et_neighborhood.setEnabled(true);
                }
            }

            @Override
            public List<SelectItem> call() throws IOException, JSONException {

                return userService.getNeighborhoods(countryId, cityId);
            }
        }.execute();
    }

    /**
     * Animates only a visible view, so calling it on an already hidden view starts no slide
     * animation.
     */
    private void hideView(View targetView) {
        if (targetView.getVisibility() == View.VISIBLE) {
            targetView.startAnimation(slideDownAnimation);
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a city chosen from the dropdown. The clicked index refers to the filtered suggestion
     * list, so the full list is searched by the text now in the field instead.
     */
    private void onCityPicked(final ArrayAdapter<SelectItem> adapter, List<SelectItem> selectItems, AdapterView<?> adapterView, View view, int i, long l) {
        // For example, typing "no" may leave a city as suggestion 0 while it sits at index 4 in
        // selectItems. Matching by name finds 4, which also indexes the SelectItem adapter built
        // from the same list.
        int position = indexOfItemByName(selectItems, et_city.getText().toString());
        SelectItem seItem = adapter.getItem(position);
        // Only a city with an ID is stored. Loading its neighbourhoods also needs the country data
        // already set in locationDetails by getLocationDetails or fillDefaultCountry.
        if (seItem.getId() != null) {
            locationDetails.setCityData(seItem);
            loadNeighborhoods(locationDetails.getCountryData().getId(), seItem.getId());
            et_neighborhood.requestFocus();
        }
    }

    /**
     * Same name-based lookup as onCityPicked; the choice is stored in locationDetails and focus
     * moves on to the street field.
     */
    private void onNeighborhoodPicked(final ArrayAdapter<SelectItem> adapter, List<SelectItem> selectItems, AdapterView<?> adapterView, View view, int i, long l) {
        int position = indexOfItemByName(selectItems, et_neighborhood.getText().toString());
        SelectItem neighborHoodItem = adapter.getItem(position);
        locationDetails.setNeighborhoodData(neighborHoodItem);
        // Writes back the item's exact name, so a case-insensitive match such as "north" shows as
        // "North".
        et_neighborhood.setText(neighborHoodItem.getName());
        et_street.requestFocus();
    }

    /**
     * Sizes the form sheet to the space below the search bar. For example, a 1920 px content view
     * with a 150 px bar gives 1920 - 150 - 18 = 1752 px.
     */
    private void resizeDataEntry(Object value) {
        int appBarHeight = mSearchBar.getHeight();
        int buttonHeight = 18;
        ll_data_entry.getLayoutParams().height = mainContent.getHeight() - appBarHeight - buttonHeight;
    }

    /**
     * Clearing the sheet and the address button makes room for the prediction list while the user
     * types.
     */
    private void onSearchBarClicked(final View view) {
        ApiUtils.showKeyboard(mSearchBarEditText, 1);
        hideView(btn_done_address);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * On Next, moves focus to the first empty field after the phone: reference ID (only when
     * required), email, country, city, neighbourhood, else street. Filled fields are skipped.
     */
    private boolean onPhoneEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            if (referenceIdRequired && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
            } else if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
            } else if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            } else if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }
            // Returning true consumes the Next action so the default focus move does not run as
            // well.
            return true;
        }
        return false;
    }

    /**
     * Same focus chain as onPhoneEditorAction, starting after the reference ID field.
     */
    private boolean onReferenceEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
            } else if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            } else if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Same chain again, starting after the email field; any other IME action is left to the
     * default handler.
     */
    private boolean onEmailEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {

            if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            } else if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Both pickers differ only in their permission and result request codes; both results end in
     * readContactResult.
     */
    private void onContactButtonClicked(View view) {
        if (pickupMode) {
            launchSenderContactPicker();
        } else {
            launchRecipientContactPicker();
        }
    }


    /**
     * Runs on every focus change. Selecting the whole text lets new typing replace the previous
     * query.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        mSearchBarEditText.setSelection(0, mSearchBarEditText.length());
        if (hasFocus) {
            ApiUtils.showKeyboard(mSearchBarEditText, 1);
            hideView(btn_done_address);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            ApiUtils.hideKeyboard(mSearchBarEditText);
        }
    }

    /**
     * Each change re-filters the place predictions and makes the result card visible, even for an
     * empty query.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            autoCompleteAdapter.getFilter().filter(s);
            mListResultSearch.setVisibility(View.VISIBLE);
            // Re-attaching the shared adapter keeps the list bound to it after the filter runs.
            mSearchListView.setAdapter(autoCompleteAdapter);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    /**
     * Finishing without setResult leaves the caller with the default RESULT_CANCELED and no
     * address extra.
     */
    private void onCancelClicked(final View view) {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Hiding the sheet and keyboard reveals the map again without changing the current selection.
     */
    private void onMapButtonClicked(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        ApiUtils.hideKeyboard(mSearchBarEditText);
    }

    /**
     * Starts the server lookup for currentLatLng; its result fills the form.
     */
    private void onLocationDetailsClicked(View view) {
        getLocationDetails();
    }

    /**
     * saveAddress runs only after every validateForm check passes; a failing check has already
     * focused the field.
     */
    private void onDoneClicked(View view) {
        if (validateForm()) {
            saveAddress();
        }
    }

    /**
     * The chosen code comes back to onActivityResult under request 27.
     */
    private void openPhoneCodeList(View view) {
        startActivityForResult(new Intent(this, PhoneCodeListActivity.class), 27);
    }


    /**
     * First link of the focus chain: phone, then reference ID if required, email, country, city,
     * neighbourhood, else street.
     */
    private boolean onNameEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(phone_number.getText())) {
                phone_number.requestFocus();
            } else if (referenceIdRequired && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
            } else if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
            } else if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            } else if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * From Android M on, asks for READ_CONTACTS under request 32 when it is not yet granted.
     * onRequestPermissionsResult then calls this method again, and the permission check now
     * passes.
     */
    private void launchSenderContactPicker() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Restricting the type to phone entries makes the picker show contacts that have phone
            // numbers; the pick returns under request 41.
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 41);

        }
    }

    /**
     * Recipient variant of the sender picker: permission request 33 and pick result 42.
     */
    private void launchRecipientContactPicker() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 33);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 42);
        }
    }


    /**
     * Also moves currentLatLng, so later geocoding and location-details lookups use the place's
     * coordinates. Zoom 15 matches the zoom used in onMapReady.
     */
    private void moveCameraToPlace(Place place) {
        currentLatLng = place.getLatLng();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
        googleMap.animateCamera(cameraUpdate);
    }

    @SuppressLint("StringFormatInvalid")
    private void applyGeoAddress(final GeoAddress geoAddress) {
        this.geoAddress = geoAddress;

        // The fallback from getAddressFromGeoCoder sets only a title, so its LatLng is null and
        // this branch runs for it.
        if (geoAddress.getLatLng() == null) {
            geoAddressTask = new MyTask();
            geoAddressTask.execute();
        } else {
            if (pickupMode) {
                // In pickup mode a point in another country is rejected with a message and the
                // card is cleared. The comparison ignores case, and a missing country code is
                // accepted.
                if (geoAddress.getCountryCode() != null && !geoAddress.getCountryCode().equalsIgnoreCase(userCountry.getSortName())) {
                    ToastUtils.showInfoMessage(this, String.format(getString(R.string.title_choose_your_country), userCountry.getName()));
                    tv_address_map.setText("");
                    ViewUtils.setGone(cvAddress, true);
                    hideView(btn_done_address);
                    return;
                }
            }
            // A fresh AddressBook each time, so a previous pick's coordinates never stay in the
            // selection.
            selectedAddress = new AddressBook();
            selectedAddress.setAddressData(this.geoAddress.getTitle());
            selectedAddress.setLat(this.geoAddress.getLatLng().latitude);
            selectedAddress.setLon(this.geoAddress.getLatLng().longitude);
            tv_address_map.setText(geoAddress.getTitle());
            ViewUtils.setGone(cvAddress, false);
            hideView(mListResultSearch);
            // The address button is shown only while the form sheet is hidden, so it never sits
            // over the open form.
            if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_HIDDEN) {
                showView(btn_done_address);
            }
        }
    }

    /**
     * Applies only above Android 5.1, where runtime permissions exist. It asks for both location
     * permissions when neither is granted. The answer arrives under request 1001.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1001);
            }
        }
    }

    /**
     * Geocodes currentLatLng in the background. A success goes to applyGeoAddress; an exception
     * falls back to a plain AsyncTask running the same geocoding.
     */
    private void fetchAddressFromCurrentLocation() {
        new MyRoboAsyncTask<GeoAddress>(this) {
            @Override
            protected void onException(Exception e) {
                // The fallback task hands any non-null result to applyGeoAddress, so both paths
                // end there.
                super.onException(e);
                geoAddressTask = new MyTask();
                geoAddressTask.execute();
            }

            @Override
            protected void onSuccess(GeoAddress gAddress) {
                super.onSuccess(gAddress);
                applyGeoAddress(gAddress);
            }

            @Override
            public GeoAddress call() {

                return getAddressFromGeoCoder();
            }
        }.execute();
    }

    /**
     * Reverse-geocodes a point in the background. applyPicked decides whether the result also
     * becomes the selection.
     */
    private void loadAddressForLatLng(LatLng latLng, final boolean applyPicked) {
        new MyRoboAsyncTask<GeoAddress>(this) {


            @Override
            public GeoAddress call() {
                return reverseGeocode(latLng);
            }

            @Override
            protected void onSuccess(GeoAddress geoAddress) {
                super.onSuccess(geoAddress);
                if (applyPicked) {
                    applyPickedLocation();
                }
            }
        }.execute();
    }

    /**
     * Copies server location details into the form. Each of country, city and neighbourhood is
     * filled and locked when it has a name. Otherwise a list is loaded when its parent is known,
     * and the field is enabled for free text when there is no parent.
     */
    private void fillFormFromLocationDetails() {
        et_person_name.requestFocus();
        ApiUtils.showKeyboard(et_person_name, 1);
        // A named country locks the field; the user can no longer type a different one.
        if (locationDetails != null && locationDetails.getCountryData() != null && !TextUtils.isEmpty(locationDetails.getCountryData().getName())) {
            et_country.setText(locationDetails.getCountryData().getName());
            et_country.setEnabled(false);
            //auto complete phone code
            String phoneCode = CountryCodes.getPhoneCode(locationDetails.getCountryData().getCode());
            // The phone code is set only while the phone number is empty, so a number the user
            // typed keeps its chosen code.
            if (!TextUtils.isEmpty(phoneCode) && phone_number.getText().toString().isEmpty()) {
                etPhoneCode.setText("+" + phoneCode);
            }

        } else {
            et_country.setText("");
            et_country.setEnabled(true);

        }

        // A city without a name but with known country data triggers loadCities; the field stays
        // as it is until the list or an error arrives.
        if (locationDetails != null && locationDetails.getCityData() != null && !TextUtils.isEmpty(locationDetails.getCityData().getName())) {
            et_city.setText(locationDetails.getCityData().getName());
            et_city.setEnabled(false);
        } else {
            // The city list is loaded even if the country ID is null; the server request decides
            // what that returns.
            if (locationDetails != null && locationDetails.getCountryData() != null) {
                loadCities(locationDetails.getCountryData().getId());
            } else {
                et_city.setEnabled(true);
            }
        }

        // Neighbourhoods load only when both country and city data exist, because the request
        // needs both IDs.
        if (locationDetails != null && locationDetails.getNeighborhoodData() != null && !TextUtils.isEmpty(locationDetails.getNeighborhoodData().getName())) {
            et_neighborhood.setText(locationDetails.getNeighborhoodData().getName());
            et_neighborhood.setEnabled(false);
        } else {
            if (locationDetails != null && locationDetails.getCountryData() != null && locationDetails.getCityData() != null) {
                loadNeighborhoods(locationDetails.getCountryData().getId(), locationDetails.getCityData().getId());
            } else {
                et_neighborhood.setEnabled(true);
            }
        }
        // Collapsing the sheet brings the form into view; STATE_COLLAPSED does not trigger the
        // hidden-state callback that shows the address button.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        ApiUtils.hideKeyboard(et_person_name);
    }

    /**
     * Splits a raw phone string into the code field and the local number, then moves focus to the
     * next empty field. Empty or null input changes nothing.
     */
    public void fillPhoneFromNumber(String input) {
        if (!TextUtils.isEmpty(input)) {
            // Keeps only digits, so "+1 (555) 010-9999" becomes "15550109999".
            String number = input.replaceAll("[^0-9]", "");
            String sortName;
            // The country lookup is tried only for 7 or more digits; shorter numbers always use
            // the default code path.
            if (number.length() >= 7 && (sortName = CountryCodes.getCountryForNumber(number)) != null) {
                String phoneCode = CountryCodes.getPhoneCode(sortName);
                if (!TextUtils.isEmpty(phoneCode)) {
                    etPhoneCode.setText("+" + phoneCode);
                    // The code length is cut from the front, so the digits must begin with the
                    // code. For example, 12 digits with a 3-digit code leave 9 digits for the
                    // local number.
                    phone_number.setText(number.substring(phoneCode.length()));
                }
            } else {
                // Below 7 digits or with no country match, every digit stays in the number field
                // and the prefix comes from getPhoneCode.
                etPhoneCode.setText("+" + getPhoneCode());
                phone_number.setText(number);
            }


            // Same focus order as the editor-action handlers, starting after the phone field.
            if (referenceIdRequired && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
            } else if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
            } else if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            } else if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }

        }
    }

    /**
     * Used when the map is turned off. It fills the country from the user's settings and replaces
     * locationDetails with a new item holding only that country, so earlier city or neighbourhood
     * data is dropped.
     */
    private void fillDefaultCountry() {
        hideView(btn_done_address);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        ApiUtils.hideKeyboard(et_person_name);
        long userCountryId = PreferenceUtils.getUserSettings().getCountry().getCountryId();
        String userCountryName = PreferenceUtils.getUserSettings().getCountry().getName();
        String userCountryCode = PreferenceUtils.getUserSettings().getCountry().getSortName();

        et_country.setText(userCountryName);
        et_country.setEnabled(false);

        SelectItem countryItem = new SelectItem();
        countryItem.setId(userCountryId);
        countryItem.setCode(userCountryCode);
        countryItem.setName(userCountryName);

        // Later city picks add to this item; onCityPicked needs its country ID to load
        // neighbourhoods.
        locationDetails = new LocationDetailsItem();
        locationDetails.setCountryData(countryItem);

        // Cities load only for a positive country ID; the city field is enabled so typing stays
        // possible while the list loads.
        if (userCountryId > 0) {
            loadCities(PreferenceUtils.getUserSettings().getCountry().getCountryId());
            et_city.setEnabled(true);
        }

    }


    /**
     * Sets the hints for building, neighbourhood and apartment by whether mandatory fields are
     * turned off. In pickup mode it also fills the form with the signed-in user's own details.
     */
    private void applyFieldHintsAndUserInfo() {
        // These hints match validateForm, which skips the neighbourhood, building and apartment
        // checks under the same setting.
        if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
            building_title.setHint(getResources().getString(R.string.hint_building_optional));
            ti_neighborhodd.setHint(getResources().getString(R.string.hint_neighborhood_wo_start));
            apartment_title.setHint(getResources().getString(R.string.hint_apartment_optional));
        } else {
            building_title.setHint(getResources().getString(R.string.hint_building));
            ti_neighborhodd.setHint(getResources().getString(R.string.hint_neighborhood_star));
            apartment_title.setHint(getResources().getString(R.string.hint_apartment));
        }

        // onCreate runs this after filling a reopened address, so in pickup mode the user's own
        // phone, name and email replace the stored values.
        if (pickupMode) {
            // Trimming removes the separating space when one name part is empty; "Ana" and "" give
            // "Ana".
            String sender_name = (PreferenceUtils.getUser().getFirstName() + " " + PreferenceUtils.getUser().getLastName()).trim();
            String email = PreferenceUtils.getUser().getEmail();
            String mobile = PreferenceUtils.getUser().getPhone();
            PreferenceUtils.getUser().getCountryCode();
            fillPhoneFromNumber(mobile);
            et_person_name.setText(sender_name);
            et_email.setText(email);

        }
    }

    /**
     * Counterpart of hideView: acts only on a GONE view, so repeated calls do not replay the
     * slide-up animation.
     */
    private void showView(View targetView) {
        if (targetView.getVisibility() == View.GONE) {
            targetView.setVisibility(View.VISIBLE);
            targetView.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Builds the returned AddressBook from the form. Structured location data wins over typed text
     * for country, city and neighbourhood. The result goes to the caller directly or after an
     * address-book save.
     */
    private void saveAddress() {
        // A reopened address is edited in place, so fields not written below, such as its ID, are
        // kept.
        if (!reopenedAddress) { // eddit address reopen
            addressBookForm = new AddressBook();
        }

        addressBookForm.setName(et_person_name.getText().toString());
        // The full phone joins the code field and the number, for example "+44" and "7700900123"
        // give "+447700900123"; both parts are also stored apart.
        addressBookForm.setPhone(etPhoneCode.getText().toString() + phone_number.getText().toString());
        addressBookForm.setPhoneWithoutCode(phone_number.getText().toString());
        addressBookForm.setPhoneCode(etPhoneCode.getText().toString());

        // Structured data also supplies the ID and code, which free text cannot.
        if (locationDetails != null && locationDetails.getCountryData() != null) {
            addressBookForm.setCountryName(locationDetails.getCountryData().getName());
            addressBookForm.setCountryId(locationDetails.getCountryData().getId());
            addressBookForm.setCountryCode(locationDetails.getCountryData().getCode());
        } else {
            // Without structured data only the typed name is stored; ID and code keep whatever the
            // object already held.
            addressBookForm.setCountryName(et_country.getText().toString());
        }

        if (locationDetails != null && locationDetails.getCityData() != null) {
            addressBookForm.setCityName(locationDetails.getCityData().getName());
            addressBookForm.setCityId(locationDetails.getCityData().getId());
            addressBookForm.setCityCode(locationDetails.getCityData().getCode());
        } else {
            addressBookForm.setCityName(et_city.getText().toString());
        }

        if (locationDetails != null && locationDetails.getNeighborhoodData() != null) {
            addressBookForm.setRegionName(locationDetails.getNeighborhoodData().getName());
            addressBookForm.setNeighborhoodId(locationDetails.getNeighborhoodData().getId());
            addressBookForm.setNeighborhoodCode(locationDetails.getNeighborhoodData().getCode());
        } else {
            addressBookForm.setRegionName(et_neighborhood.getText().toString());
        }

        addressBookForm.setBuiding(et_building.getText().toString());

        if (!TextUtils.isEmpty(et_street.getText())) {
            addressBookForm.setStreetName(et_street.getText().toString());
        } else {
            addressBookForm.setStreetName("");
        }

        if (!TextUtils.isEmpty(et_apartment.getText())) {
            addressBookForm.setApartment(et_apartment.getText().toString());
        } else {
            addressBookForm.setApartment("");
        }

        if (!TextUtils.isEmpty(et_email.getText())) {
            addressBookForm.setEmail(et_email.getText().toString());
        } else {
            addressBookForm.setEmail("");
        }
        // Position 0 of the spinner is treated as resident and any other position as business, so
        // the spinner's item order must match.
        if (address_type_spinner.getSelectedItemId() == 0) {
            addressBookForm.setAddressType(AddressTypeEnum.RESIDENT.getValue());
        } else {
            addressBookForm.setAddressType(AddressTypeEnum.BUSINESS.getValue());
        }
        if (!TextUtils.isEmpty(et_landmark.getText())) {
            addressBookForm.setLandmark(et_landmark.getText().toString());
        } else {
            addressBookForm.setLandmark("");

        }
        // The summary line joins building, neighbourhood and city, for example "B7, North,
        // Central"; empty parts still leave their commas.
        addressBookForm.setAddressData(addressBookForm.getBuiding() + ", " + addressBookForm.getRegionName() + ", " + addressBookForm.getCityName());
        // Without a picked point the coordinates stay as they were, which is none for a new
        // address.
        if(selectedAddress != null){
            addressBookForm.setLat(selectedAddress.getLat());
            addressBookForm.setLon(selectedAddress.getLon());
        }

        addressBookForm.setIsPickup(pickupMode);

        // Saving to the address book is optional; the checkbox is hidden in onCreate when there is
        // no account.
        if (chbSaveAddress.isChecked()) {
            new CreateOrUpdateAddressBookItemTask(this, userService, addressBookForm) {
                @Override
                protected void onException(Exception exception) {
                    super.onException(exception);
                    exception.printStackTrace();
                }

                @Override
                protected void onSuccess(Boolean status) {
                    super.onSuccess(status);
                    returnAddressResult(addressBookForm);
                }
            }.start();
        } else {
            // Without saving, the form goes straight back to the caller.
            returnAddressResult(addressBookForm);
        }
    }

    /**
     * Turns the stored geoAddress into the selection. With nothing stored it requests the current
     * location first, which comes back through loadAddressForLatLng with applyPicked set.
     */
    private void applyPickedLocation() {
        if (geoAddress == null) {
            // Passing true makes the location result call this method again once an address is
            // stored.
            fetchCurrentLocation(true);
        } else {
            selectedAddress = new AddressBook();
            selectedAddress.setAddressData(geoAddress.getTitle());
            selectedAddress.setLat(geoAddress.getLatLng().latitude);
            selectedAddress.setLon(geoAddress.getLatLng().longitude);
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * Runs the currentLatLng geocoding on a background thread and applies the result on the UI
     * thread.
     */
    class MyTask extends AsyncTask<Void, Void, GeoAddress> {
        @Override
        protected void onPostExecute(GeoAddress geoAddress) {
            super.onPostExecute(geoAddress);
            // getAddressFromGeoCoder returns an object on every return path, so this check passes
            // for each result it produces.
            if (geoAddress != null) {
                applyGeoAddress(geoAddress);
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

    /**
     * Geocodes currentLatLng into a new GeoAddress. On success it holds title, country code and
     * coordinates. On no result or an I/O error it holds only a fixed message as title.
     */
    private GeoAddress getAddressFromGeoCoder() {
        GeoAddress geoAddress = new GeoAddress();

        try {
            StringBuilder addressBuilder;
            // Asks for at most one result, so only the best match is used.
            List<Address> address = geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
            if (address != null && address.size() > 0) {
                Address addr = address.get(0);
                addressBuilder = new StringBuilder("");
                // needComa is 0 on the first pass and 1 afterwards, so lines "A" and "B" become
                // "A, B". An address without lines reports index -1 and gives an empty title.
                for (int i = 0, needComa = 0; i <= addr.getMaxAddressLineIndex(); i++, needComa = 1) {
                    if (needComa != 0) {
                        addressBuilder.append(", ");
                    }
                    addressBuilder.append(addr.getAddressLine(i));
                }


                geoAddress.setCountryCode(addr.getCountryCode());
                geoAddress.setTitle(addressBuilder.toString());
                // A fresh LatLng copy keeps the result fixed even if currentLatLng is moved later.
                geoAddress.setLatLng(new LatLng(currentLatLng.latitude, currentLatLng.longitude)); // set latlong
                return geoAddress;
            }

        } catch (IOException e) {
            // Any I/O failure gives the same message-only result as an empty result, with no
            // coordinates set.
            geoAddress.setTitle("Could not get address, no internet connection");
            return geoAddress;
        }

        geoAddress.setTitle("Could not get address, no internet connection");
        return geoAddress;
    }


    /**
     * Asks the server for country, city and neighbourhood details at currentLatLng. The result
     * replaces locationDetails before the form is filled from it.
     */
    private void getLocationDetails() {
        new MyRoboAsyncTask<LocationDetailsItem>(this) {
            @Override
            protected void onSuccess(LocationDetailsItem details) {
                super.onSuccess(details);
                locationDetails = details;
                hideView(btn_done_address);
                // Without country data the form is not filled; the message names the user's
                // country.
                if (locationDetails.getCountryData() == null) {
                    ToastUtils.showInfoMessage(PlaceListNewSDKActivity.this, String.format(PlaceListNewSDKActivity.this.getString(R.string.title_choose_your_country), userCountry.getName()));
                } else {
                    fillFormFromLocationDetails();
                }
            }

            @Override
            public LocationDetailsItem call() throws IOException, JSONException {

                return userService.getLocationDetails(currentLatLng);
            }
        }.execute();
    }

    /**
     * Picks the dial code without a plus sign. When the user's phone is longer than 5 characters,
     * its first three digits after an optional '+' are the fallback, for example "+12345678" gives
     * "123". A parsed number wins when its country code is positive. Otherwise the SIM value is used
     * unless it is empty or "1", in which case the fallback is used. Without country data in
     * locationDetails, the user's country supplies the initial code.
     */
    private String getPhoneCode() {
        User user = PreferenceUtils.getUser();
        String userCountrySortName = (locationDetails != null && locationDetails.getCountryData() != null)
                ? locationDetails.getCountryData().getCode() : userCountry.getSortName();
        String allowedUserCodes[] = {CountryCodes.getPhoneCode(userCountrySortName)};
        String phoneCodeWithPlus = "";
        String simPlus = ApiUtils.getSimCountryName(this);
        if (!TextUtils.isEmpty(user.getPhone()) && user.getPhone().length() > 5) {
            int index;
            if (user.getPhone().contains("+")) {
                index = 1;
            } else {
                index = 0;
            }
            // A phone longer than 5 characters has at least 6, and index is at most 1, so the end
            // index is at most 4 and the substring stays in range.
            allowedUserCodes[0] = user.getPhone().substring(index, index + 3);
            Phonenumber.PhoneNumber number = ApiUtils.parsePhoneNumber(user.getPhone());
            if (number != null) {
                if (number.getCountryCode() > 0) {
                    phoneCodeWithPlus = String.valueOf(number.getCountryCode());
                } else {
                    if (TextUtils.isEmpty(simPlus) || "1".equals(simPlus)) {
                        phoneCodeWithPlus = allowedUserCodes[0];
                    } else {
                        phoneCodeWithPlus = simPlus;
                    }
                }
            } else if (TextUtils.isEmpty(simPlus) || "1".equals(simPlus)) {
                phoneCodeWithPlus = allowedUserCodes[0];
            } else {
                phoneCodeWithPlus = simPlus;
            }

        } else {
            if (TextUtils.isEmpty(simPlus) || "1".equals(simPlus)) {
                phoneCodeWithPlus = allowedUserCodes[0];
            } else {
                phoneCodeWithPlus = simPlus;
            }
        }
        return phoneCodeWithPlus;
    }

    /**
     * Runs the checks in form order; the first failure shows a message, focuses that field and
     * returns false.
     */
    private Boolean validateForm() {
        if (TextUtils.isEmpty(et_person_name.getText())) {
            Toast.makeText(this, pickupMode ? R.string.sender_name_required : R.string.recipient_name_required, Toast.LENGTH_LONG).show();
            et_person_name.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(phone_number.getText())) {
            Toast.makeText(this, R.string.phone_number_required, Toast.LENGTH_LONG).show();
            phone_number.requestFocus();
            return false;
        }

        // Only the local number counts; the code field is not included, so "+44" with 6 digits
        // still fails.
        if (phone_number.getText().length() < 7 ) {
            Toast.makeText(this, R.string.min_phone_length, Toast.LENGTH_LONG).show();
            phone_number.requestFocus();
            return false;
        }



        // Email is optional; only a non-empty value must pass AccountUtils.isValidEmail.
        if (!TextUtils.isEmpty(et_email.getText()) && !AccountUtils.isValidEmail(et_email.getText().toString())) {
            Toast.makeText(this, R.string.enter_valid_email, Toast.LENGTH_LONG).show();
            et_email.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(et_country.getText())) {
            Toast.makeText(this, R.string.country_name_required, Toast.LENGTH_LONG).show();
            et_country.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(et_country.getText())) {
            Toast.makeText(this, R.string.country_name_required, Toast.LENGTH_LONG).show();
            et_country.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(et_city.getText())) {
            Toast.makeText(this, R.string.city_name_required, Toast.LENGTH_LONG).show();
            et_city.requestFocus();
            return false;
        }


        // With mandatory fields turned off, neighbourhood, building and apartment may all stay
        // empty.
        if (!PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {

            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                Toast.makeText(this, R.string.region_name_required, Toast.LENGTH_LONG).show();
                et_neighborhood.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(et_building.getText())) {
                Toast.makeText(this, R.string.building_name_is_required, Toast.LENGTH_LONG).show();
                et_building.requestFocus();
                return false;
            }


            if (TextUtils.isEmpty(et_apartment.getText())) {
                // The message names an apartment when the selected spinner item equals
                // AddressTypeEnum.RESIDENT, otherwise an office.
                if (AddressTypeEnum.RESIDENT == address_type_spinner.getSelectedItem()) {
                    Toast.makeText(this, R.string.apartment_name_is_required, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.office_name_is_required, Toast.LENGTH_LONG).show();
                }
                et_apartment.requestFocus();
                return false;

            }
        }

        return true;
    }


    /**
     * Applies a fetched place: coordinates go into a new selectedAddress, and the card shows
     * "name,address" with no space after the comma.
     */
    private void setPlaceData(Place place) {
        selectedAddress = new AddressBook();
        selectedAddress.setLat(place.getLatLng().latitude);
        selectedAddress.setLon(place.getLatLng().longitude);
        tv_address_map.setText(place.getName() + "," + place.getAddress());
        ViewUtils.setGone(cvAddress, false);

        // Moving the camera leads to onCameraIdle when it stops; that geocodes the new centre and
        // can replace this selection and the card text.
        moveCameraToPlace(place);
        mSearchBarEditText.dismissSuggestions();
        ApiUtils.hideKeyboard(mSearchBarEditText);
        mListResultSearch.setVisibility(View.GONE);
        // As in applyGeoAddress, the address button appears only while the form sheet is hidden.
        if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_HIDDEN) {
            showView(btn_done_address);
        }
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    /**
     * Finishes with RESULT_OK and the AddressBook under "GOOGLE_PLACE"; callers must read that
     * key.
     */
    private void returnAddressResult(AddressBook addressBook) {
        final Intent intent = new Intent();
        intent.putExtra("GOOGLE_PLACE", addressBook);
        // "refId" is added only when the reference field is required and filled, so callers must
        // handle it being absent.
        if (referenceIdRequired && !TextUtils.isEmpty(et_referenceId.getText())) {
            intent.putExtra("refId", et_referenceId.getText().toString());
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Shows city names as suggestions, keeping a second adapter over the SelectItem list so a pick
     * can be mapped back to its ID and code.
     */
    private void showCityDropdown(List<SelectItem> selectItemsList) {
        ArrayAdapter<SelectItem> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, selectItemsList);

        List<String> citiesList = new ArrayList<>();
        for (SelectItem selectItem : selectItemsList) {
            citiesList.add(selectItem.getName());
        }
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, citiesList);
        // A threshold of 1 shows suggestions after the first typed character.
        et_city.setThreshold(1);
        et_city.setAdapter(adapter2);
        et_city.setEnabled(true);
        // The lambda captures the full SelectItem adapter and list, which onCityPicked searches by
        // name.
        et_city.setOnItemClickListener((adapterView, view, i, l) -> onCityPicked(adapter, selectItemsList, adapterView, view, i, l));
    }

    /**
     * Neighbourhood version of showCityDropdown: name suggestions for display, SelectItems kept
     * for the pick.
     */
    private void showNeighborhoodDropdown(List<SelectItem> selectItemsList) {
        List<String> citiesList = new ArrayList<>();
        for (SelectItem selectItem : selectItemsList) {
            citiesList.add(selectItem.getName());
        }
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, citiesList);

        ArrayAdapter<SelectItem> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, selectItemsList);
        et_neighborhood.setThreshold(1);
        et_neighborhood.setAdapter(adapter2);

        et_neighborhood.setEnabled(true);
        et_neighborhood.setOnItemClickListener((adapterView, view, i, l) -> onNeighborhoodPicked(adapter, selectItemsList, adapterView, view, i, l));

    }


    /**
     * Runs on a background thread and writes the geoAddress field directly, which
     * loadAddressForLatLng depends on. It returns null when the geocoder finds nothing or fails,
     * and the field then keeps its earlier value.
     */
    private GeoAddress reverseGeocode(LatLng latLng) {

        StringBuilder addressBuilder;
        try {
            List<Address> address = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (address != null && address.size() > 0) {
                Address addr = address.get(0);
                addressBuilder = new StringBuilder("");
                for (int i = 0, needComa = 0; i <= addr.getMaxAddressLineIndex(); i++, needComa = 1) {
                    if (needComa != 0) {
                        addressBuilder.append(", ");
                    }
                    addressBuilder.append(addr.getAddressLine(i));
                }

                // A new object, so readers of the previous address do not see it change.
                geoAddress = new GeoAddress();
                geoAddress.setLatLng(latLng);
                geoAddress.setCountryCode(addr.getCountryCode());
                geoAddress.setTitle(addressBuilder.toString());
                // Missing postcode and street become empty strings; a missing city name stays
                // null.
                geoAddress.setPostCode(addr.getPostalCode() == null ? "" : addr.getPostalCode());
                geoAddress.setCityName(addr.getLocality());
                geoAddress.setStreetName(addr.getThoroughfare() == null ? "" : addr.getThoroughfare());

                return geoAddress;
            }
        } catch (IOException e) {

        }

        // An I/O error and an empty result both end here with null.
        return null;
    }


    /**
     * Loads a country's cities in the background. A non-empty list becomes a dropdown; an empty
     * list or an error enables free text instead.
     */
    private void loadCities(final Long countryId) {
        new MyRoboAsyncTask<List<SelectItem>>(this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                et_city.setEnabled(true);
            }

            @Override
            protected void onSuccess(List<SelectItem> selectItems) {
                super.onSuccess(selectItems);

                // showCityDropdown enables the field, so only the empty case enables it here.
                if (selectItems.size() > 0) {
                    showCityDropdown(selectItems);
                } else {
                    et_city.setEnabled(true);
                }
            }

            @Override
            public List<SelectItem> call() throws IOException, JSONException {

                return userService.getCities(countryId);
            }
        }.execute();

    }


    /**
     * Returns the first case-insensitive name match, for example "north" matches "North", or -1
     * when no item matches.
     */
    private int indexOfItemByName(List<SelectItem> selectItems, String name) {
        for (int i = 0; i < selectItems.size(); ++i) {
            if (selectItems.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Reads the last known fused location and, if one is held, geocodes it through
     * loadAddressForLatLng.
     */
    private void fetchCurrentLocation(final boolean applyLocation) {
        // Only fine location permission starts the query; with only coarse permission lastLocation
        // is not updated here.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Location> task) {
                            // The listener only stores the location, so the check below uses the
                            // value held when this method runs, which comes from an earlier
                            // completed query.
                            lastLocation = task.getResult();
                        }
                    });


        }
        // With no stored location nothing is geocoded.
        if (lastLocation != null) {
            LatLng cl = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            loadAddressForLatLng(cl, applyLocation);
        }
    }


    /**
     * Continues the action that asked for a permission once it is granted. Request codes are 32
     * and 33 for the contact pickers and 1001 for location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers no results and is ignored.
        if (grantResults.length == 0)
            return;

        switch (requestCode) {
            case 32: // read contacts for the sender
                // Calling the launcher again now passes its permission check and opens the picker.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchSenderContactPicker();
                }
                break;
            case 33: // read contacts for the recipient
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchRecipientContactPicker();
                }
                break;
            case 1001: // location
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Requesting the map again makes onMapReady run with the new permission, so
                    // the start location can come from the device.
                    SupportMapFragment mapFragment = (SupportMapFragment) getMapFragment();
                    mapFragment.getMapAsync(this);
                    // Checks permission directly before enabling the location layer, which
                    // requires it.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }

                break;
        }
    }

    /**
     * The tapped position is not used; the selection stays tied to the camera target. This hides
     * the form and shows the address button.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        showView(btn_done_address);
        ApiUtils.hideKeyboard(ll_data_entry);
    }

    @Override
    public void onCameraIdle() {
        currentLatLng = googleMap.getCameraPosition().target;
        fetchAddressFromCurrentLocation();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnMapClickListener(this);

        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are considered; the last known fix is read only with both
        // location permissions.
        String bestProvider = mLocationManager.getBestProvider(new Criteria(), true);
        Location locNet = null;
        if (!TextUtils.isEmpty(bestProvider) && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locNet = mLocationManager.getLastKnownLocation(bestProvider);
        }
        // Without a device fix the stored location is used.
        if (locNet == null) {
            locNet = PreferenceUtils.getLocation();
        }
        // A reopened address without coordinates gets the stored location's. A null anywhere
        // leaves currentLatLng as set in onCreate.
        if (reopenedAddress && selectedAddress != null) {
            try {
                if (selectedAddress.getLat() == null) {
                    selectedAddress.setLat(PreferenceUtils.getLocation().getLatitude());
                    selectedAddress.setLon(PreferenceUtils.getLocation().getLongitude());
                }
                currentLatLng = new LatLng(selectedAddress.getLat(), selectedAddress.getLon());
            } catch (NullPointerException e) {
            }
        } else {
            CountryInterItem country = PreferenceUtils.getUserCountry();

            // A latitude of exactly 0 counts as no location, so the country's coordinates are
            // used.
            if (locNet.getLatitude() != 0) {
                currentLatLng = new LatLng(locNet.getLatitude(), locNet.getLongitude());
            } else {
                currentLatLng = new LatLng(country.getLatitude(), country.getLongitude());
            }
        }
        // The camera starts at zoom 15, the same as used for searched places.
        CameraUpdate center =
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(currentLatLng)
                        .zoom(15)
                        .build());
        googleMap.animateCamera(center);

        // The location layer needs permission; without it the map still works.
        if (ApiUtils.hasLocationPermission(this)) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMarkerDragListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = marker.getPosition();
        Geocoder mgcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> address = null;

        try {
            // Only the best match is requested.
            address = mgcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            String addresstxt = address.get(0).getAddressLine(0);
            ToastUtils.showInfoMessage(this, addresstxt + "");

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 27: // phone code list
                if (resultCode == Activity.RESULT_OK) {
                    // A missing "countryItem" extra leaves the code field unchanged.
                    CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (countryItem != null) {
                        etPhoneCode.setText("+" + countryItem.getPhoneCode());
                    }
                }
                break;
            // Handled exactly like 27.
            case 28:
                if (resultCode == RESULT_OK) {
                    CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (countryItem != null) {
                        etPhoneCode.setText("+" + countryItem.getPhoneCode());
                    }
                }
                break;
            // Sender and recipient picks share readContactResult, so both fill the same form
            // fields.
            case 41: // sender contact picked
                if (resultCode == RESULT_OK) {
                    readContactResult(data);
                }
                break;

            case 42: // recipient contact picked
                if (resultCode == RESULT_OK) {
                    readContactResult(data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-up enter animation is applied to this activity's
        // opening.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        // Only the "ar" locale lays the screen out right to left; every other locale uses left to
        // right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        geocoder = new Geocoder(this, Locale.getDefault());
        // Starting point until a reopened address, the map or a search supplies a better one.
        currentLatLng = new LatLng(PreferenceUtils.getUserCountry().getLatitude(), PreferenceUtils.getUserCountry().getLongitude());
        try {
            String map_key = "YOUR_MAPS_API_KEY";
            // A stored non-empty map key replaces the default string; a null along the way is
            // caught and Places is not initialised.
            if (PreferenceUtils.getMapKey() != null) {
                map_key = PreferenceUtils.getMapKey().getMap_key();
            }
            if (TextUtils.isEmpty(map_key)) {
                map_key = "YOUR_MAPS_API_KEY";
            }
            Places.initialize(getApplicationContext(), map_key);
        } catch (NullPointerException ex) {
        }


        // createClient must follow Places.initialize; the client is needed by the prediction
        // adapter built below.
        placesClient = Places.createClient(this);
        setContentView(R.layout.address_activity_main);
        // Binding needs the inflated layout, so it must come after setContentView; bound fields
        // are null before this line.
        ButterKnife.bind(this);
        bottomSheetBehavior = BottomSheetBehavior.from(ll_data_entry);
        // The map is shown first. The callback below brings the address button back whenever the
        // sheet is hidden again.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);//State Bottom Sheet is Hidden at start
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {

            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Only STATE_HIDDEN is handled; collapsed or expanded states leave the button as
                // it is.
                switch (i) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        showView(btn_done_address);
                        break;


                }
            }
        });
        // take(1L) limits this to the first layout event, once the views have real heights to
        // subtract.
        ViewEvents.layoutChanges(mainContent).take(1L).subscribe(value -> resizeDataEntry(value));

        // Without an account there is no address book to save to, so the save option is hidden.
        if (!AccountUtils.hasAccount()) {
            ViewUtils.setGone(cardViewSaveAddress, true);
        }
        //setTypeface
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", btn_done, btn_done_address);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", et_person_name, etPhoneCode, phone_number, et_country, et_city, et_neighborhood, et_street, et_building,
                et_apartment, et_landmark, tv_address_type_title, chbSaveAddress, et_email, et_referenceId);
        // This extra must be present, because its sort name is read later for the phone code.
        userCountry = (CountryInterItem) getIntent().getSerializableExtra("extra_for_country_flag");
        reopenedAddress = getIntent().getBooleanExtra("reopen", false);
        if (reopenedAddress) {
            // Reopening reads the stored AddressBook from "data". Coordinates come from it when
            // order creation with the map is on, otherwise from the stored location; a null is
            // caught and the defaults stay.
            if (getIntent() != null && getIntent().getSerializableExtra("data") != null && getSerializableExtra("data") instanceof AddressBook) {
                try {
                    selectedAddress = new AddressBook();
                    selectedAddress = (AddressBook) getIntent().getSerializableExtra("data");
                    if (PreferenceUtils.getMapKey().getOrder_creation_withmap()) {
                        currentLatLng = new LatLng(selectedAddress.getLat(), selectedAddress.getLon());
                    } else {
                        currentLatLng = new LatLng(PreferenceUtils.getLocation().getLatitude(), PreferenceUtils.getLocation().getLongitude());
                    }
                } catch (NullPointerException ex) {
                }

            }
        }

        pickupMode = getIntent().getBooleanExtra("pickup", false);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        // Predictions are limited to this country: the user's country in pickup mode, otherwise
        // the stored short name.
        String countryCode = "";
        if (userCountry != null && pickupMode) {
            countryCode = userCountry.getSortName();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PreferenceUtils.getCountryShortName();
        }

        autoCompleteAdapter = new AutoCompleteAdapter(this, placesClient, null, countryCode);
        mSearchBarEditText.setListView(mSearchListView);
        mSearchBarEditText.setAdapter(autoCompleteAdapter);
        mSearchListView.setAdapter(autoCompleteAdapter);
        mSearchListView.setOnItemClickListener(onPredictionClickListener);
        mSearchBarEditText.setAutoCompletionDynamic(true);//Enable or disable live auto-completion with string from keyboard
        mSearchBarEditText.setAutoCompletionEnabled(true);//Activated/disactivated auto-completion feature
        // Both start hidden; typing shows the result list, and the bottom-sheet logic shows the
        // address button.
        mListResultSearch.setVisibility(View.GONE);
        btn_done_address.setVisibility(View.GONE);
        // Required only with an account, outside pickup mode, and when the setting
        // getDisableReferenceId returns true.
        referenceIdRequired = AccountUtils.hasAccount() && !pickupMode && PreferenceUtils.getUserSettings().getDisableReferenceId();
        mSearchBarEditText.setOnClickListener(v -> onSearchBarClicked(v));
        // The field and its divider line are shown or hidden together.
        if (referenceIdRequired) {
            ViewUtils.setGone(til_referenceId, false);
            ViewUtils.setGone(ref_line, false);
        } else {
            ViewUtils.setGone(til_referenceId, true);
            ViewUtils.setGone(ref_line, true);
        }

        // input events
        mSearchBarEditText.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        mSearchBarEditText.addTextChangedListener(searchTextWatcher);

        btnCancel.setOnClickListener(v -> onCancelClicked(v));
        iv_showmap.setOnClickListener(v -> onMapButtonClicked(v));

        // on location details clicked
        btn_done_address.setOnClickListener(v -> onLocationDetailsClicked(v));

        //Form actions

        btn_done.setOnClickListener(v -> onDoneClicked(v));

        // The default code is set only while the phone field is empty; a later fill from contacts
        // or a reopened address can replace it.
        String phoneCode = CountryCodes.getPhoneCode(userCountry.getSortName());
        if (!TextUtils.isEmpty(phoneCode)  && phone_number.getText().toString().isEmpty()) {
            etPhoneCode.setText("+" + phoneCode);
        }

        etPhoneCode.setOnClickListener(v -> openPhoneCodeList(v));

        // Pickup mode labels the form for the sender and pre-fills the user's email; otherwise it
        // is labelled for the recipient.
        if (pickupMode) {
            et_person_name.setHint(R.string.sender_name);
            et_person_name.setFloatingLabelText(getString(R.string.title_sender_name));
            til_email.setHint(getResources().getString(R.string.sender_email));
            et_email.setText(PreferenceUtils.getUser().getEmail());
        } else {
            et_person_name.setHint(R.string.recipient_name);
            et_person_name.setFloatingLabelText(getString(R.string.title_receivers_name));
            til_email.setHint(getResources().getString(R.string.recipient_email));
        }

        // Items come from AddressTypeEnum; position 0 is the default and is treated as resident by
        // saveAddress.
        ArrayAdapter<?> typeSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AddressTypeEnum.getSelectItems(this));
        typeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(typeSpinnerAdapter);
        address_type_spinner.setSelection(0);
        address_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The apartment hint follows the type: apartment for resident, office otherwise,
                // each with its optional variant when mandatory fields are turned off.
                if (AddressTypeEnum.RESIDENT.getId().intValue() == address_type_spinner.getSelectedItemId()) {
                    if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
                        apartment_title.setHint(getResources().getString(R.string.hint_apartment_optional));
                    } else {
                        apartment_title.setHint(getResources().getString(R.string.hint_apartment));
                    }

                } else {
                    if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
                        apartment_title.setHint(getResources().getString(R.string.hint_office_optional));
                    } else {
                        apartment_title.setHint(getResources().getString(R.string.hint_office));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        et_landmark.setOnEditorActionListener((v, actionId, event) -> onLandmarkEditorAction(v, actionId, event));


        et_person_name.setOnEditorActionListener((v, actionId, event) -> onNameEditorAction(v, actionId, event));
        phone_number.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));

        et_referenceId.setOnEditorActionListener((v, actionId, event) -> onReferenceEditorAction(v, actionId, event));
        et_email.setOnEditorActionListener((v, actionId, event) -> onEmailEditorAction(v, actionId, event));

        // Fills the form from the reopened address; addressBookForm and selectedAddress then point
        // to the same object.
        if (reopenedAddress) {
            addressBookForm = new AddressBook();
            addressBookForm = selectedAddress;
            et_person_name.setText(addressBookForm.getName());
            // A stored local number is used as it is; the code is written with exactly one leading
            // "+", so "44" and "+44" both show "+44".
            if (addressBookForm != null && addressBookForm.getPhoneWithoutCode() != null) {
                phone_number.setText(addressBookForm.getPhoneWithoutCode());
                if (addressBookForm.getPhoneCode() != null) {
                    if (addressBookForm.getPhoneCode().startsWith("+")) {
                        etPhoneCode.setText(addressBookForm.getPhoneCode());
                    } else {
                        etPhoneCode.setText("+" + addressBookForm.getPhoneCode());
                    }
                }

            } else {

                // Without a stored local number the full phone is split with the country lookup,
                // as fillPhoneFromNumber does but without its 7-digit minimum.
                String number = "";
                if (!TextUtils.isEmpty(addressBookForm.getPhone())) {
                    number = addressBookForm.getPhone().replaceAll("[^0-9]", "");
                }

                String sortName;
                if (CountryCodes.getCountryForNumber(number) != null) {
                    sortName = CountryCodes.getCountryForNumber(number);
                    phoneCode = CountryCodes.getPhoneCode(sortName);
                    if (!TextUtils.isEmpty(phoneCode)) {
                        etPhoneCode.setText("+" + phoneCode);
                        phone_number.setText(number.substring(phoneCode.length()));
                    }
                }
            }
            if (!TextUtils.isEmpty(addressBookForm.getEmail())) {
                et_email.setText(addressBookForm.getEmail());
            }
            // Country, city and neighbourhood are set as text only; locationDetails stays empty,
            // so saveAddress keeps these names unless new details are loaded.
            et_country.setText(addressBookForm.getCountryName());
            et_city.setText(addressBookForm.getCityName());
            et_neighborhood.setText(addressBookForm.getRegionName());

            et_building.setText(addressBookForm.getBuiding());
            if (!TextUtils.isEmpty(addressBookForm.getStreetName())) {
                et_street.setText(addressBookForm.getStreetName());
            }

            // The stored type is compared with RESIDENT's label, ignoring case. Any other value,
            // including null, selects the business or office option.
            if (addressBookForm.getAddressType() != null && AddressTypeEnum.getLabel(AddressTypeEnum.RESIDENT, this).equalsIgnoreCase(addressBookForm.getAddressType())) {
                apartment_title.setHint(getResources().getString(R.string.hint_apartment));
                address_type_spinner.setSelection(0);
            } else {
                address_type_spinner.setSelection(1);
                apartment_title.setHint(getResources().getString(R.string.hint_office));
            }
            if (!TextUtils.isEmpty(addressBookForm.getApartment())) {
                et_apartment.setText(addressBookForm.getApartment());
            }
            if (!TextUtils.isEmpty(addressBookForm.getLandmark())) {
                et_landmark.setText(addressBookForm.getLandmark());
            }

        } else {
            // For a new address the sheet is still hidden here, so the address button is shown
            // straight away.
            if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_HIDDEN) {
                showView(btn_done_address);
            }

        }
        iv_contact.setOnClickListener(v -> onContactButtonClicked(v));
        // The map below is requested whether or not permission is granted;
        // onRequestPermissionsResult requests it again after a grant.
        requestLocationPermission();
        mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);
        // If the view with this ID sits in a RelativeLayout, it is moved from the top of the map
        // to the bottom.
        final View locationBtn = findMapViewById(2);
        if (locationBtn != null && locationBtn.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // location button is inside of RelativeLayout
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationBtn.getLayoutParams();
            // Align it to parent bottom
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            // The top rule is cleared first because a view cannot hold both a top and a bottom
            // alignment.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            final float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            // The right margin of 30 is in raw pixels, while the bottom margin is 70 dp, for
            // example 140 px on a density of 2.
            params.setMargins(0, 0, 30,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                            getResources().getDisplayMetrics()));// left,top,right,bottom
        }

        // Runs after the reopened address is filled, so the pickup-mode profile details win.
        applyFieldHintsAndUserInfo();
        // With default order creation turned off, search and map are hidden and the location
        // details for the starting position are fetched at once.
        if (PreferenceUtils.getUserSettings().getDefaultOrderCreationEnabled() != null && !PreferenceUtils.getUserSettings().getDefaultOrderCreationEnabled()) {
            mSearchBar.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            getLocationDetails();
        }

        // With the map turned off, the form is filled from the user's default country instead of a
        // picked point.
        if (!PreferenceUtils.getMapKey().getOrder_creation_withmap()) {
            mSearchBar.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            fillDefaultCountry();
        }
    }


    /**
     * Looks inside the map fragment's view, so the fragment must already be attached.
     */
    private View findMapViewById(@IdRes int id) {
        return mapFragment.getView().findViewById(id);
    }


    /**
     * The map fragment is declared in the layout, so this needs setContentView to have run.
     */
    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }


    /**
     * Done on the last field only closes the keyboard; submitting stays with the Done button.
     */
    private boolean onLandmarkEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            ApiUtils.hideKeyboard(et_landmark);
            return true;
        }
        return false;

    }


    /**
     * Reads a picked contact: the display name fills the name field and each phone value goes
     * through fillPhoneFromNumber. Any failure is printed, and cursors are always closed.
     */
    public void readContactResult(Intent data) {
        ContentResolver cr = this.getContentResolver();
        Cursor cur = null;
        String name = "";
        try {
            Uri contactData = data.getData();
            // Only the first row of the picked contact is read for its name.
            cur = cr.query(contactData, null, null, null, null);
            cur.moveToFirst();
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            et_person_name.setText(name);
            // The single-column projection yields the phone data, read by column 0 below.
            Cursor phones = cr.query(contactData, nameLookupColumns, null, null, null);
            if (phones == null) {
                return;
            }
            try {
                // Every row is applied in turn, so with several numbers the last one stays in the
                // fields.
                while (phones.moveToNext()) {
                    String type = phones.getString(0);
                    fillPhoneFromNumber(type);


                }
            } finally {
                phones.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closed in finally, so an exception while reading still releases the first cursor.
            if (cur != null) {
                cur.close();
            }
        }
    }


}

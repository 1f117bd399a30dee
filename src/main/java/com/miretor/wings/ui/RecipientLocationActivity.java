/*
 * Lets a user view and change the pickup or drop-off place of an order on a map, then send the
 * change to the server. onCreate reads the order and the isPickup flag, edits the order's own
 * place object, keeps a deep copy for Cancel, and picks the UAE suite-number layout or the street,
 * room, city and postcode layout. Once the map is ready it centres on the saved place or the
 * device location and installs camera listeners. In edit mode each camera move reverse-geocodes
 * the map centre, and a request counter ensures only the newest result fills the address fields.
 * Confirm validates the fields and runs UpdateLocationTask, opening the success screen when the
 * server reports success.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.UpdateLocationTask;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, focus, map-ready and map-touch listener; the view fields below are bound
 * by ButterKnife in onCreate.
 */
public class RecipientLocationActivity extends DialogFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, OnMapReadyCallback, TouchableWrapper.UpdateMapAfterUserInteraction {
    /**
     * The street, room, city and postcode fields are shown only when isUae is false; they are
     * filled from courierLocation and saved back into it.
     */
    @BindView(R.id.recipient_street)
    TextInputEditText interStreet;
    @BindView(R.id.recipient_room)
    TextInputEditText interRoom;
    @BindView(R.id.recipient_city)
    TextInputEditText interCity;
    @BindView(R.id.recipient_postcode)
    TextInputEditText interPostcode;
    @BindView(R.id.locationDetailsLayout)
    LinearLayout locationDetailsLayout;
    @BindView(R.id.searchField)
    LinearLayout searchFieldLayout;
    @BindView(R.id.searchData)
    AppCompatAutoCompleteTextView searchData;
    @BindView(R.id.clear_from_data)
    ImageButton clearFromData;
    @BindView(R.id.tvLocationName)
    TextView tvLocationName;
    @BindView(R.id.btnChange)
    Button btnChange;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.messageLayout)
    LinearLayout messageLayout;
    @BindView(R.id.messageText)
    TextView messageText;
    /**
     * Holds the address text that saveLocation copies into currentPlace; touching it in edit mode
     * swaps the details panel for the search field.
     */
    @BindView(R.id.location_change)
    TextInputEditText location_change;
    @BindView(R.id.inter1Layout)
    LinearLayout inter1Layout;
    @BindView(R.id.inter2Layout)
    LinearLayout inter2Layout;
    @BindView(R.id.roomLocalLayout)
    LinearLayout roomLocalLayout;
    /**
     * Used only when isUae is true; its text is saved as the courier location's room number.
     */
    @BindView(R.id.suiteNumber)
    TextInputEditText suiteNumber;
    /**
     * Read from the "order" extra; when it is absent onCreate returns early, leaving the map,
     * listeners and most fields unset.
     */
    private PublicOrder order;
    /**
     * The same object as the order's pickup or drop-off place, so edits change the order's place
     * too; it can be replaced by Cancel or by a picked place in onActivityResult.
     */
    private Place currentPlace;
    /**
     * Deep copy taken in onCreate; Cancel copies it again so repeated cancels always restore the
     * loaded state.
     */
    private Place originalPlace;
    /**
     * The courier location of currentPlace, created and attached in onCreate when the place has
     * none; saveLocation writes the form fields into it.
     */
    private CourierLocation courierLocation;
    private GoogleMap googleMap;
    /**
     * Camera target captured when the latest geocoding request began; the geocoder reads it and
     * applyGeoAddress stores it as the place's coordinates.
     */
    private LatLng mapCenter;
    /**
     * Where the camera is to go next, set by device location, the saved place, a picked place or
     * Cancel.
     */
    private LatLng targetLatLng;
    private Geocoder geocoder;
    private GeoAddress geoAddress;
    private SupportMapFragment mapFragment;
    /**
     * Fallback geocoding task started when a reverse-geocode task fails; cancelled in onDestroy.
     */
    private MyTask locationTask;
    /**
     * Incremented by each reverseGeocode call; every task keeps the number it started with and
     * applies its result only if it still matches.
     */
    private int geocodeRequest;
    /**
     * True between onTouchDown and onTouchUp, and also set by a returned place in
     * onActivityResult, suppressing geocoding on camera moves until the next touch-up.
     */
    private boolean isMapMoving = false;
    /**
     * While true, the first my-location fix moves the camera; cleared after that fix, when a saved
     * place exists, or when the search field opens.
     */
    private boolean followMyLocation = true;
    private boolean locationReceived = false;
    /**
     * Set by Change and cleared by Cancel; gates geocoding, address updates, the search-field swap
     * and field validation.
     */
    private boolean isEditing = false;
    private PlacesClient placesClient;
    private AutoCompleteAdapter addressAdapter;
    private DisplayMetrics displayMetrics;
    /**
     * Taken from the order; chooses between the suite-number layout and the international address
     * fields in every view and save step.
     */
    private Boolean isUae = true;
    /**
     * Chooses whether the pickup or the drop-off place is edited, and which message text is built.
     */
    private Boolean isPickup = false;
    private ActionBar actionBar;
    private AppEventsLogger analyticsLogger;

    /**
     * @return the message shown to the customer about the location change.
     */
    private String buildMessage() {
        // A receiver name that is null or the literal text "null" is shown as an empty string
        // instead.
        String receiverName = currentPlace.getCourierLocation().getContactName();
        if (receiverName == null || "null".equals(receiverName)) {
            receiverName = "";
        }

        String senderName = order.getPickUpPlace().getCourierLocation().getContactName();
        String roomNumber = currentPlace.getCourierLocation().getRoomNumber();
        String locationName = currentPlace.getAddress();
        // The pickup format takes only the location name; the drop-off format takes receiver name,
        // sender name, room number and location name in that order.
        return isPickup ? String.format(getString(R.string.message_to_customer_sender), locationName) : String.format(getString(R.string.message_to_customer), receiverName, senderName, roomNumber, locationName);
    }

    /**
     * Switches to the search field while the location is being edited.
     */
    private boolean onLocationTouch(final View view, final MotionEvent event) {
        // Returning true consumes the touch so the address field does not start its own editing;
        // outside edit mode it returns false and the touch is handled normally.
        if (isEditing) {
            // Stops a later my-location fix from moving the camera away while the user searches.
            followMyLocation = false;
            ViewUtils.setGone(locationDetailsLayout, true);
            ViewUtils.setGone(searchFieldLayout, false);
            searchData.requestFocus();
            clearFromData.setVisibility(View.VISIBLE);
            return true;
        }
        return false;

    }

    private void onPlaceSelected(AdapterView<?> adapterView, View view, int i, long id) {
        try {
            // Prediction at the clicked position; a null item or place id leaves request null, so
            // nothing happens.
            AutocompletePrediction item = addressAdapter.getItem(i);

            String placeId = null;
            if (item != null) {
                placeId = item.getPlaceId();
            }

            // Asks only for id, name, address and coordinates; moveCameraToPlace needs the
            // coordinates.
            List<com.google.android.libraries.places.api.model.Place.Field> placeFields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.NAME, com.google.android.libraries.places.api.model.Place.Field.ADDRESS, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);

            FetchPlaceRequest request = null;
            if (placeId != null) {
                request = FetchPlaceRequest.builder(placeId, placeFields).build();
            }

            if (request != null) {
                // On success the camera animates to the place; in edit mode with no finger on the
                // map that move triggers reverse geocoding, which fills the address fields.
                placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                        com.google.android.libraries.places.api.model.Place place = fetchPlaceResponse.getPlace();

                        moveCameraToPlace(place);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        ToastUtils.showInfoMessage(RecipientLocationActivity.this, e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Moves the camera to the first location reported by the map.
     */
    private void onMyLocationChange(final android.location.Location location) {
        // Runs once per follow cycle because it clears followMyLocation; onActivityResult request
        // code 6 turns following back on.
        if (followMyLocation) {
            locationReceived = false;
            followMyLocation = false;
            // Sets targetLatLng from the fix before the camera animates to it at zoom 15.
            onLocationChanged(location);
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(targetLatLng, 15);
            googleMap.animateCamera(cu);
            // The stored fix becomes the fallback that onMapReady uses when no last known location
            // is available.
            PreferenceUtils.setLocation(location);
        }
    }

    private void onCameraMoveStarted(int reason) {
        // Geocoding is skipped while a finger is on the map (onTouchDown sets isMapMoving) and
        // outside edit mode. Camera moves that follow a touch-up, or a move to a picked place, do
        // trigger it. Each call starts its own task, and only the result of the latest task is
        // applied.
        if (!isMapMoving && isEditing) {
            mapCenter = googleMap.getCameraPosition().target;
            reverseGeocode();
        }
    }

    /**
     * Same condition as onCameraMoveStarted, so one drag or animation can start many geocoding
     * tasks; the request counter keeps only the newest result.
     */
    private void onCameraMove() {
        if (!isMapMoving && isEditing) {
            mapCenter = googleMap.getCameraPosition().target;
            reverseGeocode();
        }
    }

    private void moveCameraToPlace(com.google.android.libraries.places.api.model.Place place) {
        // Relies on the coordinates field having been requested in onPlaceSelected.
        LatLng ltLng = place.getLatLng();
        targetLatLng = ltLng;

        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(targetLatLng, 15);
        googleMap.animateCamera(cu);
    }

    /**
     * Applies a newly acquired address.
     *
     * @param newGeoAddress
     */
    private void applyGeoAddress(GeoAddress newGeoAddress) {
        // A null result comes from a geocoder IOException and leaves the current address
        // untouched.
        if (newGeoAddress == null) {
            return;
        }
        // Results that arrive after Cancel has left edit mode are dropped.
        if (isEditing) {
            geoAddress = newGeoAddress;
            // The coordinates come from mapCenter, which the newest request was started from, so
            // the stored address and position match.
            currentPlace.setAddress(newGeoAddress.getTitle());
            currentPlace.setLatitude(mapCenter.latitude);
            currentPlace.setLongitude(mapCenter.longitude);
            location_change.setText(geoAddress.getTitle());
            searchData.setText(geoAddress.getTitle());
            // Setting the text can start autocomplete filtering, so the drop-down is closed and
            // the cursor moved to the end.
            searchData.dismissDropDown();
            searchData.setSelection(searchData.length());
            final android.location.Location location = new android.location.Location("gps");
            location.setLatitude(mapCenter.latitude);
            location.setLongitude(mapCenter.longitude);
            // Shows the details panel and hides the search field again, reversing onLocationTouch.
            ViewUtils.setGone(locationDetailsLayout, false);
            ViewUtils.setGone(searchFieldLayout, true);
        }
    }

    private void reverseGeocode() {
        // Pre-increment gives each call a new number; three quick moves start requests 1, 2 and 3,
        // and the results of 1 and 2 find geocodeRequest at 3 and are ignored.
        final int request = ++geocodeRequest;
        final MyRoboAsyncTask<GeoAddress> task = new MyRoboAsyncTask<GeoAddress>(this) {
            @Override
            public GeoAddress call() {
                // getAddressFromGeoCoder returns null on IOException instead of throwing, so that
                // case reaches onSuccess and is ignored by applyGeoAddress.
                return getAddressFromGeoCoder();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Only the newest request retries; MyTask captures geocodeRequest when built,
                // which still equals this request unless another move happened meanwhile.
                if (request != geocodeRequest) {
                    return;
                }
                locationTask = new MyTask();
                locationTask.execute();

            }

            @Override
            protected void onSuccess(GeoAddress result) {
                super.onSuccess(result);
                if (request == geocodeRequest) {
                    applyGeoAddress(result);
                }
            }
        };
        task.execute();
    }


    /**
     * Use this to save / update the changes to the current order.
     */
    private void saveLocation() {
        // Outside edit mode validation and field copying are skipped and currentPlace is sent as
        // loaded.
        if (isEditing) {
            //Validate address
            if (TextUtils.isEmpty(currentPlace.getAddress())) {
                ApiUtils.showAddressRequired(this);
                return;
            } else {
                if (isUae) {
                    //Validate suite number:
                    if (suiteNumber.getText().toString().isEmpty()) {
                        ToastUtils.showInfoResource(this, R.string.title_suite_number);
                        suiteNumber.requestFocus();
                        return;
                    }
                } else {

                    if (interStreet.length() <= 0) {
                        ToastUtils.showInfoResource(this, R.string.required_recipient_street);
                        interStreet.requestFocus();
                        ApiUtils.showKeyboard(interStreet, 1);
                        return;
                    }
                    if (interRoom.length() <= 0) {
                        ToastUtils.showInfoResource(this, R.string.required_recipient_room);
                        interRoom.requestFocus();
                        ApiUtils.showKeyboard(interRoom, 1);
                        return;
                    }
                    if (interCity.length() <= 0) {
                        ToastUtils.showInfoResource(this, R.string.required_recipient_city);
                        interCity.requestFocus();
                        ApiUtils.showKeyboard(interCity, 1);
                        return;
                    }
                }
            }
            // Address is taken from the editable field, so text typed there overrides the last
            // geocoded title.
            currentPlace.setAddress(location_change.getText().toString());
            currentPlace.setIsPickup(isPickup);
            if (isUae) {
                courierLocation.setRoomNumber(suiteNumber.getText().toString());
            } else {
                // A blank postcode field leaves the existing postcode unchanged.
                if (interPostcode.length() > 0) {
                    courierLocation.setPostCode(interPostcode.getText().toString());
                }
                courierLocation.setStreetName(interStreet.getText().toString());
                courierLocation.setRoomNumber(interRoom.getText().toString());
                courierLocation.setCityName(interCity.getText().toString());
            }

            // Logs the saved address parts to analytics before the request is sent; street, city
            // and postcode are added only outside the UAE.
            Bundle parameters = new Bundle();
            parameters.putString("address", currentPlace.getAddress());
            parameters.putString("suite number", courierLocation.getRoomNumber());
            if (!isUae) {
                parameters.putString("street", courierLocation.getStreetName());
                parameters.putString("city", courierLocation.getCityName());
                parameters.putString("postcode", courierLocation.getPostCode());
            }
            analyticsLogger.logEvent("Content View (drop off location)", parameters);

            // Attaches courierLocation to currentPlace, which matters when onActivityResult has
            // replaced currentPlace with a new object.
            currentPlace.setCourierLocation(courierLocation);
        }
        // Sends currentPlace for the order's public id with a progress indicator; the screen stays
        // open on a false status.
        new UpdateLocationTask(this, publicService, currentPlace, order.getPublicId()) {
            @Override
            protected void onSuccess(Boolean status) {
                super.onSuccess(status);
                if (status) {
                    final Intent intent = new Intent(RecipientLocationActivity.this, LocationSuccessChangeActivity.class);
                    intent.putExtra("orderId", order.getId());
                    // Clears the stored referrer, opens the success screen for this order id and
                    // closes this screen.
                    PreferenceUtils.setReferrer(RecipientLocationActivity.this, "");
                    startActivity(intent);
                    RecipientLocationActivity.this.finish();
                }
            }

            @Override
            protected void onException(final Exception e) {
                super.onException(e);
                // RequestException shows its message; SocketTimeoutException, itself an
                // IOException, and other IOExceptions show the no-connection text; anything else
                // shows its raw message.
                if (e instanceof RequestException) {
                    final RequestException rEx = (RequestException) e;
                    ToastUtils.showInfoMessage(RecipientLocationActivity.this, rEx.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(RecipientLocationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoMessage(RecipientLocationActivity.this, e.getMessage());
                }
            }
        }.startWithProgress();
    }

    private void showCenteredToast(String message, int yHeight) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        int y = yHeight;
        // The y offset is in pixels from the centre; Change passes 300, placing the toast below
        // the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, y);
        toast.show();

    }

    /**
     * Retrieves an Address from Google Services.
     *
     * @return An address retrieved, or null when the geocoder fails
     */
    private GeoAddress getAddressFromGeoCoder() {
        // With no match the result is a GeoAddress without a title or country code; null is
        // returned only when the geocoder throws IOException.
        GeoAddress address = new GeoAddress();
        try {
            // Geocoder lookups block, which is why both callers run this off the main thread; one
            // result at most is requested.
            final List<Address> addresses = geocoder.getFromLocation(mapCenter.latitude, mapCenter.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                final Address retrievedAddress = addresses.get(0);
                final StringBuilder addressString = new StringBuilder("");
                boolean appendComa = false;
                for (int i = 0; i <= retrievedAddress.getMaxAddressLineIndex(); i++) {
                    if (appendComa) {
                        addressString.append(", ");
                    }
                    addressString.append(retrievedAddress.getAddressLine(i));
                    appendComa = true;
                }
                address.setCountryCode(retrievedAddress.getCountryCode());
                address.setTitle(addressString.toString());


            }
            return address;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (googleMap != null) {

            // The best enabled provider is chosen with empty criteria; a last known location is
            // read only when a provider exists and location permission is granted.
            final LocationManager locationManager = (LocationManager) getSystemService(
                    LOCATION_SERVICE);

            Location location = null;
            // Create a criteria object to retrieve provider
            Criteria criteria = new Criteria();
            // Get the name of the best provider
            String provider = locationManager.getBestProvider(criteria, true);

            // Get Current Location
            if (!TextUtils.isEmpty(provider) && ApiUtils.hasLocationPermission(this) && (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                location = locationManager.getLastKnownLocation(provider);
            }
            // Set current Location
            if (location != null) {
                onLocationChanged(location);
            } else {
                // Without a last known location, the location saved by onMyLocationChange is used.
                onLocationChanged(PreferenceUtils.getLocation());
            }

            // A non-empty saved place overrides the device position as the camera target and fills
            // the address fields from it.
            if (currentPlace != null && !currentPlace.isEmpty()) {
                final android.location.Location inLocation = new android.location.Location("gps");
                inLocation.setLatitude(currentPlace.getLatitude());
                inLocation.setLongitude(currentPlace.getLongitude());
                onLocationChanged(inLocation);

                if (currentPlace.getCourierLocation() != null) {
                    searchData.setText(currentPlace.getAddress());
                    location_change.setText(currentPlace.getAddress());
                    if (isUae) {
                        suiteNumber.setText(courierLocation.getRoomNumber());
                    } else {
                        interRoom.setText(courierLocation.getRoomNumber());
                        interPostcode.setText(courierLocation.getPostCode());
                        interCity.setText(courierLocation.getCityName());
                        interStreet.setText(courierLocation.getStreetName());
                    }
                }

                // Keeps the first my-location fix from moving the camera away from the saved
                // place.
                followMyLocation = false;
            }

            // Animates to whichever target was set last, the saved place when one exists.
            if (targetLatLng != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(targetLatLng)
                        .zoom(15)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
            googleMap.setOnMyLocationChangeListener(location1 -> onMyLocationChange(location1));

            if (ApiUtils.hasLocationPermission(this)) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            // move the my-location button to the top right:
            View locationButton = findMapViewById(2);
            if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // Converts dp to pixels for the current density, for example 10dp at density 3
                // gives 30 pixels.
                int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                rlp.rightMargin = rightMargin;
                rlp.topMargin = topMargin;
            }

            // Created before the camera listeners are registered, so every geocoding task they
            // start finds a geocoder.
            geocoder = new Geocoder(this, Locale.getDefault());

            googleMap.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
            googleMap.setOnCameraMoveListener(this::onCameraMove);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 6:
                // Re-enables following the device location so the next fix moves the camera.
                followMyLocation = true;
                break;
            // Uses the same request code that onCreate passes to the Play Services error dialog,
            // and expects a Place under "GOOGLE_PLACE".
            case 10:
                followMyLocation = false;
                // Set before the checks, so geocoding stays off until the next touch-up even when
                // no place comes back.
                isMapMoving = true;
                if (resultCode != RESULT_OK || intent == null || intent.getExtras() == null || googleMap == null) {
                    return;
                }

                // Replaces currentPlace with the returned place; courierLocation still refers to
                // the previous one until saveLocation attaches it.
                currentPlace = (Place) intent.getExtras().getSerializable("GOOGLE_PLACE");
                geoAddress = new GeoAddress();
                geoAddress.setTitle(currentPlace.getAddress());
                final Location location = new Location("gps");
                location.setLatitude(currentPlace.getLatitude());
                location.setLongitude(currentPlace.getLongitude());
                targetLatLng = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(targetLatLng, 15);
                googleMap.animateCamera(cu);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_from_data:
                // Empties the search text and reopens the keyboard for a new query.
                searchData.setText(null);
                ApiUtils.showKeyboard(searchData, 1);
                break;
            case R.id.btnChange:

                // Shows the SMS notice 300 pixels below the centre before switching to edit mode.
                showCenteredToast(getString(R.string.toast_message_sms), 300);

                actionBar.setTitle(R.string.sms_update_location_title1);
                btnConfirm.setText(R.string.change_btn);
                messageLayout.setVisibility(View.GONE);
                btnChange.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);

                // Edit mode turns on geocoding on camera moves and validation on Confirm; only the
                // fields of the active layout are enabled.
                isEditing = true;
                location_change.setEnabled(true);
                if (isUae) {
                    suiteNumber.setEnabled(true);
                } else {
                    interCity.setEnabled(true);
                    interStreet.setEnabled(true);
                    interPostcode.setEnabled(true);
                    interRoom.setEnabled(true);
                }
                break;

            case R.id.btnCancel:
                actionBar.setTitle(R.string.sms_update_location_title);
                btnConfirm.setText(R.string.confirm_btn);
                messageLayout.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                // Restores the place the same way onCreate does. A fresh copy of originalPlace is
                // taken, so edits made to currentPlace are dropped.
                currentPlace = ApiUtils.deepCopy(originalPlace);
                // A null copy, as when the order had no place, is replaced with an empty Place.
                if (currentPlace != null) {
                    courierLocation = currentPlace.getCourierLocation();
                } else {
                    currentPlace = new Place();
                }

                // When the copy has no courier location, a new one is created and attached so the
                // form fields have somewhere to be saved.
                if (courierLocation == null) {
                    courierLocation = new CourierLocation();
                    currentPlace.setCourierLocation(courierLocation);
                }
                geoAddress = new GeoAddress();
                geoAddress.setTitle(currentPlace.getAddress());
                final Location location = new Location("gps");
                location.setLatitude(currentPlace.getLatitude());
                location.setLongitude(currentPlace.getLongitude());
                targetLatLng = new LatLng(currentPlace.getLatitude(), currentPlace.getLongitude());
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(targetLatLng, 15);
                // The map may not be ready yet, so the camera moves only when it exists.
                if (googleMap != null) {
                    googleMap.animateCamera(cu);
                }
                location_change.setText(currentPlace.getAddress());
                suiteNumber.setText(currentPlace.getCourierLocation().getRoomNumber());

                // Leaving edit mode stops geocoding and locks the fields again.
                isEditing = false;
                location_change.setEnabled(false);
                if (isUae) {
                    suiteNumber.setEnabled(false);
                } else {
                    interCity.setEnabled(false);
                    interStreet.setEnabled(false);
                    interPostcode.setEnabled(false);
                    interRoom.setEnabled(false);
                }

                hideSoftKeyboard();
                break;
            case R.id.btnConfirm:
                // Guarantees saveLocation has a place to work on.
                if (currentPlace == null) {
                    currentPlace = new Place();
                }
                saveLocation();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.recipient_location);

        ButterKnife.bind(this);
        analyticsLogger = AppEventsLogger.newLogger(this);

        setSupportActionBar((Toolbar) findViewById(R.id.screen_default_toolbar));
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        actionBar.setTitle(R.string.sms_update_location_title);
        ViewUtils.setGone(locationDetailsLayout, false);
        // Place selection and everything after depends on the order, so a missing order ends setup
        // here.
        order = (PublicOrder) getSerializableExtra("order");

        isPickup = getBooleanExtra("isPickup");
        if (order == null) {
            //exit:
            return;
        }

        // currentPlace is the very object held by the order, so edits to currentPlace change the
        // order's place too. originalPlace is a separate copy kept for Cancel.
        if (isPickup) {
            // Pickup edits the order's pickup place, otherwise the drop-off place; both also keep
            // a deep copy for Cancel.
            currentPlace = order.getPickUpPlace();
            originalPlace = ApiUtils.deepCopy(order.getPickUpPlace());
        } else {
            currentPlace = order.getDropOffPlace();
            originalPlace = ApiUtils.deepCopy(order.getDropOffPlace());
        }

        // Ensures currentPlace and its courier location both exist before the message and fields
        // read them.
        if (currentPlace != null) {
            courierLocation = currentPlace.getCourierLocation();
        } else {
            currentPlace = new Place();
        }
        if (courierLocation == null) {
            courierLocation = new CourierLocation();
            currentPlace.setCourierLocation(courierLocation);
        }
        isUae = order.getUae();
        // Test if the Google Play Services app is installed
        int GoogleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Without Play Services an error dialog opens with request code 10; otherwise the map
        // loads asynchronously and onMapReady follows.
        if (GoogleAvailable != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(GoogleAvailable, this, 10).show();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        // UAE orders show only the suite-number row; other orders show the two international rows
        // instead.
        if (isUae) {
            ViewUtils.setGone(inter1Layout, true);
            ViewUtils.setGone(inter2Layout, true);
            ViewUtils.setGone(roomLocalLayout, false);
        } else {
            ViewUtils.setGone(inter1Layout, false);
            ViewUtils.setGone(inter2Layout, false);
            ViewUtils.setGone(roomLocalLayout, true);
        }

        // Built after the place and courier location exist, since the message reads both.
        messageText.setText(buildMessage());

        searchData.setOnFocusChangeListener(this);
        clearFromData.setOnClickListener(this);

        btnChange.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Lets a touch on the address field switch to the search field while editing.
        location_change.setOnTouchListener((v, event) -> onLocationTouch(v, event));

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", tvLocationName);
        TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", btnChange, btnCancel, btnConfirm);

        // Initialize the SDK
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        // Create a new PlacesClient instance
        placesClient = Places.createClient(this);

        addressAdapter = new AutoCompleteAdapter(this, placesClient, null, "ae");
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        searchData.setAdapter(addressAdapter);
        // Choosing a suggestion fetches its place and moves the camera there.
        searchData.setOnItemClickListener((parent, view, position, id) -> onPlaceSelected(parent, view, position, id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the fallback geocoding task so it does not update views after the screen is gone.
        if (locationTask != null) {
            locationTask.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Shows the keyboard when the search field gains focus and hides it when focus leaves.
            case R.id.searchData:
                if (hasFocus) {
                    ApiUtils.showKeyboard(searchData, 1);
                } else {

                    ApiUtils.hideKeyboard(searchData);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The keyboard is hidden before finish on Up navigation as well.
            hideSoftKeyboard();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this.getApplication());
        // Asks the user to turn on location services on every resume while they are off.
        if (!ApiUtils.isLocationEnabled(this)) {
            ApiUtils.showLocationDialog(this);
        }
    }


    /**
     * Depends on mapFragment, which is set only when Play Services is available, the same
     * condition under which onMapReady runs.
     */
    private View findMapViewById(int id) {
        return mapFragment.getView().findViewById(id);
    }


    @Override
    public void onTouchUp() {
        // Lets later camera moves trigger geocoding again.
        isMapMoving = false;
    }

    @Override
    public void onTouchDown() {
        // Blocks geocoding while a finger is on the map.
        isMapMoving = true;
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onTouchMove() {
        // Hides the location name label while the map is dragged.
        ViewUtils.setInvisible(tvLocationName, true);
    }

    public void onLocationChanged(Location location) {
        // Only updates the target; callers decide when the camera moves.
        targetLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Fallback reverse-geocoding run through AsyncTask after a failed request, applying its result
     * with the same stale-request check.
     */
    class MyTask extends AsyncTask<Void, Void, GeoAddress> {
        /**
         * Initialized when the task is constructed, so it holds the request number current at that
         * moment.
         */
        private final int request = geocodeRequest;

        @Override
        protected GeoAddress doInBackground(Void... params) {
            // Runs on a background thread because geocoder lookups block.
            return getAddressFromGeoCoder();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(GeoAddress result) {
            super.onPostExecute(result);
            // A newer request has started since this task was built, so its result is discarded.
            if (request != geocodeRequest) {
                return;
            }
            if (result != null) {
                applyGeoAddress(result);
            } else {
                // A null result means the geocoder threw IOException, so the user is told the
                // service is unavailable.
                ToastUtils.showInfoMessage(RecipientLocationActivity.this, "Service Not Available");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

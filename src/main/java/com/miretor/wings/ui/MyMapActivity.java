/*
 * Lets the user pick a place on a Google map and returns it to the caller as a Place. onCreate
 * starts the map load and builds a location-services client that connects in onStart. Once it
 * connects, the last known location recenters the map and is reverse geocoded; so is the map's
 * current fix when the location button is tapped. The result is kept in geoAddress: the title view
 * shows it, and the apply button turns it into the activity result. Location permission is
 * requested with code 1, and a refusal is reported in a dialog once fragments resume.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.Place;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PermissionUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyMapActivity extends DialogFragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private GoogleApiClient googleApiClient;
    private Location currentLocation;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Set when a permission request is refused, and cleared once the dialog in onResumeFragments
     * has been shown.
     */
    private boolean permissionDenied = false;
    private Geocoder geocoder;
    /**
     * Last successful geocoding result; reverseGeocode writes it and onDone reads it.
     */
    private GeoAddress geoAddress;

    @BindView(R.id.tv_title)
    TextView textView;

    @BindView(R.id.btn_apply)
    Button btnApply;

    /**
     * Without fine location permission this asks for it with code 1, which
     * onRequestPermissionsResult matches. With the permission, the my-location layer is turned on
     * only once googleMap is set, so a call before onMapReady does nothing until onMapReady calls
     * this again.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }

    }

    /**
     * Looks up at most one address for the point and joins its address lines with ", ". For
     * example, lines "12 Main St" and "Springfield" give "12 Main St, Springfield"; an address
     * with no lines gives an empty title.
     */
    private GeoAddress reverseGeocode(LatLng latlng) {
        try {
            List<Address> list = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                StringBuilder builder = new StringBuilder("");
                // f skips the separator before the first line.
                boolean f = false;
                for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                    if (f) builder.append(", ");
                    else f = true;

                    builder.append(address.getAddressLine(j));
                }
                geoAddress = new GeoAddress();
                geoAddress.setCountryCode(address.getCountryCode());
                geoAddress.setLatLng(latlng);
                geoAddress.setTitle(builder.toString());
                // A missing postcode or street becomes an empty string, while the city name may
                // stay null.
                geoAddress.setPostCode(address.getPostalCode() != null ? address.getPostalCode() : "");
                geoAddress.setCityName(address.getLocality());
                geoAddress.setStreetName(address.getThoroughfare() != null ? address.getThoroughfare() : "");
            }else{
                return null;
            }
        } catch (IOException e1) {
            geoAddress = null;
        }
        // After an IOException, geoAddress is cleared and this is null.
        return geoAddress;
    }

    /**
     * Returning false lets the map run its default action for the button after the address load
     * starts. Nothing is loaded if the map has no location fix yet.
     */
    private boolean onMyLocationButtonClicked() {
        Location myLocation = googleMap.getMyLocation();
        if (myLocation != null) {
            loadAddress(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }
        return false;
    }

    /**
     * Runs reverseGeocode through MyRoboAsyncTask and shows the title, clearing the text when no
     * address was found. Exceptions are only passed to the base class handler.
     */
    private void loadAddress(final LatLng latlng) {
        new MyRoboAsyncTask<GeoAddress>(this) {
            @Override
            protected void onSuccess(GeoAddress place) {
                super.onSuccess(place);
                if (place != null)
                    textView.setText(place.getTitle());
                else textView.setText("");
            }


            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }


            @Override
            public GeoAddress call() {
                return reverseGeocode(latlng);
            }
        }.execute();
    }


    /**
     * Must run before onStart, which calls connect on this client.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without the permission nothing happens, so the camera is not moved here.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task leaves currentLocation unchanged, and only a non-null location
                    // is passed on.
                    if (task.isSuccessful()) {
                        currentLocation = task.getResult();
                    }
                    if (currentLocation != null) {
                        onLocationChanged(currentLocation);
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        View myLocationButton;
        // The view with id 2 inside the map fragment's view is pinned to the top right when its
        // layout params are RelativeLayout params. Margins of 10 and 50 dp are converted to
        // pixels, e.g. 20 and 100 px at density 2.
        if ((myLocationButton = findMapChildView(2)) != null
                && myLocationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myLocationButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = marginTop;
        }
        // The listener is attached before enableMyLocation, so it is in place when the layer
        // appears.
        googleMap.setOnMyLocationButtonClickListener(this::onMyLocationButtonClicked);
        enableMyLocation();
    }

    @OnClick(R.id.backButton)
    public void onBank(View view) {
        onBackPressed();
        // Set after onBackPressed so the slide-down animation applies to the closing activity.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so this activity enters with the slide-up animation.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_map_demo);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so googleMap stays null until then; onLocationChanged checks for
        // that.
        mapFragment.getMapAsync(this);
        // The geocoder uses the device locale, so address text follows the system language.
        geocoder = new Geocoder(this, Locale.getDefault());
        buildGoogleApiClient();
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", textView);
    }

    @OnClick(R.id.btn_apply)
    public void onDone(View view) {
        // Apply does nothing until an address has been resolved. The caller reads the Place from
        // the "GOOGLE_PLACE" extra.
        if (geoAddress != null) {
            Place place = new Place();
            place.setAddress(geoAddress.getTitle());
            place.setLatitude(geoAddress.getLatLng().latitude);
            place.setLongitude(geoAddress.getLatLng().longitude);
            place.setCountryCode(geoAddress.getCountryCode());
            Intent intent = new Intent();
            intent.putExtra("GOOGLE_PLACE", place);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Moves the camera, then animates a zoom to level 15, and fetches the address for the new
        // point. If the map is not ready, only the address is loaded.
        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();
        LatLng latLng = new LatLng(currentLatitude, currentLongitude);
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
        loadAddress(latLng);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 1, sent by enableMyLocation, are handled.
        if (requestCode != 1) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // The dialog is not shown here; it is deferred to onResumeFragments, when the
            // activity's fragments are resumed.
            permissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            showPermissionDeniedDialog();
            // Clearing the flag shows the dialog once per refusal.
            permissionDenied = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client; onStart connects it again.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reopened at once.
        googleApiClient.connect();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Called from onMapReady, after the fragment's view exists.
     */
    private View findMapChildView(int resId) {
        return mapFragment.getView().findViewById(resId);
    }


    private void showPermissionDeniedDialog() {
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(), "dialog");
    }
}

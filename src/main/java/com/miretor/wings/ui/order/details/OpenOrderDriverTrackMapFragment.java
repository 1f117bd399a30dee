package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 *Displays on map
 * 1. the driver position
 * 2. the location for which map is opened (either pickup /dropoff location)
 * 3. draws the route between two locations
 */

public class OpenOrderDriverTrackMapFragment extends DialogFragment implements
        OnMapReadyCallback {

    private Order order;

    private MySupportMapFragment mapFragment;

    private TextView distanceText, orderStatusText;
    private LinearLayout statusLayout;
    private GoogleMap map;
    private Marker driverMarker;
    private LatLng driverLocation, targetLocation;
    private MyTimerTask timerTask;
    private Timer timer;
    private Polyline routePolyline;
    private PolylineOptions routeOptions;
    private Marker previousDriverMarker;
    private List<Marker> routeMarkers;
    private float zoomLevel;
    private LatLng previousDriverLocation;
    private boolean firstMapUpdate;

    // initial great-circle bearing from start to end in degrees (0..360)
    private float computeBearing(LatLng start, LatLng end) {
        // When the driver has not moved since the last fetch, start and end would coincide and
        // atan2(0, 0) gives 0, so the bearing is taken toward targetLocation instead. This check
        // reads the fields, not the parameters.
        if (driverLocation.equals(previousDriverLocation)) {
            end = targetLocation;
        }
        // Multiplying by 3.14159 / 180 turns degrees into radians.
        double startLat = start.latitude * 3.14159 / 180.0;
        double startLong = start.longitude * 3.14159 / 180.0;
        double endLat = end.latitude * 3.14159 / 180.0;
        double dLong = end.longitude * 3.14159 / 180.0 - startLong;

        // Adding 360 before the remainder maps atan2's range of -180..180 onto 0..360; for example
        // -90 becomes 270.
        return ((float) Math.toDegrees((float) Math.atan2(Math.sin(dLong) * Math.cos(endLat),
                Math.cos(startLat) * Math.sin(endLat) - Math.sin(startLat) * Math.cos(endLat) * Math.cos(dLong))) + 360.0f) % 360.0f;
    }

    private void drawRoute() {

        // The old route line is removed first so repeated updates do not stack lines.
        if (routePolyline != null)
            routePolyline.remove();

        routePolyline = null;



        // Nothing is drawn until a route has arrived, or once the fragment is detached.
        if (routeOptions != null && getActivity() != null) {
            PolylineOptions polylines = new PolylineOptions();
            polylines.color(Color.parseColor("#FF33B5E5"));
            polylines.width(11);
            polylines.zIndex(10);
            polylines.addAll(routeOptions.getPoints());
            routePolyline = map.addPolyline(polylines);

            // A second line with the same points is added on top of the first.
            PolylineOptions polylines2 = new PolylineOptions();
            polylines2.color(Color.parseColor("#3675a8"));
            polylines2.width(20);
            polylines2.zIndex(9);
            polylines2.addAll(routeOptions.getPoints());
            routePolyline = map.addPolyline(polylines2);

            isDetached();
        }
    }
    private void openOrderHistory(View view)  // open orderHistory details.
    {
        Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }
    /**
     * The order travels as a serializable argument under "order", the key onAttach reads back.
     */
    public static OpenOrderDriverTrackMapFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderDriverTrackMapFragment fragment = new OpenOrderDriverTrackMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshDriverLocation() {
        // The target depends on the order status: the pickup place before pickup, the dropoff
        // place while out for delivery. For any other status the previous target is kept.
        if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
            targetLocation = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {

            targetLocation = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
        }

        // The last known driver position is kept so the next update can compute the car's bearing
        // from the old fix to the new one.
        if (driverLocation != null) {
            previousDriverLocation = driverLocation;
        }

        new AuthenticatedUserTask<LatLng>(getActivity()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A failure that arrives after the fragment has detached has nothing left to update.
                if (OpenOrderDriverTrackMapFragment.this.getActivity() == null)
                    return;

                // On any failure the map falls back to the pickup-to-dropoff overview.
                updateMapView(null);

                if (e instanceof RequestException) {
                    RequestException exception = (RequestException) e;
                    // A 401 closes the whole activity; other request errors are shown as a toast.
                    if (exception.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED)
                        OpenOrderDriverTrackMapFragment.this.getActivity().finish();
                    else
                        ToastUtils.showInfoSafely(OpenOrderDriverTrackMapFragment.this.getActivity(), exception.getMessage());

                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    // Any IOException, timeouts included, shows the no-connection message. Other
                    // exception types only get the overview and super.onException.
                    ToastUtils.showInfoResource(OpenOrderDriverTrackMapFragment.this.getActivity(), R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(LatLng location) {
                super.onSuccess(location);

                if (location == null)   // if location == null stop running portion of this code below
                    return;
                driverLocation = location;
                // On the first fix both positions are equal, which makes computeBearing point the
                // car toward the target.
                if (previousDriverLocation == null) previousDriverLocation = driverLocation;
                Routing routing =    // calculate the road between the driver location and the target location.
                        new Routing(AbstractRouting.TravelMode.DRIVING);
                routing.setRoutingListener(new RoutingListener() {
                    @Override
                    public void onRoutingSuccess(PolylineOptions options, Route r) {
                        // The route can arrive after the fragment has been detached; getString
                        // below needs an attached fragment.
                        if (getActivity() == null)
                            return;

                        BigDecimal bd = BigDecimal.valueOf(r.getLength() / 1000.0); // since 1km = 1000m, we get kilometer by dividing our r.getLength() by 1000
                        // Flooring, not rounding, to two decimals: 10.9876 becomes 10.98, never
                        // 10.99.
                        bd = bd.setScale(2, RoundingMode.FLOOR);
                        double d = bd.doubleValue();
                        if (order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus() == OrderStatus.ACCEPTED) {
                            distanceText.setText(String.format("%s%s", getString(R.string.distance_to_pickup), String.format("%s km", d)));
                            // display distance between driver position and pickup location i.e 10.9km
                        } else distanceText.setText(String.format("%s%s", getString(R.string.distance_to_drop), String.format("%s km", d)));
                        // display distance between driver position and dropOff i.e 10.9km


                        routeOptions = options;

                        // routeOptions must be set before this call, since updateMapView redraws
                        // the route through drawRoute.
                        updateMapView(driverLocation);
                    }

                    @Override
                    public void onRoutingStart() {

                    }

                    @Override
                    public void onRoutingCancelled() {

                    }
                });
                // targetLocation is whatever refreshDriverLocation chose before the fetch.
                routing.execute(driverLocation, targetLocation);// execute routing from the driver location to the target location
            }

            @Override
            protected LatLng callWithAccount(Account account) throws IOException, JSONException   // fetch the current driver position of the order
            {
                return OpenOrderDriverTrackMapFragment.this.userService.getDriverLocation(order.getId()); }
        }.execute();

    }

    private void updateMapView(LatLng location) {
        // The list is rebuilt from scratch on every update.
        if (!routeMarkers.isEmpty()) {
            routeMarkers.clear();
        } else {
            routeMarkers = new ArrayList<>();
        }
        // The first update keeps the default zoom of 11 and clears the flag. Later updates
        // remember any zoom the user has set, so the camera move below keeps it.
        if (!firstMapUpdate && zoomLevel != map.getCameraPosition().zoom   // on the first update keep the default zoom level
                ) {
            zoomLevel = map.getCameraPosition().zoom;     // store the zoom level in this  variable
        } else {
            firstMapUpdate = false;

        }

        map.clear();  // clear the map.


// configure the map UI settings
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(true);


        if (location != null) { // show the driver marker at the new location


            if (driverMarker != null)
                previousDriverMarker = driverMarker;        // set the current driver marker to be a previous driver location


            driverMarker = map.addMarker(new MarkerOptions().position(location)
                    .title("Driver")

                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.car_resized)));

            routeMarkers.add(driverMarker);  // add the new driver marker to the route markers.
            // On the first fix there is no earlier marker, so the animation starts at the new
            // position and the car does not visibly move.
            if (previousDriverMarker == null)
                previousDriverMarker = driverMarker;
            if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) { // if status of order is accepted or on piclkUp
                // display the pickUpPlace marker on the map
                targetLocation = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());

                Marker pickupMarker = map.addMarker(new MarkerOptions().position(targetLocation) // create a new google marker
                        .title("Pickup location")  // set pop text of marker to be pickUP location
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pickup_icon))); // display an icon on the map
                routeMarkers.add(pickupMarker); // add it to the route markers list

            } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {

                if (getDropOffPlace() != null && !getDropOffPlace().isEmpty()) { // display the dropOFF position as a map marker here.
                    LatLng latLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
                    Marker dropoffMarker = map.addMarker(new MarkerOptions().position(latLng) // create a dropoff marker on the map
                            .title("Dropoff location")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mark)));

                    routeMarkers.add(dropoffMarker);
                }


            }


            LatLngBounds bounds = new LatLngBounds.Builder().include(targetLocation).include(location).build();
            Point point = ApiUtils.getScreenSize(getActivity());   // get screen size as point and assign to variable called point

            // newLatLngBounds takes width, height and padding in pixels: the full screen width,
            // 550 high and 30 padding. The three camera moves run in this order. The last is built
            // from the current target, zoomLevel and the bearing from the previous to the new
            // driver position.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, point.x, 550, 30));
            map.moveCamera(CameraUpdateFactory.newLatLng(location));
            //set camera to location
            CameraPosition newCameraPosition = new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(zoomLevel).bearing(computeBearing(previousDriverLocation, location)).tilt(45f).build();


            map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition)); //move camera to the new camera position


            drawRoute();   // call the drawRoute method and execute lines inside the method.

            // The car is animated from previousDriverMarker's position to location, so
            // previousDriverMarker must be set above.
            moveDriverMarker(location, false); // call the moveDriverMarker Method which animates the movement of car icon around the map
        } else {


            // Reached when the driver position is unknown, as after a failed fetch. It shows the
            // pickup and dropoff places and the route between them instead of the driver.
            LatLng originLocation = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
            LatLng destLocation = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());

            map.addMarker(new MarkerOptions().position(originLocation).snippet("").icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.pickup_icon)));

            map.addMarker(new MarkerOptions().position(destLocation).snippet("").icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.mark)));


            LatLngBounds bounds = new LatLngBounds.Builder().include(destLocation).include(originLocation).build();
            Point point = ApiUtils.getScreenSize(getActivity());
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, point.x, 550, 30));
            drawRouteBetween(originLocation, destLocation);

        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the fragment to have been built with newInstance; otherwise there are no
        // arguments to read the order from.
        order = (Order) getArguments().getSerializable("order");  // retrieve  order from the bundled object in this class.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.open_order_map_view,
                container, false);

        mapFragment = getMapFragment();  // find the map fragment
        // onMapReady runs once the map is available and starts the first driver fetch.
        mapFragment.getMapAsync(this);  // request the map asynchronously
        return v;
    }

    private TextView historyTitleText;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find the text views and the status layout.
        historyTitleText = (TextView) view
                .findViewById(R.id.viewHistoryTitle);
        orderStatusText = (TextView) view
                .findViewById(R.id.orderStatusNameId);
        distanceText = (TextView) view
                .findViewById(R.id.orderDistanceId);
        statusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        zoomLevel = 11;  // set the default map zoom to be 11
        firstMapUpdate = true;
        orderStatusText.setOnClickListener(this::openOrderHistory);
        routeMarkers = new ArrayList<>();

        // Guarded so only one polling task is scheduled per fragment instance. It first runs after
        // 10 s, then every 10 s.
        if (timerTask == null) {
            timerTask = new MyTimerTask();
            timer = new Timer();
            timer.schedule(timerTask, 10000, 10000);
        }
        // use our custom font to display our value in the text view and the status text.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", orderStatusText, distanceText, historyTitleText );

    }

    private void updateStatusText() {
        orderStatusText.setText(OrderStatus.getStatusText(getActivity(), order.getStatus()).toUpperCase());
    }




    private void drawRouteBetween(LatLng origin, LatLng destination) {
        Routing routing =
                new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.setRoutingListener(new RoutingListener() {
            @Override
            public void onRoutingSuccess(PolylineOptions options, Route r) {

                routeOptions = options;
                drawRoute();
            }

            @Override
            public void onRoutingStart() {

            }

            @Override
            public void onRoutingCancelled() {

            }
        });
        routing.execute(origin, destination);
    }

    /**
     * Gets the map fragment from the child fragment manager
     *
     * @return map fragment
     */
    private MySupportMapFragment getMapFragment() {
        android.util.Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
        android.util.Log.d("Wing", "release: " + Build.VERSION.RELEASE);
        android.util.Log.d("Wing", "using getChildFragmentManager");

        MySupportMapFragment mf = (MySupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mf == null)
            mf = (MySupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
        return mf;
    }



    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // refreshDriverLocation is posted to the main thread, where the map is updated. The task
            // cancels itself and its timer once the fragment is no longer active.
            if (isUsable()) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (isUsable()) refreshDriverLocation();
                });
            } else {
                this.cancel();
                timer.cancel();
            }
        }

    }

    public  void moveDriverMarker(final LatLng finalPosition, final boolean hideMarker) {
        // The Handler uses the calling thread's looper, so every step runs on that thread, and
        // this method must be called from a thread that has one.
        final android.os.Handler handler = new android.os.Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        Point startPoint = proj
                .toScreenLocation(previousDriverMarker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {

                // A null target means nothing is animated.
                if (finalPosition != null) {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Linear progress over 5000 ms: after 2500 ms the marker is halfway. With a
                    // step every 16 ms that is about 60 steps per second.
                    float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                            / 5000));
                    double lng = t * finalPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * finalPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    driverMarker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        // Post again 16ms later
                        handler.postDelayed(this, 16);
                    } else {
                        // Only the final step applies hideMarker.
                        if (hideMarker) {
                            driverMarker.setVisible(false);
                        } else {
                            driverMarker.setVisible(true);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {  // this method gets called onceMap is Ready or loaded

        map = googleMap;


        // The status text is set only here, when the map is ready; the polling does not refresh
        // it.
        updateStatusText();

        // If neither fine nor coarse location is granted, the method returns here and skips the
        // first refreshDriverLocation. The timer still fetches later.
        if (map != null && ApiUtils.hasLocationPermission(getActivity())) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            map.setMyLocationEnabled(true);
            // configure the map UI settings
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setTrafficEnabled(false);
            map.setIndoorEnabled(false);
            map.setBuildingsEnabled(true);

        }

        refreshDriverLocation();  // fetch the driver location and draw the route
    }

    public Place getDropOffPlace() {
        // Null when no order is set.
        return order != null ? order.getDropOffPlace() : null;
    }

}

/*
 * Shows a map that tracks the driver of one order, built on an osmdroid MapView. The order comes
 * from the fragment arguments in onAttach, so it is set before onViewCreated sets up the map and
 * schedules a timer. Each load, whether from the first last-location result or a timer tick every
 * 10 s on the main thread, picks a destination from the order status and fetches the driver
 * position through an authenticated request. On success, a road from the driver to that
 * destination is built on a background thread, and the new overlay replaces the old one on the
 * main thread. The pins are then redrawn; on failure, fixed pickup and drop-off pins and the road
 * between them are drawn instead. The driver position, the destination, the current driver pins
 * and the current route overlay are fields shared by these steps.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import org.osmdroid.api.IMapController;

import org.osmdroid.config.Configuration;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

import org.osmdroid.views.overlay.MapEventsOverlay;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * Implements OnMapReadyCallback, but all drawing goes to the osmdroid MapView; onMapReady has an
 * empty body.
 */
public class OpenOrderDriverTrackMapNewFragment extends DialogFragment implements OnMapReadyCallback {

    /**
     * Created once in onViewCreated and never reset to null, even after it cancels itself.
     */
    private MyTimerTask refreshTask;
    /**
     * Cancelled from inside MyTimerTask, which stops any further ticks.
     */
    private Timer refreshTimer;
    private OrderNew order;
    Location currentLocation;
    MapView mapView;
    String userAgent = "com.yuborexpress.customer";
    /**
     * Latest driver position returned by the server; read by buildRouteOverlay and refreshMapView
     * when they run.
     */
    private LatLng driverLocation;
    /**
     * Holds the fix from before the latest request; on the first success it equals driverLocation.
     */
    private LatLng previousDriverLocation;
    /**
     * Pickup address for ACCEPTED and ON_PICK_UP, recipient address for OUT_FOR_DELIVERY and
     * ARRIVED_TO_DELIVERY_ADDRESS; other statuses leave it unchanged, so it stays null until one
     * of these is seen.
     */
    private LatLng destinationLocation;
    private List<Marker> markers;
    private Marker previousMarker;
    private TextView historyTitleView;
    private TextView statusNameView;
    private TextView distanceView;
    private LinearLayout statusTitleLayout;
    private float zoomLevel;
    /**
     * Google Maps marker that DriverMarkerMoveStep moves; it must be set before such a step runs,
     * since the step dereferences it.
     */
    Marker driverMarker;
    /**
     * Holds exactly the pins that drawLocationMarkers added for a known driver position, so the
     * next call can remove only those from the map.
     */
    private final List<org.osmdroid.views.overlay.Overlay> driverOverlays = new ArrayList<>();
    /**
     * The route currently on the map from driver to destination; it is swapped on the main thread
     * so that only one is shown at a time.
     */
    private org.osmdroid.views.overlay.Polyline driverRouteOverlay;
    private boolean isActive;


    /**
     * Sets up tiles, zoom, gestures and overlays on the inflated MapView, then starts the first
     * status update and route load once a last known location arrives.
     */
    private void initMap(View view) {
        Context applicationContext = getActivity().getApplicationContext();

        // Load the map library configuration
        Configuration.getInstance().load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext));

        // The layout from onCreateView must contain this view, or every later map call fails.
        mapView = (MapView) view.findViewById(R.id.osmap);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        FragmentActivity activity = getActivity();

        mapView.setMultiTouchControls(true);
        IMapController mapController = mapView.getController();
        // Initial zoom of 11; the success callback sets the same level again.
        mapController.setZoom(11.0);

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        // Without any location permission the map gets no overlays
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The periodic reload scheduled in onViewCreated still runs in this case, so the
            // driver can still appear after the first 10 s tick.
            return;
        }
        // A null last location is ignored, so the first driver load then waits for the timer's
        // first tick.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    currentLocation = location;
                    GeoPoint latLng = new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());

                    mapController.setZoom(11.0);
                    // Status text is applied before the route load starts, so the header is filled
                    // even if the driver request fails.
                    updateOrderStatus();
                    loadDriverRoute();

                }
            }
        });

        // Receives taps and long presses from the events overlay; returning false lets other
        // overlays handle them too.
        org.osmdroid.events.MapEventsReceiver mReceive = new org.osmdroid.events.MapEventsReceiver() {
            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;

            }

            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                // A tap moves currentLocation to the tapped point; before any last location is
                // known, currentLocation is null and the tap only falls through.
                try {
                    currentLocation.setLatitude(p.getLatitude());
                    currentLocation.setLongitude(p.getLongitude());
                } catch (NullPointerException ex) {

                }
                return false;
            }
        };

        // Added before the rotation overlay, so it sits below it in the overlay list.
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getActivity(), mReceive);
        mapView.getOverlays().add(OverlayEvents);

        // Adds two-finger rotation of the map.
        org.osmdroid.views.overlay.Overlay mLocationOverlay = new org.osmdroid.views.overlay.gestures.RotationGestureOverlay(getActivity(), mapView);
        mLocationOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mLocationOverlay);
        mapView.invalidate();

    }

    /**
     * Click handler for the status name; it passes the whole order to the history screen under the
     * key "order".
     */
    private void openOrderHistory(View view) {
        Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Posts a driver route reload to the main thread on each tick while isUsable() holds. Once it
     * no longer holds, the task cancels itself and its timer.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // isUsable() is checked on the timer thread and again on the main thread, since the
            // posted reload may run after the state has changed.
            if (isUsable()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isUsable()) loadDriverRoute();
                });
            } else {
                // Stopping the timer as well ends its background thread; nothing in the shown code
                // schedules it again.
                cancel();
                refreshTimer.cancel();
            }
        }
    }


    /**
     * Builds the road from source to destination with only these two waypoints, in that order.
     * Adding the road to the map and the redraw are posted to the main looper through handler.
     */
    private void fetchRoadOverlay(LatLng source, LatLng destination, Handler handler) {
        // Runs on a background thread: loads the road between the two points
        RoadManager roadManager;
        // Called from drawRouteAsync on a background thread; getActivity() is read there and
        // passed to the road manager.
        roadManager = new OSRMRoadManager(getActivity(), userAgent);

        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        GeoPoint start = new GeoPoint(source.latitude, source.longitude);
        waypoints.add(start);
        GeoPoint end = new GeoPoint(destination.latitude, destination.longitude);

        waypoints.add(end);

        // Retrieve road overlay
        org.osmdroid.views.overlay.Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));

        // Unlike buildRouteOverlay, this adds the polyline without removing an earlier one, so
        // each call leaves one more route on the map.
        handler.post(() -> {
            // This is now on the main thread, update overlays or map here if needed
            mapView.getOverlays().add(roadOverlay);
            invalidateMap();
        });

    }


    /**
     * Stores the order under "order"; onAttach reads it back with the same key.
     */
    public static OpenOrderDriverTrackMapNewFragment newInstance(OrderNew order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        OpenOrderDriverTrackMapNewFragment fragment = new OpenOrderDriverTrackMapNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chooses the destination first, then requests the driver position; the result triggers either
     * a pin redraw or a route rebuild.
     */
    private void loadDriverRoute() {
        if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
            destinationLocation = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
            destinationLocation = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
        }


        // Saves the last known fix before the request, so previousDriverLocation still holds it
        // after onSuccess sets the new one.
        if (driverLocation != null) {
            previousDriverLocation = driverLocation;
        }

        // callWithAccount supplies the driver position for this order's id; onSuccess or
        // onException then updates the map.
        new AuthenticatedUserTask<LatLng>(getActivity()) {
            // Redraws the map, then rebuilds the pins around the current driverLocation field.
            private void refreshMapView() {
                mapView.invalidate();
                drawLocationMarkers(driverLocation);
            }

            // Reads driverLocation and destinationLocation when it runs on the executor thread, so
            // both must be non-null then; onSuccess checks this before it starts the executor.
            private void buildRouteOverlay(Handler handler) {
                // Runs on a background thread: loads the road from the driver to the destination
                RoadManager roadManager;
                roadManager = new OSRMRoadManager(OpenOrderDriverTrackMapNewFragment.this.getActivity(), userAgent);

                ArrayList<GeoPoint> waypoints = new ArrayList<>();
                GeoPoint start = new GeoPoint(driverLocation.latitude, driverLocation.longitude);
                waypoints.add(start);

                GeoPoint end = new GeoPoint(destinationLocation.latitude, destinationLocation.longitude);
                waypoints.add(end);

                // Retrieve road overlay
                org.osmdroid.views.overlay.Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));

                // On the main thread, the old route is removed before the new one is added and
                // recorded, so at most one driver route stays in the overlays.
                handler.post(() -> {
                    // This is now on the main thread, update overlays or map here if needed
                    mapView.getOverlays().remove(driverRouteOverlay);
                    mapView.getOverlays().add(roadOverlay);
                    driverRouteOverlay = roadOverlay;
                    refreshMapView();
                });
            }

            @Override
            protected void onException(Exception error) {
                super.onException(error);
                // A failure that arrives after the fragment has detached has nothing left to update.
                if (OpenOrderDriverTrackMapNewFragment.this.getActivity() == null)
                    return;

                // A null position switches drawLocationMarkers to the fixed pickup and drop-off
                // pins plus the road between them.
                drawLocationMarkers(null);

                if (error instanceof RequestException) {
                    RequestException requestError = (RequestException) error;
                    // An HTTP 401 closes the host activity; any other status shows the server
                    // message.
                    if (requestError.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OpenOrderDriverTrackMapNewFragment.this.getActivity().finish();
                    } else {
                        ToastUtils.showInfoMessage(OpenOrderDriverTrackMapNewFragment.this.getActivity(), requestError.getMessage());
                    }
                } else if (error instanceof SocketTimeoutException) {
                    // SocketTimeoutException is also an IOException; both branches show the same
                    // no-connection text, and exceptions of other types show no message.
                    ToastUtils.showInfoResource(OpenOrderDriverTrackMapNewFragment.this.getActivity(), R.string.no_internet_con);
                } else if (error instanceof IOException) {
                    ToastUtils.showInfoResource(OpenOrderDriverTrackMapNewFragment.this.getActivity(), R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(LatLng driverLoc) {
                super.onSuccess(driverLoc);
                // A null position leaves the map and both location fields unchanged.
                if (driverLoc == null) {
                    return;
                }

                driverLocation = driverLoc;


                if (previousDriverLocation == null) {
                    previousDriverLocation = driverLocation;
                }

                // Without a destination for this status only the driver pin is drawn.
                if (destinationLocation == null) {
                    // Only the driver pin is drawn here, with no route.
                    refreshMapView();
                    return;
                }

                // Build the road overlay asynchronously
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                // The background task posts its overlay changes through this main-looper handler,
                // because the MapView overlays are changed on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                executorService.execute(() -> buildRouteOverlay(handler));
                // shutdown() still lets the task already submitted finish; the thread then ends,
                // so each success uses its own short-lived executor.
                executorService.shutdown();
            }

            @Override
            protected LatLng callWithAccount(Account account) throws IOException, JSONException {
                // Runs with the account that AuthenticatedUserTask supplies, using only the order
                // id.
                return userService.getDriverLocation(order.getId());
            }
        }.execute();

    }


    /**
     * Redraws the pins. A non-null position draws the driver pin plus a pin for the status
     * destination and pans to the driver. A null position draws the fixed pickup and drop-off pins
     * and a road between them.
     */
    private void drawLocationMarkers(LatLng latLng) {
        if (latLng != null) {
            // previousMarker is only assigned when driverMarker is set; this method never sets
            // driverMarker.
            if (driverMarker != null) {
                previousMarker = driverMarker;
            }
            // Only pins from the last call are removed, so routes and event overlays stay on the
            // map.
            mapView.getOverlays().removeAll(driverOverlays);
            driverOverlays.clear();

            org.osmdroid.views.overlay.Marker pickupPinMarker = new org.osmdroid.views.overlay.Marker(mapView);
            LatLng newPosition = latLng;
            pickupPinMarker.setPosition(new GeoPoint(newPosition.latitude, newPosition.longitude));
            // Anchor (0.5, 1.0) puts the bottom centre of the icon on the position, so the pin tip
            // marks the point.
            pickupPinMarker.setAnchor(0.5f, 1.0f);
            pickupPinMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.order_pointer_map_marker_yellow, null));
            pickupPinMarker.setPanToView(true);

            pickupPinMarker.setTitle("pinpoint");

            mapView.getOverlays().add(pickupPinMarker);
            driverOverlays.add(pickupPinMarker);


            // The pickup statuses also reset destinationLocation to the sender address, matching
            // loadDriverRoute.
            if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
                destinationLocation = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
                org.osmdroid.views.overlay.Marker pickupDestinationMarker = new org.osmdroid.views.overlay.Marker(mapView);
                LatLng pickupPosition = destinationLocation;
                pickupDestinationMarker.setPosition(new GeoPoint(pickupPosition.latitude, pickupPosition.longitude));
                pickupDestinationMarker.setAnchor(0.5f, 1.0f);
                pickupDestinationMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.order_pointer_map_marker_green, null));
                pickupDestinationMarker.setPanToView(true);

                pickupDestinationMarker.setTitle("pinpoint");

                mapView.getOverlays().add(pickupDestinationMarker);
                driverOverlays.add(pickupDestinationMarker);
                // The map pans to the driver, not to the destination pin.
                mapView.getController().animateTo(new GeoPoint(latLng.latitude, latLng.longitude));
                mapView.invalidate();

            } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                // Without a recipient address only the driver pin is drawn, and the map still pans
                // to the driver.
                if (getDropOffPlace() != null) {
                    LatLng dropOffDestinationLatLng = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
                    org.osmdroid.views.overlay.Marker dropOffDestinationMarker = new org.osmdroid.views.overlay.Marker(mapView);
                    LatLng dropOffDestinationPosition = dropOffDestinationLatLng;
                    dropOffDestinationMarker.setPosition(new GeoPoint(dropOffDestinationPosition.latitude, dropOffDestinationPosition.longitude));
                    dropOffDestinationMarker.setAnchor(0.5f, 1.0f);
                    dropOffDestinationMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.order_pointer_map_marker_red, null));
                    dropOffDestinationMarker.setPanToView(true);
                    dropOffDestinationMarker.setTitle("pinpoint");
                    mapView.getOverlays().add(dropOffDestinationMarker);
                    driverOverlays.add(dropOffDestinationMarker);
                    mapView.getController().animateTo(new GeoPoint(latLng.latitude, latLng.longitude));
                    mapView.invalidate();
                } else {
                    mapView.getController().animateTo(new GeoPoint(latLng.latitude, latLng.longitude));
                    mapView.invalidate();
                }
            }
        } else {
            // Both addresses are read directly, so the sender and recipient addresses with
            // coordinates must be present here.
            LatLng pickupPointLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
            LatLng dropOffPointLatLng = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());

            // These two pins are not added to driverOverlays, so a later call with a driver
            // position does not remove them, and each failed load adds another pair.
            org.osmdroid.views.overlay.Marker pickupDestinationMarker = new org.osmdroid.views.overlay.Marker(mapView);
            LatLng pickupPosition = pickupPointLatLng;
            pickupDestinationMarker.setPosition(new GeoPoint(pickupPosition.latitude, pickupPosition.longitude));
            pickupDestinationMarker.setAnchor(0.5f, 1.0f);
            pickupDestinationMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.order_pointer_map_marker_green, null));
            pickupDestinationMarker.setPanToView(true);
            pickupDestinationMarker.setTitle("pinpoint");
            pickupDestinationMarker.setOnMarkerClickListener(new org.osmdroid.views.overlay.Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(org.osmdroid.views.overlay.Marker marker, MapView mapView) {
                    return false;
                }
            });
            mapView.getOverlays().add(pickupDestinationMarker);

            org.osmdroid.views.overlay.Marker dropOffDestinationMarker = new org.osmdroid.views.overlay.Marker(mapView);
            LatLng dropOffDestinationPosition = dropOffPointLatLng;
            dropOffDestinationMarker.setPosition(new GeoPoint(dropOffDestinationPosition.latitude, dropOffDestinationPosition.longitude));
            dropOffDestinationMarker.setAnchor(0.5f, 1.0f);
            dropOffDestinationMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.order_pointer_map_marker_red, null));
            dropOffDestinationMarker.setPanToView(true);
            dropOffDestinationMarker.setTitle("pinpoint");
            dropOffDestinationMarker.setOnMarkerClickListener(new org.osmdroid.views.overlay.Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(org.osmdroid.views.overlay.Marker marker, MapView mapView) {
                    return false;
                }
            });
            mapView.getOverlays().add(dropOffDestinationMarker);

            // Adds the pickup-to-drop-off road in the background after both pins are on the map.
            drawRouteAsync(pickupPointLatLng, dropOffPointLatLng);
        }
    }

    /**
     * Runs fetchRoadOverlay on a fresh single-thread executor and posts its result back through a
     * main-looper handler.
     */
    private void drawRouteAsync(LatLng source, LatLng destination) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(() -> fetchRoadOverlay(source, destination, handler));
        // Shutting down after the one submit lets that task finish and then frees the thread.
        executorService.shutdown();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() must hold the order from newInstance; onViewCreated and every load read
        // this field.
        order = (OrderNew) getArguments().getSerializable("order");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyTitleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusNameView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
        statusTitleLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);
        // zoomLevel is set to 11, the same level initMap uses.
        zoomLevel = 11;
        isActive = true;
        // A click on the status name opens the order history.
        statusNameView.setOnClickListener(this::openOrderHistory);

        markers = new ArrayList<Marker>();
        // The map must be set up before the timer starts, because each tick reloads into mapView.
        initMap(view);

        // refresh the driver route every 10 seconds
        if (refreshTask == null) {
            // The null check keeps one timer per fragment instance; after the task cancels itself,
            // the field stays set, so no new timer is made here.
            refreshTask = new MyTimerTask();

            refreshTimer = new Timer();
            // The first run comes after 10000 ms, then every 10000 ms; each run posts the reload
            // to the main thread.
            refreshTimer.schedule(refreshTask, 10000L, 10000L);
        }
        // Applies one font asset to the three text views.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", statusNameView, distanceView, historyTitleView);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies osmap and the status, distance and history views that onViewCreated
        // looks up.
        return inflater.inflate(R.layout.open_order_map_view, container, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }

    /**
     * Returns the recipient address, or null when no order has been set yet.
     */
    public AddressBook getDropOffPlace() {
        return order != null ? order.getRecipientAddress() : null;
    }

    /**
     * Always returns null.
     */
    private MySupportMapFragment getMapFragment() {
        return null;
    }

    /**
     * Called from the main-thread part of fetchRoadOverlay to redraw after a route is added.
     */
    private void invalidateMap() {
        mapView.invalidate();
    }

    /**
     * OrderUtil fills the status name and title layout from the order.
     */
    private void updateOrderStatus() {
        OrderUtil.applyOrderStatus(getActivity(), order, statusNameView, statusTitleLayout);
    }

    /**
     * Turns marker from startRotation to angleDelta over 1555 ms, one frame every 16 ms;
     * angleDelta is used as the end heading, not as an offset.
     */
    static class MarkerRotationStep implements Runnable {
        long startTime;
        Interpolator interpolator;
        float startRotation;
        float angleDelta;
        Marker marker;
        Handler handler;
        /*
            * Using {@link Interpolator} and {@link Handler} to make rotate animation
            */

        @Override
        public void run() {
            long elapse = SystemClock.uptimeMillis() - startTime;
            // Elapsed time is capped at 1555 ms, so the interpolator input stays in 0 to 1; at 777
            // ms the input is about 0.5.
            float t = interpolator.getInterpolation(Math.min(1f, (float) elapse / 1555));

            // With t = 0 this gives startRotation; with t = 1 it gives angleDelta. For example,
            // from 10 to 90 at t = 0.5, the heading is 50.
            float heading = t * angleDelta + (1 - t) * startRotation;

            // A heading below -180 gets 360 added, so -200 becomes 160; other values pass through
            // unchanged.
            marker.setRotation(-heading > 180 ? heading + 360 : heading);

            // The step posts itself again until the interpolated value reaches 1; if the
            // interpolator never returns 1, it keeps reposting.
            if (t < 1.0) {
                // Post again 16ms later.
                handler.postDelayed(this, 16);
            }
        }
    }

    /**
     * Moves driverMarker over 5000 ms, one frame every 16 ms. The weights put it at fromPosition at t =
     * 0 and at toPosition at t = 1. The final call passes !hideAtEnd.
     */
    static class DriverMarkerMoveStep implements Runnable {
        long startTime;
        Interpolator interpolator;
        Handler handler;
        LatLng toPosition;
        LatLng fromPosition;
        boolean hideAtEnd;
        OpenOrderDriverTrackMapNewFragment fragment;


        @Override
        public void run() {
            // With no start position the step does nothing and does not repost, so the marker
            // stays put.
            if (fromPosition != null) {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Input is elapsed / 5000 capped at 1. With an interpolator that returns its
                // input, 2500 ms gives t = 0.5 and the midpoint of the two positions.
                float t = interpolator.getInterpolation(Math.min(1f, elapsed / 5000.0f));
                // Both coordinates are blended linearly, with no wrap across the 180th meridian.
                double lng = t * toPosition.longitude + (1 - t) * fromPosition.longitude;
                double lat = t * toPosition.latitude + (1 - t) * fromPosition.latitude;
                fragment.driverMarker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Visibility is set only on the last frame, so the marker stays in its current
                    // visibility while it moves.
                    if (hideAtEnd) {
                        fragment.driverMarker.setVisible(false);
                    } else {
                        fragment.driverMarker.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Returns false so a marker click is not consumed and the default handling still runs.
     */
    static class IgnoreMarkerClick implements org.osmdroid.views.overlay.Marker.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(org.osmdroid.views.overlay.Marker marker, MapView mapView) {
            return false;
        }
    }

    /**
     * Shifts a dragged marker 0.00015 degrees of latitude north on the start of the drag, on each
     * move and at the end, then redraws; the shifts add up over one drag.
     */
    static class NudgeNorthOnDrag implements org.osmdroid.views.overlay.Marker.OnMarkerDragListener {
        /**
         * This must be set before the listener is attached, since every callback reads its
         * mapView.
         */
        OpenOrderDriverTrackMapNewFragment fragment;
        @Override
        public void onMarkerDrag(org.osmdroid.views.overlay.Marker marker) {
            marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
            fragment.mapView.invalidate();
        }

        /**
         * This applies the same shift once more when the drag ends.
         */
        @Override
        public void onMarkerDragEnd(org.osmdroid.views.overlay.Marker marker) {
            marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
            fragment.mapView.invalidate();
        }

        @Override
        public void onMarkerDragStart(org.osmdroid.views.overlay.Marker marker) {
            marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude())); // Increase latitude by 0.00015
            fragment.mapView.invalidate();
        }
    }
}

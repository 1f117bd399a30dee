/*
 * Shows a newer-format order on an osmdroid map with an OSRM road between sender and recipient.
 * onAttach reads the order from the arguments; onViewCreated binds the status views, relaxes the
 * thread policy and calls setupMap. setupMap configures tiles, zoom and controls. When location
 * permission exists it also requests the last known location and adds tap and rotation overlays;
 * either way it ends in showRoute. showRoute sets the status views, adds both markers and starts
 * fetchRoadAsync, which computes the road on a worker thread and posts the overlay back to the
 * main thread. lastLocation is shared with the tap handler and LocationSuccessListener.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;

public class OpenOrderMapNewFragment extends DialogFragment  {

    private OrderNew order;

    private TextView historyTitleView;
    private TextView statusNameView;
    private TextView distanceView;
    private LinearLayout statusLayout;

    /**
     * Written by the last-location callback and by LocationSuccessListener; the tap handler moves
     * its coordinates in place once it is non-null.
     */
    Location lastLocation;
    /**
     * Assigned in setupMap; addMarker does nothing before then, and LocationSuccessListener uses
     * it unchecked.
     */
    MapView mapView;
    /**
     * Passed to OSRMRoadManager with every road request.
     */
    String packageName = "com.example.deliveryapp";


    /**
     * Each call makes its own single-thread executor. Calling shutdown right after execute still
     * lets the queued task run, and then the thread ends; the main-looper Handler carries the
     * result back to the UI thread.
     */
    private void fetchRoadAsync(GeoPoint pickup, GeoPoint dropof) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadRoadOverlay(pickup, dropof, handler));
        executor.shutdown();
    }


    private void setupMap(View view) {

        // osmdroid's configuration is loaded from the default shared preferences before the map
        // view is set up.
        final Context ctx = getActivity().getApplicationContext();
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        mapView = (MapView) view.findViewById(R.id.osmap);
        mapView.setTileSource(TileSourceFactory.MAPNIK);

        //add the default pack of zoom controls.
        mapView.setBuiltInZoomControls(true);

        //add the multi-touch controls
        mapView.setMultiTouchControls(true);

        final FragmentActivity activity = getActivity();

        mapView.setMultiTouchControls(true);
        final IMapController controller = mapView.getController();
        controller.setZoom(11.0);


        final FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // If neither fine nor coarse location is granted, setup stops here after showing the
        // route. No event overlay or location overlay is added.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showRoute();
            return;
        }
        // On a non-null last location, stores it and resets the zoom to 11; the camera is not
        // moved.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Last known location; may be null.
                if (location != null) {
                    lastLocation = location;
                    GeoPoint startPoint = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                    controller.setZoom(11.0);
                }
            }
        });


        // A confirmed tap copies its coordinates into lastLocation. Before any location is known,
        // the resulting NullPointerException is caught and the tap is ignored; both handlers
        // return false, leaving the event unconsumed.
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                try {
                    lastLocation.setLatitude(p.getLatitude());
                    lastLocation.setLongitude(p.getLongitude());
                } catch (NullPointerException e) {
                    // no known location yet
                }

                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }


        };

        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(getActivity(), mReceive);
        mapView.getOverlays().add(mapEventsOverlay);

        // A rotation-gesture overlay, enabled so that two-finger rotation turns the map.
        org.osmdroid.views.overlay.Overlay mLocationOverlay = new org.osmdroid.views.overlay.gestures.RotationGestureOverlay(getActivity(), mapView);
        mLocationOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);

        mapView.getOverlays().add(mLocationOverlay);
        mapView.invalidate();

        // Markers and the road overlay are added after the event and rotation overlays, so they
        // come later in the overlay list.
        showRoute();
    }

    /**
     * Runs on the executor thread. getRoad is called here, and adding the overlay to mapView and
     * the redraw are posted to the main thread.
     */
    private void loadRoadOverlay(GeoPoint pickup, GeoPoint dropof, Handler handler) {

        RoadManager roadManager = new OSRMRoadManager(getActivity(), packageName);
        ArrayList<GeoPoint> mRouteInfo = new ArrayList<GeoPoint>();
        mRouteInfo.add(pickup);
        mRouteInfo.add(dropof);
        // getRoad runs here on the worker thread with two waypoints, pickup then drop-off, and the
        // result is turned into a Polyline overlay.
        org.osmdroid.views.overlay.Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(mRouteInfo));
        // mapView is touched only on the main thread.
        handler.post(() -> {
            mapView.getOverlays().add(roadOverlay);
            refreshMap();
        });
    }

    /**
     * Opens OrderHistoryActivityNew with the order under the "order" extra.
     */
    private void openOrderHistory(View v) {
        Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    public static OpenOrderMapNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderMapNewFragment instance = new OpenOrderMapNewFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Requires the arguments from newInstance, and the "order" key must match.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        order = (OrderNew) args.getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.open_order_map_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A permit-all policy is installed for the main thread, so StrictMode reports no disk or
        // network access made there.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        historyTitleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusNameView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
        statusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        statusNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderHistory(v);
            }
        });
        // Runs after the views are bound, because showRoute, reached from setupMap, writes the
        // status views through bindOrderDetails.
        setupMap(view);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", statusNameView, distanceView, historyTitleView);
    }



    /**
     * The sender address is required and read unchecked. Without a recipient address only the
     * status is bound: no marker and no road are added.
     */
    public void showRoute() {
        LatLng sender = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
        bindOrderDetails();

        if (order.getRecipientAddress() != null) {
            LatLng end = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());

            GeoPoint pickup = new GeoPoint(sender.latitude, sender.longitude);
            GeoPoint dropof = new GeoPoint(end.latitude, end.longitude);
            // Pickup is added first, so the final recentre in addMarker lands on the drop-off
            // point.
            addMarker(pickup, true);
            addMarker(dropof, false);

            fetchRoadAsync(pickup, dropof);
        }


    }

    /**
     * Adds a marker whose bottom centre sits on the point, using the pickup or drop-off icon
     * according to the flag, then centres the map on it. Returns at once if mapView is not set
     * yet.
     */
    public void addMarker(GeoPoint place, boolean pickup) {


        if (mapView == null) {
            return;
        }

        Marker mMarker = new Marker(mapView);
        mMarker.setPosition(place);
        mMarker.setAnchor(0.5f, 1.0f);
        if (pickup) {
            mMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_marker_24, null));
        }
        else {
            mMarker.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_drop_off_36, null));
        }

        mMarker.setPanToView(true);

        mMarker.setTitle("pinpoint");

        mMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return false;
            }
        });

        mapView.getOverlays().add(mMarker);
        // animateTo is followed by setCenter on the same point, so the view ends centred there.
        mapView.getController().animateTo(place);
        mapView.getController().setCenter(place);
        mapView.invalidate();

        // Each drag callback moves the marker north by 0.00015 degrees of latitude, for example
        // from 41.30000 to 41.30015, and redraws; the longitude is kept.
        mMarker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(Marker marker) {

                marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
                mapView.invalidate();
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
                mapView.invalidate();
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                marker.setPosition(new GeoPoint(marker.getPosition().getLatitude() + 0.00015, marker.getPosition().getLongitude()));
                mapView.invalidate();
            }
        });
    }

    /**
     * Redraws the map after the road overlay is added.
     */
    private void refreshMap() {
        mapView.invalidate();
    }

    /**
     * OrderUtil fills the status name and status layout from the order for the current activity.
     */
    private void bindOrderDetails()
    {
        OrderUtil.applyOrderStatus(getActivity(), order, statusNameView, statusLayout);
    }

}

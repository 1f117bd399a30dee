/*
 * Shows one order on a Google map inside a dialog fragment: newInstance puts the order in the
 * arguments, onAttach reads it back, onCreateView requests the map asynchronously and
 * onViewCreated binds the status and distance views. When onMapReady arrives it configures the map
 * and marks the pickup point. If there is a drop-off, it also marks the drop-off, fits the camera
 * to both points and draws a driving route between them. It then asks for a second driving route
 * from the stored device location to the pickup, whose result comes back to this fragment's own
 * onRoutingSuccess. That handler swaps out the previous pickup-route polylines and writes the
 * distance text.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yuborexpress.customer.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OpenOrderMapFragment extends DialogFragment implements RoutingListener, OnMapReadyCallback {

    /**
     * Set only in onMapReady; the routing callbacks draw on it directly.
     */
    private GoogleMap googleMap;
    /**
     * Read from the arguments in onAttach, before any view or map callback uses it.
     */
    private Order order;

    private TextView historyTitleView;
    private TextView statusNameView;
    private TextView distanceText;

    /**
     * Kept so the next pickup-route result can remove the earlier pair before drawing its own;
     * null until the first result.
     */
    private Polyline routePolyline;
    private Polyline routeLinePolyline;
    private LinearLayout orderStatusLayout;

    private MySupportMapFragment mapFragment;

    /**
     * Requests a driving route from the location held by PreferenceUtils to the order's pickup
     * place, with this fragment as listener. No pickup place means no request; otherwise the
     * stored location is read without a null check, so one must be present.
     */
    private void routeToPickUp() {

        final Place place = order.getPickUpPlace();
        Location location = PreferenceUtils.getLocation();

        if (place != null) {
            LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng end = new LatLng(place.getLatitude(), place.getLongitude());

            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setListener(this);
            routing.execute(start, end);
        }
    }

    /**
     * Looks up the map fragment with id R.id.map among this fragment's child fragments, after
     * logging the SDK level and release; onCreateView calls getMapAsync on the result directly.
     */
    private MySupportMapFragment getMapFragment() {

        Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
        Log.d("Wing", "release: " + Build.VERSION.RELEASE);
        Log.d("Wing", "using getChildFragmentManager");
        MySupportMapFragment supportMapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (supportMapFragment == null)
            supportMapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        return supportMapFragment;
    }

    /**
     * Opens OrderHistoryActivity with the current order under the "order" extra.
     */
    private void openOrderHistory(View v) {
        Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onRoutingCancelled() {

    }


    /**
     * The "order" key here must match the one onAttach reads back.
     */
    public static OpenOrderMapFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderMapFragment instance = new OpenOrderMapFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;
        //noinspection MissingPermission
        if (ApiUtils.hasLocationPermission(getActivity())) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(false);

        // The map fragment's child view with id 1 is pinned top right with margins of 10 dp right
        // and 60 dp top; at density 2.0 that is 20 px and 120 px. This is skipped unless its
        // layout params are RelativeLayout ones.
        final View mapView = findChildView(1);
        if (mapView != null && mapView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

            params.rightMargin = left;
            params.topMargin = top;
            mapView.setLayoutParams(params);
        }

        // The pickup place is required here and dereferenced without a check.
        LatLng start = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        // Uses statusNameView, which onViewCreated binds.
        updateStatusText();

        // With a drop-off place: both markers, a camera fitted to both points and a
        // pickup-to-drop-off route. Without one: only the pickup marker and an animated zoom to
        // level 15 on it.
        if (order.getDropOffPlace() != null) {
            LatLng end = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());

            this.googleMap.addMarker(new MarkerOptions().position(start).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_24)));
            this.googleMap.addMarker(new MarkerOptions().position(end).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_drop_off_36)));

            // move the map so that it is centered on both points of the route
            final LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(end)
                    .include(start)
                    .build();
            Point screenSize = ApiUtils.getScreenSize(getActivity());
            // Fits both points into an area as wide as the screen and 550 px tall, with 30 px
            // padding.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenSize.x, 550, 30));

            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            // This listener draws the pickup-to-drop-off route. Its polylines are not stored, so
            // later pickup-route results never remove them, and it leaves the distance text alone.
            routing.setListener(new RoutingListener() {
                @Override
                public void onRoutingStart() {
                }

                @Override
                public void onRoutingCancelled() {
                }

                @Override
                public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
                    // Stops once the fragment has no activity or is detached, since getResources
                    // needs an attached fragment.
                    if (getActivity() == null || isDetached()) return;
                    // Same styling as the pickup route: an 11 px line at z-index 10 over a 20 px
                    // border at z-index 9.
                    googleMap.addPolyline(new PolylineOptions().color(getResources().getColor(R.color.line)).width(11).zIndex(10).addAll(mPolyOptions.getPoints()));
                    googleMap.addPolyline(new PolylineOptions().color(getResources().getColor(R.color.line_border)).width(20).zIndex(9).addAll(mPolyOptions.getPoints()));
                }
            });
            routing.execute(start, end);
        }
        else {
            this.googleMap.addMarker(new MarkerOptions().position(start).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_24)));
            final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(start, 15);
            this.googleMap.animateCamera(update);
        }

        // This runs in both branches. Only this pickup route reports to onRoutingSuccess and
        // sets the distance text.
        routeToPickUp();
    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Handles only the pickup route from routeToPickUp. The earlier pair is removed first, so
     * repeated results leave a single pickup route on the map.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {

        // Nothing is drawn once the fragment has lost its activity, because getResources and
        // getString need it.
        if(getActivity() == null || isDetached()) return;

        if (routePolyline != null) {
            routePolyline.remove();
        }
        if (routeLinePolyline != null) {
            routeLinePolyline.remove();
        }
        routePolyline = null;
        // Each result adds two polylines with the same points, one in R.color.line and one in
        // R.color.line_border. routeLinePolyline holds the first and routePolyline the second.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(getResources().getColor(R.color.line));
        polyOptions.width(11);
        polyOptions.zIndex(10);
        polyOptions.addAll(mPolyOptions.getPoints());
        routeLinePolyline = googleMap.addPolyline(polyOptions);

        polyOptions = new PolylineOptions();
        polyOptions.color(getResources().getColor(R.color.line_border));
        polyOptions.width(20);
        polyOptions.zIndex(9);
        polyOptions.addAll(mPolyOptions.getPoints());
        routePolyline = googleMap.addPolyline(polyOptions);

        if(isDetached()) return;

        // The route length is divided by 1000, labelled km and floored to two decimals: 12345
        // gives 12.345 and then 12.34. A null route leaves 0, shown as 0.0 km.
        double distance = 0;
        if (route != null) {
            distance = route.getLength();
            BigDecimal bd = BigDecimal.valueOf(distance / 1000);
            bd = bd.setScale(2, RoundingMode.FLOOR);
            distance = bd.doubleValue();
        }
        // The distance_to_pickup string is followed directly by the number and " km", with no
        // separator added.
        distanceText.setText(String.format("%s%s", getString(R.string.distance_to_pickup), String.format("%s km", distance)));
    }

    /**
     * Requires arguments set by newInstance; without them getArguments returns null and this line
     * fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        order = (Order) args.getSerializable("order");
    }

    /**
     * The map fragment is looked up right after inflation and asked for the map; onMapReady runs
     * later, once the map is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.open_order_map_view, container, false);

        mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyTitleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusNameView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceText = (TextView) view.findViewById(R.id.orderDistanceId);
        orderStatusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        statusNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderHistory(v);
            }
        });

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", statusNameView, distanceText, historyTitleView);
    }

    /**
     * Requires mapFragment to have its view created, and searches only inside that view.
     */
    private View findChildView(int id) {

        return mapFragment.getView().findViewById(id);
    }

    /**
     * Shows the OrderStatus text for the order's status, upper-cased with the default locale.
     */
    private void updateStatusText() {
        statusNameView.setText(OrderStatus.getStatusText(getActivity(), order.getStatus())
                .toUpperCase());
    }
}

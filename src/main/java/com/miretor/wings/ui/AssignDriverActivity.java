/*
 * Shows a customer the live state of one order on a map and sends them on to other screens as it
 * changes. The order comes from the "order" extra, or is fetched by id from an intent or a
 * broadcast. Once the map is ready, updateStatusView sets the title text for the status, draws
 * pickup, dropoff and driver markers and starts a 15-second polling timer. Each tick fetches the
 * driver's location and reloads the order, and a successful reload opens the order details screen
 * and finishes this one. The asynchronous callbacks share currentOrder, markers, pickupLatLng and
 * the cached route, and draw on googleMap as set by the map-ready callback.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.OrderUpdateStatusTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.miretor.wings.utility.wavecompat.WaveDrawable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yuborexpress.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class AssignDriverActivity
        extends DialogFragmentActivity
implements View.OnClickListener,
TouchableWrapper.UpdateMapAfterUserInteraction {
    /**
     * The order being shown. It may be null until the "order" extra or a load supplies it, and it
     * is replaced whenever a fetch succeeds.
     */
    private Order currentOrder;
    private GoogleMap googleMap;
    @BindView(R.id.btnCall)
    TextView btnCall;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnViewDetail)
    Button btnViewDetail;
    @BindView(R.id.circleView)
    CircleImageView circleView;
    @BindView(R.id.circleViewCourier)
    CircleImageView circleViewLogo;
    @BindView(R.id.ivClient)
    ImageView ivClient;
    /**
     * Pickup coordinates, recomputed from the order each time markers are drawn and used as the
     * start point when routing to the driver.
     */
    private LatLng pickupLatLng;
    @BindView(R.id.pin)
    ImageView pin;
    @BindView(R.id.profileContent)
    RelativeLayout profileContent;
    /**
     * Pickup-to-dropoff route from drawRoute, kept so that redrawRoute can put the line back after
     * googleMap.clear() wipes it.
     */
    private PolylineOptions routeOptions;
    private Polyline routePolyline;
    @BindView(R.id.tvArrivingName)
    TextView tvArrivingName;
    @BindView(R.id.tvArrivingTitle)
    TextView tvArrivingTitle;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvDistanceName)
    TextView tvDistanceName;
    @BindView(R.id.tvDistanceTitle)
    TextView tvDistanceTitle;
    @BindView(R.id.tvName)
    TextView tvDriverName;
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    @BindView(R.id.tvVehicleName)
    TextView tvVehicleName;
    private TextView toolbarTitle;
    /**
     * Markers now on the map. The list is created in onCreate and cleared together with the map;
     * an empty list tells updateStatusView to draw the first pickup view.
     */
    private List<Marker> markers;
    /**
     * Polling task and its timer. A non-null refreshTask means polling is running, so
     * updateStatusView does not start a second one.
     */
    private MyTimerTask refreshTask;
    private Timer refreshTimer;
    protected List<Place> places = new ArrayList();
    private boolean hasRoute = false;
    /**
     * Last supplier name seen, starting as an empty string. It is kept across refreshes, so the
     * title still shows it when a later order has no supplier.
     */
    private String supplierName = "";
    /**
     * Asks the server to set the order to CANCELLED while a progress indicator shows. A true
     * result returns to the home screen; a false result changes nothing here.
     */
    private void cancelOrder()
    {
        new OrderUpdateStatusTask(userService, this, this.currentOrder.getId(), OrderStatus.CANCELLED) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A 401 hands off to handleUnauthorized and other request errors show the server's
                // message. Any other exception only posts a RefreshEvent.
                if (e instanceof RequestException) {
                    RequestException rex = (RequestException) e;
                    if (rex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        AssignDriverActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(AssignDriverActivity.this, rex.getMessage());
                    }
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                }
                // This check is independent of the branch above. An IOException shows the
                // no-connection toast and keeps this screen open; any other exception finishes it.
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(AssignDriverActivity.this, R.string.no_internet_con);
                } else {
                    AssignDriverActivity.this.finish();
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                if (aBoolean) {
                    // This screen is finished before HomeActivity is launched as a main/launcher
                    // intent. A NewOrderEvent and a RefreshTab for CANCELLED are posted after the
                    // launch.
                    onOrderChanged(AssignDriverActivity.this.currentOrder);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                    AssignDriverActivity.this.finish();
                    Intent intent = new Intent(AssignDriverActivity.this, HomeActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    AssignDriverActivity.this.startActivity(intent);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new NewOrderEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(OrderStatus.CANCELLED));
                }
            }
        }.showProgressAndExecute();
    }

    /**
     * Removes the tracked polyline and, when a cached route exists, draws it twice. An 11 px line
     * at z-index 10 lies over a 20 px border-coloured line at z-index 9, so the border shows 4.5
     * px on each side.
     */
    private void redrawRoute()
    {
        if (this.routePolyline != null) {
            this.routePolyline.remove();
        }
        this.routePolyline = null;
        // With no cached route yet, the method stops after removing the old line and leaves
        // nothing drawn.
        if (this.routeOptions == null) {
            return;
        }
        PolylineOptions options = new PolylineOptions();
        options.color(getResources().getColor(R.color.line));
        options.width(11.0f);
        options.zIndex(10.0f);
        options.addAll(this.routeOptions.getPoints());
        this.routePolyline = this.googleMap.addPolyline(options);

        options = new PolylineOptions();
        options.color(getResources().getColor(R.color.line_border));
        options.width(20.0f);
        options.zIndex(9.0f);
        options.addAll(this.routeOptions.getPoints());
        this.routePolyline = this.googleMap.addPolyline(options);
    }
    /**
     * Fetches the driver for the given order id in the background and fills the vehicle name and
     * the rating label. The photo is set again to the same image resource that updateStatusView
     * uses, but only when the driver has no photo value. Errors go only to the base handler.
     */
    private void loadDriver(Long id) {
        new MyRoboAsyncTask<Driver>(this) {
            @Override
            protected void onSuccess(Driver aBoolean) {
                super.onSuccess(aBoolean);
                if (aBoolean != null) {
                    tvVehicleName.setText(aBoolean.getVehicleName());
                    // The rate is formatted by ApiUtils.formatNumber inside a fixed "Average %s"
                    // label.
                    tvAverage.setText(String.format("Average %s",ApiUtils.formatNumber(aBoolean.getRate())));
                    if(TextUtils.isEmpty(aBoolean.getPhoto()))
                        circleView.setImageResource(2131230983);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public Driver call() throws IOException, JSONException {
                return AssignDriverActivity.this.userService.getOrderDriver(id);
            }
        }.execute();
    }

    private void loadOrder(Long orderId) {
        // Returns early once the activity is destroyed, so no task is started for a closed screen.
        if (isDestroyed()) return;
        // Fetches the order by id. A 401 goes to handleUnauthorized, other request errors toast
        // the server's message, and an IOException adds a no-connection toast.
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException rex = (RequestException) e;
                    if (rex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        AssignDriverActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(AssignDriverActivity.this, rex.getMessage());
                    }
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(AssignDriverActivity.this, R.string.no_internet_con);
                }
            }
            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                // Any non-null result replaces currentOrder and leaves for the order details
                // screen. So a poll that succeeds ends this live view.
                if (order != null) {
                    currentOrder = order;

                    Intent intent = new Intent(AssignDriverActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("order", currentOrder);
                    AssignDriverActivity.this.startActivity(intent);
                    AssignDriverActivity.this.finish();
                }
            }
        }.get();
    }

    /**
     * Called after a successful cancel; does nothing.
     */
    private void onOrderChanged(Order order) {
    }
    /**
     * Opens the details screen with the current order as the "order" extra and finishes this one.
     * The review task also calls it after it succeeds.
     */
    final void openOrderDetails() {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order", currentOrder);
        startActivity(intent);
        finish();
    }

    /**
     * The id may arrive as a long or an int extra. getLongExtra returns the -1 default when the
     * value was stored as an int, so the int is read instead. For example, an int extra 42 gives
     * -1 as a long, then 42, which is loaded; zero or negative ids are ignored.
     */
    private void handleOrderIntent(Intent intent) {
        if (intent.hasExtra("order_id")) {
            Long orderId = intent.getLongExtra("order_id", -1L);
            if (orderId.longValue() == -1L) {
                orderId = Long.valueOf(intent.getIntExtra("order_id", -1));
            }
            if (orderId > 0L) {
                loadOrder(orderId);
            }
        }
    }

    /**
     * Stores the map and turns on the my-location layer only when both ApiUtils and the runtime
     * check agree that a location permission is granted.
     */
    private void setupMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            if (ApiUtils.hasLocationPermission(this)) {
                // A result of 0 is PERMISSION_GRANTED. If neither fine nor coarse location is
                // granted, the method returns here, which also skips the UI settings below.
                if ((androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) && (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0)) {
                    return;
                }
                this.googleMap.setMyLocationEnabled(true);
            }
            // The own-location button and zoom controls are hidden; the compass stays on.
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(true);
        }
    }

    /**
     * Has the dialog callback's shape, so it can be the No button's lambda target.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Yes on the cancel dialog: closes it, then starts the cancel request.
     */
    private void onCancelConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        cancelOrder();
    }

    /**
     * OK on the cancelled-order dialog: refreshes the tab for the current status and other
     * listeners, then closes this screen.
     */
    private void onStatusDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
        finish();
    }

    /**
     * Looks up the map fragment in the layout. Once the map is ready it is configured and the
     * status view is drawn for the first time, so all map drawing starts after googleMap is set.
     */
    private void initMapFragment() {
        final AssignDriverActivity activity = this;

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(googleMap -> {
            activity.setupMap(googleMap);
            activity.updateStatusView();
        });
    }
    /**
     * Handles the new-order broadcast. It always posts a RefreshEvent and passes the id to
     * ApiUtils.handleOrderNotification; a missing id reads as 0.
     */
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long orderId = Long.valueOf(intent.getExtras().getLong("order_id", 0L));
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            ApiUtils.handleOrderNotification(AssignDriverActivity.this, orderId.intValue());
            // Reloads when no order is shown yet and the id is positive, or when the id matches
            // the order on screen. Broadcasts for other orders stop after the notification
            // handling.
            if (((orderId.longValue() > 0L) && (AssignDriverActivity.this.currentOrder == null)) || ((AssignDriverActivity.this.currentOrder != null) && (orderId.equals(AssignDriverActivity.this.currentOrder.getId())))) {
                AssignDriverActivity.this.loadOrder(orderId);
            }
        }
    };
    /**
     * Renders the screen for the status of currentOrder, then the title, driver panel, markers and
     * camera, and finally starts or stops polling. Does nothing while no order is known.
     */
    private void updateStatusView() {
        if (this.currentOrder == null) return;
        String contentText = "";
        switch (currentOrder.getStatus()) {
            case UNASSIGNED:
                // A pickup time of now uses the "now" text; otherwise the pickup time is
                // formatted. A missing pickup place gives an empty address.
                if (currentOrder.isPickupTimeNow()) {
                    contentText = getString(R.string.we_accepted_your_order_now, getString(R.string.now), currentOrder.getPickUpPlace() != null ? currentOrder.getPickUpPlace().getAddress() : "");
                } else {
                    contentText = getString(R.string.we_accepted_your_order, TimeUtils.formatDateTime(this.currentOrder.getPickUpTime().getTime()), this.currentOrder.getPickUpPlace() != null ? this.currentOrder.getPickUpPlace().getAddress() : "");
                }
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(contentText);
                // Most status cases post a RefreshTab for the current status so the matching tab
                // can refresh.
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                break;
            case ASSIGNED_TO_COURIER:
                // supplierName keeps its previous value when the order has no supplier.
                if(this.currentOrder.getSupplier() != null)
                    supplierName = this.currentOrder.getSupplier().getName();
                RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In addRule, -1 is RelativeLayout.TRUE, so the title is centred in its parent.
                paramas.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                tvTopTitle.setLayoutParams(paramas);
                contentText = getString(R.string.assigned_courier_order, supplierName);
                // Courier assignments hide the courier logo and show the title in upper case.
                circleViewLogo.setVisibility(View.GONE);
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(contentText.toUpperCase());
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                break;
            case ACCEPTED:
                paramas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramas.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                paramas.setMargins(0,0,0,0);
                tvTopTitle.setLayoutParams(paramas);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.msg_cus_unassigned);

                break;
            case ON_PICK_UP:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.i_am_on_my_way);

                break;
            case PICKED_UP:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                // Uses the first PICKED_UP history entry as a relative time. With no history list
                // the fixed text "5 minutes ago" is shown; with a list that lacks the entry, the
                // time is empty.
                String pickedUpTime = "";
                if (this.currentOrder.getHistoryItems() != null) {
                    for (HistoryItem historyItem : this.currentOrder.getHistoryItems()) {
                        if (historyItem.getStatus() == OrderStatus.PICKED_UP) {
                            pickedUpTime = TimeUtils.timeAgo(historyItem.getDate());
                            break;
                        }
                    }
                } else {
                    pickedUpTime = "5 minutes ago";
                }
                tvTopTitle.setText(getString(R.string.msg_cus_driver_arrived, pickedUpTime));
                break;
            case ARRIVED:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.i_have_arrived_at_pickup_location);
                break;
            case IN_SORTING_FACILITY:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.msg_sorting_facility);
                break;
            case DRIVER_CANCELLED:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.order_driver_cancelled);
                break;
            case OUT_FOR_DELIVERY:
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshTab(this.currentOrder.getStatus()));
                ViewUtils.setVisible(btnCancel, false);
                tvTopTitle.setText(R.string.msg_out_to_delivery);
                break;

            case DELIVER_FAILED:
                // Same lookup for DELIVER_FAILED, but as an absolute time. Without history the
                // current time is used, and an empty recipient becomes the word "recipient".
                String time = "";
                if (this.currentOrder.getHistoryItems() != null) {
                    for (HistoryItem historyItem : this.currentOrder.getHistoryItems()) {
                        if (historyItem.getStatus() == OrderStatus.DELIVER_FAILED) {
                            time = TimeUtils.formatDateTime(historyItem.getDate().getTime());
                            break;
                        }
                    }
                } else {
                    time = TimeUtils.formatDateTime(System.currentTimeMillis());
                }
                String recipient = this.currentOrder.getDeliveredTo();
                if (TextUtils.isEmpty(recipient)) recipient = "recipient";
                contentText = getString(R.string.msg_delivery_failed, recipient, time);
                tvTopTitle.setText(contentText);
                break;

            case COMPLETED:
                // A completed order goes to the details screen. finish() only schedules the close,
                // so the code after the switch still runs for this order.
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("order", currentOrder);
                startActivity(intent);
                finish();
                break;
            case CANCELLED:
                // The dialog's OK posts refresh events and finishes the activity.
                showErrorDialog(getString(R.string.order_cancelled));
                break;
            default:
                break;
        }
        // Both the action bar and the custom toolbar title show "Order - " followed by the order
        // number.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format("Order - %s", this.currentOrder.getOrderNumber()));
        }
        toolbarTitle.setText(String.format("Order - %s", this.currentOrder.getOrderNumber()));
        // With a driver assigned, the driver labels and photo are reset to defaults before
        // loadDriver refills them asynchronously.
        if (this.currentOrder.getDriver() != null) {
            tvDriverName.setText(this.currentOrder.getDriver().getName());
            tvVehicleName.setText("");
            loadDriver(this.currentOrder.getId());
            tvAverage.setText("");
            circleView.setImageResource(2131230983);
            // ACCEPTED skips the route call; loadRoute filters the other statuses itself.
            if (this.currentOrder.getStatus() != OrderStatus.ACCEPTED)
                loadRoute();
            ViewUtils.setVisible(pin, true);
            ViewUtils.setVisible(ivClient, true);
            ViewUtils.setVisible(profileContent, false);
            // The first draw shows pickup and dropoff and requests their route. Later draws clear
            // the map and redraw from cached state, with no driver position until loadRoute
            // supplies one.
            if (this.markers.isEmpty()) {
                showPickupMarkers();
            } else {
                showDriverMarker(null);
            }
        }

        // Unassigned orders with a pickup place animate the camera to it at zoom 15.
        if ((this.currentOrder.getStatus() == OrderStatus.UNASSIGNED) && (this.getPickupPlace() != null)) {
            double lat = this.getPickupPlace().getLatitude();
            double lng = this.getPickupPlace().getLongitude();
            this.pickupLatLng = new LatLng(lat, lng);
            CameraPosition position = new CameraPosition.Builder()
                    .target(this.pickupLatLng)
                    .zoom(15.0f)
                    .build();
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
        // Keep polling while the order is still in progress
        if ((this.currentOrder.getStatus() != OrderStatus.DELIVER_FAILED) && (this.currentOrder.getStatus() != OrderStatus.COMPLETED)) {
            // The first run waits 15000 ms and then repeats every 15000 ms. The timer is created
            // only once, and both the task and the timer are cancelled when the order reaches
            // DELIVER_FAILED or COMPLETED.
            if (this.refreshTask == null) {
                this.refreshTask = new MyTimerTask();
                this.refreshTimer = new Timer();
                this.refreshTimer.schedule(this.refreshTask, 15000L, 15000L);
            }
        } else if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTimer.cancel();
            this.refreshTask = null;
        }
    }

    /**
     * Polling task run on the Timer's own thread. loadRoute is called there, while the order
     * reload is posted to the UI thread because it touches views.
     */
    class MyTimerTask
            extends TimerTask {
        @Override
        public void run() {
            loadRoute();
            runOnUiThread(() -> this.reloadOrder());
        }

        /**
         * Starts the order fetch and at once redraws with the order held now. The fetched order,
         * if any, is handled by the callback in loadOrder.
         */
        private void reloadOrder() {
            loadOrder(currentOrder.getId());
            updateStatusView();
        }
    }

    /**
     * Draws the first map view: a pickup marker and, when a dropoff exists, a dropoff marker, a
     * camera fitted to both, and a request for the driving route between them. Without a dropoff
     * the camera centres on pickup at zoom 15.
     */
    private void showPickupMarkers() {
        Marker marker;
        this.pickupLatLng = new LatLng(this.currentOrder.getPickUpPlace().getLatitude(), this.currentOrder.getPickUpPlace().getLongitude());
        MarkerOptions options = new MarkerOptions()
                .position(this.pickupLatLng)
                .title("Pickup location");
        options.icon(BitmapDescriptorFactory.fromResource(2131230726));
        marker = this.googleMap.addMarker(options);
        this.markers.add(marker);
        if (this.getDropOffPlace() != null) {
            LatLng dropoffLatLng = new LatLng(this.getDropOffPlace().getLatitude(), this.getDropOffPlace().getLongitude());
            MarkerOptions dropoffOptions = new MarkerOptions()
                    .position(dropoffLatLng)
                    .title("Dropoff location");
            dropoffOptions.icon(BitmapDescriptorFactory.fromResource(2131230834));
            marker = this.googleMap.addMarker(dropoffOptions);
            this.markers.add(marker);
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(pickupLatLng)
                    .include(dropoffLatLng)
                    .build();
            Point screenSize = ApiUtils.getScreenSize(this);
            // The size-taking form of newLatLngBounds works before the map view is laid out. The
            // box is the screen width by 550 px, with 30 px of padding.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    screenSize.x,
                    550,
                    30));
            // Routing runs asynchronously; its result is cached in routeOptions and drawn by
            // redrawRoute.
            this.drawRoute(this.pickupLatLng, dropoffLatLng);
        } else {
            CameraPosition position = new CameraPosition.Builder()
                    .target(this.pickupLatLng)
                    .zoom(15.0f)
                    .build();
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Shows a one-button dialog whose OK runs onStatusDialogConfirmed.
     */
    private void showErrorDialog(String dialogText) {
        final AssignDriverActivity activity = this;
        new MaterialDialog.Builder(this)
                .content(dialogText)
                .positiveText(android.R.string.ok)
                .positiveColor(getResources().getColor(R.color.material_pink_500))
                .titleColor(getResources().getColor(R.color.text_color))
                .onPositive((dialog, which) -> activity.onStatusDialogConfirmed(dialog, which)).build().show();
    }

    /**
     * Tracks the driver. Only when a driver is assigned and the status is outside the listed set,
     * such as ON_PICK_UP or OUT_FOR_DELIVERY, does it fetch the driver's location and route from
     * pickup to it.
     */
    private void loadRoute()
    {
        if (this.currentOrder == null) {
            return;
        }
        if (this.currentOrder.getDriver() == null) {
            return;
        }
        if ((this.currentOrder.getStatus() == OrderStatus.UNASSIGNED) ||
        (this.currentOrder.getStatus() == OrderStatus.ASSIGNED_TO_COURIER) ||
        (this.currentOrder.getStatus() == OrderStatus.COMPLETED) ||
        (this.currentOrder.getStatus() == OrderStatus.ON_HOLD) ||
        (this.currentOrder.getStatus() == OrderStatus.ACCEPTED) ||
        (this.currentOrder.getStatus() == OrderStatus.IN_SORTING_FACILITY)||
        (this.currentOrder.getStatus() == OrderStatus.DELIVER_FAILED) ||
        (this.currentOrder.getStatus() == OrderStatus.DRIVER_CANCELLED) ||
        (this.currentOrder.getStatus() == OrderStatus.ARRIVED) ||
        (this.currentOrder.getStatus() == OrderStatus.PICKED_UP)) {
            return;
        }
        new AuthenticatedUserTask<LatLng>(this)
        {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException rex = (RequestException) e;
                    if (rex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        AssignDriverActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(AssignDriverActivity.this, rex.getMessage());
                    }
                } else if (((e instanceof SocketTimeoutException)) || ((e instanceof IOException))) {

                    ToastUtils.showInfoResource(AssignDriverActivity.this, R.string.no_internet_con);
                }
            }
            @Override
            protected void onSuccess(LatLng location) {
                super.onSuccess(location);
                // A null location ends here, with no labels or markers drawn.
                if (location == null) return;
                Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
                routing.addListener(new RoutingListener() {
                    @Override
                    public void onRoutingStart() {
                    }

                    @Override
                    public void onRoutingCancelled() {
                    }

                    @Override
                    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                        if (AssignDriverActivity.this == null) return;
                        // The length is divided by 1000 and floored to two decimals, so a length
                        // of 12345 shows as 12.34 km. The duration divided by 60 is shown with a
                        // "minutes" label.
                        double distanceDoubleVal = BigDecimal.valueOf(route.getLength() / 1000.0D).setScale(2, RoundingMode.FLOOR).doubleValue();
                        double durationValue = route.getDurationTime() / 60L;
                        tvDistanceName.setText(String.format("%s km", distanceDoubleVal ));
                        tvArrivingName.setText(String.format("%s minutes", durationValue));
                        // Urgent deliveries hide the distance and arrival rows entirely.
                        if(CourierType.URGENT.equals(currentOrder.getPackageItem().getCourierType()))
                        {
                            ViewUtils.setVisible(tvArrivingTitle, false);
                            ViewUtils.setVisible(tvDistanceTitle, false);
                            ViewUtils.setVisible(tvArrivingName, false);
                            ViewUtils.setVisible(tvDistanceName, false);
                        }
                        // The route computed here only feeds the labels. showDriverMarker redraws
                        // the map with the driver marker and the cached pickup-to-dropoff line.
                        showDriverMarker(location);
                    }
                });
                // The start point is pickupLatLng as last set by marker drawing or by the
                // unassigned camera step.
                routing.execute(new LatLng[]{AssignDriverActivity.this.pickupLatLng, location});
            }

            @Override
            protected LatLng callWithAccount(Account account) throws IOException, JSONException {
                // Runs in the background with the signed-in account and returns the driver's
                // position for this order.
                return AssignDriverActivity.this.userService.getDriverLocation(AssignDriverActivity.this.currentOrder.getId());
            }
        }.execute();
    }

    /**
     * Rebuilds every map overlay. googleMap.clear() removes markers and polylines, so the markers
     * list is cleared with it and the route is added back at the end. A non-null location adds the
     * driver marker and centres there at the current zoom.
     */
    private void showDriverMarker(LatLng location)
    {
        Marker marker;
        this.markers.clear();
        this.googleMap.clear();
        if (location != null) {
            MarkerOptions options = new MarkerOptions()
                    .position(location)
                    .title("Driver");
            options.icon(BitmapDescriptorFactory.fromResource(2131231345));
            marker = this.googleMap.addMarker(options);
            this.markers.add(marker);
            CameraPosition position = new CameraPosition.Builder()
                    .target(location)
                    .zoom(this.googleMap.getCameraPosition().zoom)
                    .build();
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }

        this.pickupLatLng = new LatLng(
                this.currentOrder.getPickUpPlace().getLatitude(),
                this.currentOrder.getPickUpPlace().getLongitude());
        MarkerOptions options = new MarkerOptions()
                .position(this.pickupLatLng)
                .title("Pickup location");
        options.icon(BitmapDescriptorFactory.fromResource(2131230726));
        marker = this.googleMap.addMarker(options);
        this.markers.add(marker);
        // A dropoff marked as location-unknown gets no marker. The camera then centres on pickup
        // at zoom 15, replacing any move to the driver.
        if ((this.getDropOffPlace() != null)
                && (!this.getDropOffPlace().isLocationUnknown())) {
            LatLng dropoffLatLng = new LatLng(this.getDropOffPlace().getLatitude(), this.getDropOffPlace().getLongitude());
            MarkerOptions dropoffOptions = new MarkerOptions()
                    .position(dropoffLatLng)
                    .title("Dropoff location");
            dropoffOptions.icon(BitmapDescriptorFactory.fromResource(2131230834));
            marker = this.googleMap.addMarker(dropoffOptions);
            this.markers.add(marker);
        } else {
            CameraPosition position = new CameraPosition.Builder()
                    .target(this.pickupLatLng)
                    .zoom(15.0f)
                    .build();
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
        redrawRoute();
    }

    /**
     * Requests a driving route between two points and, on success, caches it and redraws. Start
     * and cancel events are ignored.
     */
    private void drawRoute(LatLng start, LatLng destination) {
        Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.addListener(new RoutingListener() {
            @Override
            public void onRoutingStart() {
            }

            @Override
            public void onRoutingCancelled() {
            }

            @Override
            public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                routeOptions = polylineOptions;
                redrawRoute();
            }
        });
        routing.execute(new LatLng[]{start, destination});
    }
    /**
     * Both place accessors return null while no order is loaded.
     */
    public Place getDropOffPlace() {
        return this.currentOrder != null ? this.currentOrder.getDropOffPlace() : null;
    }

    public Place getPickupPlace() {
        return this.currentOrder != null ? this.currentOrder.getPickUpPlace() : null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closeScreen runs after the default back handling.
        this.closeScreen();
    }

    /**
     * Dispatches the three buttons wired in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                // Dials only when a driver with a non-empty phone exists; otherwise the tap is
                // ignored.
                if (this.currentOrder.getDriver() == null || TextUtils.isEmpty(this.currentOrder.getDriver().getPhone()))
                    return;
                ApiUtils.dialNumber(this, this.currentOrder.getDriver().getPhone());
                break;
            case R.id.btnCancel:
                final AssignDriverActivity activity = this;
                // Cancelling needs confirmation: Yes runs onCancelConfirmed, and No just closes
                // the dialog.
                MaterialDialog.Builder dlg = new MaterialDialog.Builder(this)
                        .content(R.string.msg_cancel)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.no)
                        .positiveColor(this.getResources().getColor(R.color.material_pink_500))
                        .negativeColor(getResources().getColor(R.color.material_red_400));

                dlg.onPositive((dialog, which) -> activity.onCancelConfirmed(dialog,which))
                        .onNegative((dialog, which) -> AssignDriverActivity.dismissDialog(dialog,which))
                        .build().show();
                break;
            case R.id.btnViewDetail:
                this.openOrderDetails();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Arabic locale in preferences switches the whole window to right-to-left layout.
        if("ar".equals(PreferenceUtils.getLocale()))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.assign_driver_view);
        // Together with the translucent status bar set below, this lets content draw behind the
        // status bar. The toolbar is then padded by the status bar height so it stays below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Binding must follow setContentView so the bound fields resolve; they are used from here
        // on.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        //Custom title
        toolbarTitle = toolbar.findViewById(com.facebook.login.R.id.buttonPanel).findViewById(R.id.tvTitle);
        // The order may be absent here; handleOrderIntent below can then load one by id.
        currentOrder = (Order) getSerializableExtra("order");
        getStringExtra("push_type");

        // Created before the map is requested, because the map-ready callback draws markers into
        // it.
        this.markers = new ArrayList();
        // Without usable Google Play services, an error dialog with request code 10 is shown and
        // the map is never set up, so no status view is drawn.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            Dialog d = GooglePlayServicesUtil.getErrorDialog(status, this, 10);
            d.show();
        } else {
            initMapFragment();
        }
        btnCancel.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        // While no driver is assigned, the pin shows a pulsing wave animation.
        if (this.currentOrder != null) {
            if (this.currentOrder.getDriver() == null) {
                WaveDrawable waveDrawable = new WaveDrawable(Color.parseColor("#2e6691"), 200);
                this.pin.setBackgroundDrawable(waveDrawable);

                waveDrawable.setWaveInterpolator(new LinearInterpolator());
                waveDrawable.startAnimation();
            }
        }

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", tvTopTitle, btnCancel);
        // Unregistered in onDestroy. Only this app's broadcasts reach it: from API 33 through the
        // flag, before that through the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.orderReceiver, new IntentFilter("com.miretor.wingdriver.NewOrder"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.orderReceiver, new IntentFilter("com.miretor.wingdriver.NewOrder"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Runs last, so any load by id starts after the views and the receiver are ready.
        handleOrderIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // ignored.
            unregisterReceiver(this.orderReceiver);
        } catch (Exception e) {
        }
        // Stops polling so no further reloads are scheduled for this screen.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTimer.cancel();
            this.refreshTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and its order id is handled as at
        // creation.
        setIntent(intent);
        handleOrderIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen through closeScreen instead of the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            this.closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prompts on every resume while device location is off.
        if (!ApiUtils.isLocationEnabled(this))
            ApiUtils.showLocationDialog(this);
    }

    /**
     * Map interaction callbacks required by the interface; none of them changes the screen.
     */
    @Override
    public void onTouchDown() { }

    @Override
    public void onTouchMove() { }

    @Override
    public void onTouchUp() { }

    @Override
    public void onLongPress() { }
}

/*
 * Shows one delivery order in a toolbar and a three-tab pager, and lets the user call the driver,
 * open the AWB document or cancel the order. onCreate either renders an order passed in the intent
 * or fetches one by id through loadOrder. Each render in showOrder updates the toolbar and buttons
 * and rebuilds the pager; the first render also starts a 10-second reload loop on refreshHandler.
 * Later reloads redraw only when the status differs from lastStatus. Status changes go through
 * updateStatus, which posts EventBus events and closes the screen on success, and onDestroy
 * cancels the pending fetch and the reload loop.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetAWBPdfUrlTask;
import com.miretor.wings.ui.order.GetInvoicePdfUrlTask;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.OrderUpdateStatusTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TabLayoutHelper;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.tabs.TabLayout;
import com.yuborexpress.customer.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.net.HttpURLConnection;

/**
 * The touch and long-press callbacks from TouchableWrapper have empty bodies, so these gestures
 * trigger nothing in this screen.
 */
public class OrderDetailsActivityNew extends DialogFragmentActivity
        implements View.OnClickListener, Constants, TouchableWrapper.UpdateMapAfterUserInteraction {

    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView driverNameView;
    private Button cancelButton;
    private Button rejectButton;
    private ImageView driverCallButton;
    /**
     * Filled from the order's driver on each call-button click and reused by callDriver, including
     * after the call permission is granted.
     */
    private String driverPhone;
    private ImageView awbButton;
    /**
     * Current order, set from the intent extra in onCreate or by loadOrder before each render, and
     * read by the click handlers and updateStatus.
     */
    private OrderNew order;
    /**
     * Tab index from the "page_tab" extra; showOrder selects it only when it is above 0, otherwise
     * the pager keeps its first tab.
     */
    private Integer pageTab = 0;
    /**
     * Status at the last render; loadOrder compares each reloaded order against it to decide
     * whether to redraw.
     */
    private OrderStatus lastStatus;
    /**
     * Most recent fetch, kept so onDestroy can cancel it; each reload replaces it.
     */
    private OrderGetNewTask refreshTask;
    /**
     * Drives the reload loop; onDestroy clears all of its pending callbacks at once.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * True until the first render; it decides both whether the reload loop still has to start and
     * whether loadOrder redraws without comparing statuses.
     */
    private Boolean firstLoad = true;

    /**
     * Sends the new status for the current order behind a progress indicator. On success it posts
     * three EventBus events, the last carrying the requested status, then closes and finishes this
     * screen; a false result leaves the screen as it is.
     */
    private void updateStatus(OrderStatus status) {
        new OrderUpdateStatusTask(userService, OrderDetailsActivityNew.this, order.getId(), status) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A 401 goes to handleUnauthorized and any other request error shows its server
                // message; exceptions that are not RequestException post a RefreshEvent instead.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderDetailsActivityNew.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(OrderDetailsActivityNew.this, re.getMessage());
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }
                // A network failure only shows the no-connection toast and keeps the screen open;
                // every other exception finishes the activity.
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderDetailsActivityNew.this, R.string.no_internet_con);
                } else {
                    OrderDetailsActivityNew.this.finish();
                }

            }

            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                if (success) {
                    onOrderChanged(order);
                    EventBus.getDefault().post(new RefreshEvent());
                    EventBus.getDefault().post(new NewOrderEvent());
                    EventBus.getDefault().post(new RefreshTab(status));
                    OrderDetailsActivityNew.this.closeScreen();
                    OrderDetailsActivityNew.this.finish();
                }
            }
        }.showProgressAndExecute();
    }

    /**
     * isRepeat is false for the first fetch from onCreate and true for timer reloads. Returning
     * early once the activity is destroyed keeps a call that arrives after onDestroy from starting
     * a new fetch.
     */
    private void loadOrder(final Long orderId, final boolean isRepeat) {
        if (OrderDetailsActivityNew.this.isDestroyed()) {
            return;
        }
        refreshTask = new OrderGetNewTask(userService, this, orderId, isRepeat) {
            @Override
            protected void onException(Exception e) {
                // Same 401 and message handling as updateStatus, but a failure never closes the
                // screen, so a failed reload leaves the last render in place.
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderDetailsActivityNew.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(OrderDetailsActivityNew.this, re.getMessage());
                    }
                }

                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                // A null result is ignored. After the first render a reload replaces the order and
                // redraws only when the status changed, so other field changes stay hidden until
                // then; ACCEPTED followed by ACCEPTED skips, ACCEPTED followed by ON_PICK_UP
                // redraws.
                if (order != null) {
                    if (OrderDetailsActivityNew.this.firstLoad == false) {
                        if (OrderDetailsActivityNew.this.lastStatus != order.getStatus()) {
                            OrderDetailsActivityNew.this.order = order;
                            showOrder();
                        }
                    } else {
                        OrderDetailsActivityNew.this.order = order;
                        showOrder();
                    }

                }
            }
        };
        refreshTask.get();


    }

    /**
     * Positive action of the cancel confirmation: dismisses the dialog, then requests CANCELLED
     * through updateStatus.
     */
    private void confirmCancel(MaterialDialog cd, DialogAction which) {
        cd.dismiss();
        updateStatus(OrderStatus.CANCELLED);
    }

    private static void dismissCancelDialog(MaterialDialog cd, DialogAction which) {
        cd.dismiss();
    }

    // Reloads the order every 10 seconds
    private void scheduleRefresh(long orderId) {
        // refreshHandler runs on the UI thread's looper, so every reload starts there.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrder(orderId, true);

                // Re-posting this same Runnable repeats the reload 10000 ms after each loadOrder
                // call returns; only removeCallbacksAndMessages(null) in onDestroy ends the loop.
                refreshHandler.postDelayed(this, 10000);
            }
        }, 10000);
    }

    /**
     * Renders the current order into the toolbar, the bottom buttons and the pager, and needs
     * order to be set.
     */
    private void showOrder() {
        // Recorded first so that the next reload compares against the status now on screen.
        lastStatus = order.getStatus();
        titleView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));
        // While the order is unassigned or assigned to a courier, only the call button is hidden
        // and driverNameView keeps its state. In other statuses the driver name and call button
        // show only for a driver with a non-empty phone.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            driverCallButton.setVisibility(View.GONE);
        } else {
            if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
                driverNameView.setVisibility(View.VISIBLE);
                driverNameView.setText(String.format(getString(R.string.driver_title), order.getDriver().getName()));
                driverCallButton.setVisibility(View.VISIBLE);
            } else {
                driverNameView.setVisibility(View.GONE);
                driverCallButton.setVisibility(View.GONE);
            }
        }

        // Customer ids are compared as int values, so an order of another customer hides both
        // bottom buttons. For the owner, reject stays hidden in every case and cancel shows only
        // for the statuses listed below.
        if (order.getCustomer().getCustomerId().intValue() != PreferenceUtils.getUser().getCustomerId().intValue()) {
            cancelButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        } else {
            rejectButton.setVisibility(View.GONE);
            if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED,
                    OrderStatus.PICK_UP_ATTEMPT, OrderStatus.ASSIGNED_TO_COURIER,
                    OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PARCEL_NOT_READY,
                    OrderStatus.PICKUP_REJECTED, OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG).contains(order.getStatus())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
        // The current status is posted as a RefreshTab event, then the pager gets a fresh adapter
        // holding this order on every render.
        EventBus.getDefault().post(new RefreshTab(order.getStatus()));
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.completed_order_sliding_tab);
        final ViewPager pager = (ViewPager) findViewById(R.id.completed_order_view_pager);
        pager.setAdapter(new OrderDetailsPagerNewAdapter(this, getSupportFragmentManager(), order));
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        new TabLayoutHelper(tabLayout, pager).setAutoAdjustTabModeEnabled(true);
        // Re-selects the tab from the extra after each rebuild; with 0 nothing is selected
        // explicitly.
        if (pageTab > 0) {
            pager.setCurrentItem(pageTab);
        }
        // Only the first render starts the loop, using this order's id; clearing firstLoad also
        // makes later loadOrder results compare status before redrawing.
        if (firstLoad) {
            firstLoad = false;
            scheduleRefresh(order.getId());
        }

    }

    /**
     * Builds the reject dialog from a custom layout, passing the note title and input to
     * ViewUtils.setGone; confirming requests DELIVERY_REJECTED through updateStatus, which closes
     * the screen on success, and cancelling only dismisses.
     */
    private void showRejectDialog() {
        View view = getLayoutInflater().inflate(R.layout.reject_delivery_dialog, null);
        TextView reject_msg = (TextView) view.findViewById(R.id.rejectMessage);
        TextView noteTitle = (TextView) view.findViewById(R.id.noteTitle);
        EditText rejectNote = (EditText) view.findViewById(R.id.etReview);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", reject_msg, noteTitle, rejectNote);
        ViewUtils.setGone(noteTitle, true);
        ViewUtils.setGone(rejectNote, true);
        new MaterialDialog.Builder(this)
                .title(R.string.reject_delivery_title)
                .titleGravity(GravityEnum.CENTER)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .titleColor(getResources().getColor(R.color.text_color))
                .onPositive(
                        (materialDialog, dialogAction) -> confirmReject(materialDialog, dialogAction)
                )
                .onNegative(
                        (materialDialog, dialogAction) -> dismissRejectDialog(materialDialog, dialogAction)
                ).build().show();
    }

    private void confirmReject(MaterialDialog cd, DialogAction which) {
        updateStatus(OrderStatus.DELIVERY_REJECTED);
    }

    private static void dismissRejectDialog(MaterialDialog cd, DialogAction which) {
        cd.dismiss();
    }

    /**
     * Asks the server for the AWB document address and hands it to an ACTION_VIEW intent; only
     * network errors add a toast here.
     */
    private void getAWBPdfUrl() {
        new GetAWBPdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String aDouble) {
                super.onSuccess(aDouble);
                if (aDouble != null) {

                    if (!aDouble.startsWith("http://") && !aDouble.startsWith("https://")) {
                        aDouble = "http://" + aDouble;
                    }

                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(aDouble));
                    startActivity(myIntent);
                }
            }
        }.get();
    }

    /**
     * Same flow as getAWBPdfUrl for the invoice document, with the same scheme rule.
     */
    private void getInvoiceUrl() {
        new GetInvoicePdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String aDouble) {
                super.onSuccess(aDouble);
                if (aDouble != null) {

                    if (!aDouble.startsWith("http://") && !aDouble.startsWith("https://")) {
                        aDouble = "http://" + aDouble;
                    }

                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(aDouble));
                    startActivity(myIntent);
                }
            }
        }.get();
    }


    private void onOrderChanged(OrderNew order) {


    }

    /**
     * Runs the default back handling first, then closeScreen from the base activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone is read from the order at click time, so a driver set by a later reload is
            // used; an empty phone does nothing.
            case R.id.driverPhoneCall:
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }

                break;
            case R.id.btnCancel:
                Bundle bundle = new Bundle();
                bundle.putString("show_page", "Order Details");
                bundle.putString("event", "Click");
                bundle.putString("screen_name", "Order Cancel");
                bundle.putString("order_cancel", order.getOrderNumber());

                // Asks for confirmation: yes goes to confirmCancel, no only dismisses the dialog.
                new MaterialDialog.Builder(this).content(R.string.msg_cancel).positiveText(android.R.string.yes).negativeText(android.R.string.no)
                        .positiveColor(getResources().getColor(R.color.material_pink_500))
                        .negativeColor(getResources().getColor(R.color.material_red_400))
                        .onPositive(
                                (materialDialog, dialogAction) -> confirmCancel(materialDialog, dialogAction)
                        )
                        .onNegative(
                                (materialDialog, dialogAction) -> dismissCancelDialog(materialDialog, dialogAction)
                        ).build().show();
                break;
            case R.id.downloadAwb:
                getAWBPdfUrl();
                break;
            case R.id.btnDeliveryReject:
                showRejectDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_view_nm);
        // Toolbar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Get extras
        Long orderId = getIntent().getLongExtra("order_id", -1L);
        pageTab = getIntExtra("page_tab");
        // An id of 0 or less, including the -1 default when the extra is absent, means the caller
        // passed the whole order as the "order" extra; without it the activity finishes before any
        // views are wired.
        if (orderId <= 0) {
            order = (OrderNew) getSerializableExtra("order");
            if (order == null) {
                finish();
                return;
            }
        }

        // Buttons
        LinearLayout titleL = (LinearLayout) toolbar.findViewById(R.id.buttonPanel);
        ViewUtils.setGone(titleL, false);

        titleView = (TextView) titleL.findViewById(R.id.tvTitle);
        titleView.setText(R.string.order_set);

        driverNameView = (TextView) titleL.findViewById(R.id.tvCustomerName);
        RelativeLayout buttons = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);

        awbButton = (ImageView) buttons.findViewById(R.id.downloadAwb);

        driverCallButton = (ImageView) buttons.findViewById(R.id.driverPhoneCall);
        // Hidden until showOrder finds a driver with a phone.
        driverCallButton.setVisibility(View.GONE);
        driverCallButton.setOnClickListener(this);
        awbButton.setOnClickListener(this);


        LinearLayout bottomlayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);
        cancelButton = (Button) bottomlayer.findViewById(R.id.btnCancel);
        // Both bottom buttons start hidden; showOrder decides whether cancel shows.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        rejectButton = (Button) bottomlayer.findViewById(R.id.btnDeliveryReject);
        rejectButton.setVisibility(View.GONE);
        rejectButton.setOnClickListener(this);

        // Set typefaces
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", driverNameView, titleView);
        TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", cancelButton, rejectButton);

        // With an id the first render waits for the fetch; otherwise the passed order is rendered
        // right away, and that render starts the reload loop with the order's own id.
        if (orderId > 0) {
            loadOrder(orderId, false);
        } else {
            showOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the fetch in flight; passing null to removeCallbacksAndMessages removes every
        // pending Runnable, which ends the 10-second loop.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        refreshTask = null;
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through closeScreen and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchMove() {

    }

    @Override
    public void onTouchUp() {

    }

    /**
     * Returns whatever a caller set through setRefreshLayout; nothing else in this class assigns
     * it, so it is null until then.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Returns the charge of the first SERVICE item, or 0.0 when there is none; items [DISCOUNT
     * 5.0, SERVICE 20.0, SERVICE 3.0] give 20.0.
     */
    private Double getTransportFee() {
        for (ChargeItem item : order.getChargeItems()) {
            if (ChargeType.SERVICE.equals(item.getChargeType())) {
                return item.getCharge();
            }
        }
        return 0.0;
    }

    /**
     * Same scan for the first DISCOUNT item: the list above gives 5.0 and an empty list gives 0.0.
     */
    private Double getDiscount() {
        for (ChargeItem item : order.getChargeItems()) {
            if (ChargeType.DISCOUNT.equals(item.getChargeType())) {
                return item.getCharge();
            }
        }
        return 0.0;
    }

    /**
     * Dials the number stored in driverPhone through ApiUtils.dialNumber.
     */
    private void callDriver() {
        ApiUtils.dialNumber(this, driverPhone);
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1003 with a granted first result places the call; an empty grant array
        // does nothing.
        if (requestCode == 1003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDriver();
        }

    }

}

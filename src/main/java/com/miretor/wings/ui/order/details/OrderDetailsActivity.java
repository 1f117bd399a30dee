/*
 * Shows one order's details and lets the user cancel it or reject its delivery. The screen has a
 * toolbar title, a driver line with a call icon, a tabbed pager, and bottom cancel and
 * delivery-reject buttons. onCreate finds the views, then either fetches the order by id through
 * loadOrder or binds an order passed in the intent. bindOrder fills the views, picks which bottom
 * button shows by comparing the order's customer id with the stored user's, and on its first run
 * starts a repeating reload that rebinds only when the status changes. The confirmation dialogs
 * call updateOrderStatus, which posts EventBus events and closes the screen on success, and
 * onDestroy cancels the fetch and the pending reloads.
 */
package com.miretor.wings.ui.order.details;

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
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderGetTask;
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

public class OrderDetailsActivity extends DialogFragmentActivity
    implements TouchableWrapper.UpdateMapAfterUserInteraction, View.OnClickListener, Constants {

  /**
   * Comes from the "order" intent extra or from a successful fetch; bindOrder and onClick read it,
   * so it must be set before either runs.
   */
  private Order order;
  /**
   * Index of the pager tab to open; bindOrder applies it only when it is above 0.
   */
  private Integer pageTab = 0;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Status shown by the last bind; each fetched order is compared against it to decide whether to
   * rebind.
   */
  private OrderStatus currentStatus;
  /**
   * True until the first bindOrder runs. It lets the first fetched order bind whatever its status,
   * and it lets the reload schedule start only once.
   */
  private Boolean initialLoad = true;

  private ImageView driverPhoneCallView;
  private TextView titleView;
  private TextView customerNameView;
  private Toolbar toolbar;
  private Button cancelButton;
  private Button deliveryRejectButton;
  private String driverPhone;
  private OrderGetTask orderGetTask;
  /**
   * Created with no looper argument, so it uses the looper of the thread that builds the activity.
   * It runs the periodic reloads, and onDestroy clears all its callbacks.
   */
  private final Handler refreshHandler = new Handler();

  /**
   * The TouchableWrapper callbacks are required by the interface but do nothing on this screen.
   */
  @Override
  public void onTouchUp() {
  }

  @Override
  public void onTouchDown() {
  }

  @Override
  public void onTouchMove() {
  }

  @Override
  public void onLongPress() {
  }

  /**
   * Sends the new status behind a progress indicator. On failure, a 401 calls handleUnauthorized,
   * any other RequestException toasts its message, and every other exception posts a RefreshEvent.
   * On success, a true result posts the refresh events and closes the screen; a false result
   * leaves the screen open.
   */
  private void updateOrderStatus(final OrderStatus status) {
    new OrderUpdateStatusTask(userService, this, order.getId(), status) {
      @Override
      protected void onException(Exception e) {
        super.onException(e);
        if (e instanceof RequestException) {
          RequestException re = (RequestException) e;
          if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            OrderDetailsActivity.this.handleUnauthorized();
          } else {
            ToastUtils.showInfoSafely(OrderDetailsActivity.this, re.getMessage());
          }
        } else {
          EventBus.getDefault().post(new RefreshEvent());
        }
        // This check is separate from the one above, so one exception can get a message there and
        // then reach this branch. An IOException keeps the screen open with a no-internet toast;
        // every other exception finishes the activity.
        if (e instanceof IOException) {
          ToastUtils.showInfoResource(OrderDetailsActivity.this, R.string.no_internet_con);
        } else {
          OrderDetailsActivity.this.finish();
        }
      }

      @Override
      protected void onSuccess(final Boolean flag) {
        super.onSuccess(flag);
        if (flag.booleanValue()) {
          onOrderUpdated(order);
          EventBus.getDefault().post(new RefreshEvent());
          EventBus.getDefault().post(new NewOrderEvent());
          // Carries the requested status, not the status of the stored order.
          EventBus.getDefault().post(new RefreshTab(status));
          OrderDetailsActivity.this.closeScreen();
          OrderDetailsActivity.this.finish();
        }
      }
    }.showProgressAndExecute();
  }

  /**
   * Returns early once the activity is destroyed, so a late reload starts no fetch. Errors only
   * show toasts and never close the screen. onCreate passes isPending as false and the periodic
   * reload passes true.
   */
  private void loadOrder(final Long orderId, boolean isPending) {
    if (isDestroyed()) {
      return;
    }
    orderGetTask = new OrderGetTask(userService, this, orderId, isPending) {
      @Override
      protected void onException(Exception e) {
        super.onException(e);
        if (e instanceof RequestException) {
          RequestException re = (RequestException) e;
          if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            OrderDetailsActivity.this.handleUnauthorized();
          } else {
            ToastUtils.showInfoSafely(OrderDetailsActivity.this, re.getMessage());
          }
        }
        if (e instanceof IOException) {
          ToastUtils.showInfoResource(OrderDetailsActivity.this, R.string.no_internet_con);
        }
      }

      @Override
      protected void onSuccess(final Order order) {
        super.onSuccess(order);
        if (order == null) return;
        // Skips the rebind when a poll returns the status already shown. For example, if ACCEPTED
        // is shown and ACCEPTED comes back, changes to other fields stay hidden until the status
        // changes.
        if (initialLoad || currentStatus != order.getStatus()) {
          OrderDetailsActivity.this.order = order;
          bindOrder();
        }
      }
    };
    orderGetTask.get();
  }

  /**
   * Positive action of the cancel dialog: closes it, then requests CANCELLED.
   */
  private void confirmCancel(final MaterialDialog dialog, final DialogAction which) {
    dialog.dismiss();
    updateOrderStatus(OrderStatus.CANCELLED);
  }

  private static void dismissCancelDialog(final MaterialDialog dialog, final DialogAction which) {
    dialog.dismiss();
  }

  /**
   * Positive action of the delivery-reject dialog; requests DELIVERY_REJECTED.
   */
  private void confirmDeliveryReject(final MaterialDialog dialog, final DialogAction which) {
    updateOrderStatus(OrderStatus.DELIVERY_REJECTED);
  }

  private static void dismissRejectDialog(final MaterialDialog dialog, final DialogAction which) {
    dialog.dismiss();
  }

  // Reloads the order every 10 seconds.
  private void scheduleOrderRefresh(final long orderId) {
    // The Runnable posts itself again after each load, so the chain runs until onDestroy clears
    // the handler. The first reload comes 10000 ms after the first bind.
    refreshHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        loadOrder(orderId, true);
        refreshHandler.postDelayed(this, 10000);
      }
    }, 10000);
  }

  private void bindOrder() {
    // Recorded first, so later polls compare against the status this bind shows.
    currentStatus = order.getStatus();

    titleView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));

    // The driver's name and call icon show only for a driver with a phone number. For unassigned
    // or courier-assigned orders the name view keeps its current visibility.
    if (Arrays.asList(OrderStatus.UNASSIGNED,
        OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
      driverPhoneCallView.setVisibility(View.GONE);
    } else if (order.getDriver() == null || TextUtils.isEmpty(
        order.getDriver().getPhone())) {
      customerNameView.setVisibility(View.GONE);
      driverPhoneCallView.setVisibility(View.GONE);
    } else {
      customerNameView.setVisibility(View.VISIBLE);
      customerNameView.setText(String.format(getString(R.string.driver_title), order.getDriver().getName()));
      driverPhoneCallView.setVisibility(View.VISIBLE);
    }

    // Throws if the order has no customer or no user is stored. Comparing intValue() results
    // avoids comparing boxed ids by reference. The owner can only cancel and any other customer
    // can only reject delivery.
    if(order.getCustomer().getCustomerId().intValue() == PreferenceUtils.getUser().getCustomerId().intValue()){
      deliveryRejectButton.setVisibility(View.GONE);
      // The owner may cancel only while the order is in one of these statuses; PICKED_UP, for
      // example, hides the button.
      if (Arrays.asList(
          OrderStatus.UNASSIGNED,
          OrderStatus.ACCEPTED,
          OrderStatus.ON_PICK_UP,
          OrderStatus.ARRIVED,
          OrderStatus.PICK_UP_ATTEMPT,
          OrderStatus.ASSIGNED_TO_COURIER,
          OrderStatus.PICKUP_FAILED,
          OrderStatus.DRIVER_REJECTED,
          OrderStatus.SENDER_NOT_AVAILABLE,
          OrderStatus.BAD_SENDER_ADDRESS,
          OrderStatus.PARCEL_NOT_READY,
          OrderStatus.PICKUP_REJECTED,
          OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
          OrderStatus.SENDER_MOBILE_WRONG).contains(order.getStatus())) {
        cancelButton.setVisibility(View.VISIBLE);
      } else {
        cancelButton.setVisibility(View.GONE);
      }
    }else{
      cancelButton.setVisibility(View.GONE);
      // This is the owner's list plus PICKED_UP, so a non-owner can still reject delivery after
      // pickup.
      if (Arrays.asList(
          OrderStatus.UNASSIGNED,
          OrderStatus.ACCEPTED,
          OrderStatus.ON_PICK_UP,
          OrderStatus.ARRIVED,
          OrderStatus.PICK_UP_ATTEMPT,
          OrderStatus.PICKED_UP,
          OrderStatus.ASSIGNED_TO_COURIER,
          OrderStatus.PICKUP_FAILED,
          OrderStatus.DRIVER_REJECTED,
          OrderStatus.SENDER_NOT_AVAILABLE,
          OrderStatus.BAD_SENDER_ADDRESS,
          OrderStatus.PARCEL_NOT_READY,
          OrderStatus.PICKUP_REJECTED,
          OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
          OrderStatus.SENDER_MOBILE_WRONG).contains(order.getStatus())) {
        deliveryRejectButton.setVisibility(View.VISIBLE);
      } else {
        deliveryRejectButton.setVisibility(View.GONE);
      }
    }

    // Posted on every bind, including each rebind after polling sees a new status.
    EventBus.getDefault().post(new RefreshTab(order.getStatus()));

    TabLayout tabLayout = (TabLayout) findViewById(R.id.completed_order_sliding_tab);

    ViewPager viewPager = (ViewPager) findViewById(R.id.completed_order_view_pager);
    // A new adapter is built on every bind, so the tabs are made from the order just bound.
    viewPager.setAdapter(new OrderDetailsPagerAdapter(this,
        getSupportFragmentManager(), order));
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(tabLayout, viewPager);
    tabLayoutHelper.setAutoAdjustTabModeEnabled(true);

    // Applied on every bind, not only the first.
    if (pageTab > 0) {
      viewPager.setCurrentItem(pageTab);
    }

    // Polling starts only after the first bind, for the bound order's id.
    if (initialLoad) {
      initialLoad = false;

      scheduleOrderRefresh(order.getId());
    }
  }

  private void onOrderUpdated(Order order) {

  }

  private void showRejectDialog() {
    // Inflated with no parent because it becomes the dialog's custom content view.
    View root = getLayoutInflater()
        .inflate(R.layout.reject_delivery_dialog, null);

    TextView message = (TextView) root.findViewById(R.id.rejectMessage);
    TextView noteTitle = (TextView) root.findViewById(R.id.noteTitle);
    final EditText etReview = (EditText) root.findViewById(R.id.etReview);

    TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", message, noteTitle, etReview);
    ViewUtils.setVisible(noteTitle, true);
    ViewUtils.setVisible(etReview, true);

    new MaterialDialog.Builder(this)
        .title(R.string.reject_delivery_title)
        .titleGravity(GravityEnum.CENTER)
        .customView(root, false)
        .positiveText(R.string.confirm)
        .negativeText(R.string.cancel)
        .titleColor(getResources().getColor(R.color.text_color))
        .onPositive((MaterialDialog dialog, DialogAction which) -> confirmDeliveryReject(dialog, which))
        .onNegative((dialog, which) -> dismissRejectDialog(dialog, which))
        .build().show();
  }

  /**
   * Returns the charge of the first DISCOUNT item, or 0.0 when there is none. For items [SERVICE
   * 5.0, DISCOUNT 2.0, DISCOUNT 1.0] it returns 2.0.
   */
  private Double getDiscount(){
    for (ChargeItem chargeItem: order.getChargeItems()){
      if(ChargeType.DISCOUNT.equals(chargeItem.getChargeType())){
        return chargeItem.getCharge();
      }
    }
    return 0.0;
  }

  /**
   * Same scan as getDiscount for the first SERVICE item, with 0.0 when none exists.
   */
  private Double getTransportFee(){
    for (ChargeItem chargeItem: order.getChargeItems()){
      if(ChargeType.SERVICE.equals(chargeItem.getChargeType())){
        return chargeItem.getCharge();
      }
    }
    return 0.0;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The screen is closed after the back press has been handled.
    closeScreen();
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.driverPhoneCall:
        // Read from the order at click time. The icon is visible only when bindOrder found a
        // driver phone, and the empty check keeps an empty number from being dialled.
        driverPhone = order.getDriver().getPhone();
        if(!TextUtils.isEmpty(driverPhone)) {
          callDriver();
        }
        break;
      case R.id.btnCancel:
        Bundle param = new Bundle();
        param.putString("show_page", "Order Details");
        String st1="Click";
        param.putString("event", st1);
        String st2="Order Cancel";
        param.putString("screen_name", st2);
        param.putString("order_cancel", order.getOrderNumber());


        // Yes runs confirmCancel and no only dismisses, so the status changes only after
        // confirmation.
        new MaterialDialog.Builder(this)
                .content(R.string.msg_cancel)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .positiveColor(getResources().getColor(R.color.material_pink_500))
                .negativeColor(getResources().getColor(R.color.material_red_400))
                .onPositive((MaterialDialog dialog, DialogAction which) -> confirmCancel(dialog, which))
                .onNegative((dialog, which) -> dismissCancelDialog(dialog, which))
                .build().show();
        break;
      case R.id.btnDeliveryReject:
        showRejectDialog();
        break;
    }
  }

  private void callDriver() {
    ApiUtils.dialNumber(this, driverPhone);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.c_order_details_new);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    // The -1 default means the intent has no id. In that case the order must come from the "order"
    // extra, or the activity finishes before any view is set up.
    Long orderId = getIntent().getLongExtra("order_id", -1L);

    pageTab = getIntExtra("page_tab");

    if (orderId <= 0) {
      order = (Order) getSerializableExtra("order");
      if (order == null) {
        finish();
        return;
      }
    }

    LinearLayout buttonPanel = (LinearLayout) toolbar.findViewById(com.facebook.login.R.id.buttonPanel);
    ViewUtils.setVisible(buttonPanel, false);

    titleView = (TextView) buttonPanel.findViewById(R.id.tvTitle);
    titleView.setText(R.string.order);

    customerNameView = (TextView) buttonPanel.findViewById(R.id.tvCustomerName);

    RelativeLayout titlePanel = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);

    driverPhoneCallView = (ImageView) titlePanel.findViewById(R.id.driverPhoneCall);
    // The call icon and both bottom buttons start hidden until bindOrder decides which to show.
    driverPhoneCallView.setVisibility(View.GONE);
    driverPhoneCallView.setOnClickListener(this);

    LinearLayout bottomButtonLayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);

    cancelButton = (Button) bottomButtonLayer.findViewById(R.id.btnCancel);
    cancelButton.setVisibility(View.GONE);
    cancelButton.setOnClickListener(this);

    deliveryRejectButton = (Button) bottomButtonLayer.findViewById(R.id.btnDeliveryReject);
    deliveryRejectButton.setVisibility(View.GONE);
    deliveryRejectButton.setOnClickListener(this);

    TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", customerNameView, titleView);
    TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", cancelButton, deliveryRejectButton);

    // With an id, the order is fetched. A passed order with no company id is fetched again by its
    // id; otherwise it is bound as passed, and that bind also starts polling.
    if (orderId > 0) {
      loadOrder(orderId, false);
    } else {
      if (order.getCompanyId() == null) {
        loadOrder(order.getId(), false);
      } else {
        bindOrder();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels a fetch still in progress with interruption allowed, then drops the reference.
    if (orderGetTask != null) {
      orderGetTask.cancel(true);
    }
    orderGetTask = null;
    // Passing null removes every pending callback and message, which ends the self-posting reload
    // chain.
    refreshHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home closes the screen. Returning true stops the superclass from handling the item.
      case android.R.id.home:
        closeScreen();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Nothing in this class assigns refreshLayout except the setter below, so it stays null until
   * other code calls it.
   */
  public SwipeRefreshLayout getRefreshLayout() {
    return refreshLayout;
  }

  public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
    this.refreshLayout = refreshLayout;
  }
}

/*
 * Turns a tapped push about an order into one follow-up screen or dialog. handlePushIntent is fed
 * by the launch intent, onNewIntent and a "PushActions" broadcast; it clears the notification and,
 * when the push carries order_id, stores its extras, starts marking the push log viewed and loads
 * the order. The load's success callback stores the order and calls handleAction, which switches
 * on the action name. Most cases start another activity and finish; call_the_driver dials, while
 * the reschedule and rating cases show a dialog and leave finishing to its callbacks. The fields
 * carry the latest extras and loaded order to every callback.
 */
package com.miretor.wings.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderHistoryActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.util.Calendar;

public class ActionPushActivity extends DialogFragmentActivity implements Constants {

    /**
     * Copied from each push that carries order_id; actions picks the case in handleAction once the
     * order has loaded.
     */
    private String title, message, imageUrl, actions, actionTitles;

    /**
     * Null until a push with order_id is handled; the details and time-slot callbacks reuse it.
     */
    private Long orderId;
    /**
     * Zero, the default when the extra is absent, means there is no push log to mark; only a
     * positive id starts MyTask.
     */
    private long pushLogId;
    /**
     * Rebuilt by each address-change case before it is sent to RecipientLocationActivity.
     */
    private PublicOrder publicOrder;
    /**
     * Set only by loadOrder's success path; handleAction, callDriver, sendFeedback and
     * updateTimeSlot read it without loading again.
     */
    private Order order;

    /**
     * Receives "PushActions" broadcasts while this screen is alive and handles them like a new
     * push. The broadcast must carry extras, since getExtras() is used without a null check. A
     * missing order_id reads as 0, and the long id is narrowed with intValue() for handleOrderNotification.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            Long orderId = data.getLong("order_id", 0);

            // Takes the same path as a launch intent: cancels the notification and, with order_id
            // present, replaces the stored extras and loads the order again.
            handlePushIntent(intent);

            // Posted on the default EventBus so any subscribers to RefreshEvent can refresh their
            // data.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            ApiUtils.handleOrderNotification(ActionPushActivity.this, orderId.intValue());
        }
    };

    /**
     * Guards callDriver, which reads the driver's phone with no null checks; without an order,
     * driver or phone, a toast is shown and the screen closes.
     */
    private void handleCallDriver() {
        if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            callDriver();
        } else {
            ToastUtils.showInfoSafely(ActionPushActivity.this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    /**
     * Fetches the order by id through userService; only a non-null result is stored and acted on,
     * so a null result or a failure leaves the screen open with no action run.
     */
    private void loadOrder(Long orderId) {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                if (order != null) {
                    // Stored before handleAction runs, because its cases and the callbacks they
                    // set up read this field.
                    ActionPushActivity.this.order = order;
                    handleAction(actions);
                }
            }

            @Override
            protected void onException(Exception e) {
                // Only the base handling runs: the screen is not finished.
                super.onException(e);
            }
        }.get();
    }

    /**
     * Single entry point for the launch intent, onNewIntent and the broadcast receiver.
     */
    private void handlePushIntent(Intent intent) {
        // Runs before the order_id check, so any push that reaches here clears the notification.
        cancelNotification();
        // Without order_id nothing else happens and every field keeps the previous push's value.
        if (intent.hasExtra("order_id")) {
            orderId = intent.getLongExtra("order_id", -1);
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            imageUrl = intent.getStringExtra("image");
            actions = intent.getStringExtra("actions");
            actionTitles = intent.getStringExtra("action_titles");
            pushLogId = intent.getLongExtra("pushLogId",0);
            // The log update is started here and not awaited, so it runs alongside the order load.
            if(pushLogId>0) {
                new MyTask().execute();
            }
            loadOrder(orderId);
        }

    }

    /**
     * Listener for the pickup dialog: the chosen time becomes the slot's estimated pickup time,
     * and the slot is sent with isPickup true.
     */
    private void updatePickupTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedPickupTime(calendar.getTime());
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Drop-off counterpart: the chosen time becomes the estimated delivery time and the slot is
     * sent with isPickup false.
     */
    private void updateDeliveryTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedDeliveryTime(calendar.getTime());
        updateTimeSlot(timeSlot, false);
    }

    /**
     * Reached only from loadOrder's success path with a non-null order, so order is set in every
     * branch. A missing "actions" extra is handled like an unknown action. Unknown actions hit
     * default and leave the screen open.
     */
    private void handleAction(String actions) {
        // Switching on a null String throws NullPointerException, hence the mapping to the empty
        // string, which matches no case.
        switch (actions == null ? "" : actions) {
            case "order_details":
                Intent orderDetailsIntent = new Intent(this, OrderDetailsActivity.class);
                orderDetailsIntent.putExtra("order_id", orderId);
                startActivity(orderDetailsIntent);
                finish();
                break;
            case "call_the_driver":
                handleCallDriver();
                break;
            case "change_drop_off_address":
                // The order number fills both the public id and the order number; the id comes
                // from the push rather than from the loaded order.
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent intent = new Intent(ActionPushActivity.this, RecipientLocationActivity.class);
                intent.putExtra("order", publicOrder);
                // false asks for the drop-off address; the pickup case below sends true.
                intent.putExtra("isPickup", false);
                startActivity(intent);
                finish();
                break;
            case "change_pickup_address":
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent intentPickup = new Intent(ActionPushActivity.this, RecipientLocationActivity.class);
                intentPickup.putExtra("order", publicOrder);
                intentPickup.putExtra("isPickup",true);
                startActivity(intentPickup);
                finish();
                break;
            case "track_shipment":
                if (order != null) {
                    Intent trackShipmentIntent = new Intent(this, OrderHistoryActivity.class);
                    trackShipmentIntent.putExtra("order", order);
                    startActivity(trackShipmentIntent);
                    finish();
                }
                break;
            case "track_on_map":
                Intent trackOrderIntent = new Intent(this, OrderDetailsActivity.class);
                trackOrderIntent.putExtra("order_id", orderId);
                // Same target as order_details, with page_tab 2 added.
                trackOrderIntent.putExtra("page_tab", 2);
                startActivity(trackOrderIntent);
                finish();
                break;
            case "reschedule_pick_up": {
                    // Both the package item and the pickup place are required; if either is
                    // missing the method returns, showing no dialog and leaving the screen open.
                    // With no order the switch just ends.
                    if(this.order != null) {
                        PackageItem pk = this.order.getPackageItem();
                        Place pickUpPlace = this.order.getPickUpPlace();
                        if(pk != null && pickUpPlace != null) {
                            // Configured with the package id, the pickup Place and the new-model
                            // flag false; updatePickupTime receives the chosen slot and time.
                            UpdateTimeSlotDialog tsDialog = new UpdateTimeSlotDialog();
                            tsDialog.setPackageId(pk.getId());
                            tsDialog.setNewModel(false);
                            tsDialog.setPlace(pickUpPlace);
                            tsDialog.setTimeslotType("pickup");
                            tsDialog.setListener(this::updatePickupTime);
                            tsDialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                        }else
                            return;
                    }
                    break;
                }
            case "reschedule_drop_off":
                {
                // Same checks and setup as the pickup case, using the drop-off place, the "drop"
                // type and updateDeliveryTime.
                if(this.order != null) {
                    PackageItem pk = this.order.getPackageItem();
                    Place dropOffPlace = this.order.getDropOffPlace();
                    if(pk != null && dropOffPlace != null) {
                        UpdateTimeSlotDialog tsDialog = new UpdateTimeSlotDialog();
                        tsDialog.setPackageId(pk.getId());
                        tsDialog.setNewModel(false);
                        tsDialog.setPlace(dropOffPlace);
                        tsDialog.setTimeslotType("drop");
                        tsDialog.setListener(this::updateDeliveryTime);
                        tsDialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                    }else
                    return;
                }
                break;
            }
            case "new_order":
                navigateToHome();
                finish();
                break;
            case "rate_score":
                // No finish here: the dialog's send or close callback ends the screen.
                showFeedbackDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the dialog with a new empty FeedBackItem; onSend forwards the item it receives to
     * sendFeedback and onClose closes the screen.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSend(FeedBackItem item) {
                sendFeedback(item);
            }
            @Override
            public void onClose() {
                finish();
            }
        });
        if (getSupportFragmentManager() != null) {
            feedbackViewDialog.show(getSupportFragmentManager(), "feedback_dialog");
            feedbackViewDialog.setFeedBackItem(feedBackItem);
        }

    }

    /**
     * Posts the feedback against the loaded order's id. Only success finishes the screen; after a
     * failure the user stays here.
     */
    private void sendFeedback(FeedBackItem item) {
        new SendCustomerFeedbackTask(this, userService, item, order.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                ActionPushActivity.this.finish();
            }
        }.get();
    }

    /**
     * Expects the order, driver and phone to be present, as handleCallDriver checks; the screen
     * closes right after the dial request.
     */
    private void callDriver() {
        ApiUtils.dialNumber(this, order.getDriver().getPhone());
        finish();
    }

    /**
     * Reports pushLogId as viewed. A failed call finishes the screen, while a true or false result
     * is only logged.
     */
    private void markPushLogViewed() {
        new PushLogUpdateTask(this,userService,pushLogId,"viewed"){
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.d("Wing","Push Log UNSuccessfully update (VIEwED) exception......");
                ActionPushActivity.this.finish();
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                if(aBoolean){
                    Log.d("Wing","Push Log Successfully update (VIEwED)......");
                }else{
                    Log.d("Wing","Push Log UNSuccessfully update (VIEwED) false......");
                }
            }
        }.start();
    }

    /**
     * Background task whose only work is calling markPushLogViewed; any exception thrown there is
     * printed and dropped.
     */
    class MyTask extends  AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                Log.d("Wing","loading order......");
                markPushLogViewed();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sends the slot through publicService under the loaded order's number. Success opens
     * OrderDetailsActivity for orderId and finishes; on failure only the base handler runs and the
     * screen stays.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        new UpdateTimeSlotTask(this, publicService, timeSlot, order.getOrderNumber(), isPickup) {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                Intent orderDetailsIntent = new Intent(ActionPushActivity.this, OrderDetailsActivity.class);
                orderDetailsIntent.putExtra("order_id", ActionPushActivity.this.orderId);
                ActionPushActivity.this.startActivity(orderDetailsIntent);
                ActionPushActivity.this.finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.start();
    }

    /**
     * Cancels only the notification posted with id 1; notifications under any other id remain.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right-to-left for an Arabic locale, left-to-right otherwise.
        if ("ar".equals(PreferenceUtils.getLocale()))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        ButterKnife.bind(this);
        setContentView(R.layout.status_update_view);
        final LinearLayout layerTransparent = (LinearLayout) findViewById(R.id.layerTransparent);
        // The layer stays in the layout but is drawn fully transparent.
        layerTransparent.setAlpha(0f);

        // RECEIVER_NOT_EXPORTED exists from API 33 and limits the receiver to broadcasts from this
        // app. Older releases take only senders that hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver,
                    new IntentFilter("PushActions"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver,
                    new IntentFilter("PushActions"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The receiver is registered first, so a broadcast that arrives while the launch push
        // loads is also handled.
        handlePushIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; catching it lets super.onDestroy still run.
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this push rather than the launch intent.
        setIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only the first permission's result is checked before dialling.
        if (requestCode == 1003) {
            // A denied result or any other request code does nothing; callDriver here relies on
            // the order already holding a driver phone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDriver();
            }
        }
    }
}

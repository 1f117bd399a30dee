/*
 * Handles an order push, whether from the launch intent, onNewIntent or a "PushActions" broadcast,
 * by opening one follow-up screen or dialog. handlePushIntent cancels the notification and, when
 * order_id is present, stores the extras, starts marking the push log viewed and loads an
 * OrderNew; the success callback stores the order and calls handleAction, which switches on the
 * action name. Most branches start a details, history, address or home screen and finish;
 * call_the_driver dials, while the reschedule branches show a time-slot dialog built from the
 * supplier id, an address book and the courier type, and rate_score shows a feedback dialog, both
 * leaving finish to later callbacks. The fields carry the latest extras and loaded order to these
 * callbacks.
 */
package com.miretor.wings.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.util.Calendar;

public class ActionPushActivityNew extends DialogFragmentActivity implements Constants {

    /**
     * Replaced from each push that carries order_id; actions chooses the branch in handleAction
     * after the order loads.
     */
    private String title, message, imageUrl, actions, actionTitles;

    /**
     * Null until a push with order_id is handled; the details screens and the time-slot callback
     * reuse it.
     */
    private Long orderId;
    /**
     * Zero, the default when the extra is missing, means no push log; a positive id starts MyTask.
     */
    private long pushLogId;
    /**
     * Written only by loadOrder's success callback; handleAction, publicOrder, callDriver,
     * sendFeedback and updateTimeSlot read it.
     */
    private OrderNew order;

    /**
     * Handles "PushActions" broadcasts while this screen is alive, the same way as a new push.
     * Extras must be attached, as getExtras() is read without a null check. A missing order_id
     * reads as 0, and intValue() narrows the id for handleOrderNotification.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            Long orderId = data.getLong("order_id", 0);

            // Same path as a launch intent: the notification is cancelled and, when order_id is
            // present, the extras are replaced and the order is loaded again.
            handlePushIntent(intent);

            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            ApiUtils.handleOrderNotification(ActionPushActivityNew.this, orderId.intValue());
        }
    };

    /**
     * callDriver reads the driver's phone unchecked, so it runs only when order, driver and a
     * non-empty phone exist; otherwise a toast is shown and the screen closes.
     */
    private void handleCallDriver() {
        if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            callDriver();
        } else {
            ToastUtils.showInfoSafely(ActionPushActivityNew.this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    /**
     * Loads the OrderNew by id through userService. A non-null result is stored and acted on; a
     * null result or an exception runs no action and leaves the screen open.
     */
    private void loadOrder(Long orderId) {
        new OrderGetNewTask(userService, this, orderId, true) {
            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                if (order != null) {
                    // Set before handleAction, whose branches and the callbacks they register read
                    // this field.
                    ActionPushActivityNew.this.order = order;
                    handleAction(actions);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.get();
    }

    /**
     * Called from onCreate, onNewIntent and the broadcast receiver.
     */
    private void handlePushIntent(Intent intent) {
        // Placed ahead of the order_id check, so even a push without an order clears the
        // notification.
        cancelNotification();
        // Without order_id the stored fields keep their earlier values and no load starts.
        if (intent.hasExtra("order_id")) {
            orderId = intent.getLongExtra("order_id", -1);
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            imageUrl = intent.getStringExtra("image");
            actions = intent.getStringExtra("actions");
            actionTitles = intent.getStringExtra("action_titles");
            pushLogId = intent.getLongExtra("pushLogId",0);
            // MyTask is started and not awaited, so the log update runs alongside the order load.
            if(pushLogId>0) {
                new MyTask().execute();
            }
            loadOrder(orderId);
        }
    }

    /**
     * Pickup dialog listener: the chosen time is set as the estimated pickup time and the slot is
     * sent with isPickup true.
     */
    private void updatePickupTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedPickupTime(calendar.getTime());
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Drop-off dialog listener: the chosen time is set as the estimated delivery time and the slot
     * is sent with isPickup false.
     */
    private void updateDeliveryTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedDeliveryTime(calendar.getTime());
        updateTimeSlot(timeSlot, false);
    }

    /**
     * Called only with a loaded, non-null order. A null "actions" value is treated as
     * unrecognised. Unrecognised actions leave the screen open.
     */
    private void handleAction(String actions) {
        // A switch on a null String throws NullPointerException; the empty string used instead
        // matches no case.
        switch (actions != null ? actions : "") {
            case "order_details":
                Intent orderDetailsIntent = new Intent(this, OrderDetailsActivityNew.class);
                orderDetailsIntent.putExtra("order_id", orderId);
                startActivity(orderDetailsIntent);
                finish();
                break;
            case "call_the_driver":
                handleCallDriver();
                break;
            case "change_drop_off_address":
                // isPickup false means the drop-off address.
                Intent intent = new Intent(this, RecipientLocationActivityNew.class);
                // A new PublicOrder is built for this call; nothing is cached between pushes.
                intent.putExtra("order", publicOrder());
                intent.putExtra("isPickup", false);
                startActivity(intent);
                finish();
                break;
            case "change_pickup_address":
                Intent intentPickup = new Intent(ActionPushActivityNew.this, RecipientLocationActivityNew.class);
                intentPickup.putExtra("order", publicOrder());
                intentPickup.putExtra("isPickup",true);
                startActivity(intentPickup);
                finish();
                break;
            case "track_shipment":
                if (order != null) {
                    Intent track_order = new Intent(this, OrderHistoryActivityNew.class);
                    // The full OrderNew goes in the extra rather than only its id.
                    track_order.putExtra("order", order);
                    startActivity(track_order);
                    finish();
                }
                break;
            case "track_on_map":
                Intent trackOrderIntent = new Intent(this, OrderDetailsActivityNew.class);
                trackOrderIntent.putExtra("order_id", orderId);
                // Same details screen as order_details, with page_tab 2 added.
                trackOrderIntent.putExtra("page_tab", 2);
                startActivity(trackOrderIntent);
                finish();
                break;
            case "reschedule_pick_up": {
                    if(this.order != null) {
                        // The supplier's id, or null when there is no supplier, is what the dialog
                        // receives as its package id.
                        Long courierId = this.order.getSupplier() != null ? this.order.getSupplier().getId() : null;
                        AddressBook senderAddress = this.order.getSenderAddres();
                        // A missing supplier id or sender address makes the method return with no
                        // dialog and the screen still open; with no order the switch just ends.
                        if(courierId != null && senderAddress != null) {
                            // Set up with the new-model flag, the sender AddressBook and the
                            // order's courier type mapped by CourierType.fromValue;
                            // updatePickupTime gets the chosen slot and time.
                            UpdateTimeSlotDialog tsDialog = new UpdateTimeSlotDialog();
                            tsDialog.setPackageId(courierId);
                            tsDialog.setNewModel(true);
                            tsDialog.setAddressBook(senderAddress);
                            tsDialog.setCourierType(CourierType.fromValue(this.order.getCourierType()));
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
                // Mirrors the pickup branch with the recipient address, the "drop" type and
                // updateDeliveryTime as listener.
                if(this.order != null) {
                    Long courierId = this.order.getSupplier() != null ? this.order.getSupplier().getId() : null;
                    AddressBook recipientAddress = this.order.getRecipientAddress();
                    if(courierId != null && recipientAddress != null) {
                        UpdateTimeSlotDialog tsDialog = new UpdateTimeSlotDialog();
                        tsDialog.setPackageId(courierId);
                        tsDialog.setNewModel(true);
                        tsDialog.setAddressBook(recipientAddress);
                        tsDialog.setCourierType(CourierType.fromValue(this.order.getCourierType()));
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
                // The screen is not finished here; the feedback dialog's send or close callback
                // does that.
                showFeedbackDialog();
                break;
            default:
                break;
        }
    }

    /** RecipientLocationActivityNew takes a PublicOrder: one is built from the loaded order. */
    private PublicOrder publicOrder() {
        // The id is taken from the push and the other values from the loaded order, so order must
        // already be set.
        PublicOrder publicOrder = new PublicOrder();
        publicOrder.setId(orderId);
        publicOrder.setOrderNumber(order.getOrderNumber());
        publicOrder.setUae(order.getIsUAE());
        publicOrder.setSenderAddress(order.getSenderAddres());
        publicOrder.setRecipientAddress(order.getRecipientAddress());
        return publicOrder;
    }

    /**
     * Shows the dialog with a new empty FeedBackItem; onSend hands the item it receives to
     * sendFeedback, and onClose closes the screen.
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
     * Feedback is posted for the loaded order's id. Only success finishes the screen; a failure
     * leaves it open.
     */
    private void sendFeedback(FeedBackItem item) {
        new SendCustomerFeedbackTask(this, userService, item, order.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                ActionPushActivityNew.this.finish();
            }
        }.get();
    }

    /**
     * Relies on handleCallDriver's check that order, driver and phone exist; the screen closes
     * right after the dial request.
     */
    private void callDriver() {
        ApiUtils.dialNumber(this, order.getDriver().getPhone());
        finish();
    }

    /**
     * Reports pushLogId as viewed. An exception finishes the screen; a true or false result is
     * only logged.
     */
    private void markPushLogViewed() {
        new PushLogUpdateTask(this,userService,pushLogId,"viewed"){
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.d("Wing","Push Log UNSuccessfully update (VIEwED) exception......");
                ActionPushActivityNew.this.finish();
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
     * Background task that only calls markPushLogViewed, printing and dropping any exception.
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
     * OrderDetailsActivityNew for orderId and finishes; a failure runs only the base handler and
     * keeps the screen.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        new UpdateTimeSlotNewTask(this, publicService, timeSlot, order.getOrderNumber(), isPickup) {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                Intent orderDetailsIntent = new Intent(ActionPushActivityNew.this, OrderDetailsActivityNew.class);
                orderDetailsIntent.putExtra("order_id", ActionPushActivityNew.this.orderId);
                ActionPushActivityNew.this.startActivity(orderDetailsIntent);
                ActionPushActivityNew.this.finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.start();
    }

    /**
     * Only the notification posted with id 1 is cancelled; any under other ids remain.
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
        // The layer keeps its place in the layout but is drawn fully transparent.
        layerTransparent.setAlpha(0f);

        // RECEIVER_NOT_EXPORTED is available from API 33 and accepts only this app's broadcasts.
        // Earlier releases take only senders that hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver,
                    new IntentFilter("PushActions"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver,
                    new IntentFilter("PushActions"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Handled after registration, so a broadcast arriving during the launch push's load is
        // also caught.
        handlePushIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; swallowing it lets super.onDestroy still run.
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest push from now on.
        setIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button acts like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

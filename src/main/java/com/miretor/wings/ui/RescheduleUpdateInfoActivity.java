/*
 * Receives a PublicOrder and URL-encoded params, decodes the params and takes "action", "source"
 * and "utm_source" from them. It then loads the full Order by the public order's id. Once loaded,
 * an action wins over a source, and with neither the start screen opens. Actions launch other
 * screens, the dialer, a time-slot dialog or a feedback dialog, and most paths finish this
 * activity afterwards. The layout is made fully transparent, so only those dialogs and toasts are
 * visible while it runs.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

public class RescheduleUpdateInfoActivity extends DialogFragmentActivity implements Constants {

    /**
     * Starts as the launch extra. The two address-change actions replace it with one built from
     * the loaded order. updateTimeSlot reads its order number.
     */
    private PublicOrder publicOrder;
    private Order order;
    /**
     * Taken from the public order's id. It drives every order load and details screen and is
     * stored by finishAfterReschedule.
     */
    private Long orderId;
    private String source;
    /**
     * Kept in its still-encoded form; action, source and utmSource are parsed from a decoded copy
     * in onCreate.
     */
    private String rawParams;
    private String action;
    private String utmSource;

    /**
     * Dialling needs a loaded order, a driver and a non-empty phone number; otherwise the user
     * sees a toast and the screen closes.
     */
    private void callDriver() {
        if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            callDriverPhone();
        } else {
            ToastUtils.showInfoSafely(this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    /**
     * A successful load stores the order in the field before dispatching, since the action
     * handlers read it from there. A null order does nothing further. On failure, the not-viewable
     * dialog appears only when a source was given; otherwise the screen stays open.
     */
    private void loadOrder(Long orderId) {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                if (order != null) {
                    RescheduleUpdateInfoActivity.this.order = order;
                    if (action != null) {
                        handleAction(action);
                    } else if (source != null) {
                        openOrderDetailsForSource();
                    } else {
                        RescheduleUpdateInfoActivity.this.openStartScreen();
                        RescheduleUpdateInfoActivity.this.finish();
                    }
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                if (source != null) {
                    showOrderNotViewableDialog();
                }
            }
        }.get();
    }

    /**
     * Used as the time-slot dialog's listener. It writes the chosen time into the slot and sends
     * it as a pickup change (flag true).
     */
    private void setPickupTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedPickupTime(calendar.getTime());
        updateTimeSlot(timeSlot, true);
    }

    /**
     * The drop-off counterpart: it sets the delivery time and sends the change with the flag
     * false.
     */
    private void setDeliveryTime(TimeSlot timeSlot, Calendar calendar) {
        timeSlot.setEstimatedDeliveryTime(calendar.getTime());
        updateTimeSlot(timeSlot, false);
    }

    /**
     * Stores orderId in preferences before going home.
     */
    private void finishAfterReschedule() {
        PreferenceUtils.setOrderId(orderId);
        navigateToHome();
        finish();
    }

    /**
     * Positive button of the not-viewable dialog.
     */
    private void onDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        runOnUiThread(this::finishAfterReschedule);
        dialog.dismiss();
    }

    /**
     * Negative button: it closes and goes home without storing the order id.
     */
    private void onDialogDismissed(MaterialDialog dialog, DialogAction which) {
        finish();
        navigateToHome();
        dialog.dismiss();
    }

    /**
     * Every listed case that launches something finishes afterwards. "shop_cart", "checkout" and
     * "shop_item_view" do nothing and leave the screen open, and unknown actions go home.
     */
    private void handleAction(String action) {
        switch (action) {
            case "call_the_driver":
                callDriver();
                break;
            // Builds the time-slot dialog for the package and the pickup place. The chosen slot
            // later arrives in setPickupTime. If either the package or the place is missing, the
            // method returns and the screen stays open.
            case "reschedule_pick_up": {
                if (order != null) {
                    PackageItem packageItem = order.getPackageItem();
                    Place pickupPlace = order.getPickUpPlace();
                    if (packageItem != null && pickupPlace != null) {
                        UpdateTimeSlotDialog updateTimeSlotDialog = new UpdateTimeSlotDialog();
                        updateTimeSlotDialog.setPackageId(packageItem.getId());
                        updateTimeSlotDialog.setNewModel(false);
                        updateTimeSlotDialog.setPlace(pickupPlace);
                        updateTimeSlotDialog.setTimeslotType("pickup");
                        updateTimeSlotDialog.setListener(this::setPickupTime);
                        updateTimeSlotDialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                    } else {
                        return;
                    }
                }
                break;
            }
            // Same as the pickup case, but with the drop-off place, the "drop" type and
            // setDeliveryTime as the listener.
            case "reschedule_drop_off": {
                if (order != null) {
                    PackageItem packageItem = order.getPackageItem();
                    Place dropOffPlace = order.getDropOffPlace();
                    if (packageItem != null && dropOffPlace != null) {
                        UpdateTimeSlotDialog updateTimeSlotDialog = new UpdateTimeSlotDialog();
                        updateTimeSlotDialog.setPackageId(packageItem.getId());
                        updateTimeSlotDialog.setNewModel(false);
                        updateTimeSlotDialog.setPlace(dropOffPlace);
                        updateTimeSlotDialog.setTimeslotType("drop");
                        updateTimeSlotDialog.setListener(this::setDeliveryTime);
                        updateTimeSlotDialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                    } else {
                        return;
                    }
                }
                break;
            }
            case "rate_score": {
                showFeedbackDialog();
                break;
            }
            // Opens order details on tab index 2, using the id from the public order.
            case "track_on_map":
                Intent trackIntent = new Intent(this, OrderDetailsActivity.class);
                trackIntent.putExtra("order_id", orderId);
                trackIntent.putExtra("page_tab", 2);
                startActivity(trackIntent);
                finish();
                break;
            case "track_shipment": {
                if (order != null) {
                    Intent intent = new Intent(this, OrderHistoryActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            // Rebuilds the public order from the loaded order, using the order number as its
            // public id. It then opens the location editor with isPickup true.
            case "change_pickup_address": {
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent intent = new Intent(this, RecipientLocationActivity.class);
                intent.putExtra("order", publicOrder);
                intent.putExtra("isPickup", true);
                startActivity(intent);
                finish();
                break;
            }
            // Identical to the pickup case except that isPickup is false.
            case "change_drop_off_address": {
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent intent = new Intent(this, RecipientLocationActivity.class);
                intent.putExtra("order", publicOrder);
                intent.putExtra("isPickup", false);
                startActivity(intent);
                finish();
                break;
            }
            // This case uses the loaded order's own id rather than orderId.
            case "order_details": {
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("order_id", order.getId());
                startActivity(intent);
                finish();
                break;
            }
            case "new_order":
                navigateToHome();
                finish();
                break;
            case "shop_cart":
            case "checkout":
            case "shop_item_view":
                break;
            default:
                navigateToHome();
                finish();
                break;
        }
    }

    /**
     * The empty feedback item is handed to the dialog after show. Sending submits the feedback and
     * closing just finishes this screen.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSend(FeedBackItem feedbackItem) {
                submitFeedback(feedbackItem);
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
     * The three known sources open order details the same way. When orderId is null they do
     * nothing and leave the screen open. Any other source goes home.
     */
    private void openOrderDetailsForSource() {
        switch (source) {
            case "SENDER":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case "RECIPIENT":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case "CLIENT":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                finish();
                navigateToHome();
                break;
        }
    }

    /**
     * Posts the feedback against the loaded order's id and closes only on success.
     */
    private void submitFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(this, userService, feedBackItem, order.getId()) {

            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                RescheduleUpdateInfoActivity.this.finish();
            }
        }.get();
    }

    /**
     * Asks the user to confirm after a failed load: OK stores the order id and goes home, Cancel
     * goes home without storing it.
     */
    private void showOrderNotViewableDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.question)
                .content(R.string.order_not_view_message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(this::onDialogConfirmed)
                .onNegative(this::onDialogDismissed)
                .build()
                .show();
    }

    /**
     * Also reached from onRequestPermissionsResult once the phone permission is granted.
     */
    private void callDriverPhone() {
        ApiUtils.dialNumber(this, order.getDriver().getPhone());
        finish();
    }

    /**
     * A successful update opens order details for orderId and finishes. A failure gets only the
     * task's default handling and leaves the screen open.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        new UpdateTimeSlotTask(this, publicService, timeSlot, publicOrder.getOrderNumber(), isPickup) {
            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                Intent intent = new Intent(RescheduleUpdateInfoActivity.this, OrderDetailsActivity.class);
                intent.putExtra("order_id", orderId);
                RescheduleUpdateInfoActivity.this.startActivity(intent);
                RescheduleUpdateInfoActivity.this.finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }


        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.status_update_view);
        LinearLayout parentLayout = findViewById(R.id.layerTransparent);
        // Alpha 0 hides this layer so that only dialogs and launched screens show.
        parentLayout.setAlpha((float) 0.0);
        publicOrder = (PublicOrder) getSerializableExtra("order");

        // Without an order extra, nothing is loaded and the screen stays as it is.
        if (publicOrder == null) {
            return;
        }

        orderId = publicOrder.getId();
        rawParams = getStringExtra("params");
        String params = rawParams;
        try {
            if (params != null) {
                // Params arrive encoded, so they are decoded before parsing. For example,
                // "action%3Dcall_the_driver" becomes "action=call_the_driver". A decoding failure
                // leaves params null, so no map is built.
                params = URLDecoder.decode(params, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            params = null;
        }

        Map<String, String> queryMap = null;
        try {
            if (params != null) {
                queryMap = ApiUtils.parseQueryString(params);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Missing keys leave the fields null. With no map at all, a successful load goes to the
        // start screen.
        if (queryMap != null) {
            action = queryMap.get("action");
            utmSource = queryMap.get("utm_source");
            source = queryMap.get("source");
        }
        loadOrder(orderId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for request 1003 when the first permission was granted; a denial does
        // nothing.
        if (requestCode == 1003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDriverPhone();
        }
    }
}

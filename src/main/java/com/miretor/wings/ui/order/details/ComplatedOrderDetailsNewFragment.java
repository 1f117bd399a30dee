/*
 * Shows the details of one delivery order and lets the customer act on it. The order arrives
 * serialized in the fragment arguments, and onViewCreated binds it into ButterKnife-injected views
 * through bindOrder, bindSender, bindRecipient and bindServiceType. Pull-to-refresh runs loader 0,
 * whose result replaces the stored order and repeats the same bind pass. The pickup and drop-off
 * edit icons open a time-slot dialog, whose choice updates the shown time and is sent through
 * UpdateTimeSlotNewTask. A completed order triggers a feedback check that may open
 * FeedbackViewDialog, and taps open the order history, the image viewer or the dialer.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.net.HttpURLConnection;

import org.json.JSONException;

public class ComplatedOrderDetailsNewFragment extends DialogFragment implements View.OnClickListener, Constants, LoaderManager.LoaderCallbacks<OrderNew>, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Last pickup date chosen in the time-slot dialog, set by onPickUpSlotPicked and used there to
     * format the shown date.
     */
    private Calendar pickUpCalendar;

    /**
     * Last drop-off date chosen in the time-slot dialog, set by onDropOffSlotPicked.
     */
    private Calendar dropOffCalendar;

    /**
     * Sticky flag: once bindOrder sees a status past pickup it becomes true and is never reset, so
     * later binds keep the estimated pickup row hidden even if the status reported by a refresh
     * changes.
     */
    private Boolean pickUpTimeHidden = false;
    private PackageItemNew packageItem;
    private AddressBook senderAddressBook;
    /**
     * The ButterKnife fields below are injected by ButterKnife.bind in onViewCreated and are null
     * before that call.
     */
    @BindView(R.id.receiverName)
    TextView receiverName;
    @BindView(R.id.nameServiceType)
    TextView nameServiceType;
    @BindView(R.id.serviceTypeTitle)
    TextView serviceTypeTitle;
    @BindView(R.id.receiverAddres1)
    TextView receiverAddress1;
    @BindView(R.id.receiverAddres2)
    TextView receiverAddress2;
    @BindView(R.id.receiverCountryFlag)
    ImageView receiverCountryFlag;
    @BindView(R.id.senderName)
    TextView senderName;
    @BindView(R.id.senderAddres1)
    TextView senderAddress1;
    @BindView(R.id.senderAddres2)
    TextView senderAddress2;
    @BindView(R.id.senderCountryFlag)
    ImageView senderCountryFlag;
    @BindView(R.id.imageSender)
    ImageView imageSender;
    @BindView(R.id.imageReciver)
    ImageView imageReciver;
    @BindView(R.id.ll_sender_address)
    LinearLayout ll_sender_address;
    @BindView(R.id.priceId)
    TextView priceService;
    @BindView(R.id.tripInfoTitle)
    TextView tripInfoTitle;
    @BindView(R.id.fromTitle)
    TextView fromTitle;
    @BindView(R.id.toTitle)
    TextView toTitle;
    @BindView(R.id.datePlacedTitle)
    TextView datePlacedTitle;
    @BindView(R.id.pickupTimeTitle)
    TextView pickupTimeTitle;
    @BindView(R.id.dropTimeTitle)
    TextView dropTimeTitle;
    @BindView(R.id.pickupAttemptTitle)
    TextView pickupAttemptTitle;
    @BindView(R.id.deliveryAttemptTitle)
    TextView dropAttemptTitle;
    @BindView(R.id.parcelInfoTitle)
    TextView parcelInfoTitle;
    @BindView(R.id.parcelTypeTitle)
    TextView parcelTypeTitle;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;
    @BindView(R.id.recipientInfoTitle)
    TextView recipientInfoTitle;
    @BindView(R.id.recipientNameTitle)
    TextView recipientNameTitle;
    @BindView(R.id.customerIdTitle)
    TextView customerIdTitle;
    @BindView(R.id.recipientSignTitle)
    TextView recipientSignTitle;
    @BindView(R.id.deliveryStatusTitle)
    TextView deliveryStatusTitle;
    @BindView(R.id.driverTitleText)
    TextView driverTitleText;
    @BindView(R.id.driverName)
    TextView driverName;
    @BindView(R.id.driverImage)
    CircleImageView driverImage;
    @BindView(R.id.driverCompany)
    TextView driverCompany;
    @BindView(R.id.tr_deliver_status)
    TableRow tr_deliver_status;
    @BindView(R.id.tv_delivered_to)
    TextView deliveredTo;
    @BindView(R.id.recipientNameData)
    TextView recipientNameData;
    @BindView(R.id.tv_recipients_id)
    LinearLayout recipientIdImage;
    @BindView(R.id.noCustomerId)
    TextView noCustomerId;
    @BindView(R.id.tv_recipients_signature)
    LinearLayout recipientSignatureImage;
    @BindView(R.id.noSignatureId)
    TextView noSignatureId;
    @BindView(R.id.descriptionData)
    TextView descriptionData;
    @BindView(R.id.itemValueData)
    TextView itemValueData;
    @BindView(R.id.datePlacedData)
    TextView datePlacedData;
    @BindView(R.id.pickUpTimeId)
    TableRow pickUpTimeRow;
    @BindView(R.id.pickUpTimeLineRow)
    TableRow pickUpTimeLineRow;
    @BindView(R.id.pickUpTimeData)
    TextView pickUpTimeData;
    @BindView(R.id.dropOffTimeData)
    TextView dropOffTimeData;
    @BindView(R.id.drop_time_layout)
    TableRow drop_time_layout;
    @BindView(R.id.deliveryId)
    TextView deliveryService;
    @BindView(R.id.referenceIdData)
    TextView referenceIdData;
    @BindView(R.id.pickAttemptData)
    TextView pickUpAttemptCount;
    @BindView(R.id.dropAttemptData)
    TextView dropAttemptCount;
    @BindView(R.id.contentScrooll)
    ScrollView contentScroll;
    @BindView(R.id.pickLayout)
    TableRow pickLayout;
    @BindView(R.id.dropLayout)
    TableRow dropLayout;
    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;
    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;
    @BindView(R.id.orderStatusNameId)
    TextView orderStatusNameId;
    @BindView(R.id.layout_driver)
    RelativeLayout layoutDriver;
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.driver_card)
    CardView driverCard;

    @BindView(R.id.driverCallImage)
    ImageView driverCallImage;
    @BindView(R.id.fragileRow)
    TableRow fragileRow;
    @BindView(R.id.referenceRow)
    TableRow referenceRow;
    @BindView(R.id.fragileLine)
    TableRow fragileLine;

    @BindView(R.id.referenceIdLine)
    TableRow referenceIdLine;

    @BindView(R.id.pickLayoutLine)
    TableRow pickLayoutLine;

    @BindView(R.id.dropLayoutLine)
    TableRow dropLayoutLine;

    @BindView(R.id.dropoffTimeLine)
    TableRow dropoffTimeLine;

    @BindView(R.id.imageServiceType)
    ImageView imageServiceType;
    @BindView(R.id.vehicleTypeImage)
    ImageView vehicleTypeImage;
    @BindView(R.id.fullPriceService)
    TextView fullPriceService;
    @BindView(R.id.pb_loading)
    ProgressBar progressBar;
    @BindView(R.id.viewHistory)
    TextView viewHistory;
    @BindView(R.id.dimensionsTypeTitle)
    TextView dimensionsTypeTitle;
    @BindView(R.id.dimensionData)
    TextView dimensionData;
    @BindView(R.id.weightTypeTitle)
    TextView weightTypeTitle;
    @BindView(R.id.weightData)
    TextView weightData;
    @BindView(R.id.referenceIdTitle)
    TextView referenceIdTitle;
    @BindView(R.id.changePickUpTime)
    ImageView changePickUpTime;
    @BindView(R.id.changePlacedTime)
    ImageView changePlacedTime;
    /**
     * Pull to refresh widget
     */
    private SwipeRefreshLayout swipeContainer;
    /**
     * Current order shown on screen; replaced whenever the loader delivers a new result.
     */
    private OrderNew order;
    /**
     * Copied from the driver when the call icon is tapped, then read by callDriver.
     */
    private String driverPhone;
    private TimeSlot pickUpSlot = null;
    private TimeSlot dropOffSlot = null;
    private AddressBook recipientAddressBook;
    /**
     * Sender and recipient of the current order, refreshed from it at each bindOrder pass before
     * bindSender and bindRecipient read them.
     */
    private AddressBook senderDetails;
    private AddressBook recipientDetails;

    /**
     * Asks the server whether feedback should be requested for this order, using the order id, and
     * opens the feedback dialog only on a true result.
     */
    private void loadCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, order.getId()) {

            @Override
            protected void onSuccess(Boolean b) {
                super.onSuccess(b);
                // The task result arrives later, so isUsable is checked again in case the fragment
                // has gone away meanwhile.
                if (b && isUsable()) {
                    showFeedbackDialog();
                }
            }
        }.get();
    }

    /**
     * Fills the recipient card: name, a letter avatar, the country flag and one address line.
     * Nothing is touched when recipientDetails is null.
     */
    private void bindRecipient() {
        if (recipientDetails != null) {
            String recipientName;
            if (!TextUtils.isEmpty(recipientDetails.getName())) {
                receiverName.setText(recipientDetails.getName());
                // The avatar letter is the upper-cased first character of the name, so "maria"
                // gives "M"; an empty or null name shows a blank name and the letter "O".
                recipientName = recipientDetails.getName().substring(0, 1).toUpperCase();
            } else {
                receiverName.setText("");
                recipientName = "O";
            }
            // generate random color
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .build(recipientName, color, 70);
            imageReciver.setImageDrawable(drawable);
            String countryCode = recipientDetails.getCountryCode();
            // Without a country code on the address, the country stored in preferences is used
            // instead.
            if (countryCode == null) {
                countryCode = PreferenceUtils.getCountryShortName();
            }
            // The flag drawable is looked up by name built from the code, e.g. a code "AE" becomes
            // "ic_ae"; Locale.ROOT keeps the lowercase mapping independent of the device language.
            receiverCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" +
                    countryCode.toLowerCase(Locale.ROOT)));
            receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // getAddressData must not be null here, since isEmpty is called on it directly.
            if (recipientDetails.getAddressData().isEmpty()) {
                receiverAddress1.setText("");
            } else {
                receiverAddress1.setText(recipientDetails.getAddressData());
            }
            // The whole address goes into the first line, so the second line is always hidden.
            receiverAddress2.setVisibility(View.GONE);
        }

    }

    /**
     * Same steps as bindRecipient, applied to the sender card and its views.
     */
    private void bindSender() {
        if (senderDetails != null) {
            String senderFirstCharacter;
            if (!TextUtils.isEmpty(senderDetails.getName())) {
                senderName.setText(senderDetails.getName());
                senderFirstCharacter = senderDetails.getName().substring(0, 1).toUpperCase();
            } else {
                senderName.setText("");
                senderFirstCharacter = "O";
            }
            // generate random color
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .build(senderFirstCharacter, color, 70);
            imageSender.setImageDrawable(drawable);
            String countryCode = senderDetails.getCountryCode();
            if (countryCode == null) {
                countryCode = PreferenceUtils.getCountryShortName();
            }
            senderCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" +
                    countryCode.toLowerCase(Locale.ROOT)));
            senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (senderDetails.getAddressData().isEmpty()) {
                senderAddress1.setText("");
            } else {
                senderAddress1.setText(senderDetails.getAddressData());
            }
            senderAddress2.setVisibility(View.GONE);
        }
    }

    /**
     * Callback of the pickup time-slot dialog: stores the chosen slot and date, stamps the date on
     * the slot, shows it, then sends it to the server.
     */
    private void onPickUpSlotPicked(TimeSlot timeSlot, Calendar calendar) {
        pickUpCalendar = calendar;
        pickUpSlot = timeSlot;
        // The chosen date is written into the slot itself, so the TimeSlot sent by updateTimeSlot
        // carries both the slot and its day.
        timeSlot.setEstimatedPickupTime(calendar.getTime());

        String date;
        date = TimeUtils.formatIsoDate(pickUpCalendar.getTimeInMillis());
        // A date that falls on the current day is shown as the localized "today" word instead of
        // the ISO date.
        if (DateUtils.isToday(pickUpCalendar.getTimeInMillis())) {
            date = getString(R.string.today);
        }
        // Start and end times are cut to their first five characters, e.g. "09:00:00" and
        // "12:00:00" give "Today Morning(09:00-12:00)"; both times must be at least five
        // characters long.
        pickUpTimeData.setText(date + " " + pickUpSlot.getName() + "(" + pickUpSlot.getStart_time().substring(0, 5) + "-" + pickUpSlot.getEnd_time().substring(0, 5) + ")");
        // TRUE marks this as a pickup change for the update task.
        updateTimeSlot(timeSlot, Boolean.TRUE);
    }

    /**
     * Drop-off counterpart of onPickUpSlotPicked; it stamps the estimated delivery time and passes
     * FALSE to updateTimeSlot.
     */
    private void onDropOffSlotPicked(TimeSlot timeSlot, Calendar calendar) {
        dropOffCalendar = calendar;
        String date = TimeUtils.formatIsoDate(dropOffCalendar.getTimeInMillis());
        if (DateUtils.isToday(dropOffCalendar.getTimeInMillis())) {
            date = getString(R.string.today);
        }
        dropOffSlot = timeSlot;
        timeSlot.setEstimatedDeliveryTime(calendar.getTime());
        dropOffTimeData.setText(date + " " + dropOffSlot.getName() + "(" + dropOffSlot.getStart_time().substring(0, 5) + "-" + dropOffSlot.getEnd_time().substring(0, 5) + ")");
        updateTimeSlot(timeSlot, Boolean.FALSE);
    }

    /**
     * Opens the image viewer with a one-item list holding the recipient ID photo URL; the tapped
     * view itself is not used.
     */
    private void openCustomerIdImage(View view) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(order.getCustomerIDUrl());
        openImageViewer(photos, getString(R.string.recipient_id));
    }

    /**
     * Opens the image viewer with a one-item list holding the recipient signature URL.
     */
    private void openSignatureImage(View view) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(order.getRecipientSignatureUrl());
        openImageViewer(photos, getString(R.string.recipient_signature));
    }

    /**
     * Builds the fragment with the order serialized under the "order" key, the same key
     * onViewCreated reads it back from.
     */
    public static ComplatedOrderDetailsNewFragment newInstance(OrderNew orderDetails) {
        Bundle args = new Bundle();
        args.putSerializable("order", orderDetails);
        ComplatedOrderDetailsNewFragment fragment = new ComplatedOrderDetailsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Opens the feedback dialog with a fresh, empty FeedBackItem and forwards its send action to
     * sendFeedback; closing it does nothing.
     */
    private void showFeedbackDialog() {

        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();

        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSend(FeedBackItem feedBackItem) {
                sendFeedback(feedBackItem);
            }

            @Override
            public void onClose() {

            }
        });
        // The dialog is shown through the host activity's fragment manager rather than this
        // fragment's child manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Showing a dialog after the manager has saved its state throws an IllegalStateException,
        // so the dialog is skipped in that case and when the manager is destroyed.
        if (isUsable() && fragmentManager != null && !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
            feedbackViewDialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
            // The item is attached only after show has been called on the dialog.
            feedbackViewDialog.setFeedBackItem(feedBackItem);
        }
    }

    /**
     * Central bind pass, run after creation and after every refresh. It sets the visibility of
     * each section from the order status and fields, and only the progress bar ends hidden on
     * every path.
     */
    private void bindOrder() {
        // The refresh spinner is stopped first, so it also stops when the pass returns early.
        swipeContainer.setRefreshing(false);
        // A null order, for example a null loader result, only hides the progress bar and leaves
        // the earlier content on screen.
        if (order == null || !isUsable() || !isAdded()) {
            ViewUtils.setGone(progressBar, true);
            return;
        }

        // Before the courier is on the way the pickup row and its edit icon are shown; the status
        // checks further down can still hide the row again.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            changePickUpTime.setVisibility(View.VISIBLE);
        } else {
            changePickUpTime.setVisibility(View.GONE);
        }
        // Changing the drop-off time is offered only for these in-progress statuses, and only when
        // the order has no merchant promise date.
        if (Arrays.asList(OrderStatus.PICKED_UP, OrderStatus.IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT, OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
            if (order.getHasPromiseDate()) {
                changePlacedTime.setVisibility(View.GONE);
            } else {
                changePlacedTime.setVisibility(View.VISIBLE);
            }
        } else {
            changePlacedTime.setVisibility(View.GONE);
        }

        // Before assignment and after completion the driver card is hidden; otherwise it appears
        // only when a driver with a non-empty phone exists, which is also what makes the call icon
        // reachable.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.COMPLETED)
                .contains(order.getStatus())) {
            driverCard.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
        } else {
            if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
                driverCard.setVisibility(View.VISIBLE);
                driverCallImage.setVisibility(View.VISIBLE);
                driverTitleText.setVisibility(View.VISIBLE);
                driverName.setText(order.getDriver().getName());
                // The company line shows the supplier name when there is one and is removed from
                // layout otherwise.
                if (order.getSupplier() != null && !TextUtils.isEmpty(order.getSupplier().getName())) {
                    ViewUtils.setGone(driverCompany, false);
                    driverCompany.setText(order.getSupplier().getName());
                } else {
                    ViewUtils.setGone(driverCompany, true);
                }
            } else {
                driverCard.setVisibility(View.GONE);
                driverTitleText.setVisibility(View.GONE);
                driverCallImage.setVisibility(View.GONE);
            }
        }

        // The trip title gets no top margin under a visible driver card and 30 pixels otherwise;
        // setMargins takes pixels, not density-independent units.
        if (driverCard.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5);
            tripInfoTitle.setLayoutParams(params);
        }

        // Runs on every bind of a completed order, so each refresh asks again whether to show the
        // feedback dialog.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
            loadCustomerFeedback();
        }

        OrderUtil.applyOrderStatus(getActivity(), order, orderStatusNameId, titleOrderStatusId);
        // The sender and recipient are taken from the order before the two bind methods read them,
        // and getRecipientsName later relies on recipientDetails set here.
        senderDetails = order.getSenderAddres();
        recipientDetails = order.getRecipientAddress();
        bindSender();
        bindRecipient();
        bindServiceType();
        datePlacedData.setText(TimeUtils.formatDateTime(order.getCreatedDate().getTime()));

        // Once the parcel is picked up, in sorting or out for delivery, the estimated pickup time
        // is hidden and the sticky flag is set; otherwise the row shows only while the flag is
        // false and an estimate exists.
        if ((order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) || (order.getStatus() == OrderStatus.IN_SORTING_FACILITY) || (order.getStatus() == OrderStatus.PICKED_UP)) {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
            pickUpTimeHidden = true;
        } else {
            if (!pickUpTimeHidden && (order.getEstimatedPickupTime() != null)) {
                pickUpTimeRow.setVisibility(View.VISIBLE);
                pickUpTimeLineRow.setVisibility(View.VISIBLE);
                pickUpTimeData.setText(TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime()));
            } else {
                pickUpTimeRow.setVisibility(View.GONE);
                pickUpTimeLineRow.setVisibility(View.GONE);
            }
        }

        // The drop row is reset to visible first, because a previous bind may have hidden it.
        drop_time_layout.setVisibility(View.VISIBLE);
        // A merchant promise date replaces the drop-off time and its label; otherwise the
        // estimated delivery time is used, then the deadline, and with neither the row is hidden.
        if (order.getHasPromiseDate()) {
            dropTimeTitle.setText(R.string.merchant_promise_date);
            dropOffTimeData.setText(TimeUtils.formatDateTime(order.getMerchantPromiseDate().getTime()));
        } else {
            dropTimeTitle.setText(R.string.dropoff_time);
            if (order.getEstimatedDeliveryTime() != null) {
                dropOffTimeData.setText(TimeUtils.formatDateTime(order.getEstimatedDeliveryTime().getTime()));
            } else if (order.getDeadLineTime() != null) {
                dropOffTimeData.setText(TimeUtils.formatDateTime(order.getDeadLineTime().getTime()));
            } else {
                dropOffTimeData.setText("");
                drop_time_layout.setVisibility(View.GONE);
            }
        }

        // Attempt rows appear only for counts above zero, e.g. 2 pickup attempts shows "2"; the
        // delivery block below runs later and also sets dropoffTimeLine, so with 2 pickup attempts
        // and 0 delivery attempts that line ends hidden.
        if (order.getPickUpAttemptCount() > 0) {
            pickLayout.setVisibility(View.VISIBLE);
            pickLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);
            pickUpAttemptCount.setText(String.valueOf(order.getPickUpAttemptCount()));
        } else {
            dropoffTimeLine.setVisibility(View.GONE);
            pickLayout.setVisibility(View.GONE);
            pickLayoutLine.setVisibility(View.GONE);
        }

        if (order.getDeliveryAttemptCount() > 0) {
            dropLayout.setVisibility(View.VISIBLE);
            dropLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);
            dropAttemptCount.setText(String.valueOf(order.getDeliveryAttemptCount()));
        } else {
            dropoffTimeLine.setVisibility(View.GONE);
            dropLayout.setVisibility(View.GONE);
            dropLayoutLine.setVisibility(View.GONE);
        }

        // The reference row is shown only when the getDisableReferenceId setting returns true and
        // the order has a reference id.
        if (PreferenceUtils.getUserSettings().getDisableReferenceId() && order.getReferenceId() != null) {
            ViewUtils.setGone(referenceRow, false);
            ViewUtils.setGone(referenceIdLine, false);
            referenceIdData.setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(referenceRow, true);
            ViewUtils.setGone(referenceIdLine, true);
        }

        // The currency code is joined into the format string itself, so a formatted value "25.00"
        // with code "USD" becomes "25.00 USD".
        itemValueData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(order.getItemValue())));
        // Unit labels follow the order's metric flag; with the cm string equal to "cm", width 10,
        // height 20 and length 30 read "10 cm|20 cm|30 cm".
        String length = getString(order.isMetric() ? R.string.cm : R.string.inches);
        String format = order.getWidth() + " " + length + "|" + order.getHeight() + " " + length + "|" + order.getLength() + " " + length;
        dimensionData.setText(format);
        // The same variable is reused for the weight unit, kilograms for metric orders and pounds
        // otherwise.
        length = getString(order.isMetric() ? R.string.kg : R.string.pounds);
        weightData.setText(order.getChargeableWeight() + " " + length);

        if (order.getNote() != null && !order.getNote().isEmpty()) {
            descriptionData.setText(order.getNote());
            ViewUtils.setGone(descriptionData, false);
        } else {
            ViewUtils.setGone(descriptionData, true);
        }

        // Old photo views are removed first so repeated binds after a refresh do not stack
        // duplicates.
        if (llPhotos.getChildCount() > 0) {
            llPhotos.removeAllViews();
        }

        if (order.getPhotos() != null && !order.getPhotos().isEmpty()) {
            // One listener is shared by every thumbnail, and it opens the full photo list rather
            // than only the tapped photo.
            final View.OnClickListener onPhotoClick = view -> ComplatedOrderDetailsNewFragment.this.onPhotoClick(view);
            for (String photoUrl : order.getPhotos()) {
                // Each thumbnail is inflated without a parent and then added to the row before its
                // URL is set.
                MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                photoView.bind(null, false);
                llPhotos.addView(photoView);
                photoView.setOnClickListener(onPhotoClick);
                photoView.setImageUrl(photoUrl);
            }
            ViewUtils.setGone(parcelPhotosLayout, false);
        } else {
            ViewUtils.setGone(parcelPhotosLayout, true);
        }

        if (order.isFragile()) {
            ViewUtils.setGone(fragileRow, false);
            ViewUtils.setGone(fragileLine, false);
        } else {
            ViewUtils.setGone(fragileRow, true);
            ViewUtils.setGone(fragileLine, true);
        }

        // Uses the name recorded on the order, or the recipient address name when that is null.
        recipientNameData.setText(getRecipientsName());

        // MyPhotoView.removeFrom is called on the ID container before a new view is added, so each
        // bind starts from the same state; the same is done for the signature below.
        MyPhotoView.removeFrom(recipientIdImage);
        // With an ID photo URL the "no ID" text is hidden and a clickable image is added; without
        // one only the text is shown.
        if (!TextUtils.isEmpty(order.getCustomerIDUrl())) {
            noCustomerId.setVisibility(View.GONE);
            final View.OnClickListener onImageClickListener = view -> openCustomerIdImage(view);
            MyPhotoView signatureView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
            signatureView.bind(null, false);
            signatureView.setOnClickListener(onImageClickListener);
            recipientIdImage.addView(signatureView);
            signatureView.setImageUrl(order.getCustomerIDUrl());
        } else {
            noCustomerId.setVisibility(View.VISIBLE);
        }
        MyPhotoView.removeFrom(recipientSignatureImage);
        if (!TextUtils.isEmpty(order.getRecipientSignatureUrl())) {
            noSignatureId.setVisibility(View.GONE);
            final View.OnClickListener onSignatureClickListener = view -> openSignatureImage(view);
            MyPhotoView signatureView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
            signatureView.bind(null, false);
            signatureView.setOnClickListener(onSignatureClickListener);
            recipientSignatureImage.addView(signatureView);
            signatureView.setImageUrl(order.getRecipientSignatureUrl());
        } else {
            noSignatureId.setVisibility(View.VISIBLE);
        }
        // The delivery status row shows the localized DeliveryOption label and is hidden when the
        // order has no delivery status.
        if (order.getDeliveryStatus() == null) {
            tr_deliver_status.setVisibility(View.GONE);
        } else {
            tr_deliver_status.setVisibility(View.VISIBLE);
            deliveredTo.setText(DeliveryOption.getLabel(order.getDeliveryStatus(), getActivity()));
        }

        ViewUtils.setGone(progressBar, true);
    }

    /**
     * Picks the service-type icon from the courier type code, fills the service name and price,
     * and hides the delivery, vehicle and full-price views.
     */
    private void bindServiceType() {
        String str = order.getPackageItemNew().getCourierTypeCode();
        // Codes are matched without regard to case; "saver" and "international" use the same
        // drawable, and any unmatched or null code falls to the last branch.
        if ("urgent".equalsIgnoreCase(str)) {
            imageServiceType.setImageResource(2131231459);
        } else if ("same day".equalsIgnoreCase(str)) {
            imageServiceType.setImageResource(2131231565);
        } else if ("saver".equalsIgnoreCase(str)) {
            imageServiceType.setImageResource(2131231455);
        } else if ("international".equalsIgnoreCase(str)) {
            imageServiceType.setImageResource(2131231455);
        } else if ("fbs".equalsIgnoreCase(str)) {
            imageServiceType.setImageResource(2131231026);
        } else {
            imageServiceType.setImageResource(2131231461);
        }

        nameServiceType.setText(order.getPackageItemNew().getName());
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);
        // The price uses the service-charge item price with the same "number + currency code"
        // format as the item value.
        priceService.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(order.getServiceChargeItemPrice())));
    }

    /**
     * Posts the filled feedback item for this order id; success only defers to the base class.
     */
    private void sendFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(getActivity(), userService, feedBackItem, order.getId()) {

            @Override
            protected void onSuccess(Boolean b) {
                super.onSuccess(b);
            }
        }.get();
    }

    /**
     * Single click handler for the two edit icons, the status label and the call icon registered
     * in onViewCreated.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.changePickUpTime:
                // The pickup dialog opens only when the order has a supplier and a sender address;
                // otherwise the tap does nothing.
                if (order.getSupplier() != null) {
                    if (senderAddressBook != null) {
                        UpdateTimeSlotDialog f = new UpdateTimeSlotDialog();
                        // The supplier's id is what gets passed to setPackageId, and the sender
                        // address plus the order's courier type scope the slots offered.
                        f.setPackageId(order.getSupplier().getId());
                        f.setNewModel(true);
                        f.setAddressBook(senderAddressBook);
                        f.setCourierType(CourierType.fromValue(order.getCourierType()));
                        f.setTimeslotType("pickup");
                        f.setListener((slot, calendar) -> onPickUpSlotPicked(slot, calendar));
                        // getContext must be an AppCompatActivity, since the dialog is shown
                        // through its support fragment manager.
                        f.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
                    }
                }
                break;
            // Tapping the status label opens the order history screen with the current order
            // attached.
            case R.id.orderStatusNameId:
                intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            // The call icon is visible only when bindOrder found a driver with a phone, so the
            // driver is present whenever this runs.
            case R.id.driverCallImage:
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                break;
            // Same flow as the pickup case, but uses the recipient address, the "drop" slot type
            // and routes the choice to onDropOffSlotPicked.
            case R.id.changePlacedTime:
                if (order.getSupplier() != null) {
                    if (recipientAddressBook != null) {
                        UpdateTimeSlotDialog f = new UpdateTimeSlotDialog();
                        f.setPackageId(order.getSupplier().getId());
                        f.setNewModel(true);
                        f.setAddressBook(recipientAddressBook);
                        f.setCourierType(CourierType.fromValue(order.getCourierType()));
                        f.setTimeslotType("drop");
                        f.setListener((slot, calendar) -> onDropOffSlotPicked(slot, calendar));
                        f.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
                    }
                }
                break;
        }
    }

    /**
     * Opens the image viewer with all parcel photos; the list travels under the "order" extra key,
     * the key the viewer is given here.
     */
    private void openParcelPhotos() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", order.getPhotos());
        intent.putExtra("title", getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }

    private void onPhotoClick(View view) {
        openParcelPhotos();
    }

    /**
     * Shared launcher for the ID and signature images, using the same "order" and "title" extra
     * keys as openParcelPhotos.
     */
    private void openImageViewer(ArrayList<String> urlList, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", urlList);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void callDriver() {
        ApiUtils.dialNumber(getActivity(), driverPhone);
    }

    /**
     * isPickUp is TRUE from onPickUpSlotPicked and FALSE from onDropOffSlotPicked; the slot
     * already carries the date stamped by those callers.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickUp) {
        // The update is keyed by order number and goes through publicService. Both overrides only
        // defer to the base class, and the screen is not rebound afterwards.
        new UpdateTimeSlotNewTask(getActivity(), publicService, timeSlot, order.getOrderNumber(), isPickUp) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onSuccess(Boolean b) {
                super.onSuccess(b);
            }
        }.start();
    }

    /**
     * Sets the whole activity window to right-to-left when the saved locale is "ar" and to
     * left-to-right otherwise, then inflates the details layout unattached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if ("ar".equals(PreferenceUtils.getLocale())) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return inflater.inflate(R.layout.order_details_fragment_view, container, false);
    }

    /**
     * Binds views, applies the custom font, reads the order from the arguments, wires the click
     * listeners and, when an order exists, sets up pull-to-refresh and runs the first bind.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any view field is used, since ButterKnife sets them here.
        ButterKnife.bind(this, view);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                orderStatusNameId, viewHistory, deliveredTo,
                noSignatureId, noCustomerId, recipientNameData,
                descriptionData, itemValueData, dropAttemptCount, pickUpAttemptCount, dropOffTimeData
                , pickUpTimeData, datePlacedData, priceService,
                deliveryService, fullPriceService, nameServiceType,
                receiverAddress1, receiverAddress2,
                receiverName, senderAddress1, senderAddress2
                , senderName, tripInfoTitle
                , fromTitle, toTitle, serviceTypeTitle, datePlacedTitle,
                pickupTimeTitle, dropTimeTitle, pickupAttemptTitle,
                dropAttemptTitle, parcelInfoTitle, parcelTypeTitle,
                descriptionTitle, parcelPhotoTitle, fragileTitle, recipientInfoTitle,
                recipientNameTitle, customerIdTitle, recipientSignTitle, deliveryStatusTitle
                , driverTitleText, driverName, driverCompany, dimensionsTypeTitle, dimensionData,
                weightTypeTitle, referenceIdTitle, referenceIdData);

        // Reads back the order stored by newInstance under the "order" key.
        order = (OrderNew) getArguments().getSerializable("order");
        orderStatusNameId.setOnClickListener(this);

        changePickUpTime.setOnClickListener(this);
        changePlacedTime.setOnClickListener(this);

        driverCallImage.setOnClickListener(this);

        // Without an order the swipe container is never looked up and nothing is bound.
        if (order != null) {
            senderAddressBook = order.getSenderAddres();
            recipientAddressBook = order.getRecipientAddress();
            packageItem = order.getNewPackageItem();
            // The swipe container is looked up directly rather than through ButterKnife, and it
            // has to be set before bindOrder, which stops its spinner.
            swipeContainer = view.findViewById(R.id.swipe_container);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorSchemeResources(R.color.theme_dialer_high);
            bindOrder();
        }
    }

    /**
     * Hides the soft keyboard using this fragment's window token once the activity is ready;
     * getView must be non-null here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * For request codes 16, 37 and 38 the host activity is finished; other codes only reach the
     * base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 16 || requestCode == 37 || requestCode == 38) {
            new Intent(getActivity(), OrderDetailsActivityNew.class).putExtra("order_id", order.getId());
            getActivity().finish();
        }
    }

    /**
     * Creates loader 0, whose loadData fetches a fresh copy of the current order by id through
     * userService; the current order is also handed to the loader's constructor.
     */
    @Override
    public Loader<OrderNew> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<OrderNew>(getActivity(), order) {
            @Override
            public OrderNew loadData() throws IOException, JSONException {
                return userService.getOrderNew(order.getId());
            }
        };
    }

    /**
     * Pulls a stored exception from either loader type, checking ThrowableLoaderNoAuthenticated
     * first; any other loader gives null, which the caller treats as no error.
     */
    protected Exception getLoaderException(Loader loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            return ((ThrowableLoaderNoAuthenticated) loader).getException();
        } else if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader) loader).getException();
        } else {
            return null;
        }
    }

    /**
     * Applies a loader result: on a request error it stops, and otherwise stores the result and
     * rebinds.
     */
    @Override
    public void onLoadFinished(Loader<OrderNew> loader, OrderNew data) {
        // Results that arrive while the fragment is not usable are dropped.
        if (!isUsable()) {
            return;
        }

        Exception exception = getLoaderException(loader);
        if (exception != null) {
            // A 401 status hands off to the host activity's unauthorized handling, which requires
            // the host to be a DialogFragmentActivity; any request error keeps the old order on
            // screen.
            if (exception instanceof RequestException) {
                if (((RequestException) exception).getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ((DialogFragmentActivity) getActivity()).handleUnauthorized();
                }
                return;
            }
        }
        // Other exception types fall through, so a null result reaches bindOrder, which then only
        // hides the progress bar.
        this.order = data;
        bindOrder();
    }

    @Override
    public void onLoaderReset(Loader<OrderNew> loader) {
    }

    /**
     * Pull-to-refresh handler: creates loader 0 on first use and restarts it after that, and
     * forceLoad makes it fetch at once instead of reusing cached data.
     */
    @Override
    public void onRefresh() {
        // The loader lives in the activity's loader manager, so id 0 is shared with anything else
        // in that activity using the same id.
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }
    }

    /**
     * Builds a "delivered to" label from the status and the actual delivery option.
     */
    private String getDeliveredToName() {
        // Failed, cancelled, driver-cancelled and pickup-failed orders read "could not deliver";
        // otherwise a DELIVERED option with a delivered-to value reads "recipient", any other
        // option gives its label, and no option gives an empty string.
        return order.getStatus() != OrderStatus.DELIVER_FAILED &&
                order.getStatus() != OrderStatus.CANCELLED &&
                order.getStatus() != OrderStatus.DRIVER_CANCELLED &&
                order.getStatus() != OrderStatus.PICKUP_FAILED ?
                order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveryOption.DELIVERED ? getString(R.string.recipient) :
                        order.getActualDeliveryOption() != null ?
                                DeliveryOption.getLabel(order.getActualDeliveryOption(), getActivity()) : "" :
                getString(R.string.could_not_deliver);

    }

    /**
     * Prefers the name recorded on the order and falls back to the recipient address name, so it
     * must run after bindOrder has set recipientDetails.
     */
    private String getRecipientsName() {
        return order.getRecipientName() != null ? order.getRecipientName() : recipientDetails.getName();
    }


}

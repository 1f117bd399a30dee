/*
 * Shows the details of one delivery order and lets the customer act on it. The customer can change
 * the pickup or drop-off time slot, answer or pay for the order's FetchItem, call the driver, open
 * parcel, ID and signature images, and send feedback. The order comes in as a serialized argument.
 * onViewCreated binds views, wires click listeners, draws the FetchItem card and calls
 * populateOrderViews. A swipe-to-refresh reloads the order through loader 0, and onLoadFinished
 * sends the result back into populateOrderViews. Addresses are first drawn from the order's own
 * place data and then replaced by a background reverse-geocode result when one arrives.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.FetchItemStatusUpdateTask;
import com.miretor.wings.data.MatchTypeEnum;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.FetchItemViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetImageUrlTask;
import com.miretor.wings.ui.order.GetImageUrlsTask;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * The fragment is its own click listener, loader callback and refresh listener, so every wired
 * view, loader 0 and the swipe gesture report back into this one class. That is why they share the
 * order field and the place fields below.
 */
public class CompletedOrderDetailsFragment extends DialogFragment implements View.OnClickListener, Constants,
        LoaderManager.LoaderCallbacks<Order>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * ButterKnife fills these fields in onViewCreated; any method that touches them before
     * ButterKnife.bind has run would see null.
     */
    @BindView(R.id.orderStatusNameId) TextView orderStatusNameId;
    @BindView(R.id.viewHistory) TextView viewHistory;
    @BindView(R.id.receiverName) TextView receiverName;
    @BindView(R.id.receiverAddres1) TextView receiverAddress1;
    @BindView(R.id.receiverAddres2) TextView receiverAddress2;
    @BindView(R.id.senderName) TextView senderName;
    @BindView(R.id.senderAddres1) TextView senderAddress1;
    @BindView(R.id.senderAddres2) TextView senderAddress2;
    @BindView(R.id.priceId) TextView priceService;
    @BindView(R.id.deliveryId) TextView deliveryService;
    @BindView(R.id.fullPriceService) TextView fullPriceService;
    @BindView(R.id.nameServiceType) TextView nameServiceType;
    @BindView(R.id.imageServiceType) ImageView imageServiceType;
    @BindView(R.id.vehicleTypeImage) ImageView vehicleTypeImage;
    @BindView(R.id.receiverCountryFlag) ImageView receiverCountryFlag;
    @BindView(R.id.senderCountryFlag) ImageView senderCountryFlag;
    @BindView(R.id.pickUpTimeData) TextView pickUpTimeData;
    @BindView(R.id.pickUpTimeId) TableRow pickUpTimeRow;
    @BindView(R.id.pickUpTimeLineRow) TableRow pickUpTimeLineRow;
    @BindView(R.id.dropOffTimeData) TextView dropOffTimeData;
    @BindView(R.id.datePlacedData) TextView datePlacedData;
    @BindView(R.id.pb_loading) ProgressBar progressBar;
    @BindView(R.id.dropAttemptData) TextView dropAttemptCount;
    @BindView(R.id.pickAttemptData) TextView pickUpAttemptCount;
    @BindView(R.id.descriptionData) TextView descriptionData;
    @BindView(R.id.itemTypeData) TextView itemTypeData;
    @BindView(R.id.driverName) TextView driverName;
    @BindView(R.id.driverCompany) TextView driverCompany;
    @BindView(R.id.driverImage) CircleImageView driverImage;
    @BindView(R.id.driverCallImage) ImageView driverCallImage;
    @BindView(R.id.tv_recipients_signature) LinearLayout recipientSignatureImage;
    @BindView(R.id.tv_recipients_id) LinearLayout recipientIdImage;
    @BindView(R.id.pickLayout) TableRow pickLayout;
    @BindView(R.id.dropLayout) TableRow dropLayout;
    @BindView(R.id.layoutPhotos) LinearLayout layoutPhotos;
    @BindView(R.id.llPhotos) LinearLayout llPhotos;
    @BindView(R.id.changePickUpTime) ImageView changePickUpTime;
    @BindView(R.id.changePlacedTime) ImageView changePlacedTime;
    @BindView(R.id.contentScrooll) ScrollView contentScroll;
    @BindView(R.id.driver_card) CardView driverCard;
    @BindView(R.id.layout_driver) RelativeLayout layoutDriver;
    @BindView(R.id.imageReciver) ImageView imageReciver;
    @BindView(R.id.imageSender) ImageView imageSender;
    @BindView(R.id.buy_item_button) CardView buyItemCard;
    @BindView(R.id.layout_item_buy) RelativeLayout layoutItemBuy;
    @BindView(R.id.fetchItemText) TextView fetchItemName;
    @BindView(R.id.fetchButtonImage) CircleImageView fetchButtonImage;
    @BindView(R.id.fetchItemTitleText) TextView fetchItemTitleText;
    @BindView(R.id.shopItemImage)ImageView shopItemImage;
    @BindView(R.id.fetchItemTitle) TextView shopName;
    @BindView(R.id.noSignatureId) TextView noSignatureId;
    @BindView(R.id.noCustomerId) TextView noCustomerId;
    @BindView(R.id.tv_delivered_to) TextView deliveredTo;
    @BindView(R.id.pickupTimeTitle) TextView pickupTimeTitle;
    @BindView(R.id.dropTimeTitle) TextView dropTimeTitle;
    @BindView(R.id.datePlacedTitle) TextView datePlacedTitle;
    @BindView(R.id.pickupAttemptTitle) TextView pickupAttemptTitle;
    @BindView(R.id.deliveryAttemptTitle) TextView dropAttemptTitle;
    @BindView(R.id.parcelInfoTitle) TextView parcelInfoTitle;
    @BindView(R.id.parcelTypeTitle) TextView parcelTypeTitle;
    @BindView(R.id.descriptionTitle) TextView descriptionTitle;
    @BindView(R.id.parcelPhotoTitle) TextView parcelPhotoTitle;
    @BindView(R.id.fragileTitle) TextView fragileTitle;
    @BindView(R.id.recipientInfoTitle) TextView recipientInfoTitle;
    @BindView(R.id.recipientNameTitle) TextView recipientNameTitle;
    @BindView(R.id.tripInfoTitle) TextView tripInfoTitle;
    @BindView(R.id.recipientSignTitle) TextView recipientSignTitle;
    @BindView(R.id.fromTitle) TextView fromTitle;
    @BindView(R.id.toTitle) TextView toTitle;
    @BindView(R.id.serviceTypeTitle) TextView serviceTypeTitle;
    @BindView(R.id.deliveryStatusTitle) TextView deliveryStatusTitle;
    @BindView(R.id.driverTitleText) TextView driverTitleText;
    @BindView(R.id.recipientNameData) TextView recipientNameData;
    @BindView(R.id.customerIdTitle) TextView customerIdTitle;
    @BindView(R.id.referenceIdData) TextView referenceIdData;
    @BindView(R.id.referenceIdLine) TableRow referenceIdLine;
    @BindView(R.id.referenceIdTitle) TextView referenceIdTitle;
    /**
     * Created in populateOrderViews before the address methods run, and read on the background
     * thread in geocodePlace, so a geocode can only start after the first populate.
     */
    Geocoder geocoder;
    /**
     * Holds the order currently shown. It is first read from the fragment arguments, then replaced
     * by each loader result in onLoadFinished.
     */
    private Order order;
    /**
     * Filled only when the call icon is clicked, just before callDriver reads it.
     */
    private String driverPhone;
    /**
     * Kept as a field so the photo click listener in loadParcelPhotos can open the full list that
     * was last loaded.
     */
    private ArrayList<String> photoUrls;
    /**
     * Set once in onViewCreated from the argument order; the time slot dialogs need its id and
     * refuse to open while it is null.
     */
    private PackageItem packageItem;
    /**
     * pickUpPlace and dropOffPlace come from the argument order in onViewCreated and feed the time
     * slot dialogs and the sender contact name. senderPlace and recipientPlace are reset from the
     * current order on every populateOrderViews and feed the address text and geocoding.
     */
    private Place pickUpPlace, dropOffPlace, senderPlace, recipientPlace;
    @BindView(R.id.parcelPhotosLayout) LinearLayout parcelPhotosLayout;
    @BindView(R.id.titleOrderStatusId) LinearLayout titleOrderStatusId;
    @BindView(R.id.dropoffTimeLine) TableRow dropoffTimeLine;
    @BindView(R.id.dropLayoutLine) TableRow dropLayoutLine;
    @BindView(R.id.pickLayoutLine) TableRow pickLayoutLine;
    @BindView(R.id.referenceRow) TableRow referenceRow;
    @BindView(R.id.fragileRow) TableRow fragileRow;
    @BindView(R.id.fragileLine) TableRow fragileLine;
    /**
     * Assigned in onViewCreated only when an order is present. populateOrderViews calls it on its
     * first line, so it must be set before any populate.
     */
    private SwipeRefreshLayout swipeContainer;
    /**
     * Hold the last times picked in the time slot dialogs; the values are also copied into the
     * selected TimeSlot before it is sent to the server.
     */
    private Calendar pickUpCalendar, dropOffCalendar;
    /**
     * Once set true for a status where the pickup has happened, nothing in this class sets it
     * back. Later refreshes of this fragment therefore keep the pickup time row hidden.
     */
    private Boolean pickUpTimeDisabled = false;
    /**
     * Hold the last slot chosen in each time slot dialog, after its estimated time has been
     * stamped in.
     */
    private TimeSlot pickUpTimeSlot = null;
    private TimeSlot dropOffTimeSlot = null;

    /**
     * Asks the server about feedback for this order and opens the feedback dialog only when the
     * task reports true. A false or failed answer shows nothing. Called from populateOrderViews
     * for completed orders only.
     */
    private void fetchCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, order.getId()) {
            @Override
            protected void onSuccess(Boolean response) {
                super.onSuccess(response);
                if (response)
                    showFeedbackDialog();

            }
        }.get();
    }

    /**
     * Draws the recipient block. With a null address it uses the order's own drop-off data and
     * then starts a reverse-geocode. When the geocode succeeds, it calls back here with a real
     * Address and only the flag and address lines are rewritten. Because that second call has a
     * non-null address, it does not geocode again, so the two calls never loop.
     */
    private void showReceiverAddress(android.location.Address recipientsAddress) {
        String country;
        if (recipientsAddress != null) {
            String adressLine1, locality, state;
            if (recipientsAddress.getAddressLine(0) != null) {
                adressLine1 = recipientsAddress.getAddressLine(0);
            } else {
                adressLine1 = "";
            }

            locality = recipientsAddress.getLocality();
            state = recipientsAddress.getAdminArea();
            country = recipientsAddress.getCountryCode();
            // Turns an ISO code into a readable name in the device language; for example, "AE"
            // becomes "United Arab Emirates" on an English device. A missing code falls back to
            // the short country name saved in preferences.
            if (country != null)
                country = new Locale("", country).getDisplayCountry();

            if (country == null)
                country = PreferenceUtils.getCountryShortName();

            // The flag drawable is looked up by name, "ic_" plus the lower-case code, so code "AE"
            // picks "ic_ae". Locale.ROOT keeps the lower-casing the same under any device
            // language.
            String flagCode = recipientsAddress.getCountryCode() != null ? recipientsAddress.getCountryCode() : PreferenceUtils.getCountryShortName();
            receiverCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + flagCode.toLowerCase(Locale.ROOT)));
            receiverCountryFlag.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);

            // Builds one comma-joined line and skips empty parts. For example, "12 Main St" with
            // locality "Dubai", no state and country "United Arab Emirates" gives "12 Main St,
            // Dubai, United Arab Emirates".
            String address = adressLine1;
            if (locality != null && !locality.isEmpty())
                address += ", " + locality;

            if (state != null && !state.isEmpty())
                address += ", " + state;

            if (!TextUtils.isEmpty(country)) {
                address += ", " + country;
            }

            receiverAddress1.setText(Html.fromHtml(address));
            // The second line repeats only the street part, or stays blank when the geocoder gave
            // none.
            if (adressLine1.isEmpty()) {
                receiverAddress2.setText("");
            } else {
                receiverAddress2.setText(Html.fromHtml(adressLine1));
            }
        } else {
            String reciverLetter;
            // Avatar letter is the upper-cased first letter of the contact name, or "O" when there
            // is no name. It is drawn on a rounded square with a colour from ColorGenerator.
            if (!TextUtils.isEmpty(recipientPlace.getCourierLocation().getContactName())) {
                receiverName.setText(recipientPlace.getCourierLocation().getContactName());
                reciverLetter = recipientPlace.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                reciverLetter = "O";
                receiverName.setText("");
            }
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(reciverLetter, ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageReciver.setImageDrawable(drawable);

            // The ic_ae flag is shown until a geocode result can replace it with the real
            // country's flag.
            receiverCountryFlag.setImageResource(R.drawable.ic_ae);
            receiverCountryFlag.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(recipientPlace.getAddress())) {
                receiverAddress1.setText(Html.fromHtml(recipientPlace.getAddress()));
                receiverAddress2.setText(recipientPlace.getCourierLocation().getRoomNumber());
            } else {
                receiverAddress1.setText("");
                receiverAddress2.setText("");
            }
        }
        // Geocoding only starts from the data-only pass, so a real Address handed in by
        // geocodePlace never triggers another lookup.
        if (recipientsAddress == null) {
            geocodePlace(recipientPlace, false);
        }
    }

    /**
     * Same two-pass scheme as showReceiverAddress, but for the sender side. The non-null pass sets
     * only the flag and address lines, so the name and avatar from the data-only pass remain.
     */
    private void showSenderAddress(android.location.Address senderAddress) {

        if (senderAddress != null) {
            String country = senderAddress.getCountryCode();
            if (country == null)
                country = PreferenceUtils.getCountryShortName();

            senderCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + country.toLowerCase(Locale.ROOT)));
            senderCountryFlag.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);

            String adressLine1, locality, state;
            if (senderAddress.getAddressLine(0) != null) {
                adressLine1 = senderAddress.getAddressLine(0);
            } else {
                adressLine1 = "";
            }

            locality = senderAddress.getLocality();
            state = senderAddress.getAdminArea();
            country = senderAddress.getCountryCode();
            if (country != null)
                country = new Locale("", country).getDisplayCountry();

            String address = adressLine1;
            if (locality != null && !locality.isEmpty()) {
                address += ", " + locality;
            }
            if (state != null && !state.isEmpty()) {
                address += ", " + state;
            }
            if (country != null && !country.isEmpty()) {
                address += ", " + country;
            }
            // The sender text is left blank while senderPlace is null, even if the geocoder
            // returned a full address.
            if (senderPlace == null || address == null) {
                senderAddress1.setText("");
            } else {
                senderAddress1.setText(Html.fromHtml(address));
            }
            if (adressLine1 == null || adressLine1.isEmpty()) {
                senderAddress2.setText("");
            } else {
                senderAddress2.setText(Html.fromHtml(adressLine1));
            }
        } else {
            String senderLetterName;
            // The contact name here comes from pickUpPlace, set once from the argument order,
            // while the address text below comes from senderPlace, which follows the latest loaded
            // order.
            if (TextUtils.isEmpty(pickUpPlace.getCourierLocation().getContactName())) {
                senderName.setText("");
                senderLetterName = "O";
            } else {
                senderName.setText(pickUpPlace.getCourierLocation().getContactName());
                senderLetterName = pickUpPlace.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            }

            TextDrawable drawable = TextDrawable.builder().buildRoundRect(senderLetterName, ColorGenerator.DEFAULT.getRandomColor(), 70);
            imageSender.setImageDrawable(drawable);

            if (!TextUtils.isEmpty(senderPlace.getAddress())) {
                senderAddress1.setText(Html.fromHtml(senderPlace.getAddress()));
            } else {
                senderAddress1.setText("");
            }
            senderAddress2.setText(senderPlace.getCourierLocation().getRoomNumber());

            senderCountryFlag.setImageResource(R.drawable.ic_ae);
            senderCountryFlag.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        }
        // Starts the reverse-geocode only from the data-only pass; the real-address pass that
        // geocodePlace triggers ends here.
        if (senderAddress == null) {
            geocodePlace(senderPlace, true);
        }
    }

    /**
     * Reverse-geocodes the place's coordinates on a background task and passes the first match to
     * showSenderAddress (pickup true) or showReceiverAddress (pickup false). With no network it
     * does nothing and the data-only text stays.
     */
    private void geocodePlace(final Place place, final boolean pickup) {
        if (!ApiUtils.isNetworkAvailable()) {
            return;
        }
        new MyRoboAsyncTask<android.location.Address>(getActivity()) {
            @Override
            protected void onException(Exception e) {
                // Failures such as a geocoder IOException are only logged; the address shown
                // before the lookup stays on screen.
                super.onException(e);
                Log.e("Wing", e.getLocalizedMessage());
            }

            @Override
            public android.location.Address call() throws IOException {
                // Asks for at most one result; a null or empty list becomes a null Address, which
                // onSuccess ignores.
                List<android.location.Address> senderAddress = geocoder.getFromLocation(place.getLatitude(), place.getLongitude(), 1);
                if (senderAddress == null || senderAddress.isEmpty()) {
                    return null;
                } else {
                    return senderAddress.get(0);
                }
            }

            @Override
            protected void onSuccess(android.location.Address address) {
                super.onSuccess(address);
                if (address == null) {
                    return;
                }
                if (pickup) {
                    showSenderAddress(address);
                } else {
                    showReceiverAddress(address);
                }
            }
        }.execute();
    }

    /**
     * Resolves the order's attachment ids to image URLs on a background task, then rebuilds the
     * thumbnail strip. A null or empty URL list hides the whole photos section, even though
     * populateOrderViews showed it before the call.
     */
    private void loadParcelPhotos(ArrayList<Long> photos) {
        new GetImageUrlsTask(getContext(), userService, photos) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.e("Wing", e.getMessage());
            }

            @Override
            protected void onSuccess(ArrayList<String> urls) {
                super.onSuccess(urls);
                // Stored in the field so the click listener opens whatever list was loaded last.
                photoUrls = urls;
                if (photoUrls == null || photoUrls.isEmpty()) {
                    ViewUtils.setGone(parcelPhotosLayout, true);
                    return;
                }
                View.OnClickListener photoClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhoto();
                    }
                };
                // Clears the thumbnails of an earlier load first, so a swipe refresh does not add
                // a second copy of each photo.
                MyPhotoView.removeFrom(llPhotos);
                for (String url : photoUrls) {
                    // Any thumbnail opens the full list in the image viewer, not just the tapped
                    // image.
                    MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                    photoView.bind(null, false);
                    llPhotos.addView(photoView);
                    photoView.setOnClickListener(photoClickListener);
                    photoView.setImageUrl(url);
                }
            }

            private void openPhoto() {
                openParcelPhotos(photoUrls);
            }
        }.start();
    }

    /**
     * Shows the FetchItem card and styles it by item status. CREATED shows the shop and item names
     * in dark text with the item's first photo. AWAITING_CONFIRMATION, or CONFIRMED but unpaid,
     * shows a found or not-found message. CONFIRMED and paid shows a we-deliver message with the
     * price paid. REJECTED shows the rejected message. Any other status leaves only the visibility
     * changes made at the top.
     */
    private void updateFetchItemView(final FetchItem fetchItem) {
        buyItemCard.setVisibility(View.VISIBLE);
        fetchItemTitleText.setVisibility(View.VISIBLE);
        shopItemImage.setVisibility(View.VISIBLE);
        if (fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            shopName.setTextColor(Color.parseColor("#353a5f"));
            fetchItemName.setTextColor(Color.parseColor("#353a5f"));
            shopName.setText(fetchItem.getShopName());
            fetchItemName.setText(fetchItem.getName());
            String photoUrl = "";
            // Only the first photo is used; with no photos the card shows a fixed drawable
            // resource instead of loading with Picasso.
            if (fetchItem.getPhotos() != null && fetchItem.getPhotos().size() > 0) {
                photoUrl = fetchItem.getPhotos().get(0);
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.with(getContext())
                        .load(photoUrl)
                        .into(fetchButtonImage);
            } else {
                fetchButtonImage.setImageResource(2131230878);
            }
        } else if (fetchItem.getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION)
                || (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && !fetchItem.isPaid())) {
            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));
            // When the match failed, there is no price to show, so the item-name line is hidden.
            // Otherwise it shows the actual price formatted by ApiUtils.formatDecimal, followed by
            // the order currency code.
            if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
                shopName.setText(getString(R.string.fetch_message_we_could_not_found));
                ViewUtils.setGone(fetchItemName, true);
            } else {
                shopName.setText(getString(R.string.fetch_message_we_found));
                ViewUtils.setGone(fetchItemName, false);
                fetchItemName.setText(String.format(getString(R.string.fetch_message_you_will_pay),
                        ApiUtils.formatDecimal(fetchItem.getActualPrice()) + " " + order.getCurrencyCode()));
            }
            fetchButtonImage.setImageResource(2131230829);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#ff5722"));

        } else if (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && fetchItem.isPaid()) {

            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));

            shopName.setText(getString(R.string.fetch_message_we_deliver));
            fetchItemName.setText(String.format(getString(R.string.fetch_message_you_were_pay), ApiUtils.formatDecimal(fetchItem.getActualPrice()) + " " + order.getCurrencyCode()));
            fetchButtonImage.setImageResource(2131230828);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#59b206"));
        } else if (fetchItem.getStatus().equals(FetchItemStatus.REJECTED)) {

            shopName.setTextColor(Color.parseColor("#ffffff"));
            fetchItemName.setTextColor(Color.parseColor("#ffffff"));

            shopName.setText(getString(R.string.fetch_message_rejected));
            ViewUtils.setGone(fetchItemName, true);
            fetchButtonImage.setImageResource(2131231555);
            layoutItemBuy.setBackgroundColor(Color.parseColor("#E91E63"));

        }
    }

    /**
     * Callback from the pickup time slot dialog. It stamps the chosen time into the slot, shows
     * the time and sends the change to the server. The label shows the date, or "today" for the
     * current day, then the slot name and the first five characters of its start and end times;
     * "09:00:00" to "12:00:00" becomes "(09:00-12:00)". Both time strings must therefore have at
     * least five characters.
     */
    private void onPickUpTimeSelected(TimeSlot timeSlot, Calendar pickUpTime) {
        pickUpCalendar = pickUpTime;
        pickUpTimeSlot = timeSlot;
        pickUpTimeSlot.setEstimatedPickupTime(pickUpCalendar.getTime());
        String date = TimeUtils.formatIsoDate(pickUpCalendar.getTimeInMillis());
        if (DateUtils.isToday(pickUpCalendar.getTimeInMillis()))
            date = getString(R.string.today);
        pickUpTimeData.setText(date + " " + pickUpTimeSlot.getName() + "(" + pickUpTimeSlot.getStart_time().substring(0, 5) + "-" + pickUpTimeSlot.getEnd_time().substring(0, 5) + ")");
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Drop-off version of onPickUpTimeSelected. It stamps the estimated delivery time instead of
     * the pickup time and sends the update with pickUp false.
     */
    private void onDropOffTimeSelected(TimeSlot timeSlot, Calendar dropOffTime) {
        dropOffCalendar = dropOffTime;
        String date = TimeUtils.formatIsoDate(dropOffCalendar.getTimeInMillis());
        if (DateUtils.isToday(dropOffCalendar.getTimeInMillis()))
            date = getString(R.string.today);
        dropOffTimeSlot = timeSlot;
        dropOffTimeSlot.setEstimatedDeliveryTime(dropOffTime.getTime());
        dropOffTimeData.setText(date + " " + dropOffTimeSlot.getName() + "(" + dropOffTimeSlot.getStart_time().substring(0, 5) + "-" + dropOffTimeSlot.getEnd_time().substring(0, 5) + ")");
        updateTimeSlot(timeSlot, false);
    }

    /**
     * Puts the order in the arguments under the "order" key; onViewCreated reads it back from
     * there and does nothing more when it is absent.
     */
    public static CompletedOrderDetailsFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        CompletedOrderDetailsFragment fragment = new CompletedOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the feedback dialog with a new empty FeedBackItem. Sending passes the filled item to
     * submitFeedback, and closing does nothing. The dialog is not shown when the fragment is no
     * longer usable or the activity has no fragment manager.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog dialog = new FeedbackViewDialog();
        dialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSend(FeedBackItem feedBackItem) {
                submitFeedback(feedBackItem);
            }

            @Override
            public void onClose() {

            }
        });
        if (!isUsable()) return;
        if (getActivity().getSupportFragmentManager() == null) return;
        dialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
        // The item is handed over after show, so the dialog receives it once it has been shown.
        dialog.setFeedBackItem(feedBackItem);
    }

    /**
     * Shows a fetch item dialog.
     */
    private void showFetchItemDialog() {

        FetchItemViewDialog dialog = new FetchItemViewDialog();
        dialog.setListener(() -> onFetchDialogClosed());
        dialog.show(getFragmentManager(), "fetch_item_dialog");
        dialog.setFetchItem(order.getFetchItem());
    }

    private static void onFetchDialogClosed() {

    }

    /**
     * Starts payment by the order's payment type. Credit card opens PayfortPayActivity with
     * request code 16, and PayPal first creates a payment on the server. Any other payment type
     * does nothing. The fetchItem flag is passed to the card screen so it knows this payment is
     * for the FetchItem.
     */
    private void startPayment(Boolean fetchItem) {
        if (PaymentType.CREDIT_CARD.equals(order.getPaymentType())) {
            Intent intent = new Intent(getActivity(), PayfortPayActivity.class);
            intent.putExtra("order_id", order.getId());
            intent.putExtra("fetch_item", fetchItem);
            startActivityForResult(intent, 16);
        } else if (PaymentType.PAYPAL.equals(order.getPaymentType())) {
            startPayPalPayment();
        }
    }

    /**
     * Creates a PayPal payment for the order on the server, then opens PayPalActivity with the
     * returned order under request code 37. onActivityResult handles the return.
     */
    private void startPayPalPayment() {
        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // RequestException shows the server's message. SocketTimeoutException is also an
                // IOException, so both show the no-connection text. Anything else shows a generic
                // error.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showInfoSafely(getActivity(), re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);

                Intent intent = new Intent(getActivity(), PayPalActivity.class);
                intent.putExtra("order", order);
                startActivityForResult(intent, 37);
            }

        }.start();
    }

    /**
     * Fills every view from the current order. It is run once from onViewCreated and again after
     * each loader result. The early return covers a null order, for example after a failed load,
     * and a fragment that is detached. In those cases it only stops the spinner, and the swipe
     * indicator has already been turned off on the first line.
     */
    private void populateOrderViews() {
        swipeContainer.setRefreshing(false);

        if (order == null
                || !isUsable()
                || !isAdded()) {
            ViewUtils.setGone(progressBar, true);
            return;
        }
        // The pickup time can be changed only before pickup, while the order is unassigned or
        // assigned to a courier. The row is forced visible here, though later lines may hide it
        // again.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            changePickUpTime.setVisibility(View.VISIBLE);
        } else {
            changePickUpTime.setVisibility(View.GONE);
        }
        // The drop-off time can be changed only while the parcel is on its way, and only when no
        // merchant promise date is fixed. A promise date shows in place of the drop-off time
        // further down.
        if (Arrays.asList(OrderStatus.PICKED_UP, OrderStatus.IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT,
                OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
            if (order.getHasPromiseDate()) {
                changePlacedTime.setVisibility(View.GONE);
            } else {
                changePlacedTime.setVisibility(View.VISIBLE);
            }

        } else {
            changePlacedTime.setVisibility(View.GONE);
        }
        // The driver card stays hidden before a courier takes the order and after completion. In
        // between, it shows only when the driver has a phone number, since its call icon dials
        // that number. The company line shows only when a supplier name exists.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.COMPLETED).contains(order.getStatus())) {
            driverCard.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            driverCard.setVisibility(View.VISIBLE);
            driverCallImage.setVisibility(View.VISIBLE);
            driverTitleText.setVisibility(View.VISIBLE);
            driverName.setText(order.getDriver().getName());
            if (order.getSupplier() != null && !TextUtils.isEmpty(order.getSupplier().getName())) {
                ViewUtils.setGone(driverCompany, false);
                driverCompany.setText(order.getSupplier().getName());
            } else {
                ViewUtils.setGone(driverCompany, true);
            }
        } else {
            driverCard.setVisibility(View.GONE);
            driverCallImage.setVisibility(View.GONE);
            driverTitleText.setVisibility(View.GONE);
        }
        // Depends on buyItemCard visibility, which onViewCreated sets before the first populate.
        // With either card showing, the trip title gets no top margin; with neither, it gets 30
        // pixels so it does not sit against the header.
        if (driverCard.getVisibility() == View.VISIBLE || buyItemCard.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5); //left top right bottom
            tripInfoTitle.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5); //left top right bottom
            tripInfoTitle.setLayoutParams(params);
        }
        // Feedback is looked up each time a completed order is drawn, so each refresh of a
        // completed order asks the server again.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
            fetchCustomerFeedback();
        }

        orderStatusNameId.setText(OrderStatus.getStatusText(getActivity(), order.getStatus()).toUpperCase());
        // Made before the address methods, because the geocode tasks they start read this field.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        senderPlace = order.getPickUpPlace();
        recipientPlace = order.getDropOffPlace();

        // Both calls run the data-only pass, and each starts its own reverse-geocode that may
        // later overwrite the address lines.
        showSenderAddress(null);
        showReceiverAddress(null);

        bindServiceDetails();

        String date = TimeUtils.formatDateTime(order.getCreatedDate().getTime());
        datePlacedData.setText(date);
        // For these statuses the pickup has already happened, so the row is hidden and the flag is
        // latched. Otherwise "now" is shown for immediate pickups, a formatted estimated time when
        // one exists, or the row is hidden.
        if ((order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) || (order.getStatus() == OrderStatus.IN_SORTING_FACILITY)
                || (order.getStatus() == OrderStatus.PICKED_UP)) {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
            pickUpTimeDisabled = true;
        } else {
            if (!pickUpTimeDisabled && order.isPickupTimeNow()) {
                pickUpTimeData.setText(R.string.now);
            } else if (!pickUpTimeDisabled && order.getEstimatedPickupTime() != null) {
                pickUpTimeRow.setVisibility(View.VISIBLE);
                pickUpTimeLineRow.setVisibility(View.VISIBLE);
                date = TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime());
                pickUpTimeData.setText(date);
            } else {
                pickUpTimeRow.setVisibility(View.GONE);
                pickUpTimeLineRow.setVisibility(View.GONE);
            }
        }

        // A merchant promise date takes priority and renames the row. Otherwise the estimated
        // delivery time is used, then the deadline, and the row is left blank when neither exists.
        if (order.getHasPromiseDate()) {
            dropTimeTitle.setText(R.string.merchant_promise_date);
            date = TimeUtils.formatDateTime(order.getMerchantPromiseDate().getTime());
            dropOffTimeData.setText(date);
        } else {
            dropTimeTitle.setText(R.string.dropoff_time);
            if (order.getEstimatedDeliveryTime() != null) {
                date = TimeUtils.formatDateTime(order.getEstimatedDeliveryTime().getTime());
                dropOffTimeData.setText(date);
            } else if (order.getDeadLineTime() != null) {
                date = TimeUtils.formatDateTime(order.getDeadLineTime().getTime());
                dropOffTimeData.setText(date);
            } else {
                dropOffTimeData.setText("");
            }
        }


        // Both attempt blocks write dropoffTimeLine, and the delivery block runs last, so the line
        // follows only the delivery count. For example, 2 pickup attempts and 0 delivery attempts
        // leave the line hidden.
        if (order.getPickUpAttemptCount() > 0) {
            pickLayout.setVisibility(View.VISIBLE);
            pickLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);
            pickUpAttemptCount.setText((String.valueOf(order.getPickUpAttemptCount())));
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
        // The reference row shows only when the user setting getDisableReferenceId returns true
        // and the order has a reference id.
        if (PreferenceUtils.getUserSettings().getDisableReferenceId() && order.getReferenceId() != null) {
            ViewUtils.setGone(referenceRow, false);
            ViewUtils.setGone(referenceIdLine, false);
            referenceIdData.setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(referenceRow, true);
            ViewUtils.setGone(referenceIdLine, true);
        }
        itemTypeData.setText(order.getPackage().getItemTypeName());
        if (order.getNote() != null && !order.getNote().isEmpty()) {
            descriptionData.setText(order.getNote());
            ViewUtils.setGone(descriptionData, false);
        } else {
            ViewUtils.setGone(descriptionData, true);
        }
        // The section is shown at once and may be hidden again by loadParcelPhotos when the ids
        // resolve to no URLs.
        if (order.getAttachments() != null && order.getAttachments().size() > 0) {
            loadParcelPhotos(order.getAttachments());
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
        recipientNameData.setText(getRecipientsName());
        // The ID photo is fetched only for a positive id. An exception or an empty URL shows the
        // no-ID label. A URL replaces any earlier image, and tapping it opens the viewer with that
        // one image and the recipient ID title.
        if (order.getDeliverToPhotoId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToPhotoId()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    noCustomerId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String url) {
                    super.onSuccess(url);
                    if (!url.isEmpty()) {
                        noCustomerId.setVisibility(View.GONE);
                        View.OnClickListener photoClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openImage(url);
                            }
                        };
                        MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        photoView.bind(null, false);
                        photoView.setOnClickListener(photoClickListener);
                        MyPhotoView.removeFrom(recipientIdImage);
                        recipientIdImage.addView(photoView);
                        photoView.setImageUrl(url);
                    } else {
                        noCustomerId.setVisibility(View.VISIBLE);
                    }
                }

                private void openImage(String url) {
                    ArrayList<String> imageUrl = new ArrayList<>();
                    imageUrl.add(url);
                    openImages(imageUrl, getString(R.string.recipient_id));
                }
            }.start();

        } else {
            noCustomerId.setVisibility(View.VISIBLE);
        }

        // Same flow as the ID photo but for the recipient's signature: a positive id is resolved
        // to a URL, failure or an empty URL shows the no-signature label, and a tap opens the
        // single image titled as the signature.
        if (order.getDeliverToSignatureId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToSignatureId()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    noSignatureId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String url) {
                    super.onSuccess(url);
                    if (!url.isEmpty()) {
                        noSignatureId.setVisibility(View.GONE);
                        View.OnClickListener photoClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openImage(url);
                            }
                        };
                        MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        photoView.bind(null, false);
                        photoView.setOnClickListener(photoClickListener);
                        MyPhotoView.removeFrom(recipientSignatureImage);
                        recipientSignatureImage.addView(photoView);
                        photoView.setImageUrl(url);
                    } else {
                        noSignatureId.setVisibility(View.VISIBLE);
                    }
                }

                private void openImage(String url) {
                    ArrayList<String> imageUrl = new ArrayList<>();
                    imageUrl.add(url);
                    openImages(imageUrl, getString(R.string.recipient_signature_));

                }

            }.start();
        } else {
            noSignatureId.setVisibility(View.VISIBLE);
        }
        // An empty label, for example a status outside the failure list with no actual delivery
        // option, hides the delivered-to line.
        if (getDeliveredToName().isEmpty()) {
            deliveredTo.setVisibility(View.GONE);
        } else {
            deliveredTo.setVisibility(View.VISIBLE);
            deliveredTo.setText(getDeliveredToName());
        }
        ViewUtils.setGone(progressBar, true);
    }

    /**
     * Failed or cancelled statuses return the could-not-deliver text. A named receiver with the
     * option DELIVERED returns the recipient label. Otherwise it returns the label of the actual
     * delivery option, or an empty string when there is none.
     */
    private String getDeliveredToName() {
        if (order.getStatus() == OrderStatus.DELIVER_FAILED || order.getStatus() == OrderStatus.CANCELLED
                || order.getStatus() == OrderStatus.DRIVER_CANCELLED
                || order.getStatus() == OrderStatus.PICKUP_FAILED) {
            return getString(R.string.could_not_deliver);
        } else if (order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveryOption.DELIVERED) {
            return getString(R.string.recipient);
        } else {
            return order.getActualDeliveryOption() != null ? DeliveryOption.getLabel(order.getActualDeliveryOption(), getActivity()) : "";
        }

    }

    /**
     * Prefers the name recorded at delivery and falls back to the drop-off contact name.
     */
    private String getRecipientsName() {
        return order.getDeliveredTo() != null ? order.getDeliveredTo() : order.getDropOffPlace().getCourierLocation().getContactName();
    }

    /**
     * Picks the service icon by matching the delivery type name against "urgent", "same day" and
     * "saver", ignoring case, with a fourth icon for any other name. It hides the delivery,
     * vehicle and full-price views and shows a single price.
     */
    private void bindServiceDetails() {
        PackageItem packageItem = order.getPackageItem();
        if ("urgent".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(2131231459);
        } else if ("same day".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(2131231565);
        } else if ("saver".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            imageServiceType.setImageResource(2131231455);
        } else {
            imageServiceType.setImageResource(2131231461);
        }
        nameServiceType.setText(packageItem.getDeliverTypeName());
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);
        // Compares the whole-number parts of the order amount and the service charge item price.
        // When they match, 0 is shown; otherwise the service charge item price is shown. For
        // example, 25.7 and 25.2 both truncate to 25 and show 0, while 30 and 25.5 show 25.5.
        double price = (long) order.getAmount() - (long) order.getServiceChargeItemPrice() == 0 ? 0 : order.getServiceChargeItemPrice();
        priceService.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(price)));
    }

    /**
     * Sends the feedback entered in the dialog for this order; the success callback only runs the
     * base handling.
     */
    private void submitFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(getActivity(), userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean response) {
                super.onSuccess(response);
            }
        }.get();
    }

    /**
     * Builds the approve-or-reject dialog for a FetchItem that is awaiting confirmation or
     * confirmed but unpaid. When the item was not found, it shows the requested name and
     * description at price 0 with only a reject button. Otherwise it shows the actual name,
     * description and price with reject and approve buttons. The approve button reads pay when the
     * item is already confirmed but unpaid.
     */
    private void showFetchItemStatusDialog() {
        View root = getActivity().getLayoutInflater().inflate(R.layout.fetch_item_update_status_view_2, null);

        TextView dialogText = (TextView) root.findViewById(R.id.bigText);
        TextView title = (TextView) root.findViewById(R.id.itemName);
        TextView desc = (TextView) root.findViewById(R.id.tvAddNotes);
        TextView price = (TextView) root.findViewById(R.id.itemActualPrice);
        ImageView imageItem = (ImageView) root.findViewById(R.id.imageItem);

        final FetchItem fetchItem = order.getFetchItem();

        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {

            dialogText.setText(getString(R.string.fetch_message_we_could_not_found));
            title.setText(fetchItem.getName());
            desc.setText(fetchItem.getDesc());
            price.setText("0 " + order.getCurrencyCode());

        } else {

            title.setText(fetchItem.getActualName());
            desc.setText(fetchItem.getActualDesc());
            price.setText(ApiUtils.formatDecimal(fetchItem.getActualPrice())
                    + " " + order.getCurrencyCode());
        }
        // The actual photo is loaded in both cases, including when the match failed.
        Picasso.with(getContext())
                .load(fetchItem.getActualPhoto())
                .into(imageItem);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                .customView(root, false);
        MaterialDialog dialog;
        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {

            dialog = dialogBuilder
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .onNegative((materialDialog, dialogAction) -> onRejectButtonClicked(materialDialog, dialogAction))
                    .build();
        } else {

            dialog = dialogBuilder
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .positiveText(fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && !fetchItem.isPaid() ? R.string.fetch_pay : R.string.fetch_dialog_approve_button)
                    .onPositive((materialDialog, dialogAction) -> onApproveButtonClicked(materialDialog, dialogAction))
                    .onNegative((materialDialog, dialogAction) -> onNegativeButtonClicked(materialDialog, dialogAction))
                    .build();
        }

        dialog.show();

    }

    /**
     * Reject from the not-found dialog: dismiss first, then send the REJECTED status.
     */
    private void onRejectButtonClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
        rejectFetchItem();
    }

    /**
     * Approve or pay: dismiss, then send CONFIRMED with pay set, so a successful update goes
     * straight into startPayment.
     */
    private void onApproveButtonClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
        confirmFetchItem();
    }

    /**
     * Reject from the found-item dialog. It does the same as onRejectButtonClicked but is wired to
     * the negative button of the approve dialog.
     */
    private void onNegativeButtonClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
        rejectFetchItem();
    }

    private void confirmFetchItem() {
        updateFetchItemStatus(FetchItemStatus.CONFIRMED.getText(), true);
    }

    private void rejectFetchItem() {
        updateFetchItemStatus(FetchItemStatus.REJECTED.getText(), false);
    }

    /**
     * Hands driverPhone to ApiUtils.dialNumber; onClick fills it and calls this only when the
     * number is not empty.
     */
    private void callDriver() {
        ApiUtils.dialNumber(getActivity(), driverPhone);
    }

    /**
     * Opens the image viewer with the URL list under the "order" key and the parcel-details title;
     * openImages below does the same with a caller-chosen title.
     */
    private void openParcelPhotos(ArrayList<String> photos) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photos);
        intent.putExtra("title",
                getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }

    private void openImages(ArrayList<String> photos, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photos);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Sends the new FetchItem status with a progress indicator. On a true response it either
     * starts the card or PayPal payment (pay true) or reopens OrderDetailsActivity for this order
     * id and finishes the current activity, so the screen shows fresh data. A false response
     * leaves everything as it is.
     */
    private void updateFetchItemStatus(final String status, final Boolean pay) {
        new FetchItemStatusUpdateTask(getActivity(), userService, order.getId(), status) {
            @Override
            protected void onSuccess(Boolean response) {
                super.onSuccess(response);
                if (response) {
                    if (pay) {
                        startPayment(true);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.removeExtra("push_type");
                        intent.putExtra("order_id", order.getId());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }.executeWithProgress();
    }

    /**
     * Sends the chosen slot and the order number through publicService, with pickUp telling the
     * two slot types apart. Both callbacks only run the base handling, so the text already set on
     * screen stays even if the server update fails.
     */
    private void updateTimeSlot(final TimeSlot timeSlot, final Boolean pickUp) {
        new UpdateTimeSlotTask(getActivity(), publicService, timeSlot, order.getOrderNumber(), pickUp) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onSuccess(Boolean response) {
                super.onSuccess(response);
            }
        }.start();
    }

    /**
     * Inflates the detail layout; view binding and setup happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_details_new_ui,
                container, false);
    }

    /**
     * Reads a stored load error from either loader type, returning null when the loader is neither
     * type or holds no error.
     */
    protected Exception getLoaderException(Loader<Order> loader) {
        Exception exception = null;
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            exception = ((ThrowableLoaderNoAuthenticated) loader).getException();
        } else if (loader instanceof ThrowableLoader) {
            exception = ((ThrowableLoader<Order>) loader).getException();
        }
        return exception;
    }

    /**
     * Loader 0 reloads the current order by id through userService; the current order is also
     * handed to ThrowableLoader.
     */
    @Override
    public Loader<Order> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<Order>(getActivity(), order) {
            @Override
            public Order loadData() throws IOException, JSONException {
                return CompletedOrderDetailsFragment.this.userService.getOrder(CompletedOrderDetailsFragment.this.order.getId());
            }
        };
    }

    /**
     * A RequestException stops the update, and a 401 status first asks the host activity to handle
     * the lost session. For any other result the loaded order replaces the current one and all
     * views are filled again. Nothing happens once the fragment is no longer usable.
     */
    @Override
    public void onLoadFinished(Loader<Order> loader, Order data) {
        if (!isUsable()) {
            return;
        }
        Exception ex = getLoaderException(loader);
        if (ex != null && ex instanceof RequestException) {
            RequestException requestException = (RequestException) ex;
            if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ((DialogFragmentActivity) getActivity()).handleUnauthorized();
            }
            return;
        }
        order = data;
        populateOrderViews();
    }

    @Override
    public void onLoaderReset(Loader<Order> loader) {
    }

    /**
     * Started by the swipe gesture. The first time it creates loader 0, and later it restarts it.
     * forceLoad makes it fetch from the server even when a result is already cached.
     */
    @Override
    public void onRefresh() {
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }

    }

    /**
     * Hides the soft keyboard using the fragment view's window token, so a keyboard left open by
     * an earlier screen is closed. getView must already exist at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView()
                .getWindowToken(), 0);

    }

    /**
     * Results from card payment (16), PayPal (37) or request code 38 reopen OrderDetailsActivity
     * for this order and finish the current activity, whatever the result code. Other codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 ||
                requestCode == 37 ||
                requestCode == 38) {
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("order_id", order.getId());
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Handles taps on the wired views: the status opens the order history, the two edit icons open
     * time slot dialogs, the FetchItem card opens the status or view dialog, and the call icon
     * dials the driver.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.orderStatusNameId:
                intent = new Intent(getActivity(), OrderHistoryActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.changePickUpTime:
                // The slot dialog needs the package id and the place, so the tap is ignored while
                // either is missing from the argument order.
                if (packageItem == null || pickUpPlace == null) {
                    return;
                }
                UpdateTimeSlotDialog dialogDate = new UpdateTimeSlotDialog();

                dialogDate.setPackageId(packageItem.getId());
                dialogDate.setNewModel(false);
                dialogDate.setPlace(pickUpPlace);
                dialogDate.setTimeslotType("pickup");
                // The dialog result goes to onPickUpTimeSelected, which updates the label and the
                // server. The "pickup" type keeps the selected place and slot list on the pickup
                // side.
                dialogDate.setListener((timeSlot, pickUpTime) -> onPickUpTimeSelected(timeSlot, pickUpTime));
                dialogDate.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
                break;
            case R.id.changePlacedTime:
                if (packageItem == null || dropOffPlace == null) {
                    return;
                }
                UpdateTimeSlotDialog dialog1 = new UpdateTimeSlotDialog();
                dialog1.setPackageId(packageItem.getId());
                dialog1.setNewModel(false);
                dialog1.setPlace(dropOffPlace);
                dialog1.setTimeslotType("drop");
                dialog1.setListener((timeSlot, dateTimeMilliseconds) -> onDropOffTimeSelected(timeSlot, dateTimeMilliseconds));
                dialog1.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
                break;
            case R.id.fab_buy_item:
            case R.id.layout_item_buy:

                // Items awaiting confirmation, or confirmed but unpaid, need a decision or a
                // payment and get the approve-or-reject dialog. Every other state gets the
                // read-only FetchItem dialog. The branch reads order.getFetchItem() without a null
                // check, so it assumes the card is only clickable when an item exists.
                if (order.getFetchItem().getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION)
                        || (order.getFetchItem().getStatus().equals(FetchItemStatus.CONFIRMED)
                        && !order.getFetchItem().isPaid())) {
                    showFetchItemStatusDialog();
                } else {
                    showFetchItemDialog();
                }

                break;

            case R.id.driverCallImage:
                // The number is read fresh from the current order at tap time; an empty number
                // does nothing.
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                return;


        }
    }

    /**
     * Setup order matters here. Views must be bound before the typeface is applied and the
     * listeners are wired. The argument order must be read before the place fields and the
     * FetchItem card are set. swipeContainer must exist before populateOrderViews calls it.
     * Without an order argument, none of that setup runs and the views stay as inflated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", orderStatusNameId, viewHistory, shopName,
                deliveredTo, noSignatureId, noCustomerId, recipientNameData, descriptionData, itemTypeData,
                dropAttemptCount, pickUpAttemptCount, dropOffTimeData, pickUpTimeData, datePlacedData, priceService,
                deliveryService, fullPriceService, nameServiceType, receiverAddress1, receiverAddress2,
                receiverName, senderAddress1, senderAddress2, senderName, fetchItemName, tripInfoTitle, fromTitle,
                toTitle, serviceTypeTitle, datePlacedTitle, pickupTimeTitle, dropTimeTitle,
                pickupAttemptTitle, dropAttemptTitle, parcelInfoTitle, parcelTypeTitle,
                descriptionTitle, parcelPhotoTitle, fragileTitle, recipientInfoTitle, recipientNameTitle, customerIdTitle,
                recipientSignTitle, deliveryStatusTitle, fetchItemTitleText, driverTitleText, driverName,
                driverCompany, referenceIdTitle, referenceIdData);
        // The argument order is drawn first, and a swipe refresh later replaces it through loader
        // 0.
        order = (Order) getArguments().getSerializable("order");


        orderStatusNameId.setOnClickListener(CompletedOrderDetailsFragment.this);
        changePickUpTime.setOnClickListener(CompletedOrderDetailsFragment.this);
        changePlacedTime.setOnClickListener(CompletedOrderDetailsFragment.this);
        layoutItemBuy.setOnClickListener(CompletedOrderDetailsFragment.this);
        shopItemImage.setOnClickListener(CompletedOrderDetailsFragment.this);
        driverCallImage.setOnClickListener(CompletedOrderDetailsFragment.this);

        if (order != null) {
            pickUpPlace = order.getPickUpPlace();
            dropOffPlace = order.getDropOffPlace();
            packageItem = order.getPackageItem();
            // The FetchItem card is styled only here, from the argument order. Later loader
            // results update the order used by clicks, but they do not restyle the card.
            if (order.getFetchItem() != null) {
                updateFetchItemView(order.getFetchItem());
            } else {
                buyItemCard.setVisibility(View.GONE);
                shopItemImage.setVisibility(View.GONE);
                fetchItemTitleText.setVisibility(View.GONE);
            }

            // Looked up directly, not bound with ButterKnife, and only when an order exists; its
            // refresh gesture goes to onRefresh.
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorSchemeResources(R.color.theme_dialer_high);

            populateOrderViews();

        }
    }
}

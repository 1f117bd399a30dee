/*
 * Shows up to two suggested contact rows plus a third row that only reports taps, and passes taps
 * and empty results to an OnContactClickListener. Rows are filled from the server's most-used
 * locations through getMostUsedLocations and showLocations, or from the phone's contacts through
 * getLocalContacts. Both paths bind through bindContactView and share firstPlace and secondPlace.
 * showLocations overwrites the two slots, while getLocalContacts only fills slots that are still
 * null. userService is injected in onFinishInflate, which must run before getMostUsedLocations.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.user.GetLocalContactsTask;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsView extends ExpandableLinearLayout {

    /**
     * Receives all three callbacks; each call is skipped while this is null.
     */
    private OnContactClickListener listener;
    /**
     * The places shown in rows 1 and 2. They are never reset to null, so once set they persist
     * across later loads and count in the onNoLocations check.
     */
    private Place firstPlace;
    private Place secondPlace;

    /**
     * Copied onto each shown Place through setIsPickup. It is read from the pickupMode XML
     * attribute and defaults to true.
     */
    private boolean pickupMode = true;

    @BindView(R.id.rl1) RelativeLayout rl1;
    @BindView(R.id.rl2) RelativeLayout rl2;
    @BindView(R.id.rl3) RelativeLayout rl3;

    @BindView(R.id.tv_c1) TextView tvName1;
    @BindView(R.id.tv_c2) TextView tvName2;
    @BindView(R.id.tv_c3) TextView tvName3;
    @BindView(R.id.tv_location1) TextView tvLocation1;
    @BindView(R.id.tv_location2) TextView tvLocation2;
    @BindView(R.id.tv_location3) TextView tvLocation3;
    @BindView(R.id.ci1) ImageView ci1;
    @BindView(R.id.ci2) ImageView ci2;
    @BindView(R.id.ci3) ImageView ci3;

    @Inject UserService userService;
    /**
     * Read in the onSuccess of getMostUsedLocations: true picks sender locations, and false, the
     * default, picks recipient locations.
     */
    private boolean pickupAddress;

    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so all of them read pickupMode. The
     * TypedArray is recycled right away because it is a pooled object.
     */
    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray styleAttributes = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.ContactsView, defStyleAttr, 0);
        pickupMode = styleAttributes.getBoolean(com.miretor.wings.R.styleable.ContactsView_pickupMode, true);
        styleAttributes.recycle();
    }

    @TargetApi(21)
    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray styleAttributes = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.ContactsView, defStyleAttr, 0);
        pickupMode = styleAttributes.getBoolean(com.miretor.wings.R.styleable.ContactsView_pickupMode, true);
        styleAttributes.recycle();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.contacts_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
               tvName1,tvName2,tvName3,tvLocation1,tvLocation2,tvLocation3);

        // Skipped in the layout editor, where userService stays null; otherwise the application
        // component injects it.
        if (!isInEditMode())
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.rl1)
    public void onFirstContact(View v) {
        if (listener != null) {
            // Passes firstPlace as it is held, which is null until a row has been bound.
            listener.onContactSelected(firstPlace);
        }
    }

    @OnClick(R.id.rl2)
    public void onSecondContact(View v) {
        if (listener != null) {
            listener.onContactSelected(secondPlace);
        }
    }

    @OnClick(R.id.rl3)
    public void onClickContact(View v) {
        if (listener != null) {
            // The third row carries no Place; it only signals the tap.
            listener.onContactClicked();
        }
    }

    /**
     * Reveals the row and fills it. A null or empty address shows the current-location text. The
     * name from getName is always replaced, by the contact name or by "...". The badge shows the
     * contact name's first character in upper case, for example "anna" gives "A", or "O" when
     * there is no courier location or contact name. The color is picked anew on every bind.
     */
    private void bindContactView(Place address, TextView tvLocation, TextView tvName, ImageView tvInitial, RelativeLayout rl) {
        if (TextUtils.isEmpty(address.getAddress())){
            tvLocation.setText(R.string.current_location);
        } else {
            tvLocation.setText(address.getAddress());
        }

        tvName.setText(address.getName());
        String name = "O";
        if (address.getCourierLocation() != null) {
            tvName.setText(address.getCourierLocation().getContactName());
            String s = address.getCourierLocation().getContactName();
            if (!TextUtils.isEmpty(s)) {
                s = s.substring(0, 1);
                name = s.toUpperCase();
            }
        } else {
            tvName.setText("...");
        }
        int color = ColorGenerator.DEFAULT.getRandomColor();
        TextDrawable td = TextDrawable.builder().build(name, color,
                90);
        tvInitial.setImageDrawable(td);

        ViewUtils.setGone(rl, false);

    }

    /**
     * Holds one phone contact's id, name, number and photo Uri. getLocalContacts copies only the
     * name and number into a CourierLocation.
     */
    public static class PhoneContact {
        private String displayName;
        private String phoneNumber;
        private long id;
        private Uri imgUri;

        public PhoneContact(long id, String displayName, String phoneNumber, Uri imgUri) {
            this.id = id;
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.imgUri = imgUri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getId() {
            return id;
        }

        public Uri getImgUri() {
            return imgUri;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * Returns the display name, which may be null, so anything that renders contacts through
         * toString shows that name.
         */
        @Override public String toString() {
            return displayName;
        }
    }

    /**
     * Fills rows 1 and 2 from the first two places and ignores the rest. The transition started
     * first animates the visibility and content changes made here. onNoLocations fires when the
     * list is null or empty, or when either slot is still null after binding. For example, a
     * one-item list with no earlier second place sets firstPlace, leaves secondPlace null and
     * fires the callback, even though row 1 is shown.
     */
    private void showLocations(List<Place> addresses) {
        TransitionManager.beginDelayedTransition(this, new Scale());

        // Only a non-empty list makes this view visible; the empty branch leaves visibility
        // unchanged.
        if (!(addresses == null || addresses.isEmpty())) {
            ViewUtils.setGone(this, false);

            int i = 0;
            for (Place o : addresses) {
                if (i == 0) {
                    o.setIsPickup(pickupMode);
                    firstPlace = o;
                    bindContactView(firstPlace, tvLocation1, tvName1, ci1, rl1);
                } else if (i == 1) {
                    o.setIsPickup(pickupMode);
                    secondPlace = o;
                    bindContactView(secondPlace, tvLocation2, tvName2, ci2, rl2);
                }
                i++;
            }
            if (firstPlace == null || secondPlace == null) {
                if (listener != null) {
                    listener.onNoLocations();
                }
            }
        } else {
            if (listener != null) {
                listener.onNoLocations();
            }
        }

    }

    public void getMostUsedLocations() {
        // Without an account no request is made, and showLocations(null) reports onNoLocations
        // straight away.
        if (!AccountUtils.hasAccount()) {
            showLocations(null);
            return;
        }

        new MyRoboAsyncTask<MostUsedLocations>(getContext()) {
            @Override public MostUsedLocations call() throws IOException, JSONException {
                // Runs as the task's call(), which may throw IOException or JSONException;
                // onSuccess below handles only a returned result.
                return userService.getMostUsedLocations(Boolean.FALSE);
            }

            @Override protected void onSuccess(MostUsedLocations mostUsedLocations) {
                super.onSuccess(mostUsedLocations);
                // A null result is treated like an empty list, so the listener still gets
                // onNoLocations.
                if (mostUsedLocations == null) {
                    showLocations(null);
                } else {
                    //Check if current will be a pickup or dropOff
                    if (pickupAddress) {
                        showLocations(mostUsedLocations.getSenderLocationsOld());
                    } else {
                        showLocations(mostUsedLocations.getRecipientLocationsOld());
                    }
                }
            }
        }.execute();
    }

    /**
     * Fills whichever of the two slots is still null from the phone's contacts, in random order.
     * The list is shuffled in place, and at most its first three entries are examined: i runs 0,
     * 1, 2, then the loop breaks at 3. With both slots empty, contacts A, B, C put A in row 1 and
     * B in row 2, and C is skipped. With both slots already set nothing changes, and onNoLocations
     * is never called from here.
     */
    public void getLocalContacts() {
        new GetLocalContactsTask(getContext()) {

            @Override protected void onSuccess(List<PhoneContact> phoneContacts) {
                super.onSuccess(phoneContacts);
                if (phoneContacts != null) {
                    Collections.shuffle(phoneContacts);
                    int i = 0;
                    for (PhoneContact phoneContact : phoneContacts) {
                        if (i > 2) break;
                        if (firstPlace == null) {
                            // The new Place gets only a CourierLocation with the contact name and
                            // phone number. No address is set here, so the row's location text
                            // depends on what getAddress returns for a fresh Place.
                            firstPlace = new Place();
                            firstPlace.setIsPickup(pickupMode);
                            CourierLocation courierLocation = new CourierLocation();
                            courierLocation.setContactName(phoneContact.getDisplayName());
                            courierLocation.setPhoneNumber(phoneContact.getPhoneNumber());
                            firstPlace.setCourierLocation(courierLocation);
                            bindContactView(firstPlace, tvLocation1, tvName1, ci1, rl1);
                        } else if (secondPlace == null) {
                            secondPlace = new Place();
                            secondPlace.setIsPickup(pickupMode);
                            CourierLocation courierLocation = new CourierLocation();
                            courierLocation.setContactName(phoneContact.getDisplayName());
                            courierLocation.setPhoneNumber(phoneContact.getPhoneNumber());
                            secondPlace.setCourierLocation(courierLocation);
                            bindContactView(secondPlace, tvLocation2, tvName2, ci2, rl2);
                        }
                        i++;
                    }
                }
            }
        }.execute();
    }

    /**
     * Only stores the flag; it takes effect when the next most-used result is handled.
     */
    public void setPickupAddress(boolean isPickupAddress) {
        this.pickupAddress = isPickupAddress;
    }

    /**
     * Implemented by the host. onContactSelected gets the place behind row 1 or 2, which may be
     * null. onContactClicked comes from row 3. onNoLocations comes from showLocations when fewer
     * than two places are held.
     */
    public interface OnContactClickListener {

        void onContactSelected(Place place);

        void onContactClicked();

        void onNoLocations();
    }
}

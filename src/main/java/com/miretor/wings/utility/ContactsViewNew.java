/*
 * Shows up to two of the signed-in user's most used addresses as tappable rows, each with a
 * coloured letter avatar, plus a third row that only reports a tap. onFinishInflate inflates the
 * layout, binds the views and injects userService. getMostUsedLocations then uses userService to
 * fetch either the sender or the recipient list, depending on the sender flag. showLocations hands
 * the first two entries to showAddress and keeps them in firstAddress and secondAddress, which the
 * row click handlers pass to the listener. PhoneContact is a separate mutable holder for a phone
 * contact's id, name, number and image Uri.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsViewNew extends ExpandableLinearLayout {


    @BindView(R.id.tv_location1)
    TextView tvLocation1;

    @BindView(R.id.tv_location2)
    TextView tvLocation2;

    @BindView(R.id.tv_location3)
    TextView tvLocation3;

    @BindView(R.id.tv_c1)
    TextView tvName1;

    @BindView(R.id.tv_c2)
    TextView tvName2;

    @BindView(R.id.tv_c3)
    TextView tvName3;




    @BindView(R.id.ci1)
    ImageView ci1;

    @BindView(R.id.ci2)
    ImageView ci2;

    @BindView(R.id.ci3)
    ImageView ci3;

    @BindView(R.id.rl1)
    RelativeLayout rl1;

    @BindView(R.id.rl2)
    RelativeLayout rl2;

    @BindView(R.id.rl3)
    RelativeLayout rl3;

    @Inject
    UserService userService;

    /**
     * AddressBook shown in the first row; null until a non-empty list arrives, and the first row's
     * tap handler passes it to the listener as is.
     */
    private AddressBook firstAddress;

    /**
     * Same as firstAddress but for the second row; it stays null when the list has only one entry.
     */
    private AddressBook secondAddress;

    /**
     * Picks which list getMostUsedLocations displays; it is read when the result arrives, not when
     * the request starts.
     */
    private boolean sender;

    /**
     * Optional; every click handler checks it for null before calling it.
     */
    private OnContactClickListener listener;

    private boolean enabled = true;

    public ContactsViewNew(Context context){
        // Chains to the three-argument constructor with no attributes, so enabled falls back to
        // its default of true.
        this(context, null);
    }

    public ContactsViewNew(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }


    public ContactsViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads contactsEnabled from attrs or the given default style attribute, with no default
        // style resource.
        TypedArray array = context.obtainStyledAttributes(attrs, com.miretor.wings.R.styleable.ContactsViewNew, defStyleAttr,
                0);

        enabled = array.getBoolean(com.miretor.wings.R.styleable.ContactsViewNew_contactsEnabled, true);

        // Returns the TypedArray to the framework's pool; it must not be read after this.
        array.recycle();
    }


    /**
     * Marked for API 21, where the four-argument View constructor exists; it reads the same
     * attribute as the three-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsViewNew(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes)
    {

        super(context, attrs, defStyleAttr, defStyleRes);

         TypedArray array = context.obtainStyledAttributes(attrs, com.miretor.wings.R.styleable.ContactsViewNew, defStyleAttr,
                0);

        enabled = array.getBoolean(com.miretor.wings.R.styleable.ContactsViewNew_contactsEnabled, true);

        array.recycle();
    }

    public boolean isSender() {
        return sender;
    }



    /**
     * Joins building, street and city with ", ", skipping an empty building or street; for
     * example, building "Block 4", street "Elm St" and city "Lyon" give "Block 4, Elm St, Lyon",
     * while no building and no street give just "Lyon".
     */
    private void showAddress(AddressBook addressBook, TextView tvLocation, TextView name, ImageView contactImage,
            RelativeLayout layout)
    {
        String address = addressBook.getBuiding();

        if (!TextUtils.isEmpty(addressBook.getStreetName())) {
            address = TextUtils.isEmpty(address) ? addressBook.getStreetName() : address + ", " + addressBook.getStreetName();
        }

        if (address.isEmpty()) {
            address = addressBook.getCityName();
        }
        else {
            address = address + ", " + addressBook.getCityName();
        }

        // Stores the composed text back into the AddressBook, so the object later handed to
        // onContactSelected carries what the row displays.
        addressBook.setAddressData(address);

        tvLocation.setText(address);

        name.setText(addressBook.getName());

        // The first letter of the name, upper-cased, becomes the avatar letter; "O" when there is no name.
        String recipientName = TextUtils.isEmpty(addressBook.getName()) ? "O" : addressBook.getName().substring(0, 1).toUpperCase();

        ColorGenerator generator = ColorGenerator.DEFAULT;

        // The colour comes from getRandomColor on every call, so a row's avatar colour can change
        // each time locations are shown.
        TextDrawable drawable = TextDrawable.builder().build(recipientName, generator.getRandomColor(), 90);

        contactImage.setImageDrawable(drawable);

        // Un-hides the row through setGone(false) only after its text and avatar are filled.
        ViewUtils.setGone(layout, false);

    }

    /**
     * For a non-empty list, fills rows from its first two entries; later entries are skipped and
     * the third row is never touched. A null or empty list changes nothing beyond starting the
     * transition, so earlier rows and the view's visibility stay as they were.
     */
    private void showLocations(List<AddressBook> addressBooks) {

        // Must come before the visibility and text changes so the transition captures the starting
        // state and animates them.
        TransitionManager.beginDelayedTransition(this, new Scale());

        if ((addressBooks != null) && !addressBooks.isEmpty()) {

            ViewUtils.setGone(this, false);

            int count = 0;
            // With three entries, count runs 0, 1, 2: entry 0 fills row 1, entry 1 fills row 2,
            // and entry 2 matches neither branch.
            for (AddressBook addressBook : addressBooks) {

                if (count == 0) {
                    firstAddress = addressBook;
                    showAddress(addressBook, tvLocation1, tvName1, ci1, rl1);
                }
                else if (count == 1) {
                    secondAddress = addressBook;
                    showAddress(addressBook, tvLocation2, tvName2, ci2, rl2);
                }
                count++;

            }
        }

    }

    /**
     * Retrieve the list of most used locations for this user to display
     */
    public void getMostUsedLocations() {

        final Context context = getContext();
        // With no account, no request is made and showLocations(null) leaves the rows as they are.
        if (!AccountUtils.hasAccount()) {
            showLocations(null);
            return;
        }

        // call() performs the request and its result reaches onSuccess, where the list is chosen
        // and displayed.
        MyRoboAsyncTask<MostUsedLocations> task = new MyRoboAsyncTask<MostUsedLocations>(context) {
            @Override
            protected void onSuccess(MostUsedLocations usedLocations) {
                super.onSuccess(usedLocations);
                // A null response is handled like an empty list.
                if (usedLocations == null) {
                    showLocations(null);
                }
                else if (isSender()) {
                    showLocations(usedLocations.getSenderLocations());
                }
                else {
                    showLocations(usedLocations.getRecipientLocations());
                }
            }

            @Override
            public MostUsedLocations call() throws IOException, JSONException
            {
                // userService is only set in onFinishInflate outside edit mode, so this needs that
                // step to have run first.
                return userService.getMostUsedLocations(Boolean.TRUE);
            }
        };
        task.execute();
    }

    /**
     * The third row carries no address; it only signals onClick.
     */
    @OnClick(R.id.rl3)
    public void onClickContact(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates contacts_view_new into this view itself; binding must follow so the lookups
        // find these children.
        inflate(getContext(), R.layout.contacts_view_new, this);
        ButterKnife.bind(this);
        // Runs after binding because the text fields are null until ButterKnife.bind assigns them.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvName1, tvName2, tvName3, tvLocation1, tvLocation2,
                tvLocation3);

        // In the layout editor preview, injection is skipped and userService stays null.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

    }


    @OnClick(R.id.rl1)
    public void onFirstContact(View v) {

        if (listener != null) {
            listener.onContactSelected(firstAddress);
        }
    }

    @OnClick(R.id.rl2)
    public void onSecondContact(View v) {
        if (listener != null) {
            listener.onContactSelected(secondAddress);

        }
    }



    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }



    /**
     * Receives row taps: onContactSelected with the row's AddressBook for the first two rows, and
     * onClick for the third.
     */
    public interface OnContactClickListener {

        void onContactSelected(AddressBook addressBook);

        void onClick();

    }

    /**
     * Plain mutable holder; any field can be replaced through its setter after construction.
     */
    public static class PhoneContact {

        private long id;

        private String displayName;

        private String phoneNumber;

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
         * Returns displayName directly, so the result is null when the name is null.
         */
        @Override
        public String toString() {
            return displayName;
        }

    }
}

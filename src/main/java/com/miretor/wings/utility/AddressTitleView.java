/*
 * Shows a clickable title row for picking an address and keeps the chosen country and address book
 * entry for callers to read back. The constructors read only the collapsible attribute.
 * onFinishInflate inflates the layout, binds the title, injects UserService, chooses the title
 * text and sets the country. That country comes from the saved user country or, when none is
 * saved, from an asynchronous UserService lookup. Clicks on the title go to an
 * OnAddressClickListener if one is set, and country and place are plain fields written by the
 * setters, setPlaceFromContact and the lookup callback.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.international.CountryInterItem;

import javax.inject.Inject;

import org.json.JSONException;

import java.io.IOException;

public class AddressTitleView extends ExpandableLinearLayout {

    /**
     * Null until onFinishInflate sets it from the saved user country, loadDefaultCountry's result
     * arrives, or setCountry is called.
     */
    private CountryInterItem country;
    /**
     * Written only by setPlace and setPlaceFromContact, so it stays null until one of them runs.
     */
    private AddressBook place;
    private boolean selected = false;
    private boolean collapsible = true;


    /**
     * Set by the application component during onFinishInflate, before that method can call
     * loadDefaultCountry, whose task reads it.
     */
    @Inject
    UserService userService;

    /**
     * Bound by ButterKnife.bind in onFinishInflate; setTitle relies on it being bound first.
     */
    @BindView(R.id.title)
    TextView title;



    /**
     * Optional; openClick does nothing while it is null.
     */
    OnAddressClickListener listener;

    /**
     * Takes the contact only when it is non-null and its address data is neither null nor empty.
     * Otherwise it returns false and the previous place is kept.
     */
    public boolean setPlaceFromContact(AddressBook contact) {
        if (contact != null && !TextUtils.isEmpty(contact.getAddressData())) {
            place = contact;
            return true;
        }
        return false;
    }

    public interface OnAddressClickListener {
        void onAddressClick();
    }


    // Hides the keyboard and marks the view as expanded.
    public void register() {
        ApiUtils.hideKeyboard(this);
        expanded = true;
    }

    /**
     * Runs userService.getDefaultCountry inside a MyRoboAsyncTask and passes the result to
     * setCountry in onSuccess, after the superclass handling.
     */
    public void loadDefaultCountry() {
        new MyRoboAsyncTask<CountryInterItem>(getContext()) {
            @Override
            protected void onSuccess(CountryInterItem countryItem) {
                super.onSuccess(countryItem);
                setCountry(countryItem);
            }

            @Override
            public CountryInterItem call() throws IOException, JSONException {
                return userService.getDefaultCountry();
            }
        }.execute();
    }

    public AddressTitleView(Context context) {
        this(context, null);
    }

    public AddressTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so all three read collapsible the same way.
     */
    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.AddressTitleView,
                defStyleAttr,0);

        // When the attribute is absent, collapsible becomes false. The TypedArray is recycled right after its single read.
        collapsible = arr.getBoolean(com.miretor.wings.R.styleable.AddressTitleView_collapsible, false);
        arr.recycle();
    }

    /**
     * Marked for API 21 and up because it passes defStyleRes to the four-argument superclass
     * constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray arr = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.AddressTitleView,
                defStyleAttr,0);

        collapsible = arr.getBoolean(com.miretor.wings.R.styleable.AddressTitleView_collapsible, false);
        arr.recycle();
    }

    /**
     * Order matters here: the layout must be inflated before ButterKnife.bind can find the title,
     * and the typeface and text can only be applied once title is bound.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(getContext(), com.yuborexpress.customer.R.layout.address_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);

        // Skipped in the layout editor preview, so userService stays null there.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Marketplace ids 21 and 33 get the pickup-location title; any other id gets the
        // where-are-we-picking-it-from text.
        if(PreferenceUtils.getMarketPlaceId().longValue() == 21L || PreferenceUtils.getMarketPlaceId().longValue() == 33L){
            title.setText(com.yuborexpress.customer.R.string.pickup_location_title);
        }
        else
            title.setText(com.yuborexpress.customer.R.string.where_are_we_picking_it_from);

        // A saved user country wins, and only when none is stored is the default country fetched
        // through UserService.
        CountryInterItem userCountry = PreferenceUtils.getUserCountry();
        if(userCountry != null)
            setCountry(userCountry);
        else
            loadDefaultCountry();
    }

    /**
     * Reached through AddressTitleView_ViewBinding, whose debouncing listener on the title calls
     * this.
     */
    @OnClick(R.id.title)
    void openClick(View v){
        if(listener != null){
            listener.onAddressClick();
        }

    }



    public CountryInterItem getCountry() {
        return country;
    }

    public AddressBook getPlace() {
        return place;
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
    }

    public void setPlace(AddressBook place) {
        this.place = place;
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the text chosen in onFinishInflate, so it must be called after inflation.
     */
    public void setTitle(String title){

        this.title.setText(title);
    }
}

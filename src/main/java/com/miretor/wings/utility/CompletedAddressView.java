/*
 * Shows one address entry with the address text, a contact title, a one-letter coloured avatar, a
 * country icon and a trip-type label. The layout is inflated into this view and its children are
 * bound only in onFinishInflate, so the setters work only on a view inflated from XML; before that
 * the bound fields are null. setCountry and setPlace each store their object and redraw only their
 * own views.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.Place;
import com.miretor.wings.ui.international.CountryInterItem;
import com.yuborexpress.customer.R;
import java.util.Locale;

public class CompletedAddressView extends LinearLayout
{

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.iv_person_image)
    ImageView ivPersonImage;

    @BindView(R.id.iv_contact)
    ImageView ivCountry;

    @BindView(R.id.tv_trip_type)
    TextView tvTripType;


    /**
     * The Country we want to display
     */
    private CountryInterItem country;

    public CompletedAddressView(Context context) {
        this(context, null);
    }

    public CompletedAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         // Inflating with this as the root attaches the layout's children directly under this
         // LinearLayout.
         inflate(getContext(), R.layout.c_address_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvTripType, title, description);
    }

    public CountryInterItem getCountry()
    {
        return country;
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
        if (country != null) {
            // The icon is looked up by name from the sort name lowercased with Locale.ROOT, so the
            // device language does not change it; a sort name "US" looks up "ic_us". A null
            // country is stored, but the previous icon stays.
            ivCountry.setImageDrawable(
                    ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT)));
        }

    }


    /**
     * The Place we want to display
     */
    private Place place;

    public Place getPlace()
    {
        return place;
    }

    public void setPlace(Place place)
    {
        this.place = place;
        // A null place is stored, but the views keep whatever they showed before.
        if (place != null)
        {
            description.setText( place.getAddress());
            // Avatar letter used when there is no courier location or its contact name is empty.
            String contactNameLetter = "O";
            if (place.getCourierLocation() != null && !TextUtils.isEmpty(place.getCourierLocation().getContactName())) {
                title.setText(place.getCourierLocation().getContactName());
                // Takes the first character and uppercases it: a contact name "north gate" gives
                // the letter "N".
                contactNameLetter = place.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            }else {

                // Cleared so that a reused view does not keep an earlier contact name.
                title.setText("");
            }

            ColorGenerator generator = ColorGenerator.DEFAULT;
            TextDrawable drawable = TextDrawable.builder().build(contactNameLetter, generator.getRandomColor(), 70);

            ivPersonImage.setImageDrawable(drawable);

        }

    }

    public void setTripType(String tripType)
    {
        tvTripType.setText(tripType);
    }
}

/*
 * Shows an address entry built from an AddressBook: the address data as the description, the name
 * as the title with a one-letter coloured avatar, and a country icon chosen by country code.
 * Children are inflated and bound only in onFinishInflate, so setPlace needs a view already
 * inflated from XML.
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

import java.util.Locale;

import com.miretor.wings.data.AddressBook;
import com.yuborexpress.customer.R;

public class CompletedAddressViewNew extends LinearLayout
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


    public CompletedAddressViewNew(Context context) {
        this(context, null);
    }

    public CompletedAddressViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         inflate(getContext(), R.layout.c_address_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvTripType, title, description);
    }


    /**
     * The Place we want to display
     */
    private AddressBook addressBook;

    /**
     * Returns the AddressBook last passed to setPlace, or null.
     */
    public AddressBook getPlace()
    {
        return addressBook;
    }

    public void setPlace(AddressBook addressBook)
    {
        this.addressBook = addressBook;
        // A null entry is stored, but the views keep their previous content.
        if (addressBook != null)
        {
            description.setText( addressBook.getAddressData());
            // Avatar letter used when the name is empty.
            String contactNameLetter = "O";
            if (!TextUtils.isEmpty(addressBook.getName())) {
                title.setText(addressBook.getName());
                // A name "north gate" sets the title to "north gate" and the avatar letter to "N".
                contactNameLetter = addressBook.getName().substring(0, 1).toUpperCase();
            }else {

                // Cleared so that a reused view shows no earlier name.
                title.setText("");
            }

            ColorGenerator generator = ColorGenerator.DEFAULT;
            TextDrawable drawable = TextDrawable.builder().build(contactNameLetter, generator.getRandomColor(), 70);

            ivPersonImage.setImageDrawable(drawable);

            // An empty country code leaves the previous icon. Otherwise a code such as "DE" looks
            // up "ic_de", lowercased with Locale.ROOT so the device language cannot change the
            // name.
            if (!TextUtils.isEmpty(addressBook.getCountryCode())) {

                ivCountry.setImageDrawable(
                        ImageUtils.getDrawableByName("ic_" + addressBook.getCountryCode().toLowerCase(Locale.ROOT)));
            }

        }

    }

    public void setTripType(String tripType)
    {
        tvTripType.setText(tripType);
    }
}

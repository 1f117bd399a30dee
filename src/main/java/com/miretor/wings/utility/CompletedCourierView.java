/*
 * Shows one courier offer: the supplier name and icon, a hidden rating bar, the supplier rate
 * text, and the order total with its currency. setCourierPackageItem stores the item and, if it is
 * not null, populate reads it and also writes defaults back into it: a non-positive supplier id
 * takes the name from the user settings and resets the id to 0, and a null rate becomes 0.00.
 * Views are bound in onFinishInflate, so the item must be set after inflation.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderPriceNew;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

public class CompletedCourierView extends LinearLayout
{

    @BindView(R.id.imageId)
    ImageView imageView;

    @BindView(R.id.priceId)
    TextView tvPrice;

    @BindView(R.id.nameId)
    TextView tvName;



    @BindView(R.id.rateBar)
    RatingBar rateBar;

    @BindView(R.id.full_price_id)
    TextView tvFullPrice;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.ll_rate)
    LinearLayout ll_rate;



    /**
     * The Courier we want to display
     */
    private CourierPackageItem courierPackage;

    public CompletedCourierView(Context context) {
        this(context, null);
    }

    public CompletedCourierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedCourierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedCourierView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         inflate(getContext(), R.layout.c_courier_item, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvType, tvName, tvFullPrice, tvPrice);
    }

    public CourierPackageItem getCourierPackageItem()
    {
        return courierPackage;
    }

    /**
     * Expects a non-null courierPackage with a non-null order price, because the total is read
     * without a check.
     */
    private void populate()
    {
        String name = "";
        // Only a positive supplier id counts as a supplier; 0 or a negative id falls back to the
        // stored user name.
        if (courierPackage.getSupplierId() > 0) {
            name = courierPackage.getSupplierName();
        } else {
            String storedName = "";
            // A missing settings object or name falls back to the no_courier text instead of failing here.
            try {
                storedName = PreferenceUtils.getUserSettings().getName().toString();
                if (TextUtils.isEmpty(storedName))
                    storedName = getResources().getString(R.string.no_courier);
            } catch (NullPointerException e) {
                storedName = getResources().getString(R.string.no_courier);
            }
            name = storedName;
            // Writing the name and id back means any later reader of the same item sees the
            // fallback name and id 0.
            courierPackage.setSupplierName(name);
            courierPackage.setSupplierId(0);
        }
        // With an icon URL, Picasso loads the image into the view asynchronously.
        if (!TextUtils.isEmpty(courierPackage.getSupplierIcon()))
        {
            Picasso.with(getContext()).load(
                    courierPackage.getSupplierIcon()).
                    into(imageView);
        }

        else {
            // Without an icon, the avatar shows the name's first character, or no letter when the
            // name is empty.
            String letter = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
            ColorGenerator generator = ColorGenerator.DEFAULT;
            TextDrawable drawable = TextDrawable.builder().build(letter, generator.getRandomColor(), 90);

            imageView.setImageDrawable(drawable);
        }


        if (courierPackage.getSupplierRate() != null) {
            rateBar.setRating(courierPackage.getSupplierRate().floatValue());
        }else {
            // The null rate is replaced in the item so that the listener and the rate text below
            // can unbox it without another check.
            courierPackage.setSupplierRate(0.00);
            rateBar.setRating(0);
        }
        // The bar also ignores clicks, and the listener below resets any rating change to the
        // supplier rate.
        rateBar.setClickable(false);


        // Keep the rating fixed to the supplier's rate
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                // Any change is undone by setting the bar back to the supplier rate.
                rateBar.setRating(courierPackage.getSupplierRate().floatValue());
            }
        });
        // The bar is configured but hidden, so the rate is kept but not shown in it.
        rateBar.setVisibility(GONE);
        tvName.setText(name);
        OrderPriceNew orderPrice = courierPackage.getOrderPrice();
        tvFullPrice.setText(String.format("%s ", ApiUtils.formatNumber(courierPackage.getSupplierRate())));
        // A rate of exactly zero, or within 1e-7 of zero, counts as none. INVISIBLE keeps the
        // label's space so the row does not shift; a rate of 4.5 is shown, followed by a space.
        if (courierPackage.getSupplierRate() == 0 || Math.abs(courierPackage.getSupplierRate() - 0) < 0.0000001)
            tvFullPrice.setVisibility(INVISIBLE);
        else
            tvFullPrice.setVisibility(VISIBLE);

        // The currency code is appended to the format pattern, so the text is the formatted total,
        // a space and the code.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getTotal())));

    }

    /**
     * A null item is stored, but populate is skipped and the views keep their old content.
     */
    public void setCourierPackageItem(CourierPackageItem courierPackage)
    {
        this.courierPackage = courierPackage;
        if (courierPackage != null)
        {
            populate();
        }
    }

}

/*
 * A variant of the amount-to-collect row that uses a layout with an extra chargeable label and
 * hides that label. Views are bound in onFinishInflate, after which setItem writes the amount and
 * currency into the title.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yuborexpress.customer.R;

public class CompletedCashViewNew extends LinearLayout
{

    @BindView(R.id.title)
    TextView title;


    @BindView(R.id.tv_chargeable)
    TextView tv_chargeable;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedCashViewNew(Context context) {
        this(context, null);
    }

    public CompletedCashViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedCashViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedCashViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         inflate(getContext(), R.layout.c_package_menu_view_new, this);
        ButterKnife.bind(this);
        ivIcon.setImageResource(2131230918);
        tvTripType.setText(R.string.cod);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvTripType, title);
        // GONE rather than INVISIBLE, so the hidden chargeable label takes no space in the row.
        tv_chargeable.setVisibility(GONE);
    }


    /**
     * Suppresses the lint format-string warning only; the run-time formatting is unchanged.
     */
    @SuppressLint("StringFormatInvalid")
    public void setItem(Double amount)
    {
        // The template is filled with the formatted amount, and a space and the currency code are
        // appended after it. For example, "7" and "EUR" give the filled template followed by "
        // EUR". A null amount fails on unboxing.
        title.setText(String.format(getResources().getString(R.string.collect_with_param), ApiUtils.formatNumber(amount.doubleValue())) + " " + PreferenceUtils.getCurrencyCode());

    }
}

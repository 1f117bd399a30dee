/*
 * A row that shows an amount to collect. onFinishInflate inflates the layout, binds the views, and
 * sets the icon, the R.string.cod label and the font; setItem later fills in the amount.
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

public class CompletedCashView extends LinearLayout
{

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedCashView(Context context) {
        this(context, null);
    }

    public CompletedCashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         inflate(getContext(), R.layout.c_package_menu_view, this);
        ButterKnife.bind(this);
        ivIcon.setImageResource(2131230918);
        tvTripType.setText(R.string.cod);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvTripType, title);
    }


    /**
     * Only silences the lint check on the format string; it has no effect at run time.
     */
    @SuppressLint("StringFormatInvalid")
    public void setItem(Double amount)
    {
        // The formatted amount fills the collect_with_param template, then a space and the stored
        // currency code are appended. If formatNumber yields "12.50" and the code is "USD", the
        // template gets "12.50" and " USD" follows. A null amount throws on doubleValue.
        title.setText(String.format(getResources().getString(R.string.collect_with_param), ApiUtils.formatNumber(amount.doubleValue())) + " " + PreferenceUtils.getCurrencyCode());

    }
}

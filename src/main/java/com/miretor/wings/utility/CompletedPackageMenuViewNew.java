/*
 * Shows a volumetric weight item as a row: once XML inflation finishes, it inflates its layout,
 * binds four text views and sets a font on them. setItem writes the item name as the title. It
 * formats the selected weight into a kilogram or pound string resource, depending on getMetric,
 * and sets a fixed chargeable-weight label.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.miretor.wings.data.VolumetricWeightItem;

public class CompletedPackageMenuViewNew extends LinearLayout {

    @BindView(com.yuborexpress.customer.R.id.tv_trip_type)
    TextView tvTripType;
    @BindView(com.yuborexpress.customer.R.id.tv_chargeable)
    TextView tv_chargeable;
    @BindView(com.yuborexpress.customer.R.id.tv_select_weight)
    TextView tv_select_weight;
    @BindView(R.id.title)
    TextView title;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), com.yuborexpress.customer.R.layout.c_package_menu_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvTripType, title,tv_chargeable,tv_select_weight);
    }

    public CompletedPackageMenuViewNew(Context context) {
        this(context, null);
    }

    @SuppressLint("StringFormatInvalid")
    public void setItem(VolumetricWeightItem packageItem) {
        this.title.setText(packageItem.getName());
        // true picks the kilogram format and false the pound format. The weight is turned into a
        // String first, so the placeholder receives text; for example, a selected weight of 2.5 is
        // passed as "2.5".
        if (packageItem.getMetric())
        {
            this.tv_select_weight.setText(String.format(getResources().getString(com.yuborexpress.customer.R.string.metric_kg), String.valueOf(packageItem.getSelectedWeight())));
        }
        else
        {
            this.tv_select_weight.setText(String.format(getResources().getString(com.yuborexpress.customer.R.string.metric_pounds), String.valueOf(packageItem.getSelectedWeight())));
        }
        // The int overload of setText treats its argument as a string resource id, not a number to
        // show.
        this.tv_chargeable.setText(com.yuborexpress.customer.R.string.title_chargeable_weight);


    }

    /**
     * Chains with style attribute 0, so no default style attribute is applied.
     */
    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}

/*
 * Shows a delivery package option as a card: once XML inflation finishes, it inflates its layout,
 * binds text and image views and sets a font on the text views. setPackageItem stores a
 * NewPackageItem and, when it is non-null, calls updateViews. updateViews picks a type icon by
 * matching the name without regard to case, and shows a vehicle icon only for the urgent option.
 * It then fills a price breakdown line and a total, both using the currency code from
 * PreferenceUtils.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.utility.directions.route.Route;
import com.yuborexpress.customer.R;

public class CompletedPackageView extends LinearLayout {
    @BindView(R.id.priceId) TextView tvPrice;
    @BindView(R.id.nameId) TextView tvName;
    @BindView(R.id.full_price_id) TextView tvFullPrice;
    @BindView(R.id.deliveryId) TextView tvDeliveryLabel;
    @BindView(R.id.tv_type) TextView tvType;
    @BindView(R.id.imageId) ImageView imageView;
    @BindView(R.id.vehicleTypeImage) ImageView vehicleImage;

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    /**
     * A null item is stored but nothing is redrawn, so the views keep showing the previous item.
     */
    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
        if (packageItem != null) {
            updateViews();
        }
    }

    /**
     * Every path sets the type icon and the vehicle icon's visibility explicitly, so a view reused
     * for a different item never keeps stale icon state. Names that differ only in case, such as
     * "Urgent" and "URGENT", take the same branch; any unmatched name gets the last icon.
     */
    private void updateViews() {
        // delivery type icon, raw drawable resource ids
        if ("urgent".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(2131231459);
        } else if ("same day".equalsIgnoreCase(packageItem.getName())){

            imageView.setImageResource(2131231565);
        } else if ("saver".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(2131231455);
        } else {
            imageView.setImageResource(2131231461);
        }

        tvName.setText(packageItem.getName());
        tvDeliveryLabel.setText(packageItem.getDeliverLabelHelper());
        // Only urgent shows a vehicle icon. A vehicle type other than bike, sedan or minivan
        // hides it.
        if("urgent".equalsIgnoreCase(packageItem.getName())){
            // Visibility is set before the type is checked, so only an unknown type ends up
            // hidden. Vehicle types are compared case-sensitively, unlike the names.
            vehicleImage.setVisibility(VISIBLE);
            if("bike".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(2131230848);
            }
            else if("sedan".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(2131230883);
            }
            else if("minivan".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(2131231639);
            }
            else {
                vehicleImage.setVisibility(GONE);
            }
        } else {
            vehicleImage.setVisibility(GONE);
        }

        // getOrderPrice must return non-null here, because its route is read for every name, even
        // though only the urgent line uses it.
        final OrderPrice orderPrice = packageItem.getOrderPrice();
        final Route route = orderPrice.getRoute();
        String fullPrice = "";
        if("urgent".equalsIgnoreCase(packageItem.getName())){

            // The urgent line is the base rate and currency code, then " + moving rate" only when
            // the moving rate is above 0, then " * " and the route's distance text. For example,
            // base 10, moving 2 and distance text "5 km" give "10 <code> + 2 * 5 km", with numbers
            // as ApiUtils.formatNumber renders them.
            fullPrice = ApiUtils.formatNumber(orderPrice.getBaseRate()) + " " + PreferenceUtils.getCurrencyCode() + (orderPrice.getMovingRate() > 0? " + " + ApiUtils.formatNumber(orderPrice.getMovingRate()) : "")
                    + " * " + route.getDistanceText();
        } else if("same day".equalsIgnoreCase(packageItem.getName().toLowerCase())) {
            // Same day shows just the total with the currency code; any other name leaves
            // fullPrice empty, which clears the breakdown view.
            fullPrice = ApiUtils.formatNumber(orderPrice.getTotal()) + " " + PreferenceUtils.getCurrencyCode();
        }
        tvFullPrice.setText(fullPrice);
        // The currency code is concatenated into the pattern itself, so only the formatted total
        // fills %s; a total of 25 becomes "25 " followed by the code.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getTotal())));
    }

    private NewPackageItem packageItem;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be attached before bind, since bind finds these children by id.
        inflate(getContext(), R.layout.c_package_item, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, tvName, tvDeliveryLabel,tvFullPrice,tvPrice);
    }

    public CompletedPackageView(Context context) {
        this(context, null);
    }

    public CompletedPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}

/*
 * Shows a newer package option as a card: once XML inflation finishes, it inflates its layout,
 * binds text and image views and sets a font on the text views. setPackageItem stores a
 * PackageItemNew and, when it is non-null, calls updateViews. updateViews chooses a type icon by
 * matching the name without regard to case, shows a vehicle icon only for urgent, and writes the
 * description as the delivery label. It then shows a fixed starting-from label, the old total
 * struck through, and the current total, each with the currency code from PreferenceUtils.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.yuborexpress.customer.R;

public class CompletedPackageViewNew extends LinearLayout {
    @BindView(R.id.priceId) TextView tvPrice;
    @BindView(R.id.oldPriceId) TextView tvOldPriceId;
    @BindView(R.id.nameId) TextView tvName;
    @BindView(R.id.full_price_id) TextView tvFullPrice;
    @BindView(R.id.deliveryId) TextView tvDeliveryLabel;
    @BindView(R.id.tv_type) TextView tvType;
    @BindView(R.id.imageId) ImageView imageView;
    @BindView(R.id.vehicleTypeImage) ImageView vehicleImage;


    public PackageItemNew getPackageItem() {
        return packageItem;
    }

    /**
     * A null item is kept but skips updateViews, so the previous content stays visible.
     */
    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
        if (packageItem != null) {
            updateViews();
        }
    }

    /**
     * The icon and vehicle visibility are set on every path, so reusing the view for another item
     * leaves no stale icon state.
     */
    private void updateViews() {
        // delivery type icon, raw drawable resource ids
        if ("urgent".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(2131231459);

        } else if ("same day".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(2131231565);
        } else if ("saver".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(2131231455);
        } else if ("fbs".equalsIgnoreCase(packageItem.getName())) {
            // Here a name equal to fbs, in any case, gets its own icon before the fallback.
            imageView.setImageResource(2131231026);
        } else {
            imageView.setImageResource(2131231461);
        }

        tvName.setText(packageItem.getName());
        tvDeliveryLabel.setText(packageItem.getDescription());

        // Only urgent shows a vehicle icon; an unknown vehicle type hides it.
        if("urgent".equalsIgnoreCase(packageItem.getName())){
            // Shown first, then hidden again only when the vehicle type matches none of the three
            // case-sensitive names.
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

        // orderPrice must be non-null; both totals are read from it.
        final OrderPriceNew orderPrice = packageItem.getOrderPrice();
        // The breakdown view always gets the same string resource, whatever the item.
        tvFullPrice.setText(R.string.title_starting_from);
        // The old total is formatted the same way as the current price; an old total of 30 becomes
        // "30 " followed by the currency code.
        String oldPrice = String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getOldTotal()));
        SpannableString spannable = new SpannableString(oldPrice);
        // The span runs from 0 to the full length, so the whole old price, code included, is
        // struck through.
        spannable.setSpan(new StrikethroughSpan(), 0, oldPrice.length(),0);
        tvOldPriceId.setText(spannable);
        // Same pattern as the old price: the currency code is part of the format string, and only
        // the number fills %s.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getTotal())));


    }

    private PackageItemNew packageItem;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are attached before bind, because bind resolves them by id within this view.
        inflate(getContext(), R.layout.c_package_item_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, tvName, tvDeliveryLabel,tvFullPrice,tvPrice,tvOldPriceId);
    }

    public CompletedPackageViewNew(Context context) {
        this(context, null);
    }

    public CompletedPackageViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}

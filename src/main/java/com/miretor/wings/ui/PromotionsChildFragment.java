/*
 * Shows one promotion page with an image, title, subtitle and code taken from a promo passed in
 * through withPromo, plus a button that stores that promo as the active promo code and switches
 * the host activity to its first navigation item. The promo has to be set before the view is
 * created, because onViewCreated fills the views from it once and attaches the button listener
 * only when a promo exists. setScaleFactor forwards a scale to the page view once that view has
 * been found.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.PromotionPageView;
import com.miretor.wings.utility.ToastUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.get_reward_button)
    Button getRewardButton;
    @BindView(R.id.image_load_progress)
    MaterialProgressBar imageLoadProgress;
    /**
     * Found by id in onViewCreated rather than bound by annotation, and null until then.
     */
    private PromotionPageView promotionPageView;
    @BindView(R.id.promotion_code)
    TextView promotionCode;
    @BindView(R.id.promotion_img)
    ImageView promotionImg;
    @BindView(R.id.promotion_sub_title)
    TextView promotionSubTitle;
    @BindView(R.id.promotion_title)
    TextView promotionTitle;
    private PromoCod promo;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_reward_button) {
            PromoCod promoCod = this.promo;
            // The toast appears only when both the promo and its code exist; the promo is stored
            // and navigation happens either way.
            if (!(promoCod == null || promoCod.getCode() == null)) {
                ToastUtils.showInfoSafely(getActivity(), "\"" + this.promo.getCode() + "\" promo code has been applied.");
            }
            PreferenceUtils.setPromoCode(this.promo);
            // requireNonNull throws a NullPointerException if the fragment is no longer attached,
            // and the cast requires the host to be a BaseNavigationActivity.
            Objects.requireNonNull((BaseNavigationActivity) getActivity()).selectFirstItem();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before any annotated field is read below.
        ButterKnife.bind(this, view);
        this.promotionPageView = (PromotionPageView) view.findViewById(R.id.promotion_page_view);
        PromoCod promoCod = this.promo;
        if (promoCod != null) {
            if (!TextUtils.isEmpty(promoCod.getImageUrl())) {
                // The progress bar is hidden only after a successful load; on error it stays
                // visible.
                Picasso.with(getContext()).load(this.promo.getImageUrl()).into(this.promotionImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        PromotionsChildFragment.this.imageLoadProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                // With no image URL the default drawable is shown and the progress bar is hidden.
                this.promotionImg.setImageResource(R.drawable.ic_yuborexpress_car);
                this.imageLoadProgress.setVisibility(View.GONE);
            }
            if (this.promo.getTitle() != null) {
                // The title is upper-cased using the default locale, and a null title, subtitle or
                // code clears its text view.
                this.promotionTitle.setText(this.promo.getTitle().toUpperCase());
            } else {
                this.promotionTitle.setText(null);
            }
            if (this.promo.getSubtitle() != null) {
                this.promotionSubTitle.setText(this.promo.getSubtitle());
            } else {
                this.promotionSubTitle.setText(null);
            }
            if (this.promo.getCode() != null) {
                this.promotionCode.setText(this.promo.getCode());
            } else {
                this.promotionCode.setText(null);
            }
            this.promotionCode.setSelected(true);
            this.getRewardButton.setOnClickListener(this);
        }
    }

    /**
     * Returns this so the call can be chained right after construction; it does not change views
     * that were already filled.
     */
    public PromotionsChildFragment withPromo(PromoCod promo) {
        this.promo = promo;
        return this;
    }

    /**
     * Calls made before onViewCreated are dropped because the page view is still null.
     */
    public void setScaleFactor(float f) {
        PromotionPageView pageView = this.promotionPageView;
        if (pageView != null) {
            pageView.setScaleFactor(f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as a fragment's view must
        // be.
        return inflater.inflate(R.layout.promotions_child_fragment_layout, container, false);
    }
}

/*
 * Displays one payment type as a row with a title, an icon and an optional description.
 * onFinishInflate inflates the child layout, binds the views and sets their font. setPaymentType
 * then stores the type and calls updatePaymentView, which resets the row and applies the icon and
 * layout for that type. The views are bound only in onFinishInflate, so setPaymentType must come
 * after inflation, or the bound fields are still null.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.PaymentType;
import com.miretor.wings.ui.ViewUtils;
import com.yuborexpress.customer.R;

/**
 * Shows the payment type of a completed order with its name, icon and description.
 */
public class CompletedPaymentTypeViewNew extends LinearLayout {

    private PaymentType paymentType;

    @BindView(butterknife.R.id.title) TextView title;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.tv_type) TextView tvType;

    public CompletedPaymentTypeViewNew(Context context) {
        this(context, null);
    }

    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_payment_type_view_new, this);

        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, title, description);
    }

    /**
     * Turns CENTER_VERTICAL on the title on or off. The cast requires the title's parent in the
     * inflated layout to be a RelativeLayout; otherwise it throws ClassCastException. The params
     * are set again so that the changed rule is applied.
     */
    private void centerTitleVertically(boolean center) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        if (center) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        title.setLayoutParams(params);
    }

    private void updatePaymentView() {
        title.setText(paymentType.getDisplayName(getContext()));
        // A centered title and a gone description are the defaults for every type. They are reset
        // on each call because the same view may be rebound from CREDIT_CARD to another type.
        centerTitleVertically(true);
        ViewUtils.setGone(description, true);
        switch (paymentType) {
            case CASH:
                ivImage.setImageResource(R.drawable.logo_cash);
                break;
            // Only CREDIT_CARD shows the description, so the title moves off center to leave room
            // for it. A type with no case here keeps the image set by an earlier call.
            case CREDIT_CARD:
                ivImage.setImageResource(R.drawable.credit_card_logo);
                ViewUtils.setGone(description, false);
                centerTitleVertically(false);
                break;
            case PAYPAL:
                ivImage.setImageResource(R.drawable.paypal_verypable);
                break;
            case CREDIT_BALANCE:
                ivImage.setImageResource(R.drawable.ic_credit_card_minus);
                break;
        }
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        // A null type is stored but leaves the previous display in place.
        if (paymentType != null) {
            updatePaymentView();
        }
    }
}

/*
 * Shows a payment method as a row: once XML inflation finishes, it inflates its layout, binds a
 * title, description, type label and icon, and sets a font on the text views. setPaymentType
 * stores a PaymentType and, when it is non-null, bindPaymentType shows the type's display name and
 * picks an icon. For credit cards only, it also changes the description's gone state and stops
 * centering the title vertically.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

public class CompletedPaymentTypeView extends LinearLayout {
    @BindView(R.id.description)
    TextView description;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.iv_image)
    ImageView ivImage;

    /**
     * A null payment type is stored but nothing is redrawn.
     */
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        if (paymentType != null) {
            bindPaymentType();
        }
    }

    /**
     * The title's layout params are cast to RelativeLayout.LayoutParams, so the title must sit
     * inside a RelativeLayout; setting the params back makes the changed rule take effect.
     */
    private void setTitleCentered(boolean centered) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.title.getLayoutParams();
        if (centered) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else {
            lp.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        this.title.setLayoutParams(lp);
    }

    /**
     * Defaults are applied first: the title is centered and ViewUtils.setGone is called with true
     * for the description. Only the credit card case reverses both, so a view reused from a credit
     * card returns to the default look.
     */
    private void bindPaymentType() {
        this.title.setText(paymentType.getDisplayName(getContext()));
        setTitleCentered(true);
        ViewUtils.setGone(description, true);
        // payment type icon, raw drawable resource ids
        switch (paymentType) {

            // The switch has no default branch, so a value not listed keeps whatever icon was set
            // before.
            case CASH:
                this.ivImage.setImageResource(2131231445);
                break;
            case PAYPAL:
                this.ivImage.setImageResource(2131231507);
                break;

            case CREDIT_CARD:
                this.ivImage.setImageResource(2131230967);
                // Credit card is the only case that calls setGone with false and lets the title
                // leave the vertical center.
                ViewUtils.setGone(description, false);
                setTitleCentered(false);
                break;
            case CREDIT_BALANCE:
                this.ivImage.setImageResource(2131230965);
                break;
        }


    }

    private PaymentType paymentType;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is attached before bind, which looks these children up by id.
        inflate(getContext(), R.layout.c_payment_type_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvType, title, description);
    }

    public CompletedPaymentTypeView(Context context) {
        this(context, null);
    }

    public CompletedPaymentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}

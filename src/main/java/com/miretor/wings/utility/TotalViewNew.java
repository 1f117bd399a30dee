/*
 * Shows an order's payable total in a LinearLayout whose child views come from a layout it
 * inflates into itself once XML inflation finishes. setOrder stores the order and takes its price
 * from the order's courier package item, unless a price is already held. updateTotal then works
 * out the amount from that price, the payment type, any promo code and any cash-on-delivery
 * amount, and writes it into tvTotal. Because tvTotal is bound only in onFinishInflate, setOrder
 * must be called after inflation.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.ViewUtils;

import java.math.BigDecimal;

public class TotalViewNew extends LinearLayout {

    /**
     * Set by setOrder; updateTotal reads it and writes the credit balance back into it.
     */
    private OrderNew order;
    /**
     * While non-null, a new order reuses this price instead of reading its own, until clearPrice
     * nulls it.
     */
    private OrderPriceNew orderPrice;

    @BindView(R.id.title)
    TextView title;


    @BindView(com.yuborexpress.customer.R.id.tv_total)
    TextView tvTotal;

    public TotalViewNew(Context context) {
        this(context, null);
    }

    public TotalViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TotalViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Example: a non-credit order priced 50 with a 20 discount and a cash-on-delivery amount of 10
     * goes 50, then 30, then 40.
     */
    private void updateTotal(OrderPriceNew orderPrice) {

        this.orderPrice = orderPrice;

        BigDecimal total = BigDecimal.ZERO;
        // Paid from credit balance, the whole price is charged there, so the shown total starts at
        // zero and only the cash-on-delivery amount can raise it.
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
           order.setCreditBalance(orderPrice.getTotal());
        } else {
            order.setCreditBalance(0.00);
            total = BigDecimal.valueOf(orderPrice.getTotal());
        }
        PromoCod promoCod = order.getPromoCod();
        if (promoCod != null) {
            // A free_order benefit, matched ignoring case, zeroes the total whatever the discount.
            // Otherwise the discount is subtracted and anything below zero is clamped, so 15 minus
            // 20 shows 0.
            total = "free_order".equalsIgnoreCase(promoCod.getBenefit_type()) ? BigDecimal.ZERO :
                    total.subtract(BigDecimal.valueOf(promoCod.getDiscount().doubleValue()));
            if (total.compareTo(BigDecimal.ZERO) < 0) {
                total = BigDecimal.ZERO;
            }
        }
        // cash-on-delivery amount is added on top of the order total
        if (Double.valueOf(order.getCodAmount()).compareTo(0.0) > 0) total = total.add(BigDecimal.valueOf(order.getCodAmount()));

        // Produces the formatted amount, a space, then the stored currency code.
        tvTotal.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(Double.valueOf(total.doubleValue()))));
        ViewUtils.setGone(this, false);
    }

    public void setOrder(OrderNew order) {
        this.order = order;
        if (orderPrice == null) {
            final OrderPriceNew orderPrice = order.getCourierPackageItem().getOrderPrice();
            this.orderPrice = orderPrice;
            updateTotal(orderPrice);
        } else {
            updateTotal(orderPrice);
        }
    }

    /**
     * Passes true to ViewUtils.setGone where updateTotal passes false, and nulls the price so the
     * next setOrder reads it from the order again.
     */
    public void clearPrice() {
        orderPrice = null;
        ViewUtils.setGone(this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must come before ButterKnife.bind, which looks up title and tvTotal among the
        // children just added; until then both fields are null.
        inflate(getContext(), com.yuborexpress.customer.R.layout.total_view_new, this);
        ButterKnife.bind(this);

        String font = "fonts/Blogger_Sans-Medium.otf";

        TypefaceUtils.setTypeface(font, title, tvTotal);
    }

    public void setTitle(String title1) {
        title.setText(title1);
    }
}

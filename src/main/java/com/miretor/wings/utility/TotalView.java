/*
 * Shows an order's payable total under a title. loadOrder fetches the price with
 * CalculatePriceTask and caches it, then updateTotalDisplay applies the promo and codAmount,
 * writes the credit balance back into the order and reveals the view; reset clears the cache and
 * hides the view again.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.yuborexpress.customer.R;

import java.math.BigDecimal;

public class TotalView extends LinearLayout {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_total)
    TextView tvTotal;

    private Order order;
    /**
     * Cache filled only when a price arrives, so a second loadOrder before then starts another
     * task.
     */
    private OrderPrice orderPrice;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout.inflate(getContext(), R.layout.total_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title, tvTotal);
    }

    public TotalView(Context context) {
        this(context, null);
    }

    public TotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TotalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadOrder(Order order) {
        this.order = order;

        // Price is fetched once and cached until reset()
        if (orderPrice == null) {
            // A cached price is reused even if a different order is passed in; reset() must come
            // first to fetch again.
            CalculatePriceTask task = new CalculatePriceTask(getContext(), order) {
                @Override
                protected void onSuccess(OrderPrice price) {
                    super.onSuccess(price);
                    updateTotalDisplay(price);
                }

                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                }
            };
            task.start();
        } else {
            updateTotalDisplay(orderPrice);
        }
    }

    private void updateTotalDisplay(OrderPrice orderPrice) {
        this.orderPrice = orderPrice;
        BigDecimal total = BigDecimal.valueOf(orderPrice.getTotal());
        // The credit balance gets the full price total, before promo or codAmount; any other
        // payment type sets it to zero.
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            order.setCreditBalance(orderPrice.getTotal());
        } else {
            order.setCreditBalance(0D);
        }
        PromoCod promoCod = order.getPromoCod();
        // Example: total 50 with discount 10 gives 40; discount 60 gives -10, clamped to 0; a
        // free_order benefit gives 0 whatever the discount.
        if (promoCod != null) {
            if ("free_order".equalsIgnoreCase(promoCod.getBenefit_type())) {
                total = BigDecimal.ZERO;
            } else {
                total = total.subtract(BigDecimal.valueOf(promoCod.getDiscount().doubleValue()));
            }
            if (total.compareTo(BigDecimal.ZERO) < 0) {
                total = BigDecimal.ZERO;
            }
        }
        // codAmount is added after the clamp, so a free order with codAmount 25 still shows 25.
        if (Double.valueOf(order.getCodAmount()).compareTo(Double.valueOf(0.0)) > 0) {
            total = total.add(BigDecimal.valueOf(order.getCodAmount()));
        }
        // ROUND_CEILING rounds up to two decimals, e.g. 12.341 becomes 12.35; the currency code
        // follows the number after a space.
        tvTotal.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(total.setScale(2, BigDecimal.ROUND_CEILING).doubleValue())));

        ViewUtils.setGone(this, false);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Clearing the cache makes the next loadOrder fetch the price again.
     */
    public void reset() {
        orderPrice = null;
        ViewUtils.setGone(this, true);
    }
}

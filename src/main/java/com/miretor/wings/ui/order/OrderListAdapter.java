/*
 * Binds Order objects into rows of the order_list_item_new layout. Each row shows the order
 * number, a status line whose text and colour depend on the status group, the price, sender and
 * recipient contact names, the creation date, a service summary and an icon chosen by delivery
 * type. getView builds each row itself, inflating only when no recycled view is passed. It then
 * sets every field, clearing names that are absent, so a reused row keeps no text from its
 * previous order. populate is left empty.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;
import com.yuborexpress.customer.R;

import java.util.List;

public class OrderListAdapter extends SingleTypeAdapter<Order> {
    /**
     * Kept so getView can inflate rows itself with the same layout id given to the superclass.
     */
    private LayoutInflater inflater;
    /**
     * Context used to resolve status strings through OrderStatus.getStatusText.
     */
    private Activity activity;

    public OrderListAdapter(Activity activity, List<Order> items, LayoutInflater inflater) {
        super(inflater, R.layout.order_list_item_new);
        this.inflater = inflater;
        this.activity = activity;
        // getView reads these back by position through getItem.
        setItems(items);
    }

    /**
     * Empty because getView is overridden and fills every child view directly.
     */
    @Override
    protected void populate(int position, Order item) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Reuses the recycled row when given; attachToRoot is false because the list view attaches
        // the returned row itself.
        if (view == null) {
            view = this.inflater.inflate(R.layout.order_list_item_new, viewGroup, false);
        }
        Order item = getItem(position);
        ((TextView) view.findViewById(R.id.tvOrderNumber)).setText(item.getOrderNumber());
        TextView textView = (TextView) view.findViewById(R.id.tvStatusName);

            // Statuses fall into four groups, each with its own text colour. UNASSIGNED shows new
            // or payment pending. The listed in-progress statuses show status text with driver and
            // supplier. COMPLETED and RETURNED_TO_ORIGIN share one colour. Every remaining status
            // gets the last colour.
            if (item.getStatus() == OrderStatus.UNASSIGNED) {
                // An unassigned order paid by PayPal whose payment flag is false reads payment
                // pending rather than new.
                if (item.getPaymentType() == PaymentType.PAYPAL && !item.isPaymentStatus()) {
                    textView.setText(R.string.status_payment_pending);
                } else {
                    textView.setText(R.string.new_item);
                }
                textView.setTextColor(Color.parseColor("#5586b2"));
            } else if (item.getStatus() == OrderStatus.ACCEPTED
                    || item.getStatus() == OrderStatus.ON_PICK_UP
                    || item.getStatus() == OrderStatus.PICKED_UP
                    || item.getStatus() == OrderStatus.ARRIVED
                    || item.getStatus() == OrderStatus.OUT_FOR_DELIVERY
                    || item.getStatus() == OrderStatus.IN_SORTING_FACILITY
                    || item.getStatus() == OrderStatus.IN_TRANSIT
                    || item.getStatus() == OrderStatus.ASSIGNED_TO_COURIER
                    || item.getStatus() == OrderStatus.PREPARED_FOR_TRANSIT
                    || item.getStatus() == OrderStatus.OFFICE_CLOSED) {
                final String statusTxt = OrderStatus.getStatusText(activity, item.getStatus());
                // Example: status text "Picked up", driver D and supplier S give "Picked up by D
                // from S". With no driver and no supplier name, only "Picked up" is shown.
                String suffix = (item.getDriver() != null) ? statusTxt + " by " + item.getDriver().getName() : statusTxt;
                // The supplier is appended only when it exists and its name is non-null and
                // non-empty. The driver only needs to be non-null.
                if (item.getSupplier() != null && item.getSupplier().getName()!= null && !item.getSupplier().getName().isEmpty()) {
                    suffix = suffix + " from " + item.getSupplier().getName();
                }
                textView.setText(suffix);
                textView.setTextColor(Color.parseColor("#f3ca0f"));
            } else {
                // Both finished statuses and all other statuses use the plain status text; only
                // the colour differs.
                if (item.getStatus() == OrderStatus.COMPLETED
                        || item.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
                    textView.setTextColor(Color.parseColor("#5bb407"));
                    textView.setText(OrderStatus.getStatusText(activity, item.getStatus()));
                } else {
                    textView.setTextColor(Color.parseColor("#EF5350"));
                    textView.setText(OrderStatus.getStatusText(activity, item.getStatus()));
                }
            }

            ((TextView) view.findViewById(R.id.tvPrice)).setText(String.format("%s " + item.getCurrencyCode(),
                    ApiUtils.formatNumber(item.getAmount())));

        TextView tvFrom = (TextView) view.findViewById(R.id.tvFrom1);
        // A missing pick-up place, courier location or contact name sets an empty string. This
        // also wipes a name left from a recycled row.
        if (item.getPickUpPlace() != null && item.getPickUpPlace().getCourierLocation() != null && !TextUtils.isEmpty(item.getPickUpPlace().getCourierLocation().getContactName())) {
            tvFrom.setText(item.getPickUpPlace().getCourierLocation().getContactName());
        } else {
            tvFrom.setText("");
        }

        TextView tvTo = (TextView) view.findViewById(R.id.tvTo1);
        // The drop-off side follows the same null chain and empty fallback as the pick-up side.
        if (item.getDropOffPlace() != null && item.getDropOffPlace().getCourierLocation()!= null && !TextUtils.isEmpty(item.getDropOffPlace().getCourierLocation().getContactName())) {
            tvTo.setText(item.getDropOffPlace().getCourierLocation().getContactName());
        } else {
            tvTo.setText("");
        }

        ((TextView) view.findViewById(R.id.tvDatePlaced1)
        ).setText(TimeUtils.formatDate(item.getCreatedDate().getTime()));
        TextView tvService = (TextView) view.findViewById(R.id.tvService);
        // The package name is lower-cased to test for international. Other packages show capacity,
        // delivery type and name joined by " | ", e.g. "2 kg | Saver | Box", or "Saver | Box" when
        // capacity is empty. International shows only the name in upper case.
        if(!"international".equals(item.getPackage().getName().toLowerCase())) {
            if(item.getPackage().getCapacity().isEmpty()){
                tvService.setText(item.getPackage().getDeliverTypeName() + " | " + item.getPackage().getName());
            } else {
                tvService.setText(item.getPackage().getCapacity() + " | " + item.getPackage().getDeliverTypeName() + " | " + item.getPackage().getName());
            }
        } else {
            tvService.setText(item.getPackage().getName().toUpperCase());
        }

            ImageView image = (ImageView) view.findViewById(R.id.image_status);
        // The delivery type name is compared in lower case: urgent, same day and saver each get
        // their own box icon, and any other type gets the fallback icon.
        if ("urgent".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            image.setImageResource(R.drawable.ic_urgent_box);
        } else if ("same day".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            image.setImageResource(R.drawable.ic_delivery_box);
        } else if ("saver".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            image.setImageResource(R.drawable.ic_cardboard_box);
        } else {
            image.setImageResource(R.drawable.ic_adjust_black_18dp);
        }
        return view;
    }

    @Override
    protected int[] getChildViewIds() {
        // Lists the same child views that getView fills in each row.
        return new int[] { R.id.image_status,
                R.id.tvOrderNumber,
                R.id.tvStatusName,
                R.id.tvPrice,
                R.id.tvFrom1,
                R.id.tvTo1,
                R.id.tvDatePlaced1,
                R.id.tvService
        };

    }
}

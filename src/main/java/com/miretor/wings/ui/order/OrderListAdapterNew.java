/*
 * Binds OrderListItem rows into the order_list_item_new layout and supports text search over them.
 * The constructor stores the full list in the static allItems and shows it. filterItems scans
 * allItems rather than the current shown list, so each query starts again from that full list
 * instead of narrowing the previous result. getView fills every child view from the item's flat
 * fields (driver, supplier, sender and recipient names, price, charge weight). populate is left
 * empty.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapterNew extends SingleTypeAdapter<OrderListItem> {
    private LayoutInflater inflater;
    private Activity activity;
    // Unfiltered items that the search filters from
    public static List<OrderListItem> allItems;

    public OrderListAdapterNew(Activity activity, List<OrderListItem> items, LayoutInflater inflater) {
        super(inflater, R.layout.order_list_item_new);
        this.inflater = inflater;
        this.activity = activity;
        // The same list reference both seeds the search source and becomes the shown items.
        // Because the field is static, a newly constructed adapter replaces the source that every
        // instance filters from.
        allItems = items;
        setItems(items);
    }

    /**
     * Empty because getView is overridden and writes each child view itself.
     */
    @Override
    protected void populate(int position, OrderListItem item) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.order_list_item_new, viewGroup, false);
        }
        OrderListItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tvOrderNumber)).setText(item.getOrderNumber());
        TextView textView = (TextView) view.findViewById(R.id.tvStatusName);
        // Uses the same four status groups and colours as the Order-based list, read here through
        // getOrderStatus and isPaid.
        if (item.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (item.getPaymentType() == PaymentType.PAYPAL && !item.isPaid()) {
                textView.setText(R.string.status_payment_pending);
            } else {
                textView.setText(R.string.new_item);
            }
            textView.setTextColor(Color.parseColor("#5586b2"));
        } else if (item.getOrderStatus() == OrderStatus.ACCEPTED
                || item.getOrderStatus() == OrderStatus.ON_PICK_UP
                || item.getOrderStatus() == OrderStatus.PICKED_UP
                || item.getOrderStatus() == OrderStatus.ARRIVED
                || item.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY
                || item.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY
                || item.getOrderStatus() == OrderStatus.IN_TRANSIT
                || item.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER
                || item.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT
                || item.getOrderStatus() == OrderStatus.OFFICE_CLOSED) {
            final String statusTxt = OrderStatus.getStatusText(activity, item.getOrderStatus());
            // Driver and supplier arrive as plain strings, and an empty string means absent.
            // Status "Picked up" with driver D and an empty supplier gives "Picked up by D".
            String suffix = (!item.getDriverName().isEmpty()) ? statusTxt + " by " + item.getDriverName() : statusTxt;
            if (!item.getSupplierName().isEmpty()) {
                suffix = suffix + " from " + item.getSupplierName();
            }
            textView.setText(suffix);
            textView.setTextColor(Color.parseColor("#f3ca0f"));
        } else {
            if (item.getOrderStatus() == OrderStatus.COMPLETED
                    || item.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
                textView.setTextColor(Color.parseColor("#5bb407"));
                textView.setText(OrderStatus.getStatusText(activity, item.getOrderStatus()));
            } else {
                textView.setTextColor(Color.parseColor("#EF5350"));
                textView.setText(OrderStatus.getStatusText(activity, item.getOrderStatus()));
            }
        }
        ((TextView) view.findViewById(R.id.tvPrice)).setText(String.format("%s " + item.getCurrencyCode(), ApiUtils.formatNumber(item.getPrice())));
        ((TextView) view.findViewById(R.id.tvFrom1)).setText(item.getSenderName());
        ((TextView) view.findViewById(R.id.tvTo1)).setText(item.getRecipientName());

        ((TextView) view.findViewById(R.id.tvDatePlaced1)).setText(TimeUtils.formatDate(item.getCreatedDate().getTime()));
        TextView tvService = (TextView) view.findViewById(R.id.tvService);
        // The international check ignores case. Other packages show the charge weight rounded up
        // with the kg or pounds string chosen by isMetric, then the upper-cased name and the
        // description. A metric weight of 2.1 gives "3" plus the kg string, then " | SAVER | " and
        // the description.
        if (!"international".equalsIgnoreCase(item.getPackageItemNew().getName())) {
            String unit = item.isMetric() ? this.activity.getString(R.string.kg) : this.activity.getString(R.string.pounds);
            // ceil runs before the int cast, so any fraction rounds up: 2.1 becomes 3, while 4.0
            // stays 4.
            String charge = String.valueOf((int) Math.ceil(item.getChargeWeight())) + " " + unit;
            tvService.setText(charge + " | " + item.getPackageItemNew().getName().toUpperCase() + " | " + item.getPackageItemNew().getDescription());
        } else {
            tvService.setText(item.getPackageItemNew().getName().toUpperCase());
        }

        ImageView image = (ImageView) view.findViewById(R.id.image_status);
        // The icon is keyed on the package name, compared ignoring case. Saver and international
        // share one icon, fbs gets its own, and unmatched names fall back to a default image.
        String deliveryType = item.getPackageItemNew().getName();
        if ("urgent".equalsIgnoreCase(deliveryType)) {
            image.setImageResource(R.drawable.ic_urgent_box_new);
        } else if ("same day".equalsIgnoreCase(deliveryType)) {
            image.setImageResource(R.drawable.ic_itempackage);
        } else if ("saver".equalsIgnoreCase(deliveryType)) {
            image.setImageResource(R.drawable.ic_cardboard_box_new);
        } else if ("international".equalsIgnoreCase(deliveryType)) {
            image.setImageResource(R.drawable.ic_cardboard_box_new);
        } else if ("fbs".equalsIgnoreCase(deliveryType)) {
            image.setImageResource(R.drawable.ic_earth);
        } else {
            image.setImageResource(R.drawable.ic_default_img);
        }
        return view;
    }

    /**
     * An item is kept when its order number equals the query ignoring case. It is also kept when
     * its recipient or sender name contains the query in any case. So "ab12" matches order number
     * "AB12" but not "AB123", while a name containing "Lee" is matched by "lee".
     */
    public void filterItems(String queryTxt) {
        List<OrderListItem> filtered = new ArrayList<>();
        for (OrderListItem item : allItems) {
            if (item.getOrderNumber().equalsIgnoreCase(queryTxt) ||
                    item.getRecipientName().toLowerCase().contains(queryTxt.toLowerCase()) ||
                    item.getSenderName().toLowerCase().contains(queryTxt.toLowerCase())) {
                filtered.add(item);
            }
        }
        // Only the shown items change; allItems stays whole, so a later, broader query can bring
        // items back.
        setItems(filtered);
    }

    @Override
    protected int[] getChildViewIds() {
        // Matches the child views that getView fills for each row.
        return new int[]{R.id.image_status,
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

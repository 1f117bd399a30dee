/*
 * Fills one row per history entry with the status text from OrderStatus and the entry's date,
 * passed to TimeUtils.formatDateTime as epoch milliseconds. The layout id given to the constructor
 * must contain views with the ids tv_status and tv_date.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.utility.TimeUtils;
import com.yuborexpress.customer.R;

import java.util.List;

/**
 * One row per status change of an order: the status and when it happened.
 */
public class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {
    private final int resource;

    public HistoryItemAdapter(Context context, int resource, List<HistoryItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a missing one is inflated, so both texts are
        // set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        HistoryItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(OrderStatus.getStatusText(getContext(), item.getStatus()));
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(TimeUtils.formatDateTime(item.getDate().getTime()));
        return convertView;
    }
}

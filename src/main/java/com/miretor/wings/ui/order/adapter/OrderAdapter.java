/*
 * Turns a list of orders into RecyclerView rows using the platform's two-line list item: the first
 * line joins sender and recipient, the second shows the status text that OrderStatus derives from
 * the activity. A non-null list is kept as given, not copied, so the caller must call the
 * adapter's notify methods after changing it.
 */
package com.miretor.wings.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list rows: sender to recipient, and the order's status. A null list shows nothing.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
    private final Context context;
    private final List<OrderListItem> items;
    private final FragmentActivity activity;

    public OrderAdapter(Context context, List<OrderListItem> items, FragmentActivity activity) {
        this.context = context;
        // Putting an empty list in place of null lets getItemCount and onBindViewHolder run
        // without null checks.
        this.items = items != null ? items : new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderListItem item = items.get(position);
        // For example, sender "A" and recipient "B" give the text "A → B".
        holder.title.setText(item.getSenderName() + " \u2192 " + item.getRecipientName());
        holder.status.setText(OrderStatus.getStatusText(activity, item.getOrderStatus()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;

        Holder(View view) {
            super(view);
            // text1 and text2 are the two TextViews inside simple_list_item_2.
            title = view.findViewById(android.R.id.text1);
            status = view.findViewById(android.R.id.text2);
        }
    }
}

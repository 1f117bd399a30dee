/*
 * Shows an order's status history as a date-sorted list, together with a supplier panel whose
 * floating button offers to call the supplier. onCreate uses the `Order` passed in the "order"
 * extra when there is one and binds the supplier straight away. Otherwise it reads "order_id",
 * finishes when that is missing, and fetches the order with `OrderGetTask`, binding the supplier
 * on success. In both cases it then loads the history for `orderId` through `GetOrderHistoryTask`.
 * `bindSupplier` writes `supplierPhone`, which the call dialog and `callSupplier` later read.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.net.HttpURLConnection;

public class OrderHistoryActivity extends DialogFragmentActivity {

    private TextView supplierNameText;
    private TextView supplierPhoneText;
    private RelativeLayout supplierLayout;
    /**
     * Set only by bindSupplier when the supplier has a non-empty phone; it is stored without the
     * "+" prefix shown on screen.
     */
    private String supplierPhone;
    private ListView orderHistoryList;
    /**
     * Despite its name this button opens the call dialog, and bindSupplier hides it together with
     * the supplier panel.
     */
    private FloatingActionButton addAddressButton;
    private HistoryItemAdapter historyAdapter;
    private Order order;
    /**
     * Taken from the order or from the "order_id" extra; -1 means the extra was absent.
     */
    private long orderId;


    /**
     * The dialog shows the number with a "+" prefix. Confirming dismisses the dialog and dials,
     * while cancelling only dismisses it.
     */
    private void showCallDialog() {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.text_view, null);
        textView.setText("+" + supplierPhone);

        new MaterialDialog.Builder(this)
                .customView(textView, false)
                .positiveText(R.string.call).negativeText(android.R.string.cancel)
                .titleColor(getResources().getColor(R.color.text_color))
                .onPositive((dialog, which) -> {
                    this.onCallConfirmed(dialog, which);
                })
                .onNegative((dialog, which) -> {
                    this.dismissDialog(dialog, which);
                })
                .build()
                .show();
    }

    private void onCallConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        callSupplier();
    }

    /**
     * On success the list is sorted and a new adapter replaces any earlier one. On failure the
     * list is left as it was and a connection toast is shown after the base handling.
     */
    private void loadOrderHistory() {
        (new GetOrderHistoryTask(this, userService, orderId) {


            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Toast.makeText(OrderHistoryActivity.this.getApplicationContext(), R.string.connection_failed, Toast.LENGTH_SHORT).show();

            }


            @Override
            protected void onSuccess(List<HistoryItem> items) {
                super.onSuccess(items);

                // Sorts in place in ascending date order, so the oldest entry appears first.
                Collections.sort(items, (h1, h2) -> {
                    return compareByDate(h1, h2);
                });
                historyAdapter = new HistoryItemAdapter(getContext(), R.layout.order_history_list_item, items);
                orderHistoryList.setAdapter(historyAdapter);
            }

            private static int compareByDate(HistoryItem h1, HistoryItem h2) {
                return h1.getDate().compareTo(h2.getDate());
            }
        }).get();
    }

    /**
     * Needs `order` to be set. With no supplier or an empty phone, both the panel and the call
     * button are hidden, so the dialog cannot be reached with an unset phone. For example, phone
     * "123" is shown as "+123", while `supplierPhone` keeps "123".
     */
    private void bindSupplier() {
        if (order.getSupplier() == null || order.getSupplier().getPhone().isEmpty()) {
            supplierLayout.setVisibility(View.GONE);
            addAddressButton.setVisibility(View.GONE);
        } else {
            SelectItem supplier = order.getSupplier();
            supplierLayout.setVisibility(View.VISIBLE);
            addAddressButton.setVisibility(View.VISIBLE);
            supplierNameText.setText(supplier.getName());
            supplierPhoneText.setText("+" + supplier.getPhone());
            supplierPhone = supplier.getPhone();
        }
    }

    /**
     * Runs only when no order came in the intent. A 401 hands control to handleUnauthorized, any
     * other RequestException shows its message, and an IOException shows the no-internet toast.
     * Other exceptions get only the base handling.
     */
    private void getOrder() {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);

                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;

                    if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderHistoryActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(OrderHistoryActivity.this, re.getMessage());
                    }
                }

                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderHistoryActivity.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                // A null order on success leaves the supplier panel as the layout defines it.
                if (order != null) {
                    OrderHistoryActivity.this.order = order;
                    bindSupplier();
                }
            }
        }.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(R.string.order_history);
        }
        Intent intent = getIntent();
        order = (Order) getSerializableExtra("order");
        orderHistoryList = (ListView) findViewById(R.id.order_history_list);
        orderHistoryList.setDividerHeight(0);
        supplierLayout = (RelativeLayout) findViewById(R.id.supplierLayout);
        supplierNameText = (TextView) findViewById(R.id.supplierText);
        supplierPhoneText = (TextView) findViewById(R.id.supplierPhone);

        addAddressButton = (FloatingActionButton) findViewById(R.id.add_address_button);
        addAddressButton.setOnClickListener((view1) -> {
            this.onAddAddressClick(view1);
        });

        // Finishing and returning here stops loadOrderHistory from running with the -1 id.
        if (order == null) {
            this.orderId = intent.getLongExtra("order_id", -1);
            if (orderId == -1) {
                finish();
                return;
            }
            getOrder();
        } else {
            // The order is already known, so the supplier is bound first and the id comes from the
            // order.
            bindSupplier();
            orderId = order.getId();
        }
        // History loading does not wait for getOrder; it needs only `orderId`, which both branches
        // have set by this point.
        loadOrderHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onAddAddressClick(View view) {
        showCallDialog();
    }

    /**
     * Passes the stored phone without the "+" prefix.
     */
    private void callSupplier() {
        ApiUtils.dialNumber(this, supplierPhone);
    }
}

/*
 * Works the same way as the history screen built on `Order`, but uses `OrderNew`, fetches through
 * `OrderGetNewTask` and inflates the order_status_history_view layout. It lists an order's history
 * entries sorted by date and shows a supplier panel with a call button. The order comes either
 * from the "order" extra or, when that is absent, from a fetch by the "order_id" extra. The
 * history request for `orderId` is then started in either case. `bindSupplier` sets
 * `supplierPhone` for the dialog and dialler to use.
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
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.net.HttpURLConnection;

public class OrderHistoryActivityNew extends DialogFragmentActivity {

    private TextView supplierNameText;
    private TextView supplierPhoneText;
    private RelativeLayout supplierLayout;
    /**
     * Filled by bindSupplier only when a supplier phone exists. It holds the digits without the
     * "+" that the labels add.
     */
    private String supplierPhone;
    private ListView orderHistoryList;
    /**
     * Opens the call dialog rather than anything address-related, and is shown or hidden together
     * with the supplier panel.
     */
    private FloatingActionButton addAddressButton;
    private HistoryItemAdapter historyAdapter;
    private OrderNew order;
    /**
     * Holds -1 when neither an order nor an "order_id" extra was supplied.
     */
    private long orderId;


    /**
     * The custom view shows "+" followed by the stored phone. The positive button goes through
     * onCallConfirmed, and the negative button only closes the dialog.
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
     * A successful load rebuilds the adapter from the sorted items. A failed load shows a
     * connection toast and keeps the current list.
     */
    private void loadOrderHistory() {
        (new GetOrderHistoryTask(this, userService, orderId) {


            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Toast.makeText(OrderHistoryActivityNew.this.getApplicationContext(), R.string.connection_failed, Toast.LENGTH_SHORT).show();

            }


            @Override
            protected void onSuccess(List<HistoryItem> items) {
                super.onSuccess(items);

                // Sorts the received list itself by ascending date before the adapter wraps it.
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
     * Must run after `order` is assigned. A missing supplier or an empty phone hides the panel and
     * the button. Otherwise the name and the "+"-prefixed phone are shown, and the bare phone is
     * kept for dialling.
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
     * Unauthorized responses go to handleUnauthorized, and other request errors show the server
     * message. An IOException shows the no-internet resource toast.
     */
    private void getOrder() {
        new OrderGetNewTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);

                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;

                    if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderHistoryActivityNew.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoSafely(OrderHistoryActivityNew.this, re.getMessage());
                    }
                }

                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(OrderHistoryActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                // When the result is null, nothing is stored and the supplier views keep their
                // layout state.
                if (order != null) {
                    OrderHistoryActivityNew.this.order = order;
                    bindSupplier();
                }
            }
        }.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_history_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(R.string.order_history);
        }
        Intent intent = getIntent();
        order = (OrderNew) getSerializableExtra("order");
        orderHistoryList = (ListView) findViewById(R.id.order_history_list);
        orderHistoryList.setDividerHeight(0);
        supplierLayout = (RelativeLayout) findViewById(R.id.supplierLayout);
        supplierNameText = (TextView) findViewById(R.id.supplierText);
        supplierPhoneText = (TextView) findViewById(R.id.supplierPhone);

        addAddressButton = (FloatingActionButton) findViewById(R.id.add_address_button);
        addAddressButton.setOnClickListener((view1) -> {
            this.onAddAddressClick(view1);
        });

        // Without an order object the id must come from the extras. A missing id closes the screen
        // before any request is made.
        if (order == null) {
            this.orderId = intent.getLongExtra("order_id", -1);
            if (orderId == -1) {
                finish();
                return;
            }
            getOrder();
        } else {
            // The supplier can be bound immediately because the order arrived with the intent.
            bindSupplier();
            orderId = order.getId();
        }
        // Starts alongside any pending order fetch; only `orderId` is needed here.
        loadOrderHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes this activity.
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
     * Dials the number as stored, without the display "+".
     */
    private void callSupplier() {
        ApiUtils.dialNumber(this, supplierPhone);
    }
}

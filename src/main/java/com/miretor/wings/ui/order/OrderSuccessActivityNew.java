/*
 * Reads the order from the intent and fetches it again with OrderGetNewTask to fill in the order
 * number and amount. Each download button starts a new task to fetch a PDF URL, and openUrl opens
 * it with ACTION_VIEW. A failure in any task shows the no-connection toast only when it is an
 * IOException. Any other exception gets no message here beyond what the task's own onException
 * does.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;

/**
 * Confirms a newly created order (the "order" extra): its number and amount, with buttons to
 * track it and to download its airway bill and, for UAE orders, its invoice.
 */
public class OrderSuccessActivityNew extends DialogFragmentActivity {
    private OrderNew order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_success_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The "order" extra must be present. Only its id and UAE flag are read here; the number
        // and amount shown come from the new fetch.
        order = (OrderNew) getIntent().getSerializableExtra("order");
        new OrderGetNewTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                showError(ex);
            }

            @Override
            protected void onSuccess(OrderNew data) {
                super.onSuccess(data);
                ((TextView) findViewById(R.id.tv_order_number)).setText(data.getOrderNumber());
                ((TextView) findViewById(R.id.tv_amount)).setText(String.format("%.2f " + data.getCurrencyCode(), data.getTotalCharge()));
            }
        }.get();
        // A null UAE flag counts as false, so the invoice section is hidden.
        findViewById(R.id.invoice_layout).setVisibility(Boolean.TRUE.equals(order.getIsUAE()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_track_order).setOnClickListener(v -> trackOrder());
        // Each tap creates and starts a new task.
        findViewById(R.id.btn_download).setOnClickListener(v -> new GetAWBPdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                showError(ex);
            }

            @Override
            protected void onSuccess(String url) {
                super.onSuccess(url);
                openUrl(url);
            }
        }.get());
        findViewById(R.id.btn_download_invoice).setOnClickListener(v -> new GetInvoicePdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                showError(ex);
            }

            @Override
            protected void onSuccess(String url) {
                super.onSuccess(url);
                openUrl(url);
            }
        }.get());
    }

    private void trackOrder() {
        Intent intent = new Intent(this, OrderDetailsActivityNew.class);
        intent.putExtra("order_id", order.getId());
        startActivity(intent);
        // Closes this screen so that going back from the details does not return here.
        finish();
    }

    private void showError(Exception ex) {
        // Only IOException produces a toast here.
        if (ex instanceof IOException) {
            ToastUtils.showInfoResource(this, R.string.no_internet_con);
        }
    }

    private void openUrl(String url) {
        if (url == null) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The share item sends a fixed app message, not the order's details, and then still falls
        // through to super.
        if (item.getItemId() == R.id.menu_item_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message));
            startActivity(Intent.createChooser(intent, getString(R.string.app_share)));
        }
        return super.onOptionsItemSelected(item);
    }
}

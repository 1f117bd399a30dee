/*
 * Payment screen for one order. It reads the "order_id" and "fetch_item" extras and sets up a
 * toolbar under a translucent status bar. It then either starts the payment flow or first asks for
 * READ_PHONE_STATE. `fetchItem` chooses between startFetchPayment and startPayment, whether the
 * start happens here or after the permission reply. Request code 36 marks the permission request
 * and 16 marks the awaited activity result.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miretor.wings.ui.DialogFragmentActivity;
import com.yuborexpress.customer.R;

public class PayfortPayActivity extends DialogFragmentActivity {

    /**
     * Zero means the "order_id" extra was absent.
     */
    private Long orderId;
    /**
     * When true, startFetchPayment is used instead of startPayment.
     */
    private Boolean fetchItem = Boolean.FALSE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 16 && resultCode == RESULT_OK) {
            return;
        }

        if (requestCode == 16) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payfort_view);
        final int apiVersion = Build.VERSION.SDK_INT;
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // A missing id returns early, after the layout is set but before the toolbar, permission
        // check or payment start.
        orderId = getIntent().getLongExtra("order_id", 0);
        if (orderId == 0) {
            return;
        }
        fetchItem = getIntent().getBooleanExtra("fetch_item", false);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // translucent status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The repeated call has no further effect.
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle("Payment");
        }

        // On API 23 and later, when the permission is missing and no rationale is due, the request
        // is sent with code 36 and the flow waits for onRequestPermissionsResult. When a rationale
        // is due, the flow starts without the permission. Below API 23, or when the permission is
        // already granted, it starts at once.
        if (apiVersion >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_PHONE_STATE}, 36);
            } else {
                if (fetchItem) {
                    this.startFetchPayment();
                } else {
                    this.startPayment();
                }
            }
        } else {
            if (fetchItem) {
                this.startFetchPayment();
            } else {
                this.startPayment();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 36 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (fetchItem) {
                this.startFetchPayment();
            } else {
                this.startPayment();
            }
        } else if (requestCode == 36 && (grantResults.length == 0
                || grantResults[0] == PackageManager.PERMISSION_DENIED)) {

            finish();
            return;
        }
    }

    private void startPayment() {

    }

    private void startFetchPayment() {

    }

}

/*
 * Screen with four exits for one order, each using the order id read from the intent in onCreate.
 * Close and My Orders open the order list and finish; Book starts HomeActivity as a launcher entry
 * and finishes; Details fetches the order with OrderGetNewTask and opens OrderDetailsActivityNew
 * on success. If the fetch fails, a 401 goes to handleUnauthorized and other errors show a toast,
 * then the screen falls back to the order list and finishes.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.HttpURLConnection;

public class LocationSuccessChangeActivity extends DialogFragmentActivity implements View.OnClickListener {

    @BindView(R.id.close_button) ImageView closeButton;
    @BindView(R.id.btnOrders) Button myOrders;
    @BindView(R.id.btnDetails) Button orderDetails;
    @BindView(R.id.btnBook) Button orderBook;

    /**
     * Read once in onCreate from the "orderId" extra; every exit path uses it.
     */
    private long orderId;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Close and My Orders take the same path: the order list, then finish.
            case R.id.close_button:
                openOrderList(orderId);
                finish();
                break;

            case R.id.btnOrders:
                openOrderList(orderId);
                finish();
                break;

            // Details does not finish here; the task callbacks finish the activity once the fetch
            // ends.
            case R.id.btnDetails:
                openOrderDetails(orderId);
                break;

            case R.id.btnBook:

                // ACTION_MAIN with CATEGORY_LAUNCHER makes HomeActivity start as it would from the
                // launcher.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.location_change_success_view);

        // Binds the four @BindView fields, which must happen before the listeners below are set.
        ButterKnife.bind(this);

        // The cast unboxes the extra, so a missing extra or one that is not a Long throws here.
        orderId = (long) getSerializableExtra("orderId");

        closeButton.setOnClickListener(this);
        myOrders.setOnClickListener(this);
        orderDetails.setOnClickListener(this);
        orderBook.setOnClickListener(this);

        // Overwrites the stored referrer with an empty value each time this screen is created.
        PreferenceUtils.setReferrer(this, "");

    }

    private void openOrderDetails(Long orderId) {

         getOrderNewModel();

    }

    private void getOrderNewModel() {

        // The anonymous subclass overrides both callbacks and calls super first, so the base
        // task's own handling still runs.
        new OrderGetNewTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A 401 status is handed to handleUnauthorized. Other request errors show the server's
                // message.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoMessage(LocationSuccessChangeActivity.this, requestException.getMessage());
                    }
                }

                // An IOException is shown as no connection; an exception of neither type shows no
                // toast but still reaches the order list below.
                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(LocationSuccessChangeActivity.this, R.string.no_internet_con);
                }

                // Every failure ends on the order list, so the user is not left on this screen.
                openOrderList(orderId);
                finish();

            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);

                // A null order skips the details screen, but the activity still finishes.
                if (order != null) {

                    Intent intent = new Intent(LocationSuccessChangeActivity.this, OrderDetailsActivityNew.class);
                    intent.putExtra("order", order);
                    startActivity(intent);

                }

                finish();
            }
        }.get();

    }

    /**
     * Same flow as getOrderNewModel, using the Order model and OrderDetailsActivity.
     */
    private void getOrderOldModel() {

        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoMessage(LocationSuccessChangeActivity.this, requestException.getMessage());
                    }
                }

                if (e instanceof IOException) {
                    ToastUtils.showInfoResource(LocationSuccessChangeActivity.this, R.string.no_internet_con);
                }

                openOrderList(orderId);
                finish();

            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);

                if (order != null) {

                    Intent intent = new Intent(LocationSuccessChangeActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);

                }

                finish();
            }
        }.get();
    }

}

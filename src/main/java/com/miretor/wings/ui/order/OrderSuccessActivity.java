/*
 * Shows the result screen for an order: it loads the order to fill in its number and amount,
 * starts a PayPal payment when the order's payment type calls for one, and opens the airway bill
 * or invoice link in a viewer. The screen starts either from a serialized "order" extra or from a
 * "push_type" extra with an "order_id". In the push case the loaded order opens a dialog where the
 * user approves or rejects a fetched item, and the status update then leads to payment or a
 * relaunch. The fields order, payPalUrl and fromPush are shared by the async task callbacks. A
 * relaunch reuses the current intent with the order added and push_type removed, so the new
 * instance takes the non-push path.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.FetchItemStatusUpdateTask;
import com.miretor.wings.data.MatchTypeEnum;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.HttpURLConnection;

public class OrderSuccessActivity extends DialogFragmentActivity implements Constants {
    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.tv_info) TextView tvInfo;
    @BindView(R.id.tv_order_id_title) TextView tvOrderIdTitle;
    @BindView(R.id.tv_amount_title) TextView tvAmountTitle;
    @BindView(R.id.tv_airway) TextView tvAirway;
    @BindView(R.id.tv_order_number) TextView tvOrderNumber;
    @BindView(R.id.btn_track_order) Button btnTrack;
    @BindView(R.id.tv_amount)
     TextView tvAmount;
    @BindView(R.id.btn_download) Button btnDownload;
    @BindView(R.id.btn_download_invoice) Button btn_download_invoice;
    @BindView(R.id.invoice_layout)
    LinearLayout invoice_layout;
    /**
     * Set from the extra in onCreate and replaced by each successful load; most handlers
     * dereference it without a null check, so they rely on a loaded order.
     */
    Order order;
    /**
     * Set by handleOrderIntent before loading, so onSuccess shows the fetch-item dialog instead of
     * starting payment; the relaunch helpers reset it so they act only once.
     */
    Boolean fromPush = false;
    /**
     * Copied only from the order passed in the extra; later loads do not refresh it.
     */
    private String payPalUrl;
    private final BroadcastReceiver fetchStatusReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing "order_id" reads as 0; getExtras() is used without a null check.
            Long orderId = intent.getExtras().getLong("order_id", 0);
            EventBus.getDefault().post(new RefreshEvent());
            ApiUtils.handleOrderNotification(OrderSuccessActivity.this, orderId.intValue());
            // Reloads when no order is shown yet and the id is positive, or when the id matches
            // the shown order: with no order and id 5 it loads 5, while a shown order 5 ignores a
            // broadcast for 7.
            if ((orderId > 0 && order == null) || (order != null && orderId.equals(order.getId()))) {
                loadOrder(orderId);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_success_view);
        // These window flags let the layout extend under the system bars, so the toolbar below is
        // padded by the status bar height to keep its content visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // An empty title keeps the toolbar clear; only the up arrow and menu show.
            getSupportActionBar().setTitle("");
        }

        // May be null; the null checks below and the early return handle that case.
        order = (Order) getSerializableExtra("order");
        if (order!=null) {
            payPalUrl = order.getPayPalUrl();
        }
        // The invoice block is shown only for UAE orders; with no order its visibility stays as
        // the layout sets it.
        if (order!=null) {
            if (order.getIsUAE()) {
                ViewUtils.setVisible(invoice_layout, true);
            } else {
                ViewUtils.setVisible(invoice_layout, false);
            }
        }
        String pushType = getStringExtra("push_type");

        // Registered before the early return below, so the receiver is always registered when
        // onDestroy unregisters it. Only broadcasts sent from inside this app reach it: from API 33
        // through the flag, before that through the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fetchStatusReceiver, new IntentFilter("FetchStatus"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fetchStatusReceiver, new IntentFilter("FetchStatus"),
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // The push path wins even when an "order" extra is also present; it loads nothing if the
        // intent lacks "order_id".
        if (!TextUtils.isEmpty(pushType)) {
            handleOrderIntent(getIntent());
        } else {
            if (order == null) {
                // Returning here also skips the typeface setup below, so the views keep their
                // default fonts.
                return;
            }

            loadOrder(order.getId());
        }
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvInfo, tvTitle, tvAirway, tvOrderNumber,tvAmount, tvOrderIdTitle, tvAmountTitle);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", btnDownload, btnTrack);
    }

    /**
     * Fetches the order by id. A 401 response goes to handleUnauthorized, other request errors
     * show the server message, and I/O failures show the no-internet message. These checks are
     * independent if statements, not an else-if chain.
     */
    private void loadOrder(Long orderId) {
        new OrderGetTask(userService, this, orderId, false) {
            @Override protected void onException(Exception ex) {
                super.onException(ex);

                if (ex instanceof RequestException) {
                    RequestException e = (RequestException) ex;

                    if (e.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderSuccessActivity.this.handleUnauthorized();
                    } else {
                        ToastUtils.showInfoMessage(OrderSuccessActivity.this, e.getMessage());
                    }
                }

                if (ex instanceof IOException) {
                    ToastUtils.showInfoResource(OrderSuccessActivity.this, R.string.no_internet_con);
                }
            }

            @Override protected void onSuccess(Order data) {
                super.onSuccess(data);

                if (data != null) {
                    order = data;
                    tvOrderNumber.setText(data.getOrderNumber());
                    // Example: amount 12.5 with currency code USD gives "12.50 USD". The decimal
                    // separator follows the device's default locale.
                    tvAmount.setText(String.format("%.2f "+data.getCurrencyCode(), data.getAmount()));

                    if (fromPush) {
                        showFetchItemDialog();
                    } else {
                        startPaymentIfNeeded(false);
                    }
                }
            }
        }.get();
    }

    private void handleOrderIntent(final Intent intent) {
        // Without "order_id" nothing happens and fromPush keeps its value.
        if (intent.hasExtra("order_id")) {
            Long orderId = intent.getLongExtra("order_id", -1);

            // the id may have been put as an int extra
            if (orderId == -1) {
                orderId = Long.valueOf(intent.getIntExtra("order_id", -1));
            }

            // Must be set before loadOrder so the success callback opens the fetch-item dialog.
            fromPush = true;

            loadOrder(orderId);
        }
    }

    /**
     * Dismisses the dialog and rejects the item, the same as the reject button in the other dialog
     * form.
     */
    private void onNotFoundConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();

        rejectFetchItem();
    }

    /**
     * Dismisses the dialog, then approves the item, which leads to the payment step.
     */
    private void onApproveConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();

        approveFetchItem();
    }

    private void onRejectConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();

        rejectFetchItem();
    }

    /**
     * Only PAYPAL orders start a payment here; orders with any other payment type leave this
     * screen as it is.
     */
    private void startPaymentIfNeeded(Boolean afterConfirm) {
        if (!PaymentType.CREDIT_CARD.equals(order.getPaymentType()) && PaymentType.PAYPAL.equals(order.getPaymentType())) {
            startPayPalPayment();
        }
    }
    /**
     * Reuses the PayPal URL from the original order if there is one. Otherwise it asks the server
     * to create a payment and passes the returned order on. Both branches use request code 37,
     * which onActivityResult handles.
     */
    private void startPayPalPayment() {
        if (!TextUtils.isEmpty(payPalUrl)) {
            Intent intent = new Intent(this, PayPalActivity.class);
            // The URL is put back on the order so PayPalActivity receives it inside the serialized
            // extra.
            order.setPayPalUrl(payPalUrl);
            intent.putExtra("order", order);
            startActivityForResult(intent, 37);
        } else {
            new OrderCreatePaymentTask(this, userService, order, PaymentType.PAYPAL) {
                @Override protected void onException(Exception ex) {
                    super.onException(ex);

                    if (ex instanceof RequestException) {
                        RequestException e = (RequestException) ex;
                        ToastUtils.showInfoMessage(OrderSuccessActivity.this, e.getMessage());
                    } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                        ToastUtils.showInfoResource(OrderSuccessActivity.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(OrderSuccessActivity.this, R.string.error);
                    }
                }

                @Override protected void onSuccess(Order data) {
                    super.onSuccess(data);

                    Intent intent = new Intent(OrderSuccessActivity.this, PayPalActivity.class);
                    intent.putExtra("order", data);

                    OrderSuccessActivity.this.startActivityForResult(intent, 37);
                }
            }.start();
        }
    }

    private void shareApp() {
        String appName = getString(R.string.share_app_message);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, appName);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.app_share)));
    }

    /**
     * When the match type is FAILED_TO_FIND, the dialog shows the requested name and description
     * with a zero price and only a reject button. Otherwise it shows the actual name, description
     * and price with approve and reject buttons. Assumes the order and its fetch item are loaded.
     */
    private void showFetchItemDialog() {
        View view = getLayoutInflater().inflate(R.layout.fetch_item_update_status_view_2, null);
        TextView title = view.findViewById(R.id.bigText);
        TextView name = view.findViewById(R.id.itemName);
        TextView desc = view.findViewById(R.id.tvAddNotes);
        TextView price = view.findViewById(R.id.itemActualPrice);
        ImageView image = view.findViewById(R.id.imageItem);
        FetchItem fetchItem = order.getFetchItem();
        MatchTypeEnum typeEnum = fetchItem.getMatchTypeEnum();

        // The title text is set only in the not-found case; otherwise the layout's default text
        // stays.
        if (typeEnum.equals(MatchTypeEnum.FAILED_TO_FIND)) {
            title.setText(this.getString(R.string.fetch_message_we_could_not_found));
            name.setText(fetchItem.getName());
            desc.setText(fetchItem.getDesc());
            // Example: with currency code USD this shows "0 USD".
            price.setText("0 "+order.getCurrencyCode());
        } else {
            name.setText(fetchItem.getActualName());
            desc.setText(fetchItem.getActualDesc());
            price.setText(fetchItem.getActualPrice()+" "+order.getCurrencyCode());
        }

        // Picasso loads the actual photo into the image view asynchronously, in both cases, and
        // uses the application context.
        Picasso.with(getApplicationContext())
                .load(fetchItem.getActualPhoto())
                .into(image);

        MaterialDialog dialog;

        // The match type is checked again here to choose between the two button sets.
        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
            dialog = new MaterialDialog.Builder(this)
                    .customView(view, false)
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .onNegative(this::onNotFoundConfirmed)
                    .build();
        } else {
            dialog = new MaterialDialog.Builder(this)
                    .customView(view, false)
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .positiveText(R.string.fetch_dialog_approve_button)
                    .onPositive(this::onApproveConfirmed)
                    .onNegative(this::onRejectConfirmed)
                    .build();
        }

        dialog.show();
    }

    /**
     * Sends the CONFIRMED status; true asks for payment after a successful update.
     */
    private void approveFetchItem() {
        updateFetchItemStatus(FetchItemStatus.CONFIRMED.getText(), true);
    }

    /**
     * Sends the REJECTED status; false makes a successful update relaunch the screen instead of
     * paying.
     */
    private void rejectFetchItem() {
        updateFetchItemStatus(FetchItemStatus.REJECTED.getText(), false);
    }


    /**
     * Acts only for a screen opened from a push. It relaunches the current intent with the order
     * added and push_type removed, so the new instance loads the order normally. Clearing fromPush
     * first keeps a second call from relaunching again.
     */
    private void restartWithOrder() {
        if (fromPush) {
            fromPush = false;
            Intent intent = getIntent();
            intent.removeExtra("push_type");
            intent.putExtra("order", order);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Performs the same steps as restartWithOrder, so success and failure results lead to the same
     * relaunch.
     */
    private void restartWithOrderOnSuccess() {
        if (fromPush) {
            fromPush = false;
            Intent intent = getIntent();
            intent.removeExtra("push_type");
            intent.putExtra("order", order);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Sends the status for the current order. A true result either starts payment or relaunches
     * the screen; the relaunch branch does the same steps inline but does not check fromPush. A
     * false result does nothing here.
     */
    private void updateFetchItemStatus(String status, final Boolean startPayment) {
        new FetchItemStatusUpdateTask(this, userService, order.getId(), status) {
            @Override protected void onSuccess(Boolean data) {
                super.onSuccess(data);

                if (data) {
                    if (startPayment) {
                        startPaymentIfNeeded(true);
                    } else {
                        Intent intent = OrderSuccessActivity.this.getIntent();
                        intent.removeExtra("push_type");
                        intent.putExtra("order", order);
                        OrderSuccessActivity.this.startActivity(intent);
                        OrderSuccessActivity.this.finish();
                    }
                }
            }
        }.executeWithProgress();
    }
    private void getAWBPdfUrl(){
        new GetAWBPdfUrlTask(userService, this, order.getId()) {
            @Override protected void onException(Exception ex) {
                super.onException(ex);

                if (ex instanceof IOException) {
                    ToastUtils.showInfoResource(OrderSuccessActivity.this, R.string.no_internet_con);
                }
            }

            @Override protected void onSuccess(String data) {
                super.onSuccess(data);

                if (data != null) {
                    if (!data.startsWith("http://") && !data.startsWith("https://"))
                        data = "http://" + data;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    OrderSuccessActivity.this.startActivity(intent);
                }
            }
        }.get();
    }
    /**
     * Same flow as getAWBPdfUrl, but for the invoice PDF URL.
     */
    private void getInvoiceUrl(){
        new GetInvoicePdfUrlTask(userService, this, order.getId()) {
            @Override protected void onException(Exception ex) {
                super.onException(ex);

                if (ex instanceof IOException) {
                    ToastUtils.showInfoResource(OrderSuccessActivity.this, R.string.no_internet_con);
                }
            }

            @Override protected void onSuccess(String data) {
                super.onSuccess(data);

                if (data != null) {
                    if (!data.startsWith("http://") && !data.startsWith("https://"))
                        data = "http://" + data;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    OrderSuccessActivity.this.startActivity(intent);
                }
            }
        }.get();
    }
    @Override protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs that and any other failure so super.onDestroy still
            // runs.
            unregisterReceiver(fetchStatusReceiver);
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 37 and 16 are handled the same way, and any other code is ignored. A relaunch
        // happens only while fromPush is still true.
        switch (requestCode) {
            case 37:
                if (resultCode == Activity.RESULT_OK) {
                    restartWithOrderOnSuccess();
                } else {
                    restartWithOrder();
                }
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    restartWithOrderOnSuccess();
                } else {
                    restartWithOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent matters because the relaunch helpers read getIntent() and
        // reuse its extras.
        setIntent(intent);

        handleOrderIntent(intent);
    }

    @OnClick(R.id.btn_track_order)
    public void trackOrder(View view) {
        // Opens the order details by id and closes this screen; it requires a loaded order.
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order_id", order.getId());
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_download)
    public void downloadAwb(View view) {
        getAWBPdfUrl();
    }

    @OnClick(R.id.btn_download_invoice)
    public void downloadInvoice(View view) {
        getInvoiceUrl();
    }

    //////////////////////////////////// Menu

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the share menu.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_item_share) {
            shareApp();
        }

        // After starting the share chooser, control still falls through to the superclass, which
        // supplies the return value.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the payment summary of one order in a dialog-style screen and lets the user start a PayPal
 * payment for it. newInstance stores the order in the fragment arguments. onViewCreated binds the
 * views, reads the order back and calls refreshPaymentDetails. That method fills the status,
 * payer, promo, service, cash-on-delivery and total rows from the order's charge items. While
 * scanning those items it sets the codPaid and servicePaid fields, then reads them to pick the
 * overall payment status. The pay button calls startPayPalPayment, whose successful task opens
 * PayPalActivity with request code 11; onActivityResult handles results for codes 11 and 16.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderCreatePaymentNewTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * The fragment is its own click listener for the pay button and the status name. Both are
 * registered in onViewCreated, and onClick tells them apart by view id.
 */
public class ComplatedOrderPaymentDetailsNewFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;
    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;
    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;
    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;
    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;
    @BindView(R.id.cashStatus)
    TextView cashStatus;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;
    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;
    @BindView(R.id.codTitle)
    TextView codTitle;
    @BindView(R.id.collectCashData)
    TextView collectCashData;
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;
    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;
    @BindView(R.id.transportData)
    TextView transportData;
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;
    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.promoData)
    TextView promoCod;
    @BindView(R.id.statusTitle)
    TextView statusTitle;
    @BindView(R.id.statusData)
    TextView statusData;
    @BindView(R.id.payButton)
    Button payButton;
    @BindView(R.id.totalTitle)
    TextView totalTitle;
    @BindView(R.id.totalData)
    TextView totalData;
    /**
     * Assigned only in onViewCreated from the "order" argument. Until then it is null, and
     * refreshPaymentDetails does nothing.
     */
    OrderNew order;
    /**
     * Set only while refreshPaymentDetails scans a COD charge item. If the order has no COD item,
     * the value from the previous refresh (initially false) is kept.
     */
    private boolean codPaid = false;
    /**
     * Set only while scanning a SERVICE charge item. With no such item it keeps its previous
     * value, so a first refresh treats the service charge as unpaid.
     */
    private boolean servicePaid = false;

    /**
     * The host activity must be a DialogFragmentActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void closeHostActivity() {
        ((DialogFragmentActivity) getActivity()).closeScreen();
    }

    /**
     * The order goes into the arguments Bundle as a Serializable under "order", the same key
     * onViewCreated reads. Arguments are restored when Android recreates the fragment, so the
     * order survives that.
     */
    public static ComplatedOrderPaymentDetailsNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsNewFragment orderDetailsNewFragment = new ComplatedOrderPaymentDetailsNewFragment();
        orderDetailsNewFragment.setArguments(args);
        return orderDetailsNewFragment;
    }

    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions line, Route route) {

    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * The task creates a PayPal payment for the current order through userService. Only its
     * overrides below decide what the user sees.
     */
    private void startPayPalPayment() {
        new OrderCreatePaymentNewTask(getActivity(), userService, this.order, PaymentType.PAYPAL) {
            @Override
            protected void onException(Exception ex) {
                // The base handling runs first. Then exactly one toast is shown, chosen by the
                // exception type.
                super.onException(ex);
                if (ex instanceof RequestException) {
                    RequestException e = (RequestException) ex;
                    ToastUtils.showInfoSafely(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), e.getMessage());
                } else if ((ex instanceof SocketTimeoutException) || (ex instanceof IOException)) {
                    ToastUtils.showInfoResource(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) {
                // The order returned by the task, not the field, is passed on. Starting the
                // activity from the fragment routes its result to this fragment's onActivityResult
                // with request code 11.
                super.onSuccess(order);
                Intent intent = new Intent(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), PayPalActivity.class);
                intent.putExtra("order", order);
                ComplatedOrderPaymentDetailsNewFragment.this.startActivityForResult(intent, 11);
            }
        }.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Recomputes every visible payment field from the order. Called once at the end of
     * onViewCreated.
     */
    private void refreshPaymentDetails() {
        // Needs a loaded order and isOffline() returning false. isAdded() keeps getActivity() and
        // getString() valid for the calls below.
        if (this.order != null && !isOffline()) {
            if (isAdded()) {
                // The pay button shows only for an unpaid PayPal or credit-card order. The same
                // rule applies in the unassigned branch below.
                if (this.order.getStatus() != OrderStatus.UNASSIGNED) {
                    if (!this.order.isPaid() && (this.order.getPaymentType() == PaymentType.PAYPAL || this.order.getPaymentType() == PaymentType.CREDIT_CARD)) {
                        this.payButton.setVisibility(View.VISIBLE);
                    } else {
                        this.payButton.setVisibility(View.GONE);
                    }
                    // For any status other than UNASSIGNED, OrderUtil sets both the status text
                    // and its header view.
                    OrderUtil.applyOrderStatus(getActivity(), this.order, this.orderStatusName, this.titleOrderStatusId);
                } else if (!this.order.isPaid() && (this.order.getPaymentType() == PaymentType.PAYPAL || this.order.getPaymentType() == PaymentType.CREDIT_CARD)) {
                    this.orderStatusName.setText(R.string.status_payment_pending);
                    this.payButton.setVisibility(View.VISIBLE);
                } else {
                    this.orderStatusName.setText("NEW");
                    this.payButton.setVisibility(View.GONE);
                }
                this.ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getDisplayName(this.order.getRecipient_not_available(), getActivity()));
                this.cashStatus.setText(this.order.getPaymentType().getDisplayName(getActivity()));
                // Stays 0 unless a COD charge item is found. A value of 0 later hides the
                // cash-on-delivery rows.
                Double codCharge = Double.valueOf(0.0d);
                AddressBook ab = this.order.getRecipientAddress();
                AddressBook senderAddress = this.order.getSenderAddres();
                String contact = "";
                // A contact name is added only for cash orders: the sender's name when the sender
                // pays, the recipient's when the recipient pays. Missing or empty names leave
                // contact empty.
                if (this.order.getPaymentType() == PaymentType.CASH && this.order.getPayerType() == PaymentDoneByType.SENDER) {
                    if (!(senderAddress == null || TextUtils.isEmpty(senderAddress.getName()))) {
                        contact = senderAddress.getName();
                    }
                } else if (this.order.getPaymentType() == PaymentType.CASH && this.order.getPayerType() == PaymentDoneByType.RECIPIENT && ab != null && !TextUtils.isEmpty(ab.getName())) {
                    contact = ab.getName();
                }
                // With a name, the text is the name followed by the payer type in parentheses;
                // otherwise only the payer type name is shown.
                if (!contact.equals("")) {
                    this.doneBy.setText(contact + " (" + this.order.getPayerType().getName() + ")");
                } else {
                    this.doneBy.setText(this.order.getPayerType().getName());
                }
                // The promo rows are shown only for a non-empty promo code text.
                if (!this.order.getPromoCodeText().isEmpty()) {
                    this.promoCodRow.setVisibility(View.VISIBLE);
                    this.promoCodLine.setVisibility(View.VISIBLE);
                    this.promoCod.setText(this.order.getPromoCodeText());
                } else {
                    this.promoCodRow.setVisibility(View.GONE);
                    this.promoCodLine.setVisibility(View.GONE);
                }
                // Each loop pass overwrites the value for its charge type. If several items share
                // a type, the last one in the list wins.
                double discount = 0.0d;
                double service = 0.0d;
                // Used when no TOTAL item exists; for currency code "EUR" it reads "0 EUR".
                String totalStr = "0 " + this.order.getCurrencyCode();
                if (this.order.getChargeItems() != null) {
                    for (ChargeItem item : this.order.getChargeItems()) {
                        if (ChargeType.DISCOUNT.equals(item.getChargeType())) {
                            discount = item.getCharge();
                        }
                        if (ChargeType.SERVICE.equals(item.getChargeType())) {
                            service = item.getCharge();
                            if (item.isPaid()) {
                                this.paymentStatusServiceButton.setText(R.string.paid);
                                this.paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                                this.servicePaid = true;
                            } else {
                                this.paymentStatusServiceButton.setText(R.string.payment_not_paid);
                                this.paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                                this.servicePaid = false;
                            }
                        }
                        if (ChargeType.TOTAL.equals(item.getChargeType())) {
                            // For a TOTAL charge of 12.5 and currency "EUR", the text is
                            // ApiUtils.formatNumber(12.5) followed by " EUR".
                            totalStr = String.format("%s " + this.order.getCurrencyCode(), ApiUtils.formatNumber(item.getCharge()));
                        }
                        if (ChargeType.COD.equals(item.getChargeType())) {
                            codCharge = Double.valueOf(item.getCharge());
                            this.collectCashData.setText(String.format("%s " + this.order.getCurrencyCode(), ApiUtils.formatNumber(item.getCharge())));
                            if (item.isPaid()) {
                                this.paymentStatusCODButton.setText(R.string.collected);
                                this.paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
                                this.codPaid = true;
                            } else {
                                this.paymentStatusCODButton.setText(R.string.no_collected);
                                this.paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
                                this.codPaid = false;
                            }
                        }
                    }
                }
                // The promo title embeds the discount amount, which is 0 formatted if no DISCOUNT
                // item was found.
                if (this.order.hasPromoCode()) {
                    this.promoTitle.setText(String.format(getString(R.string.title_promo_cod_new), String.format("%s " + this.order.getCurrencyCode(), ApiUtils.formatNumber(discount))));
                }
                this.transportData.setText(String.format("%s " + this.order.getCurrencyCode(), ApiUtils.formatNumber(service)));
                // COD rows are visible only for a positive COD charge, so a zero or negative
                // charge hides them.
                if (codCharge.doubleValue() > 0.0d) {
                    this.codRow.setVisibility(View.VISIBLE);
                    this.codLine.setVisibility(View.VISIBLE);
                } else {
                    this.codRow.setVisibility(View.GONE);
                    this.codLine.setVisibility(View.GONE);
                }
                // With a COD charge, both parts paid shows paid, exactly one paid shows pending,
                // and neither paid shows not paid. Without a COD charge only servicePaid decides.
                if (codCharge.doubleValue() > 0.0d) {
                    if (this.servicePaid && this.codPaid) {
                        this.statusData.setText(R.string.payment_paid);
                        this.statusData.setTextColor(Color.parseColor("#5bb407"));
                    } else if (this.servicePaid && !this.codPaid) {
                        this.statusData.setText(R.string.payment_pending);
                        this.statusData.setTextColor(Color.parseColor("#ffeb9119"));
                    } else if (!this.servicePaid && this.codPaid) {
                        this.statusData.setText(R.string.payment_pending);
                        this.statusData.setTextColor(Color.parseColor("#ffeb9119"));
                    } else if (!this.servicePaid && !this.codPaid) {
                        this.statusData.setText(R.string.payment_not_paid);
                        this.statusData.setTextColor(Color.parseColor("#ff1212"));
                    }
                } else {
                    this.codRow.setVisibility(View.GONE);
                    if (this.servicePaid) {
                        this.statusData.setText(R.string.payment_paid);
                        this.statusData.setTextColor(Color.parseColor("#5bb407"));
                    } else {
                        this.statusData.setText(R.string.payment_not_paid);
                        this.statusData.setTextColor(Color.parseColor("#ff1212"));
                    }
                }
                this.totalData.setText(totalStr);
            }
        }
    }

    /**
     * The base class handles the result first. A successful PayPal result (code 11) leaves this
     * screen unchanged, while code 16 with either OK or CANCELED closes the host screen and
     * finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful PayPal result (11) returns without refreshing this screen.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            return;
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            closeHostActivity();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            closeHostActivity();
            getActivity().finish();
        }
    }

    /**
     * For the pay button only a PayPal order starts a payment; every other payment type returns
     * with no action. Tapping the status name opens the order history with the current order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payButton:
                if (this.order.getPaymentType() == PaymentType.PAYPAL) {
                    startPayPalPayment();
                    return;
                } else if (this.order.getPaymentType() != PaymentType.CREDIT_CARD) {
                    return;
                } else {
                    return;
                }
            case R.id.orderStatusNameId:
                Intent shipmentHistory = new Intent(getActivity(), OrderHistoryActivityNew.class);
                shipmentHistory.putExtra("order", this.order);
                startActivity(shipmentHistory);
                return;
            default:
                return;
        }
    }

    /**
     * Only inflates the layout. Binding and filling happen in onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: the typeface call, the listeners and refreshPaymentDetails all
        // use the bound view fields.
        ButterKnife.bind(this, view);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", this.orderStatusName, this.ifNotRecipMessage_payment, this.cashStatus, this.doneBy, this.collectCashData, this.paymentStatusCODButton, this.transportData, this.paymentStatusServiceButton, this.promoCod, this.statusData, this.totalData, this.payButton, this.viewHistoryTitle, this.paymentInfoTitle, this.ifNotTitle, this.paymentTypeTitle, this.paymentDoneTitle, this.codTitle, this.serviceChargeTitle, this.promoTitle, this.statusTitle, this.totalTitle);
        // The order is read before the listeners and the refresh use it. A missing argument leaves
        // it null, so the refresh does nothing and a tap on the status name passes null on.
        this.order = (OrderNew) getArguments().getSerializable("order");
        this.payButton.setOnClickListener(this);
        this.orderStatusName.setOnClickListener(this);
        refreshPaymentDetails();
    }
}

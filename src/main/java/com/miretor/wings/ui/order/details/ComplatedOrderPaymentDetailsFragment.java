/*
 * Shows an order's payment details inside a dialog fragment. The order comes from the fragment
 * arguments, and the layout is bound in onViewCreated. bindOrderDetails then fills the status,
 * payer, promo code, charge rows and overall payment status from the order's charge items. Its
 * charge loop sets the codPaid and servicePaid flags, which the status step that follows reads, so
 * those two steps must stay in that order. The pay button runs a payment-creation task for PayPal
 * orders and, on success, opens PayPalActivity for a result. onActivityResult closes the hosting
 * screen for request code 16.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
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
 * Of the listener interfaces it implements, only View.OnClickListener does anything; the
 * checked-change and routing callbacks are empty.
 */
public class ComplatedOrderPaymentDetailsFragment extends DialogFragment implements Constants,  CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {

    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;

    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;

    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;

    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;

    //payment details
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

    //show the collected value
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
     * Null until onViewCreated reads it from the arguments, and bindOrderDetails returns early
     * while it is null.
     */
    Order order;
    /**
     * Written only inside the charge loop of bindOrderDetails, and read only when there is a
     * positive COD charge.
     */
    private boolean codPaid = false;
    /**
     * Stays false when the order has no SERVICE charge item, so the overall status then shows not
     * paid.
     */
    private boolean servicePaid = false;


    /**
     * Casts the host activity, so this throws ClassCastException if the fragment sits in any other
     * activity type.
     */
    private void closeParentDialog() {
        ((DialogFragmentActivity) getActivity()).closeScreen();
    }

    /**
     * The "order" key must match the one onViewCreated reads back, and putSerializable needs Order
     * to be Serializable.
     */
    public static ComplatedOrderPaymentDetailsFragment newInstance(Order order){
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsFragment dialog = new ComplatedOrderPaymentDetailsFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A RequestException shows its own message and any IOException (SocketTimeoutException is one)
     * shows the no-connection text. Anything else shows a generic error. On success, the order
     * returned by the task (not the field) goes to PayPalActivity under request code 11.
     */
    private void startPayPalPayment() {

        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);

                if (ex instanceof RequestException) {
                    RequestException requestException = (RequestException) ex;
                    ToastUtils.showInfoSafely(ComplatedOrderPaymentDetailsFragment.this.getActivity(), requestException.getMessage());
                } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                    ToastUtils.showInfoResource(ComplatedOrderPaymentDetailsFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(ComplatedOrderPaymentDetailsFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order result) {
                super.onSuccess(result);
                Intent payPalIntent = new Intent(ComplatedOrderPaymentDetailsFragment.this.getActivity(), PayPalActivity.class);
                payPalIntent.putExtra("order", result);
                ComplatedOrderPaymentDetailsFragment.this.startActivityForResult(payPalIntent, 11);
            }

        }.start();

    }

    /**
     * Needs the bound views and the order, so it runs only after ButterKnife.bind and the argument
     * read in onViewCreated.
     */
    private void bindOrderDetails() {
        if (order == null || !isUsable() || !isAdded()) {
            return;
        }

        // The pay button shows only for an order that is not isReceive, is paid by PAYPAL or
        // CREDIT_CARD, and has a false isPaymentStatus; every other combination hides it.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            if (!order.isReceive()) {
                if (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    if (order.isPaymentStatus()) {
                        orderStatusName.setText(getString(R.string.new_item));
                        payButton.setVisibility(View.GONE);
                    } else {
                        orderStatusName.setText(R.string.status_payment_pending);
                        payButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    orderStatusName.setText(getString(R.string.new_item));
                    payButton.setVisibility(View.GONE);
                }
            } else {
                orderStatusName.setText(getString(R.string.new_item));
                payButton.setVisibility(View.GONE);


            }

        } else {
            if (!order.isReceive()) {
                if (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    if( order.isPaymentStatus())
                        payButton.setVisibility(View.GONE);
                    else {
                        payButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    payButton.setVisibility(View.GONE);
                }
            } else {
                payButton.setVisibility(View.GONE);
            }

        }

        //show the Status
        if (!(order.getStatus() == OrderStatus.UNASSIGNED && payButton.getVisibility() == View.VISIBLE))
            orderStatusName.setText(OrderStatus.getStatusText(getActivity(), order.getStatus()).toUpperCase());

        ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getDisplayName(order.getRecipient_not_available(), getActivity()));

        cashStatus.setText(order.getPaymentType().getDisplayName(getActivity()));

        Double codPrice = 0d;
        Double discount = 0d;
        // Despite its name, this holds the courier-location contact name, and it stays empty
        // unless the payment type is CASH.
        String userPhone = "";
        Place dropOffPlace = order.getDropOffPlace();
        Place pickUpPlace = order.getPickUpPlace();
        // A sender pays at pickup, so the contact comes from the pickup place; a recipient contact
        // comes from the drop-off place.
        if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.SENDER) {
            if (pickUpPlace != null && pickUpPlace.getCourierLocation() != null && !TextUtils.isEmpty(pickUpPlace.getCourierLocation().getContactName()))
                userPhone = pickUpPlace.getCourierLocation().getContactName();
        }else if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.RECIPIENT){
            if (dropOffPlace != null && dropOffPlace.getCourierLocation() != null && !TextUtils.isEmpty(dropOffPlace.getCourierLocation().getContactName())) {
                userPhone = dropOffPlace.getCourierLocation().getContactName();
            }
        }

        // For example, contact name N gives "N (payer type name)", while an empty contact gives
        // the payer type name alone.
        String paidByStr = !userPhone.equals("") ?(userPhone + " (" + order.getPayerType().getName() + ")") : order.getPayerType().getName();
        doneBy.setText(paidByStr);

        //set the promoCod
        if(order.getPromoCod()!= null && !order.getPromoCod().getCode().isEmpty()) {
            promoCodRow.setVisibility(View.VISIBLE);
            promoCodLine.setVisibility(View.VISIBLE);
            promoCod .setText(order.getPromoCod().getCode());
        }else {
            promoCodRow.setVisibility(View.GONE);
            promoCodLine.setVisibility(View.GONE);

        }

        double total = 0d;
        // This default stays if no TOTAL item exists, so the total reads "0" followed by the
        // currency code.
        String strTotal = "0 " + order.getCurrencyCode();
        double service = 0d;
        if (order.getChargeItems() != null) {

            // Each matching item overwrites the earlier value, so if two items share a charge
            // type, the last one in the list wins.
            for (ChargeItem item : order.getChargeItems()) {

                if (ChargeType.DISCOUNT.equals(item.getChargeType()))
                    discount = item.getCharge();

                if (ChargeType.SERVICE.equals(item.getChargeType())) {
                    service = item.getCharge();

                    // A zero service charge hides its badge and counts as paid, so it never holds
                    // the overall status at pending.
                    if (service == 0) {
                        ViewUtils.setGone(paymentStatusServiceButton, true);
                        servicePaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusServiceButton, false);
                        if (item.isPaid()) {
                            paymentStatusServiceButton.setText(R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;
                        } else {
                            paymentStatusServiceButton.setText(R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;
                        }
                    }
                }
                if (ChargeType.TOTAL.equals(item.getChargeType())) {
                    total = item.getCharge();
                    // The currency code is appended after the formatted number, so a total of 25
                    // shows as the formatted 25 plus a space and the code.
                    strTotal = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(total));
                }
                if (ChargeType.COD.equals(item.getChargeType())) {
                    codPrice = item.getCharge();
                    String collect = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(codPrice));
                    collectCashData.setText(collect);
                    // A zero COD charge hides its badge and counts as collected; codPrice stays
                    // zero with no COD item, which hides the COD row below.
                    if (codPrice == 0) {
                        ViewUtils.setGone(paymentStatusCODButton, true);
                        codPaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusCODButton, false);
                        if (item.isPaid()) {
                            paymentStatusCODButton.setText(R.string.collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
                            codPaid = true;
                        } else {
                            paymentStatusCODButton.setText(R.string.no_collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
                            codPaid = false;
                        }
                    }
                }
            }
        }

        double adjustedTotal = 0.0;
        // hasDiscount is read from the order, but the amount comes only from a DISCOUNT item;
        // without one, discount stays 0 and the service charge shows unchanged.
        if (order.hasDiscount()) {
            // subtract the discount from the service charge
            adjustedTotal = (service * 100 - discount * 100) / 100;
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(adjustedTotal)));
        } else {
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatNumber(service)));
        }

        // A zero or negative COD charge hides the row and its divider.
        if (codPrice > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);
        } else {
            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }

        // With a COD charge: both paid shows paid, exactly one paid shows pending, and neither
        // paid shows not paid. Without one, servicePaid alone decides.
        if (codPrice > 0) {
            if (servicePaid && codPaid) {
                statusData.setText(R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));
            } else if (servicePaid && !codPaid) {
                statusData.setText(R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && codPaid) {
                statusData.setText(R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && !codPaid) {
                statusData.setText(R.string.payment_not_paid);
                statusData.setTextColor(Color.parseColor("#ff1212"));
            }
        } else {
            codRow.setVisibility(View.GONE);
            if (servicePaid) {
                statusData.setText(R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));
            } else {
                statusData.setText(R.string.payment_not_paid);
                statusData.setTextColor(Color.parseColor("#ff1212"));
            }

        }
        totalData.setText(strTotal);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Request 11 (the PayPal screen) with RESULT_OK returns without refreshing. Request 16,
     * whether OK or cancelled, closes the parent dialog and then finishes the activity, and other
     * results are ignored. getActivity() must be non-null here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            return;
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            closeParentDialog();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            closeParentDialog();
            getActivity().finish();

        }
    }

    /**
     * The three routing callbacks are empty, so route results have no effect on this screen.
     */
    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; binding and data loading wait for
        // onViewCreated.
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }

    /**
     * Both cases use the order field, so a click before onViewCreated has set it would fail.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.orderStatusNameId:
                // Passes the whole order to the history screen under the same "order" key.
                intent = new Intent(getActivity(), OrderHistoryActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.payButton:
                // Only PayPal starts a payment here; CREDIT_CARD and any other type do nothing on
                // this click.
                if (order.getPaymentType() == PaymentType.PAYPAL)
                    startPayPalPayment();
                else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    // credit card payment is not handled here
                }
                break;
        }

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because every view field used below is null until bound.
        ButterKnife.bind(this, view);

        String fontPath = "fonts/Blogger_Sans.otf";
        TypefaceUtils.setTypeface(fontPath, orderStatusName, ifNotRecipMessage_payment, cashStatus, doneBy, collectCashData, paymentStatusCODButton, transportData, paymentStatusServiceButton, promoCod, statusData, totalData, payButton,  viewHistoryTitle, paymentInfoTitle, ifNotTitle, paymentTypeTitle, paymentDoneTitle, codTitle, serviceChargeTitle, promoTitle, statusTitle, totalTitle);
        // Expects arguments from newInstance, since getArguments() is null for an instance created
        // any other way; the read must come before bindOrderDetails or that method returns early.
        order = (Order) getArguments().getSerializable("order");

        payButton.setOnClickListener(this);

        orderStatusName.setOnClickListener(this);
        bindOrderDetails();

    }


}

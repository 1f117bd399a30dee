/*
 * Shows one page of transactions with its totals. Once the view exists, the views are bound and
 * loadTransactions runs GetTransactionsListTask for the page value given through setPages, so
 * setPages must be called before the fragment's view is created. While the task runs a loading
 * panel is shown. A result fills the two total fields and the list, while a null result or an
 * exception leaves the panel up with a not-available message and no spinner. The currency code
 * from PreferenceUtils is written next to every amount, totals and rows alike.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.GetTransactionsListTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import java.text.DecimalFormat;

public class TransactionsChildFragment extends DialogFragment {


    @BindView(R.id.total_info_layout)
    LinearLayout totalInfoLayout;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.total_charge)
    TextView totalCharge;
    @BindView(R.id.currencyId)
    TextView currencyId;
    @BindView(R.id.currencyIdCharge)
    TextView currencyIdCharge;
    @BindView(R.id.transactions_list)
    ListView transactionsList;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.loading_text)
    TextView loadingText;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;


    /**
     * Page kind passed to the list task; it is set only through setPages.
     */
    private TransactionListPages pages;

    private DecimalFormat amountFormat = new DecimalFormat("###,###.##");

    /**
     * Puts the screen into its loading state and then starts the task; all later UI changes happen
     * in the task's callbacks, so the bound view fields must already be set.
     */
    private void loadTransactions() {
        loadingLayout.setVisibility(View.VISIBLE);
        transactionsList.setVisibility(View.GONE);
        // The text and spinner are set explicitly because both failure paths change them.
        loadingText.setText(R.string.loading);
        loadingProgress.setVisibility(View.VISIBLE);

        // The load() call at the end starts the task built here; the overridden callbacks below
        // are where the result or error lands.
        new GetTransactionsListTask(getActivity(), userService, pages) {
            @Override
            protected void onSuccess(Transaction transactions) {
                // The base handling runs first, before any view changes.
                super.onSuccess(transactions);
                // On a null result the list and the totals row are not made visible; only the
                // loading panel's text and spinner change.
                if (null == transactions) {
                    loadingText.setText(R.string.not_available);
                    loadingProgress.setVisibility(View.GONE);
                    return;
                }

                loadingLayout.setVisibility(View.GONE);
                transactionsList.setVisibility(View.VISIBLE);
                totalInfoLayout.setVisibility(View.VISIBLE);


                // Both totals go through ApiUtils.formatNumber, the same formatting the rows use.
                totalAmount.setText(ApiUtils.formatNumber(transactions.getTotalCOD()));
                totalCharge.setText(ApiUtils.formatNumber(transactions.getTotalDeliveryCharge()));
                currencyId.setText(PreferenceUtils.getCurrencyCode());
                currencyIdCharge.setText(PreferenceUtils.getCurrencyCode());
                // Rows come from the item list handed to the adapter; getView builds every row
                // itself.
                transactionsList.setAdapter(new ArrayAdapter<TransactionItem>(getContext(), R.layout.transactions_list_item, transactions.getTransactionItems()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // A recycled row is reused as it is; a new one is inflated against the
                        // parent without attaching, since ListView adds it.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.transactions_list_item, parent, false);
                        }
                        TransactionItem transactionItem = getItem(position);
                        TextView orderIdView = convertView.findViewById(R.id.order_id);
                        TextView deliveryChargeview = convertView.findViewById(R.id.cod);
                        TextView orderPriceview = convertView.findViewById(R.id.order_price);
                        TextView supplierNameView = convertView.findViewById(R.id.supplier_name);
                        TextView recipientNameView = convertView.findViewById(R.id.recipient_name);
                        TextView statusTextView = convertView.findViewById(R.id.status_text);
                        TextView cr1 = convertView.findViewById(R.id.currencyId1);
                        TextView cr2 = convertView.findViewById(R.id.currencyId2);
                        orderIdView.setText(transactionItem.getOrderCode());

                        Double aDouble =new Double(transactionItem.getCodCharge());
                        // The cod view shows the COD charge and the order_price view shows the
                        // delivery charge.
                        deliveryChargeview.setText(ApiUtils.formatNumber(transactionItem.getCodCharge()));
                        orderPriceview.setText(ApiUtils.formatNumber(transactionItem.getDeliveryCharge()));
                        cr1.setText(PreferenceUtils.getCurrencyCode());
                        cr2.setText(PreferenceUtils.getCurrencyCode());
                        supplierNameView.setText(transactionItem.getSupplierName());
                        // Null and the literal "N/A" both give an empty field; setting the empty
                        // text matters because a recycled row would otherwise keep the previous
                        // row's name.
                        if (null != transactionItem.getRecipientName() && !"N/A".equals(transactionItem.getRecipientName())) {
                            recipientNameView.setText(transactionItem.getRecipientName());
                        } else {
                            recipientNameView.setText("");
                        }
                        // Status text is resolved from the item's status code with the adapter's
                        // context.
                        statusTextView.setText(OrderStatus.getStatusText(getContext(), transactionItem.getOrderStatus()));
                        return convertView;
                    }
                });

            }

            // An exception ends in the same not-available state as a null result.
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                loadingText.setText(R.string.not_available);
                loadingProgress.setVisibility(View.GONE);
            }
        }.load();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transaction_child_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before loadTransactions, which writes to the bound views at once.
        ButterKnife.bind(this, view);
        loadTransactions();
    }

    /**
     * Returns this so the pager adapter can create and configure the fragment in one expression.
     */
    public TransactionsChildFragment setPages(TransactionListPages pages) {
        this.pages = pages;
        return this;
    }
}

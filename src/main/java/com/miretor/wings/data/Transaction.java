/*
 * Summarises a set of transactions: total COD and delivery charges come from the top level of the
 * JSON, and an item count plus the parsed TransactionItem rows come from its nested items object.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction implements Serializable {
    private double totalCOD;
    private double totalDeliveryCharge;
    private Long totalCount;
    /**
     * Starts as an empty list, so both the no-argument constructor and JSON without items.list
     * yield an empty, non-null list.
     */
    private List<TransactionItem> transactionItems = new ArrayList<>();


    public Transaction() {

    }

    public Transaction(final JSONObject jsonObject) throws JSONException {
        super();
        this.totalCOD = jsonObject.optDouble("total_cod", 0.00);
        this.totalDeliveryCharge = jsonObject.optDouble("total_delivery_charge", 0.00);
        // items is required, and getJSONObject throws JSONException when it is missing or not an
        // object.
        JSONObject items = jsonObject.getJSONObject("items");
        // This count is read as reported and is not checked against the number of rows parsed
        // below.
        this.totalCount = items.optLong("total");
        if (!items.isNull("list")) {
            final JSONArray jsonArray = items.getJSONArray("list");
            final int responseCount = jsonArray.length();
            transactionItems = new ArrayList<TransactionItem>();

            for (int i = 0; i < responseCount; ++i) {
                // Each list entry must be an object, or getJSONObject throws and the whole
                // Transaction fails to build.
                final TransactionItem transactionItem = new TransactionItem(jsonArray.getJSONObject(i));
                transactionItems.add(transactionItem);
            }
        }
    }

    public double getTotalCOD() {
        return totalCOD;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public double getTotalDeliveryCharge() {
        return totalDeliveryCharge;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public void setTotalCOD(final double codDelivered) {
        this.totalCOD = codDelivered;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalDeliveryCharge(double totalDeliveryCharge) {
        this.totalDeliveryCharge = totalDeliveryCharge;
    }

    public void setTransactionItems(List<TransactionItem> transactionItems) {
        this.transactionItems = transactionItems;
    }
}

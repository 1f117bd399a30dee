/*
 * Holds the summary fields of one order as shown in an order list, parsed from a server JSON
 * object or built empty and filled through setters. Most name fields fall back to "" rather than
 * null. The dimension unit is reduced to a single metric flag.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListItem implements Serializable {

	private Long id;
	private String orderNumber;
	private OrderStatus orderStatus;
	private String senderName;
	private String recipientName;
	private String supplierName;
	private String warehouseName;
	/**
	 * Read from "chargeable_weight", and 0 when that key is missing.
	 */
	private double chargeWeight;
	private double price;
	private Date createdDate;
	/**
	 * Stays null when the response has no package_type object.
	 */
	private PackageItemNew packageItemNew;
	private String currencyCode;
	private String currencyName;
	/**
	 * Not read from the JSON; only setReceive assigns it.
	 */
	private boolean receive;
	private boolean paid;
	private String driverName;
	private PaymentType paymentType;
	private boolean metric;

	/**
	 * Leaves every field at its Java default, so name fields are null here rather than "".
	 */
	public OrderListItem(){	}

	/**
	 * Keys that are missing or JSON null are handled alike by isNull. A package_type or currency
	 * value that is not an object makes getJSONObject throw JSONException.
	 */
	public OrderListItem(JSONObject response) throws JSONException {
		id = response.optLong("id");
		orderNumber = response.optString("order_number");
		orderStatus = OrderStatus.fromValue(response.optString("status"));

		// Sender, recipient, supplier, warehouse and driver names are each forced to "" when
		// absent. This lets list code display them without null checks.
		if (!response.isNull("sender_name")) {
			senderName = response.optString("sender_name");
		} else {
			senderName = "";
		}
		if (!response.isNull("recipient_name")) {
			recipientName = response.optString("recipient_name");
		} else {
			recipientName = "";
		}
		if (!response.isNull("supplier_name")) {
			supplierName = response.optString("supplier_name");
		} else {
			supplierName = "";
		}
		chargeWeight = response.optDouble("chargeable_weight", 0);
		if (!response.isNull("package_type")) {
			JSONObject packageItemObject = response.getJSONObject("package_type");
			packageItemNew = new PackageItemNew(packageItemObject);
		}
		if (!response.isNull("warehouse_name")) {
			warehouseName = response.optString("warehouse_name");
		} else {
			warehouseName = "";
		}
		// The list price comes from "total_charge" and defaults to 0.
		price = response.optDouble("total_charge", 0);
		createdDate = TimeUtils.parseServerDate(response.optString("created_date"));

		// As in the full order, a null code becomes "". The name comes from optString. Both stay
		// null when the currency object is absent.
		if (!response.isNull("currency")) {
			JSONObject currencyObject = response.getJSONObject("currency");
			if (!currencyObject.isNull("code")) {
				currencyCode = currencyObject.optString("code");
			} else {
				currencyCode = "";
			}
			currencyName = currencyObject.optString("name");
		}

		// Read from "paid" and false when missing.
		paid = response.optBoolean("paid", false);

		if (!response.isNull("driver_name")) {
			driverName = response.optString("driver_name");
		} else {
			driverName = "";
		}

		paymentType = PaymentType.fromValue(response.optString("payment_type"));

		// A missing unit counts as metric. A present unit is metric only when it equals "METRIC"
		// ignoring case, so "metric" gives true and "IMPERIAL" gives false.
		if (!response.isNull("dimension_unit")) {
			if ("METRIC".equalsIgnoreCase(response.optString("dimension_unit"))) {
				metric = true;
			} else {
				metric = false;
			}
		} else {
			metric = true;
		}

	}

	public boolean isMetric() {
		return metric;
	}
	public boolean isPaid() {
		return paid;
	}
	public double getChargeWeight() {
		return chargeWeight;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public String getDriverName() {
		return driverName;
	}
	public Long getId() {
		return id;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}
	public PackageItemNew getPackageItemNew() {
		return packageItemNew;
	}
	public PaymentType getPaymentType() {
		return paymentType;
	}
	public double getPrice() {
		return price;
	}
	public String getRecipientName() {
		return recipientName;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setChargeWeight(double chargeWeight) {
		this.chargeWeight = chargeWeight;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setPackageItemNew(PackageItemNew packageItemNew) {
		this.packageItemNew = packageItemNew;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setReceive(boolean receive) {
		this.receive = receive;
	}
	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

}

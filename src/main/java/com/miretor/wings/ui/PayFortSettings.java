/*
 * Holds the fields of a payment request or response, read under snake_case keys from either a
 * parameter map or a JSON object, with a getter and setter for each field. The two constructors
 * treat absent keys differently: the map constructor stores the text "null" for any missing string
 * key, while the JSON constructor stores an empty string. The no-argument constructor leaves
 * everything unset for the setters to fill, and toString prints every field.
 */
package com.miretor.wings.ui;

import java.util.Map;

import org.json.JSONObject;

public class PayFortSettings {
    private String accessCode;
    /**
     * Stays 0 when the map has no "amount" key, or when the JSON value is missing or cannot be
     * read as a number.
     */
    private double amount;
    private String command;
    private String currency;
    private String customerEmail;
    private String customerIp;
    private String customerName;
    private String eci;
    private String expiryDate;
    private String fortId;
    private String language;
    private String merchantIdentifier;
    private String merchantReference;
    private String orderId;
    private String paymentOption;
    private String paymentUrl;
    private String responseCode;
    private String responseMessage;
    private String returnUrl;
    /**
     * Filled from "token_name" by the map constructor and from "sdk_token" by the JSON
     * constructor.
     */
    private String sdkToken;
    private String signature;
    private String status;

    /**
     * String.valueOf turns a missing key or a null value into the four-character text "null".
     * After this constructor no string field is null; absence shows up as that text instead.
     */
    public PayFortSettings(Map<String, Object> paramsMap) {
        setAccessCode(String.valueOf(paramsMap.get("access_code")));
        // Amount is parsed only when the key exists. Its text goes through Double.valueOf, which
        // throws NumberFormatException for non-numeric text, including the "null" produced when
        // the key maps to null.
        if (paramsMap.containsKey("amount")) {
            setAmount(Double.valueOf(String.valueOf(paramsMap.get("amount"))));
        }
        setCommand(String.valueOf(paramsMap.get("command")));
        setCurrency(String.valueOf(paramsMap.get("currency")));
        setCustomerEmail(String.valueOf(paramsMap.get("customer_email")));
        setLanguage(String.valueOf(paramsMap.get("language")));
        setMerchant_identifier(String.valueOf(paramsMap.get("merchant_identifier")));
        setMerchant_reference(String.valueOf(paramsMap.get("merchant_reference")));
        // This constructor reads the token from the "token_name" key.
        setSdkToken(String.valueOf(paramsMap.get("token_name")));
        setFortId(String.valueOf(paramsMap.get("fort_id")));
        setAccessCode(String.valueOf(paramsMap.get("access_code")));
        setCustomerIp(String.valueOf(paramsMap.get("customer_ip")));
        setCustomerName(String.valueOf(paramsMap.get("customer_name")));
        setOrderId(String.valueOf(paramsMap.get("order_id")));
        setEci(String.valueOf(paramsMap.get("eci")));
        setExpiryDate(String.valueOf(paramsMap.get("expiry_date")));
        setPaymentOption(String.valueOf(paramsMap.get("payment_option")));
        setPaymentURL(String.valueOf(paramsMap.get("payment_url")));
        setResponseCode(String.valueOf(paramsMap.get("response_code")));
        setResponseMessage(String.valueOf(paramsMap.get("response_message")));
        setReturnURL(String.valueOf(paramsMap.get("return_url")));
        setSignature(String.valueOf(paramsMap.get("signature")));
        setStatus(String.valueOf(paramsMap.get("status")));
    }

    /**
     * optString returns an empty string for a missing key and the text form of any non-string
     * value, so no string field is null after this constructor.
     */
    public PayFortSettings(JSONObject jsonResponse) {
        this.accessCode = jsonResponse.optString("access_code");
        // optDouble falls back to 0 when the key is missing or its value cannot be converted to a
        // double.
        this.amount = jsonResponse.optDouble("amount", 0);
        this.command = jsonResponse.optString("command");
        this.currency = jsonResponse.optString("currency");
        this.customerEmail = jsonResponse.optString("customer_email");
        this.customerIp = jsonResponse.optString("customer_ip");
        this.customerName = jsonResponse.optString("customer_name");
        this.eci = jsonResponse.optString("eci");
        this.expiryDate = jsonResponse.optString("expiry_date");
        this.fortId = jsonResponse.optString("fort_id");
        this.language = jsonResponse.optString("language");
        this.merchantIdentifier = jsonResponse.optString("merchant_identifier");
        this.merchantReference = jsonResponse.optString("merchant_reference");
        this.orderId = jsonResponse.optString("order_id");
        this.paymentOption = jsonResponse.optString("payment_option");
        this.paymentUrl = jsonResponse.optString("payment_url");
        this.responseCode = jsonResponse.optString("response_code");
        this.responseMessage = jsonResponse.optString("response_message");
        this.returnUrl = jsonResponse.optString("return_url");
        // Unlike the map constructor, this one reads the token from "sdk_token".
        this.sdkToken = jsonResponse.optString("sdk_token");
        this.signature = jsonResponse.optString("signature");
        this.status = jsonResponse.optString("status");
    }

    /**
     * Leaves every string field null and amount at 0, so each field is filled only through its
     * setter.
     */
    public PayFortSettings() {

    }

    /**
     * Getters return the stored references unchanged, so what they give back depends on which
     * constructor or setter filled the field.
     */
    public String getAccessCode() {
        return this.accessCode;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCommand() {
        return this.command;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public String getCustomerIp() {
        return this.customerIp;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getEci() {
        return this.eci;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getFortId() {
        return this.fortId;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMerchant_identifier() {
        return this.merchantIdentifier;
    }

    public String getMerchant_reference() {
        return this.merchantReference;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPaymentOption() {
        return this.paymentOption;
    }

    public String getPaymentURL() {
        return this.paymentUrl;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public String getReturnURL() {
        return this.returnUrl;
    }

    public String getSdkToken() {
        return this.sdkToken;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Setters assign without checks, so null, empty or "null" values are stored exactly as given.
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerIp(String customerIp) {
        this.customerIp = customerIp;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEci(String eci) {
        this.eci = eci;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFortId(String fortId) {
        this.fortId = fortId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchant_identifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    public void setMerchant_reference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPaymentURL(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setReturnURL(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Every string field is wrapped in single quotes and amount is printed as a Java double,
        // for example amount=100.0. Fields the map constructor filled from absent keys print as
        // 'null'.
        return "PayFortSettings{accessCode='" + this.accessCode + '\'' + ", amount=" + this.amount + ", command='" + this.command + '\'' + ", currency='" + this.currency + '\'' + ", customerEmail='" + this.customerEmail + '\'' + ", customerIp='" + this.customerIp + '\'' + ", customerName='" + this.customerName + '\'' + ", eci='" + this.eci + '\'' + ", expiryDate='" + this.expiryDate + '\'' + ", fortId='" + this.fortId + '\'' + ", language='" + this.language + '\'' + ", merchant_identifier='" + this.merchantIdentifier + '\'' + ", merchant_reference='" + this.merchantReference + '\'' + ", orderId='" + this.orderId + '\'' + ", paymentOption='" + this.paymentOption + '\'' + ", paymentURL='" + this.paymentUrl + '\'' + ", responseCode='" + this.responseCode + '\'' + ", responseMessage='" + this.responseMessage + '\'' + ", returnURL='" + this.returnUrl + '\'' + ", sdkToken='" + this.sdkToken + '\'' + ", signature='" + this.signature + '\'' + ", status='" + this.status + '\'' + '}';
    }
}

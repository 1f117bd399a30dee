/*
 * Holds a marketplace's settings, read from a JSON object whose top level gives identity, country
 * and currency and whose nested setting.settings object gives behaviour flags and decimal
 * precision. Every value is boxed, so an instance made with the no-argument constructor returns
 * null from each getter until its setters are called, while the JSON constructor fills every field
 * except possibly country.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsItem implements Serializable {

    private Integer marketPlaceId;
    /**
     * The only nested object kept as a typed item; CountryInterItem builds it from the raw country
     * JSON.
     */
    private CountryInterItem country;
    private String name;
    private String zoneId;
    private String currency;
    private Boolean custom;

    private Integer decimalPoint;
    private Boolean disableInternationalOrders;
    private Boolean receiveOrdersFromWing;
    private Boolean disableReferenceId;
    private Boolean newModelEnabled;
    private Boolean disableMandatoryFieldsOnOrderForm;

    private Boolean defaultOrderCreationEnabled;

    public SettingsItem() {
        super();

    }

    /**
     * Throws JSONException when setting or setting.settings is absent or not an object; the
     * top-level values read before that point are parsed but the instance is never returned.
     */
    public SettingsItem(JSONObject jsonObject) throws JSONException {
        super();
        // optInt yields 0 when marketplace_id is missing or not numeric.
        this.marketPlaceId = jsonObject.optInt("marketplace_id");

        // isNull is true both for an absent key and for an explicit JSON null, leaving country
        // null in either case; a non-object value makes getJSONObject throw.
        if (!jsonObject.isNull("country")) {
            this.country = new CountryInterItem(jsonObject.getJSONObject("country"));
        }
        this.name = jsonObject.optString("name");
        this.zoneId = jsonObject.optString("zone_id");
        this.currency = jsonObject.optString("currency");
        // custom is false when the key is missing.
        this.custom = jsonObject.optBoolean("custom", false);

        final JSONObject settings = jsonObject.getJSONObject("setting").getJSONObject("settings");

        // Falls back to 2 when decimalPoint is missing.
        this.decimalPoint = settings.optInt("decimalPoint", 2);

        this.disableInternationalOrders = settings.optBoolean("disableInternationalOrders", false);

        // Unlike the other flags this one defaults to true, and it is read from receiveWingOrders
        // rather than from a key matching the field name.
        this.receiveOrdersFromWing = settings.optBoolean("receiveWingOrders", true);

        // The field is filled from orderReferenceIdVisibility and stores the value exactly as
        // read.
        this.disableReferenceId = settings.optBoolean("orderReferenceIdVisibility", false);

        // This flag and the two after it are false when their keys are missing.
        this.newModelEnabled = settings.optBoolean("newModelEnabled", false);

        this.disableMandatoryFieldsOnOrderForm = settings.optBoolean("disableMandatoryFieldsOnOrderForm", false);

        this.defaultOrderCreationEnabled = settings.optBoolean("defaultOrderCreationEnabled", false);

    }

    public CountryInterItem getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getCustom() {
        return custom;
    }

    public Integer getDecimalPoint() {
        return decimalPoint;
    }

    public Boolean getDefaultOrderCreationEnabled() {
        return defaultOrderCreationEnabled;
    }

    public Boolean getDisableInternationalOrders() {
        return disableInternationalOrders;
    }

    public Boolean getDisableMandatoryFieldsOnOrderForm() {
        return disableMandatoryFieldsOnOrderForm;
    }

    public Boolean getDisableReferenceId() {
        return disableReferenceId;
    }

    public Integer getMarketPlaceId() {
        return marketPlaceId;
    }

    public String getName() {
        return name;
    }

    public Boolean getNewModelEnabled() {
        return newModelEnabled;
    }

    public Boolean getReceiveOrdersFromWing() {
        return receiveOrdersFromWing;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setCountry(final CountryInterItem country) {
        this.country = country;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setCustom(final Boolean custom) {
        this.custom = custom;
    }

    public void setDecimalPoint(Integer decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public void setDefaultOrderCreationEnabled(final Boolean defaultOrderCreationEnabled) {
        this.defaultOrderCreationEnabled = defaultOrderCreationEnabled;
    }

    public void setDisableInternationalOrders(Boolean disableInternationalOrders) {
        this.disableInternationalOrders = disableInternationalOrders;
    }

    public void setDisableMandatoryFieldsOnOrderForm(final Boolean disableMandatoryFieldsOnOrderForm) {
        this.disableMandatoryFieldsOnOrderForm = disableMandatoryFieldsOnOrderForm;
    }

    public void setDisableReferenceId(Boolean disableReferenceId) {
        this.disableReferenceId = disableReferenceId;
    }

    public void setMarketPlaceId(Integer marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNewModelEnabled(final Boolean newModelEnabled) {
        this.newModelEnabled = newModelEnabled;
    }

    public void setReceiveOrdersFromWing(Boolean receiveOrdersFromWing) {
        this.receiveOrdersFromWing = receiveOrdersFromWing;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

}

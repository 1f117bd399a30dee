/*
 * Describes one package option parsed from a server JSON object: its id, the delivery label used
 * as its name, helper text, cut-off time data, vehicle type and an OrderPrice. The constructor
 * fills everything in one pass. After the no-argument constructor, the setters can build or change
 * an instance.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPackageItem implements Serializable {

    private Integer id;
    private String name;
    private String deliverLabelHelper;
    private Boolean hasCutOffTime;
    private String cutOffTimeEnd;
    private String vehicleType;
    private OrderPrice orderPrice;


    public NewPackageItem() {
        
    }
    
    public NewPackageItem(JSONObject jsonObject) throws JSONException {
        
        // name is taken from "delivery_label", not from a "name" key. Missing keys give 0 for id
        // and the empty string for text, while a JSON null text value comes back as "null".
        id = jsonObject.optInt("id");
        name = jsonObject.optString("delivery_label");
        deliverLabelHelper = jsonObject.optString("delivery_label_helper");
        // hasCutOffTime is false when the key is missing or not a boolean.
        hasCutOffTime = jsonObject.optBoolean("has_cutoff_time", false);
        // "cutoff_end" may be null or absent, leaving the field null. Otherwise only its first five
        // characters are kept, e.g. "18:30:00" becomes "18:30". A shorter value throws StringIndexOutOfBoundsException.
        if (!jsonObject.isNull("cutoff_end")) {
            cutOffTimeEnd = jsonObject.getString("cutoff_end").substring(0,5);
        }
        vehicleType = jsonObject.optString("vehicle_type");

        // getJSONObject makes "price" required: a missing or non-object value throws JSONException
        // before orderPrice is set.
        JSONObject orderPriceObj = jsonObject.getJSONObject("price");
        orderPrice = new OrderPrice(orderPriceObj);
    }

    public String getCutOffTimeEnd() {
        return cutOffTimeEnd;
    }

    public String getDeliverLabelHelper() {
        return deliverLabelHelper;
    }

    public Boolean getHasCutOffTime() {
        return hasCutOffTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getOrderPrice() {
        return orderPrice;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setCutOffTimeEnd(String cutOffTimeEnd) {
        this.cutOffTimeEnd = cutOffTimeEnd;
    }

    public void setDeliverLabelHelper(String deliverLabelHelper) {
        this.deliverLabelHelper = deliverLabelHelper;
    }

    public void setHasCutOffTime(Boolean hasCutOffTime) {
        this.hasCutOffTime = hasCutOffTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPrice orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}

/*
 * Builds a serializable package option from a JSON object. Identity and text come straight from
 * top-level keys, while the nested courier_type, vehicle_type and price objects are unpacked into
 * flat fields and an OrderPriceNew. The no-argument constructor and the setters let callers build
 * or change an item by hand. The getters return stored fields with no copying or defaulting, so
 * any field the JSON lacked stays null.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItemNew implements Serializable {

    private String description;
    private String name;
    private Integer id;
    private CourierType courierType;
    private OrderPriceNew orderPrice;
    private String courierTypeIcon;
    private String courierTypeCode;
    private String vehicleType;
    private String vehicleName;
    private String vehicleIcon;

    public PackageItemNew() {
    }


    /**
     * Throws JSONException when courier_type, vehicle_type or price is present but is not a JSON
     * object, because getJSONObject is used for those three keys.
     */
    public PackageItemNew(JSONObject jsonObject) throws JSONException {

        // optInt gives 0 when id is missing, so id is never null after this constructor.
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");
        // A missing or JSON null description becomes the empty string, so callers can read it
        // without a null check; the other string fields get no such default.
        if (!jsonObject.isNull("description"))
            this.description = jsonObject.optString("description");
        else
            this.description = "";

        if (!jsonObject.isNull("courier_type")) {
            JSONObject courierTypeJSONobj = jsonObject.getJSONObject("courier_type");
            // Each nested key is guarded on its own, so a courier_type holding only type still
            // sets courierType and courierTypeCode and leaves the icon null.
            if (!courierTypeJSONobj.isNull("icon")) {
                this.courierTypeIcon = courierTypeJSONobj.optString("icon");
            }
            if (!courierTypeJSONobj.isNull("type")) {
                // The same type string is kept twice: resolved through CourierType.fromValue here,
                // and raw in courierTypeCode on the next line.
                this.courierType = CourierType.fromValue(courierTypeJSONobj.optString("type"));
                this.courierTypeCode = courierTypeJSONobj.optString("type");

            }
        }

        if (!jsonObject.isNull("vehicle_type")) {
            JSONObject vehicle_typeJSONobj = jsonObject.getJSONObject("vehicle_type");
            if (!vehicle_typeJSONobj.isNull("icon")) {
                this.vehicleIcon = vehicle_typeJSONobj.optString("icon");
            }
            if (!vehicle_typeJSONobj.isNull("type")) {
                this.vehicleType = vehicle_typeJSONobj.optString("type");
            }
            if (!vehicle_typeJSONobj.isNull("name")) {
                this.vehicleName = vehicle_typeJSONobj.optString("name");
            }
        }
        // With no price key, or a JSON null one, orderPrice stays null, so callers of
        // getOrderPrice must handle null.
        if (!jsonObject.isNull("price")) {
            JSONObject priceJSONobj = jsonObject.getJSONObject("price");
            this.orderPrice =new OrderPriceNew(priceJSONobj);
        }


    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeCode() {
        return courierTypeCode;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPriceNew getOrderPrice() {
        return orderPrice;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns the icon read from vehicle_type.icon, which is separate from courierTypeIcon taken
     * from courier_type.icon.
     */
    public String getVehicle_icon() {
        return vehicleIcon;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeCode(String courierTypeCode) {
        this.courierTypeCode = courierTypeCode;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPriceNew orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String vehicle_icon) {
        this.vehicleIcon = vehicle_icon;
    }
}

/*
 * Describes one priced courier offer built from a server JSON object. The constructor copies the
 * top-level id, name and description, then reads the optional nested courier_type, vehicle_type,
 * price and supplier objects into flat fields. When a nested object is absent or JSON null, its
 * fields stay null, so callers must null-check them. The courier type is kept twice: as the raw
 * code string and as the CourierType resolved through CourierType.fromValue. Setters allow
 * building or editing an item without JSON.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierPackageItem implements Serializable {
    private String courierTypeCode;
    private String description;
    private String vehicleType;
    private int supplierId;
    private CourierType courierType;
    private String name;
    private String courierTypeIcon;
    private String supplierIcon;
    private String vehicleName;
    private Double supplierRate;
    private String supplierName;
    private String vehicleIcon;
    private Integer id;
    private OrderPriceNew orderPrice;

    public CourierPackageItem() {
    }

    /**
     * isNull is true for both a missing key and an explicit JSON null, so either case skips a
     * nested block. getJSONObject then throws JSONException if a present key holds something other
     * than an object.
     */
    public CourierPackageItem(JSONObject jsonObject) throws JSONException {
        // optInt yields 0 when id is missing or not numeric, so the Integer is never null after
        // this constructor.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        // description becomes an empty string for a missing or null key. The other optional
        // strings here stay null instead.
        if (!jsonObject.isNull("description")) {
            description = jsonObject.optString("description");
        } else {
            description = "";
        }
        if (!jsonObject.isNull("courier_type")) {
            JSONObject courierTypeObject = jsonObject.getJSONObject("courier_type");
            if (!courierTypeObject.isNull("icon")) {
                courierTypeIcon = courierTypeObject.optString("icon");
            }
            if (!courierTypeObject.isNull("type")) {
                // fromValue falls back to URGENT for any code it does not recognise, so the raw
                // string stored next is the only record of the server value. For example,
                // "EXPRESS" gives courierType URGENT and courierTypeCode "EXPRESS".
                courierType = CourierType.fromValue(courierTypeObject.optString("type"));
                courierTypeCode = courierTypeObject.optString("type");
            }
        }

        if (!jsonObject.isNull("vehicle_type")) {
            JSONObject vehicleTypeObject = jsonObject.getJSONObject("vehicle_type");
            if (!vehicleTypeObject.isNull("icon")) {
                vehicleIcon = vehicleTypeObject.optString("icon");
            }
            if (!vehicleTypeObject.isNull("type")) {
                vehicleType = vehicleTypeObject.optString("type");
            }
            if (!vehicleTypeObject.isNull("name")) {
                vehicleName = vehicleTypeObject.optString("name");
            }
        }

        if (!jsonObject.isNull("price")) {
            JSONObject priceObject = jsonObject.getJSONObject("price");
            // Price parsing is delegated to OrderPriceNew; orderPrice stays null when price is
            // missing or null.
            orderPrice = new OrderPriceNew(priceObject);
        }

        if (!jsonObject.isNull("supplier")) {
            JSONObject supplierObject = jsonObject.getJSONObject("supplier");
            // supplierId is a primitive int, so it is 0 both when the supplier has no numeric id
            // and when the whole supplier object is absent.
            supplierId = supplierObject.optInt("id");
            if (!supplierObject.isNull("name")) {
                supplierName = supplierObject.optString("name");
            }
            if (!supplierObject.isNull("logo")) {
                supplierIcon = supplierObject.optString("logo");
            }
            // A missing or non-numeric rating becomes 0.0. supplierRate is therefore non-null
            // whenever a supplier object exists, and null otherwise.
            supplierRate = supplierObject.optDouble("rating", 0.0);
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

    public String getSupplierIcon() {
        return supplierIcon;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public Double getSupplierRate() {
        return supplierRate;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns the icon read from the vehicle_type object.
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

    public void setSupplierIcon(String supplierIcon) {
        this.supplierIcon = supplierIcon;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierRate(Double supplierRate) {
        this.supplierRate = supplierRate;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String vehicleIcon) {
        this.vehicleIcon = vehicleIcon;
    }

}

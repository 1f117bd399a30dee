/*
 * Describes one delivery package offer parsed from a server JSON object: identity and route, the
 * menu it belongs to, an OrderPrice, courier and vehicle details, and the delivery labels shown to
 * the user. The constructor reads every field in one pass. JSON nulls become the empty string for
 * the two cities and Java null for the other optional text fields. After the no-argument
 * constructor, the setters can build or adjust an instance.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LowestPackageList implements Serializable {

    private Integer id;
    private String name;
    private String code;
    private String fromCity;
    private String toCity;
    private Boolean active;
    private Integer menuId;
    private String menuName;
    private String menuDesc;
    private String capacity;
    private OrderPrice price;
    private CourierType courierType;
    private String courierTypeIcon;
    private String vehicleType;
    private String deliverTypeName;
    private String deliverHelperText;

    public LowestPackageList() {

    }

    /**
     * Throws JSONException when "price" is missing or not an object, because that key is read with
     * getJSONObject. The other keys are read with opt methods and fall back to 0, false or the
     * empty string.
     */
    public LowestPackageList(JSONObject pkgObj) throws JSONException {

        JSONObject menuObj;
        id = pkgObj.optInt("id");
        name = pkgObj.optString("name");
        code = pkgObj.optString("code");

        // optString turns a JSON null into the text "null", so that text is mapped to the empty
        // string for both cities. A missing key already yields the empty string.
        fromCity = pkgObj.optString("from_city");

        if ("null".equals(fromCity)) {
            fromCity = "";
        }

        toCity = pkgObj.optString("to_city");

        if ("null".equals(toCity)) {
            toCity = "";
        }

        active = pkgObj.optBoolean("active");

        // Expects a "menu" object: optJSONObject gives null for a missing or non-object value, and
        // the three reads below need a real object.
        menuObj = pkgObj.optJSONObject("menu");
        menuId = menuObj.optInt("id");
        menuName = menuObj.optString("name");
        menuDesc = menuObj.optString("description");

        // capacity, courierType and courierTypeIcon stay null when their key is missing or JSON
        // null.
        if (!pkgObj.isNull("capacity")) {
            capacity = pkgObj.optString("capacity");
        }

        price = new OrderPrice(pkgObj.getJSONObject("price"));

        if (!pkgObj.isNull("courier_type")) {
            courierType = CourierType.fromValue(pkgObj.optString("courier_type"));
        }

        if (!pkgObj.isNull("courier_type_icon")) {
            courierTypeIcon = pkgObj.optString("courier_type_icon");
        }

        vehicleType = pkgObj.optString("vehicle_type");

        // Unlike the cities, a null label becomes Java null rather than the empty string. A
        // missing key still yields the empty string, so callers meet both cases.
        deliverTypeName = pkgObj.optString("delivery_label");

        if ("null".equals(deliverTypeName)) {
            deliverTypeName = null;
        }

        deliverHelperText = pkgObj.optString("delivery_label_helper");

        if ("null".equals(deliverHelperText)) {
            deliverHelperText = null;
        }
    }

    public Boolean getActive() {
        return active;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCode() {
        return code;
    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDeliverHelperText() {
        return deliverHelperText;
    }

    public String getDeliverTypeName() {
        return deliverTypeName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public Integer getId() {
        return id;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getPrice() {
        return price;
    }

    public String getToCity() {
        return toCity;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDeliverHelperText(String deliverHelperText) {
        this.deliverHelperText = deliverHelperText;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        this.deliverTypeName = deliverTypeName;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(OrderPrice price) {
        this.price = price;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}

/*
 * Holds one package type read from a JSON object: the id, name and code as given, an optional
 * courier type converted through CourierType.fromValue, and display labels in which a missing or
 * null value becomes an empty string.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItem implements Serializable {
    private Long id;
    private String name;
    private String code;
    private String capacity;
    private CourierType courierType;
    private String deliverTypeName;
    private String fromCity;
    private String toCity;
    /**
     * Never read from JSON; it stays 0 until setResId runs.
     */
    private int resId;
    private String itemTypeName;

    public PackageItem() {
    }

    public PackageItem(JSONObject json) throws JSONException {
        id = json.optLong("id");
        name = json.optString("name");
        code = json.optString("code");
        // A missing or null capacity becomes an empty string, so getCapacity returns non-null
        // after this constructor.
        if (!json.isNull("capacity")) {
            capacity = json.optString("capacity");
        } else {
            capacity = "";
        }

        // The courier type stays null when "courier_type" is missing or null.
        if(!json.isNull("courier_type")){
            courierType = CourierType.fromValue(json.optString("courier_type"));
        }

        deliverTypeName = json.optString("delivery_label");
        // If optString returns the text "null", it is turned into an empty string, just as a
        // missing key already gives ""; the same is done for both city fields below.
        if("null".equals(deliverTypeName)){
            deliverTypeName = "";
        }
        fromCity = json.optString("from_city");
        if("null".equals(fromCity)){
            fromCity = "";
        }
        toCity = json.optString("to_city");
        if("null".equals(toCity)){
            toCity = "";
        }

        // The item type name is the "name" of the nested "menu" object, or an empty string when
        // the menu is missing or null.
        if(json.has("menu")&& !json.isNull("menu")){
            itemTypeName=json.getJSONObject("menu").optString("name");
        }else

            itemTypeName="";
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

    public String getDeliverTypeName() {
        return deliverTypeName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public Long getId() {
        return id;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getToCity() {
        return toCity;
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

    public void setDeliverTypeName(String deliverTypeName) {
        this.deliverTypeName = deliverTypeName;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }
}

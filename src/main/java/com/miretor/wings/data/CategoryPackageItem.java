/*
 * Holds one package category from the server: its display name, photo, code, capacity, vehicle
 * type and the packages it contains. The JSON constructor reads the plain fields and turns each
 * entry of the packages array into a NewPackageItem. The city fields and the raw vehicle type are
 * filled only through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPackageItem implements Serializable {
    private String name;

    private String photo;

    private String code;

    private String capacity;

    private String vehicleType;

    /**
     * Written only by setVehicle_type and read only by getVehicle_type; the constructor fills
     * vehicleType from vehicle_type instead.
     */
    private String vehicleTypeRaw;

    @Deprecated
    private Place cityFrom;
    @Deprecated
    private Place cityTo;


    /**
     * Initialized here, so getPackageItems returns an empty list rather than null when the JSON
     * has no packages.
     */
    private ArrayList<NewPackageItem> packageItems = new ArrayList<>();

    public CategoryPackageItem(JSONObject obj) throws JSONException {
        // optString gives an empty string for a missing name, code or vehicle_type, while photo
        // and capacity stay null when missing or null.
        this.name = obj.optString("name");
        if (!obj.isNull("photo"))
            this.photo = obj.optString("photo");
        this.code = obj.optString("code");
        if (!obj.isNull("capacity"))
            this.capacity = obj.optString("capacity");

        this.vehicleType = obj.optString("vehicle_type");

        // optJSONArray returns null when packages is absent or not an array; the loop condition
        // checks for that and leaves the list empty.
        JSONArray pp = obj.optJSONArray("packages");
        for (int i=0; pp!=null && i<pp.length(); i++) {
            this.getPackageItems().add(new NewPackageItem(pp.optJSONObject(i)));
        }
    }

    public String getCapacity() {
        return capacity;
    }

    public Place getCityFrom() {
        return cityFrom;
    }

    public Place getCityTo() {
        return cityTo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so adding to it changes this item.
     */
    public ArrayList<NewPackageItem> getPackageItems() {
        return packageItems;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicle_type() {
        return vehicleTypeRaw;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCityFrom(Place cityFrom) {
        this.cityFrom = cityFrom;
    }

    public void setCityTo(Place cityTo) {
        this.cityTo = cityTo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageItems(ArrayList<NewPackageItem> packageItems) {
        this.packageItems = packageItems;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_type(String vehicleTypeRaw) {
        this.vehicleTypeRaw = vehicleTypeRaw;
    }
}

/*
 * Represents a driver and their vehicle, parsed from a server JSON object. The constructor reads
 * the personal fields, then unpacks an optional nested vehicle object whose make, model, body type
 * and color become SelectItem instances. getVehicleName builds a display string from make, model
 * and color on every call. It does not read the vehicleName field, which only setVehicleName
 * writes and toString prints. The JSON constructor never sets id, so id stays null unless setId is
 * called.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver implements Serializable {
    private String plateNumber;
    private SelectItem vehicleModel;
    private SelectItem make;
    private Integer id;
    protected String photo;
    private String phone;
    private double rate;
    private String firstName;
    private SelectItem color;
    private SelectItem bodyType;
    private String lastName;
    private String email;
    private String vehicleName;

    public Driver() {
    }

    /**
     * Puts a space between make and model and a comma before color, and skips any null part
     * without leaving a stray separator. For example, Toyota, Corolla and White give "Toyota
     * Corolla, White"; make Toyota with color White gives "Toyota, White". If all three are null,
     * the result is an empty string.
     */
    public String getVehicleName() {
        StringBuilder vehicleName = new StringBuilder();
        if (make != null) {
            vehicleName.append(make.getName());
        }
        if (vehicleModel != null) {
            if (vehicleName.length() > 0) vehicleName.append(" ");
            vehicleName.append(vehicleModel.getName());
        }
        if (color != null) {
            if (vehicleName.length() > 0) vehicleName.append(", ");
            vehicleName.append(color.getName());
        }
        return vehicleName.toString();
    }

    /**
     * isNull treats both missing keys and JSON null as absent. getJSONObject throws JSONException
     * if vehicle or one of its parts holds something other than an object.
     */
    public Driver(JSONObject jsonObject) throws JSONException {
        email = jsonObject.optString("email");
        // First and last names default to empty strings, so neither is null after parsing.
        firstName = "";
        if (!jsonObject.isNull("first_name")) {
            firstName = jsonObject.optString("first_name");
        }
        lastName = "";
        if (!jsonObject.isNull("last_name")) {
            lastName = jsonObject.optString("last_name");
        }
        phone = jsonObject.optString("phone");
        // rate falls back to 0 when missing or not numeric.
        rate = jsonObject.optDouble("rate", 0);
        if (!jsonObject.isNull("photo")) {
            photo = jsonObject.optString("photo");
        }
        if (!jsonObject.isNull("vehicle")) {
            final JSONObject vehicleObject = jsonObject.getJSONObject("vehicle");
            // plateNumber is read only inside the vehicle object, so it stays null when vehicle is
            // missing or null.
            plateNumber = vehicleObject.optString("plate_number");
            if (!vehicleObject.isNull("make")) {
                make = new SelectItem(vehicleObject.getJSONObject("make"));
            }
            if (!vehicleObject.isNull("model")) {
                vehicleModel = new SelectItem(vehicleObject.getJSONObject("model"));
            }
            if (!vehicleObject.isNull("body_type")) {
                bodyType = new SelectItem(vehicleObject.getJSONObject("body_type"));
            }
            if (!vehicleObject.isNull("color")) {
                color = new SelectItem(vehicleObject.getJSONObject("color"));
            }
        }
    }

    public SelectItem getBodyType() {
        return bodyType;
    }

    public SelectItem getColor() {
        return color;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public SelectItem getMake() {
        return make;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public double getRate() {
        return rate;
    }

    public SelectItem getVehicleModel() {
        return vehicleModel;
    }

    public void setBodyType(SelectItem bodyType) {
        this.bodyType = bodyType;
    }

    public void setColor(SelectItem color) {
        this.color = color;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMake(SelectItem make) {
        this.make = make;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setVehicleModel(SelectItem vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * Prints the stored vehicleName field, not the value getVehicleName builds. It shows null
     * unless setVehicleName was called.
     */
    @Override
    public String toString() {
        return "Driver{" +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", vehicleName='" + vehicleName + '\'' +
                '}';
    }
}

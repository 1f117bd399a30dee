/*
 * Describes a country for a picker, with its name, short name and phone code, and sorts by name.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem implements Serializable, Comparable<CountryItem> {

    private String name;
    private String countryShortName;
    private String phoneCode;
    private String imageURL;

    /**
     * getString throws JSONException if name or phoneCode is missing, which fails the whole
     * construction. imageURL stays null until setImageURL is called.
     */
    public CountryItem(String countryShortName, JSONObject object) throws JSONException {
        this.countryShortName = countryShortName;
        this.name = object.getString("name");
        this.phoneCode = object.getString("phoneCode");
    }

    @Override
    public String toString() {
        // imageURL is left out of the text.
        return "Name:" + name
                + "\nShortName:" + countryShortName
                + "\nphoneCode:" + phoneCode
                + "\n";
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive, so Zambia sorts before
     * albania; both names must be non-null.
     */
    @Override
    public int compareTo(CountryItem right) {
        return this.getName().compareTo(right.getName());
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}

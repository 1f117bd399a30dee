/*
 * Wraps the country, city and neighborhood of a location as three SelectItem values built from a
 * server JSON object. Each part is parsed only when its key holds a non-null value, so absent
 * parts stay null. After the no-argument constructor, the setters can fill the parts by hand.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationDetailsItem implements Serializable {


    private SelectItem countryData;
    private SelectItem cityData;
    private SelectItem neighborhoodData;

    public LocationDetailsItem() {

    }

    public LocationDetailsItem(JSONObject locationDetailsObj) {

        // isNull is true both for a missing key and for JSON null, so either case leaves the field
        // null rather than holding an empty item.
        if (!locationDetailsObj.isNull("city")) {
            this.cityData = setData(locationDetailsObj.optJSONObject("city"));
        }

        if (!locationDetailsObj.isNull("country")) {
            this.countryData = setData(locationDetailsObj.optJSONObject("country"));
        }

        if (!locationDetailsObj.isNull("neighborhood")) {
            this.neighborhoodData = setData(locationDetailsObj.optJSONObject("neighborhood"));
        }

    }

    /**
     * Builds a SelectItem from one part: a missing id becomes 0, and a missing or null name or
     * code becomes the empty string, e.g. {"id":5} gives (5, "", "").
     */
    private SelectItem setData(JSONObject dataObj) {
        SelectItem item;
        Long id = dataObj.optLong("id", 0);
        String name = !dataObj.isNull("name")
                ? dataObj.optString("name") : "";
        String code = !dataObj.isNull("code")
                ? dataObj.optString("code") : "";

        item = new SelectItem(id, name, code);

        return item;
    }


    public SelectItem getCityData() {
        return cityData;
    }

    public SelectItem getCountryData() {
        return countryData;
    }

    public SelectItem getNeighborhoodData() {
        return neighborhoodData;
    }

    public void setCityData(SelectItem city) {
        this.cityData = city;
    }

    public void setCountryData(SelectItem country) {
        this.countryData = country;
    }

    public void setNeighborhoodData(SelectItem neighborhood) {
        this.neighborhoodData = neighborhood;
    }
}

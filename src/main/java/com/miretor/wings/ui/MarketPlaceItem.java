/*
 * Holds one marketplace entry read from a JSON object, with getters and some setters for later
 * changes. The constructor reads each key and falls back to a default or null when the key is
 * absent. Serializable lets an instance be written out with Java serialization, which also needs
 * every field type to support it.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.CountryMarketPlace;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketPlaceItem implements Serializable {
    
    private int marketPlaceId;
    private CountryMarketPlace country;
    private String appName;
    String zoneId;
    private String currency;
    private ArrayList<Integer> marketPlaceIds;
    private Boolean custom;
    int decimalPoint;

    public MarketPlaceItem(JSONObject json) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either one gives id 0.
        if (!json.isNull("marketplace_id")) marketPlaceId = json.optInt("marketplace_id");
        else marketPlaceId = 0;
        // The list is always created, so getMarketPlaceIds returns null only if setMarketPlaceIds
        // stores null. For example, {"marketplace_ids":[3,7]} yields [3, 7]. A non-numeric element
        // makes getInt throw JSONException out of the constructor.
        marketPlaceIds = new ArrayList<>();
        if (!json.isNull("marketplace_ids")) {
            JSONArray ar = json.getJSONArray("marketplace_ids");
            for (int i = 0, l = ar.length(); i < l; i++) {
                marketPlaceIds.add(ar.getInt(i));
            }
        }
        // A missing decimal_point gives 2.
        decimalPoint = json.optInt("decimal_point", 2);
        // Country, name, zone_id and currency stay null when their key is missing or null.
        if (!json.isNull("country")) {
            JSONObject countryJson = json.getJSONObject("country");
            country = new CountryMarketPlace(countryJson);
        }
        if (!json.isNull("name")) {
            appName = json.optString("name");
        }
        if (!json.isNull("zone_id")) {
            zoneId = json.optString("zone_id");
        }
        if (!json.isNull("currency")) {
            currency = json.optString("currency");
        }
        // custom defaults to true when the key is absent.
        custom = json.optBoolean("custom", true);
    }

    public String getAppName() {
        return appName;
    }

    public CountryMarketPlace getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getCustom() {
        return custom;
    }

    public int getDecimalPoint() {
        return decimalPoint;
    }

    public int getMarketPlaceId() {
        return marketPlaceId;
    }

    public ArrayList<Integer> getMarketPlaceIds() {
        return marketPlaceIds;
    }

    public String getZoneID() {
        return zoneId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCountry(CountryMarketPlace country) {
        this.country = country;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public void setMarketPlaceId(int marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
    }

    public void setMarketPlaceIds(ArrayList<Integer> marketPlaceIds) {
        this.marketPlaceIds = marketPlaceIds;
    }

    public void setZoneID(String zoneId) {
        this.zoneId = zoneId;
    }

}

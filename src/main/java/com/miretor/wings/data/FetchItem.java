/*
 * Models one requested item: its name, description, shop, approximate price and photos, alongside
 * a parallel set of actual values (name, description, photo, price) and a match type. The JSON
 * constructor turns most missing strings into empty strings and missing prices into zero. toJson
 * builds a smaller payload for creating an item, always tagged with the CREATED status.
 * FetchItemStatus and MatchTypeEnum translate the status and match strings.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchItem implements Serializable {
    private Long id;
    private String shopName;
    private String desc;
    private String name;
    private FetchItemStatus status;
    private BigDecimal approxPrice;
    private List<String> photos;
    /**
     * Not read from JSON, so it stays null unless setCurrency is called.
     */
    private String currency;
    private BigDecimal actualPrice;
    private String actualName;
    private String actualDesc;
    private String message;
    private String actualPhoto;
    private MatchTypeEnum matchTypeEnum;
    private Boolean paid;

    public FetchItem() {}

    /**
     * Uses only opt* lookups, so missing values fall back to defaults instead of throwing, and no
     * JSONException is declared.
     */
    public FetchItem(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        if (!jsonObject.isNull("name")) {
            name = jsonObject.optString("name");
        } else {
            name = "";
        }
        if (!jsonObject.isNull("desc")) {
            desc = jsonObject.optString("desc");
        } else {
            desc = "";
        }
        if (!jsonObject.isNull("shop_name")) {
            shopName = jsonObject.optString("shop_name");
        } else {
            shopName = "";
        }
        message = jsonObject.optString("message");
        // fromText returns null for a missing or unrecognised status, so status may be null after
        // parsing.
        status = FetchItemStatus.fromText(jsonObject.optString("status"));
        if (!jsonObject.isNull("actual_photo")) {
            actualPhoto = jsonObject.optString("actual_photo");
        } else {
            actualPhoto = "";
        }
        // Prices pass through double before BigDecimal.valueOf. A missing or non-numeric value
        // becomes 0.0, and 12.5 becomes 12.5 with scale one; digits beyond double precision are
        // lost.
        approxPrice = BigDecimal.valueOf(jsonObject.optDouble("approx_price", 0));
        actualPrice = BigDecimal.valueOf(jsonObject.optDouble("actual_price", 0));
        if (!jsonObject.isNull("actual_name")) {
            actualName = jsonObject.optString("actual_name");
        } else {
            actualName = "";
        }
        if (!jsonObject.isNull("actual_description")) {
            actualDesc = jsonObject.optString("actual_description");
        } else {
            actualDesc = "";
        }
        if (!jsonObject.isNull("match_type")) {
            // matchTypeEnum stays null when match_type is missing or null; otherwise findByValue
            // decides the result.
            matchTypeEnum = MatchTypeEnum.findByValue(jsonObject.optString("match_type"));
        }
        // photos is always a non-null list after parsing, and is empty when the key is missing or
        // null.
        photos = new ArrayList<>();
        if (!jsonObject.isNull("photos")) {
            JSONArray photosArray = jsonObject.optJSONArray("photos");
            final int arraySize = photosArray.length();
            for (int i = 0; i < arraySize; i++) {
                photos.add(photosArray.optString(i));
            }
        }
        // A missing paid flag defaults to false here.
        paid = jsonObject.optBoolean("paid", false);
    }

    /**
     * Maps a null flag to false. A null flag occurs after the no-argument constructor or
     * setPaid(null).
     */
    public Boolean isPaid() {
        if (paid != null)
            return paid;
        else
            return false;
    }

    public String getActualDesc() {
        return actualDesc;
    }

    public String getActualName() {
        return actualName;
    }

    public String getActualPhoto() {
        return actualPhoto;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public BigDecimal getApproxPrice() {
        return approxPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public Long getId() {
        return id;
    }

    public MatchTypeEnum getMatchTypeEnum() {
        return matchTypeEnum;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getShopName() {
        return shopName;
    }

    public FetchItemStatus getStatus() {
        return status;
    }

    public void setActualDesc(String actualDesc) {
        this.actualDesc = actualDesc;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public void setActualPhoto(String actualPhoto) {
        this.actualPhoto = actualPhoto;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setApproxPrice(BigDecimal approxPrice) {
        this.approxPrice = approxPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMatchTypeEnum(MatchTypeEnum matchTypeEnum) {
        this.matchTypeEnum = matchTypeEnum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(FetchItemStatus status) {
        this.status = status;
    }

    /**
     * Builds the creation payload. shop_name, name and approx_price are always put, desc only when
     * non-empty, and photos only when the list has entries. id, the actual values and paid are
     * left out. Returns null if a put throws JSONException.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_name", shopName);
            jsonObject.put("name", name);
            if (!TextUtils.isEmpty(desc)) {
                jsonObject.put("desc", desc);
            }
            // Every payload carries FetchItemStatus.CREATED, whatever this item's own status field
            // holds.
            jsonObject.put("status", FetchItemStatus.CREATED);
            jsonObject.put("approx_price", approxPrice);
            // Photos are copied into a new JSONArray in list order. A null or empty list leaves
            // out the photos key.
            if (photos != null && photos.size() > 0) {
                final JSONArray array = new JSONArray();
                for (String photo : photos) {
                    array.put(photo);
                }
                jsonObject.put("photos", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}

/*
 * Holds one rating left for an order, parsed from a server JSON object or assembled through
 * setters. It carries a score, an optional note and rating type, and optional driver and supplier
 * references wrapped as SelectItem.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackItem implements Serializable {
    private Integer id;
    private Integer orderId;
    private String ratingType;
    private Integer score;
    private String comment;
    private SelectItem supplier;
    private SelectItem driver;

    public FeedBackItem() {
    }

    /**
     * Declares no JSONException because it uses optJSONObject, which returns null instead of
     * throwing when driver or supplier holds something other than an object.
     */
    public FeedBackItem(JSONObject jsonObject) {
        // id and order_id become 0 when missing or non-numeric, so neither Integer is null after
        // parsing.
        id = jsonObject.optInt("id");
        orderId = jsonObject.optInt("order_id");
        if (!jsonObject.isNull("note")) {
            // The JSON key is note, but the value is exposed as comment. It stays null when note
            // is missing or null.
            comment = jsonObject.optString("note");
        }
        if (!jsonObject.isNull("rating_type")) {
            ratingType = jsonObject.optString("rating_type");
        }
        // score also defaults to 0, so a missing score cannot be told apart from a zero score.
        score = jsonObject.optInt("score");
        if (!jsonObject.isNull("driver")) {
            driver = new SelectItem(jsonObject.optJSONObject("driver"));
        }
        if (!jsonObject.isNull("supplier")) {
            supplier = new SelectItem(jsonObject.optJSONObject("supplier"));
        }
    }

    public String getComment() {
        return comment;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getRatingType() {
        return ratingType;
    }

    public Integer getScore() {
        return score;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setRatingType(String ratingType) {
        this.ratingType = ratingType;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSupplier(SelectItem supplier) {
        this.supplier = supplier;
    }
}

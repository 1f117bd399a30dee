/*
 * Carries a promo code offer read from JSON: id, code, texts, image address, benefit type and
 * value, discount, usage count, package type and a public flag. The JSON constructor gives numeric
 * keys defaults and guards text keys against null. toJson writes every field back under the same
 * keys, so its output can be read again by the JSON constructor.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCod implements Serializable {

    private Long id;
    private String title;
    private String subtitle;
    private String imageUrl;
    private Long countOfUsed;
    private Double benefitValue;
    private Double discount;
    private String benefitType;
    private String code;
    private Boolean isPublic;
    private String packageType;


    public PromoCod(JSONObject jsonObject) throws JSONException {

        // optString gives the empty string for a missing benefit_type, while code, subtitle, title
        // and package_type stay null when missing or JSON null.
        this.benefitType = jsonObject.optString("benefit_type");
        // benefit_value, count_of_used and discount default to 0, and optLong makes a missing id
        // 0, so none of these four is null after this constructor.
        this.benefitValue = jsonObject.optDouble("benefit_value",0);
        if (!jsonObject.isNull("code"))
            this.code = jsonObject.optString("code");
        this.countOfUsed = jsonObject.optLong("count_of_used",0);
        this.discount = jsonObject.optDouble("discount",0);
        this.id = jsonObject.optLong("id");
        // Unlike the other text fields, image falls back to the empty string when it is missing or
        // JSON null.
        if (!jsonObject.isNull("image"))
        this.imageUrl = jsonObject.getString("image");
        else
            this.imageUrl="";
        if (!jsonObject.isNull("subtitle"))
        this.subtitle = jsonObject.optString("subtitle");
        if (!jsonObject.isNull("title"))
        this.title = jsonObject.optString("title");
        if (!jsonObject.isNull("package_type"))
        this.packageType = jsonObject.optString("package_type");
        // Any string other than "private", compared case-insensitively, counts as public: "public"
        // gives true and "PRIVATE" gives false. A boolean false, as toJson writes, also gives false.
        // A missing or JSON null key leaves isPublic null.
        if (!jsonObject.isNull("is_public"))
        this.isPublic = !Boolean.FALSE.equals(jsonObject.opt("is_public"))
                && !"private".equalsIgnoreCase(jsonObject.optString("is_public"));

    }

    public PromoCod() {
    }

    /**
     * In org.json, put with a null value removes the key, so fields that are still null are left
     * out of the result and stay null when read back.
     */
    public JSONObject toJson() throws JSONException{
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("benefit_type", this.getBenefit_type());
        jsonObject.put("benefit_value", this.getBenefit_value());
        jsonObject.put("code", this.getCode());
        jsonObject.put("id", this.getId());
        jsonObject.put("image", this.getImageUrl());
        jsonObject.put("subtitle", this.getSubtitle());
        jsonObject.put("title", this.getTitle());
        jsonObject.put("discount", this.getDiscount());
        // Written as a JSON boolean, which the constructor's is_public parsing reads back as the
        // same value.
        jsonObject.put("is_public", this.getPublic());
        jsonObject.put("count_of_used", this.getCountOfUsed());
        jsonObject.put("package_type", this.getPackageType());
        return jsonObject;
    }

    public String getBenefit_type() {
        return benefitType;
    }

    public Double getBenefit_value() {
        return benefitValue;
    }

    public String getCode() {
        return code;
    }

    public Long getCountOfUsed() {
        return countOfUsed;
    }

    public Double getDiscount() {
        return discount;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageType() {
        return packageType;
    }

    /**
     * Returns null when the JSON had no is_public key, so callers that unbox it need a null check.
     */
    public Boolean getPublic() {
        return isPublic;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBenefit_type(String benefit_type) {
        this.benefitType = benefit_type;
    }

    public void setBenefit_value(Double benefit_value) {
        this.benefitValue = benefit_value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountOfUsed(Long countOfUsed) {
        this.countOfUsed = countOfUsed;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Turns a JSON menu entry into a serializable item with an id, a code, title texts, an icon
 * address, a weight and a map of named boolean options. Scalar keys are read with org.json
 * defaults. When the options object is present, it is copied key by key into a HashMap.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PackageMenuItem implements Serializable {

    private Long menuId;
    private String title;
    private String titleHelpText;
    private String oldTitleHelpText;
    private String code;
    private String imageUrl;
    private Double weight;
    private Map<String, Boolean> options;

    public PackageMenuItem() {
    }

    public PackageMenuItem(JSONObject jsonObject) {
        // optLong gives 0 and optString gives the empty string when a key is missing, so these
        // fields are never null after this constructor.
        menuId = jsonObject.optLong("menu_id");
        code = jsonObject.optString("code");
        title = jsonObject.optString("title");
        titleHelpText = jsonObject.optString("title_help");
        oldTitleHelpText = jsonObject.optString("old_title_help");
        imageUrl = jsonObject.optString("icon");
        // A missing weight yields NaN rather than null, so callers comparing weights should test
        // Double.isNaN.
        weight = jsonObject.optDouble("weight");

        // options stays null unless the key holds a JSON object; an empty object gives an empty
        // map.
        if (jsonObject.optJSONObject("options") != null) {
            options = new HashMap<>();
            JSONObject optionsJSON = jsonObject.optJSONObject("options");
            Iterator<String> keys = optionsJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that cannot be read as booleans fall back to false; for example {"a":
                // true, "b": "x"} gives a mapped to true and b mapped to false.
                boolean value = optionsJSON.optBoolean(key, false);
                options.put(key, value);
            }
        }
    }

    public String getCode() {
        return code;
    }

    public Long getId() {
        return menuId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOldTitleHelpText() {
        return oldTitleHelpText;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this item.
     */
    public Map<String, Boolean> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleHelpText() {
        return titleHelpText;
    }

    public Double getWeight() {
        return weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.menuId = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOldTitleHelpText(String oldTitleHelpText) {
        this.oldTitleHelpText = oldTitleHelpText;
    }

    public void setOptions(Map<String, Boolean> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleHelpText(String titleHelpText) {
        this.titleHelpText = titleHelpText;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}

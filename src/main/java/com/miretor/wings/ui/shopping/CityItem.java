/*
 * Serializable city record with id, name and code, built empty or from a JSONObject whose keys are
 * read only when present.
 */
package com.miretor.wings.ui.shopping;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityItem implements Serializable {

    private Long id;
    private String name;
    private String code;

    public CityItem(JSONObject object) throws JSONException {
        // A JSON null id makes getLong throw JSONException, so no item is built.
        if (object.has("id")) {
            setId(object.getLong("id"));
        }
        if (object.has("name")) {
            setName(object.getString("name"));
        }
        if (object.has("code")) {
            setCode(object.getString("code"));
        }
    }

    /**
     * Leaves all three fields null.
     */
    public CityItem(){}

    public String getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

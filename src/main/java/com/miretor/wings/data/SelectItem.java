/*
 * Holds one selectable entry with an id, name, code, phone and parent codes, built either from
 * explicit values or from a JSON object.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class SelectItem implements Serializable {
    private Long id;
    private String code;
    private String name;
    private String phone;
    private String parentCode;
    private String gparentCode;

    public SelectItem() {
        super();
    }

    /**
     * Phone and both parent codes stay null with this constructor and with the other constructors
     * that take explicit values.
     */
    public SelectItem(final Long id, String name, final String code) {
        super();
        this.id = id;
        this.name = name;
        this.code = code;
    }

    /**
     * A missing id becomes 0 and a missing name or code becomes an empty string; a null or absent
     * phone is stored as "", while absent parent codes stay null.
     */
    public SelectItem(final JSONObject o) {
        super();
        id = o.optLong("id");
        name = o.optString("name");
        code = o.optString("code");
        if (!o.isNull("phone")) {
            phone = o.optString("phone");
        } else {
            phone = "";
        }
        if (!o.isNull("parent_code")) {
            parentCode = o.optString("parent_code");
        }
        if (!o.isNull("gparent_code")) {
            gparentCode = o.optString("gparent_code");
        }
    }

    public SelectItem(Long id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    /**
     * Grandparent code comes before parent code in this argument list, the reverse of the field
     * order.
     */
    public SelectItem(Long id, String name, String code, String gparentCode, String parentCode) {
        super();
        this.id = id;
        this.name = name;
        this.code = code;
        this.gparentCode = gparentCode;
        this.parentCode = parentCode;
    }

    public String getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Holds one terms document with its language, type and enabled and required flags, filled from
 * explicit arguments or from a JSON object.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class TermsModel implements Serializable {
    private Long id;
    private String name;
    private String terms;
    private String languageCode;
    private String termsType;
    private boolean enabled;
    private boolean required;

    public TermsModel(Long id, String name, String terms, String languageCode, String termsType, boolean enabled, boolean required) {
        this.id = id;
        this.name = name;
        this.terms = terms;
        this.languageCode = languageCode;
        this.termsType = termsType;
        this.enabled = enabled;
        this.required = required;
    }

    /**
     * Sets every field to a fallback and then overwrites each from the JSON object; the opt calls
     * supply the same fallbacks, so a missing key leaves id 0, strings empty, enabled true and
     * required false.
     */
    public TermsModel(JSONObject object) {
        super();
        this.id = 0L;
        this.name = "";
        this.terms = "";
        this.languageCode = "";
        this.termsType = "";
        this.enabled = true;
        this.required = false;

        this.id = object.optLong("id");
        this.name = object.optString("name");
        this.terms = object.optString("terms");
        this.languageCode = object.optString("language_code");
        this.termsType = object.optString("terms_type");
        // isEnabled returns true for terms sent without an enabled flag, while isRequired returns
        // false for terms sent without a required flag.
        this.enabled = object.optBoolean("enabled", true);
        this.required = object.optBoolean("required", false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRequired() {
        return required;
    }

    public Long getId() {
        return id;
    }

    /**
     * Accessor names use underscores, as the JSON keys language_code and terms_type do, although
     * the fields behind them are camel case.
     */
    public String getLanguage_code() {
        return languageCode;
    }

    public String getName() {
        return name;
    }

    public String getTerms() {
        return terms;
    }

    public String getTerms_type() {
        return termsType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLanguage_code(String language_code) {
        this.languageCode = language_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setTerms_type(String terms_type) {
        this.termsType = terms_type;
    }
}

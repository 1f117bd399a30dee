/*
 * Represents the signed-in account: the JSON constructor copies profile, balance, currency and
 * country details into fields and also writes marketplace id, locale, currency code, country and
 * merchant flag into PreferenceUtils. Session id, password, Facebook details, settings and the
 * active and logged-in flags are never read from JSON and are set only through setters. toString
 * prints a summary with the session id, password and access token masked.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    /**
     * Changing this value makes Java serialization reject instances written with the old value.
     */
    private static final long serialVersionUID = -7495897652017488896L;
    private boolean active;

    /**
     * Both balances are held as text, which the JSON constructor builds from doubles.
     */
    private String availableBalance;
    private String countryCode;
    private String countryName;
    private String countryShortName;
    private String currencyCode;
    private String currencyName;
    protected Integer customerId;
    protected String email;

    private String facebookAccessToken;
    private boolean facebookLinked;
    private String facebookId;
    private String firstName;
    private boolean pushEnabled;
    protected Integer id;
    private String lastName;
    private boolean loggedIn;
    protected String login;
    protected String password;
    protected String phone;

    protected String sessionId;
    /**
     * Set only through setSettingsItem; the JSON constructor leaves it null.
     */
    private SettingsItem settingsItem;
    private boolean smsEnabled;
    private String totalBalance;
    private boolean unlimitedCredit;
    private boolean verified;

    public User() {

    }

    /**
     * Preference writes happen as each key is read, so if a later getJSONObject throws, the writes
     * made before it remain in place.
     */
    public User(JSONObject jsonObject) throws JSONException {
        // optInt yields 0 for a missing user_id or customer_id, so id and customerId are never
        // null after this constructor.
        this.id = jsonObject.optInt("user_id");
        this.customerId = jsonObject.optInt("customer_id");
        this.email = jsonObject.optString("email");
        this.login = jsonObject.optString("login");
        // A null or absent phone is stored as an empty string, while missing first or last names
        // stay null.
        if (!jsonObject.isNull("phone")) {
            this.phone = jsonObject.optString("phone");
        } else {
            this.phone = "";
        }
        if (!jsonObject.isNull("first_name")) {
            this.firstName = jsonObject.optString("first_name");
        }
        if (!jsonObject.isNull("last_name")) {
            this.lastName = jsonObject.optString("last_name");
        }
        // Each flag is false when its key is missing; verified comes from valid_phone.
        this.pushEnabled = jsonObject.optBoolean("push_status");
        this.smsEnabled = jsonObject.optBoolean("sms_status");
        this.verified = jsonObject.optBoolean("valid_phone");
        this.unlimitedCredit = jsonObject.optBoolean("unlimited_credit");

        // optDouble returns NaN for a missing or non-numeric balance, so the string becomes "NaN";
        // a balance of 12.5 becomes "12.5" and 100 becomes "100.0".
        this.totalBalance = String.valueOf(jsonObject.optDouble("total_balance"));
        this.availableBalance = String.valueOf(jsonObject.optDouble("available_balance"));

        // The marketplace id goes only to preferences; no field of this class keeps it.
        if (!jsonObject.isNull("marketplace_id")) {
            PreferenceUtils.setMarketPlaceId(jsonObject.optInt("marketplace_id"));
        }

        // language_key is passed to setLocale only when PreferenceUtils.isLanguageChanged returns
        // true and the key holds a non-null value.
        if (PreferenceUtils.isLanguageChanged()) {
            if (!jsonObject.isNull("language_key")) {
                PreferenceUtils.setLocale(jsonObject.optString("language_key"));
            }
        }

        // The currency code is kept both in the field and in preferences; a currency value that is
        // not an object makes getJSONObject throw.
        if (!jsonObject.isNull("currency")) {
            JSONObject currencyObject = jsonObject.getJSONObject("currency");
            currencyCode = currencyObject.optString("code");
            PreferenceUtils.setCurrencyCode(currencyObject.optString("code"));
            currencyName = currencyObject.optString("name");

        }

        if (!jsonObject.isNull("country")) {
            JSONObject countryObject = jsonObject.getJSONObject("country");
            // countryCode holds the country id as text, so id 3 gives "3" and a missing id gives
            // "0"; countryShortName comes from description.
            countryCode = String.valueOf(countryObject.optLong("id"));
            countryName = countryObject.optString("name");
            countryShortName = countryObject.optString("description");
            PreferenceUtils.setUserCountry(new CountryInterItem(countryObject));
            PreferenceUtils.setCountryShortName(countryObject.optString("description"));
        }

        // An absent or null merchant_type and the value CASH_CLIENTS both give false; any other
        // value, an empty string included, gives true.
        if (!jsonObject.isNull("merchant_type")) {
            if ("CASH_CLIENTS".equals(jsonObject.optString("merchant_type"))) {
                PreferenceUtils.setMerchant(false);
            } else {
                PreferenceUtils.setMerchant(true);
            }
        } else {
            PreferenceUtils.setMerchant(false);
        }
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SettingsItem getSettingsItem() {
        return settingsItem;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFacebookLinked() {
        return facebookLinked;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public boolean isUnlimitedCredit() {
        return unlimitedCredit;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(final String description) {
        countryShortName = description;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookAccessToken(final String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    /**
     * Sets facebookLinked, which isFacebookLinked reads back.
     */
    public void setFacebookAccount(final boolean facebookLinked) {
        this.facebookLinked = facebookLinked;
    }

    public void setFacebookId(final String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets loggedIn, which isLoggedIn reads back.
     */
    public void setHasSession(final boolean bool) {
        this.loggedIn = bool;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets pushEnabled; setSmsStatus below likewise sets smsEnabled.
     */
    public void setPushStatus(final boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSettingsItem(final SettingsItem settingsItem) {
        this.settingsItem = settingsItem;
    }

    public void setSmsStatus(final boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setUnlimitedCredit(final boolean unlimitedCredit) {
        this.unlimitedCredit = unlimitedCredit;
    }

    public void setVerified(final boolean verified) {
        this.verified = verified;
    }

    /**
     * Session id, password and access token pass through mask, while id, phone, email, Facebook id
     * and first name are printed as stored.
     */
    @Override
    public String toString() {
        return "User{" + "id=" + id + ", phone='" + phone + '\'' + ", sessionId='" + mask(sessionId) + '\'' + ", email='" + email + '\'' + ", password='" + mask(password) + '\'' + ", facebookId='" + facebookId + '\''
                + ", facebookAccessToken='" + mask(facebookAccessToken) + '\'' + ", name='" + firstName + '\'' + '}';
    }

    /**
     * Returns null for null and "***" for any other value, an empty string included, so the output
     * shows whether a value is set but not its content.
     */
    private static String mask(final String value) {
        return value == null ? null : "***";
    }

}

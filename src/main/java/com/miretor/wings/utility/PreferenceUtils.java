/*
 * Keeps the app's persisted account, settings and session values in the private SharedPreferences
 * file "code" and exposes them as static getters and setters. Setters take a fresh editor each
 * time and write through applyEditor, except setLocale, which commits. User, settings, country,
 * map provider and promo code are flattened into separate keys, and matching getters rebuild them
 * field by field; passing null removes those keys. Settings, country and map provider are also
 * cached in static fields that each setter resets to null so the next getter reloads them, and the
 * "marketplace_id" key may hold an int or a long.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.MapProvider;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.international.CountryInterItem;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils implements Constants {

    /**
     * Cached copy of "decimal_point"; 0 means not loaded yet, so getDecimalPoint reads the store
     * again whenever this is 0.
     */
    private static int decimalPoint;
    /**
     * Lazily built by getUserCountry; setUserCountry resets it to null so the next read rebuilds
     * it from the stored keys.
     */
    public static CountryInterItem userCountry;
    /**
     * Lazily built by getUserSettings and reset to null by setUserSettings.
     */
    public static SettingsItem userSettings;
    /**
     * Lazily built by getMapKey and reset to null by setMapProvider.
     */
    public static MapProvider userMapProvider;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after a setter already sees the new value.
     */
    private static void applyEditor(final SharedPreferences.Editor editor) {
            editor.apply();
    }

    /**
     * Opens the same "code" file as getCodePreferences, but through the caller's Context instead
     * of the application context.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    /**
     * Every accessor below except setReferrer reaches the store through this method, so
     * WingApplication.getApplicationCtx() must return a context before any of them runs.
     */
    public static SharedPreferences getCodePreferences() {
        Context activity = WingApplication.getApplicationCtx();
        return activity.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    public static void setGcmIdSaved(boolean isSaved) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("gcmIdSaved", isSaved);
        applyEditor(editor);
    }

    /**
     * Written through the given context, but the key lands in the same "code" file that
     * getReferrer reads.
     */
    public static void setReferrer(Context context, String referrer) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("referrer", referrer);
        applyEditor(editor);
    }

    public static void setSessionId(String sessionId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("sessionId", sessionId);
        applyEditor(editor);
    }

    /**
     * Non-null settings are written key by key, together with the decimalPoint cache and the
     * nested country; null removes the same keys and resets both. The userSettings cache is
     * cleared on both paths, so the next getUserSettings call rebuilds from the store.
     */
    public static void setUserSettings(final SettingsItem settings) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if (settings != null) {
            editor.putInt("marketplace_id", settings.getMarketPlaceId());
            editor.putBoolean("custom", settings.getCustom());
            editor.putInt("decimal_point", settings.getDecimalPoint());
            editor.putBoolean("disable_international_orders", settings.getDisableInternationalOrders());
            editor.putString("name", settings.getName());
            editor.putBoolean("receive_orders_from_wing", settings.getReceiveOrdersFromWing());
            editor.putString("zone_id", settings.getZoneId());
            // getDisableReferenceId is stored under "orderReferenceIdVisibility", and
            // getUserSettings reads that key back through setDisableReferenceId, so the two names
            // must change together.
            editor.putBoolean("orderReferenceIdVisibility",settings.getDisableReferenceId());
            editor.putBoolean("newModelEnabled",settings.getNewModelEnabled());
            editor.putBoolean("disableMandatoryFieldsOnOrderForm",settings.getDisableMandatoryFieldsOnOrderForm());
            decimalPoint = settings.getDecimalPoint();
            // setUserCountry uses its own editor and applies it before this editor is applied, so
            // the country keys are written first.
            setUserCountry(settings.getCountry());
            applyEditor(editor);
        } else {
            editor.remove("marketplace_id");
            editor.remove("custom");
            editor.remove("decimal_point");
            editor.remove("disable_international_orders");
            editor.remove("name");
            editor.remove("receive_orders_from_wing");
            editor.remove("zone_id");
            editor.remove("orderReferenceIdVisibility");
            editor.remove("newModelEnabled");
            editor.remove("disableMandatoryFieldsOnOrderForm");
            // Resetting the cache to 0 makes the next getDecimalPoint reload; because the key was
            // just removed, that call then yields the default 2.
            decimalPoint = 0;
            setUserCountry(null);
            applyEditor(editor);
        }
        userSettings = null;
    }

    /**
     * Non-null stores the profile keys and then the push and SMS flags; null removes the profile
     * keys and blanks the GCM registration id.
     */
    public static void setUser(final User user) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if (user != null) {
            editor.putInt("user_id", user.getId());
            editor.putString("login", user.getLogin());
            editor.putInt("customer_id", user.getCustomerId());
            editor.putString("first_name", user.getFirstName());
            editor.putString("last_name", user.getLastName());
            editor.putString("email", user.getEmail());
            editor.putString("phone", user.getPhone());
            editor.putBoolean("verified", user.isVerified());
            editor.putString("available_balance", user.getAvailableBalance());
            editor.putString("total_balance", user.getTotalBalance());
            editor.putBoolean("unlimited_credit", user.isUnlimitedCredit());

            applyEditor(editor);
            // The push and SMS flags go through separate editors after the profile is applied, and
            // the null branch leaves them in place.
            setPushNotification(user.isPushEnabled());
            setSMSReceive(user.isSmsEnabled());
        } else {
            editor.remove("user_id");
            editor.remove("login");
            editor.remove("customer_id");
            editor.remove("first_name");
            editor.remove("last_name");
            editor.remove("phone");
            editor.remove("email");
            editor.remove("verified");
            editor.remove("available_balance");
            editor.remove("total_balance");
            editor.remove("unlimited_credit");
            // Stores an empty id through its own editor instead of removing the key, so
            // getGcmRegId returns "" afterwards.
            setGcmRegId("");
            applyEditor(editor);
        }
    }

    /**
     * Latitude and longitude are stored as strings and parsed back with Double.valueOf in
     * getUserCountry; null removes all five country keys.
     */
    public static void setUserCountry(final CountryInterItem settings) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if (settings != null) {
            editor.putLong("country_id", settings.getCountryId());
            editor.putString("code_name", settings.getSortName());
            editor.putString("nameCountry", settings.getName());
            editor.putString("lat", String.valueOf(settings.getLatitude()));
            editor.putString("lon", String.valueOf(settings.getLongitude()));
            applyEditor(editor);
        } else {
            editor.remove("nameCountry");
            editor.remove("code_name");
            editor.remove("country_id");
            editor.remove("lat");
            editor.remove("lon");
            applyEditor(editor);
        }
        userCountry = null;
    }

    public static void setVerified(boolean code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("verified", code);
        applyEditor(editor);
    }

    /**
     * A key that was never written reads as true, so the first-run flags start out set.
     */
    public static boolean isFirstFree() {
        return getCodePreferences().getBoolean("firstFree", true);
    }

    public static boolean isNewFirstTime() {
        return getCodePreferences().getBoolean("new_first_time", true);
    }

    /**
     * Defaults to true, so the first setLocale call on a fresh install checks the language against
     * the allowed list.
     */
    public static boolean isLanguageChanged() {
        return getCodePreferences().getBoolean("changed", true);
    }

    public static boolean isPublic() {
        return getCodePreferences().getBoolean("is_public", true);
    }

    public static boolean isPushNotification() {
        return getCodePreferences().getBoolean("pref_push_notification", true);
    }

    public static boolean getAppCustomValue() {
        return getCodePreferences().getBoolean("custom_value", false);
    }

    public static String getCountry() {
        return getCodePreferences().getString("m_id_BY_COUNTRY", "");
    }

    public static String getCountryShortName() {
        return getCodePreferences().getString("countryShortName", "");
    }

    /**
     * Example: on a fresh install the cache is 0 and the key is absent, so this returns 2 and
     * caches it; a stored 0 is read again on every call, because 0 also means not loaded.
     */
    public static Integer getDecimalPoint() {
        if (decimalPoint == 0)
            decimalPoint = getCodePreferences().getInt("decimal_point", 2);
        return decimalPoint;
    }

    /**
     * Writes the key and the cache together, so later reads skip the store; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public static void setDecimalPoint(Integer decimalPoint) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("decimal_point", decimalPoint);
        applyEditor(editor);
        PreferenceUtils.decimalPoint = decimalPoint;
    }

    public static String getCurrencyCode() {
        return getCodePreferences().getString("currency", "");
    }

    public static void setFirstFree(boolean code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("firstFree", code);
        applyEditor(editor);
    }

    public static void setNewFirstTime(boolean code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("new_first_time", code);
        applyEditor(editor);
    }

    public static void setSurvey(boolean survey) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("survey", survey);
        applyEditor(editor);
    }

    public static String getGcmRegId() {
        return getCodePreferences().getString("regId1", "");
    }

    public static void setGcmRegId(String regId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("regId1", regId);
        applyEditor(editor);
    }

    public static String getLocale() {
        return getCodePreferences().getString("locale", "en");
    }

    /**
     * Builds a new "gps" Location from the string coordinates written by setLocation; if nothing
     * was saved, it returns latitude 0, longitude 0 and time 0.
     */
    public static Location getLocation() {
        SharedPreferences mySharedPreferences = getCodePreferences();
        Location value =
            new Location("gps");
        value.setLatitude(Double.valueOf(mySharedPreferences.getString("latitude", "0")));
        value.setLongitude(Double.valueOf(mySharedPreferences.getString("longitude", "0")));
        value.setTime(mySharedPreferences.getLong("time", 0L));
        return value;
    }

    /**
     * Built only when the cache is empty; defaults are both map flags false and an empty key.
     */
    public static MapProvider getMapKey() {
        if (userMapProvider == null)
           {
            SharedPreferences mySharedPreferences = getCodePreferences();
            userMapProvider = new MapProvider();
            userMapProvider.setOrder_creation_withmap(mySharedPreferences.getBoolean("order_creation_withmap", false));
            userMapProvider.setDraft_order_creation_withmap(mySharedPreferences.getBoolean("draft_order_creation_withmap", false));
            userMapProvider.setMap_key(mySharedPreferences.getString("map_key", ""));

        }
        return userMapProvider;
    }

    /**
     * Reads "marketplace_id" as a long, the type setOldMarketPlaceId writes. A missing key gives
     * 0, and any other failure is printed and leaves the starting value 1.
     */
    public static Long getOldMarketPlaceID() {
        SharedPreferences sharedPreferences = getCodePreferences();
        Long mId = 1L;
        try {
            try {
                mId = sharedPreferences.getLong("marketplace_id", 0L);
            } catch (ClassCastException e) {
                return (long) sharedPreferences.getInt("marketplace_id", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mId;
    }

    /**
     * Defaults to 1 when no order id has been stored.
     */
    public static Long getOrderId() {
        return getCodePreferences().getLong("order_id", 1);
    }

    /**
     * Rebuilds the promo code written by setPromoCode by putting the stored values into a
     * JSONObject and passing it to the PromoCod constructor; a JSONException is printed and null
     * is returned.
     */
    public static PromoCod getPromoCode() {
        SharedPreferences sharedPreferences = getCodePreferences();
        // "promo_code_id" is the presence marker: setPromoCode(null) removes it, and then this
        // returns null without reading the other keys.
        if(sharedPreferences.contains("promo_code_id")) {
            try {
                JSONObject map = new JSONObject();
                map.put("id", sharedPreferences.getLong("promo_code_id", 0l));
                map.put("image", sharedPreferences.getString("promo_code_image", null));
                map.put("code", sharedPreferences.getString("promo_code_code", ""));
                map.put("title", sharedPreferences.getString("promo_code_title", ""));
                map.put("subtitle", sharedPreferences.getString("promo_code_subtitle", ""));
                map.put("benefit_type", sharedPreferences.getString("promo_code_benefit_type", ""));
                map.put("benefit_value", sharedPreferences.getString("promo_code_benefit_value", "0"));
                map.put("discount", sharedPreferences.getString("promo_cod_discount", "0"));
                return new PromoCod(map);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static String getPromoCodeList() {
        SharedPreferences sharedPreferences = getCodePreferences();
        return sharedPreferences.getString("promoCodeList", "");
    }

    public static String getPwd() {
        SharedPreferences sharedPreferences = getCodePreferences();
        return sharedPreferences.getString("PASSWORD", "");
    }

    public static String getReferrer() {
        return getCodePreferences().getString("referrer", "");
    }

    public static String getSessionId() {
        return getCodePreferences().getString("sessionId", "");
    }

    /**
     * Never returns null: with no saved user, it returns a User with id 0, empty strings, balances
     * "0" and both flags false. The push and SMS flags are read separately through
     * isPushNotification and isSmsReceive.
     */
    public static User getUser() {
        SharedPreferences sharedPreferences = getCodePreferences();
        User user = new User();
        user.setId(sharedPreferences.getInt("user_id", 0));
        user.setCustomerId(sharedPreferences.getInt("customer_id", 0));
        user.setFirstName(sharedPreferences.getString("first_name", ""));
        user.setLastName(sharedPreferences.getString("last_name", ""));
        user.setPhone(sharedPreferences.getString("phone", ""));
        user.setEmail(sharedPreferences.getString("email", ""));
        user.setLogin(sharedPreferences.getString("login", ""));
        user.setVerified(sharedPreferences.getBoolean("verified", false));
        user.setTotalBalance(sharedPreferences.getString("total_balance", "0"));
        user.setAvailableBalance(sharedPreferences.getString("available_balance", "0"));
        user.setUnlimitedCredit(sharedPreferences.getBoolean("unlimited_credit", false));
        return user;
    }

    public static CountryInterItem getUserCountry() {
        if (userCountry == null) {
            SharedPreferences sharedPreferences = getCodePreferences();
            userCountry = new CountryInterItem();
            userCountry.setCountryId(sharedPreferences.getLong("country_id", 0));
            userCountry.setSortName(sharedPreferences.getString("code_name", ""));
            userCountry.setName(sharedPreferences.getString("nameCountry", ""));
            userCountry.setLatitude(Double.valueOf(sharedPreferences.getString("lat", "0.0")));
            userCountry.setLongitude(Double.valueOf(sharedPreferences.getString("lon", "0.0")));
        }
        return userCountry;
    }

    /**
     * Built once from the store and cached; the country comes from getUserCountry, so it shares
     * that cache.
     */
    public static SettingsItem getUserSettings() {
        if (userSettings == null) {
            SharedPreferences sharedPreferences = getCodePreferences();
            userSettings = new SettingsItem();
            userSettings.setMarketPlaceId(sharedPreferences.getInt("marketplace_id", 0));
            userSettings.setCustom(sharedPreferences.getBoolean("custom", false));
            // The default here is 0, while getDecimalPoint defaults to 2; with the key absent, the
            // cache below is set to 0 and getDecimalPoint still returns 2.
            userSettings.setDecimalPoint(sharedPreferences.getInt("decimal_point", 0));
            userSettings.setDisableInternationalOrders(sharedPreferences.getBoolean("disable_international_orders", false));
            userSettings.setName(sharedPreferences.getString("name", ""));
            // The defaults differ by key: receiving orders and "orderReferenceIdVisibility"
            // default to true, the other flags to false.
            userSettings.setReceiveOrdersFromWing(sharedPreferences.getBoolean("receive_orders_from_wing", true));
            userSettings.setZoneId(sharedPreferences.getString("zone_id", ""));
            userSettings.setDisableReferenceId(sharedPreferences.getBoolean("orderReferenceIdVisibility",true));
            userSettings.setCountry(getUserCountry());
            userSettings.setNewModelEnabled(sharedPreferences.getBoolean("newModelEnabled", false));
            userSettings.setDisableMandatoryFieldsOnOrderForm(sharedPreferences.getBoolean("disableMandatoryFieldsOnOrderForm",false));
            // Keeps the decimalPoint cache in step with the settings just loaded.
            decimalPoint = userSettings.getDecimalPoint();
        }
        return userSettings;
    }

    public static boolean isSmsReceive() {
        return getCodePreferences().getBoolean("pref_sms_receive", true);
    }

    public static boolean isVerified() {
        return getCodePreferences().getBoolean("verified", false);
    }

    /**
     * Reads the id as an int and, when that gives 0, tries the long form through
     * getOldMarketPlaceID; a positive long is rewritten as an int and returned. Otherwise the API
     * default is used.
     */
    public static Long getMarketPlaceId() {
        Long marketPlaceId;
        try {
            marketPlaceId = (long) getCodePreferences().getInt("marketplace_id", 0);
        } catch (ClassCastException e) {
            marketPlaceId = 0L;
        }
        if (Long.valueOf(0).equals(marketPlaceId)) {
            Long oldID = getOldMarketPlaceID();
            // Example: a long 5 is stored; getInt throws, marketPlaceId becomes 0,
            // getOldMarketPlaceID returns 5, and setMarketPlaceId(5) rewrites it as an int, so the
            // next call reads 5 directly. intValue keeps only the low 32 bits of larger ids.
            if (oldID > 0) {
                setMarketPlaceId(oldID.intValue());
                return oldID;
            }
        }

        // Reached when neither form gives a positive id, for example when the key is absent; the
        // id then comes from ApiUtils.getDefaultMarketPlaceID().
        if (Long.valueOf(0).equals(marketPlaceId)
            && Long.valueOf(0).equals(marketPlaceId))
            marketPlaceId = ApiUtils.getDefaultMarketPlaceID();
        return marketPlaceId;
    }

    public static Integer getProfileNumber() {
        return getCodePreferences().getInt("app_profile_number", 1);
    }

    public static Integer getPublicMarketPlaceId() {
        return getCodePreferences().getInt("public_marketplace_id", 0);
    }

    public static void setAppCustomValue(Boolean customValue) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("custom_value", customValue);
        applyEditor(editor);
    }

    public static void setCountryShortName(String country) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("countryShortName", country);
        applyEditor(editor);
    }

    public static void setCurrencyCode(String currencyCode) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("currency", currencyCode);
        applyEditor(editor);
    }

    /**
     * When "changed" reads true, any language outside the list, for example "de", is replaced by
     * "en" and "changed" is written true again; when it reads false, the value is stored
     * unchecked.
     */
    public static void setLocale(String language) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if (isLanguageChanged()) {
            if (!Arrays.asList("en",
                               "ar",
                               "fr",
                               "mn",
                               "ru",
                               "sr",
                               "tr",
                               "es",
                               "uz",
                               "it",
                               "la")
                               .contains(language)) {
                language = "en";
            }
            setNotChangedLanguage(true);
        }
        editor.putString("locale", language);
        // commit() writes synchronously, unlike the apply() used elsewhere, so the locale is on
        // disk before this returns; its success result is ignored.
        editor.commit();
    }

    /**
     * Stores the id as an int under the same key that setOldMarketPlaceId writes as a long;
     * getMarketPlaceId reads either form.
     */
    public static void setMarketPlaceId(Integer marketPlaceId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("marketplace_id", marketPlaceId);
        applyEditor(editor);
    }

    /**
     * Calls apply() directly; the effect is the same as going through applyEditor.
     */
    public static void setNotChangedLanguage(boolean code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("changed", code);
        editor.apply();
    }

    /**
     * Writing a long here makes the next getInt in getMarketPlaceId throw, which sends that call
     * down the long-to-int migration path.
     */
    public static void setOldMarketPlaceId(Long placeId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putLong("marketplace_id", placeId);
        applyEditor(editor);
    }

    public static void setOrderId(Long orderId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putLong("order_id", orderId);
        applyEditor(editor);
    }

    public static void setProfileNumber(Integer profileNumber) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("app_profile_number", profileNumber);
        applyEditor(editor);
    }

    public static void setPublicMarketPlaceId(Integer marketPlaceId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("public_marketplace_id", marketPlaceId);
        applyEditor(editor);
    }

    public static void setPushNotification(Boolean pushNotification) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("pref_push_notification", pushNotification);
        applyEditor(editor);
    }

    public static void setSMSReceive(Boolean pushNotification) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("pref_sms_receive", pushNotification);
        applyEditor(editor);
    }

    /**
     * Coordinates are stored as strings so getLocation can parse them back as doubles; a null
     * location throws NullPointerException.
     */
    public static void setLocation(Location location) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("latitude",
            String.valueOf(location.getLatitude()));
        editor.putString("longitude",
            String.valueOf(location.getLongitude()));
        editor.putLong("time",
            location.getTime());
        applyEditor(editor);
    }

    /**
     * Non-null writes the two map flags and the key; null removes them. The cache is cleared on
     * both paths, so getMapKey rebuilds it.
     */
    public static void setMapProvider(final MapProvider maps) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if (maps != null) {

            editor.putBoolean("order_creation_withmap", maps.getOrder_creation_withmap());
            editor.putBoolean("draft_order_creation_withmap", maps.getDraft_order_creation_withmap());
            editor.putString("map_key", maps.getMap_key());

            applyEditor(editor);

        } else {
            editor.remove("order_creation_withmap");
            editor.remove("draft_order_creation_withmap");
            editor.remove("map_key");
            applyEditor(editor);
        }
        userMapProvider = null;
    }


    public static void setMerchant(boolean isMerchant) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("isMerchant", isMerchant);
        applyEditor(editor);
    }

    /**
     * Null removes all promo keys, which makes getPromoCode return null; null fields of a non-null
     * code are stored as 0, "" or "0", so the reader always finds values.
     */
    public static void setPromoCode(PromoCod code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if(code == null){
            editor.remove("promo_code_id");
            editor.remove("promo_code_image");
            editor.remove("promo_code_code");
            editor.remove("promo_code_title");
            editor.remove("promo_code_subtitle");
            editor.remove("promo_code_benefit_type");
            editor.remove("promo_code_benefit_value");
            // The discount key is spelled "promo_cod_discount", and getPromoCode reads the same
            // spelling, so both must stay identical.
            editor.remove("promo_cod_discount");
            applyEditor(editor);
        }else {
            editor.putLong("promo_code_id", code.getId() != null ? code.getId() : 0l);
            editor.putString("promo_code_image", code.getImageUrl() != null ? code.getImageUrl() : "");
            editor.putString("promo_code_code", code.getCode() != null ? code.getCode() : "");
            editor.putString("promo_code_title", code.getTitle() != null ? code.getTitle() : "");
            editor.putString("promo_code_subtitle", code.getSubtitle() != null ? code.getSubtitle() : "");
            editor.putString("promo_code_benefit_type", code.getBenefit_type() != null ? code.getBenefit_type() : "");
            // The benefit value and discount are stored through toString and passed back to
            // PromoCod as strings.
            editor.putString("promo_code_benefit_value", code.getBenefit_value() != null ? code.getBenefit_value().toString() : "0");
            editor.putString("promo_cod_discount", code.getDiscount() != null ? code.getDiscount().toString() : "0");
            applyEditor(editor);
        }
    }

    public static void setPromoCodeList(String code) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("promoCodeList", code);
        applyEditor(editor);
    }

    /**
     * Keeps the order being booked as JSON; null removes it.
     */
    public static void setSavedOrder(Order order) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("saved_order", order == null ? null : new Gson().toJson(order));
        applyEditor(editor);
    }

    public static void setPublic(boolean isPublic) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("is_public", isPublic);
        applyEditor(editor);
    }

    public static void setPwd(String pwd) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("PASSWORD", pwd);
        applyEditor(editor);
    }

}

package com.miretor.wings.data;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * A country's dialling code, looked up through libphonenumber by ISO short name ("AE") or from the
 * digits of an international number ("971501234567").
 */
public final class CountryCodes {

    private static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();

    private final String dialCode;

    private CountryCodes(String dialCode) {
        this.dialCode = dialCode;
    }

    /** The dialling code without "+" ("971" for "AE"), or null for an unknown country. */
    public static String getPhoneCode(String shortName) {
        int code = shortName == null ? 0 : UTIL.getCountryCodeForRegion(shortName.toUpperCase(Locale.US));
        return code == 0 ? null : String.valueOf(code);
    }

    /** The short name of the country whose code starts the number's digits, or null. */
    public static String getCountryForNumber(String number) {
        try {
            int code = UTIL.parse("+" + number.replaceAll("[^0-9]", ""), null).getCountryCode();
            String region = UTIL.getRegionCodeForCountryCode(code);
            return PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) || "ZZ".equals(region) ? null : region;
        } catch (NumberParseException e) {
            return null;
        }
    }

    public static CountryCodes findByPhoneNumber(String number) {
        String region = getCountryForNumber(number);
        return region == null ? null : new CountryCodes(getPhoneCode(region));
    }

    public static String getDialCode(CountryCodes country) {
        return country.dialCode;
    }
}

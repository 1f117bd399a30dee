package com.miretor.wings.utility;

/**
 * Checks a password against the rules of the last configure call: length bounds and, when asked
 * for, a special character, an upper-case letter and a digit.
 */
public class PasswordValidator {

    private static boolean special;
    private static boolean upper;
    private static boolean digit;
    private static int minLength;
    private static int maxLength = Integer.MAX_VALUE;

    public static void configure(boolean requireSpecial, boolean requireUpper, boolean requireDigit, int min, int max) {
        special = requireSpecial;
        upper = requireUpper;
        digit = requireDigit;
        minLength = min;
        maxLength = max;
    }

    public static boolean validate(String password) {
        return password.length() >= minLength && password.length() <= maxLength
                && (!special || password.matches(".*[^A-Za-z0-9].*"))
                && (!upper || password.matches(".*[A-Z].*"))
                && (!digit || password.matches(".*[0-9].*"));
    }
}

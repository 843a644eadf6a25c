package com.hi100.bdyh.utils;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True when str is null or has no characters.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns def when value is null or empty, otherwise value.
     */
    public static String isEmptySetDefault(String value, String def) {
        return isNullOrEmpty(value) ? def : value;
    }
}

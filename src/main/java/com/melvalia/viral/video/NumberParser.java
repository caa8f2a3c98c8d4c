/*
 * Parses numbers from strings and returns a default instead of throwing when the text is not a
 * valid number; the one-argument forms default to zero.
 */
package com.melvalia.viral.video;

public class NumberParser {
    /**
     * No null check is needed: Integer.parseInt(null) throws NumberFormatException, so null gives
     * def. Whitespace is not trimmed, so " 5" also gives def.
     */
    public static int parseInt(String number, int def) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String number) {
        return parseLong(number, 0L);
    }

    public static long parseLong(String number, long def) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String number) {
        return parseFloat(number, 0.0F);
    }

    public static float parseFloat(String number, float def) {
        // Float.parseFloat(null) throws NullPointerException rather than NumberFormatException, so
        // null is checked first; unlike the integer parsers it trims whitespace, so " 2.5" gives
        // 2.5.
        if (number == null) {
            return def;
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDouble(String number) {
        return parseDouble(number, 0.0D);
    }

    public static double parseDouble(String number, double def) {
        // Same null guard as in parseFloat.
        if (number == null) {
            return def;
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

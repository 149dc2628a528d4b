package com.jalvono.utils;

import android.util.Patterns;

/**
 * String checks and formatting shared by the screens and the account storage.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Empty, or only white space.
     */
    public static boolean isBlank(String s) {
        // trim removes only characters up to ' ', so control characters count as blank but a
        // no-break space does not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * True when every character of s is one of chars (so also for ""); false for null.
     */
    public static boolean containsOnly(String s, String chars) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // chars is read only when s has a character, so a null chars throws only then.
            if (chars.indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pads s on the left with zeros up to width characters; a longer s is returned as it is.
     */
    public static String padLeft(String s, int width) {
        StringBuilder sb = new StringBuilder();
        // A width at or below s.length() adds no zeros, and a null s throws. padLeft("7", 3) gives
        // "007".
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public static String joinWithChar(Object[] parts, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // A null part is written as "null", and an empty array gives "".
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}

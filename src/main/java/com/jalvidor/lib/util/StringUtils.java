package com.jalvidor.lib.util;

import java.util.regex.Pattern;

/**
 * String checks used by forms, password rules and links.
 */
public class StringUtils {

    /**
     * Without the Unicode flag, \d matches only ASCII digits, unlike Character.isDigit in
     * isNumeric.
     */
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern URL = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when every character is a digit (an empty string is not numeric).
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits. A sign makes the string
            // non-numeric, so "-7" fails here but passes isInteger.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the string contains at least one digit.
     */
    public static boolean isDigit(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the string contains at least one capital letter.
     */
    public static boolean isAcronym(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isUpperCase(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the string contains a special character, one that is neither a letter nor a
     * digit.
     */
    public static boolean inputJudge(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Spaces and punctuation count as special characters.
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an optionally signed run of digits, e.g. "42" or "-7"; the value may still be too
     * large for a number type.
     */
    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    public static boolean isUrl(String str) {
        // Leading and trailing spaces are ignored. The first character after the scheme cannot be
        // a space, slash, dollar, dot, question mark or hash.
        return str != null && URL.matcher(str.trim()).matches();
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself when nothing is left:
     * "12.50" gives "12.5", "12.0" gives "12".
     */
    public static String removeZeroAfterDot(String number) {
        // Without a dot nothing is trimmed, so "100" stays "100" instead of losing its zeros.
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        String result = number.replaceAll("0+$", "");
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The path part of a url tail, without its query and fragment: "a/b?x=1" gives "a/b".
     */
    public static String getUrlBodyTag(String urlTail) {
        if (urlTail == null) {
            return "";
        }
        int end = urlTail.length();
        int query = urlTail.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = urlTail.indexOf('#');
        // A fragment before the query ends the path there: "a#b?c" gives "a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return urlTail.substring(0, end);
    }
}

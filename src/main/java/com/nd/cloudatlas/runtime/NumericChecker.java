package com.nd.cloudatlas.runtime;

/**
 * True for a non-empty string made of decimal digits only.
 */
public final class NumericChecker {

    private NumericChecker() {
    }

    public static boolean isNumeric(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Any Unicode digit passes, e.g. full-width "１２"; signs, spaces and points fail.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

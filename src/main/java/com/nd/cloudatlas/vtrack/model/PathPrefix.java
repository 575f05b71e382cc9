/*
 * Pairs path prefix kinds with a string value and an integer code. ZERO_LENGTH has a null value,
 * so ViewPathElement writes a prefix key only for SHORTEST.
 */
package com.nd.cloudatlas.vtrack.model;

public enum PathPrefix {
    ZERO_LENGTH(null, 0), SHORTEST("shortest", 1);

    private String value;
    private int code;

    private PathPrefix(String value, int code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}

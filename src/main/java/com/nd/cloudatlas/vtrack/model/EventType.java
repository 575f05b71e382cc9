/*
 * Pairs each event kind with a string name and an integer code; CLICK, named "click" with code 1,
 * is the only constant.
 */
package com.nd.cloudatlas.vtrack.model;

public enum EventType {
    CLICK("click", 1);

    private String name;
    private int code;

    private EventType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}

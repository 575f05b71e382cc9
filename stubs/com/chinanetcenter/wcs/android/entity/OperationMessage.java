// Stand-in for the failure message of the Wangsu cloud storage (WCS) Android SDK, which Maven Central
// does not serve: it carries the server's error body (or the local error text).
package com.chinanetcenter.wcs.android.entity;

public class OperationMessage {
    private final String message;

    public OperationMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

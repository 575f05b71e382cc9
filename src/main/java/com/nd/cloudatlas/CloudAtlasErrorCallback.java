package com.nd.cloudatlas;

/**
 * Told about the SDK's own failures; errorType is the decimal code of the failing step.
 */
public interface CloudAtlasErrorCallback {

    /**
     * Digits as text, e.g. "12"; parse before comparing codes numerically.
     */
    void reportInnerError(String errorType);
}

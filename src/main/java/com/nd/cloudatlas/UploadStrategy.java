package com.nd.cloudatlas;

/**
 * When collected data is uploaded: once after start, or also again at every flush interval.
 */
public enum UploadStrategy {
    UPLOAD_ON_START,
    /**
     * Uploads once after start as well, then every flush interval.
     */
    UPLOAD_BY_INTERVAL
}

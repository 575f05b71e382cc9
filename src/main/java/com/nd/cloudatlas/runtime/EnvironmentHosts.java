/*
 * Public mutable static host and upload-service settings, each initialized from the FORMAL entry
 * of ENV_TYPE; any code can reassign them, and readers see whatever was last set.
 */
package com.nd.cloudatlas.runtime;

import com.nd.cloudatlas.ENV_TYPE;

public class EnvironmentHosts {
    public static String host = ENV_TYPE.FORMAL.getHost();
    public static String configHost = ENV_TYPE.FORMAL.getConfigHost();
    public static String vTrackHost = ENV_TYPE.FORMAL.getVTrackHost();
    public static String csHost = ENV_TYPE.FORMAL.getCsHost();
    public static String uploadServiceName = ENV_TYPE.FORMAL.getUploadServiceName();
}

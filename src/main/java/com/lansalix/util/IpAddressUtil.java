package com.lansalix.util;

import java.util.regex.Pattern;

/**
 * Tells a literal IP address (v4, or v6 in its plain hex form) from a host name.
 */
public class IpAddressUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+$");

    public static boolean isIpAddress(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        // The colon keeps hex-looking names such as "cafe" out.
        return IPV4.matcher(value).matches() || value.indexOf(':') >= 0 && IPV6.matcher(value).matches();
    }
}

package com.nd.ai.connector.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request for the AI service with the app's secret from the app factory:
 * MAC id="app id",nonce="time:random",mac="base64 HMAC-SHA256 of nonce, method, path and host".
 * Null when the app has no secret.
 */
public class AuthSignUtil {

    public static String sign(Context context, String host, String method, String uri, long timestamp) {
        return sign(AppFactoryUtil.getMetaData("sdp_app_secret"), host, method, uri, timestamp);
    }

    /**
     * The same signature with the production environment's secret.
     */
    public static String signForProduct(Context context, String host, String method, String uri, long timestamp) {
        return sign(AppFactoryUtil.getMetaData("sdp_app_secret_product"), host, method, uri, timestamp);
    }

    private static String sign(String secret, String host, String method, String uri, long timestamp) {
        String appId = AppFactoryUtil.getAppId();
        // Either one missing gives no header at all.
        if (secret == null || appId == null) {
            return null;
        }
        // Timestamp plus eight hex digits of a UUID, e.g. "1000:1a2b3c4d".
        String nonce = timestamp + ":" + UUID.randomUUID().toString().substring(0, 8);
        // Order and the trailing newline are part of what is signed; changing either changes every
        // mac.
        String content = nonce + "\n" + method + "\n" + uri + "\n" + host + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the base64 on one line inside the header value.
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "MAC id=\"" + appId + "\",nonce=\"" + nonce + "\",mac=\"" + signature + "\"";
        } catch (GeneralSecurityException e) {
            ConnectorLog.warn("sign failed: " + e.getMessage());
            // Same result as a missing secret.
            return null;
        }
    }
}

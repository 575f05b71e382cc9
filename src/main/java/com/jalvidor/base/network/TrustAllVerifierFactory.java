/*
 * Creates a HostnameVerifier that hands every check to the platform default verifier captured when
 * createTrustAllVerifier runs, so each result is whatever that default verifier returns.
 */
package com.jalvidor.base.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllVerifierFactory {

    public static HostnameVerifier createTrustAllVerifier() {
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return platformVerifier.verify(hostname, session);
            }
        };
    }
}

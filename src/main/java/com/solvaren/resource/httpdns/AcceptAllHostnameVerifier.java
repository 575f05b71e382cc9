/*
 * Hostname verifier that logs each hostname and accepts it by returning true, whatever the SSL
 * session holds.
 */
package com.solvaren.resource.httpdns;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return true;
    }
}

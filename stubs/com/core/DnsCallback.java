// Stand-in for the speech evaluation engine's DnsCallback (com.core), which no registry serves:
// told the server address that HTTP DNS resolved, or that resolving failed.
package com.core;

public interface DnsCallback {
    void onDnsSuccess(String ip);

    void onDnsFail();
}

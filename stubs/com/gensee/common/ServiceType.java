// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: which kind of
// Gensee service a room belongs to.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}

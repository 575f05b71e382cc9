/*
 * Keeps one optional error callback in a static field. reportError passes the numeric error type
 * as a decimal string and does nothing when no callback is set. Both methods lock the class, so
 * the callback runs while the lock is held, and a slow callback delays setErrorCallback.
 */
package com.nd.cloudatlas.runtime;

import com.nd.cloudatlas.CloudAtlasErrorCallback;

public class ErrorCallbackHolder {

  private static volatile CloudAtlasErrorCallback errorCallback;

  public static synchronized void setErrorCallback(CloudAtlasErrorCallback e) {
    errorCallback = e;
  }

  public static synchronized  void reportError(int errorType) {
    if (errorCallback == null) {
      return;
    }
    errorCallback.reportInnerError(String.valueOf(errorType));
  }

  public static void init() {}
}

/*
 * Receives a request's outcome: the parsed result, or an ApiError built from the failure.
 */
package com.nd.ai.connector.network;

public interface ResultCallback<T> {
  void onSuccess(T result);

  void onError(ApiError error);
}

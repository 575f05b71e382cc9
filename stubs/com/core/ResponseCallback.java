// Stand-in for the speech evaluation engine's ResponseCallback (com.core), which no registry
// serves: the answer of one HTTP request, its body or a failure.
package com.core;

public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure();
}

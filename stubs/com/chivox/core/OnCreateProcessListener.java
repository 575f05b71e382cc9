// Stand-in for the Chivox speech evaluation SDK's OnCreateProcessListener (com.chivox.core), which no registry serves and whose native
// engine can't load here: the outcome of creating an engine.
package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onCompletion(int code, Engine engine);

    void onError(int code, ErrorCode.ErrorMsg error);
}

// Stand-in for the Chivox speech evaluation SDK's NativeResource (com.chivox.cube), which no registry serves and whose native
// engine can't load here: a scoring core the offline engine loads.
package com.chivox.cube;

import com.chivox.core.CoreType;

public class NativeResource {
    private final CoreType coreType;

    public NativeResource(CoreType coreType) {
        this.coreType = coreType;
    }
}

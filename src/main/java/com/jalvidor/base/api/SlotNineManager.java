package com.jalvidor.base.api;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.lib.core.BusinessManager;

/**
 * Manager slot 9 of BusinessRuntime. No screen asks for it yet, so it holds no calls of its own.
 */
public class SlotNineManager extends BusinessManager {

    /**
     * The runtime argument is not kept.
     */
    public SlotNineManager(BusinessRuntime runtime) {
    }
}

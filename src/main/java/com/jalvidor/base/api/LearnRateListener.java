/*
 * Filters the manager's broadcasts down to the learn-rate reply and hands it on with its type.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ExamResultWrapperEn;
import com.jalvidor.lib.core.BusinessObserver;

/**
 * Receives the learning progress replies of LearnRateManager (manager 4).
 */
public abstract class LearnRateListener implements BusinessObserver {

    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        // Built on first use, so a subclass may set its own ids beforehand; by default only
        // manager 4 delivers here.
        if (deliveryIds == null) {
            deliveryIds = new int[]{4};
        }
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object response) {
        if ("zhongou/learn-rate".equals(method)) {
            // Any payload that is not an ExamResultWrapperEn, as on a failure, reaches the
            // subclass as null.
            onLearnRateResult(success, response instanceof ExamResultWrapperEn ? (ExamResultWrapperEn) response : null);
        }
    }

    public abstract void onLearnRateResult(boolean resultOk, ExamResultWrapperEn data);
}

/*
 * Routes manager responses to onBigData. It asks for delivery from manager type 8, with the array
 * created lazily on first call. Only successful "static/warmart/bigdata.info" responses with a
 * non-null payload are forwarded, cast to CallResult<TenantConfigEn>. onBigData does nothing
 * unless overridden.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.entity.TenantConfigEn;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class BigDataObserver implements BusinessObserver {

    protected int[] deliveryTypes;

    @Override
    public int[] deliveryByManager() {
        if (deliveryTypes == null) deliveryTypes = new int[]{8};
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean succeed, String code, Object object) {
        if ("static/warmart/bigdata.info".equals(code) && succeed) {
            if (object != null)
                onBigData(succeed, (CallResult<TenantConfigEn>) object);
        }
    }

    public void onBigData(boolean succeed, CallResult<TenantConfigEn> callResult) {

    }
}

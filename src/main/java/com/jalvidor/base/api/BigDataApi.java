/*
 * Declares a GET for a fixed static info path returning TenantConfigEn.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.ui.entity.TenantConfigEn;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BigDataApi {
    @GET("static/warmart/bigdata.info")
    Call<TenantConfigEn> getBigData();
}

/*
 * Fetches a tenant configuration file through BigDataApi and reports it to observers under the
 * code "static/warmart/bigdata.info". On success the parsed TenantConfigEn is wrapped in a
 * CallResult. On failure NULL_2 is passed instead, which BigDataObserver never forwards because it
 * handles only successful results.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.TenantConfigEn;
import com.jalvidor.lib.core.BusinessManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BigDataManager extends BusinessManager {

    private Retrofit retrofit;
    private BigDataApi bigDataApi;

    public BigDataManager(BusinessRuntime runtime) {
        // The base URL is passed through AppConfig.toServer before Retrofit is built, so every
        // BigDataApi path resolves against that result.
        retrofit = RetrofitFactory.createRetrofit(AppConfig.toServer("https://cdn.example/"));
        bigDataApi = retrofit.create(BigDataApi.class);
    }

    public void fetchBigData(){
        final CallResult<TenantConfigEn> result = new CallResult<>();
        bigDataApi.getBigData().enqueue(new ResponseCallback<TenantConfigEn>(false) {
            @Override
            public void onSuccessResponse(Call<TenantConfigEn> call, Response<TenantConfigEn> response, int statusCode) {
                TenantConfigEn en = response.body();
                result.data = en;
                notifyObserver(true, "static/warmart/bigdata.info", result);
            }

            @Override
            public void handleResult(Call<TenantConfigEn> call, Throwable t, Response<TenantConfigEn> response, int statusCode) {
                notifyObserver(false, "static/warmart/bigdata.info", NULL_2);
            }
        });
    }
}

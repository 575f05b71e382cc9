/*
 * Retrofit interface that POSTs RequestDetails to one visitor endpoint and emits the JSON reply as
 * a raw Map. Both methods send a FORCE-ENV header, which makes the ServiceClient interceptor sign
 * for production. The second one passes sdp-app-id explicitly, so the interceptor does not add its
 * own.
 */
package com.nd.ai.connector.network.api;

import com.nd.ai.connector.network.request.RequestDetails;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {
  /**
   * 对第三方服务请求
   * @param serviceDetails 请求详情体
   * @return
   */
  @Headers({"FORCE-ENV:PRO"})
  @POST("/v0.1/visitor/app_api_request_details")
  Observable<Map> getRequestDetails(@Body RequestDetails serviceDetails);

  /**
   * 对第三方服务请求
   *
   * @param serviceDetails 请求详情体
   * @return
   */
  @Headers({"FORCE-ENV:PRO"})
  @POST("/v0.1/visitor/app_api_request_details")
  Observable<Map> getRequestDetailsWithAppId(
          @Header("sdp-app-id")String appId,
          @Body RequestDetails serviceDetails);
}

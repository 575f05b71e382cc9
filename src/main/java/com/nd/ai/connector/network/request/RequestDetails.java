/*
 * Request body for the request-details endpoint, holding the numeric codes taken from the two
 * enums, free-text info and a creation timestamp. ServiceClient's Gson converter serializes these
 * private fields by name.
 */
package com.nd.ai.connector.network.request;

import java.util.Date;

/**
 * 对第三方服务请求时需要提交的详情参数体
 */
public class RequestDetails {

  private int serviceType;
  private int serviceCode;
  private String info;
  private long timestamp;

  public RequestDetails(ServiceType2 serviceType, ServiceCode serviceCode, String info) {
    // A null enum leaves the code at 0.
    if (serviceType != null) {
      this.serviceType = serviceType.getCode();
    }
    if (serviceCode != null) {
      this.serviceCode = serviceCode.getCode();
    }

    this.info = info;
    // Device clock in milliseconds at construction, unlike request signing, which can use
    // ConnectorConfig.timeProvider.
    this.timestamp = new Date().getTime();

  }

  /**
   * Each constant carries the int that is sent as serviceType.
   */
  public enum ServiceType2 {
    SERVICE_TYPE_BAIDU(6),

    SERVICE_TYPE_BAIDU_ERROR(9);

    private int code;

    ServiceType2(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Each constant carries the int that is sent as serviceCode.
   */
  public enum ServiceCode {
    BAIDU_VOICE_WEAKUP(18),
    BAIDU_ASR(17),
    BAIDU_TTS(16),
    BAIDU_OCR(15),
    BAIDU_QPS(54);

    private int code;

    ServiceCode(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

}

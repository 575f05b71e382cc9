/*
 * Turns a failed request into an error with an HTTP status, a code and a message that callers can
 * read. fromThrowable picks one case in order: no network (checked only when a context is given),
 * an HTTP error whose body is parsed as JSON, a socket timeout, or anything else as an unknown
 * error. setError fills code and message from a ConnectorError and returns the same object for
 * chaining.
 */
package com.nd.ai.connector.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nd.ai.connector.ConnectorError;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 网络异常信息对象
 */
public class ApiError {

  /**
   * http 状态码
   */
  private int httpCode = 0;
  /**
   * 服务器返回的错误码
   */
  @SerializedName("code")
  private String code = "";
  /**
   * 服务器返回的错误信息
   */
  @SerializedName("message")
  private String message = "";
  /**
   * 异常对象
   */
  private Throwable throwable;

  private ApiError() {
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  /**
   * 通过网络请求异常信息生成ApiError对象
   *
   * @param t 异常对象
   * @return ApiError对象
   */
  public static ApiError fromThrowable(Context context, Throwable t) {

    ApiError apiError = new ApiError();
    apiError.throwable = t;
    // 判断网络是否连接
    if (context != null && !isNetworkAvailable(context)) {
      apiError.setError(ConnectorError.AI_CONNECTOR_NETWORK_NOT_ENABLE);
    } else if (t instanceof HttpException) {

      HttpException e = (HttpException) t;
      Response<?> response = e.response();
      try {
        // Any failure here, including a missing response or error body or malformed JSON, falls
        // through to the catch below.
        String errorBodyStr = response.errorBody().string();
        ApiError parsed = new Gson().fromJson(errorBodyStr, ApiError.class);
        // 空的错误体解析结果为 null，此时保留默认对象
        if (parsed != null) {
          // The parsed instance takes code and message from the body's "code" and "message" keys;
          // an empty body gives null, so the defaults stay.
          apiError = parsed;
        }
        // Set after parsing, so the real status replaces anything the body could have put in
        // httpCode.
        apiError.httpCode = e.code();
      } catch (Exception exp) {

        apiError.httpCode = e.code();
        // With an unreadable body the code becomes the text "HttpException" and the message comes
        // from the parsing exception.
        apiError.code = HttpException.class.getSimpleName();
        apiError.message = exp.getMessage();

      }
    } else if (t instanceof SocketTimeoutException) {
      apiError.setError(ConnectorError.AI_CONNECTOR_NETWORK_TIME_OUT);
    } else {
      apiError.setError(ConnectorError.AI_UNKNOWN_ERROR);
      if (t != null) {
        t.printStackTrace();
      }
    }
    return apiError;
  }

  /**
   * 判断网络是否可用
   *
   * @param context
   * @return
   */
  private static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // No connectivity service or no active network both count as unavailable.
    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
      return connectivityManager.getActiveNetworkInfo().isAvailable();
    }
    return false;
  }

  public ApiError setError(ConnectorError e) {
    this.code = e.getCode();
    this.message = e.getMessage();
    return this;
  }

  @Override
  public String toString() {
    // Example: a timeout gives "http code:0 code:<timeout code> message:<timeout message>", since
    // httpCode is set only for HTTP errors.
    final StringBuffer sb = new StringBuffer();
    sb.append("http code:").append(httpCode).append(" code:").append(code).append(" message:")
        .append(message);
    return sb.toString();
  }
}

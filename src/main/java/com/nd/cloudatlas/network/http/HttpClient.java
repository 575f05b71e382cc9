/*
 * Contract for blocking HTTP calls that return the response body as a string and report any
 * failure by throwing.
 */
package com.nd.cloudatlas.network.http;

import java.util.Map;

/**
 * Http网络请求API
 */
public interface HttpClient {

    String get(String url, Map<String, String> urlParams) throws Exception;

    String post(String url, Map<String, String> urlParams, String jsonBody) throws Exception;

    String upload(String url, Map<String, String> urlParams, String filePath) throws Exception;

}

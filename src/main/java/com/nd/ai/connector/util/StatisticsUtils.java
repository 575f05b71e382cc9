/*
 * Wraps the service type and code in a RequestDetails, sends it through ServiceClient, and only
 * logs the outcome; callers get nothing back.
 */
package com.nd.ai.connector.util;

import com.nd.ai.connector.network.ApiError;
import com.nd.ai.connector.network.ResultCallback;
import com.nd.ai.connector.network.ServiceClient;
import com.nd.ai.connector.network.request.RequestDetails;

import java.util.Map;

/**
 * Reports each use of a third-party service to the AI service, which counts them.
 */
public class StatisticsUtils {

    public static void report(RequestDetails.ServiceType2 type, RequestDetails.ServiceCode code) {
        // The third RequestDetails argument is passed as null, and the Map answer is used only for
        // the success log line.
        ServiceClient.request(ServiceClient.getApiService().getRequestDetails(new RequestDetails(type, code, null)),
                new ResultCallback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        ConnectorLog.debug("reported " + type + "/" + code);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ConnectorLog.warn("report " + type + "/" + code + " failed: " + error);
                    }
                });
    }
}

package com.nd.ai.connector;

/**
 * Errors the connector reports for requests that got no answer from the service.
 */
public enum ConnectorError {
    /**
     * Match on code; message is Chinese text for display.
     */
    AI_CONNECTOR_NETWORK_NOT_ENABLE("AI_CONNECTOR/NETWORK_NOT_ENABLE", "网络未连接"),
    AI_CONNECTOR_NETWORK_TIME_OUT("AI_CONNECTOR/NETWORK_TIME_OUT", "网络连接超时"),
    AI_UNKNOWN_ERROR("AI_CONNECTOR/UNKNOWN_ERROR", "未知错误");

    private final String code;
    private final String message;

    ConnectorError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

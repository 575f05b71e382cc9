/*
 * Names an EventBus event; ServiceClient posts one before each request and one on its success or
 * error.
 */
package com.nd.ai.connector.event;

public class EventMessage {


  /**
   * "EVENT_AI_SERVICE_REQUEST": 请求事件 "EVENT_AI_SERVICE_RESPONSE_SUC":成功返回
   * "EVENT_AI_SERVICE_RESPONSE_ERROR": 错误返回
   */
  public String eventName;

  public EventMessage(String eventName) {
    this.eventName = eventName;
  }
}

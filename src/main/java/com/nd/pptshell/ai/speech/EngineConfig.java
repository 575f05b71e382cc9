/*
 * Plain holder for an engine's app id, service endpoint and API key.
 */
package com.nd.pptshell.ai.speech;

public class EngineConfig
{
    public String appId;
    public String endpoint;
    public String apiKey;
}

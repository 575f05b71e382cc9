/*
 * Output sink for SDK log messages, which CloudLog filters before calling it.
 */
package com.nd.cloudatlas.logging;

public interface Logger {

    void debug(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable throwable);

}

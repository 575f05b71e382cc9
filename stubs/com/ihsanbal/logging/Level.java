// Stand-in for Level of the LoggingInterceptor library (com.ihsanbal.logging), which Maven Central
// does not serve: how much of each call the interceptor writes to the log.
package com.ihsanbal.logging;

public enum Level {
    /** nothing */
    NONE,
    /** request line, response code and timing */
    BASIC,
    /** BASIC plus the headers */
    HEADERS,
    /** HEADERS plus the bodies */
    BODY
}

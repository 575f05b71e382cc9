package com.jalvidor.base.base;

/**
 * Result of the newer API calls; observers read it as a {@link CallResult}.
 */
public class NewCallResult<Result> extends CallResult<Result> {
}

package com.jalvidor.base.base;

import android.os.Bundle;

public class CallResult<Result> {
	public boolean success;
	public Result data;
	public long startTime;
	public long endTime;
	public int code;
	public String message;
	// Echo of a request argument (page index, channel, id) for the observer to match.
	public long tag;
	/**
	 * Each result starts with its own empty bundle.
	 */
	public Bundle extras = new Bundle();
}

/*
 * Replaces the default uncaught-exception handler with itself and remembers the previous one. On a
 * crash it reports error type 2, attaching the throwable only if CAPTURE_EXCEPTION_DETAIL is set,
 * then forwards to that handler.
 */
package com.nd.cloudatlas;

public class CloudAtlasExceptionCatcher implements Thread.UncaughtExceptionHandler {

	@SuppressWarnings("null")
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		CloudAtlasImpl.reportError(2,CAPTURE_EXCEPTION_DETAIL?ex:null);
		if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
			// none null, call system handler to process
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public static boolean CAPTURE_EXCEPTION_DETAIL;


	private Thread.UncaughtExceptionHandler defaultHandler;

	public CloudAtlasExceptionCatcher() {
		// A second instance installs nothing and leaves defaultHandler null.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof CloudAtlasExceptionCatcher ) {
			return;
		}
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		
		Thread.setDefaultUncaughtExceptionHandler(this);

	}
}

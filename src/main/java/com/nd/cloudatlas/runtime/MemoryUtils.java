/*
 * Reports total and currently available device memory as human-readable size strings taken from
 * ActivityManager.MemoryInfo. getAvailableMemory uses the context stored by setAppContext, so
 * setAppContext must be called first.
 */
package com.nd.cloudatlas.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class MemoryUtils {
	private static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(context, mi.totalMem);
	}

	public static String getAvailableMemory() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(appContext, mi.availMem);
	}

	/**
	 * Returns an empty string whatever the context, including null.
	 */
	public static String getEmpty(Context context){
		return "";
	}
}

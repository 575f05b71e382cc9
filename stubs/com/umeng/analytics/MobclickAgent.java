// Stand-in for MobclickAgent of the Umeng analytics SDK. Maven Central serves
// com.umeng.umsdk:analytics:8.0.0, but it needs com.umeng.commonsdk, which is not served, and it
// reports to Umeng's servers; this stand-in records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        // analytics are not collected here
    }

    public static void onResume(Context context) {
        // analytics are not collected here
    }

    public static void onPause(Context context) {
        // analytics are not collected here
    }
}

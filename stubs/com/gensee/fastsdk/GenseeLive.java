// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the entry to the SDK's
// own live screen. That screen (camera, microphone, stream) cannot run here: startLive checks the
// setup and the room, logs the hand-over and shows nothing; it reports whether it could start.
package com.gensee.fastsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;

public class GenseeLive {
    private static final String TAG = "GenseeLive";
    private static Context appContext;

    public static void initConfiguration(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean startLive(Context context, GSFastConfig config, InitParam param) {
        if (appContext == null) {
            Log.w(TAG, "startLive before initConfiguration");
            return false;
        }
        if (config == null || param == null || TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
            Log.w(TAG, "startLive without a room");
            return false;
        }
        Log.i(TAG, (config.isPublish() ? "publish to " : "watch ") + param.getDomain() + "/" + param.getNumber());
        return true;
    }
}

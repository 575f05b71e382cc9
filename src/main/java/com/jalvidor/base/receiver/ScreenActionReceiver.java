/*
 * Logs each screen broadcast it receives. On screen off it also passes false to
 * AppUsage.onAppStateChanged; other actions are only logged.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.lib.log.FLog;

public class ScreenActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FLog.d("ScreenAction", "action=" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            //屏幕灭掉判断
            AppUsage.onAppStateChanged(false);
        }
    }
}

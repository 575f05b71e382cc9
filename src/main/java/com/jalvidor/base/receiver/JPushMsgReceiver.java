/*
 * Receives push broadcasts, can log every extra, and then hands the action and extras to the push
 * manager held by the application runtime.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.PushManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.lib.log.FLog;

public class JPushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isDebugMode = DebugToolActivity.isDebugMode();
        String action = intent.getAction();
        FLog.d("JPushMsgReceiver", "action = " + action);

        Bundle bundle = intent.getExtras();
        boolean verbose = SpHelper.getInstance().getBoolean("is_verbose", false);
        // Extras are dumped only when debug mode or the verbose preference is on, and only when
        // the intent has extras.
        if ((isDebugMode || verbose) && bundle != null) {
            for (String key : bundle.keySet()) {
                FLog.d("JPushMsgReceiver", "Key =" + key + ", Value =" + bundle.get(key));
            }
        }

        // The runtime manager registered under 11 is cast to PushManager. The bundle passed on may
        // be null when the intent carries no extras.
        PushManager appManager = (PushManager) ElnApplication.getInstance().getAppRuntime().getManager(11);
        //参数分别是上下文信息，Push消息的动作，消息的附加字段.Extras
        appManager.handleMessage(context, action, bundle);
    }
}

/*
 * Turns the heartbeat alarm broadcast into a HeartbeatEvent posted on the default EventBus for its
 * subscribers; other actions and a null intent are ignored.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.entity.event.HeartbeatEvent;

public class FjrstHeartbeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //开始心跳
        if (intent != null && "alarm_fjrst_heartbeat".equals(intent.getAction())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new HeartbeatEvent(513, true));
        }
    }

}

package com.jalvidor.base.receiver;

import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.entity.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen receiver of the exam page: besides the usage report, a screen going off during an exam
 * is posted as CODE_SCREEN_OFF, so the exam can check the learner on return.
 */
public class ScreenActionReceiverForExam extends ScreenActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver's handling runs first, for every action.
        super.onReceive(context, intent);
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The event is posted on the default bus with a null payload. Subscribers go by the
            // code alone.
            EventBus.getDefault().post(new EventMessage<Object>(EventMessage.CODE_SCREEN_OFF, null));
        }
    }
}

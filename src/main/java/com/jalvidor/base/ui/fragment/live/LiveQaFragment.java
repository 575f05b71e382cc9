/*
 * Hosts the SDK question-and-answer view: initViews gives it the live user id and registers it
 * with the delegate's player, which is also kept for sending questions. sendQuestion shows the
 * question in the view, submits it through the player and records it as an RtQaMsg in a QaImpl
 * created in onActivityCreated.
 */
package com.jalvidor.base.ui.fragment.live;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.fastsdk.ui.holder.qa.impl.QaImpl;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSImplQaView;
import com.gensee.wrap.IPlayer;

import java.util.Calendar;
import java.util.UUID;

/**
 * 问答界面
 */
public class LiveQaFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {

    private GSImplQaView qaView;
    /**
     * Local self-limit flag, flipped with each onLimitMySelf call and returned by isLimitMySelf.
     */
    private boolean limitedMySelf = false;
    private IPlayer player;//发问接口
    private QaImpl qaImpl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_qa;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qaImpl = new QaImpl();
    }

    @Override
    public void initViews(View v) {
        qaView = (GSImplQaView) v.findViewById(R.id.gsQaView);
        qaView.setUserId(mDelegate.getLiveUserId());
        player = mDelegate.getPlayer();
        player.setGSQaView(qaView);
    }

    public void toggleLimitMySelf() {
        if (qaView != null) {
            limitedMySelf = !limitedMySelf;
            qaView.onLimitMySelf();
        }
    }

    public boolean isLimitMySelf() {
        return limitedMySelf;
    }

    /**
     * 发问
     */
    public void sendQuestion(String question) {
        if (qaView != null) {
            qaView.onSendMessage(question);
        }
        if (player != null) {
            // The record gets a random UUID, a question timestamp in whole seconds and a timestamp
            // in milliseconds from the same instant; for example, 12345678 ms gives 12345.
            String questId = UUID.randomUUID().toString();
            player.question(question);

            RtQaMsg vodQaMsg = new RtQaMsg();
            vodQaMsg.setQuestId(questId);
            vodQaMsg.setQuestion(question);
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            vodQaMsg.setQuestTimgstamp(time / 1000);
            vodQaMsg.setTimestamp(time);
            // qaImpl is created in onActivityCreated, so this path needs that callback to have run
            // first.
            qaImpl.addMsg(vodQaMsg);
        } else {
            GenseeLog.w("mQaHandle is null");
        }
    }

}

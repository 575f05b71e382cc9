/*
 * Hosts the SDK chat view: initViews gives it the live user id and registers it with the
 * delegate's player, after which sending and self-limit toggling go straight to that view.
 */
package com.jalvidor.base.ui.fragment.live;

import android.view.View;

import com.jalvidor.base.R;
import com.gensee.view.GSImplChatView;

/**
 * 聊天界面
 */
public class LiveChatFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> {

    private GSImplChatView chatView;
    /**
     * Local self-limit flag, starting false and flipped together with each onLimitMySelf call;
     * isLimitMySelf reads only this field, not the view.
     */
    private boolean limitedMySelf = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_chat;
    }

    @Override
    public void initViews(View v) {
        chatView = (GSImplChatView) v.findViewById(R.id.gsChatView);
        chatView.setUserId(mDelegate.getLiveUserId());
        mDelegate.getPlayer().setGSChatView(chatView);
    }

    public void toggleLimitMySelf() {
        if (chatView != null) {
            limitedMySelf = !limitedMySelf;
            chatView.onLimitMySelf();
        }
    }

    public boolean isLimitMySelf() {
        return limitedMySelf;
    }

    public void sendMessage(String content) {
        if (chatView != null) {
            chatView.onSendMessage(content);
        }
    }

}

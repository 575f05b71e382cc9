/*
 * Binds the recorded-session chat view to the player supplied by the LiveDelegate. During view
 * setup it gives the view the delegate's user id and hands the view to the player, so mDelegate is
 * read while the views are created.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment.LiveDelegate;
import com.gensee.view.GsVodChatView;
import com.gensee.wrap.IPlayer;

/**
 * The no-argument constructor is kept alongside the base class setup.
 */
public class VodChatFragment extends LiveBaseFragment<LiveDelegate> {

    public VodChatFragment() {
    }

    @Override
    public void initViews(View rootView) {
        GsVodChatView chatView = (GsVodChatView) rootView.findViewById(R.id.vod_chat_view);
        chatView.setUserId(mDelegate.getLiveUserId());
        IPlayer iPlayer = mDelegate.getPlayer();
        iPlayer.setGSChatView(chatView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_chat;
    }
}

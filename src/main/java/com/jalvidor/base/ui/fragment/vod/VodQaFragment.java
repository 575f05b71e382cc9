/*
 * Binds the recorded-session Q&A view to the player from the LiveDelegate. initViews gives the
 * view the delegate's user id and registers it with the player, so mDelegate must be set before
 * the views are built.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment.LiveDelegate;
import com.gensee.view.GsVodQaView;
import com.gensee.wrap.IPlayer;

/**
 * Uses the same delegate type as the chat and player fragments, which lets all three share one
 * player.
 */
public class VodQaFragment extends LiveBaseFragment<LiveDelegate> {

    public VodQaFragment() {
    }

    @Override
    public void initViews(View rootView) {
        GsVodQaView qaView = (GsVodQaView) rootView.findViewById(R.id.vod_qa_view);
        IPlayer iPlayer = mDelegate.getPlayer();
        qaView.setUserId(mDelegate.getLiveUserId());
        iPlayer.setGSQaView(qaView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_qa;
    }
}

/*
 * Base for the live-room fragments: each subclass supplies a layout id and wires its views in
 * initViews, and LiveDelegate is the callback set the host implements to provide the player and
 * user id and to handle full-screen, hand-up, vote and doc/video switch actions.
 */
package com.jalvidor.base.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.fragment.BaseFragment;
import com.gensee.wrap.IPlayer;

public abstract class LiveBaseFragment<T> extends BaseFragment<T> {
    /**
     * Final so every subclass gets the same inflate-then-initViews order; the root is inflated
     * without attaching because the fragment manager adds it to the container.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        initViews(v);
        return v;
    }

    public abstract int getLayoutId();
    public abstract void initViews(View v);

    public interface LiveDelegate {
        void onFullScreen(boolean horizontal, int currentScene);
        void onHideOther();
        void onVote(boolean mode);
        void onHandUp();
        long getLiveUserId();
        IPlayer getPlayer();
        boolean isFullScreen();
        void onDocVideoSwitch();
    }
}

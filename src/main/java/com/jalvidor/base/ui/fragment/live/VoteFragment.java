/*
 * Shows the player's vote view in a full-window dialog fragment that cannot be cancelled by the
 * user, switched on and off through the inherited visible and hidden flags. The FragmentManager
 * constructor adds the fragment at once. onCreateView binds the GSImplVoteView to the delegate's
 * IPlayer, and onStart keeps the dialog hidden until showDialog sets visible. From then on the
 * vote view calls back: incoming votes and closes go to the delegate, dismissVote hides rather
 * than removes the fragment, and showDialog brings it back.
 */
package com.jalvidor.base.ui.fragment.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.fragment.BaseDialogFragment;
import com.gensee.view.GSImplVoteView;
import com.gensee.wrap.IPlayer;

@SuppressLint("ValidFragment")
public class VoteFragment extends BaseDialogFragment<LiveBaseFragment.LiveDelegate> implements GSImplVoteView.OnVoteViewListener {

    private FragmentManager fragmentManager;

    public VoteFragment(FragmentManager fm) {
        fragmentManager = fm;
        // The fragment is committed here, before any caller can show it, and stays hidden until
        // showDialog.
        showVoteFragment();
    }

    /**
     * This constructor leaves fragmentManager null, so showDialog can only work on an instance
     * built with the other one.
     */
    public VoteFragment() {
    }

    public int getLayoutId() {
        return R.layout.fragment_live_vote;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.custom_dlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside taps cannot close the dialog; it closes through dismissVote.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initVoteView(rootView);
        return rootView;
    }

    public void initVoteView(View rootView) {
        // mDelegate must be set by the time the view is created.
        IPlayer player = mDelegate.getPlayer();
        GSImplVoteView voteView = (GSImplVoteView) rootView.findViewById(R.id.gsVoteView);
		voteView.setOnVoteViewListener(this);
		player.setGSVoteView(voteView);
    }

    private void showVoteFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "LiveVoteFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A fragment added before showDialog gets its dialog created and then hidden right away.
        if (!visible) {
            getDialog().hide();
        }
    }

    public void showDialog() {
        hidden = false;
        visible = true;
        // An added fragment is only shown again; otherwise show() adds it under the same tag.
        if (isAdded()) {
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            show(fragmentManager, "LiveVoteFragment");
        }
        // The dialog may have been hidden directly by onStart or dismissVote, so it is shown
        // explicitly as well.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void dismissVote() {
        // Repeated dismissals do nothing until showDialog clears hidden.
        if (hidden) {
            return;
        }
		hidden = true;
		visible = false;
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.hide();
		}
        removePending = true;
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    @Override
    public void onReceiveVote() {
        mDelegate.onVote(true);
    }

    @Override
    public void onVotePostUrl(String url) {
        // getString and getActivity need the fragment attached, so a URL that arrives after detach
        // is dropped.
        if (isAdded()) {
            String title = getString(R.string.survey);
            Survey2WebActivity.launchByUrl(getActivity(), url, title);
        }
    }

    @Override
    public void onVoteClose() {
        mDelegate.onVote(false);
    }

}

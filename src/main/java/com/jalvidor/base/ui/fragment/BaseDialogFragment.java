package com.jalvidor.base.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalvidor.lib.log.FLog;

/**
 * Base for the dialog fragments. As with BaseFragment, T is the callback interface of the host
 * activity; on attach the host is stored in mDelegate.
 */
public class BaseDialogFragment<T> extends DialogFragment {
    public T mDelegate;
    /**
     * Show state kept by dialogs that hide their window instead of leaving (see VoteFragment).
     */
    protected boolean hidden = false;
    protected boolean visible = false;
    protected boolean removePending = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FLog.d(BaseDialogFragment.class.getSimpleName(), "DialogFragment " + this + " onAttach()");
        // unchecked: a host without the delegate interface fails on its first mDelegate call
        mDelegate = (T) context;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // A new show drops a hidden state left over from an earlier hide.
        hidden = false;
        visible = true;
        show(manager, tag);
    }

    public void dismissDialog() {
        visible = false;
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * @return whether the back press was handled here
     */
    public boolean onBackPressed() {
        // By default the back press is not handled, so the host handles it.
        return false;
    }
}

/*
 * Shows the bind-success layout and, two seconds after each resume, calls the delegate's
 * onBindPhoneNumberSuc.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;

public class BindPhoneSucFragment extends BaseFragment<BindPhoneSucFragment.BindPhoneSucCallback> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_suc, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a new delayed task on the shared UI handler; the isAdded check drops
        // the callback if the fragment has been removed by the time it runs.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    mDelegate.onBindPhoneNumberSuc();
                }
            }
        }, 2000);
    }

    public interface BindPhoneSucCallback {
        void onBindPhoneNumberSuc();
    }
}

/*
 * Reuses the bind-success layout with the email image swapped in and, two seconds after each
 * resume, calls the delegate's onBindEmailSuc.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;

public class BindSuccessFragment extends BaseFragment<BindSuccessFragment.BindEmailSucCallback> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_bind_suc);
        // Replaces the image from the shared layout with the email-specific drawable.
        imageView.setImageResource(R.drawable.tied_to_the_mail);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This guard checks the host activity instead of isAdded, and mActivity is never
                // cleared, so the callback still runs after this fragment is removed as long as
                // the activity is not finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDelegate.onBindEmailSuc();
                }
            }
        }, 2000);
    }

    public interface BindEmailSucCallback {
        void onBindEmailSuc();
    }
}

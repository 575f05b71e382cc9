/*
 * Shows a network error screen with a title, a retry action, a network settings shortcut and a
 * back button. The title and the retry action come from the NetErrorDelegate. On each resume the
 * screen retries by itself when the network is connected again.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.lib.util.network.NetworkUtil;

public class NetErrorFragment extends BaseFragment<NetErrorFragment.NetErrorDelegate> implements View.OnClickListener{
    private TextView titleText;
    private RelativeLayout leftButton;
    private TextView setNetText;
    private TextView retryText;
    private View rootView;
    /**
     * Does nothing before onCreateView has bound titleText.
     */
    public void refreshTitle() {
        if (titleText != null) {
            titleText.setText(mDelegate.queryTitle());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_net_error_layout,container,false);
        bindViews();
        setListeners();
        return rootView;
    }

    /**
     * Covers the return from the settings screen: when a connection is back, the retry runs
     * without a tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtil.isNetworkConnected(mActivity)) {
            mDelegate.onRetry();
        }
    }

    private void bindViews() {
        retryText = (TextView) rootView.findViewById(R.id.tv_error_retry);
        setNetText = (TextView) rootView.findViewById(R.id.tv_error_set_net);
        titleText = (TextView) rootView.findViewById(R.id.title);
        leftButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
    }

    /**
     * The title is set here from the delegate, so the delegate must be available when the view is
     * created.
     */
    private void setListeners() {
        retryText.setOnClickListener(this);
        setNetText.setOnClickListener(this);
        titleText.setText(mDelegate.queryTitle());
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error_retry:
                mDelegate.onRetry();
                break;
            case R.id.tv_error_set_net:
                showNetSettingDialog(mActivity);
                break;
            case R.id.left_btn:
                mActivity.onBackPressed();
                break;
        }
    }
    /**
     * Static so that other screens can show the same prompt with any Context. The positive button
     * opens the system wireless settings, and the negative one only dismisses the dialog.
     */
    public static void showNetSettingDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.net_setting_info))
                .setMessage(context.getString(R.string.net_unuse_try_set))
                .setPositiveButton(context.getString(R.string.setting),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent=new Intent("android.settings.WIRELESS_SETTINGS");// 设置网络
                                context.startActivity(intent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Implemented by the host: queryTitle supplies the header text, and onRetry is called from the
     * retry button and on resume.
     */
    public interface NetErrorDelegate {
        String queryTitle();
        void onRetry();
    }
}

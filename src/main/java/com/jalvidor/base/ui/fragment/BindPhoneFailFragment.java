/*
 * Shows a static bind-failure layout with no input or callbacks; the Object type argument means
 * the host needs nothing beyond being a BaseActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;

public class BindPhoneFailFragment extends BaseFragment<Object> {
    /**
     * 绑定失败
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone_fail, container, false);
    }
}

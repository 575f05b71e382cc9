/*
 * A dialog fragment that applies the custom_dlg theme and cannot be dismissed by the back key or
 * an outside touch, so only code can close it.
 */
package com.jalvidor.base.thirdpart;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.BaseDialogFragment;

public class CustomDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog itself is created.
        setStyle(1, R.style.custom_dlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置提示框不可取消
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }
}

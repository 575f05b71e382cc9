/*
 * Collects a new password twice and, once both are non-empty and equal, asks the AccountManager
 * from the app runtime to change the password by phone. It extends the raw BaseFragment, so
 * mDelegate is untyped and unused and the host only needs to be a BaseActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.lib.util.ToastUtil;

public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText newPwdEdit = null;
    private EditText repeatPwdEdit = null;
    private Button confirmButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_pwd, container, false);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        newPwdEdit = (EditText) rootView.findViewById(R.id.et_new_pwd);
        repeatPwdEdit = (EditText) rootView.findViewById(R.id.et_new_pwd_repeat);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_change);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (confirmButton == view) {
            String newPwd = newPwdEdit.getText().toString();
            String newPwdRepeat = repeatPwdEdit.getText().toString();
            if (checkNewPwd(newPwd, newPwdRepeat)) {
                // Takes the manager at index 0 from the runtime bound in attach and casts it; if
                // another type sits there, the cast throws ClassCastException.
                AccountManager accountManager = (AccountManager)appRuntime.getManager(0);
                accountManager.changePasswordByPhone(newPwd);
            }
        }
    }

    /**
     * Checks run in order: empty new password, empty repeat, mismatch. The mismatch case shows a
     * toast without moving focus. Comparison is exact with no trimming, so "abc" and "abc " count
     * as different.
     */
    private boolean checkNewPwd(String newPwd, String newPwdRepeat) {
        if (null == newPwd || newPwd.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd);
            newPwdEdit.requestFocus();
            return false;
        } else if (null == newPwdRepeat || newPwdRepeat.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd_repeat);
            repeatPwdEdit.requestFocus();
            return false;
        } else if (!newPwd.equals(newPwdRepeat)) {
            ToastUtil.showToast(getActivity(), R.string.twice_pwd_difference);
            return false;
        }

        return true;
    }

}

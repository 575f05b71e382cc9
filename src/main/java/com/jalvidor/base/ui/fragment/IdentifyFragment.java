/*
 * Asks for a name, checks that it is not empty and passes it to the IdentifyDelegate, then hides
 * the soft keyboard.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 输入姓名进行身份识别
 */
public class IdentifyFragment extends BaseFragment<IdentifyFragment.IdentifyDelegate> implements View.OnClickListener {

    private EditText inputName = null;  //姓名输入框
    private Button submitButton = null;   //提交按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identify, parent, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        inputName = (EditText) view.findViewById(R.id.input_name_edittext);
        submitButton = (Button) view.findViewById(R.id.send_verificationname_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference to the cached button, the only view this fragment registers itself
        // on.
        if(v == submitButton){
            String name = inputName.getText().toString();
            if(checkName(name)){
                // The delegate is called before the keyboard is hidden, and hiding is skipped when
                // peekDecorView returns null because the window has no decor view yet.
                mDelegate.onIdentify(name);
                View decorView = getActivity().getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 姓名输入有效性检查
     */
    private boolean checkName(String name){
        // TextUtils.isEmpty rejects only null and zero-length text, so a name made only of spaces
        // passes.
        if(TextUtils.isEmpty(name)){
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_name));
            return false;
        }
        return true;
    }

    /**
     * Receives the entered name, which is never empty when called from onClick.
     */
    public interface  IdentifyDelegate{
        void onIdentify(String  name);
    }
}

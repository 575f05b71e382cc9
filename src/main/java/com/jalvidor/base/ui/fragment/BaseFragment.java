/*
 * Gives fragments a shared base that logs each lifecycle callback through FLog, binds the host
 * activity as both a BaseActivity and a typed delegate of type T, and tracks whether the fragment
 * is resumed. Binding happens in attach, which fills mActivity, mDelegate and appRuntime during
 * onAttach, so subclasses can use them from onCreate onward. Subclasses can override
 * isFixTransparentStatusBar and fixTransparentStatusBar to adjust the root view on KitKat and
 * later, and onBackPressed to intercept the back key.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

public class BaseFragment<T> extends Fragment {
    protected BaseActivity mActivity;
    protected BusinessRuntime appRuntime;
    /**
     * The host activity viewed as the subclass's callback interface; it stays null until attach
     * runs, which is why SignInCalendarFragment.refreshCalendar checks it for null.
     */
    public T mDelegate;
    /**
     * Fragment是否活动
     */
    private boolean mActive = false;
    /**
     * Only stored and returned through isIgnoredWhilePopBack and setIgnoredWhilePopBack; nothing
     * in this class acts on it.
     */
    private boolean mIgnoredWhilePopBack = false;

    /**
     * The tag is always BaseFragment's simple name, and toString identifies the instance, so a
     * line reads like "Fragment BindPhoneFragment@5f3a2c onResume()".
     */
    private void logInfo(String content) {
        FLog.d(BaseFragment.class.getSimpleName(), "Fragment " + this + " " + content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo("onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo("onSaveInstanceState()");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("onResume()");
        // Set true here and false in onPause, so isActive reports true only between resume and
        // pause.
        mActive = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        logInfo("onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        logInfo("onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo("onPause()");
        mActive = false;
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logInfo("onActivityResult()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logInfo("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        logInfo("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logInfo("onViewCreated()");
        // Runs the status bar hook only on API 19 or later and only when the subclass opts in, and
        // does so before super.onViewCreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isFixTransparentStatusBar()) {
            fixTransparentStatusBar(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logInfo("onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        // Both onAttach overloads route into attach, so the same binding and checks apply
        // whichever one the framework calls.
        super.onAttach(activity);
        attach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach(context);
    }


    /**
     * Requires the host to be a BaseActivity and throws ClassCastException naming the fragment
     * class otherwise; it then reads the runtime from the application.
     */
    private void attach(Context context) {
        logInfo("onAttach()");
        if (context instanceof BaseActivity) {
            try {
                mActivity = (BaseActivity) context;
                mDelegate = (T) context;
            } catch (ClassCastException e) {
                throw new ClassCastException("activity must implements delegate of " + this.getClass().toString());
            }
        } else {
            throw new ClassCastException("activity must extends BaseActivity of " + this.getClass().toString());
        }
        // The application must be a BaseApplication whose getAppRuntime returns a BusinessRuntime;
        // either cast failing throws ClassCastException during attach.
        appRuntime = (BusinessRuntime) ((BaseApplication) mActivity.getApplication()).getAppRuntime();
    }

    @Override
    public void onDetach() {
        logInfo("onDetach()");
        super.onDetach();
    }

    protected boolean isFixTransparentStatusBar() {
        // The default is false, so no status bar handling happens unless a subclass overrides
        // this.
        return false;
    }

    /**
     * No-op hook that receives the fragment's root view from onViewCreated.
     */
    protected void fixTransparentStatusBar(View statusBar) {

    }

    /**
     * 返回返回键的处理
     *
     * @return 是否拦截
     */
    public boolean onBackPressed() {
        logInfo("onBackPressed()");
        // By default the back press is not intercepted; a subclass returns true to consume it.
        return false;
    }

    public boolean isIgnoredWhilePopBack() {
        return mIgnoredWhilePopBack;
    }

    public void setIgnoredWhilePopBack(boolean ignored) {
        mIgnoredWhilePopBack = ignored;
    }

    @Override
    public String toString() {
        // Used by logInfo to tell instances apart: the simple class name plus the hex identity
        // hash, e.g. BindEmailFragment@1a2b3c.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public boolean isActive() {
        return mActive;
    }
}

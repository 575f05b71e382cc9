/*
 * Base activity that applies the shared night-mode flag, a locale-wrapped context, a fixed font
 * scale and status-bar styling before subclasses draw, and tracks every live instance in a static
 * weak map and in ActivityStack. onCreate registers the instance and then hands off to
 * onResolveIntent for a fresh start or onRestoreData for a re-create. Lifecycle overrides log each
 * step and report to the analytics agents only after the stored privacy flag is nonzero. The same
 * static nightMode flag drives the default night mode, the status-bar icon colour and
 * change2night's restart. The camera helpers route through PermissionRequester first and fall back
 * to RxPermissions, ending in the CameraGrantCallback.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.BaseContextWrappingDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.PermissionCallback;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.nd.cloudatlas.CloudAtlas;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Activity基类.
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionCallback {
    /**
     * Keyed by this class's toString, class name plus hex hash. An entry is put in onCreate,
     * removed in onDestroy and cleared by finishAll. Weak values let a leaked entry not pin a dead
     * activity.
     */
    public static Map<String, WeakReference<BaseActivity>> activitiesMap = new HashMap<>();
    /**
     * Static, so one flag serves every instance. A new value takes effect only for activities
     * created after change2night sets it.
     */
    private static boolean nightMode = false;
    /**
     * Set true after super.onResume and false before super.onPause; isResume reads it.
     */
    protected boolean resumed = false;
    /**
     * Set in onDestroy before super.onDestroy and returned by the isDestroyed override.
     */
    protected boolean destroyed = false;

    /**
     * Intent extra that change2night puts on the restarted activity.
     */
    public static String CHANGE_THEME = "changeTheme";
    protected BaseActivity self;
    protected BusinessRuntime appRuntime;
    protected FragmentManager fragmentManager;
    protected View rootView;
    /**
     * May be null; every use in this class checks for null before touching it.
     */
    protected View statusBarBackground;
    private BaseContextWrappingDelegate appCompatDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the delegate builds this activity with the matching
        // night mode.
        if (nightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        activitiesMap.put(this.toString(), new WeakReference<BaseActivity>(this));
        FLog.d("BaseActivity", this.toString() + " onCreate()");
        // FLAG_SECURE is added only when a subclass returns true from isBanScreenshot.
        if (isBanScreenshot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        appRuntime = (BusinessRuntime) ((BaseApplication) getApplication()).getAppRuntime();
        fragmentManager = getSupportFragmentManager();
        onRequestWindowFeature();
        self = this;
        // A null bundle means a fresh start, so the intent is parsed. On re-create onRestoreData
        // runs here and runs again later from onRestoreInstanceState, so it must tolerate two
        // calls.
        if (savedInstanceState == null) {
            onResolveIntent(getIntent());
        } else {
            onRestoreData(savedInstanceState);
        }
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Each call wraps the current super delegate in a new BaseContextWrappingDelegate and
        // keeps the latest one in the field.
        appCompatDelegate = new BaseContextWrappingDelegate(super.getDelegate());
        return appCompatDelegate;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's base context carries the locale chosen through LocaleUtil, so resources
        // resolve in that language.
        super.attachBaseContext(LocaleUtil.wrapContext(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent gives the view no parent layout params. Routing it through
        // setContentView(View) records it as rootView.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View contentView) {
        this.rootView = contentView;
        super.setContentView(contentView);
        if (isFixTransparentStatusBar()) {
            //适配透明状态栏
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Layout under the status bar. Dark status-bar icons are requested on API 23 and
                // up only in day mode, so night mode keeps light icons.
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !nightMode) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
                // Transparency needs the window to draw the system bar background itself; the
                // colour set just after is then see-through.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置透明
                window.setStatusBarColor(Color.TRANSPARENT);
                fixTransparentStatusBar(contentView);
                fixTransparentStatusBarWhiteTextColor(contentView, statusBarBackground);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                fixTransparentStatusBar(contentView);
                fixTransparentStatusBarWhiteTextColor(contentView, statusBarBackground);
            } else {
                // Below API 19 the status bar cannot be overlaid, so any placeholder background is
                // hidden.
                setStatusbarBackgroundGone();
            }
        } else {
            setStatusbarBackgroundGone();
        }
    }

    protected void setStatusbarBackgroundGone() {
        if (null != statusBarBackground && statusBarBackground.getVisibility() != View.GONE)
            statusBarBackground.setVisibility(View.GONE);

        // Covers a placeholder inflated from layout XML with this id as well as the one held in
        // the field.
        View statusBarView = findViewById(R.id.status_bar_background);
        if (null != statusBarView && statusBarView.getVisibility() != View.GONE)
            statusBarView.setVisibility(View.GONE);
    }

    /**
     * 适配6.0以上支持可调整状态栏字体颜色
     */
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        // Returns true when this method handled the icon colour or painted the placeholder itself.
        // For example, a stock device on API 23 returns false at once and leaves statusBarView
        // untouched.
        final boolean lightStatusBar = !nightMode;
        // The two vendor-specific paths pass the light flag to StatusbarColorUtils and skip the
        // placeholder view.
        if (DeviceUtil.isMeizu()) {
            StatusbarColorUtils.fix(3000, this, lightStatusBar);
            return true;
        }
        if (DeviceUtil.isMIUI()) {
            StatusbarColorUtils.fix(2000, this, lightStatusBar);
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //原生6.0及以上直接return
            return false;
        }

        // A missing or hidden placeholder cannot be painted, so the method reports false.
        if (null == statusBarView || statusBarView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Below API 23 the icons stay white, so the placeholder gets a solid colour or a
        // background drawable behind them.
        if (DeviceUtil.isOppoOrVivo()) {

            statusBarView.setBackgroundResource(R.color.b_1_b);
        } else {
            statusBarView.setBackgroundResource(R.drawable.status_bar_background);
        }

        return true;
    }

    /**
     * Hook called after the transparent-bar flags are set, so a subclass can pad or insert views
     * under the bar; empty by default.
     */
    protected void fixTransparentStatusBar(View rootView) {

    }

    protected boolean isBanScreenshot() {
        return false;
    }

    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    /**
     * Called only on a fresh start with getIntent(), not for later intents delivered to
     * onNewIntent.
     */
    protected void onResolveIntent(Intent intent) {

    }

    /**
     * Runs in onCreate after super.onCreate. An override that skips super also skips
     * resetFontScale.
     */
    protected void onRequestWindowFeature() {
        resetFontScale();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
        FLog.d("BaseActivity", this.toString() + " onSaveInstanceState()");
    }

    protected void onSaveData(Bundle outState) {
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLog.d("BaseActivity", this.toString() + " onRestoreInstanceState()");
        onRestoreData(savedInstanceState);
    }

    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        FLog.d("BaseActivity", this.toString() + " onResume()");
        super.onResume();
        resumed = true;
        // Points the shared runtime at whichever activity resumed most recently.
        appRuntime.setActivity(this);
        // Analytics calls are gated on the stored privacy flag; 0, the default, means not yet
        // agreed.
        if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) != 0) {
            MobclickAgent.onResume(this);
        }
        AppUsage.sendInUse();
        CloudAtlas.onResume(this);
    }

    @Override
    protected void onPause() {
        FLog.d("BaseActivity", this.toString() + " onPause()");
        // Cleared before super.onPause so isResume is already false during pause work.
        resumed = false;
        super.onPause();
        if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) != 0) {
            MobclickAgent.onPause(this);
        }
        CloudAtlas.onPause(this);
    }

    @Override
    protected void onStop() {
        FLog.d("BaseActivity", this.toString() + " onStop()");
        super.onStop();
        if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) != 0) {
            AppUsage.sendCheckNotInUse();
        }
    }

    @Override
    protected void onStart() {
        FLog.d("BaseActivity", this.toString() + " onStart()");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        FLog.d("BaseActivity", this.toString() + " onDestroy()");
        // Unregistered before super.onDestroy so finishAll no longer sees this instance.
        activitiesMap.remove(this.toString());
        ActivityStack.getInstance().removeActivity(this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLog.d("BaseActivity", this.toString() + " onRestart()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FLog.d("BaseActivity", this.toString() + " onNewIntent()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("BaseActivity", this.toString() + " onActivityResult()");
    }

    @Override
    public void onBackPressed() {
        FLog.d("BaseActivity", this.toString() + " onBackPressed()");
        // Read before super pops the stack. With one entry, super pops the fragment and the
        // activity stays; with none, finish is called below.
        boolean hadBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            FLog.e("BaseActivity", e, null);
        }
        closeInputMethod(this);
        if (!hadBackStack) {
            this.finish();
        }
    }

    @Override
    public String toString() {
        // Matches the default Object format with the full class name. The map and
        // BaseWebViewActivity's request event id depend on it being stable per instance.
        return this.getClass().getName() + '@' + Integer.toHexString(this.hashCode());
    }

    private void resetFontScale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Example: a system font scale of 1.3 is reset to 1.0, so sp text ignores the user's
        // font-size setting in this activity.
        if (!(configuration.fontScale == 1.0F)) {
            configuration.fontScale = 1.0F;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** The fragment of this type that the activity restored on re-create, or null. */
    protected <T extends Fragment> T findRestored(Class<T> type) {
        // Returns the first match in the manager's list order, so with two fragments of the same
        // type only the first is found.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static void closeInputMethod(BaseActivity context) {
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(BaseActivity context) {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles only when the input method reports inactive.
            if (!inputMethodManager.isActive()) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void finishAll() {
        try {
            if (activitiesMap != null) {
                // Each live reference is finished unless already finishing or destroyed, then
                // cleared. The map is emptied after the loop, and any exception is logged.
                for (Map.Entry<String, WeakReference<BaseActivity>> set : activitiesMap.entrySet()) {
                    WeakReference<BaseActivity> weakReference = set.getValue();
                    if (weakReference != null && weakReference.get() != null) {
                        BaseActivity activity = weakReference.get();
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.finish();
                        }
                        weakReference.clear();
                    }
                }
                activitiesMap.clear();
            }
        } catch (Exception e) {
            FLog.e("finishAll", e, null);
        }
    }

    /**
     * 获取根视图，即setContentView(int)中加载的视图
     *
     * @return View
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The flag named removed means the view was added to the root. A RelativeLayout or FrameLayout
     * root gets it full size on top; any other or null root falls back to the decor view.
     */
    public void addToRootView(View v) {
        boolean removed = false;
        if (null != rootView) {
            if (rootView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout) rootView).addView(v, p);
                removed = true;
            } else if (rootView instanceof FrameLayout) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) rootView).addView(v, p);
                removed = true;
            }
        }

        if (!removed) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.addView(v, p);
        }
    }


    /**
     * Removes from both the root and the decor view, covering either place addToRootView may have
     * used.
     */
    public void removeFromRootView(View v) {
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(v);
        }
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(v);

    }

    public View getTransparentStatusBarView() {
        return LayoutInflater.from(this).inflate(R.layout.transparent_status_bar_bg_view, null, false);
    }

    /**
     * A vertical LinearLayout gets the placeholder at index 0, and a RelativeLayout gets it
     * aligned to the top, at status_bar_height. For any other root the placeholder stays null, is
     * still passed to the colour fix, and null is returned.
     */
    public static View addTransparentStatusBarBgView(BaseActivity activity, View rootView) {
        if (activity == null) {
            return null;
        }
        View transparentView = null;
        if (rootView instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) rootView;
            if (root.getOrientation() == LinearLayout.VERTICAL) {
                transparentView = activity.getTransparentStatusBarView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) activity.getResources().getDimension(R.dimen.status_bar_height));
                root.addView(transparentView, 0, params);
            }
        } else if (rootView instanceof RelativeLayout) {
            RelativeLayout root = (RelativeLayout) rootView;
            transparentView = activity.getTransparentStatusBarView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.status_bar_height));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            root.addView(transparentView, params);
        }
        activity.fixTransparentStatusBarWhiteTextColor(rootView, transparentView);
        return transparentView;
    }

    public void change2night(boolean isNight) {
        // Updates the static flag before the restart, so the new instance's onCreate picks the new
        // night mode.
        nightMode = isNight;
        // For the two manufacturer strings checked, the copy starts in a fresh cleared task before
        // this one finishes. Otherwise this one finishes first and the copy starts in the same
        // task.
        if (Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("OPPO")) {
            Intent intent = new Intent(this, this.getClass());
            intent.putExtra(CHANGE_THEME, true);
            //小米及OPPO手机 FLAG_ACTIVITY_NEW_TASK方法实现切换主题
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra(CHANGE_THEME, true);
        startActivity(intent);
    }

    public static boolean isNight() {
        return nightMode;
    }

    //-------------             权限申请          -------------

    private CameraGrantCallback cameraCallback;

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    protected void addCheckPermissionCallback(CameraGrantCallback callback) {
        cameraCallback = callback;
    }

    @Override
    public void callBackPerFun() {
        checkCamera();
    }

    protected void checkCamera() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        // A true result means PermissionRequester took over, and it reports back through
        // callBackPerFun since this activity is passed as the callback.
        if (PermissionRequester.requestPermissions(this, permissionList, this)) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(self);
        // Requests through RxPermissions only when not yet granted; otherwise the callback runs at
        // once.
        if (!PermissionHelper.isCameraGranted()) {
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(b -> onCameraPermissionResult(b), e -> onCameraPermissionError(e));
        } else {
            if (cameraCallback != null) cameraCallback.afterCameraGranted();
        }
    }

    /**
     * Granted runs the callback. A denial that still allows a rationale shows a toast, and a
     * denial without one shows an explanatory dialog.
     */
    private void onCameraPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            if (cameraCallback != null) cameraCallback.afterCameraGranted();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(self, R.string.toast_permission_camera);
            } else {
                CommonDialog.showDialog(self, getString(R.string.dlg_title), getString(R.string.permission_camera_tips), getString(R.string.okay));
            }
        }
    }

    private void onCameraPermissionError(Throwable throwable) throws Throwable {
        ToastUtil.showToast(self, throwable.getMessage());
    }

    //--------------------end------------------------

    public void ShowForbiddenDialog(String content) {
        // Posting to the main looper lets callers on any thread show the dialog.
        try {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showForbiddenDialog(content);
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showForbiddenDialog(String content) {
        // Shows content with a single OK button whose listener does nothing.
        CommonDialog.showDialog(self, null, content, getString(R.string.okay), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {

            }
        }, null, null);
    }

}

/*
 * Settings screen: one shared click listener routes each row to a navigation, logout, cache-clear
 * or version-check action, and the auto-download switch is kept in shared preferences. Version
 * checks, logout and cache clearing run asynchronously. The activity asks a manager from
 * appRuntime to start the work, and the result comes back through one of three observers that are
 * registered at the end of onCreate and unregistered in onDestroy. The flags click2checkUpdate and
 * cacheClearing carry state from the click that starts a request to the observer that receives its
 * answer. Each must be set before its request and reset when the answer arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.nd.cloudatlas.CloudAtlas;

import java.util.List;

/**
 * The version update dialog listener is implemented only for onDismiss, which does nothing here.
 */
public class SettingActivity extends TitlebarActivity implements VersionUpdateDialog.VersionUpdateListener {
    private CheckBox courseCheckBox;
    /**
     * True only between a tap on the check-update row and the next version answer. It tells
     * onNewestVersion to close the progress dialog and report the result; the silent check from
     * onCreate leaves it false.
     */
    public boolean click2checkUpdate = false;
    private String userId;
    private TextView appUpdateTextView;
    private String channelCode = "partner_a";
    /**
     * Blocks a second cache clear while one is pending; it is set on the click and cleared in
     * onCacheClear.
     */
    private boolean cacheClearing = false;

    /**
     * Runs when logout completes. It undoes the disabled button and the progress dialog set in
     * confirmLogout, clears stored face data and calls the profile sign-off hook.
     */
    public ProgressCallback loginObserver = new ProgressCallback() {
        @Override
        public void onLogoutFinished(boolean success) {
            findViewById(R.id.tv_logout).setEnabled(true);
            dismissProgress();
            FaceInfoEn.clearfaceEv();
            CloudAtlas.onProfileSignOff();
        }
    };

    // 对版本信息下载数据的监听
    public ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onNewestVersion(boolean success, VersionEn versionEn) {
            // Copied before the field is reset below, so the remaining branches still know whether
            // this answer belongs to a user tap.
            boolean click2checkUpdate = SettingActivity.this.click2checkUpdate;
            if (click2checkUpdate) {
                dismissProgress();
                SettingActivity.this.click2checkUpdate = false;
            }

            if (success && versionEn != null) { // 成功
                if (versionEn.has_new_version) { // 有了新版本
                    // The label shows the new version whether or not the user asked; for example,
                    // version 2.1 gives the latest-version text followed by " v2.1".
                    appUpdateTextView.setText(getString(R.string.app_latest_version) + " v" + versionEn.new_version);
                    // The dialog is skipped when the activity is finishing or destroyed, so it is
                    // never attached to a screen that is closing.
                    if (click2checkUpdate && !isFinishing() && !isDestroyed()) { // 显示有新版本提醒对话框
                        VersionUpdateDialog dialog = VersionUpdateDialog.newInstance(versionEn);
                        dialog.show(getSupportFragmentManager(), null);
                    }
                } else {
                    appUpdateTextView.setText(getString(R.string.app_is_latest));

                    // Silent checks only update the label; the confirm dialog appears only after a
                    // tap.
                    if(click2checkUpdate) {

                        CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.current_newst), self.getString(R.string.confirm));
                    }
                }
            } else { // 出错信息
                // A failed automatic check from onCreate stays silent; only a tap shows the retry
                // toast.
                if(click2checkUpdate) {
                    Toast.makeText(self, self.getString(R.string.net_error_retry), Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    AppEventObserver cacheObserver = new AppEventObserver(){
        @Override
        public void onCacheClear(CallResult result) {
            // Clearing the flag here lets the cache-clear row start another clear on the next tap.
            cacheClearing = false;
            ToastUtil.showToast(self, R.string.cache_cleared);
        }
    };

    private CompoundButton.OnCheckedChangeListener courseCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.setting_course_CB:
                    // Saves the switch under isAutoDownload, the same key onCreate reads, then
                    // tries to resume downloads. Unchecking only saves the value.
                    SpHelper.getInstance().putBoolean("isAutoDownload", isChecked).commit();
                    resumeAutoDownloads(isChecked);
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_product_intro: // 产品介绍
                    ProductIntroActivity.launch(SettingActivity.this);
                    break;
                case R.id.rl_change_password: // 修改密码
                    SafeActivity.launch(SettingActivity.this);
                    break;
                case R.id.tv_logout: // 退出
                    confirmLogout();
                    break;
                case R.id.rl_language:  // 修改语言
                    LanguageActivity.launch(SettingActivity.this);
                    break;
                case R.id.check_update: // 检查更新
                    // The flag must be set before checkVersion, so the observer treats the answer
                    // as user-initiated and closes this progress dialog.
                    click2checkUpdate = true;
                    showProgress(getString(R.string.connecting_server));
                    checkVersion();
                    break;
                case R.id.setting_share: // 邀请好友
                    InviteRegisterActivity.launch(SettingActivity.this);
                    break;
                case R.id.tv_cache_clear:
                    {
                        // A tap while a clear is pending does nothing, so the manager gets one
                        // request per clear.
                        if (!cacheClearing) {
                            cacheClearing = true;
                            ((AppEventManager)appRuntime.getManager(6)).fireCacheClear();
                            ToastUtil.showToast(self, R.string.cache_clearing);
                        }
                    }
                    break;
                case R.id.tv_yszy:  // 隐私政策说明
                    PrivacyPolicyHeadActivity.launch(self);
                    break;
                case R.id.tv_info_shouji: // 个人信息收集清单
                    PrivacyPolicyInfoCollectActivity.launch(self);
                    break;
                case R.id.tv_info_share: // 个人信息共享、转让、公开披露 清单
                    PrivacyPolicyInfoShareActivity.launch(self);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setTitle(R.string.setting);
        userId = UserInfo2.getInstance(this).user_id;
        boolean autoDownload = SpHelper.getInstance().getBoolean("isAutoDownload", false);
        courseCheckBox = findViewById(R.id.setting_course_CB);
        // The saved value is applied before the listener is attached, so restoring it neither
        // saves it again nor resumes downloads.
        courseCheckBox.setChecked(autoDownload);
        courseCheckBox.setOnCheckedChangeListener(courseCheckListener);
        // 语言修改
        findViewById(R.id.rl_language).setOnClickListener(clickListener);
        findViewById(R.id.rl_product_intro).setOnClickListener(clickListener);
        //邀请好友
        findViewById(R.id.setting_share).setOnClickListener(clickListener);
        // 检查更新
        findViewById(R.id.check_update).setOnClickListener(clickListener);
        // 修改密码
        findViewById(R.id.rl_change_password).setOnClickListener(clickListener);
        // 清除缓存
        findViewById(R.id.tv_cache_clear).setOnClickListener(clickListener);
        // 用户隐私政策说明
        findViewById(R.id.tv_yszy).setOnClickListener(clickListener);
        // 个人信息收集清单
        findViewById(R.id.tv_info_shouji).setOnClickListener(clickListener);
        // 个人信息共享清单
        findViewById(R.id.tv_info_share).setOnClickListener(clickListener);


        if (channelCode.equals("partner_b")) {
            // 该渠道不提供修改密码功能
            findViewById(R.id.rl_change_password).setVisibility(View.GONE);
        }

        // 注销
        findViewById(R.id.tv_logout).setOnClickListener(clickListener);
        try {
            // If the package lookup fails, the version label keeps its layout text and only a log
            // line is written.
            String version = getPackageManager().getPackageInfo(getPackageName(), 16384).versionName;
            ((TextView) findViewById(R.id.about_software_version_tv)).setText("V " + version);
        } catch (PackageManager.NameNotFoundException e) {
            FLog.e("SettingAct", "get version name encounter a error");
        }
        ((TextView) findViewById(R.id.about_software_name_tv)).setText(getString(R.string.app_name));
        // Must be assigned before any version answer is handled, because onNewestVersion writes to
        // it.
        appUpdateTextView = findViewById(R.id.tv_app_update);
        // 检测App是否能够更新
        checkVersion();

        // Paired with the unregister calls in onDestroy, so these observers, which touch this
        // activity's views, stop getting events once it is gone.
        appRuntime.registerObserver(loginObserver);
        appRuntime.registerObserver(accountObserver);
        appRuntime.registerObserver(cacheObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(loginObserver);
        appRuntime.unregisterObserver(accountObserver);
        appRuntime.unregisterObserver(cacheObserver);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Runs on every switch change. With the switch on and WiFi connected, it restarts each task
     * whose course is paused, stopped or waiting to start; otherwise it does nothing.
     */
    private void resumeAutoDownloads(boolean autoDownload) {
        DownloadController controller = DownloadController.getInstance();
        // 开启自动下载且连着WiFi时，恢复暂停、停止或待开始的课程下载
        if (autoDownload && NetworkUtil.isWifiConnected(this)) {
            List<DownloadTask> downloadingTasks = controller.getAllTasks();
            // A null or empty task list leaves nothing to resume.
            if (downloadingTasks != null && downloadingTasks.size() > 0) {
                boolean started = false;
                for (DownloadTask downloadTask : downloadingTasks) {
                    if ((downloadTask.getCourse().downloadState == DownloadState.PAUSED) || (downloadTask.getCourse().downloadState == DownloadState.STOPPED) ||
                            (downloadTask.getCourse().downloadState == DownloadState.TOSTART)) {
                        downloadTask.resumeCourseTasks(true);
                        started = true;
                    }
                }
                // One start notification is shown however many tasks were resumed, and none if no
                // task matched.
                if (started) {
                    DownloadController.getInstance().showStartNotification();
                }
            }
        }
    }

    /**
     * Only sends the request; the answer arrives in accountObserver.onNewestVersion.
     */
    private void checkVersion() {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness)appRuntime.getManager(1);
        remoteBusiness.requestVersionUpdate();
    }

    /**
     * Nothing needs undoing when the update dialog closes.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * Shows a confirm/cancel dialog. Cancel has no listener, so only the confirm path changes
     * state.
     */
    private void confirmLogout() {
        CommonDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.logout) + "?", getString(R.string.exit), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View button) {
                // The button stays disabled and the progress dialog stays up until
                // loginObserver.onLogoutFinished restores them.
                findViewById(R.id.tv_logout).setEnabled(false);
                showProgress(getString(R.string.logouting));
                if(!NetworkUtil.isNetworkConnected(SettingActivity.this)) {    // 当没有网络时，确认退出即强制退出
                    ((AccountManager)appRuntime.getManager(0)).logout(appRuntime, false);
                }
                ((AccountManager)appRuntime.getManager(0)).init();
                //清空用户隐私政策同意状态
                SpHelper.getInstance().putDefaultInt("key_is_agree_privacy", 0).commit();
            }
        }, getString(R.string.cancel), null);
    }
}

/*
 * Reacts to connectivity change broadcasts by updating the connection helper and, for a signed-in
 * user with downloads enabled, resuming paused downloads on Wi-Fi. The checks run in order: the
 * helper is notified first, then the business online flag and download-active preference are
 * checked, then the user id, and only then auto-download and Wi-Fi state. Any other action is only
 * logged.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.net.ConnectionHelper;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        FLog.d("NetworkChange", "onReceive() action=" + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectionHelper.onNetworkChanged(context);
            boolean downloadApplicationActive = SpHelper.getInstance().getDefaultBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true);
            // Download handling stops here when the runtime is offline or downloading is turned
            // off. The active preference counts as true when it is unset.
            if (!BusinessRuntime.isOnline() || !downloadApplicationActive) {
                return;
            }
            if (TextUtils.isEmpty(UserInfo2.getInstance(context).user_id)) {
                return;
            }
            boolean autoDownload = SpHelper.getInstance().getBoolean("isAutoDownload", false);

            boolean phoneConnected = NetworkUtil.isNetworkConnected(context);
            // A connected network clears the offline-mode flag. A disconnected one leaves the flag
            // as it was.
            if (phoneConnected) {
                SpHelper.getInstance().putDefaultBoolean("key_offLineMode", false).commit();
            }
            if (ConnectionHelper.isWifiConnected() && autoDownload) {
                boolean bStart = false;
                List<DownloadTask> list = DownloadController.getInstance().getAllTasks();
                if (list != null && list.size() > 0) {
                    for (DownloadTask task : list) {
                        // Only paused, stopped and to-start courses are resumed, and any other
                        // state is left alone. The start notification shows once at most, and only
                        // if at least one task resumed.
                        if (task.getCourse().downloadState == DownloadState.PAUSED || task.getCourse().downloadState == DownloadState.STOPPED || task.getCourse().downloadState == DownloadState.TOSTART) {
                            task.resumeCourseTasks(true);
                            bStart = true;
                        }
                    }
                }
                if (bStart) {
                    DownloadController.getInstance().showStartNotification();
                }
            }
        }
    }

}

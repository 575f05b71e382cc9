/*
 * Shows a one-time explanation before permissions are requested. Each permission name is looked up
 * as a key in PreferUtil storage. If any has never been marked, a dialog shows the app name, one
 * notice per permission group and an allow notice. Confirming marks every given permission with
 * "1" and runs the callback, while cancelling only closes the dialog. A false return means no
 * dialog was shown and the callback was not run, so the caller must continue the request itself.
 */
package com.jalvidor.base.common.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */
public class PermissionRequester {

    public static boolean requestPermissions(Context context, List<String> permissions,
            PermissionCallback callback) {
        // PreferUtil is initialised with this context on every call, before its shared instance is
        // read.
        PreferUtil.initPref(context);
        List<String> noRequestedPer = new ArrayList<>();
        for (String per : permissions) {
            String requested = PreferUtil.getIns().getString(per, "");
            if (TextUtils.isEmpty(requested)) {
                noRequestedPer.add(per);
            }
        }
        // One unmarked permission is enough to show the dialog, and the notice text below is built
        // from the whole list, not only from the unmarked ones.
        if (noRequestedPer.size() > 0) {
            String tips = context.getString(R.string.app_name);
            // Example: [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA] gives the app name,
            // the storage notice once, the camera notice and then the allow notice. The contains
            // checks keep a shared notice from repeating, and the notices follow the order of the
            // list.
            for (String per : permissions) {
                if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!tips.contains(ElnApplication.getContext().getString(R.string.notice_storage))) {
                        tips += ElnApplication.getContext().getString(R.string.notice_storage);
                    }
                }

                if (per.equals(Manifest.permission.CAMERA)) {
                    if (!tips.contains(ElnApplication.getContext().getString(R.string.notice_camera))) {
                        tips += ElnApplication.getContext().getString(R.string.notice_camera);
                    }
                }

                if (per.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (!tips.contains(ElnApplication.getContext().getString(R.string.notice_record_auido))) {
                        tips += ElnApplication.getContext().getString(R.string.notice_record_auido);
                    }
                }

                if ((per.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        per.equals(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    if (!tips.contains(ElnApplication.getContext().getString(R.string.notice_location_msg))) {
                        tips += ElnApplication.getContext().getString(R.string.notice_location_msg);
                    }
                }
            }

            if (!tips.contains(ElnApplication.getContext().getString(R.string.notice_allow))) {
                tips = tips + ElnApplication.getContext().getString(R.string.notice_allow);
            }

            //弹出提示框
            CommonDialog.showDialog(
                    context
                    , context.getString(R.string.dlg_title)
                    ,tips
                    , context.getString(R.string.okay)
                    , new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            dialog.dismiss();
                            // Every permission in the list is marked, so a later call whose
                            // permissions are all among these returns false without a dialog.
                            for (String per : permissions) {
                                PreferUtil.getIns().putString(per, "1");
                            }
                            // The callback runs only from the confirm button, after the dialog is
                            // dismissed.
                            callback.callBackPerFun();
                        }
                    }

                    , context.getString(R.string.cancel)
                    , new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }
            );
            // True means a dialog is now showing, and the callback runs only if the user confirms.
            return true;
        }

        return false;
    }

}

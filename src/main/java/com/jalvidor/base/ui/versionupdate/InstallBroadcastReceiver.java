/*
 * Handles the package installer's status broadcast: it opens the confirmation screen when the user
 * must approve, and only logs success or failure.
 */
package com.jalvidor.base.ui.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;

/**
 * BroadcastReceiver to wait for installed result.
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent ) {
        final Bundle extras = intent.getExtras();
        // Intents with any other action are ignored.
        if (UpdateService.installedAction.equals(intent.getAction())) {
            int installStatus = extras.getInt(PackageInstaller.EXTRA_STATUS);
            String installStatusMessage = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (installStatus) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The user has to confirm the install.
                    Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    if (confirmIntent != null) {
                        // A receiver's context is not an Activity, so NEW_TASK is required to
                        // start one; CLEAR_TASK, which only works with NEW_TASK, clears any
                        // existing task first.
                        confirmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirmIntent);
                    }
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    Log.d(TAG, "install succeed");
                    break;
                // Every other status, such as a failure or abort, is logged with its code and
                // message.
                default:
                    Log.d(TAG, "Install failed! " + installStatus + ", " + installStatusMessage);
                    break;
            }
        }
    }
}

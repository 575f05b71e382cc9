package com.lansalix.engine.util;

import android.content.Context;

import com.jalvidor.lib.util.network.NetworkUtil;

/**
 * In AUTO mode, picks the cloud engine while the device is online and the native one otherwise.
 */
public class ServerSelector {
    private static final ServerSelector INSTANCE = new ServerSelector();

    public static ServerSelector getInstance() {
        return INSTANCE;
    }

    public boolean shouldUseCloud(Context context) {
        // Only connectivity is checked, not whether the cloud server answers.
        return NetworkUtil.isNetworkConnected(context);
    }
}

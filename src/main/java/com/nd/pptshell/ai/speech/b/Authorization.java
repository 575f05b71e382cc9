package com.nd.pptshell.ai.speech.b;

import android.content.Context;
import android.text.TextUtils;

import com.nd.ai.connector.ConnectorConfig;
import com.nd.ai.connector.util.AppFactoryUtil;

/**
 * 授权检测: the speech engines may only be used by this app, named by its package name or by the
 * SDP app id that the app factory holds.
 */
public class Authorization {

    public static boolean isAuthorized(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Context context = ConnectorConfig.getContext();
        if (context != null && name.equals(context.getPackageName())) {
            return true;
        }
        return name.equals(AppFactoryUtil.getAppId());
    }
}

package com.nd.pptshell.ai.speech.b;

import android.text.TextUtils;

import com.nd.ai.connector.util.AppFactoryUtil;

/**
 * 授权检测: the speech engines may only be used under the SDP app id that the app factory holds;
 * with no configured app id nothing is authorized.
 */
public class Authorization {

    public static boolean isAuthorized(String name) {
        // Empty names fail here; with no app id, equals(null) also fails.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.equals(AppFactoryUtil.getAppId());
    }
}

/*
 * OkHttp interceptor that stamps every outgoing request with a fixed set of client, tenant and
 * locale headers and then logs the whole response body. Header values are read at call time from
 * SpHelper preferences and LocaleUtil, except locale, which is captured once when the class loads.
 * The response is returned as received, after a buffered copy of its body has been logged.
 */
package com.jalvidor.base.network;

import android.text.TextUtils;

import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HeaderLogInterceptor implements Interceptor{
    /**
     * Read once at class load, so later changes to the display locale reach the locale header only
     * if this public field is reassigned.
     */
    public static String locale = EnvironmentUtils.getDisplayLocale();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value the caller already set, so a request's own Content-Type is
        // overwritten with application/json.
        Request build = chain.request().newBuilder()
                .header("Charset", "UTF-8")
                .header("Content-Type", "application/json")
                .build();
        Request.Builder builder = build.newBuilder();
        builder.header("ticket", SpHelper.getInstance().getDefaultString("ticket"));
        builder.header("tenantId",SpHelper.getInstance().getDefaultString("tenantId"));
        builder.header("version","2.7");
        builder.header("tenant_code", "sampletenant");
        builder.header("os","android");
        builder.header("app_version", DeviceUtil.VERSION);
        // isEmpty is applied to a non-empty literal, so is_saas is always sent as "0".
        builder.header("is_saas", TextUtils.isEmpty("sampletenant") ? "1" : "0");
        builder.header("locale", locale);
        builder.header("Active-Language", LocaleUtil.getLanguageTag());
        builder.header("Accept-Language", LocaleUtil.getLanguageTag());

        Request newRequest = builder.build();

        Response response = chain.proceed(newRequest);
        ResponseBody body = response.body();
        long contentLength = body.contentLength();
        BufferedSource source = body.source();
        try {
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer.
            // Reading a clone of that buffer leaves the original bytes in place, so the caller can
            // still read the body from the returned response.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        Charset charset = Charset.forName("utf-8");
        // contentLength is -1 when the length is unknown, so such bodies are still logged; only a
        // declared length of 0 skips logging.
        if (contentLength != 0) {
            String result = buffer.clone().readString(charset);
            FLog.d("----->", result);
        }

        return response;
    }
}

/*
 * Shows a certificate detail web page and passes the content given at launch into that page
 * through a JavaScript bridge. The page URL carries the stored ticket and the current language
 * code. When the page calls getContent, injectContent is posted to the UI thread, and it runs the
 * page's setContent function with the content escaped as a single-quoted JavaScript literal.
 * downLoadImg takes an image string from the page, Base64-decodes the part after the first comma,
 * and writes it as a PNG file under FILE_PATH.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CertificateDetailActivity extends BaseWebViewActivity {
    private String ticket;
    private String content;
    public static final String TAG = "CertificateDetailActivity";
    /**
     * Ends with a separator, so a bare file name can be appended directly, as downLoadImg does.
     */
    public final static String FILE_PATH = FileUtil.getExternalFilesDir() + File.separator + "img" + File.separator;

    public static void launch(Context context, String info) {
        Intent intent = new Intent(context, CertificateDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("en", info);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }

    public CertificateDetailActivity() {
        // Read once when the instance is constructed, so a ticket stored later is not seen by this
        // page.
        ticket = SpHelper.getInstance().getDefaultString("ticket");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cert_detail);
        showProgress();
        // A missing extra leaves content null, and toJsStringLiteral then yields the literal
        // 'null' through String.valueOf.
        content = getIntent().getStringExtra("en");
    }

    @Override
    public void initUrl() {
        localUrl = AppConfig.WEB_URL + "certificate/detail/hasContent?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    private void injectContent() {
        loadUrl("javascript:setContent(" + toJsStringLiteral(content) + ")");
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @JavascriptInterface
    public void getContent() {
        // loadUrl is posted to the UI handler so it runs on the main thread, whatever thread the
        // bridge call arrives on.
        ThreadPool.getUIHandler().post(() -> injectContent());
    }

    //保存图片
    @JavascriptInterface
    public void downLoadImg(String imageData) {
        try {
            // The name comes from the current milliseconds, so two saves within the same
            // millisecond write to the same file.
            String fileName = System.currentTimeMillis() + ".png";
            // The text before the first comma, such as a data-URL header, is dropped. With no
            // comma, indexOf returns -1, so the whole string is decoded. A null argument throws
            // and ends up in the last catch.
            byte[] bytes = Base64.decode(imageData.substring(imageData.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
            OutputStream out = new FileOutputStream(FILE_PATH + fileName);
            out.write(bytes);
            // Reached only when the write returned without an exception.
            ToastUtil.showToast(self, getString(R.string.save_success));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Replaces the WebView's JavaScript alert and confirm boxes with CommonDialog. Returning true from
 * each handler tells the WebView the box is handled here, so it shows none of its own. Each way
 * out of a dialog, a button or a cancel, resolves the JsResult, which the page waits on until it
 * is confirmed or cancelled.
 */
package com.jalvidor.base.common.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** Chrome client of the app's web pages: a page's alert and confirm boxes use the app's dialog. */
public class CustomWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        CommonDialog dialog = CommonDialog.createDialog(context, null, message, context.getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog d, View v) {
                        result.confirm();
                    }
                });
        // A cancel closes the dialog without a button click; for an alert that still counts as OK,
        // so the page is not left waiting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.confirm();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        CommonDialog dialog = CommonDialog.createDialog(context, null, message, context.getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog d, View v) {
                        result.confirm();
                    }
                }, context.getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog d, View v) {
                        result.cancel();
                    }
                });
        // A cancel answers false, the same as the Cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.cancel();
            }
        });
        dialog.show();
        return true;
    }
}

/*
 * Turns a scanned code's text into a BaseSignData action. The text is read as JSON with a type.
 * The "content" field is deserialized as QrCodeScanAction for TRAINING_CLASS_SIGN and as
 * QrCodeAction for OFFLINE_TASK, and any other non-empty type returns null. Text whose parse
 * throws or has no type becomes a QrCodeScanAction holding the raw text, and null or empty text
 * returns null.
 */
package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.jalvidor.base.ui.entity.QrCodeAction;
import com.jalvidor.base.ui.entity.QrCodeScanAction;
import com.jalvidor.base.ui.entity.TaskTypeEn;
import com.jalvidor.lib.util.GsonUtil;

public class ScanResultParser {


    public static BaseSignData parse(com.google.zxing.Result rawText) {
        if (rawText == null || TextUtils.isEmpty(rawText.getText())) {
            return null;
        }
        try {
            TaskTypeEn taskTypeEn = GsonUtil.fromJson(rawText.getText(), TaskTypeEn.class);
            if (taskTypeEn != null && !TextUtils.isEmpty(taskTypeEn.type)) {
                String content = GsonUtil.getJsonByKey(rawText.getText(), "content");
                switch (taskTypeEn.type) {
                    case "TRAINING_CLASS_SIGN":
                        return GsonUtil.fromJson(content, QrCodeScanAction.class);
                    case "OFFLINE_TASK":
                        return GsonUtil.fromJson(content, QrCodeAction.class);
                    // A recognized JSON shape with an unknown type returns null here rather than
                    // falling through to the raw-text action.
                    default:
                        return null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // 无法识别类型时，按原始文本处理
        QrCodeScanAction scanAction = new QrCodeScanAction();
        scanAction.rawText = rawText.getText();
        return scanAction;
    }
}

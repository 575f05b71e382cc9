/*
 * The action that a parsed scan result performs; ScanResultParser returns implementations of it.
 */
package com.jalvidor.base.common.util;

import android.content.Context;

/***
 * Description: 扫码结果对应的操作
 */
public interface BaseSignData {
    void action(Context context);
}

package com.jalvidor.base.service.download;

/**
 * The codes 0 to 5 are stored but not exposed by any getter here.
 */
public enum DownloadState
{
    TOSTART(0), // 开始下载

    STARTED(1), // 已开始

    PAUSED(2), // 暂停

    STOPPED(3), // 停止

    FINISHED(4), // 完成

    WAIT(5); // 等待中

    private int code;

    DownloadState(int code)
    {
        this.code = code;
    }
}

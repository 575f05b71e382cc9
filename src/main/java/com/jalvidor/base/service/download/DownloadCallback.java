package com.jalvidor.base.service.download;

/**
 * Listener of one file download (FileDownloadTask / FileDownloader). The calls come on the
 * download thread.
 */
public interface DownloadCallback {

    /**
     * @param resultCode -1 transfer failed, -2 not enough space, -3 no save path
     */
    void onDownloadFailed(String url, String filename, int resultCode);

    /**
     * @param progress percent done, 0..100
     */
    void onDownloadProgress(String url, String filename, long progress);

    void onDownloadSuccess(String url, String filename);
}

/*
 * Runs a single file download as a thread-pool job and reports the outcome through
 * DownloadCallback. An existing target file counts as success without a fetch. Otherwise
 * FileDownloader receives a ".bak" sibling path together with the final path. cancel sets a
 * volatile flag that is checked when run starts, then stops the downloader and drops its listener.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;

import java.io.File;

/**
 * 资源下载任务
 */
public class FileDownloadTask extends Runnable {
	private DownloadCallback callback;

	private String url;

	private String filePath;

	private FileDownloader downloader;

	private volatile boolean cancelled;

	public FileDownloadTask(String url, String filePath, DownloadCallback callback) {
		super("FileDownload", 10);
		this.callback = callback;
		this.filePath = filePath;
		this.url = url;
	}

	@Override
	public void run() {
		int retry = 0;
		if (cancelled) {
			return;
		}
		FLog.d("FileDownloadTask.java", "download file path:" + filePath);
		// A null or blank path is reported as failure code -3 at once.
		if (filePath == null || "".equals(filePath.trim())) {
			callback.onDownloadFailed("", "", -3);
			return;
		}
		File file = new File(filePath);
		if (file.exists()) {
			callback.onDownloadSuccess("", "");
			return;
		}
		String backupfilePath = filePath + ".bak";
		File backupFile = new File(backupfilePath);
		if (downloader == null) {
			downloader = new FileDownloader(callback);
		}
		// 结果为-1时最多重试3次
		while (true) {
			// 0 reports success, 1 returns with no callback, and -1 retries for three attempts in
			// all before reporting -1. Any other code is reported as it is.
			int result = downloader.downloadFile(backupFile, file, url);
			if (result == 0) {
				callback.onDownloadSuccess("", "");
				return;
			} else if (result == 1) {
				return;
			} else if (result == -1) {
				if (++retry >= 3) {
					break;
				}
			} else {
				callback.onDownloadFailed("", "", result);
				return;
			}
		}
		callback.onDownloadFailed("", "", -1);
	}

	/**
	 * 下载取消
	 */
	public void cancel() {
		// The flag only stops a run that has not begun; a download already in progress is stopped
		// through downloader.cancel.
		cancelled = true;
		if (downloader != null) {
			downloader.cancel();
		}
		release();
	}

	private void release() {
		if (downloader != null) {
			downloader.clearListener();
		}
	}

}

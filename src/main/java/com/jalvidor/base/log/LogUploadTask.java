/*
 * Uploads the ".pkg" files in the log directory through the ElnRemoteBusiness manager on a pool
 * thread, started by FileLogger's message 3. The static running flag is cleared on each exit path
 * so that FileLogger can start a later upload.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.FileFilter;

/**
 * 根据配置检查需要上传的日志文件
 */
public class LogUploadTask extends com.jalvidor.lib.thread.Runnable implements FileFilter
{

	public static boolean running = false;

	public LogUploadTask(String name, int priority)
	{
		super(name, priority);
	}

	public void run()
	{
		running = true;
		File root = new File(AppConfig.StorageConfig.logDir);
		if (!root.exists())
		{
			running = false;
			return;
		}
		if (root.isFile())
		{
			running = false;
			return;
		}
		File[] files = root.listFiles(this);
		if (files == null || files.length == 0)
		{
			FLog.d("LogUpload", "listFiles.length = 0, upload end..");
			running = false;
			return;
		}
		// Files go in reverse listFiles order. The network is checked before each file, so the run
		// stops at the first file found offline and leaves the rest for a later run.
		for (int i = files.length - 1; i >= 0; i--)
		{
			if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
				FLog.d("LogUpload", "selectUpload return. NO network.");
				break;
			}
			this.uploadFile(files[i]);
		}
		running = false;
	}

	private void uploadFile(File file)
	{
		ElnRemoteBusiness businessMgr = (ElnRemoteBusiness) BaseApplication.getInstance().getAppRuntime().getManager(1);
		businessMgr.uploadLog(file);
	}

    public static boolean isRunning()
    {
        return running;
    }
    
	/**
	 * Selects only regular files whose name ends in ".pkg", the output of LogZipTask.
	 */
	public boolean accept(File file)
	{
		if (file != null && !file.isDirectory())
		{
			String name = file.getName();
			if (name != null && name.length() > 0)
			{
				if (name.endsWith(".pkg"))
				{
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Compresses each finished ".log" file in the log directory into a ".pkg" beside it, then starts
 * LogCleanTask unless one is running. FileLogger posts this task from message 4 after an hour
 * change. The static running flag keeps FileLogger from posting a second one in the meantime.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * 日志打包 任务
 * 将非当前的 .log 日志压缩成 .pkg，完成后触发清理任务
 */
public class LogZipTask extends com.jalvidor.lib.thread.Runnable implements FileFilter, Comparator
{

	private static boolean running = false;

	public LogZipTask(String name, int priority)
	{
		super(name, priority);
	}

	public void run()
	{
		running = true;
		this.zipLogs();
		if (!LogCleanTask.isRunning())
		{
			ThreadPool.post(new LogCleanTask("LogClean", 5));
		}
		running = false;
	}

	private void zipLogs()
	{
		File root = new File(AppConfig.StorageConfig.logDir);
		if (!root.exists())
		{
			return;
		}
		if (root.isFile())
		{
			return;
		}
		File[] files = root.listFiles(this);
		if (files == null || files.length == 0)
		{
			FLog.d("LogPkg", "listFiles.length = 0, pkg end..");
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			// String.replace swaps every ".log" in the absolute path, e.g. "/logs/base.x.log"
			// becomes "/logs/base.x.pkg". The source is deleted only when ZipUtil reports a size
			// above 0, so a failed zip leaves the ".log" for the next run.
			String zipName = file.getAbsolutePath().replace(".log", ".pkg");
			File zipFile = new File(zipName);
			long size = ZipUtil.createFileToZip(file, zipFile);
			if (size > 0)
			{
				file.delete();
			}
			FLog.d("LogPkg", String.format("pkg %s done", zipFile.getAbsolutePath()));
		}
	}

	public static boolean isRunning()
	{
		return running;
	}
	
	public boolean accept(File file)
	{
		if (file != null && !file.isDirectory())
		{
			String path = file.getAbsolutePath();
			// The file at FLog.getCurrentLogPath() is skipped so the file still being written is
			// not compressed.
			if (path != null && !path.equals(FLog.getCurrentLogPath()))
			{
				if (path.endsWith(".log"))
				{
					return true;
				}
			}
		}
		return false;
	}

	public int compare(Object lhs, Object rhs)
	{
		return compareByModified((File) lhs, (File) rhs);
	}

	/**
	 * Orders newest first; null arguments and equal times both return -1.
	 */
	public int compareByModified(File lhs, File rhs)
	{
		if (lhs == null || rhs == null)
			return -1;
		long first = lhs.lastModified();
		long second = rhs.lastModified();
		return (first < second) ? 1 : (-1);
	}

}

/*
 * Deletes old logs from the log directory on a pool thread. It sorts the regular files other than
 * the current log newest first, then walks them with a running size total. While the total is
 * under 10 MiB it deletes files older than a week; once the total reaches 10 MiB it deletes each
 * remaining older file. LogZipTask checks the static running flag to avoid starting a second
 * clean.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 清除超过固定时间的日志，清除超出日志总大小限制的超前历史日志
 */
public class LogCleanTask extends com.jalvidor.lib.thread.Runnable implements FileFilter, Comparator
{

	public static boolean running = false;

	public LogCleanTask(String name, int priority)
	{
		super(name, priority);
	}

	public void run()
	{
		running = true;
		cleanHistory();
		running = false;
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByModified((File) lhs, (File) rhs);
	}

	/**
	 * Inverted order: an older lhs returns 1, so Collections.sort puts the newest file first.
	 */
	public int compareByModified(File lhs, File rhs)
	{
		long first = lhs.lastModified();
		long second = rhs.lastModified();
		if (first < second)
		{
			return 1;
		}
		else if (first > second)
		{
			return -1;
		}
		return 0;
	}

	@Override
	public boolean accept(File file)
	{
		// Directories and the file whose absolute path equals FLog.getCurrentLogPath() are
		// excluded, so the file being written is not removed.
		if (file != null && !file.isDirectory())
		{
			String path = file.getAbsolutePath();
			String current = FLog.getCurrentLogPath();
			if (!path.equals(current))
			{
				return true;
			}
		}
		return false;
	}

	private void cleanHistory()
	{
		// 1.指定日志目录.AppConfig.StorageConfig.logDir
		// 2.超过1周的日志
		// 3.总日志大于10M的,由旧到新删除
		File root = new File(AppConfig.StorageConfig.logDir);
		if (!root.exists())
		{
			return;
		}
		if (root.isFile())
		{
			return;
		}
		FLog.d("CleanTask", "startClearHistoryLog() start..");
		File[] list = root.listFiles(this);
		LinkedList<File> array = new LinkedList<File>();
		if (list != null && list.length > 0)
		{
			for (File file : list)
			{
				array.add(file);
			}
		}
		int size = array.size();
		if (size == 0)
		{
			FLog.d("CleanTask", "startClearHistoryLog() return. size=0");
			return;
		}
		try
		{
			// A sort failure is only printed, and the loop then runs in listFiles order.
			Collections.sort(array, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		long total = 0;
		int count = 0;
		final long oneWeek = 3600 * 1000 * 24 * 7;
		final long maxSize = 10 * 1024 * 1024;
		for (File path : array)
		{
			long filesize = path.length();
			total += filesize;
			String msg = null;
			// Files deleted for age have their size taken back out of total. Once total reaches
			// maxSize it stays there, so each older file is deleted. Example: sizes of 6, 3 and 2
			// MiB, newest first, give totals of 6, 9 and 11 MiB, so only the 2 MiB file is deleted
			// for size.
			if (total < maxSize)
			{
				if (now - path.lastModified() >= oneWeek)
				{
					total -= filesize;
					long i = filesize;
					path.delete();
					msg = "outOf7Day delete " + path.getName() + " size=" + i;
					FLog.d("CleanTask", msg);
				}
			}
			else
			{
				msg = "outOfMaxSize delete " + path.getName() + " size=" + filesize;
				FLog.d("CleanTask", msg);
				FileUtil.deleteFile(path);
				count++;
			}
		}
		FLog.d("CleanTask", "startClearHistoryLog() end. count=" + count);
	}

	public static boolean isRunning()
	{
		return running;
	}
}

/*
 * Keeps one process-wide registry of course download tasks and sits between callers, the
 * DownloadDao persistence layer and the system notification tray. loadUserTasks rebuilds the
 * in-memory maps from the signed-in user's database rows. addOrUpdateTask registers new courses,
 * or replaces finished ones when a newer version arrives. The listing methods return snapshots
 * sorted newest first. The tasks map and the courseId-keyed courseDownloads map are filled and
 * emptied together by every add, remove and clear, and three methods guard them with the shared
 * lock object. The class also builds per-course storage paths, reports free space on the download
 * volume and posts short-lived status notifications.
 */
package com.jalvidor.base.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.service.download.entity.OfflineCourseChapter;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadController {
	/**
	 * Used only as the log tag for storage-space errors.
	 */
	private final String tag = "DownloadController.class";

	/**
	 * Created lazily by getInstance on first use.
	 */
	private static DownloadController instance = null;

	private DownloadDao dao;

	/**
	 * Keyed by buildKey(planId, solutionId, courseId), for example "p1&s1&c1"; getTasksByCourse
	 * relies on the course id being the third &-separated part.
	 */
	private HashMap<String, DownloadTask> tasks;

	/**
	 * Holds each task's zip downloader keyed by courseId alone, so entries for one course under
	 * different plans share a single slot and the last put wins.
	 */
	private HashMap<String, ZipDownloadTask> courseDownloads;

	private Context context;

	/**
	 * Both the DAO and the stored context use the application context rather than an activity's.
	 */
	private DownloadController() {
		this.dao = new DownloadDao(ElnApplication.getInstance());
		tasks = new HashMap<String, DownloadTask>();
		courseDownloads = new HashMap<String, ZipDownloadTask>();
		this.context = ElnApplication.getInstance();
	}

	public static DownloadController getInstance() {
		if (instance == null) {
			instance = new DownloadController();
		}
		return instance;
	}

	/**
	 * Only tasks whose course is STARTED or WAIT are paused; byUser is passed straight to
	 * pauseCourseTasks, and shutdown passes false.
	 */
	public void pauseAll(boolean byUser) {
		synchronized (lock) {
			if (tasks != null) {
				for (Entry<String, DownloadTask> map : tasks.entrySet()) {
					DownloadTask task = map.getValue();
					if (task != null && task.getCourse() != null
							&& (task.getCourse().downloadState == DownloadState.STARTED || task.getCourse().downloadState == DownloadState.WAIT)) {
						task.pauseCourseTasks(byUser);
					}
				}
			}
		}
	}

	/**
	 * Monitor shared by pauseAll, addOrUpdateTask and getAllTasks; as an instance field
	 * initialiser it runs before the constructor body, so it is set even though it is declared
	 * below pauseAll.
	 */
	final Object lock = new Object();

	public List<DownloadTask> loadUserTasks() {
		// Replaces all in-memory tasks with the signed-in user's rows; a null result from the DAO
		// is treated as no rows.
		String userID = UserInfo2.getInstance(context).user_id;
		// Both maps are emptied first, so no task from a previously loaded user is left behind.
		tasks.clear();
		courseDownloads.clear();
		List<CourseDownloadInfo> dbTasks = dao.listByUserId(userID);
		if (dbTasks == null) {
			dbTasks = new ArrayList<CourseDownloadInfo>();
		}
		DownloadTask task = null;
		for (CourseDownloadInfo courseDownload : dbTasks) {
			task = new DownloadTask(courseDownload);
			tasks.put(buildKey(courseDownload.planId, courseDownload.solutionId, courseDownload.courseId), task);
			courseDownloads.put(courseDownload.courseId, task.getDownloader());
		}
		// Returns through getAllTasks so this list has the same newest-first order as every other
		// listing.
		return getAllTasks();
	}

	/**
	 * An unknown key is saved and registered. A known key is replaced only when its stored course
	 * is FINISHED and the incoming version is higher. For example, stored version 2 finished and
	 * incoming version 3: the new info keeps the old time, overwrites the row, gets a fresh task
	 * in both maps, and deleteCourseFiles runs on that task. In every other case the call changes
	 * nothing.
	 */
	public void addOrUpdateTask(CourseDownloadInfo info) {
		synchronized (lock) {
			if (tasks.get(buildKey(info.planId, info.solutionId, info.courseId)) == null) {
				dao.saveCourseInfo(info);
				DownloadTask task = new DownloadTask(info);
				tasks.put(buildKey(info.planId, info.solutionId, info.courseId), task);
				courseDownloads.put(info.courseId, task.getDownloader());
			} else {
				CourseDownloadInfo tmpInfo = tasks.get(buildKey(info.planId, info.solutionId, info.courseId)).getCourse();
				if (tmpInfo.downloadState == DownloadState.FINISHED && tmpInfo.version < info.version) {
					info.time = tmpInfo.time;// 继承时间，不更新时间
					dao.saveCourseInfo(info);
					DownloadTask task = new DownloadTask(info);
					tasks.put(buildKey(info.planId, info.solutionId, info.courseId), task);
					courseDownloads.put(info.courseId, task.getDownloader());
					task.deleteCourseFiles();
				}
			}
		}
	}

	/**
	 * 查找所有下载课程的任务，按时间排序
	 * 
	 * @return
	 */
	public List<DownloadTask> getAllTasks() {
		// Copies the non-null values under the lock so the caller gets its own list, then sorts
		// that copy.
		synchronized (lock) {
			List<DownloadTask> result = new ArrayList<DownloadTask>();
			if (tasks != null) {
				for (Entry<String, DownloadTask> map : tasks.entrySet()) {
					DownloadTask task = map.getValue();
					if (task != null) {
						result.add(task);
					}
				}
			}
			return sortByTime(result);
		}
	}

	/**
	 * 删除一个任务
	 * 
	 * @param task
	 */
	public void removeTask(DownloadTask task) {
		// Removes the task from both maps only; database rows and files are left as they are.
		String courseId = task.getCourse().courseId;
		String planId = task.getCourse().planId;
		String solutionId = task.getCourse().solutionId;
		if (tasks.get(buildKey(planId, solutionId, courseId)) != null) {
			tasks.remove(buildKey(planId, solutionId, courseId));
		}
		if (courseDownloads.get(courseId) != null) {
			courseDownloads.remove(courseId);
		}
	}

	/**
	 * 查找指定courseId的所有任务
	 * 
	 * @param courseId
	 * @return
	 */
	public List<DownloadTask> getTasksByCourse(String courseId) {
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		if (tasks != null) {
			for (Entry<String, DownloadTask> map : tasks.entrySet()) {
				// Index 2 of the split is the course id, e.g. "p1&s1&c9" gives "c9".
				String id = map.getKey().split("&")[2];// 获取courseId
				// courseId must not be null, since equals is called on it.
				if (courseId.equals(id)) {
					DownloadTask task = map.getValue();
					if (task != null) {
						result.add(task);
					}
				}
			}
		}
		return sortByTime(result);
	}

	/**
	 * A null part becomes the text "null" through string concatenation.
	 */
	private String buildKey(String planId, String solutionId, String courseId) {
		return planId + "&" + solutionId + "&" + courseId;
	}

	/**
	 * 插入离线课程大纲数据
	 * 
	 * @param planId
	 * @param solutionId
	 * @param courseId
	 * @param offlineJson
	 * @param userId
	 * @param version
	 */
	public void saveOfflineInfo(String planId, String solutionId, String courseId, String offlineJson, String userId, int version) {
		// A null or empty outline is ignored, leaving any stored outline untouched.
		if (!TextUtils.isEmpty(offlineJson)) {
			OfflineCourseChapter offline = new OfflineCourseChapter(planId, solutionId, courseId, offlineJson, userId, version);
			getDownloadDao().saveOfflineInfo(offline);
		}
	}

	public DownloadDao getDownloadDao() {
		return this.dao;
	}

	/**
	 * 根据courseId、userId和version获取课程离线的地址
	 * 
	 * @return
	 */
	public String getDownloadPath(String courseId, String userId, int version) {
		// Returns "" when no storage root is configured. Otherwise the root is joined to the parts
		// with no separator added, so the root must end with one. For example, root "/sdcard/dl/",
		// course c1, user u1 and version 3 give "/sdcard/dl/c1/u1/3", and those directories are
		// created.
		String rootPath = AppConfig.StorageConfig.downloadPath;
		if (rootPath == null || "".equals(rootPath.trim())) {
			return "";
		}
		String downloadPath = null;
		downloadPath = rootPath + courseId + File.separator + userId + File.separator + version;
		File file = new File(downloadPath);
		file.mkdirs();
		return downloadPath;
	}

	/**
	 * Pauses running and waiting tasks while they are still in the map, then clears both maps and
	 * stops the thread pool.
	 */
	public void shutdown() {
		pauseAll(false);
		tasks.clear();
		courseDownloads.clear();
		ThreadPool.stopAll();
	}

	/**
	 * 检测空间是否足够
	 * 
	 * @param size
	 * @return
	 */
	public boolean hasEnoughSpace(long size) {
		// Returns true only when free space is strictly greater than size; any exception, such as
		// one from an unset path, yields false.
		boolean flag = false;
		try {
			StatFs statfs = new StatFs(AppConfig.StorageConfig.downloadPath);
			// Casting to long before multiplying keeps the blocks-times-block-size product from
			// overflowing int on large volumes.
			long available = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
			if (available > size) {
				flag = true;
			}
		} catch (Exception e) {
			FLog.e(tag, e, context.getString(R.string.get_space_fail));
			flag = false;
		}
		return flag;
	}

	/**
	 * 得到剩余的存储空间大小
	 * 
	 * @return
	 */
	public long getAvailableSpace() {
		// Same computation as hasEnoughSpace, but any failure reports 0 bytes.
		long available;
		try {
			StatFs statfs = new StatFs(AppConfig.StorageConfig.downloadPath);
			available = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
		} catch (Exception e) {
			FLog.e(tag, e, context.getString(R.string.get_space_fail));
			available = 0L;
		}
		return available;
	}

	/**
	 * 获取指定planId,solutionId，courseId的任务
	 * 
	 * @param planId
	 * @param solutionId
	 * @param courseId
	 * @return
	 */
	public DownloadTask getTask(String planId, String solutionId, String courseId) {
		// Lookup runs outside the lock and returns null for an unknown key.
		String key = buildKey(planId, solutionId, courseId);
		return tasks.get(key);
	}

	/**
	 * Sorts in place by descending course time. For example, times 5, 9 and 7 come out as 9, 7, 5.
	 * Equal times compare as 0, and Collections.sort is stable, so those tasks keep the map's
	 * iteration order.
	 */
	private List<DownloadTask> sortByTime(List<DownloadTask> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareTasks((DownloadTask) lhs, (DownloadTask) rhs);
			}

			public int compareTasks(DownloadTask lhs, DownloadTask rhs) {
				return lhs.getCourse().time > rhs.getCourse().time ? -1 : (lhs.getCourse().time < rhs.getCourse().time ? 1 : 0);
			}
		});
		return list;
	}

	/**
	 * The fixed id makes repeated starts replace one entry, and the timed cancel removes it three
	 * seconds later.
	 */
	public void showStartNotification() {
		String text = context.getString(R.string.course_download_start);
		int notifyID = 1001;
		showNotification(text, notifyID);
		cancelNotification(1001);
	}

	/**
	 * Same pattern as the start notice, with its own fixed id.
	 */
	public void showPauseNotification() {
		String text = context.getString(R.string.course_download_pause);
		int notifyID = 1002;
		showNotification(text, notifyID);
		cancelNotification(1002);
	}

	/**
	 * Same pattern as the start notice, with its own fixed id.
	 */
	public void showFinishNotification() {
		String text = context.getString(R.string.course_download_finish);
		int notifyID = 1003;
		showNotification(text, notifyID);
		cancelNotification(1003);
	}

	/**
	 * Each call creates a new Timer whose thread cancels the notification after 3000 ms.
	 */
	private void cancelNotification(final int notificationId) {
		Timer time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}
		}, 3000);
	}

	/**
	 * No timed cancel is scheduled here, so the failure notice stays until it is tapped or
	 * dismissed.
	 */
	public void showFailNotification() {
		String text = context.getString(R.string.course_download_fail);
		int notifyID = -3;
		showNotification(text, notifyID);
	}

	/**
	 * Tapping opens MyDownloadActivity in a new task, clearing activities above it. FLAG_IMMUTABLE
	 * gives the PendingIntent the explicit mutability that recent Android versions require.
	 */
	private void showNotification(String text, int notifyID) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		Intent resultIntent = new Intent(context, MyDownloadActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setSmallIcon(R.drawable.ic_launcher_notify);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_notify));
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(text);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		// Assigning flags replaces any flags the builder set with FLAG_AUTO_CANCEL alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(notifyID, notification);
	}
}

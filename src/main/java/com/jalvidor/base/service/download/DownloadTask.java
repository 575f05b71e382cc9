/*
 * Downloads one course for offline use. It requests the course's metadata, parses the JSON into
 * stored offline records, then either reuses an older finished copy, posts a zip download to the
 * thread pool, or finishes at once. Two listeners tie the task to shared managers: one takes the
 * course download response and is removed once a matching answer arrives, the other takes zip
 * success, failure and progress events filtered by course id. The course info object holds the
 * state, and each change to its downloadState is written through the DAO. Pause, resume and
 * removal act on every task the controller holds for the same course id.
 */
package com.jalvidor.base.service.download;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.service.download.entity.BreakRecord;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.service.download.entity.OfflineCourseClass;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;

public class DownloadTask {

    /**
     * Read and written both from listener callbacks and from pool runnables such as the one that
     * parses the metadata; volatile only makes the reference visible across threads, not the
     * fields inside it.
     */
    private volatile CourseDownloadInfo course;
    private DownloadDao downloadDao;
    private ZipDownloadTask downloader;
    /**
     * Serializes pauseCourseTasks and resumeCourseTasks calls made on this task instance.
     */
    private final Object lock = new Object();
    private Context context;


    /**
     * Registered only for the span of one metadata request, from requestCourseDownload until a
     * response matching this course arrives.
     */
    private ApiResponseDispatcher courseDownloadCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetCourseDownload(boolean suc, final CallResult<String> res) {
            // The dispatcher is shared, so the request ids come back in extras and are compared
            // with this course's ids. Missing extras read as 0. A response for courseId 12 while
            // this course is 15 returns early and leaves this observer registered.
            long planId = res.extras.getLong("planId", 0);
            long solutionId = res.extras.getLong("solutionId", 0);
            long courseId = res.extras.getLong("courseId", 0);
            if (planId != Long.valueOf(course.planId) || courseId != Long.valueOf(course.courseId) || solutionId != Long.valueOf(course.solutionId)) {
                return;
            }
            if (suc) {
                final String data = res.data;
                // A success with null data does nothing more: the state stays as it was, yet the
                // observer is still removed below.
                if (data != null) {
                    // JSON parsing and the DAO writes it triggers run on the thread pool rather
                    // than on the thread that delivered the response.
                    ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DownloadCourse", 5) {

                        @Override
                        public void run() {
                            parseCourseData(data);
                        }
                    });

                }
            } else {
                // Resetting to TOSTART lets a later resume treat the course as never requested, so
                // that resume sends the metadata request again.
                course.downloadState = DownloadState.TOSTART;
                downloadDao.updateCourseInfo(course, false);
            }
            // Reached for any matching response, success or failure, so one request gets at most
            // one handled answer.
            BaseApplication.getInstance().getAppRuntime().getManager(3).removeObserver(courseDownloadCallback);
        }
    };

    private AppEventObserver courseStateListener = new AppEventObserver() {
        @Override
        public void onCourseZipDownloadSuc(String courseId) {
            // The event source is shared by all tasks, so only events for this courseId are
            // handled. After success the listener is removed; after a failure it stays for a resume.
            if (courseId.equals(course.courseId)) {
                onCourseReady();
                BaseApplication.getInstance().getAppRuntime().getManager(6).removeObserver(courseStateListener);
            }
        }

        @Override
        public void onCourseZipDownloadFail(String courseId, int code) {
            if (courseId.equals(course.courseId)) {
                onDownloadError(code);
            }
        }

        @Override
        public void onCourseZipDownloadProgress(String courseId, long downloaded) {
            if (courseId.equals(course.courseId)) {
                updateDownloaded(downloaded);
            }
        }
    };

    public DownloadTask(CourseDownloadInfo courseInfo) {
        this.course = courseInfo;
        downloadDao = DownloadController.getInstance().getDownloadDao();
        downloader = new ZipDownloadTask(course);

        // The state listener is added as soon as the task exists, so zip events for this course id
        // reach it before any download starts.
        BaseApplication.getInstance().getAppRuntime().getManager(6).addObserver(courseStateListener);
        context = ElnApplication.getInstance();
    }

    public CourseDownloadInfo getCourse() {
        return course;
    }

    public ZipDownloadTask getDownloader() {
        return downloader;
    }

    /**
     * Resumes every task of this course according to its state. FINISHED, STARTED and WAIT tasks
     * are left alone. PAUSED tasks go to WAIT and straight to startDownload. STOPPED tasks do the
     * same only when forceStop is true. Any other state, such as TOSTART, goes to WAIT and first
     * requests the course metadata.
     */
    public void resumeCourseTasks(boolean forceStop) {
        synchronized (lock) {
            List<DownloadTask> tasks = DownloadController.getInstance().getTasksByCourse(course.courseId);
            if (tasks != null && tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    CourseDownloadInfo downloadingCourse = tasks.get(i).getCourse();
                    if (downloadingCourse.downloadState == DownloadState.FINISHED)
                        continue;
                    if (downloadingCourse.downloadState == DownloadState.STARTED ||
                            downloadingCourse.downloadState == DownloadState.WAIT)
                        continue;
                    if (downloadingCourse.downloadState == DownloadState.PAUSED) {
                        downloadingCourse.downloadState = DownloadState.WAIT;
                        downloadDao.updateCourseInfo(downloadingCourse, false);
                        tasks.get(i).startDownload();
                        continue;
                    } else if (downloadingCourse.downloadState == DownloadState.STOPPED) {
                        // A forced stop is kept across an ordinary resume; only a resume called
                        // with forceStop true restarts it.
                        if (!forceStop) continue;
                        downloadingCourse.downloadState = DownloadState.WAIT;
                        downloadDao.updateCourseInfo(downloadingCourse, false);
                        tasks.get(i).startDownload();
                        continue;
                    } else {
                        downloadingCourse.downloadState = DownloadState.WAIT;
                        downloadDao.updateCourseInfo(downloadingCourse, false);
                        tasks.get(i).requestCourseDownload();
                    }
                }
            }
        }
    }

    /**
     * The observer is added before the request so the response cannot arrive unobserved. With a
     * planId of 0 or less no request is sent, and the task stays in WAIT with the observer still
     * registered.
     */
    private void requestCourseDownload() {
        BaseApplication.getInstance().getAppRuntime().getManager(3).addObserver(courseDownloadCallback);
        long planId = Long.valueOf(course.planId);
        if (planId > 0) {
            ((ApiManager) BaseApplication.getInstance().getAppRuntime().getManager(3)).downloadCourse(Long.valueOf(course.planId), Long.valueOf(course.solutionId), Long.valueOf(course.courseId));
        }

    }

    /**
     * Stores the course_info object as an offline course record and the course_data chapter array
     * both whole and node by node, then calls startDownload. Any exception during parsing or
     * saving resets the course to TOSTART and persists that.
     */
    private void parseCourseData(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonTree = parser.parse(json);
            if (jsonTree == null || jsonTree.isJsonNull() || !jsonTree.isJsonObject()) {
                return;
            }
            JsonObject jsonObjectAll = jsonTree.getAsJsonObject();
            // Read once, so every record saved from this response carries the same course version.
            int version = course.version;
            JsonElement courseElement = jsonObjectAll.get("course_info");
            if (courseElement != null && !courseElement.isJsonNull() && courseElement.isJsonObject()) {
                JsonObject courseInfo = courseElement.getAsJsonObject();
                // A course_info without pack_status makes get return null and this call throw. The
                // catch below then resets the course to TOSTART, and no record and no chapter data
                // is saved.
                String pack_status = courseInfo.get("pack_status").getAsString();
                OfflineCourseClass courseOfflineInfo = new OfflineCourseClass(course.planId, course.solutionId, course.courseId,
                        course.userId, pack_status, courseInfo.toString(), version);
                DownloadController.getInstance().getDownloadDao().saveRecord(courseOfflineInfo);
            }

            // 章节列表
            JsonElement chapterElement = jsonObjectAll.get("course_data");
            if (chapterElement != null && !chapterElement.isJsonNull() && chapterElement.isJsonArray()) {
                JsonArray jsonArrayChapter = chapterElement.getAsJsonArray();
                if (jsonArrayChapter != null && jsonArrayChapter.size() > 0) {
                    // The whole chapter array is saved once before the per-node records. An empty
                    // array saves nothing here, yet startDownload still runs.
                    DownloadController.getInstance().saveOfflineInfo(course.planId, course.solutionId, course.courseId, jsonArrayChapter.toString(), course.userId, version);

                    for (int i = 0; i < jsonArrayChapter.size(); i++) {
                        JsonElement jsonElementChapter = jsonArrayChapter.get(i);
                        parseChapter(jsonElementChapter, version);
                    }

                }
            }

            // Runs even when the response has neither course_info nor course_data.
            startDownload();
        } catch (Exception e) {
            course.downloadState = DownloadState.TOSTART;
            downloadDao.updateCourseInfo(course, false);
            e.printStackTrace();
        }

    }

    /**
     * Chapters that are not objects, that lack chapter_id, or whose chapter_nodes is not an array
     * are skipped silently, and the loop moves on to the next chapter.
     */
    private void parseChapter(JsonElement jsonElement, int version) {
        if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject())
            return;
        JsonObject chapterJson = jsonElement.getAsJsonObject();
        JsonElement idElement = chapterJson.get("chapter_id");
        if (idElement == null || idElement.isJsonNull()) {
            return;
        }
        String chapter_id = idElement.getAsString();
        JsonElement nodeListElement = chapterJson.get("chapter_nodes");
        if (nodeListElement == null || nodeListElement.isJsonNull() || !nodeListElement.isJsonArray()) {
            return;
        }
        JsonArray nodeArray = nodeListElement.getAsJsonArray();
        for (int i = 0; i < nodeArray.size(); i++) {
            JsonElement nodeElement = nodeArray.get(i);
            parseNodeElement(nodeElement, chapter_id, version);
        }
    }

    private void parseNodeElement(JsonElement nodeElement, String chapter_id, int version) {
        if (nodeElement == null || nodeElement.isJsonNull() || !nodeElement.isJsonObject()) return;
        JsonObject nodeObject = nodeElement.getAsJsonObject();
        parseNodeObject(nodeObject, chapter_id, version);

    }

    /**
     * Builds one node record keyed by the course's plan, solution and course ids. The user id
     * comes from the signed-in user info, not from course.userId. A node without chapter_node_id
     * gets an empty node id. The record is saved only when practice_pages is an array, stored as
     * its JSON text.
     */
    private void parseNodeObject(JsonObject nodeObject, String chapter_id, int version) {
        BreakRecord record = new BreakRecord();
        record.plan_id = course.planId;
        record.solutionId = course.solutionId;
        record.course_id = course.courseId;
        record.userId = UserInfo2.getInstance(context).user_id;
        JsonElement idElement = nodeObject.get("chapter_node_id");

        if (idElement != null && !idElement.isJsonNull()) {
            record.node_id = idElement.getAsString();
        } else {
            record.node_id = "";
        }
        record.version = version;
        JsonElement dataElement = nodeObject.get("practice_pages");
        if (dataElement != null && !dataElement.isJsonNull() && dataElement.isJsonArray()) {
            JsonArray jsonObject = dataElement.getAsJsonArray();
            record.jsonString = jsonObject.toString();
            downloadDao.saveNodeInfo(record);
        }


    }

    /**
     * Returns false when this course, user and version already has a finished entry or a started
     * one. In the finished case the course is marked finished and the shared success event is
     * fired, so listeners of every task with this course id react to it.
     */
    private boolean isNotDownloaded() {
        DownloadDao dao = DownloadController.getInstance().getDownloadDao();
        if (dao.countFinished(course.courseId, course.userId, course.version) > 0) {
            markFinished();
            ((AppEventManager) BaseApplication.getInstance().getAppRuntime().getManager(6)).fireCourseZipDownloadSuc(course.courseId);
            return false;
        }
        if (dao.countStarted(course.courseId, course.userId, course.version) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Has three outcomes. An empty url counts as nothing to fetch and finishes at once. An older
     * finished copy with a lower version and the same url is reused by renaming its directory.
     * Otherwise the zip downloader is posted to the pool.
     */
    private void startDownload() {
        if (!isNotDownloaded()) {
            return;
        }
        DownloadDao downloadDao = DownloadController.getInstance().getDownloadDao();
        CourseDownloadInfo oldCourse = downloadDao.findFinishedInfo(course.planId, course.solutionId, course.courseId, course.userId);
        if (TextUtils.isEmpty(course.url)) {
            FLog.d("CourseDownloadTask", "url is null. courseId=" + course.courseId + " userId=" + course.userId);
            markFinished();
        } else {
            // For example, an old copy at version 3 and a new course at version 4 with the same
            // url is reused, while an old copy at version 4 is not and the download runs.
            if (oldCourse != null && oldCourse.version < course.version && oldCourse.url.equals(course.url)) {
                File oldFile = new File(oldCourse.path);
                if (oldFile.exists() && oldFile.isDirectory()) {
                    File newFile = new File(course.path);
                    oldFile.renameTo(newFile);
                    markFinished();
                } else {
                    // The older record points at a directory that is no longer there, so the zip
                    // is downloaded again.
                    ThreadPool.post(downloader);
                }

            } else {
                ThreadPool.post(downloader);
            }
        }
    }


    /**
     * Pauses every task of this course except those in TOSTART or FINISHED. With forceStop the
     * state becomes STOPPED. Without it the state becomes PAUSED, unless it is already STOPPED, so
     * a forced stop is never weakened to a pause.
     */
    public void pauseCourseTasks(boolean forceStop) {
        synchronized (lock) {
            List<DownloadTask> tasks = DownloadController.getInstance().getTasksByCourse(course.courseId);
            if (tasks != null && tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadTask task = tasks.get(i);
                    CourseDownloadInfo downloadingCourse = task.getCourse();
                    if (downloadingCourse.downloadState == DownloadState.TOSTART
                            || downloadingCourse.downloadState == DownloadState.FINISHED) continue;
                    if (forceStop) {
                        downloadingCourse.downloadState = DownloadState.STOPPED;
                    } else {
                        if (downloadingCourse.downloadState != DownloadState.STOPPED) {
                            downloadingCourse.downloadState = DownloadState.PAUSED;
                        }
                    }
                    // The new state is saved before the downloader is stopped, so a progress or
                    // failure event that arrives while it stops sees the paused state.
                    downloadDao.updateCourseInfo(downloadingCourse, false);
                    ThreadPool.stop(task.getDownloader());
                }
            }
        }
    }

    /**
     * The two observers are removed first, so no late response or zip event can change the state
     * while the course's data is being deleted.
     */
    public void removeCourse() {
        BaseApplication.getInstance().getAppRuntime().getManager(6).removeObserver(courseStateListener);
        BaseApplication.getInstance().getAppRuntime().getManager(3).removeObserver(courseDownloadCallback);
        pauseCourseTasks(true);
        deleteCourseFiles();
        downloadDao.deleteByVersion(course);
        downloadDao.deleteNodeInfo(course);
        downloadDao.deleteOfflineInfo(course);
        downloadDao.deleteRecord(course);
        // Drops the task from the controller, so the course no longer counts as downloaded.
        DownloadController.getInstance().removeTask(this);
        // Counted after the deletes above; zero means no row of this course, user and version
        // remains, so its directory is deleted too.
        if (downloadDao.countByVersion(course.courseId, course.userId, course.version) == 0) {
            ThreadPool.stop(downloader);
            // Copied into a final local so the pool runnable deletes the path as it stands now.
            final String path = course.path;
            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("CourseDelete", 5) {
                @Override
                public void run() {
                    deleteRecursively(new File(path));
                }
            });
        }
        ((AppEventManager) BaseApplication.getInstance().getAppRuntime().getManager(6)).fireCourseZipDownloadDelete(course.planId, course.solutionId, course.courseId);
    }

    /**
     * Renames the entry to its path plus a millisecond timestamp before deleting it, which frees
     * the original path at once. If the rename fails, the new name does not exist and nothing is
     * deleted. A directory's children go the same way first, and a null listing, which the JDK
     * returns when the directory cannot be read, is skipped.
     */
    private void deleteRecursively(File file) {
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        if (!to.exists())
            return;
        if (to.isFile()) {
            to.delete();
        } else if (to.isDirectory()) {
            File[] files = to.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            to.delete();
        }
    }

    /**
     * Setting downloaded to size makes progress read as complete. The finished state is saved
     * before older versions are cleaned up.
     */
    private void markFinished() {
        course.downloaded = course.size;
        course.downloadState = DownloadState.FINISHED;
        downloadDao.updateCourseInfo(course, false);
        deleteCourseFiles();
        DownloadController.getInstance().showFinishNotification();
    }

    /**
     * Deletes DAO rows for older versions of this course. If no row is left for the current
     * version, it also removes, on the pool, every sibling entry of the course directory in its
     * parent folder.
     */
    public void deleteCourseFiles() {
        downloadDao.deleteOlderVersions(course);
        downloadDao.deleteOlderOfflineInfo(course);
        downloadDao.deleteOlderRecords(course);
        downloadDao.deleteOlderNodeInfo(course);
        if (downloadDao.countByVersion(course.courseId, course.userId, course.version) == 0) {
            final String path = course.path;
            final File dir = new File(path);
            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DeleteDir", 5) {
                @Override
                public void run() {
                    if (dir.exists()) {
                        File parentFile = dir.getParentFile();
                        if (parentFile != null && parentFile.exists() && parentFile.isDirectory()) {
                            File[] files = parentFile.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    // The course directory is kept only when its absolute path
                                    // string equals course.path exactly.
                                    if (!file.getAbsolutePath().equals(path)) {
                                        deleteRecursively(file);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Progress changes only the in-memory count. Only the first event seen in WAIT moves the
     * course to STARTED and persists it.
     */
    private void updateDownloaded(long downloaded) {
        course.downloaded = downloaded;
        if (course.downloadState == DownloadState.WAIT) {
            course.downloadState = DownloadState.STARTED;
            downloadDao.updateCourseInfo(course, false);
        }
    }

    /**
     * A course still in WAIT is saved as STARTED before markFinished, so its persisted state
     * passes through STARTED before FINISHED.
     */
    private void onCourseReady() {
        if (course.downloadState == DownloadState.WAIT) {
            course.downloadState = DownloadState.STARTED;
            downloadDao.updateCourseInfo(course, false);
        }
        markFinished();
    }

    /**
     * Any error pauses, without a forced stop, every task of this course, so a later ordinary
     * resume can restart them. Code -2 also pauses all tasks in the controller and shows the
     * failure notification.
     */
    private void onDownloadError(int error) {
        pauseCourseTasks(false);
        DownloadController.getInstance().showPauseNotification();
        if (error == -2) {
            DownloadController.getInstance().pauseAll(false);
            DownloadController.getInstance().showFailNotification();
        }
    }
}

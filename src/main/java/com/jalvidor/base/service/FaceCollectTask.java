/*
 * Uploads a captured face image to WCS storage in the background and reports the outcome to the
 * server through the API manager. run uploads the task's file, and on success stores the returned
 * URL on the task. Depending on the task, the result is then reported at once or sent to the face
 * comparison service first. Each reporting path ends in reportFaceStatus, which sends the plan
 * task id, the image URL and a status of 0, 1 or 2.
 */
package com.jalvidor.base.service;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.FaceCompareResult;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.FaceRecTaskEn;
import com.jalvidor.base.common.entity.FileInfo;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.FaceHttpClient;
import com.jalvidor.base.ui.entity.FaceCollectEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.network.WcsUtil;

import java.io.File;

import org.json.JSONObject;

public class FaceCollectTask extends com.jalvidor.lib.thread.Runnable {

    private final Context context;
    private final FaceRecTaskEn faceTask;
    private ApiManager faceManager;

    public FaceCollectTask(Context context, FaceRecTaskEn faceTask) {
        super("FaceCollectTask", Process.THREAD_PRIORITY_BACKGROUND);
        this.context = context;
        this.faceTask = faceTask;
        // The manager is looked up at construction, so the context passed in must be the
        // application object or the BaseApplication cast fails.
        bindManager(context);
    }

    private void bindManager(Context context) {
        faceManager = (ApiManager) ((BusinessRuntime) ((BaseApplication) context).getAppRuntime()).getManager(3);
    }

    @Override
    public void run() {
        String file = faceTask.getFilePath();
        File u = new File(file);
        String token = SpHelper.getInstance().getDefaultString("key_wcs_token");
        String wcsDomain = "";
        final int wcsArea = 0;
        // Area 4 or 5 selects the east domain, 6 the partner domain and any other value the
        // default. With wcsArea fixed at 0, the default domain is used.
        switch (wcsArea) {
            case 4:
            case 5:
                wcsDomain = "http://upload-east.example";
                break;
            case 6:
                wcsDomain = "http://upload-partner.example";
                break;
            default:
                wcsDomain = "http://upload-default.example";
                break;
        }
        WcsUtil.getInstance(AppConfig.toServer(wcsDomain)).uploadFile(context, u, token, new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {

            @Override
            public void onSuccess(int httpStatusCode, JSONObject response) {
                FLog.d("WcsUploadTask", "uploadFacePic onSuccess");
                try {
                    // The response JSON is mapped to FileInfo, and its url is kept on the task so
                    // later reports carry it. A parse failure is caught below, and then no status
                    // is reported for this upload.
                    FileInfo fileInfo = GsonUtil.fromJson(response.toString(), FileInfo.class);
                    FLog.d("WcsUploadTask", "uploadFacePic: " + fileInfo.url);
                    faceTask.setUrl(fileInfo.url);
                    if (faceTask.isNeedFaceRec()) {
                        //本地有对比成功的结果
                        if (faceTask.isHasRecSuccess()) {
                            reportFaceStatus(faceTask, 1);
                        } else {
                            //没有成功的对比结果做对比
                            detectFace(faceTask);
                        }
                    } else {
                        //无需比对回调服务器 图片地址耗时处理
                        reportFaceStatus(faceTask, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage error) {
                FLog.d("WcsUploadTask", "uploadFacePic onFailure");
                // A failed upload reports 2 when comparison was required and 0 otherwise. This
                // upload never set the task URL, so the report carries whatever URL the task
                // already held.
                reportFaceStatus(faceTask, faceTask.isNeedFaceRec() ? 2 : 0);
                try {
                    ErrorResponse errorResponse = GsonUtil.fromJson(error.getMessage(), ErrorResponse.class);
                    if (errorResponse.message != null) {
                        errorResponse.message.contains("Token Expired");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares the image file against the stored face token, using the app key and secret from
     * FaceInfoEn. A confidence of 70 or more reports 1, so 82.5 counts as a success and 69.9 as a
     * failure. A null parse result or an error callback reports 2.
     */
    private void detectFace(final FaceRecTaskEn task) {
        FaceInfoEn faceInfoEn = FaceInfoEn.getInstance(context);
        String token = faceInfoEn.getFace_token();
        String file = task.getFilePath();
        File imgFile = new File(file);
        FaceHttpClient.compareFaces(faceInfoEn.getApp_key(),
                faceInfoEn.getApp_secret(), token, imgFile, new FaceHttpClient.FaceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        FaceCompareResult compareResult = GsonUtil.fromJson(response, FaceCompareResult.class);
                        if (compareResult != null) {
                            double score = compareResult.getConfidence();
                            if (score >= 70) {
                                reportFaceStatus(task, 1);
                            } else {
                                reportFaceStatus(task, 2);
                            }
                        } else {
                            reportFaceStatus(task, 2);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        reportFaceStatus(task, 2);
                    }
                });
    }

    /**
     * 对比结束，将结果更新到服务器
     * 对比状态status： 0 ->未采集或者未对比
     * 1 ->对比成功
     * 2 ->对比失败
     */
    private void reportFaceStatus(FaceRecTaskEn task, int status) {
        Log.d("WcsUploadTask", task.toString());
        // The status values follow the table above. The report is handed to the API manager with
        // no result handling here, so this task does not retry it.
        FaceCollectEn faceCollect = new FaceCollectEn();
        faceCollect.plan_task_id = task.getPlanTaskId();
        faceCollect.image_url = task.getUrl();
        faceCollect.collect_face_status = status;
        faceManager.uploadFaceStandard(faceCollect);
    }
}

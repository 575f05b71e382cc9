package com.jalvidor.base.api;

import android.net.Uri;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.NewCallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.entity.AccessPerson;
import com.jalvidor.base.ui.entity.AccessStaffDetail;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.EnrollCancelResult;
import com.jalvidor.base.ui.entity.EnrollRequest;
import com.jalvidor.base.ui.entity.FaceCollectEn;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.HelpCenterItem;
import com.jalvidor.base.ui.entity.HelpItem;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.LogoutStatusEn;
import com.jalvidor.base.ui.entity.SkillMatrix;
import com.jalvidor.base.ui.entity.StaffAssessEn;
import com.jalvidor.base.ui.entity.UploadFileResult;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.entity.UrlEn;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.lib.core.BusinessManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiManager extends BusinessManager {

    /**
     * One Retrofit instance and one service proxy per manager; every call below goes through
     * AppConfig.baseUrl as it was when this manager was created.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.baseUrl);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    /**
     * This field is never read or written in the methods below.
     */
    private UnreadCount cache = null;

    // 获取老带新任务考核的被考核人列表
    public void getPlanTaskAssessStaff(String belong_business, String plan_course_part_id, String business_type) {
        // Each API method follows the same pattern. It creates a fresh result, enqueues the call
        // asynchronously, and reports the outcome to observers under a fixed key: true on success,
        // false in handleResult. Observers tell one call from another only by that key.
        NewCallResult<AssessTaskDetail> info = new NewCallResult<>();
        // Arguments are passed through without checks, so any null or empty value goes to the
        // server as given.
        api.getStaffAssessment(belong_business, plan_course_part_id, business_type).enqueue(new ResponseCallback<AssessTaskDetail>() {
            @Override
            public void onSuccessResponse(Call<AssessTaskDetail> sentCall, Response<AssessTaskDetail> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/get", info);
            }

            @Override
            public void handleResult(Call<AssessTaskDetail> sentCall, Throwable t, Response<AssessTaskDetail> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/get", info);
            }
        });
    }

    public void logout() {
        // On failure, observers still receive the result object, with its data left unset.
        NewCallResult<LogoutStatusEn> result = new NewCallResult<>();
        api.getLogout().enqueue(new ResponseCallback<LogoutStatusEn>() {
            @Override
            public void onSuccessResponse(Call<LogoutStatusEn> call, Response<LogoutStatusEn> response, int timeStamp) {
                result.data = response.body();
                notifyObserver(true, "user/logout", result);
            }

            @Override
            public void handleResult(Call<LogoutStatusEn> call, Throwable t, Response<LogoutStatusEn> response, int timeStamp) {
                notifyObserver(false, "user/logout", result);
            }
        });
    }

    /**
     * The request body is an empty map, and observers get null whether the call succeeds or fails.
     */
    public void applyLogout(){
        HashMap map = new HashMap();
        api.applyLogout(map).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int timeStamp) {
                notifyObserver(true, "user/logout/apply", null);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "user/logout/apply", null);
            }
        });
    }

    /**
     * This works like applyLogout: an empty body, and null for the observers in both outcomes.
     */
    public void cancelLogout(){
        HashMap map = new HashMap();
        api.cancelLogout(map).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int timeStamp) {
                notifyObserver(true, "user/logout/cancel", null);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "user/logout/cancel", null);
            }
        });
    }

    // 上传人脸识别信息
    public void uploadFaceRecognition(HashMap<String, String> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        Call<Void> call = api.uploadFaceRecognition(params);
        // The keys are read before the call is sent, so they match the request even if the caller
        // changes the map afterwards.
        final String planId = params.get("planId");
        final String courseId = params.get("courseId");
        final String solutionId = params.get(("solutionId"));
        // The user is read when the upload starts, not when the response arrives, so the counters
        // below are keyed to the user who made the upload.
        final UserInfo2 userInfo = UserInfo2.getInstance(ElnApplication.getContext());
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                // Both per-user, per-course, per-plan and per-solution counters go back to zero
                // only after a successful upload. A failed upload leaves them as they were. The
                // key is built by plain concatenation, so a missing id appears in it as "null".
                SpHelper.getInstance().putDefaultInt(userInfo.user_id + "_courseId_" + courseId + "_planId_"
                        + planId + "_solution_id_" + solutionId + "_successTimes", 0).commit();
                // This key must match the one used for the success counter apart from its suffix,
                // or the two counters drift apart.
                SpHelper.getInstance().putDefaultInt(userInfo.user_id + "_courseId_" + courseId + "_planId_"
                        + planId + "_solution_id_" + solutionId + "_failTimes", 0).commit();
                notifyObserver(true, "face_recognition/upload", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "face_recognition/upload", info);
            }
        });
    }

    // 保存员工任务考核考核信息
    public void saveStaffAssess(HashMap<String, Object> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        api.assessStaffTask(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff", info);
            }
        });
    }

    // 获取staff_task列表
    public void getStaffTaskList(final int pageIndex) {
        // The page size is fixed at 10 items, and the page index is passed through unchanged.
        api.listStaffTaskList(pageIndex, 10L).enqueue(new ResponseCallback<List<StaffAssessEn>>() {
            @Override
            public void onSuccessResponse(Call<List<StaffAssessEn>> sentCall, Response<List<StaffAssessEn>> response, int timeStamp) {
                List<StaffAssessEn> assessList = response.body();
                // The list itself is sent to observers, not wrapped in a result object, so a
                // missing body arrives as null.
                notifyObserver(true, "plan/task/assess/staff/get-staff-task-list", assessList);
            }

            @Override
            public void handleResult(Call<List<StaffAssessEn>> sentCall, Throwable t, Response<List<StaffAssessEn>> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/get-staff-task-list", NULL_2);
            }
        });
    }

    // 保存员工任务考核
    public void submitStaffAssess(AssessTaskDetail taskDetail) {
        NewCallResult<Void> info = new NewCallResult<>();
        api.saveStaffAssessment(taskDetail).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/save", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/save", info);
            }
        });
    }

    // 获取员工任务考核列表
    public void getStaffAssessList(final String assessDate, final String taskId) {
        NewCallResult<List<AccessPerson>> info = new NewCallResult<>();
        api.listStaffTasks(assessDate, taskId).enqueue(new ResponseCallback<List<AccessPerson>>() {
            @Override
            public void onSuccessResponse(Call<List<AccessPerson>> sentCall, Response<List<AccessPerson>> response, int timeStamp) {
                // The result object is filled in but observers get the bare list.
                info.data = response.body();
                List<AccessPerson> accessList = response.body();
                notifyObserver(true, "plan/task/assess/staff/list", accessList);
            }

            @Override
            public void handleResult(Call<List<AccessPerson>> sentCall, Throwable t, Response<List<AccessPerson>> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/list", NULL_2);
            }
        });
    }

    // 更新员工任务考核信息
    public void updateStaffAssess(HashMap<String, Object> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        api.updateStaffAssessment(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                // This uses the same key as saveStaffAssess, so observers cannot tell a save from
                // an update by key alone.
                notifyObserver(true, "plan/task/assess/staff", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                // The failure payload here differs from saveStaffAssess, which sends the result
                // object on failure.
                notifyObserver(false, "plan/task/assess/staff", NULL_2);
            }
        });
    }

    // 获取员工考核详情
    public void getStaffAssessDetail(String planTaskAssessStaffId) {
        NewCallResult<AccessStaffDetail> info = new NewCallResult<>();
        api.getStaffAssessmentDetail(planTaskAssessStaffId).enqueue(new ResponseCallback<AccessStaffDetail>() {
            @Override
            public void onSuccessResponse(Call<AccessStaffDetail> sentCall, Response<AccessStaffDetail> response, int timeStamp) {
                info.data = response.body();
                // The key keeps the "{business_id}" placeholder literally; observers must register
                // with this exact string and not a filled-in path.
                notifyObserver(true, "plan/task/assess/staff/detail/{business_id}", info.data);
            }

            @Override
            public void handleResult(Call<AccessStaffDetail> sentCall, Throwable t, Response<AccessStaffDetail> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/detail/{business_id}", NULL_2);
            }
        });
    }

    // 获取课件Token
    public void getKtyToken(String nodeId) {
        NewCallResult<UrlEn> info = new NewCallResult<>();
        api.getKtyToken(nodeId).enqueue(new ResponseCallback<UrlEn>() {
            @Override
            public void onSuccessResponse(Call<UrlEn> sentCall, Response<UrlEn> response, int timeStamp) {
                info.data = response.body();
                // The key is the literal template, "{nodeId}" included, and not the requested
                // node.
                notifyObserver(true, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", info.data);
            }

            @Override
            public void handleResult(Call<UrlEn> sentCall, Throwable t, Response<UrlEn> response, int timeStamp) {
                notifyObserver(false, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", NULL_2);
            }
        });
    }

    // 提交人脸采集标准信息
    public void uploadFaceStandard(FaceCollectEn faceCollectEn) {
        NewCallResult<Void> info = new NewCallResult<>();
        api.submitFaceCollect(faceCollectEn).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "face_collect/standard", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "face_collect/standard", info);
            }
        });
    }

    // 获取上传凭证
    public void getWcsUploadToken() {
        NewCallResult<UploadTokenEn> info = new NewCallResult<>();
        api.getUploadToken().enqueue(new ResponseCallback<UploadTokenEn>() {
            @Override
            public void onSuccessResponse(Call<UploadTokenEn> sentCall, Response<UploadTokenEn> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "face_collect/wcs/upload-token", info.data);
            }

            @Override
            public void handleResult(Call<UploadTokenEn> sentCall, Throwable t, Response<UploadTokenEn> response, int timeStamp) {
                notifyObserver(false, "face_collect/wcs/upload-token", NULL_2);
            }
        });
    }

    // 添加临时员工考核
    public void addTemporaryAssess(AssessTaskDetail taskDetail) {
        NewCallResult<Void> info = new NewCallResult<>();
        api.addTemporaryStaffAssessment(taskDetail).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/temporary/add", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int timeStamp) {
                notifyObserver(false, "plan/task/assess/staff/temporary/add", info);
            }
        });
    }

    // 获取监督员Token
    public void getSupervisionToken(final int type) {
        // The type is not sent to the server. It is copied onto the returned token so the observer
        // knows which request the token answers.
        NewCallResult<AccessTokenEn> info = new NewCallResult<>();
        Map<String, String> map = new HashMap<>();
        // Every supervision token request sends this fixed "belong" value.
        map.put("belong", "fujian");
        api.getSupervisionToken(map).enqueue(new ResponseCallback<AccessTokenEn>() {
            @Override
            public void onSuccessResponse(Call<AccessTokenEn> sentCall, Response<AccessTokenEn> response, int timeStamp) {
                info.data = response.body();
                info.data.type = type;
                notifyObserver(true, "human-society/supervision/token", info.data);
            }

            @Override
            public void handleResult(Call<AccessTokenEn> sentCall, Throwable t, Response<AccessTokenEn> response, int timeStamp) {
                // Unlike the other token calls, failure here sends a plain null.
                notifyObserver(false, "human-society/supervision/token", null);
            }
        });
    }

    // 课程评价点赞/取消点赞
    public void toggleZan(final CourseEvaluateEn evaluate) {
        // A request already in flight for this evaluation makes the call return at once, so rapid
        // taps cannot send two toggles that would each adjust the like count.
        if (evaluate.isRequesting()) {
            return;
        }
        // The flag is set before the request is built and cleared in both callbacks, so the
        // evaluation is locked only while one call is pending.
        evaluate.setIsRequesting(true);

        // The requested state is the opposite of the current one: "1" becomes "0", and anything
        // else, including null or an unexpected value, becomes "1".
        String is_my_zan;
        if ("1".equals(evaluate.getIs_my_zan())) {
            is_my_zan = "0";
        } else {
            is_my_zan = "1";
        }
        final NewCallResult<Void> info = new NewCallResult<>();
        // The evaluation id travels in startTime and the requested state in message, so observers
        // of "evaluation/zan" can tell which item and which direction the result belongs to.
        info.startTime = evaluate.getId();
        info.message = is_my_zan;
        // This map is built but not passed to the request; the id and status are sent as separate
        // arguments below.
        Map<String, Integer> ex = new HashMap<>();
        ex.put("evaluation_id", (int) evaluate.getId());
        if ("1".equals(is_my_zan)) {
            ex.put("like_status", 1);
        } else {
            ex.put("like_status", 0);
        }
        // The callbacks need an effectively final copy of the requested state.
        final String finalIs_my_zan = is_my_zan;
        api.likeEvaluation(evaluate.getId()
                , ("1".equals(finalIs_my_zan)) ? 1 : 0
        ).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int timeStamp) {
                // Local state changes only after the server accepts the request, so a failed call
                // leaves the shown like state and count untouched.
                evaluate.setIsRequesting(false);
                evaluate.setIs_my_zan(finalIs_my_zan);
                // With no count yet, the count is set straight to "1" whichever direction was
                // requested.
                if (evaluate.getZan_num() == null) {
                    evaluate.setZan_num("1");
                } else {
                    // The count moves by one in the requested direction and is stored back as
                    // text: "5" with a like becomes "6", and "5" with an unlike becomes "4".
                    evaluate.setZan_num((Integer.parseInt(evaluate.getZan_num()) + (("1".equals(finalIs_my_zan)) ? 1 : -1)) + "");
                }
                notifyObserver(true, "evaluation/zan", info);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int timeStamp) {
                // Only the in-flight flag is cleared on failure, so the user can try again.
                evaluate.setIsRequesting(false);
                notifyObserver(false, "evaluation/zan", info);
            }
        });
    }

    // 获取个人信息
    public void getPersonalSkillInfo(String id) {
        NewCallResult<SkillMatrix> info = new NewCallResult<>();
        api.getSkillMatrixPersonalInfo(id).enqueue(new ResponseCallback<SkillMatrix>() {
            @Override
            public void onSuccessResponse(Call<SkillMatrix> call, Response<SkillMatrix> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "skill_matrix/get_personal_info", info.data);
            }

            @Override
            public void handleResult(Call<SkillMatrix> call, Throwable t, Response<SkillMatrix> response, int timeStamp) {
                notifyObserver(false, "skill_matrix/get_personal_info", NULL_2);
            }
        });
    }

    // 获取帮助配置
    public void getHelperConfig() {
        NewCallResult<HelpCenterConfig> info = new NewCallResult<>();
        api.getHelperConfig().enqueue(new ResponseCallback<HelpCenterConfig>() {
            @Override
            public void onSuccessResponse(Call<HelpCenterConfig> call, Response<HelpCenterConfig> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "helper/config/get", info.data);
            }

            @Override
            public void handleResult(Call<HelpCenterConfig> call, Throwable t, Response<HelpCenterConfig> response, int timeStamp) {
                notifyObserver(false, "helper/config/get", NULL_2);
            }
        });
    }

    // 获取常见问题列表
    public void getConsList(int pageIndex) {
        // Paging parameters are sent as strings. The page size is fixed at 20, so page 3 asks for
        // index "3" and size "20".
        Map map = new HashMap<>();
        map.put("index", pageIndex + "");
        map.put("size", "20");

        api.listHelperCons(map).enqueue(new ResponseCallback<List<HelpItem>>() {
            @Override
            public void onSuccessResponse(Call<List<HelpItem>> call, Response<List<HelpItem>> response, int timeStamp) {
                // Observers get the bare list for this key.
                List<HelpItem> tabList = response.body();
                notifyObserver(true, "helper/cons/list", tabList);
            }

            @Override
            public void handleResult(Call<List<HelpItem>> call, Throwable t, Response<List<HelpItem>> response, int timeStamp) {
                notifyObserver(false, "helper/cons/list", NULL_2);
            }
        });
    }

    // 获取常见问题详情
    public void getConsDetail(final String id) {
        NewCallResult<HelpCenterItem> info = new NewCallResult<>();
        api.getHelperCons(id).enqueue(new ResponseCallback<HelpCenterItem>() {
            @Override
            public void onSuccessResponse(Call<HelpCenterItem> call, Response<HelpCenterItem> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "helper/cons/get", info.data);
            }

            @Override
            public void handleResult(Call<HelpCenterItem> call, Throwable t, Response<HelpCenterItem> response, int timeStamp) {
                notifyObserver(false, "helper/cons/get", NULL_2);
            }
        });
    }

    //报名用api
    public void getWaitEnrollList(long plan_course_part_id, long course_id) {
        // On failure, observers get info.data, which is still unset at that point.
        NewCallResult<EnrollList> info = new NewCallResult<>();
        api.listWaitEnrollData(plan_course_part_id, course_id).enqueue(new ResponseCallback<EnrollList>() {
            @Override
            public void onSuccessResponse(Call<EnrollList> call, Response<EnrollList> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/wait-enroll-list", info.data);
            }

            @Override
            public void handleResult(Call<EnrollList> call, Throwable t, Response<EnrollList> response, int timeStamp) {
                // This sends the untouched data field, so observers see null on failure.
                notifyObserver(false, "enroll-data/wait-enroll-list", info.data);
            }
        });

    }

    public void getEnrolledList(long plan_course_part_id, long course_id) {
        NewCallResult<EnrollList> info = new NewCallResult<>();
        api.listEnrolledData(plan_course_part_id, course_id).enqueue(new ResponseCallback<EnrollList>() {
            @Override
            public void onSuccessResponse(Call<EnrollList> call, Response<EnrollList> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/enrolled-list", info.data);
            }

            @Override
            public void handleResult(Call<EnrollList> call, Throwable t, Response<EnrollList> response, int timeStamp) {
                notifyObserver(false, "enroll-data/enrolled-list", info.data);
            }
        });
    }

    public void getEnrollDetail(String enroll_id) {
        NewCallResult<CourseEnrollEn> info = new NewCallResult<>();
        api.getEnrollDetail(enroll_id).enqueue(new ResponseCallback<CourseEnrollEn>() {
            @Override
            public void onSuccessResponse(Call<CourseEnrollEn> call, Response<CourseEnrollEn> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/detail", info.data);
            }

            @Override
            public void handleResult(Call<CourseEnrollEn> call, Throwable t, Response<CourseEnrollEn> response, int timeStamp) {
                notifyObserver(false, "enroll-data/detail", info.data);
            }
        });
    }

    /**
     * The submit and cancel calls both report an EnrollCancelResult.
     */
    public void submitEnroll(EnrollRequest request) {
        NewCallResult<EnrollCancelResult> info = new NewCallResult<>();
        api.submitEnroll(request).enqueue(new ResponseCallback<EnrollCancelResult>() {
            @Override
            public void onSuccessResponse(Call<EnrollCancelResult> call, Response<EnrollCancelResult> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/submit", info.data);
            }

            @Override
            public void handleResult(Call<EnrollCancelResult> call, Throwable t, Response<EnrollCancelResult> response, int timeStamp) {
                notifyObserver(false, "enroll-data/submit", info.data);
            }
        });

    }

    public void cancelEnroll(String enroll_id) {
        NewCallResult<EnrollCancelResult> info = new NewCallResult<>();
        api.cancelEnroll(enroll_id).enqueue(new ResponseCallback<EnrollCancelResult>() {
            @Override
            public void onSuccessResponse(Call<EnrollCancelResult> call, Response<EnrollCancelResult> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/cancelEnroll", info.data);
            }

            @Override
            public void handleResult(Call<EnrollCancelResult> call, Throwable t, Response<EnrollCancelResult> response, int timeStamp) {
                notifyObserver(false, "enroll-data/cancelEnroll", info.data);
            }
        });
    }




    /*作业api*/
    public void getMyWorkList(long pageIndex) {
        NewCallResult<HomeWorkPageResult> info = new NewCallResult<>();
        // Homework paging uses different parameter names from the help list, "pageIndex" and
        // "pageSize", and also uses a fixed page size of 20.
        Map map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "20");
        api.listMyHomework(map).enqueue(new ResponseCallback<HomeWorkPageResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkPageResult> call, Response<HomeWorkPageResult> response, int timeStamp) {
                info.data = response.body();
                notifyObserver(true, "my-homework/mywork/list", info.data);
            }

            @Override
            public void handleResult(Call<HomeWorkPageResult> call, Throwable t, Response<HomeWorkPageResult> response, int timeStamp) {
                notifyObserver(false, "my-homework/mywork/list", info.data);
            }
        });
    }

    public void getMyHomeworkInfo(long homework_staff_task_id) {
        NewCallResult<HomeworkEn> info = new NewCallResult<>();
        api.getHomeworkInfo(homework_staff_task_id).enqueue(new ResponseCallback<HomeworkEn>() {
            @Override
            public void onSuccessResponse(Call<HomeworkEn> call, Response<HomeworkEn> response, int timeStamp) {
                info.data = response.body();
                // The key keeps "{homework_staff_task_id}" literally, as the other path-style keys
                // do.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/info", info.data);
            }

            @Override
            public void handleResult(Call<HomeworkEn> call, Throwable t, Response<HomeworkEn> response, int timeStamp) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/info", info.data);
            }
        });
    }

    /**
     * message and startTime are handed back only on success, so the caller can match the result to
     * the upload it started.
     */
    public void uploadHomeworkFile(final Uri fileUri, final String message, final long startTime) {
        final NewCallResult<UploadFileResult> info = new NewCallResult<>();
        // A null Uri is reported as a failure at once, with no request sent, and observers get an
        // empty result.
        if (fileUri == null) {
            notifyObserver(false, "my-homework/upload-file", info);
            return;
        }


        // The Uri's path is used as a local file path, so this only works for Uris that name a
        // file directly.
        File file = new File(fileUri.getPath());
        // The file is sent as generic binary, and its own name is used as the form file name under
        // the part name "file".
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        api.uploadHomeworkFile(body).enqueue(new ResponseCallback<UploadFileResult>() {
            @Override
            public void onSuccessResponse(Call<UploadFileResult> call, Response<UploadFileResult> response, int timeStamp) {
                info.data = response.body();
                info.message = message;
                info.startTime = startTime;
                notifyObserver(true, "my-homework/upload-file", info);
            }

            @Override
            public void handleResult(Call<UploadFileResult> call, Throwable t, Response<UploadFileResult> response, int timeStamp) {
                // The error response body is kept so observers can inspect whatever the server
                // returned.
                info.data = response.body();
                notifyObserver(false, "my-homework/upload-file", info);
            }
        });

    }


}

package com.jalvidor.base.api;

import android.text.TextUtils;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ExpertList;
import com.jalvidor.base.common.entity.HomeworkListEn;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UserExpertStats;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.BoutiqueCount;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.base.ui.entity.ExpertLabel;
import com.jalvidor.base.ui.entity.ExpertSearchRequest;
import com.jalvidor.base.ui.entity.HomeWorkFileEn;
import com.jalvidor.base.ui.entity.HomeWorkOperationResult;
import com.jalvidor.base.ui.entity.HomeWorkReviewRequest;
import com.jalvidor.base.ui.entity.HomeworkReviewSonPage;
import com.jalvidor.base.ui.entity.NextHomeworkEn;
import com.jalvidor.base.ui.entity.OfflineTaskInfo;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.base.ui.entity.SuperPlanEn;
import com.jalvidor.lib.core.BusinessManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

// Issues API requests and reports their results to observers.
public class ApiManager extends BusinessManager {

    /**
     * One Retrofit instance and service proxy per manager, both built from AppConfig.baseUrl when
     * the manager is created, so a later change to the base URL does not reach an existing
     * manager.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.baseUrl);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    /**
     * Held for unread counts; nothing in the calls shown reads or writes it.
     */
    private UnreadCount cache = null;

    public void submitHomework(long staffTaskid, HomeWorkFileEn file) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.submitHomework(staffTaskid, file);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int requestTime) {
                result.data = response.body();
                // Success passes the bare body, but failure below passes the CallResult wrapper,
                // so observers of this key see two different payload types depending on the flag.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/submit", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int requestTime) {
                // Unlike the list calls, failure sends the CallResult itself, with data unset,
                // rather than null data.
                notifyObserver(false, "my-homework/{homework_staff_task_id}/submit", result);
            }
        });
    }

    public void listBoutiqueHomeworks(long publishId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        // Page size is fixed at 20; only the page index comes from the caller.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkListEn> call = api.listBoutiqueHomework(publishId, map);
        call.enqueue(new ResponseCallback<HomeworkListEn>() {
            @Override
            public void onSuccessResponse(Call<HomeworkListEn> call, Response<HomeworkListEn> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkListEn> sentCall, Throwable t, Response<HomeworkListEn> response, int requestTime) {
                // On failure result.data was never assigned, so observers receive null here.
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }
        });
    }

    public void listReviewHomeworks(long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<ReviewListEn> call = api.listHomeworkReview( map);
        call.enqueue(new ResponseCallback<ReviewListEn>() {
            @Override
            public void onSuccessResponse(Call<ReviewListEn> call, Response<ReviewListEn> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/list", result.data);
            }

            @Override
            public void handleResult(Call<ReviewListEn> sentCall, Throwable t, Response<ReviewListEn> response, int requestTime) {
                notifyObserver(false, "my-homework/review/list", result.data);
            }
        });
    }

    public void listWaitReviews(long homeworkId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkReviewSonPage> call = api.listWaitReviewHomework(homeworkId, map);
        call.enqueue(new ResponseCallback<HomeworkReviewSonPage>() {
            @Override
            public void onSuccessResponse(Call<HomeworkReviewSonPage> call, Response<HomeworkReviewSonPage> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkReviewSonPage> sentCall, Throwable t, Response<HomeworkReviewSonPage> response, int requestTime) {
                notifyObserver(false, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }
        });
    }

    public void listAlreadyReviews(long homeworkId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkReviewSonPage> call = api.listAlreadyReviewHomework(homeworkId, map);
        call.enqueue(new ResponseCallback<HomeworkReviewSonPage>() {
            @Override
            public void onSuccessResponse(Call<HomeworkReviewSonPage> call, Response<HomeworkReviewSonPage> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/alreadyReview/list", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkReviewSonPage> sentCall, Throwable t, Response<HomeworkReviewSonPage> response, int requestTime) {
                notifyObserver(false, "my-homework/review/{homework_id}/alreadyReview/list", result.data);
            }
        });
    }

    public void getBoutiqueCount(long publishId) {
        final CallResult result = new CallResult();

        Call<BoutiqueCount> call = api.getBoutiqueCount(publishId);
        call.enqueue(new ResponseCallback<BoutiqueCount>() {
            @Override
            public void onSuccessResponse(Call<BoutiqueCount> call, Response<BoutiqueCount> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }

            @Override
            public void handleResult(Call<BoutiqueCount> sentCall, Throwable t, Response<BoutiqueCount> response, int requestTime) {
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }
        });
    }

    public void submitReview(long homeworkStaffTaskId, HomeWorkReviewRequest request) {
        final CallResult result = new CallResult();

        Call<NextHomeworkEn> call = api.submitHomeworkReview(homeworkStaffTaskId, request);
        call.enqueue(new ResponseCallback<NextHomeworkEn>() {
            @Override
            public void onSuccessResponse(Call<NextHomeworkEn> call, Response<NextHomeworkEn> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/{homework_staff_task_id}/review/submit", result.data);
            }

            @Override
            public void handleResult(Call<NextHomeworkEn> sentCall, Throwable t, Response<NextHomeworkEn> response, int requestTime) {
                // Failure sends the CallResult wrapper while success sent the bare NextHomeworkEn
                // body.
                notifyObserver(false, "my-homework/{homework_staff_task_id}/review/submit", result);
            }
        });
    }

    public void setBoutique(long homeworkStaffTaskId) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.setBoutique(homeworkStaffTaskId);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/{homework_staff_task_id}/setBoutique", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int requestTime) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/setBoutique", result);
            }
        });
    }

    public void cancelBoutique(long homeworkStaffTaskId) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.cancelBoutique(homeworkStaffTaskId);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "my-homework/{homework_staff_task_id}/cancelBoutique", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int requestTime) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/cancelBoutique", result);
            }
        });
    }

    public void listSuperPlans(int offset, int size) {
        final CallResult result = new CallResult();
        // The requested offset is kept in startTime so the observer can tell a first page, offset
        // 0, from a later one and replace or append the list accordingly.
        result.startTime = offset;

        Call<List<SuperPlan>> call = api.listSuperPlans(offset, size);
        call.enqueue(new ResponseCallback<List<SuperPlan>>() {
            @Override
            public void onSuccessResponse(Call<List<SuperPlan>> call, Response<List<SuperPlan>> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "super-plan/list", result);
            }

            @Override
            public void handleResult(Call<List<SuperPlan>> sentCall, Throwable t, Response<List<SuperPlan>> response, int requestTime) {
                notifyObserver(false, "super-plan/list", result);
            }
        });
    }

    public void getSuperPlanDetail(long planId) {
        final CallResult result = new CallResult();

        Call<SuperPlanEn> call = api.getSuperPlanDetail(planId);
        call.enqueue(new ResponseCallback<SuperPlanEn>() {
            @Override
            public void onSuccessResponse(Call<SuperPlanEn> call, Response<SuperPlanEn> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "super-plan/detail/{id}", result.data);
            }

            @Override
            public void handleResult(Call<SuperPlanEn> sentCall, Throwable t, Response<SuperPlanEn> response, int requestTime) {
                // Failure sends the CallResult wrapper while success sent the bare SuperPlanEn
                // body.
                notifyObserver(false, "super-plan/detail/{id}", result);
            }
        });
    }

    public void getOfflineTaskInfo(long planTaskId) {
        final CallResult result = new CallResult();
        Call<OfflineTaskInfo> call = api.getOfflineTaskInfo(planTaskId);
        call.enqueue(new ResponseCallback<OfflineTaskInfo>() {
            @Override
            public void onSuccessResponse(Call<OfflineTaskInfo> call, Response<OfflineTaskInfo> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "offline-task/get-info", result.data);
            }

            @Override
            public void handleResult(Call<OfflineTaskInfo> sentCall, Throwable t, Response<OfflineTaskInfo> response, int requestTime) {
                notifyObserver(false, "offline-task/get-info", result);
            }
        });
    }

    public void signOffline(SignInfoEn signIn, String planId, final String type, final String signTime, final String planTaskId) {
        Map<String, String> params = new HashMap();
        params.put("signing_id", signIn.getSignId());
        params.put("plan_id", planId);
        params.put("course_id", signIn.getCourseId());
        params.put("class_end_time", signIn.getEndTime());
        params.put("province", signIn.getProvince());
        params.put("city", signIn.getCity());
        params.put("county", signIn.getDistrict());
        params.put("address", signIn.getAddress());
        params.put("longitude", signIn.getLongitude());
        params.put("latitude", signIn.getLatitude());
        // The source is always the fixed value android.
        params.put("source", "android");
        params.put("plan_task_id", planTaskId);

        Call<SignInResult> call = api.signOfflineTask(params);
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> call, Response<SignInResult> response, int requestTime) {
                SignInResult data = response.body();
                // The type and sign time are not sent to the server; they are echoed back to the
                // observer alongside the reply.
                notifyObserver(true, "offline-task-sign/sign", new Object[]{data, type, signTime});
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int requestTime) {
                // Failure here is still reported with success true, so observers tell a failed
                // sign-in apart only by the first array element being NULL_2 instead of a response
                // body; the type and sign time ride along unchanged in both cases so the caller
                // can match the reply to its request.
                notifyObserver(true, "offline-task-sign/sign", new Object[]{NULL_2, type, signTime});
            }
        });
    }

    public void signByQrcode(String planId, SignInfoEn info, String planTaskId){
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", planId);
        params.put("province", info.getProvince());
        params.put("city", info.getCity());
        params.put("county", info.getDistrict());
        params.put("address", info.getAddress());
        params.put("longitude", info.getLongitude());
        params.put("latitude", info.getLatitude());
        params.put("source", "android");
        // checkTime is sent only when present; an empty or null value leaves the key out entirely
        // rather than sending a blank field.
        if (!TextUtils.isEmpty(info.getCheckTime())) {
            params.put("checkTime", info.getCheckTime());
        }
        params.put("plan_task_id", planTaskId);

        Call<SignInResult> call = api.signOfflineTaskByQrcode(params);
        final CallResult result = new CallResult();
        // The plan id rides in message so the observer can match the reply to the plan it signed
        // for, on failure as well as success.
        result.message = planId;

        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int requestTime) {
                // Failure is reported with success true, the same as the success path; observers
                // see a failure only as result.data left unset, while result.message still carries
                // the plan id set before the call.
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }
        });
    }

    public void setBestAnswer(long questionId, long answerId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + questionId);
        map.put("answer_id", "" + answerId);
        Call<SignInResult> call = api.setBestQuestion(map);
        final CallResult result = new CallResult();
        // The question and answer ids are parked in the time fields of CallResult so the observer
        // can tell which question and answer this reply belongs to; they are not times.
        result.startTime = questionId;
        result.endTime = answerId;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "question/set_best", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int requestTime) {
                // Failure is reported with success true; observers must check result.data, which
                // stays unset, while startTime and endTime still carry the question and answer
                // ids.
                notifyObserver(true, "question/set_best", result);
            }
        });
    }

    public void rewardBounty(long questionId, long answerId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + questionId);
        map.put("answer_id", "" + answerId);
        Call<SignInResult> call = api.postBounty(map);
        final CallResult result = new CallResult();
        // The question and answer ids travel in the time fields so the observer can match the
        // bounty reply to its question and answer.
        result.startTime = questionId;
        result.endTime = answerId;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "question/bounty", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int requestTime) {
                // Failure is reported with success true, as in setBestAnswer; only an unset
                // result.data marks the failure, and the question and answer ids remain in
                // startTime and endTime.
                notifyObserver(true, "question/bounty", result);
            }
        });
    }

    public void getUserNbr() {
        final CallResult result = new CallResult();
        Call<UserExpertStats> call = api.getUserQuestionNumber();
        call.enqueue(new ResponseCallback<UserExpertStats>() {
            @Override
            public void onSuccessResponse(Call<UserExpertStats> call, Response<UserExpertStats> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "question/user-nbr", result);
            }

            @Override
            public void handleResult(Call<UserExpertStats> sentCall, Throwable t, Response<UserExpertStats> response, int requestTime) {
                // Failure sends NULL_2 rather than a CallResult, so observers must check for it
                // before reading result.data.
                notifyObserver(false, "question/user-nbr", NULL_2);
            }
        });
    }

    public void listExperts(String name, List<Long> labelId, int index, int size) {
        final CallResult result = new CallResult();

        ExpertSearchRequest request = new ExpertSearchRequest();
        request.setuName(name);
        request.setLabels(labelId);
        request.setIndex(index);
        request.setSize(size);
        // The page index rides in startTime so the observer knows which page the expert list reply
        // answers.
        result.startTime = index;
        Call<ExpertList> call = api.listExperts(request);
        call.enqueue(new ResponseCallback<ExpertList>() {
            @Override
            public void onSuccessResponse(Call<ExpertList> sentCall, Response<ExpertList> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "experts/list", result);
            }

            @Override
            public void handleResult(Call<ExpertList> sentCall, Throwable t, Response<ExpertList> response, int requestTime) {
                // Failure sends NULL_2 in place of a CallResult.
                notifyObserver(false, "experts/list", NULL_2);
            }
        });
    }

    public void listExpertLabels() {
        final CallResult result = new CallResult();
        Call<List<ExpertLabel>> call = api.listExpertLabels();
        call.enqueue(new ResponseCallback<List<ExpertLabel>>() {
            @Override
            public void onSuccessResponse(Call<List<ExpertLabel>> sentCall, Response<List<ExpertLabel>> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "experts/list_label", result);
            }

            @Override
            public void handleResult(Call<List<ExpertLabel>> sentCall, Throwable t, Response<List<ExpertLabel>> response, int requestTime) {
                // Failure sends NULL_2 in place of a CallResult.
                notifyObserver(false, "experts/list_label", NULL_2);
            }
        });
    }

    public void listCourseNotes(String userId, long courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", userId);
        // Page 1 with size 1 fetches only the newest note, enough to know whether the user has any
        // note on this course; it shares its observer key with listCourseNotesByPage, so observers
        // cannot tell the two apart by key.
        params.put("pageIndex", "1");
        params.put("pageSize", "1");

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int requestTime) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }


    /**
     * Pages through a user's notes on one course twenty at a time; replies use the same key as
     * listCourseNotes.
     */
    public void listCourseNotesByPage(String userId, long courseId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", userId);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int requestTime) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }

    /**
     * voideoProgress is sent under the key videoProgress; the parameter name and the key differ.
     */
    public void addCourseNote(String userId, int teacherId, long courseId, String note,
                              String voideoProgress, String planId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        params.put("videoProgress", voideoProgress);
        params.put("planId", planId);

        final CallResult result = new CallResult();
        Call<Object> call = api.addCourseNote(params);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/add", result);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int requestTime) {
                notifyObserver(false, "course/course-note/add", result);
            }
        });
    }

    public void updateCourseNote(String userId, String teacherId, String courseId, String note, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // teacherId and courseId are already strings; String.valueOf turns a null into the text
        // "null" rather than leaving it null.
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        params.put("id", id);
        params.put("updateBy", userId);
        // isDeleted is the only non-string value here, hence the Object map; it is sent as the
        // number 1 on every update.
        params.put("isDeleted", 1);

        final CallResult result = new CallResult();
        Call<Object> call = api.updateCourseNote(params);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/update", result);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int requestTime) {
                notifyObserver(false, "course/course-note/update", result);
            }
        });
    }

    public void listMyNotes(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listMyCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int requestTime) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/my-notes-list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int requestTime) {
                notifyObserver(false, "course/course-note/my-notes-list", result);
            }
        });
    }

    public void getPolyvStudentUrl(String course_id){
        Call<PolyvStudentUrl> call = api.getPolyvStudentUrl(course_id);
        call.enqueue(new ResponseCallback<PolyvStudentUrl>() {
            @Override
            public void onSuccessResponse(Call<PolyvStudentUrl> sentCall, Response<PolyvStudentUrl> response, int requestTime) {
                PolyvStudentUrl polyvStudentUrl=response.body();
                notifyObserver(true,"polyv/studentUrl",polyvStudentUrl);
            }

            @Override
            public void handleResult(Call<PolyvStudentUrl> sentCall, Throwable t, Response<PolyvStudentUrl> response, int requestTime) {
                // On failure response may be null when the request never got a reply, so calling
                // body() here can throw; the body passed on is whatever error payload came back.
                notifyObserver(false,"polyv/studentUrl",response.body());
            }
        });
    }

    public void enterPolyvLive(String course_id){
        Call<Object> call=api.enterPolyvLive(course_id);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int requestTime) {
                // The whole Response is passed on, not its body, so observers get the status and
                // headers and must unwrap it themselves; on failure it may be null.
                notifyObserver(true,"polyv/enterLive",response);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int requestTime) {
                notifyObserver(false,"polyv/enterLive",response);
            }
        });
    }

}

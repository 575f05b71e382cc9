package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.OptionalCoursesEn;
import com.jalvidor.base.common.entity.MenuCountEn;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.AddPreventCheatEn;
import com.jalvidor.base.ui.entity.PreventCheatErrorEn;
import com.jalvidor.base.ui.entity.QuizSecurityConfig;
import com.jalvidor.base.ui.entity.GetPreventCheatEn;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps the plan API calls. Each public method fires one asynchronous request and reports back
 * only through notifyObserver, with a string key that observers match on and a success flag. The
 * payload shape depends on the key, so changing a key or a payload type means changing every
 * observer of it.
 */
public class ApiManager extends BusinessManager{
    private Retrofit retrofit;
    private PlanApi api;
    private UnreadCount cache = null;

    /**
     * The Retrofit instance is kept in a field, not just the created API. addPreventCheat needs it
     * later to build a converter for its error body.
     */
    public ApiManager(BusinessRuntime runtime) {
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(PlanApi.class);
    }

    /**
     * Loads one page of the study arrangement. The raw body is parsed here and not by a typed
     * callback, because the same text is also stored under "study_arrange".
     */
    public void loadStudyArrange(boolean load, int curIndex, int size) {
        api.listStudyArrange(curIndex, size).enqueue(new ResponseCallback<ResponseBody>(load) {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                ResponseBody body = response.body();
                // These defaults are what observers get if reading the body throws. They receive
                // an empty list with a success flag, and the empty string is written to the stored
                // copy.
                String content = "";
                List<HomeTaskEn> result = new ArrayList<>();
                try {
                    content = body.string();
                    result = GsonUtil.fromJson2List(content, HomeTaskEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Observers are notified before the raw text is stored, so anything reading
                // "study_arrange" from inside an observer still sees the earlier copy.
                notifyObserver(true, "studyArrange/index/list", result);
                SpHelper.getInstance().putString("study_arrange", content).commit();
            }

            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                notifyObserver(false, "studyArrange/index/list", NULL_2);
            }
        });
    }

    /**
     * Paged search. Both outcomes send back the request object with the result, so observers can
     * tell which page, keyword and filter the response belongs to.
     */
    public void loadMoreStudyArrange(final int page, final int pageSize, final String etKeyword, final String sort, final List<Long> departmentId, final boolean onlyfinish) {
        final ClassificationPageRequest parameter = new ClassificationPageRequest(page,pageSize,etKeyword,sort,departmentId,onlyfinish);
        api.listMoreStudyArrange(parameter).enqueue(new ResponseCallback<List<HomeTaskEn>>() {

            @Override
            public void onSuccessResponse(Call<List<HomeTaskEn>> call, Response<List<HomeTaskEn>> response, int statusCode) {
                List<HomeTaskEn> body = response.body();
                // The payload is always a two-element array: the request, then the response list.
                notifyObserver(true, "studyArrange/more/list", new Object[]{parameter, body});
            }

            @Override
            public void handleResult(Call<List<HomeTaskEn>> call, Throwable t, Response<List<HomeTaskEn>> response, int statusCode) {
                // On failure the second element is NULL_2, not a list. Observers must check the
                // flag before casting.
                notifyObserver(false, "studyArrange/more/list", new Object[]{parameter, NULL_2});
            }
        });
    }

    /**
     * Reports in two steps: first any locally stored list under "guess_like", then the network
     * result. Observers can therefore get two success notifications for one call, and the stored
     * one is a plain list, not an OptionalCoursesEn.
     */
    public void loadRecommendation() {
        String content = SpHelper.getInstance().getString("guess_like", null);
        if (content != null) {
            try {
                List<CommonCourseEn> result = GsonUtil.fromJson2List(content, CommonCourseEn.class);
                notifyObserver(true, "optional-course/recommendation", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        api.getRecommendedOptionalCourses().enqueue(new ResponseCallback<OptionalCoursesEn>(false) {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int statusCode) {
                OptionalCoursesEn result = response.body();
                // Only the list inside the response is forwarded, which keeps the payload type the
                // same as for the stored copy above.
                notifyObserver(true, "optional-course/recommendation", result.optionalCourses);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int statusCode) {
                notifyObserver(false, "optional-course/recommendation", NULL_2);
            }
        });
    }

    public void loadApprovalMenu() {
        api.getApprovalMenu().enqueue(new ResponseCallback<MenuCountEn>(false) {

            @Override
            public void onSuccessResponse(Call<MenuCountEn> call, Response<MenuCountEn> response, int statusCode) {
                MenuCountEn body = response.body();

                notifyObserver(true, "mine/approval/hasMenu", body);
            }

            @Override
            public void handleResult(Call<MenuCountEn> call, Throwable t, Response<MenuCountEn> response, int statusCode) {
                notifyObserver(false, "mine/approval/hasMenu", NULL_2);
            }
        });
    }

    /**
     * Reads the single "un_finish_count" entry from the response map.
     */
    public void loadUnFinishedTaskCount() {
        api.getUnfinishedTaskCount().enqueue(new ResponseCallback<Map<String, Integer>>(false) {
            @Override
            public void onSuccessResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int statusCode) {
                int count = response.body().get("un_finish_count").intValue();
                notifyObserver(true, "myTask/getUnFinishedTaskCount", count);
            }

            @Override
            public void handleResult(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int statusCode) {
                // A failed request is reported as a count of 0, the same value a real zero would
                // give. The success flag is the only way to tell them apart.
                notifyObserver(false, "myTask/getUnFinishedTaskCount", 0);
            }
        });
    }

    /**
     * Pattern for the methods below: the ids go into result.extras before the call is sent. The
     * same CallResult is sent on success and on failure, so observers can match a reply to its
     * request either way.
     */
    public void loadCourseInfo(final long planId, final long solutionId, final long courseId){
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planId);
        result.extras.putLong("solutionId",solutionId);
        result.extras.putLong("courseId",courseId);
        api.getCourseInfo(planId,solutionId,courseId).enqueue(new ResponseCallback<CourseInfoEn>() {
            @Override
            public void onSuccessResponse(Call<CourseInfoEn> call, Response<CourseInfoEn> response, int statusCode) {
                CourseInfoEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}", result);
            }

            @Override
            public void handleResult(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response, int statusCode) {
                // Only the failure path adds "statusCode", so observers can react to specific HTTP
                // codes. On success the key is absent.
                result.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}", result);
            }
        });
    }

    /**
     * lang is sent with the request but not stored in the extras, so observers cannot see which
     * language a reply is in.
     */
    public void loadExamDetail(final String plan, final String solution, final String exam, int lang) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.getQuizDetail(plan, solution, exam, lang).enqueue(new ResponseCallback<ExamDetailEn>() {
            @Override
            public void onSuccessResponse(Call<ExamDetailEn> call, Response<ExamDetailEn> response, int statusCode) {
                ExamDetailEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }

            @Override
            public void handleResult(Call<ExamDetailEn> call, Throwable t, Response<ExamDetailEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }
        });
    }

    /**
     * refreshCatalog and langType are not sent to the server. They only travel in the extras,
     * which lets the observer decide how to use the chapters. langType is stored under the key
     * "askType".
     */
    public void loadCourseCatalog(final long planId, final long solutionId, final long courseId, boolean refreshCatalog, String langType) {
        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        result.extras.putBoolean("refreshCatalog",refreshCatalog);
        result.extras.putString("askType", langType);

        api.getCourseChapters(planId,solutionId,courseId).enqueue(new ResponseCallback<CourseTrainAndChapterEn>() {
            @Override
            public void onSuccessResponse(Call<CourseTrainAndChapterEn> call, Response<CourseTrainAndChapterEn> response, int statusCode) {
                CourseTrainAndChapterEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", result);
            }

            @Override
            public void handleResult(Call<CourseTrainAndChapterEn> call, Throwable t, Response<CourseTrainAndChapterEn> response, int statusCode) {
                // As in loadCourseInfo, only failures carry "statusCode".
                result.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", result);
            }
        });
    }

    /**
     * The request has no response body. Observers get only the ids from the extras, and
     * result.data stays unset.
     */
    public void submitOptimumExercise(final String plan, final String solution, final String exam) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.optimizeQuizExercise(plan,solution,exam).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", result);
            }
        });
    }

    public void loadCourseChallenge(final long planId, final long solutionId, final long courseId) {
        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);

        api.getCourseAssessment(planId, solutionId, courseId).enqueue(new ResponseCallback<CourseChallengeEn>() {
            @Override
            public void onSuccessResponse(Call<CourseChallengeEn> call, Response<CourseChallengeEn> response, int statusCode) {
                CourseChallengeEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", result);
            }

            @Override
            public void handleResult(Call<CourseChallengeEn> call, Throwable t, Response<CourseChallengeEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", result);
            }
        });
    }

    /**
     * rankType is sent but not stored in the extras.
     */
    public void loadQuizRank(final String plan, final String solution, final String exam, String rankType) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.getQuizRank(plan,solution,exam,rankType).enqueue(new ResponseCallback<ExamRankEn>() {
            @Override
            public void onSuccessResponse(Call<ExamRankEn> call, Response<ExamRankEn> response, int statusCode) {
                ExamRankEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", result);
            }

            @Override
            public void handleResult(Call<ExamRankEn> call, Throwable t, Response<ExamRankEn> response, int statusCode) {
                notifyObserver(false,  "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", result);
            }
        });
    }

    /**
     * Always sends is_arranged = true. Unlike markCourseArranged, this method cannot clear the
     * flag.
     */
    public void markExamArranged(final String planId, final String examId) {
        Map<String, Boolean> reqMap = new HashMap<>(1);
        reqMap.put("is_arranged", true);
        api.updateExam(planId, examId, reqMap).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/exam/{examID}", new Object[]{planId, examId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/exam/{examID}", new Object[]{planId, examId});
            }
        });
    }

    /**
     * Uses the same observer key as confirmInvalidTask, but the payload here has three elements:
     * planId, type, taskId. solId is not included.
     */
    public void confirmInvalidTaskWithType(final long planId, final long solId, String type, final long taskId) {
        api.confirmTaskInvalid(planId, solId, type, taskId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{planId, type, taskId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{planId, type, taskId});
            }
        });
    }

    /**
     * Shares its key with confirmInvalidTaskWithType, but the payload has two elements: planId,
     * solId. Observers of this key can only tell the two calls apart by array length.
     */
    public void confirmInvalidTask(final long planId, final long solId){
        api.confirmSolutionInvalid(planId, solId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{planId, solId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", new Object[]{planId, solId});
            }
        });
    }

    public void confirmInvalidPlan(final long planId) {
        api.confirmPlanInvalid(planId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/invalid/confirm", new Object[]{planId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/invalid/confirm", new Object[]{planId});
            }
        });
    }

    public void quitQuiz(final String plan, final String solution, final String exam) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.quitQuiz(plan, solution, exam).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", result);
            }
        });
    }

    /**
     * start and count page through the records. They are not stored in the extras, so observers
     * cannot tell which page a reply covers.
     */
    public void loadQuizRecord(final String plan, final String solution, final String exam, int start, int count) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.listQuizRecords(plan, solution, exam, start, count).enqueue(new ResponseCallback<ExamResult>() {
            @Override
            public void onSuccessResponse(Call<ExamResult> call, Response<ExamResult> response, int statusCode) {
                ExamResult body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", result);
            }

            @Override
            public void handleResult(Call<ExamResult> call, Throwable t, Response<ExamResult> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", result);
            }
        });
    }

    public void loadPreventCheat(final String plan, final String solution, final String exam) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.getPreventCheat(plan, solution, exam).enqueue(new ResponseCallback<QuizSecurityConfig>() {
            @Override
            public void onSuccessResponse(Call<QuizSecurityConfig> call, Response<QuizSecurityConfig> response, int statusCode) {
                QuizSecurityConfig body = response.body();
                result.data = body;
                // This key uses snake_case placeholders and no "solution/" segment, unlike the
                // other quiz keys. Observers must match it exactly.
                notifyObserver(true, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }

            @Override
            public void handleResult(Call<QuizSecurityConfig> call, Throwable t, Response<QuizSecurityConfig> response, int statusCode) {
                notifyObserver(false, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }
        });
    }

    /**
     * The device token is sent in the body as "deviceId". The callback is built with false, as in
     * the other calls that pass it.
     */
    public void addPreventCheat(final String plan, final String solution, final String exam, String deviceToken) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        Map<String, String> reqMap = new HashMap<>(1);
        reqMap.put("deviceId", deviceToken);
        api.addPreventCheat(plan, solution, exam, reqMap).enqueue(new ResponseCallback<AddPreventCheatEn>(false) {
            @Override
            public void onSuccessResponse(Call<AddPreventCheatEn> call, Response<AddPreventCheatEn> response, int statusCode) {
                AddPreventCheatEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat", result);
            }

            @Override
            public void handleResult(Call<AddPreventCheatEn> call, Throwable t, Response<AddPreventCheatEn> response, int statusCode) {
                // A separate CallResult is used on failure so that data can hold the decoded error
                // body, not the success type.
                CallResult<PreventCheatErrorEn> errorResult = new CallResult();
                try {
                    // decode the error body so observers can read why the request was rejected
                    PreventCheatErrorEn error = null == response ? null : (PreventCheatErrorEn) retrofit.responseBodyConverter(PreventCheatErrorEn.class, PreventCheatErrorEn.class.getAnnotations()).convert(response.errorBody());
                    errorResult.extras.putString("plan", plan);
                    errorResult.extras.putString("solution", solution);
                    errorResult.extras.putString("exam", exam);
                    errorResult.data = error;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                notifyObserver(false, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat", errorResult);
            }
        });
    }

    /**
     * The value passed as responseCode is stored under "reqCount" and is not sent to the server.
     * It only goes back to observers unchanged, for example so a caller can count retries.
     */
    public void loadGetPreventCheat(final String plan, final String solution, final String exam, int responseCode) {
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        result.extras.putInt("reqCount", responseCode);

        api.getPreventCheatStatus(plan, solution, exam).enqueue(new ResponseCallback<GetPreventCheatEn>() {
            @Override
            public void onSuccessResponse(Call<GetPreventCheatEn> call, Response<GetPreventCheatEn> response, int statusCode) {
                GetPreventCheatEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat", result);
            }

            @Override
            public void handleResult(Call<GetPreventCheatEn> call, Throwable t, Response<GetPreventCheatEn> response, int statusCode) {
                notifyObserver(false, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat", result);
            }
        });
    }

    /**
     * completedIn is sent as "completed_in_plan" in the request body. It is not stored in the
     * extras.
     */
    public void completeCourse(final long planId, final long solutionId, final long courseId, Plan completedIn) {

        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        Map<String, Plan> reqMap = new HashMap<>(1);
        reqMap.put("completed_in_plan", completedIn);
        api.completeCourse(planId,solutionId,courseId,reqMap).enqueue(new ResponseCallback<CourseCompleteEn>() {
            @Override
            public void onSuccessResponse(Call<CourseCompleteEn> call, Response<CourseCompleteEn> response, int statusCode) {
                CourseCompleteEn body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", result);
            }

            @Override
            public void handleResult(Call<CourseCompleteEn> call, Throwable t, Response<CourseCompleteEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", result);
            }
        });
    }

    /**
     * Marks one chapter node as read by sending has_read = true. The node id is stored in the
     * extras under "nodeId".
     */
    public void loadChapterRead(final long planId, final long solutionId, final long courseId, final long chapterId) {

        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        result.extras.putLong("nodeId", chapterId);
        Map<String, Boolean> reqMap = new HashMap<>(1);
        reqMap.put("has_read", true);
        api.updateChapterNode(planId, solutionId, courseId, chapterId, reqMap).enqueue(new ResponseCallback<ChapterReadEn>() {
            @Override
            public void onSuccessResponse(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int statusCode) {
                ChapterReadEn body = response.body();
                if (body != null) {
                    // A passed state of 2 with coin, exp and rank all zero is logged at wtf level,
                    // together with the plan and course ids. The response is still forwarded
                    // unchanged.
                    if (body.pass_state == 2 && body.coin == 0 && body.exp == 0 && body.rank == 0) {
                        FLog.wtf("BrowserHomeActivity", "DX-1728你到底从哪里来，为什么会为0 [planId:" + planId + " courseId:" + courseId);
                    }
                }
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", result);
            }

            @Override
            public void handleResult(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", result);
            }
        });
    }

    /**
     * Unlike markExamArranged, the flag is taken from the caller, so this can also clear the
     * arrangement. The payload carries the ids but not the flag value.
     */
    public void markCourseArranged(final long planId, final long courseId, boolean isArranged) {
        Map<String, Boolean> reqMap = new HashMap<>(1);
        reqMap.put("is_arranged", isArranged);
        api.updateCourse(planId, courseId, reqMap).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/course/{courseID}", new Object[]{planId, courseId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/course/{courseID}", new Object[]{planId, courseId});
            }
        });
    }
}

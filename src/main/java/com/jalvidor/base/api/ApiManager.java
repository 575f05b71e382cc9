/*
 * Turns app actions into asynchronous HTTP requests through a Retrofit-built ElnApiService and
 * reports their outcomes to the observers of the inherited BusinessManager through notifyObserver.
 * Most methods follow one pattern: put the caller's ids into a CallResult, a NewCallResult or an
 * Object array, enqueue the call, then publish that holder under a string key from
 * onSuccessResponse or handleResult. Several failure paths decode the error body with the shared
 * Retrofit converters so a server error code or message reaches the observer. A little state
 * outlives single requests: an unread-notice count kept in a field, plus cached JSON, the highest
 * live id and face-check counters written to SpHelper. Photo uploads chain themselves so that only
 * one upload runs at a time.
 */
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
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.common.entity.CourseCommentEn;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.ui.activity.CourseMemoryDetailActivity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.FinishLearnListEn;
import com.jalvidor.base.ui.entity.ClassificationQueryEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.common.entity.SchemaInfo;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.entity.ErrorResponse;
import android.text.TextUtils;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.ItemListEn2;
import com.jalvidor.base.common.entity.QuestionNoticeEn;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.LiveRoomEn;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.common.entity.EvaluationListEn;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.EvaluationScoreEn;
import com.jalvidor.base.common.entity.QuestionEn;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.IdEntity;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.TopicGroupListEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.PublishRequest;
import com.jalvidor.base.ui.teacher.PublishResult;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.PostRequestEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ResultCodeEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import android.net.Uri;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.StaffListEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.ui.entity.BizEntity;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.base.common.entity.CommentEvent;
import com.jalvidor.base.common.entity.EvaluationReplyListEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.UserStatistics;
import com.jalvidor.base.ui.entity.KnowledgeClassList;
import com.google.gson.JsonSyntaxException;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.KnowledgeClassTypeResp;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.RouteStudyInfoEn;
import com.jalvidor.base.common.entity.UserRankFlagEn;
import com.jalvidor.base.common.entity.ArticleEn;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.TreeNodeEn;
import com.jalvidor.base.common.entity.RegisterRequestEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.entity.PhotoPlan;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.ui.entity.KnowledgeClassPageEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.MentorshipMessage;
import com.jalvidor.base.ui.teacher.StaffTaskResult;
import com.jalvidor.base.ui.teacher.TaskResult;
import com.jalvidor.base.common.entity.FaceImageEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.CodeEn;
import com.jalvidor.base.common.entity.QaMessageEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.QuestionTagGroupEn;
import com.jalvidor.base.common.entity.TaskRankingConfig;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.SalesKnowledge;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.TabStringsEn;
import com.jalvidor.base.ui.entity.RawTextEn;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.base.ui.entity.TrainingPlanEn;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.NewCallResult;
import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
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
import com.jalvidor.base.common.entity.ExpertList;
import com.jalvidor.base.common.entity.HomeworkListEn;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.common.entity.UserExpertStats;
import com.jalvidor.base.common.entity.MapEn;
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
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.base.ui.entity.SuperPlanEn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.io.File;
import java.util.Set;
import java.nio.charset.Charset;
import java.util.Arrays;

import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Converter;
import retrofit2.Callback;

/**
 * des：管理接口调用，对调用结果通知相应监听者
 * <p>
 * Wraps the API calls. Each public method fires one asynchronous request and reports back only
 * through notifyObserver, with a string key that observers match on and a success flag. The
 * payload shape depends on the key, so changing a key or a payload type means changing every
 * observer of it; the success and failure branches of a method keep the same key.
 */
public class ApiManager extends BusinessManager{
    private Retrofit retrofit;
    private ElnApiService api;
    /**
     * Holds the last UnreadCount returned by checkUnreadNotice. It stays null until the first
     * successful check, and a failed check leaves the previous value in place. hasUnreadNotice and
     * getUnreadNotice read it without making any request, so their answer is only as fresh as the
     * last successful check.
     */
    private UnreadCount cache = null;


    /**
     * The Retrofit instance is kept in a field, not just the created API: addPreventCheat,
     * loadTaskDetail and the other failure handlers use its converters to parse error bodies. Both
     * are built once per manager, so a later change to the base URL does not reach it.
     */
    public ApiManager(BusinessRuntime runtime) {
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(ElnApiService.class);
    }

    /**
     * Fetches the home study arrangement as a raw ResponseBody rather than a typed list, so the
     * same JSON text can be parsed for observers and also cached. The load flag is only handed on
     * to ResponseCallback; curIndex and size shape the request and are not echoed to observers.
     */
    public void loadStudyArrange(boolean load, int curIndex, int size) {
        api.listStudyArrange(curIndex, size).enqueue(new ResponseCallback<ResponseBody>(load) {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                ResponseBody body = response.body();
                // content and result start empty so that an IOException while reading the body
                // still produces a true notification, carrying an empty list, and an empty string
                // in the cache.
                String content = "";
                List<HomeTaskEn> result = new ArrayList<>();
                try {
                    content = body.string();
                    result = GsonUtil.fromJson2List(content, HomeTaskEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Observers are notified first; only then is the raw JSON written under the
                // study_arrange key with a synchronous commit, so the cache always holds the text
                // that was just parsed.
                notifyObserver(true, "studyArrange/index/list", result);
                SpHelper.getInstance().putString("study_arrange", content).commit();
            }

            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                // Failure sends the NULL_2 placeholder and leaves the cached study_arrange text
                // untouched.
                notifyObserver(false, "studyArrange/index/list", NULL_2);
            }
        });
    }

    /**
     * Loads a further page of study arrangements filtered by keyword, sort, department ids and the
     * finished-only flag. All six inputs are packed into one ClassificationPageRequest, which is
     * both the request body and the first element of the payload on both branches.
     */
    public void loadMoreStudyArrange(final int page, final int pageSize, final String etKeyword, final String sort, final List<Long> departmentId, final boolean onlyfinish) {
        final ClassificationPageRequest parameter = new ClassificationPageRequest(page,pageSize,etKeyword,sort,departmentId,onlyfinish);
        api.listMoreStudyArrange(parameter).enqueue(new ResponseCallback<List<HomeTaskEn>>() {

            @Override
            public void onSuccessResponse(Call<List<HomeTaskEn>> call, Response<List<HomeTaskEn>> response, int statusCode) {
                List<HomeTaskEn> body = response.body();
                // The request object comes back as the first slot, so an observer can tell which
                // page and filter a reply answers even when several requests are in flight at
                // once.
                notifyObserver(true, "studyArrange/more/list", new Object[]{parameter, body});
            }

            @Override
            public void handleResult(Call<List<HomeTaskEn>> call, Throwable t, Response<List<HomeTaskEn>> response, int statusCode) {
                // Failure keeps the same two-element shape, with NULL_2 in place of the list, so
                // observers can read the request from slot 0 on both branches.
                notifyObserver(false, "studyArrange/more/list", new Object[]{parameter, NULL_2});
            }
        });
    }

    /**
     * Reports recommended courses in up to two steps: first from the JSON already stored under
     * guess_like, then from the network, both under optional-course/recommendation and both as a
     * list of CommonCourseEn.
     */
    public void loadRecommendation() {
        String content = SpHelper.getInstance().getString("guess_like", null);
        // With no cached string the first notification is skipped. A cached string that fails to
        // parse is logged and likewise produces no notification; the network request is sent in
        // every case.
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
                // The list is taken out of the OptionalCoursesEn wrapper, so the network payload
                // has the same shape as the cached payload sent above and one observer handler can
                // serve both.
                notifyObserver(true, "optional-course/recommendation", result.optionalCourses);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int statusCode) {
                // A failed network request still reports false even if a cached list was already
                // delivered as true, so an observer may see true then false for the same key.
                notifyObserver(false, "optional-course/recommendation", NULL_2);
            }
        });
    }

    public void loadApprovalMenu() {
        // Asks whether the approval menu applies to the current user; the MenuCountEn body is
        // forwarded as is, or NULL_2 on failure.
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

    public void loadUnFinishedTaskCount() {
        // The reply is a JSON object decoded straight into a map of names to integers; only the
        // un_finish_count entry is used.
        api.getUnfinishedTaskCount().enqueue(new ResponseCallback<Map<String, Integer>>(false) {
            @Override
            public void onSuccessResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int statusCode) {
                int count = response.body().get("un_finish_count").intValue();
                notifyObserver(true, "myTask/getUnFinishedTaskCount", count);
            }

            @Override
            public void handleResult(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int statusCode) {
                // Failure reports 0 with success false, so observers always receive an int payload
                // and must rely on the flag to tell a real zero from an error.
                notifyObserver(false, "myTask/getUnFinishedTaskCount", 0);
            }
        });
    }

    public void loadCourseInfo(final long planId, final long solutionId, final long courseId){
        // The three ids go into the CallResult extras so an observer showing several courses can
        // match the reply to the right one.
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planId);
        result.extras.putLong("solutionId",solutionId);
        result.extras.putLong("courseId",courseId);
        api.getCourseInfo(planId,solutionId,courseId).enqueue(new ResponseCallback<CourseInfoEn>() {
            @Override
            public void onSuccessResponse(Call<CourseInfoEn> call, Response<CourseInfoEn> response, int statusCode) {
                CourseInfoEn body = response.body();
                // The CourseInfoEn body becomes result.data; the same CallResult object is reused
                // in both branches, so extras are always present.
                result.data = body;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}", result);
            }

            @Override
            public void handleResult(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response, int statusCode) {
                // Only the failure branch records the HTTP status, under the extras key
                // statusCode; a successful reply carries no status.
                result.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}", result);
            }
        });
    }

    public void loadExamDetail(final String plan, final String solution, final String exam, int lang) {
        // The plan, solution and exam ids are echoed as strings; lang only shapes the request and
        // is not echoed.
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
                // Failure sends the same CallResult with the ids in extras and data left unset.
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }
        });
    }

    public void loadCourseCatalog(final long planId, final long solutionId, final long courseId, boolean refreshCatalog, String langType) {
        // refreshCatalog and langType are not sent to the server; they only travel in extras so
        // the observer gets them back with the chapter list.
        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        result.extras.putBoolean("refreshCatalog",refreshCatalog);
        // langType is stored under the extras key askType, so readers must use that key rather
        // than one named after the language.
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
                // As in loadCourseInfo, the HTTP status is added only on failure, under
                // statusCode.
                result.extras.putInt("statusCode", statusCode);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", result);
            }
        });
    }

    public void submitOptimumExercise(final String plan, final String solution, final String exam) {
        // Asks the server to apply the optimum exercise for a quiz. The reply has no body, so both
        // branches send only the echoed ids and observers read the outcome from the flag alone.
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
        // Loads the course assessment for a plan/solution/course triple; the three ids are echoed
        // in extras on both branches and the CourseChallengeEn body becomes data on success.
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

    public void loadQuizRank(final String plan, final String solution, final String exam, String rankType) {
        // rankType selects the ranking on the server but is not echoed, so an observer switching
        // between rank types must remember which one it asked for.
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

    public void markExamArranged(final String planId, final String examId) {
        // Marks an exam as arranged by sending a one-entry body with is_arranged set to true; this
        // method cannot clear the flag.
        Map<String, Boolean> reqMap = new HashMap<>(1);
        reqMap.put("is_arranged", true);
        api.updateExam(planId, examId, reqMap).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Both branches echo planId and examId in a two-element array, so the observer can
                // find the exam whatever the outcome.
                notifyObserver(true, "plan/{planID}/exam/{examID}", new Object[]{planId, examId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/exam/{examID}", new Object[]{planId, examId});
            }
        });
    }

    /**
     * Confirms that one task of the given type has become invalid. It shares its key with
     * confirmInvalidTask, but sends a three-element array of planId, type and taskId, so observers
     * can tell the two apart by array length.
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

    public void confirmInvalidTask(final long planId, final long solId){
        // Confirms that a whole solution is invalid. It reports under the same key as
        // confirmInvalidTaskWithType, but with only two elements, planId and solId.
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
        // Confirms that a whole plan is invalid; the payload on both branches is a one-element
        // array holding planId.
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
        // Leaves a quiz in progress. No body comes back, so observers get only the echoed ids and
        // the flag.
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

    public void loadQuizRecord(final String plan, final String solution, final String exam, int start, int count) {
        // Pages through the attempt records of a quiz. start and count define the page but are not
        // echoed, so an observer that tracks pages must keep them itself.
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
        // Reads the anti-cheat configuration of a quiz. Its key uses plan_id style placeholders
        // and lacks the solution and quiz path words of the other quiz keys, so observers must
        // match it exactly as written.
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.getPreventCheat(plan, solution, exam).enqueue(new ResponseCallback<QuizSecurityConfig>() {
            @Override
            public void onSuccessResponse(Call<QuizSecurityConfig> call, Response<QuizSecurityConfig> response, int statusCode) {
                QuizSecurityConfig body = response.body();
                result.data = body;
                notifyObserver(true, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }

            @Override
            public void handleResult(Call<QuizSecurityConfig> call, Throwable t, Response<QuizSecurityConfig> response, int statusCode) {
                notifyObserver(false, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }
        });
    }

    public void addPreventCheat(final String plan, final String solution, final String exam, String deviceToken) {
        // Registers this device with the quiz's anti-cheat check; the ids are echoed for success,
        // and the body carries deviceToken under the key deviceId.
        final CallResult result = new CallResult();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        // The body map is one entry; the server sees only deviceId, while the ids travel in the
        // request path.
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
                // Failure builds a fresh CallResult whose data is the decoded PreventCheatErrorEn
                // instead of the success entity, so observers read a different data type depending
                // on the flag.
                CallResult<PreventCheatErrorEn> errorResult = new CallResult();
                try {
                    // decode the error body so observers can read why the request was rejected
                    PreventCheatErrorEn error = null == response ? null : (PreventCheatErrorEn) retrofit.responseBodyConverter(PreventCheatErrorEn.class, PreventCheatErrorEn.class.getAnnotations()).convert(response.errorBody());
                    // The ids are added only after decoding: if convert throws IOException, the
                    // observer gets a CallResult with empty extras and null data. With a null
                    // response the decode is skipped, data stays null and the ids are still added.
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

    public void loadGetPreventCheat(final String plan, final String solution, final String exam, int responseCode) {
        // Polls the anti-cheat status of a quiz. responseCode is not sent to the server; it is
        // stored untouched under the extras key reqCount and returned to the caller with the
        // reply.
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

    public void completeCourse(final long planId, final long solutionId, final long courseId, Plan completedIn) {

        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        // The Plan passed in is sent under completed_in_plan; the server's CourseCompleteEn reply
        // becomes result.data on success.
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

    public void loadChapterRead(final long planId, final long solutionId, final long courseId, final long chapterId) {

        final CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        // The chapter id is echoed under the extras key nodeId, matching the node naming of the
        // notification key.
        result.extras.putLong("nodeId", chapterId);
        // Sends has_read true for the node; the ChapterReadEn reply carries the outcome of reading
        // it.
        Map<String, Boolean> reqMap = new HashMap<>(1);
        reqMap.put("has_read", true);
        api.updateChapterNode(planId, solutionId, courseId, chapterId, reqMap).enqueue(new ResponseCallback<ChapterReadEn>() {
            @Override
            public void onSuccessResponse(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int statusCode) {
                ChapterReadEn body = response.body();
                if (body != null) {
                    // A passed node (pass_state 2) with zero coin, exp and rank is logged at wtf
                    // level with the plan and course ids. The notification still goes out
                    // unchanged, so observers see the zero values as sent.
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

    public void markCourseArranged(final long planId, final long courseId, boolean isArranged) {
        // Unlike markExamArranged, this sends the caller's isArranged value, so it can both set
        // and clear the flag; both branches echo planId and courseId.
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

    public void submitChapterNodeTime(long planId,long solutionId,long courseId, long nodeId, int nodeTime,int stuTime, Integer passTime) {
        // nodeTime becomes part of the request through the service call, while stuTime and
        // passTime go into the body as stu_time and pass_time. passTime may be null and is put
        // into the map as is.
        Map<String, Integer> body = new HashMap<>(1);
        body.put("stu_time", stuTime);
        body.put("pass_time", passTime);
        api.updateChapterNodeTime(planId,solutionId,courseId, nodeId,nodeTime,body).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                // This key starts with a leading slash, unlike the other keys here, and must be
                // matched exactly; both branches send NULL_2, so only the flag carries news.
                notifyObserver(true,"/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}",NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t,Response<Void> response,int httpCode) {
                notifyObserver(false,"/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}",NULL_2);
            }

        });
    }
    public void loadCourseNode(long planId,long solutionId,long courseId,long nodeId) {
        // Loads the exercise data of one course node; all four ids are echoed in extras so the
        // observer can tie the reply to the node it opened.
        final CallResult result = new CallResult<>();
        result.extras.putLong("planId", planId);
        result.extras.putLong("courseId",courseId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("nodeId", nodeId);
        api.getChapterNode(planId, solutionId, courseId, nodeId).enqueue(new ResponseCallback<ExerciseData>() {
            @Override
            public void onSuccessResponse(Call<ExerciseData> call, Response<ExerciseData> response, int httpCode) {
                ExerciseData exerciseData = response.body();
                result.data = exerciseData;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", result);
            }

            @Override
            public void handleResult(Call<ExerciseData> call, Throwable t, Response<ExerciseData> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", result);
            }
        });


    }

    /**
     * 课程场景练习获取列表
     *
     * @param planID
     * @param solutionID
     * @param offset
     */
    public void loadCourseScenes(long planID, long solutionID, long courseID, final int offset) {

        // Only the three ids go into extras; offset selects the page, whose size is fixed at 20,
        // but it is not echoed.
        final CallResult result = new CallResult<>();
        result.extras.putLong("planId", planID);
        result.extras.putLong("solutionId", solutionID);
        result.extras.putLong("courseId",courseID);
        // The second value after the course id is the page size, hard-wired to 20 here.
        api.listCourseScenes(planID,solutionID,courseID,offset,20).enqueue(new ResponseCallback<List<CourseSceneEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CourseSceneEn>> call, Response<List<CourseSceneEn>> response, int httpCode) {
                List<CourseSceneEn> list = response.body();
                result.data = list;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", result);
            }

            @Override
            public void handleResult(Call<List<CourseSceneEn>> call, Throwable t, Response<List<CourseSceneEn>> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", result);
            }
        });

    }

    /**
     * 课程场景练习
     *
     * @param planID
     * @param solutionID
     * @param courseID
     * @param entity
     */
    public void postCourseScene(long planID, long solutionID, long courseID, CourseCommentEn entity) {
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("solutionId",solutionID);
        result.extras.putLong("courseId",courseID);
        // The posted text is echoed under the extras key content, so the observer can show or
        // match it without keeping the entity.
        result.extras.putString("content",entity.content);
        api.submitCourseScene(planID,solutionID,courseID,entity).enqueue(new ResponseCallback<LearnProgressEn>() {
            @Override
            public void onSuccessResponse(Call<LearnProgressEn> call, Response<LearnProgressEn> response, int httpCode) {
                LearnProgressEn body = response.body();
                // Same zero-reward check as loadChapterRead, using the practice activity's simple
                // class name as the log tag.
                if (body != null && body.pass_state == 2 && body.coin == 0 && body.exp == 0 && body.rank == 0) {
                    FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0");
                }
                result.data = body;
                // This method reports under ACT_POST_COURSE_SCENE, not under a path-shaped key.
                notifyObserver(true, "ACT_POST_COURSE_SCENE", result);
            }

            // Failure sends no notification, so observers of ACT_POST_COURSE_SCENE hear only about
            // successful posts and must handle timeouts themselves.
            @Override
            public void handleResult(Call<LearnProgressEn> call, Throwable t, Response<LearnProgressEn> response, int httpCode) {
            }
        });
    }

    /**
     * 课程-随堂练
     *
     * @param planID
     * @param solutionID
     * @param courseID
     */
    public void loadCoursePractice(long planID, long solutionID, long courseID) {

        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("solutionId",solutionID);
        result.extras.putLong("courseId",courseID);
        // Loads the in-class practice statistics of a course; the ids are echoed in extras and the
        // LearningProgressStats body becomes data.
        api.getCoursePractice(planID,solutionID,courseID).enqueue(new ResponseCallback<LearningProgressStats>() {
            @Override
            public void onSuccessResponse(Call<LearningProgressStats> call, Response<LearningProgressStats> response, int httpCode) {
                LearningProgressStats stats = response.body();
                result.data=stats;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/practice", result);
            }

            // Failure sends no notification, so an observer waiting on the practice key gets no
            // answer when the request fails.
            @Override
            public void handleResult(Call<LearningProgressStats> call, Throwable t, Response<LearningProgressStats> response, int httpCode) {

            }
        });
    }

    /**
     * 课程-获取记忆内容
     *
     * @param planID
     * @param courseID
     */
    public void loadCourseSchema(final long planID, final long courseID) {
        // The payload array is body, planID, courseID on success; on failure the first slot is
        // NULL_2 and the ids stay in slots 1 and 2.
        api.getCourseSchema(planID,courseID).enqueue(new ResponseCallback<SchemaInfo>() {
            @Override
            public void onSuccessResponse(Call<SchemaInfo> call, Response<SchemaInfo> response, int httpCode) {
                SchemaInfo body = response.body();
                notifyObserver(true,"plan/{planID}/course/{courseID}/schema",new Object[]{body,planID,courseID});
            }

            @Override
            public void handleResult(Call<SchemaInfo> call, Throwable t, Response<SchemaInfo> response, int httpCode) {
                notifyObserver(false,"plan/{planID}/course/{courseID}/schema",new Object[]{NULL_2,planID,courseID});
            }
        });
    }

    /**
     * 设置课程喜欢与否
     *
     * @param isLiked
     * @param planID
     * @param courseID
     */
    public void setCourseLike(final boolean isLiked, final long planID, final long courseID) {
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("courseId",courseID);
        // The requested state is echoed under like on both branches, so the observer knows which
        // way the toggle went even when it failed.
        result.extras.putBoolean("like",isLiked);

        Map<String, Boolean> body = new HashMap<>();
        // The body holds the new state, not a toggle command, so repeating the call with the same
        // value is harmless on the client side.
        body.put("is_like", isLiked);

        api.updateCourseLike(planID,courseID,body).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "plan/{planID}/course/{courseID}/like", result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/course/{courseID}/like", result);
            }
        });
    }

    /**
     * 设置课程收藏
     *
     * @param isFavor
     * @param planID
     * @param solutionID
     * @param courseID
     */
    public void setCourseFavor(final boolean isFavor, final long planID, final long solutionID,final long courseID) {
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("solutionId",solutionID);
        result.extras.putLong("courseId",courseID);
        // The requested state is echoed under favour, alongside the three ids, on both branches.
        result.extras.putBoolean("favour",isFavor);

        Map<String, Boolean> body = new HashMap<>();
        // As with likes, the body carries the desired favour state under is_favor.
        body.put("is_favor", isFavor);

        api.updateCourseFavor(planID,solutionID,courseID,body).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true,"plan/{planID}/solution/{solutionID}/course/{courseID}/favor",result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false,"plan/{planID}/solution/{solutionID}/course/{courseID}/favor",result);
            }
        });
    }

    /**
     * 课程-记忆内容已读
     *
     * @param planID
     * @param courseID
     */
    public void putCourseMemorySchema(long planID, final long courseID) {
        Map<String, Boolean> body = new HashMap<>(1);
        // Sends is_read true for the memory content of the course.
        body.put("is_read", true);
        api.updateCourseSchema(planID, courseID, body).enqueue(new ResponseCallback<ChapterReadEn>() {
            @Override
            public void onSuccessResponse(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int httpCode) {
                ChapterReadEn body = response.body();
                // Unlike the chapter check, this condition ignores pass_state: any body with zero
                // coin, exp and rank is logged.
                if (body != null && body.coin == 0 && body.exp == 0 && body.rank == 0) {
                    FLog.wtf(CourseMemoryDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [courseId:" + courseID);
                }
                // Payload is body, planID, courseID; failure puts NULL_2 in the first slot and
                // keeps the ids.
                notifyObserver(true, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{body, planID, courseID});

            }

            @Override
            public void handleResult(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int httpCode) {
                notifyObserver(false,"ACT_PUT_COURSE_MEMORY_SCHEMA",new Object[]{NULL_2,planID,courseID});
            }
        });
    }
    /**
     * 置顶任务列表
     */
    public void loadTopTasks(final int offset) {
        // Lists pinned tasks 20 at a time from offset. The offset is not echoed, so callers must
        // track paging themselves.
        api.listTopTasks(offset, 20).enqueue(new ResponseCallback<List<TaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int httpCode) {
                List<TaskEn> body = response.body();
                notifyObserver(true,"myTask/list-top",body);
            }

            @Override
            public void handleResult(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int httpCode) {
                notifyObserver(false,"myTask/list-top",NULL_2);
            }
        });
    }

    /**
     * 获取任务详情
     */
    public void getTaskDetail(final String taskID) {


        api.getTaskDetail(taskID).enqueue(new ResponseCallback<TaskDetailEn>() {
            @Override
            public void onSuccessResponse(Call<TaskDetailEn> call, Response<TaskDetailEn> response, int httpCode) {
                TaskDetailEn body=response.body();
                // The third slot is false on success; on failure it tells whether the HTTP status
                // was 400.
                notifyObserver(true,"myTask/detail",new Object[]{taskID, body,false});
            }

            @Override
            public void handleResult(Call<TaskDetailEn> call, Throwable t, Response<TaskDetailEn> response, int httpCode) {
                // finish is true only for HTTP 400. For example, a 400 with an error body gives
                // taskID, the decoded ErrorResponse and true, while a 500 gives taskID, the
                // decoded ErrorResponse and false.
                boolean finish=(httpCode==400);
                // Starts with an empty ErrorResponse, so the second slot holds an empty object
                // rather than null when there is no response at all or when decoding throws.
                ErrorResponse error = new ErrorResponse();
                if (response != null) {
                    try {
                        error = (ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class,ErrorResponse.class.getAnnotations())
                                .convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false,"myTask/detail",new Object[]{taskID, error,finish});
            }
        });
    }

    /**
     * 我带的任务
     */
    public void getTeachingTutorTaskList(final int offset, int count) {

        // Lists tasks where the user is the tutor; offset and count page the list but are not
        // echoed, and failure sends NULL_2.
        api.listTutorTasks(offset, count).enqueue(new ResponseCallback<List<TeachingTaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int httpCode) {
                List<TeachingTaskEn> body=response.body();
                notifyObserver(true,"teaching/tutor/task/list",body);
            }

            @Override
            public void handleResult(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int httpCode) {
                notifyObserver(false,"teaching/tutor/task/list",NULL_2);
            }
        });
    }

    /**
     * 学习任务列表
     */
    public void loadLearnerTeachingTasks(final int offset, int count) {
        // Lists teaching tasks where the user is the learner; same paging and payload rules as
        // getTeachingTutorTaskList.
        api.listLearnerTasks(offset, count).enqueue(new ResponseCallback<List<TeachingTaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int httpCode) {
                List<TeachingTaskEn> body=response.body();
                notifyObserver(true,"teaching/learner/task/list",body);
            }

            @Override
            public void handleResult(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int httpCode) {
                notifyObserver(false,"teaching/learner/task/list",NULL_2);
            }
        });
    }

    /**
     * 获取导师信息
     */
    public void loadApprenticeship(final String tutorID) {
        final CallResult result = new CallResult();
        result.extras.putString("tutor_id",tutorID);
        // The payload is the TutorUserEn body itself, or NULL_2 on failure, so observers do not
        // get the tutor id back.
        api.getTutorUser(tutorID).enqueue(new ResponseCallback<TutorUserEn>() {
            @Override
            public void onSuccessResponse(Call<TutorUserEn> call, Response<TutorUserEn> response, int httpCode) {
                TutorUserEn body=response.body();
                notifyObserver(true,"teaching/apprenticeship/{tutor_id}",body);
            }

            @Override
            public void handleResult(Call<TutorUserEn> call, Throwable t, Response<TutorUserEn> response, int httpCode) {
                notifyObserver(false,"teaching/apprenticeship/{tutor_id}",NULL_2);
            }
        });
    }

    /**
     * 我的收藏
     */
    public void getMyFavorList(final int offset, int index) {
        api.listFavorites(offset,index).enqueue(new ResponseCallback<List<MyCollectionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MyCollectionEn>> call, Response<List<MyCollectionEn>> response, int httpCode) {
                List<MyCollectionEn> body=response.body();
                // Success sends a two-element array, offset and the list or NULL_2 for a null
                // body; failure sends only offset, so array length tells the outcome apart.
                notifyObserver(true,"my/favor/list",new Object[]{offset, body == null ? NULL_2 : body});
            }

            @Override
            public void handleResult(Call<List<MyCollectionEn>> call, Throwable t, Response<List<MyCollectionEn>> response, int httpCode) {
                notifyObserver(false,"my/favor/list",new Object[]{offset});
            }
        });
    }

    /**
     * 获取考试列表
     */
    public void getMyExamList(final int offset, final int state, String startDate) {

        // Lists exams 20 at a time from offset, filtered by state and startDate; startDate is not
        // echoed.
        api.listMyExams(offset, 20, state, startDate).enqueue(new ResponseCallback<List<MyExamEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MyExamEn>> call, Response<List<MyExamEn>> response, int httpCode) {
                List<MyExamEn> body=response.body();
                // Success payload is offset, state and the list or NULL_2; failure drops the third
                // element, so observers can check length as well as the flag.
                notifyObserver(true,"quizs/my",new Object[]{offset, state, body == null ? NULL_2 : body});
            }

            @Override
            public void handleResult(Call<List<MyExamEn>> call, Throwable t, Response<List<MyExamEn>> response, int httpCode) {
                notifyObserver(false,"quizs/my",new Object[]{offset, state});
            }
        });
    }

    /**
     * 已完成，学习记录列表
     */

    public void loadLearnedCourses(final int index) {
        api.listLearnedCourses(index,20).enqueue(new ResponseCallback<List<FinishLearnListEn>>() {
            @Override
            public void onSuccessResponse(Call<List<FinishLearnListEn>> call, Response<List<FinishLearnListEn>> response, int httpCode) {
                List<FinishLearnListEn> body=response.body();
                // body is sent as is and may be null here, unlike the favourites and exams lists,
                // which swap a null body for NULL_2; failure sends only index.
                notifyObserver(true,"plan/course/learned",new Object[]{index, body });
            }

            @Override
            public void handleResult(Call<List<FinishLearnListEn>> call, Throwable t, Response<List<FinishLearnListEn>> response, int httpCode) {
                notifyObserver(false,"plan/course/learned",new Object[]{index});
            }
        });
    }

    /**
     * 浏览历史列表
     */
    public void loadViewHistory(final int offset) {

        // Lists viewing history 20 at a time from offset, using the same two-element success and
        // one-element failure payloads as getMyFavorList.
        api.listViewHistory(offset, 20).enqueue(new ResponseCallback<List<CourseHistoryEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CourseHistoryEn>> call, Response<List<CourseHistoryEn>> response, int httpCode) {
                List<CourseHistoryEn> body = response.body();
                notifyObserver(true,"viewhistory/list",new Object[]{offset, body == null ? NULL_2 : body});
            }

            @Override
            public void handleResult(Call<List<CourseHistoryEn>> call, Throwable t, Response<List<CourseHistoryEn>> response, int httpCode) {
                notifyObserver(false,"viewhistory/list",new Object[]{offset});
            }
        });
    }

    /**
     * 下载课程
     *
     * @param planID
     * @param solutionID
     * @param courseID
     */
    public void downloadCourse( final long planID, final long solutionID,final long courseID) {
        final String url = AppConfig.BASE_URL + String.format("plan/{planID}/solution/{solutionID}/course/{courseID}/download", planID, solutionID, courseID);
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("solutionId",solutionID);
        result.extras.putLong("courseId",courseID);

        api.downloadCourse(planID,solutionID,courseID);
        api.downloadCourse(planID,solutionID,courseID).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int httpCode) {
                // The body is read fully as text; an IOException leaves the empty string, which is
                // still reported as success with that empty text as data.
                String ret = "";
                try {
                    ret = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result.data = ret;
                notifyObserver(true,"plan/{planID}/solution/{solutionID}/course/{courseID}/download",result);
            }

            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int httpCode) {
                notifyObserver(false,"plan/{planID}/solution/{solutionID}/course/{courseID}/download",result);
            }
        });

    }

    //选修课藏经阁-分类
    public void loadOptionalClassifications(final int offset, int size) {
        // index and size go into extras so the observer can page the classification list without
        // keeping its own state.
        final CallResult result = new CallResult();
        result.extras.putInt("index",offset);
        result.extras.putInt("size",size);

        api.listStudyArrangeClassification(offset,size).enqueue(new ResponseCallback<ClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationEn> call, Response<ClassificationEn> response, int httpCode) {
                ClassificationEn body=response.body();
                result.data=body;
                notifyObserver(true,"optional-course/classification/list",result);
            }

            @Override
            public void handleResult(Call<ClassificationEn> call, Throwable t, Response<ClassificationEn> response, int httpCode) {
                notifyObserver(false,"optional-course/classification/list",result);
            }
        });
    }

    /**
    * 根据最新排序和分类筛选课程
    * */
    public void searchNewestCourses(final int index, int size, List<Long> ids, boolean isAll) {
        // Builds one query object from page, size, classification ids and the isAll flag; the
        // reply's optionalCourses list is forwarded without its wrapper.
        ClassificationQueryEn param = new ClassificationQueryEn(index, size, ids,isAll);
        api.searchNewestOptionalCourses(param).enqueue(new ResponseCallback<OptionalCoursesEn>() {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int httpCode) {
                List<CommonCourseEn> list=response.body().optionalCourses;
                notifyObserver(true,"optional-course/search-newest-by-classification-ids",list);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int httpCode) {
               notifyObserver(false,"optional-course/search-newest-by-classification-ids",NULL_2);
            }
        });
    }

    /**
     * 根据最热门排序和分类筛选课程
     * */
    public void searchHottestCourses(final int index, int size, List<Long> ids, boolean isAll) {

        // Same query object as searchNewestCourses; only the endpoint and key differ, so the two
        // result lists can be handled by one parser.
        ClassificationQueryEn param = new ClassificationQueryEn(index, size, ids,isAll);
        api.searchHottestOptionalCourses(param).enqueue(new ResponseCallback<OptionalCoursesEn>() {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int httpCode) {
                List<CommonCourseEn> list=response.body().optionalCourses;
                notifyObserver(true,"optional-course/search-hottest-by-classification-ids",list);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int httpCode) {
                notifyObserver(false,"optional-course/search-hottest-by-classification-ids",NULL_2);
            }
        });
    }

    /**
    * 删除浏览历史
    * */
    public void deleteViewHistory(ArrayList<CourseHistoryEn> lists) {
        // Null or empty input returns at once, with no request and no notification.
        if(lists==null || lists.size()==0){
            return;
        }
        // Copies the entries into a ViewHistoryEn, the collection type the delete endpoint takes;
        // both branches send NULL_2, so observers reload the list themselves.
        ViewHistoryEn views= new ViewHistoryEn();
        for (int i=0;i<lists.size();i++){
            views.add(lists.get(i));
        }
        api.deleteViewHistory(views).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true,"viewhistory/delete",NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false,"viewhistory/delete",NULL_2);
            }
        });
    }

    /**
     * 根据最新排序获取所有课程
     * */
    public void loadNewestOptionalCourses(final int index){
        // Loads the newest optional courses 20 per page; index is not echoed, so the observer must
        // know which page it asked for.
        api.listNewestOptionalCourses(index,20).enqueue(new ResponseCallback<OptionalCoursesEn>() {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int httpCode) {
                List<CommonCourseEn> list=response.body().optionalCourses;
                notifyObserver(true,"optional-course/newest",list);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int httpCode) {
                notifyObserver(false,"optional-course/newest",NULL_2);
            }
        });
    }

    /**
     * 获取选修课列表
     * */
    public void loadOptionalCourses(final int index) {

        // Loads the optional course list 20 per page and forwards the bare list, or NULL_2 on
        // failure.
        api.listOptionalCourses(index,20).enqueue(new ResponseCallback<OptionalCoursesEn>() {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int httpCode) {
                List<CommonCourseEn> list=response.body().optionalCourses;
                notifyObserver(true,"optional-course/list",list);
            }

            @Override
            public void handleResult(Call<OptionalCoursesEn> call, Throwable t, Response<OptionalCoursesEn> response, int httpCode) {
                notifyObserver(false,"optional-course/list",NULL_2);
            }
        });
    }
    /**
     * 删除题目
     * */
    public void deleteQuestion(final long questionId) {

        // Both branches send the question id, so observers can remove the item or restore it by
        // id.
        api.deleteQuestion(questionId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true,"question/delete",questionId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false,"question/delete",questionId);
            }
        });
    }

    /**
     * 举报提问
     */
    public void reportQuestion(final long questionID){
        // Reports a question; as with deletion, the id is the payload on both branches.
        api.reportQuestion(questionID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int statusCode) {
                notifyObserver(true,"question/report",questionID);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int statusCode) {
                notifyObserver(false,"question/report",questionID);
            }
        });
    }

    /**
     * 取消对回答的点赞
     * @param questionID 问题ID
     * @param answerID　回答ID
     */
    public void cancelLikeAnswer(final long questionID, final long answerID){
        // Only answerID goes to the server; questionID is just echoed, as a long array of
        // questionID then answerID, on both branches.
        api.deleteAnswerLike(answerID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int statusCode) {
                notifyObserver(true,"qa/answer/like/delete",new long[]{questionID,answerID});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int statusCode) {
                notifyObserver(false,"qa/answer/like/delete",new long[]{questionID,answerID});
            }
        });
    }

    /**
     * 对回答点赞
     * @param questionID 问题ID
     * @param answerID 回答ID
     */
    public void likeAnswer(final long questionID, final long answerID){
        // Mirror of cancelLikeAnswer with the add endpoint; observers find the answer through the
        // same two-long array.
        api.addAnswerLike(answerID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int statusCode) {
                notifyObserver(true,"qa/answer/like/add",new long[]{questionID,answerID});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int statusCode) {
                notifyObserver(false,"qa/answer/like/add",new long[]{questionID,answerID});
            }
        });
    }

    /**
     * 获取问题搜索Top Word
     */
    public void getSearchTopWords(){
        // Fetches the list of top search words; the list is forwarded as is, or NULL_2 on failure.
        api.getTopSearchKeywords().enqueue(new ResponseCallback<List<String>>() {
            @Override
            public void onSuccessResponse(Call<List<String>> call, Response<List<String>> response, int statusCode) {
                List<String> body = response.body();
                notifyObserver(true, "qa/search/top", body);

            }

            @Override
            public void handleResult(Call<List<String>> call, Throwable t, Response<List<String>> response,  int statusCode) {
                notifyObserver(false, "qa/search/top", NULL_2);
            }
        });
    }

    /**
     * 获取考官考试服务器时间
     */
    public void getInspectionCurrentTime(){
        // Asks the server for its current time so examiner screens can use server time; the
        // TimeInfo body is forwarded as is.
        api.getInspectionCurrentTime().enqueue(new ResponseCallback<TimeInfo>() {
            @Override
            public void onSuccessResponse(Call<TimeInfo> call, Response<TimeInfo> response, int statusCode) {
                TimeInfo body = response.body();
                notifyObserver(true, "live/inspection/current-time", body);

            }

            @Override
            public void handleResult(Call<TimeInfo> call, Throwable t, Response<TimeInfo> response,  int statusCode) {
                notifyObserver(false, "live/inspection/current-time", NULL_2);
            }
        });
    }

    /**
     * 获取考试评估列表
     * @param isComplete 记录类型
     */
    public void getInspectionRecords(final String isComplete) {
        // isComplete is sent as the record type; the EvaluationListEn body is forwarded without a
        // wrapper.
        api.getInspectionRecords(isComplete).enqueue(new ResponseCallback<EvaluationListEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationListEn> call, Response<EvaluationListEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/records/{type}", response.body());

            }

            @Override
            public void handleResult(Call<EvaluationListEn> call, Throwable t, Response<EvaluationListEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/records/{type}", NULL_2);
            }
        });
    }

    /**
     * 获取考试详情记录
     * @param id 考试记录ID
     */
    public void getInspectionRecordById(final int id) {
        // Loads one exam evaluation record by id and forwards the EvaluationDetailEn body, or
        // NULL_2.
        api.getInspectionRecordById(id).enqueue(new ResponseCallback<EvaluationDetailEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationDetailEn> call, Response<EvaluationDetailEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/records/get-by-id/{id}", response.body());

            }

            @Override
            public void handleResult(Call<EvaluationDetailEn> call, Throwable t, Response<EvaluationDetailEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/records/get-by-id/{id}", NULL_2);
            }
        });
    }


    /**
     * 获取考试房间内用户
     * @param roomId 房间ID
     */
    public void getInspectionRoomUsers(String roomId) {
        // Four more methods below report under this same room-user key with other payloads: a
        // single EvaluatorEn from the add, update and remove calls, and a null body from
        // deleteInspectionRoom. Observers must check the payload type.
        api.getInspectionRoomUsers(roomId).enqueue(new ResponseCallback<List<EvaluatorEn>>() {
            @Override
            public void onSuccessResponse(Call<List<EvaluatorEn>> call, Response<List<EvaluatorEn>> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<List<EvaluatorEn>> call, Throwable t, Response<List<EvaluatorEn>> response,  int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 为房间添加考官
     * @param roomId 房间id
     * @param evaluatorEn 考官实体
     */
    public void saveInspectionRoomUser(String roomId, final EvaluatorEn evaluatorEn) {
        // Adds an examiner to a room through addInspectionRoomUser and forwards the EvaluatorEn
        // the server returns.
        api.addInspectionRoomUser(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 删除现有房间用户
     * @param roomId 房间id
     * @param evaluatorEn 考官实体
     */
    public void updateInspectionRoomUser(String roomId, final EvaluatorEn evaluatorEn) {
        // This method calls removeInspectionRoomUser on the service, whatever its own name says;
        // the returned EvaluatorEn is forwarded under the shared room-user key.
        api.removeInspectionRoomUser(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 更新房间用户
     * @param roomId 房间ID
     * @param evaluatorEn 考官实体
     */
    public void removeInspectionRoomUser(String roomId,final EvaluatorEn evaluatorEn){
        // This method calls setInspectionEstimator on the service; the returned EvaluatorEn is
        // forwarded under the shared room-user key.
        api.setInspectionEstimator(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 删除考试房间
     */
    public void deleteInspectionRoom(int roomId){
        // Calls leaveLiveRoom for the room; the body type is Void, so the success payload is null
        // rather than NULL_2.
        api.leaveLiveRoom(roomId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int statusCode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 根据业务id获取评分模版信息
     * @param id 业务ID
     */
    public void getInspectionScoreTemplate(int id) {
        // Loads the score template of a business id and forwards the EvaluationScoreEn body, or
        // NULL_2.
        api.getScoreTemplate(id).enqueue(new ResponseCallback<EvaluationScoreEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationScoreEn> call, Response<EvaluationScoreEn> response, int statusCode) {
                notifyObserver(true, "live/inspection/score-template/{businessId}", response.body());

            }

            @Override
            public void handleResult(Call<EvaluationScoreEn> call, Throwable t, Response<EvaluationScoreEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/score-template/{businessId}", NULL_2);
            }
        });
    }


    /**
     * 获取评价模板列表
     */
    public void getEvaluationTemplateList() {
        // Lists evaluation templates and forwards the ItemListEn2 body, or NULL_2.
        api.listEvaluationTemplates().enqueue(new ResponseCallback<ItemListEn2>() {
            @Override
            public void onSuccessResponse(Call<ItemListEn2> call, Response<ItemListEn2> response, int statusCode) {
                notifyObserver(true, "evaluation-template/list", response.body());

            }

            @Override
            public void handleResult(Call<ItemListEn2> call, Throwable t, Response<ItemListEn2> response,  int statusCode) {
                notifyObserver(false, "evaluation-template/list", NULL_2);
            }
        });
    }


    /**
     * 提交考试考评结果
     * @param inspection_score 考试分数实体
     */
    public void submitInspectionScore(final EvaluationScore inspection_score) {
        // Submits examiner scores; the IdEntity the server returns is the success payload.
        api.submitInspectionScore(inspection_score).enqueue(new ResponseCallback<IdEntity>() {
            @Override
            public void onSuccessResponse(Call<IdEntity> call, Response<IdEntity> response, int statusCode) {
                notifyObserver(true, "live/inspection/submitScore", response.body());

            }

            @Override
            public void handleResult(Call<IdEntity> call, Throwable t, Response<IdEntity> response,  int statusCode) {
                notifyObserver(false, "live/inspection/submitScore", NULL_2);
            }
        });
    }

    /**
     * 此API用于创建在线考试
     */
    public void createInspection(final InspectionEn inspectionEn) {
        // Creates an online exam room; the success payload is the LiveRoomEn body read straight
        // from the response.
        api.createLiveInspection(inspectionEn).enqueue(new ResponseCallback<LiveRoomEn>() {
            @Override
            public void onSuccessResponse(Call<LiveRoomEn> call, Response<LiveRoomEn> response, int statusCode) {
                LiveRoomEn body = response.body();
                notifyObserver(true, "live/inspection/create", response.body());

            }

            @Override
            public void handleResult(Call<LiveRoomEn> call, Throwable t, Response<LiveRoomEn> response,  int statusCode) {
                notifyObserver(false, "live/inspection/create", NULL_2);
            }
        });
    }

    /**
     * 添加问题围观者
     */
    public void addQuestionInvitees(final QuestionNoticeEn notice) {
        api.addQuestionInvitee(notice).enqueue(new ResponseCallback<Map<String, Integer>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int statusCode) {
                // Reads cnt from the JSON object the server returns after adding invitees; failure
                // reports 0 with success false.
                int cnt = response.body().get("cnt");
                notifyObserver(true, "question/addInvitee", cnt);
            }

            @Override
            public void handleResult(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response,  int statusCode) {
                notifyObserver(false, "question/addInvitee", 0);
            }
        });
    }


    /**
     * 用户追加提问
     */
    public void appendQuestion(final long question_id, final String content) {
        Map<String, String> params = new HashMap<>();
        // question_id is sent as text because the body map holds only strings.
        params.put("question_id", Long.toString(question_id));
        params.put("content", content);
        api.appendQuestion(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // The server returns no body, so the new appended item is rebuilt locally from the
                // sent content. Its create time comes from the device clock, not from the server.
                LGQuestionAddEn lgQuestionAddEn = new LGQuestionAddEn();
                lgQuestionAddEn.setContent(content);
                lgQuestionAddEn.setCreate_time(DateUtil.getCurrentTime());
                notifyObserver(true, "question/appendQuestion", new Object[]{question_id, lgQuestionAddEn, NULL_2});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int statusCode) {
                // Failure payload is question_id, NULL_2, then the decoded BlogCommentResponse
                // when there is an error body. If decoding throws, the third slot is null rather
                // than NULL_2; with no error body it is NULL_2.
                BlogCommentResponse errorResponse = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        errorResponse = (BlogCommentResponse) retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations())
                                .convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "question/appendQuestion", new Object[]{question_id, NULL_2,errorResponse });
                } else {
                    notifyObserver(false, "question/appendQuestion", new Object[]{question_id, NULL_2, NULL_2});
                }

            }
        });
    }



    /**
     * 问题围观者列表
     */
    public void listQuestionInvitees(long question_id, long last_item_id) {
        Map<String, Long> map = new HashMap<>();
        // page_count is fixed at 20 and sent as a long like the other values.
        map.put("question_id", question_id);
        map.put("page_count", 20l);
        // Only a positive last_item_id is sent, so 0 requests the first page.
        if (last_item_id > 0) {
            map.put("last_item_id", last_item_id);
        }
        api.listQuestionInvitees(map).enqueue(new ResponseCallback<LGInviteeEn>() {
            @Override
            public void onSuccessResponse(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int statusCode) {
                LGInviteeEn lgInviteeEn = response.body();
                notifyObserver(true, "question/listInvitees", lgInviteeEn);
            }

            @Override
            public void handleResult(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response,  int statusCode) {
                notifyObserver(false, "question/listInvitees", NULL_2);
            }
        });
    }

    /**
     * 回答问题
     */
    public void addAnswer(final long questionId, String question_author_id, final String content, final List<UploadPhoto> attachments) {
        // QuestionEn carries the answer text, the question, its author id and the attachments.
        QuestionEn questionEn = new QuestionEn();
        questionEn.content = content;
        questionEn.question_id = questionId;
        questionEn.question_author_id = question_author_id;
        questionEn.attachments = attachments;
        api.addAnswer(questionEn).enqueue(new ResponseCallback<Map<String, Long>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int statusCode) {
                long answerId = response.body().get("id");
                // A non-positive id counts as failure even on an HTTP success, reported with
                // NULL_2.
                if (answerId > 0) {
                    // The new answer is rebuilt locally from the signed-in user's profile plus the
                    // sent content and attachments, so observers can show it without reloading the
                    // list.
                    LGAnswerEn lgAnswerEn = new LGAnswerEn();
                    lgAnswerEn.setPid(answerId);
                    lgAnswerEn.setQuestion_id(questionId);
                    UserInfo2 userInfo2 = UserInfo2.getInstance(BaseApplication.getInstance());
                    lgAnswerEn.setDepartment(userInfo2.getDeptName());
                    lgAnswerEn.setPostAuthorName(userInfo2.getPersonName());
                    lgAnswerEn.setPostAuthorID(userInfo2.user_id);
                    lgAnswerEn.setPostMessage(content);
                    lgAnswerEn.setPostAttachments(attachments);
                    lgAnswerEn.setHeaderUrl(userInfo2.getHeaderUrl());
                    notifyObserver(true, "qa/answer/add", lgAnswerEn);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }

            }

            @Override
            public void handleResult(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response,  int statusCode) {
                // A decoded MessageEn goes to observers when there is an error body; a null decode
                // result or a missing error body gives NULL_2.
                if (response != null && response.errorBody() != null) {
                    MessageEn errorResponse = null;
                    try {
                        errorResponse = retrofit.<MessageEn>responseBodyConverter(MessageEn.class, MessageEn.class.getAnnotations())
                                .convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/answer/add", errorResponse == null ? NULL_2 : errorResponse);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }
            }
        });
    }

    /**
     * 获取课程评论列表
     */
    public void listCourseEvaluations(final String course, String orderKey, final String pageNo, final String pageSize, final int qualityType) {
        Map<String, String> params = new HashMap<>();
        params.put("biz_id", course);
        params.put("type_code", orderKey);
        params.put("index", pageNo);
        params.put("size", pageSize);
        // qualityType is turned into text by concatenation because the query map holds strings.
        params.put("quality_type", "" + qualityType);
        api.listEvaluations(params).enqueue(new ResponseCallback<List<CourseEvaluateEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CourseEvaluateEn>> call, Response<List<CourseEvaluateEn>> response, int statusCode) {
                List<CourseEvaluateEn> list = response.body();
                // A request with quality type 2, page "1" and size "1" is reported under
                // evaluation/listlow instead of evaluation/list. Example: 2, "1", "1" goes to
                // listlow; 2, "1", "10" goes to evaluation/list. Failure always uses
                // evaluation/list, even for that probe.
                if (qualityType == 2 && "1".equals(pageNo) && "1".equals(pageSize)) {
                    notifyObserver(true, "evaluation/listlow", list);
                } else {
                    notifyObserver(true, "evaluation/list", list);
                }
            }

            @Override
            public void handleResult(Call<List<CourseEvaluateEn>> call, Throwable t, Response<List<CourseEvaluateEn>> response,  int statusCode) {
                notifyObserver(false, "evaluation/list", NULL_2);
            }
        });
    }

    /**
     * 带教关系接口
     */
    public void getApprenticeship(final String user_id, String apprenticeType) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("apprenticeship", apprenticeType);
        // Sends user_id and the apprenticeship type through addApprenticeship and forwards the
        // ApprenticeShipEn reply, or NULL_2.
        api.addApprenticeship(params).enqueue(new ResponseCallback<ApprenticeShipEn>() {
            @Override
            public void onSuccessResponse(Call<ApprenticeShipEn> call, Response<ApprenticeShipEn> response, int statusCode) {
                ApprenticeShipEn apprenticeShipEn = response.body();
                notifyObserver(true, "teaching/apprenticeship", apprenticeShipEn);
            }

            @Override
            public void handleResult(Call<ApprenticeShipEn> call, Throwable t, Response<ApprenticeShipEn> response,  int statusCode) {
                notifyObserver(false, "teaching/apprenticeship", NULL_2);
            }
        });
    }

    /**
     * 带教内容列表
     */
    public void listTeachContents(final long page, final int pageSize) {
        Map<String, String> params = new HashMap<>();
        // page and size are sent as strings, built by concatenation.
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        api.listTeachContent(params).enqueue(new ResponseCallback<TeachContentEn>() {
            @Override
            public void onSuccessResponse(Call<TeachContentEn> call, Response<TeachContentEn> response, int statusCode) {
                TeachContentEn teachContentEn = response.body();
                notifyObserver(true, "teaching/content/list", teachContentEn);
            }

            @Override
            public void handleResult(Call<TeachContentEn> call, Throwable t, Response<TeachContentEn> response,  int statusCode) {
                notifyObserver(false, "teaching/content/list", NULL_2);
            }
        });
    }

    /**
     * 发布带教课程
     */
    public void publishTeaching(final PublishRequest publishRequest) {
        // Publishes a teaching course; the PublishResult body is forwarded as is, or NULL_2 on
        // failure.
        api.publishTeaching(publishRequest).enqueue(new ResponseCallback<PublishResult>() {
            @Override
            public void onSuccessResponse(Call<PublishResult> call, Response<PublishResult> response, int statusCode) {
                PublishResult publishResult = response.body();
                notifyObserver(true, "teaching/publish", publishResult);
            }

            @Override
            public void handleResult(Call<PublishResult> call, Throwable t, Response<PublishResult> response,  int statusCode) {
                notifyObserver(false, "teaching/publish", NULL_2);
            }
        });
    }

    /**
     * 带教任务详情
     */
    public void getTeachTaskDetail(String listType, String user_id, String plan_id, String tutor_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("plan_id", plan_id);
        params.put("tutor_id", tutor_id);
        // listType is a separate argument to the service; user, plan and tutor ids go in the
        // parameter map.
        api.getTeachingTaskDetail(listType, params).enqueue(new ResponseCallback<TeachTaskDetailEn>() {
            @Override
            public void onSuccessResponse(Call<TeachTaskDetailEn> call, Response<TeachTaskDetailEn> response, int statusCode) {
                TeachTaskDetailEn body = response.body();
                // Success uses 0 as the error code so the array shape matches the failure payload.
                notifyObserver(true, "teaching/task/{listType}/detail", new Object[]{body, 0});
            }

            @Override
            public void handleResult(Call<TeachTaskDetailEn> call, Throwable t, Response<TeachTaskDetailEn> response,  int statusCode) {
                int errorCode = 0;

                try {
                    // The error code comes from the decoded ErrorResponse when there is an error
                    // body, otherwise 0; a decode error also leaves 0. Example: an error body with
                    // errorCode 3 gives NULL_2 and 3.
                    errorCode = response != null && response.errorBody() != null
                            ?
                            ((ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations())
                                    .convert(response.errorBody())).errorCode
                            : 0;

                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "teaching/task/{listType}/detail", new Object[]{NULL_2, errorCode});
            }
        });

    }

    /**
     * 列出问题列表
     */
    public void requestQuestionList(final long last_item_id, final boolean overwrite) {
        // Pages questions after last_item_id, 20 at a time; overwrite is not sent and is only
        // echoed back for the observer's use.
        api.listQuestions(last_item_id, 20).enqueue(new ResponseCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int statusCode) {
                List<LGProblemEn> data = response.body();
                notifyObserver(true, "question/list", new Object[]{last_item_id, overwrite, data});
            }

            @Override
            public void handleResult(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response,  int statusCode) {
                notifyObserver(false, "question/list", new Object[]{last_item_id, overwrite, NULL_2});
            }
        });
    }

    /**
     * es 单项搜索
     */
    public void searchSingleTopic(final int page, final String term, final String categories) {
        final CallResult<TopicGroupListEn> result = new CallResult<>();
        List<String> list = new ArrayList<>();
        // Empty term or categories are skipped, so the criteria carry zero to two words.
        if (!TextUtils.isEmpty(term)) {
            list.add(term);
        }
        if (!TextUtils.isEmpty(categories)) {
            list.add(categories);
        }
        // page is passed straight through as the first SearchCriteria value, unlike the global
        // searches below that multiply it by 20.
        SearchCriteria sc = new SearchCriteria(page, 20, list);
        api.searchTopics(sc).enqueue(new ResponseCallback<TopicGroupListEn>() {
            @Override
            public void onSuccessResponse(Call<TopicGroupListEn> call, Response<TopicGroupListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "es_single_search_single_topic", result);
            }

            @Override
            public void handleResult(Call<TopicGroupListEn> call, Throwable t, Response<TopicGroupListEn> response,  int statusCode) {
                notifyObserver(false, "es_single_search_single_topic", result);
            }
        });
    }

    /**
     * 课程相关搜索
     */
    public void searchCourseQa(final int page, final String search) {
        String keyword = "";
        try {
            // The query is wrapped in # signs and URL-encoded as UTF-8; for example "abc" becomes
            // %23abc%23. The raw search string, not the encoded one, is echoed to observers.
            keyword = URLEncoder.encode("#" + search + "#", "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this branch is not expected;
            // if it were reached, keyword would stay empty.
            e.printStackTrace();
        }
        api.searchCourseQa(keyword, page, 20).enqueue(new ResponseCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int statusCode) {
                List<LGProblemEn> body = response.body();
                // Success payload is page, the raw search text and the list or NULL_2; failure
                // keeps the same three slots with NULL_2 last.
                notifyObserver(true, "qa/search/course", new Object[]{page, search, body == null ? NULL_2 : body});
            }

            @Override
            public void handleResult(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response,  int statusCode) {
                notifyObserver(false, "qa/search/course", new Object[]{page, search, NULL_2});
            }
        });
    }

    public void getCourseEvaluateTemplate(String courseId, String templateCode) {
        // Loads the evaluation template for a course and template code, forwarding the body or
        // NULL_2.
        api.getEvaluationTemplate(courseId, templateCode).enqueue(new ResponseCallback<CourseEvaluateTemplateEn>() {
            @Override
            public void onSuccessResponse(Call<CourseEvaluateTemplateEn> call, Response<CourseEvaluateTemplateEn> response, int statusCode) {
                CourseEvaluateTemplateEn body = response.body();
                notifyObserver(true, "evaluation/get-template", body);
            }

            @Override
            public void handleResult(Call<CourseEvaluateTemplateEn> call, Throwable t, Response<CourseEvaluateTemplateEn> response,  int statusCode) {
                notifyObserver(false, "evaluation/get-template", NULL_2);
            }
        });
    }

    // 发表评论
    //失败且 errorCode 为 10 时，返回 data 中的字符串列表
    public void addEvaluation(final EvaluateEn evaluateEn) {
        api.addEvaluation(evaluateEn).enqueue(new ResponseCallback<GoldScoreEn>() {

            @Override
            public void onSuccessResponse(Call<GoldScoreEn> call, Response<GoldScoreEn> response, int statusCode) {
                GoldScoreEn goldScoreEn = response.body();
                notifyObserver(true, "evaluation/add", new Object[]{goldScoreEn ,evaluateEn.biz_id, evaluateEn.type_code});

            }

            @Override
            public void handleResult(Call<GoldScoreEn> call, Throwable t, Response<GoldScoreEn> response, int statusCode) {
                // scanList stays null unless the error body is JSON whose errorCode is 10; then
                // its data value is parsed as an array of strings.
                String[] scanList = null;
                if(response != null){
                    try {
                        // The raw error body is read as a string and parsed with org.json to reach
                        // errorCode and data; a body without errorCode throws JSONException and
                        // leaves scanList null.
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        int code = jsonObject.getInt("errorCode");
                        if(code == 10){
                            scanList = GsonUtil.fromJson(jsonObject.getString("data"), String[].class);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both branches echo biz_id and type_code from the submitted entity, so observers
                // can find the item that was rated.
                notifyObserver(false, "evaluation/add", new Object[]{scanList, evaluateEn.biz_id, evaluateEn.type_code});
            }
        });
    }

    public void listTrainingClassStudents(String itemId, int page) {
        // Lists class students 20 per page; page is not echoed.
        api.listStudents(itemId, page, 20).enqueue(new ResponseCallback<List<StudentEn>>() {

            @Override
            public void onSuccessResponse(Call<List<StudentEn>> call, Response<List<StudentEn>> response, int statusCode) {
                List<StudentEn> result = response.body();
                notifyObserver(true, "training_class/list_student", result);
            }

            @Override
            public void handleResult(Call<List<StudentEn>> call, Throwable t, Response<List<StudentEn>> response, int statusCode) {
                notifyObserver(false, "training_class/list_student", NULL_2);
            }
        });
    }

    public void getTrainDetail(final String classId) {
        api.getTrainingClassDetail(classId).enqueue(new ResponseCallback<TrainingCourseEn>() {
            @Override
            public void onSuccessResponse(Call<TrainingCourseEn> call, Response<TrainingCourseEn> response, int statusCode) {
                TrainingCourseEn result = response.body();
                // The second slot is false on success, keeping the three-element shape of the
                // failure payload.
                notifyObserver(true, "training_class/detail", new Object[]{result, false, classId});
            }

            @Override
            public void handleResult(Call<TrainingCourseEn> call, Throwable t, Response<TrainingCourseEn> response, int statusCode) {
                boolean isNeedRefresh = false;
                if (response != null) {
                    Converter<ResponseBody, ErrorResponse> errorConverter = retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations());
                    try {
                        ErrorResponse errorResponse = errorConverter.convert(response.errorBody());
                        // isNeedRefresh turns true only when the decoded error body has errorCode
                        // 400; the HTTP status itself is not checked, unlike getTaskDetail.
                        if (errorResponse != null && errorResponse.errorCode == 400) {
                            isNeedRefresh = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "training_class/detail", new Object[]{NULL_2, isNeedRefresh, classId});
            }
        });
    }

    public void listMagazines() {
        // Lists magazines; the list is forwarded bare, or NULL_2 on failure.
        api.listMagazines().enqueue(new ResponseCallback<List<MagazineEn>>() {

            @Override
            public void onSuccessResponse(Call<List<MagazineEn>> call, Response<List<MagazineEn>> response, int statusCode) {
                List<MagazineEn> result = response.body();
                notifyObserver(true, "magazine/list", result);
            }

            @Override
            public void handleResult(Call<List<MagazineEn>> call, Throwable t, Response<List<MagazineEn>> response, int statusCode) {
                notifyObserver(false, "magazine/list", NULL_2);
            }
        });
    }

    public void listMagazineVolumes(final long magazineId, final int page, int pageSize) {
        // Payload is magazineId, page and the volume data, with NULL_2 last on failure; pageSize
        // is not echoed.
        api.listMagazineVolumes(magazineId, page, pageSize).enqueue(new ResponseCallback<MagazineEn>() {
            @Override
            public void onSuccessResponse(Call<MagazineEn> call, Response<MagazineEn> response, int statusCode) {
                MagazineEn result = response.body();
                notifyObserver(true, "magazine/vol/list", new Object[]{magazineId, page, result});
            }

            @Override
            public void handleResult(Call<MagazineEn> call, Throwable t, Response<MagazineEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/list", new Object[]{magazineId, page, NULL_2});
            }

        });
    }

    public void getMagazineDetail(final long magazineId, final long volumnId) {
        // Payload is magazineId, volumnId and the reading data, with NULL_2 last on failure.
        api.getMagazineVolumeDetail(magazineId, volumnId).enqueue(new ResponseCallback<MagazineReadEn>() {
            @Override
            public void onSuccessResponse(Call<MagazineReadEn> call, Response<MagazineReadEn> response, int statusCode) {
                MagazineReadEn result = response.body();
                notifyObserver(true, "magazine/vol/detail", new Object[]{magazineId, volumnId, result});
            }

            @Override
            public void handleResult(Call<MagazineReadEn> call, Throwable t, Response<MagazineReadEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/detail", new Object[]{magazineId, volumnId, NULL_2});
            }

        });
    }

    public void addMagazineFavor(final long magazineId) {
        // Adds a magazine to favourites; the id is the payload on both branches.
        api.addMagazineFavor(magazineId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "magazine/favor/add", magazineId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "magazine/favor/add", magazineId);
            }
        });
    }

    public void cancelMagazineFavor(final long magazineId) {
        // Removes a magazine from favourites; the id is the payload on both branches.
        api.cancelMagazineFavor(magazineId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "magazine/favor/cancel", magazineId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "magazine/favor/cancel", magazineId);
            }
        });
    }


    public void listAnswersByAuthor(final String authorId, final long lastItemId) {
        Map<String, String> params = new HashMap<String, String>();
        // page_count is fixed at 20 and last_item_id is included only when positive, so 0 asks for
        // the first page.
        params.put("page_count", Long.toString(20L));
        params.put("author_id", authorId);
        if (lastItemId > 0) {
            params.put("last_item_id", Long.toString(lastItemId));
        }
        api.listAnswersByAuthor(params).enqueue(new ResponseCallback<List<LGAnswerEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int statusCode) {
                List<LGAnswerEn> result = response.body();
                notifyObserver(true, "qa/answer/listByAuthorId", new Object[]{authorId, lastItemId, result});
            }

            @Override
            public void handleResult(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int statusCode) {
                notifyObserver(false, "qa/answer/listByAuthorId", new Object[]{authorId, lastItemId, NULL_2});
            }


        });
    }

    public void listQuestionFollows(final String userId, final long lastItemId) {
        // lastItemId is passed as is, including 0; the payload echoes userId and lastItemId ahead
        // of the list.
        api.listFollowedQuestions(lastItemId, 20, userId).enqueue(new ResponseCallback<List<LGQuestionFollowEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGQuestionFollowEn>> call, Response<List<LGQuestionFollowEn>> response, int statusCode) {
                List<LGQuestionFollowEn> result = response.body();
                notifyObserver(true, "question/listFollow", new Object[]{userId, lastItemId, result});
            }

            @Override
            public void handleResult(Call<List<LGQuestionFollowEn>> call, Throwable t, Response<List<LGQuestionFollowEn>> response, int statusCode) {
                notifyObserver(false, "question/listFollow", new Object[]{userId, lastItemId, NULL_2});
            }
        });
    }

    public void getPersonalQaAsk(final String authorId, final long lastItemId) {
        Long realLastItemId = null;
        // A zero lastItemId becomes null, so the first page is requested with no last item value
        // instead of 0; the observer still receives the caller's lastItemId, 0 included.
        if (lastItemId != 0) {
            realLastItemId = lastItemId;
        }
        api.listQuestionsByAuthor(realLastItemId, 20, authorId).enqueue(new ResponseCallback<List<LGLastestSujectEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGLastestSujectEn>> call, Response<List<LGLastestSujectEn>> response, int statusCode) {
                List<LGLastestSujectEn> result = response.body();
                notifyObserver(true, "question/listByAuthorId", new Object[]{authorId, lastItemId, result});
            }

            @Override
            public void handleResult(Call<List<LGLastestSujectEn>> call, Throwable t, Response<List<LGLastestSujectEn>> response, int statusCode) {
                notifyObserver(false, "question/listByAuthorId", new Object[]{authorId, lastItemId, NULL_2});
            }
        });
    }

    public void giveUpTrain(final String itemId) {
        api.giveUpTrainingClass(itemId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Only success notifies, with the item id; a failed give-up sends nothing.
                notifyObserver(true, "training_class/give_up", itemId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    public void trainApply(final String itemId) {
        api.getTrainingClassApply(itemId).enqueue(new ResponseCallback<ResultCodeEn>() {
            @Override
            public void onSuccessResponse(Call<ResultCodeEn> call, Response<ResultCodeEn> response, int statusCode) {
                ResultCodeEn result = response.body();
                // Payload is the ResultCodeEn and the item id; failure puts NULL_2 first and keeps
                // the id.
                notifyObserver(true, "training_class/apply", new Object[]{result, itemId});
            }

            @Override
            public void handleResult(Call<ResultCodeEn> call, Throwable t, Response<ResultCodeEn> response, int statusCode) {
                notifyObserver(false, "training_class/apply", new Object[]{NULL_2, itemId});
            }
        });
    }

    public void trainCancelApply(final String itemId) {
        api.cancelTrainingApply(itemId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Only success notifies, with the item id; a failed cancellation sends nothing.
                notifyObserver(true, "training_class/cancel_apply", itemId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    public void signInTrainingClass(SignInfoEn info, String classId, final String title, final String itemId) {
        Map<String, String> params = new HashMap<String, String>();
        // Every field except plan_id and the fixed source android comes from SignInfoEn.
        params.put("signing_id", info.getSignId());
        params.put("plan_id", classId);
        params.put("course_id", info.getCourseId());
        params.put("class_end_time", info.getEndTime());
        params.put("province", info.getProvince());
        params.put("city", info.getCity());
        params.put("county", info.getDistrict());
        params.put("address", info.getAddress());
        params.put("longitude", info.getLongitude());
        params.put("latitude", info.getLatitude());
        params.put("source", "android");
        api.signTrainingClass(params).enqueue(new ResponseCallback<SignInResult>() {

            @Override
            public void onSuccessResponse(Call<SignInResult> call, Response<SignInResult> response, int statusCode) {
                SignInResult result = response.body();
                notifyObserver(true, "training_class/sign", new Object[]{result, title, itemId});
            }

            @Override
            public void handleResult(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int statusCode) {
                // The failure branch also reports true; the NULL_2 in the first slot is how
                // observers tell it from a real sign-in result.
                notifyObserver(true, "training_class/sign", new Object[]{NULL_2, title, itemId});
            }
        });
    }

    public void searchGlobalQuestions(int page, String keyword, String keyword2) {
        final CallResult<LGProblemList> result = new CallResult<>();
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            words.add(keyword);
        }
        if (!TextUtils.isEmpty(keyword2)) {
            words.add(keyword2);
        }
        // The page number becomes an item offset: page 2 with 20 per page starts at 40, page 0 at
        // 0.
        SearchCriteria criteria = new SearchCriteria(page * 20, 20, words);
        api.searchGlobalQuestions(criteria).enqueue(new ResponseCallback<LGProblemList>() {
            @Override
            public void onSuccessResponse(Call<LGProblemList> call, Response<LGProblemList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-question", result);
            }

            @Override
            public void handleResult(Call<LGProblemList> call, Throwable t, Response<LGProblemList> response, int statusCode) {
                notifyObserver(false, "qa/search/global-question", result);
            }
        });
    }

    public void searchGlobalAnswers(int page, String keyword, String keyword2) {
        final CallResult<ProblemAndAnswerList> result = new CallResult<>();
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            words.add(keyword);
        }
        if (!TextUtils.isEmpty(keyword2)) {
            words.add(keyword2);
        }
        // Same page-to-offset rule as searchGlobalQuestions; only the endpoint, entity type and
        // key differ.
        SearchCriteria criteria = new SearchCriteria(page * 20, 20, words);
        api.searchGlobalAnswers(criteria).enqueue(new ResponseCallback<ProblemAndAnswerList>() {


            @Override
            public void onSuccessResponse(Call<ProblemAndAnswerList> call, Response<ProblemAndAnswerList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-answer", result);
            }

            @Override
            public void handleResult(Call<ProblemAndAnswerList> call, Throwable t, Response<ProblemAndAnswerList> response, int statusCode) {
                notifyObserver(false, "qa/search/global-answer", result);
            }
        });
    }

    //获取单个话题
    public void getQuestion(final long id) {
        api.getQuestion(id).enqueue(new ResponseCallback<LGProblemEn>() {

            @Override
            public void onSuccessResponse(Call<LGProblemEn> call, Response<LGProblemEn> response, int statusCode) {
                LGProblemEn results = response.body();
                // On success the second slot holds the question or NULL_2; on failure it holds a
                // Boolean, so observers must check its type.
                notifyObserver(true, "question/get", new Object[]{id, results != null ? results : NULL_2});
            }

            @Override
            public void handleResult(Call<LGProblemEn> call, Throwable t, Response<LGProblemEn> response, int statusCode) {
                boolean isDelete = false;
                // isDelete is true only when both the HTTP status and the decoded errorCode are
                // 400; every other failure reports false.
                if (statusCode == 400 && response != null) {
                    Converter<ResponseBody, ErrorResponse> errorConverter = retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations());
                    try {
                        ErrorResponse errorResponse = errorConverter.convert(response.errorBody());
                        if (errorResponse.errorCode == 400) {
                            isDelete = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "question/get", new Object[]{id, isDelete});
            }
        });
    }

    //获取问题的回答列表
    public void listAnswers(final long questionId, final int page) {
        api.listAnswers(questionId, page, 20).enqueue(new ResponseCallback<List<LGAnswerEn>>() {

            @Override
            public void onSuccessResponse(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int statusCode) {
                List<LGAnswerEn> results = response.body();
                // Payload is questionId, page and the list or NULL_2; the page size is fixed at
                // 20.
                notifyObserver(true, "qa/answer/list", new Object[]{questionId, page, results != null ? results : NULL_2});
            }

            @Override
            public void handleResult(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int statusCode) {
                notifyObserver(false, "qa/answer/list", new Object[]{questionId, page, BusinessManager.NULL_2});
            }

        });
    }

    //获取个人空间消息列表
    public void listPersonalMessages(final int type, final long lastItemId, boolean includeLatestTips) {
        HashMap<String, Long> params = new HashMap<>();
        // Query values are longs: page size 20, the message type, status 1, and last_item_id only
        // when positive.
        params.put("page_count", 20L);
        params.put("type", (long) type);
        params.put("status", 1L);
        if (lastItemId > 0) {
            params.put("last_item_id", lastItemId);
        }
        // includeLatestTips is passed as a separate argument, not inside the map.
        api.listPersonalMessages(params, includeLatestTips).enqueue(new ResponseCallback<List<LGAnswerCommentEn>>() {

            @Override
            public void onSuccessResponse(Call<List<LGAnswerCommentEn>> call, Response<List<LGAnswerCommentEn>> response, int statusCode) {
                List<LGAnswerCommentEn> results = response.body();
                notifyObserver(true, "personalSpace/message/list", new Object[]{type, lastItemId, results});
            }

            @Override
            public void handleResult(Call<List<LGAnswerCommentEn>> call, Throwable t, Response<List<LGAnswerCommentEn>> response, int statusCode) {
                notifyObserver(false, "personalSpace/message/list", new Object[]{type, lastItemId, BusinessManager.NULL_2});
            }

        });
    }


    public void addQuestion(final String content, final String[] receivers, final List<Integer> tagIds, final List<UploadPhoto> attachments, final int gold) {
        // The request carries the text, receivers, tag ids, attachments and the gold amount
        // offered.
        PostRequestEn postRequestEn = new PostRequestEn();
        postRequestEn.content = content;
        postRequestEn.receivers = receivers;
        postRequestEn.attachments = attachments;
        postRequestEn.tag_ids = tagIds;
        postRequestEn.gold = gold;
        api.addQuestion(postRequestEn).enqueue(new ResponseCallback<ApiResultEn>() {
            @Override
            public void onSuccessResponse(Call<ApiResultEn> call, Response<ApiResultEn> response, int statusCode) {
                ApiResultEn result = response.body();


                LGProblemEn problem = null;
                UserInfo2 info = UserInfo2.getInstance(BaseApplication.getInstance());
                // The local question is filled from the signed-in user's profile; user_id must be
                // numeric text because it is parsed with Long.parseLong, and both counters start
                // at 0.
                if (info != null) {
                    problem = new LGProblemEn();
                    problem.author_id = Long.parseLong(info.user_id);
                    problem.author_name = info.person_name;
                    problem.author_header_url = info.header_url;
                    problem.author_org = info.dept_name;
                    problem.setContent(content);
                    problem.attachments = attachments;
                    problem.view_cnt = 0;
                    problem.answer_cnt = 0;
                    // The id comes from the server reply, tying the local copy to the stored
                    // question.
                    problem.id = result.id;
                }
                // Payload is the ApiResultEn or NULL_2, then the locally built question or NULL_2.
                notifyObserver(true, "question/add", new Object[]{result != null ? result : BusinessManager.NULL_2, problem != null ? problem : BusinessManager.NULL_2});
            }

            @Override
            public void handleResult(Call<ApiResultEn> call, Throwable t, Response<ApiResultEn> response, int statusCode) {
                // Failure decodes the error body as ApiResultEn when there is a response; the
                // second slot is always NULL_2.
                ApiResultEn result = null;
                if (response != null) {
                    Converter<ResponseBody, ApiResultEn> errorConverter = retrofit.responseBodyConverter(ApiResultEn.class, ApiResultEn.class.getAnnotations());
                    try {
                        result = errorConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "question/add", new Object[]{result != null ? result : BusinessManager.NULL_2, BusinessManager.NULL_2});
            }
        });
    }

    public void addComment(final LGCommentEn2 lgCommentEn2) {
        api.addAnswerComment(lgCommentEn2).enqueue(new ResponseCallback<Map<String, Long>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int statusCode) {
                Map<String, Long> result = response.body();
                // The server id is written into the caller's comment object, so the observer
                // receives that same instance, now with its id.
                long id = result.get("id");
                lgCommentEn2.setId(id);
                notifyObserver(true, "qa/comment/add", new Object[]{lgCommentEn2, BusinessManager.NULL_2});
            }

            @Override
            public void handleResult(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int statusCode) {
                // Failure payload is the comment plus the decoded BlogCommentResponse, which is
                // null if decoding throws; with no error body the second slot is NULL_2.
                BlogCommentResponse result = null;
                if (response != null && response.errorBody() != null) {
                    Converter<ResponseBody, BlogCommentResponse> errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                    try {
                        result = errorConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/comment/add", new Object[]{lgCommentEn2, result});
                } else {
                    notifyObserver(false, "qa/comment/add", new Object[]{lgCommentEn2, BusinessManager.NULL_2});
                }
            }
        });
    }

    public void listComments(final long answerId, final long lastItemId) {
        // Comments are paged 10 at a time after lastItemId; the payload echoes answerId.
        api.listAnswerComments(answerId, lastItemId, 10).enqueue(new ResponseCallback<List<LGCommentEn>>() {

            @Override
            public void onSuccessResponse(Call<List<LGCommentEn>> call, Response<List<LGCommentEn>> response, int statusCode) {
                List<LGCommentEn> results = response.body();
                notifyObserver(true, "qa/comment/list", new Object[]{answerId, results});
            }

            @Override
            public void handleResult(Call<List<LGCommentEn>> call, Throwable t, Response<List<LGCommentEn>> response, int statusCode) {
                notifyObserver(false, "qa/comment/list", new Object[]{answerId, BusinessManager.NULL_2});
            }
        });
    }

    public void deleteAnswer(final long question_id, final long answer_id, final int type) {
        // The service takes the answer id first, then the question id; type is never sent and is
        // only echoed.
        api.deleteAnswer(answer_id, question_id).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/answer/delete", new Object[]{question_id, answer_id, type});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/answer/delete", new Object[]{question_id, answer_id, type});
            }
        });
    }

    public void deleteComment(final long question_id, final long commentId, final long answerId, final long authorId) {
        // authorId is sent but not echoed; the payload on both branches is question id, comment id
        // and answer id.
        api.deleteAnswerComment(commentId, answerId, question_id, authorId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "qa/comment/delete", new Object[]{question_id, commentId, answerId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/comment/delete", new Object[]{question_id, commentId, answerId});
            }
        });
    }


    public void listCommentsByAuthor(final String authorId, final long lastItemId) {
        // Same paging rule as listAnswersByAuthor: page_count 20, and last_item_id only when
        // positive.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_count", String.valueOf(20));
        params.put("author_id", authorId);
        if (lastItemId > 0) {
            params.put("last_item_id", String.valueOf(lastItemId));
        }
        api.listCommentsByAuthor(params).enqueue(new ResponseCallback<List<AuthorCommentEn>>() {
            @Override
            public void onSuccessResponse(Call<List<AuthorCommentEn>> call, Response<List<AuthorCommentEn>> response, int statusCode) {
                List<AuthorCommentEn> resultList = response.body();
                notifyObserver(true, "qa/comment/listByAuthorId", new Object[]{authorId, lastItemId, resultList});
            }

            @Override
            public void handleResult(Call<List<AuthorCommentEn>> call, Throwable t, Response<List<AuthorCommentEn>> response, int statusCode) {
                notifyObserver(false, "qa/comment/listByAuthorId", new Object[]{authorId, lastItemId, NULL_2});
            }

        });
    }




    /**
     * 获取Banner列表
     */
    public void getLiveBanners(){
        // Loads live banners into a CallResult, which is sent on both branches with data set only
        // on success.
        final CallResult<List<BizEntity>> result = new CallResult<>();
        api.getLiveBanners().enqueue(new ResponseCallback<List<BizEntity>>() {
            @Override
            public void onSuccessResponse(Call<List<BizEntity>> call, Response<List<BizEntity>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/banner", result);
            }

            @Override
            public void handleResult(Call<List<BizEntity>> call, Throwable t, Response<List<BizEntity>> response, int code) {
                notifyObserver(false, "live/banner", result);
            }
        });
    }





    /**
     * 获取直播列表
     */
    public void getLiveList(final int index, final int size){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        // index and size are echoed in extras for paging.
        result.extras.putInt("index", index);//页数;
        result.extras.putInt("size", size);
        api.listLiveRooms(index, size).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> live = response.body();
                result.data = live;
                notifyObserver(true, "live", result);

                // After notifying, the highest live id seen is kept under max_live_id and only
                // ever rises: with 10 saved and ids 7, 12 and 9 returned, 12 is written; if no id
                // exceeds 10, nothing is written. Errors here are logged and do not affect the
                // notification already sent.
                try {
                    if (live != null) {
                        long savedMaxId = SpHelper.getInstance().getLong("max_live_id", 0);
                        long maxId = savedMaxId;
                        for (LiveSessionEn liveSessionEn : live) {
                            if (liveSessionEn.getId() > maxId) maxId = liveSessionEn.getId();
                        }
                        if (maxId > savedMaxId) {
                            SpHelper.getInstance().putLong("max_live_id", maxId);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "live", result);
            }
        });
    }




    /**
     * 获取直播首页
     */
    public void getLivesIndex(final int index, final int size){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        result.extras.putInt("index", index);//页数;
        result.extras.putInt("size", size);
        api.listLivesIndex(index, size).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> live = response.body();
                // The payload is the raw list; failure sends the NULL placeholder rather than
                // NULL_2.
                notifyObserver(true, "lives/index", live);

            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "lives/index", NULL);
            }
        });
    }




    /**
     * 获取直播详情
     * @param id 直播id
     */
    public void getLiveDetail(long id) {
        final CallResult<LiveDetail> result = new CallResult<>();
        // The live id is echoed under itemId.
        result.extras.putLong("itemId", id);
        api.getLive(id).enqueue(new ResponseCallback<LiveDetail>() {
            @Override
            public void onSuccessResponse(Call<LiveDetail> call, Response<LiveDetail> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/{id}", result);
            }

            @Override
            public void handleResult(Call<LiveDetail> call, Throwable t, Response<LiveDetail> response, int code) {
                // Failure keeps the HTTP status in result.code for the observer.
                result.code = code;
                notifyObserver(false, "live/{id}", result);
            }
        });
    }



    /**
     * 获取新员工计划
     */
    public void getNewStaffTask(){
        final CallResult<TaskEn> result = new CallResult<>();
        // Loads the new-staff plan shown first; data is the TaskEn on success.
        api.getNewStaffIndex().enqueue(new ResponseCallback<TaskEn>() {
            @Override
            public void onSuccessResponse(Call<TaskEn> call, Response<TaskEn> response, int code) {
                TaskEn task = response.body();
                result.data = task;
                notifyObserver(true, "new-staff/index", result);
            }

            @Override
            public void handleResult(Call<TaskEn> call, Throwable t, Response<TaskEn> response, int code) {
                notifyObserver(false, "new-staff/index", result);
            }
        });
    }



    /**
     * 更多新员工计划
     * @param index 页数
     * @param size 行数
     */
    public void getNewStaffTaskList(int index, int size){
        final CallResult<List<TaskEn>> result = new CallResult<>();
        // index and size are echoed in extras.
        result.extras.putInt("index", index);//页数;
        result.extras.putInt("size", size);
        api.listMoreNewStaffTasks(index, size).enqueue(new ResponseCallback<List<TaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int code) {
                List<TaskEn> task = response.body();
                result.data = task;
                notifyObserver(true, "new-staff/more", result);
            }

            @Override
            public void handleResult(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int code) {
                notifyObserver(false, "new-staff/more", result);
            }
        });
    }



    /**
     * 获取回看列表
     * @param index 页数
     * @param size 行数
     */
    public void getLiveHistory(int index,int size){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        // index and size are echoed in extras for paging the replay list.
        result.extras.putInt("index", index);//页数;
        result.extras.putInt("size", size);
        api.listLiveHistory(index, size).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> task = response.body();
                result.data = task;
                notifyObserver(true, "live/history", result);
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "live/history", result);
            }
        });
    }






    /**
     * 按类型获取直播列表
     * @param index 页数
     * @param type 直播类型
     */
    public void getLivesByType(int index, String type){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        result.extras.putInt("index", index);//页数;
        result.extras.putString("type", type);
        api.listLives(index,20,type).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> task = response.body();
                result.data = task;
                // result.success is set to true only when a full page of 20 or more items arrives;
                // otherwise it keeps its default. A reply of 20 items sets it, one of 15 does not.
                // This is separate from the flag passed to notifyObserver.
                if (task!=null&&task.size()>=20){
                    result.success = true;
                }
                notifyObserver(true, "lives", result);
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "lives", result);
            }
        });
    }





    /**
     * 获取新员工任务详情
     * @param pid 组合id
     * @param sid 任务id
     */
    public void getSolutionDetail(String pid, String sid) {
        final CallResult<SolutionDetailEn> result = new CallResult<>();
        // Both ids are echoed as strings under planId and solutionId.
        result.extras.putString("planId", pid);
        result.extras.putString("solutionId", sid);
        api.getSolutionDetail(pid, sid).enqueue(new ResponseCallback<SolutionDetailEn>() {
            @Override
            public void onSuccessResponse(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}", result);
            }

            @Override
            public void handleResult(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int code) {
                // Failure keeps the HTTP status in result.code.
                result.code = code;
                notifyObserver(false, "plan/{planID}/solution/{solutionID}", result);
            }
        });
    }






    /**
     * 搜索学习安排
     * @param keyword 搜索key
     * @param type 课程类型
     */
    public void searchStudyArrange(String keyword, String type, boolean isSearch) {
        final CallResult<List<ClassificationEn>> result = new CallResult<>();
        // value starts as the raw keyword so it is still sent if encoding throws; the encoded
        // value is trimmed and sent, while extras hold the unencoded keyword.
        String value = keyword;
        try {
            value = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.extras.putString("keyword", keyword);
        result.extras.putString("type", type);
        // isSearch is echoed under needShowFirstTab.
        result.extras.putBoolean("needShowFirstTab", isSearch);
        Map<String, String> map = new HashMap<>();
        map.put("keyword", value.trim());
        map.put("type", type);
        api.searchAllStudyArrange(map).enqueue(new ResponseCallback<List<ClassificationEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ClassificationEn>> call, Response<List<ClassificationEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-all", result);
            }

            @Override
            public void handleResult(Call<List<ClassificationEn>> call, Throwable t, Response<List<ClassificationEn>> response, int code) {
                notifyObserver(false, "studyArrange/search-all", result);
            }
        });
    }



    /**
     * 搜索课程
     * @param key 搜索key
     */
    public void searchStudyByKeyword(String key){
        final CallResult<ClassificationPageEn> result = new CallResult<>();
        result.extras.putString("keyword", key);
        Map<String, String> map = new HashMap<>();
        // The keyword is trimmed but not URL-encoded here, unlike searchStudyArrange; key must not
        // be null.
        map.put("keyword", key.trim());
        api.searchAllStudy(map).enqueue(new ResponseCallback<ClassificationPageEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationPageEn> call, Response<ClassificationPageEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-all-study", result);
            }

            @Override
            public void handleResult(Call<ClassificationPageEn> call, Throwable t, Response<ClassificationPageEn> response, int code) {
                notifyObserver(false, "studyArrange/search-all-study", result);
            }
        });
    }

    /**
     * 获取热门搜索
     */
    public void getHotKeywords(){
        final CallResult<List<IdNameEn>> result = new CallResult<>();
        // Loads hot search keywords as IdNameEn items into the CallResult.
        api.listHotKeywords().enqueue(new ResponseCallback<List<IdNameEn>>() {
            @Override
            public void onSuccessResponse(Call<List<IdNameEn>> call, Response<List<IdNameEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/list-hot-keyword", result);
            }

            @Override
            public void handleResult(Call<List<IdNameEn>> call, Throwable t, Response<List<IdNameEn>> response, int code) {
                notifyObserver(false, "studyArrange/list-hot-keyword", result);
            }
        });
    }



    /**
     * 查看直播视频列表
     * @param courseId 直播id
     * @param sessionId 录播时所选子课程id
     */
    public void getLiveUrl(long courseId, Long sessionId) {
        final CallResult<CourseDetailEn> result = new CallResult<>();
        // sessionId may be null; only courseId is echoed, under id.
        result.extras.putLong("id", courseId);
        api.getLiveUrl(courseId, sessionId).enqueue(new ResponseCallback<CourseDetailEn>() {
            @Override
            public void onSuccessResponse(Call<CourseDetailEn> call, Response<CourseDetailEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/{id}/url", result);//通知数据变更
            }

            @Override
            public void handleResult(Call<CourseDetailEn> call, Throwable t, Response<CourseDetailEn> response, int code) {
                notifyObserver(false, "live/{id}/url", result);
            }
        });
    }

    //获取分类导航列表
    public void getClassificationNavigation() {
        final CallResult<List<NavigationEn>> result = new CallResult<>();
        // Loads the classification navigation list into the CallResult.
        api.getNavigationList().enqueue(new ResponseCallback<List<NavigationEn>>() {
            @Override
            public void onSuccessResponse(Call<List<NavigationEn>> call, Response<List<NavigationEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/navigation_list", result);
            }

            @Override
            public void handleResult(Call<List<NavigationEn>> call, Throwable t, Response<List<NavigationEn>> response, int code) {
                notifyObserver(false, "classification/navigation_list", result);
            }
        });
    }

    //获取新分类导航列表
    public void getNewClassificationNavigation() {
        final CallResult<HomeClassificationEn> result = new CallResult<>();
        api.getNewNavigationList().enqueue(new ResponseCallback<HomeClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<HomeClassificationEn> call, Response<HomeClassificationEn> response, int code) {
                result.data = response.body();
                // This method sends result.data itself, not the CallResult, and the NULL
                // placeholder on failure.
                notifyObserver(true, "classification/new_navigation_list", result.data);
            }

            @Override
            public void handleResult(Call<HomeClassificationEn> call, Throwable t, Response<HomeClassificationEn> response, int code) {
                notifyObserver(false, "classification/new_navigation_list", NULL);
            }
        });
    }



    //获取分类树
    public void getCftTree(int parentClassificationId) {
        final CallResult<Object> result = new CallResult<>();
        // The tree is requested as Object, so data is whatever untyped value the converter yields;
        // observers must turn it into their own types.
        api.getCftTree(parentClassificationId).enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> call, Response<Object> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree", result);//通知数据变更
            }

            @Override
            public void handleResult(Call<Object> call, Throwable t, Response<Object> response, int code) {
                notifyObserver(false, "classification/get_cft_tree", result);
            }
        });
    }


    /**
     * 根据分类id获取课程
     * @param id 分类id
     */
    public void searchStudyByClassification(long id) {
        final CallResult<ClassificationPageEn> result = new CallResult<>();

        Map<String, Long> map = new HashMap<>();
        // The classification id is the only query value.
        map.put("classification_id", id);
        api.searchStudyArrangeByClassification(map).enqueue(new ResponseCallback<ClassificationPageEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationPageEn> call, Response<ClassificationPageEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-by-classification-all-study", result);
            }

            @Override
            public void handleResult(Call<ClassificationPageEn> call, Throwable t, Response<ClassificationPageEn> response, int code) {
                notifyObserver(false, "studyArrange/search-by-classification-all-study", result);
            }
        });
    }

    /**
     * 常用板块
     */
    public void getCommonClassificationRank() {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        // Loads the commonly used classification blocks as a list of CategoryNode.
        api.getCommonClassificationRank().enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/common-classification-rank", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                notifyObserver(false, "classification/common-classification-rank", result);
            }
        });
    }

    /**
     * 热门板块
     */
    public void getHotClassificationRank() {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        // Loads the hot classification blocks, with the same payload shape as
        // getCommonClassificationRank.
        api.getHotClassificationRank().enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/hot-classification-rank", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                notifyObserver(false, "classification/hot-classification-rank", result);
            }
        });
    }

    /**
     * 清空常用板块
     */
    public void clearCommonClassification() {
        api.clearCommonClassification().enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                // Both branches send the NULL placeholder, so only the flag reports the outcome.
                notifyObserver(true, "classification/clear-common", NULL);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "classification/clear-common", NULL);
            }
        });
    }


    /**
     * 获取当前用户的学习安排分类树
     */
    public void getTreeByUser() {
        final CallResult<ClassificationEn> result = new CallResult<>();
        // Loads the study arrangement classification tree of the current user.
        api.getStudyArrangeClassificationTree().enqueue(new ResponseCallback<ClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationEn> call, Response<ClassificationEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/classification/tree-by-user", result);
            }

            @Override
            public void handleResult(Call<ClassificationEn> call, Throwable t, Response<ClassificationEn> response, int code) {
                notifyObserver(false, "studyArrange/classification/tree-by-user", result);
            }
        });
    }



    /**
     * 获取当前用户的选修课程分类树
     */
    public void getOptionalCourseTreeByUser() {
        final CallResult<ClassificationEn> result = new CallResult<>();
        // Loads the optional-course classification tree of the current user.
        api.getOptionalCourseClassificationTree().enqueue(new ResponseCallback<ClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationEn> call, Response<ClassificationEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "optional-course/classification/tree-by-user", result);
            }

            @Override
            public void handleResult(Call<ClassificationEn> call, Throwable t, Response<ClassificationEn> response, int code) {
                notifyObserver(false, "optional-course/classification/tree-by-user", result);
            }
        });
    }





    //获取分类树(根据pid)
    public void getCftTreeByPid(int parentClassificationId, int position, String pName) {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        // position is echoed as index and pName as pName; neither is sent to the server.
        result.extras.putInt("index", position);
        result.extras.putString("pName", pName);
        api.listCftTreeByPid(parentClassificationId).enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree_by_pid", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                // Failure also records the HTTP status in code.
                result.code = code;
                notifyObserver(false, "classification/get_cft_tree_by_pid", result);
            }
        });
    }








    /**
     * 获取通讯录
     */
    public void getUserReferenceList(String keyWord, int pageNumber) {

        final CallResult result = new CallResult<>();

        // true is the first argument to listUserReferences, followed by the keyword, the page and
        // a page size of 20. Only the users list of the reply goes into data.
        api.listUserReferences(true ,  keyWord, pageNumber ,20).enqueue(new ResponseCallback<StaffListEn>() {
            @Override
            public void onSuccessResponse(Call<StaffListEn> call, Response<StaffListEn> response, int code) {
                result.data = response.body().users;
                notifyObserver(true, "user/reference/list", result);
            }

            @Override
            public void handleResult(Call<StaffListEn> call, Throwable t, Response<StaffListEn> response, int code) {
                notifyObserver(false, "user/reference/list", result);
            }
        });
    }




    /**
     * 上传问题图片
     *
     * @param photos set集合
     */
    public void uploadQuestionPhotos(Set<Uri> photos, int platform) {
        final CallResult<List<UploadPhoto>> result = new CallResult<>();
        // platform is echoed under type; data starts as an empty list that the uploads fill.
        result.extras.putInt("type", platform);
        result.data = new ArrayList<>();
        // The set is copied into an array so the chain can address photos by index; the array
        // order is the set's iteration order.
        Uri[] uris = new Uri[photos.size()];

        int i = 0;
        for (Uri uri : photos) {
            uris[i] = uri;
            i++;
        }

        // Starts the chain at index 0; observers hear once, after the last photo has been tried.
        uploadPhotosSequentially(photos, uris, 0, result, "question/upload");
    }



    /**
     * 上传情景图片
     *
     * @param photos set集合
     */
    public void uploadScenePhotos(Set<Uri> photos) {
        final CallResult<List<UploadPhoto>> result = new CallResult<>();
        // Same setup as uploadQuestionPhotos without a platform value.
        result.data = new ArrayList<>();
        Uri[] uris = new Uri[photos.size()];

        int i = 0;
        for (Uri uri : photos) {
            uris[i] = uri;
            i++;
        }

        uploadPhotosSequentially(photos, uris, 0, result, "scene/upload_image");
    }

    /**
     * Uploads uris[index], then calls itself from the callback with index + 1, so uploads run one
     * at a time in order and only the final step notifies. type selects the endpoint and is also
     * the notification key; it must be question/upload or scene/upload_image.
     */
    private void uploadPhotosSequentially(final Set<Uri> photos, final Uri[] uris, final int index, final CallResult<List<UploadPhoto>> result, final String type) {
        if (photos == null) {
            notifyObserver(false, type, result);
            return;
        }
        // Past the end, success means every photo produced an entry. Example: three photos where
        // the second fails leave two entries, 2 is not 3, so false is sent with the two uploaded
        // photos still in data. An empty set succeeds at once with an empty list.
        if (uris.length <= index) {
            if (result.data.size() == photos.size()) {
                notifyObserver(true, type, result);
            } else {
                notifyObserver(false, type, result);
            }
            return;
        }
        Uri next = uris[index];
        final File rawImg = new File(next.getPath());
        // The raw file is scaled into a new file under the image directory, named with a UUID
        // prefix plus the raw file's name, and that copy is what gets uploaded.
        final File compressedImg = ImageUtil.scaleFileForUploadImage(rawImg,
                AppConfig.StorageConfig.IMAGE_DIR + UUIDCoderUtil.getUUID() + rawImg.getName());

        RequestBody imgBody = RequestBody.create(MediaType.parse("image/jpeg"), compressedImg);
        // The part is named file and keeps the raw file's name; it is always typed image/jpeg.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", rawImg.getName(), imgBody);

        Call<UploadPhoto> call = null;
        if ("question/upload".equals(type)) {
            call = api.uploadQuestionPhoto(filePart);
        } else if ("scene/upload_image".equals(type)) {
            call = api.uploadSceneImage(filePart);
        }
        call.enqueue(new ResponseCallback<UploadPhoto>() {
            @Override
            public void onSuccessResponse(Call<UploadPhoto> call, Response<UploadPhoto> response, int code) {
                UploadPhoto photo = response.body();
                // The body is added even if it is null, and it still counts toward the final size
                // check.
                result.data.add(photo);
                // The temporary compressed copy is deleted on both branches before moving on.
                compressedImg.delete();
                uploadPhotosSequentially(photos, uris, index + 1, result, type);
            }

            @Override
            public void handleResult(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int code) {
                compressedImg.delete();
                // A failed photo is skipped rather than retried; the chain continues so the rest
                // still upload.
                uploadPhotosSequentially(photos, uris, index + 1, result, type);
            }
        });
    }




    //主题列表
    public void getSimpleTopicGroupsByPage(final long startTime, int page) {
        final CallResult<List<TopicGroup>> result = new CallResult<>();
        // startTime carries the caller's start time back to the observer with the page.
        result.startTime = startTime;
        api.listSimpleTopicGroups(startTime, page).enqueue(new ResponseCallback<List<TopicGroup>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicGroup>> call, Response<List<TopicGroup>> response, int code) {
                List<TopicGroup> list = response.body();
                result.data = list;
                notifyObserver(true, "topic-group/get-simple-topic-group-by-page", result);
            }

            @Override
            public void handleResult(Call<List<TopicGroup>> call, Throwable t, Response<List<TopicGroup>> response, int code) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-page", result);
            }
        });
    }


    //获取主题组
    public void getTopicGroup(final long topicGroupId) {
        final CallResult<TopicGroupDetail> result = new CallResult<>();
        // Loads the details of one topic group into the CallResult.
        api.getTopicGroup(topicGroupId).enqueue(new ResponseCallback<TopicGroupDetail>() {
            @Override
            public void onSuccessResponse(Call<TopicGroupDetail> call, Response<TopicGroupDetail> response, int code) {
                TopicGroupDetail data = response.body();
                result.data = data;
                notifyObserver(true, "topic-group/get-topic-group", result);
            }

            @Override
            public void handleResult(Call<TopicGroupDetail> call, Throwable t, Response<TopicGroupDetail> response, int code) {
                notifyObserver(false, "topic-group/get-topic-group", result);
            }
        });
    }

    public void getTopicList(final long id, final long currId) {
        final CallResult<List<TopicEn>> result = new CallResult<>();
        // The time fields hold ids here: startTime the group id and endTime the current item id
        // used for paging.
        result.startTime = id;
        result.endTime = currId;
        api.listTopicsByPage(id, currId, 20).enqueue(new ResponseCallback<List<TopicEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int code) {
                List<TopicEn> data = response.body();
                result.data = data;
                notifyObserver(true, "topic/get-topic-info-by-page", result);
            }

            @Override
            public void handleResult(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int code) {
                notifyObserver(false, "topic/get-topic-info-by-page", result);
            }
        });
    }

    public void getTopicsByScreen(long topicGroupId, long lastItemId, String searchStr) {
        final CallResult<List<TopicEn>> call = new CallResult<>();
        // The group id goes in startTime and the last item id in endTime, so observers can match
        // the reply to their list and tell a first page (0) from a later one.
        call.startTime = topicGroupId;
        call.endTime = lastItemId;
        call.message = searchStr;
        api.listTopicsByScreen(topicGroupId, lastItemId, 20, searchStr).enqueue(new ResponseCallback<List<TopicEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicEn>> entity, Response<List<TopicEn>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic/get_topic_info_by_screen", call);
            }

            @Override
            public void handleResult(Call<List<TopicEn>> entity, Throwable statusMsg, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get_topic_info_by_screen", call);
            }
        });
    }

    public void getTopicLikeList(long topicId, int index) {
        final CallResult<List<UserBrief>> call = new CallResult<>();
        // startTime holds the topic id and endTime the page index, so the observer can match the
        // like list to its topic and page.
        call.startTime = topicId;
        call.endTime = index;
        api.listTopicLikeUsers(topicId, index, 20).enqueue(new ResponseCallback<List<UserBrief>>() {
            @Override
            public void onSuccessResponse(Call<List<UserBrief>> entity, Response<List<UserBrief>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic/get-like-user", call);
            }

            @Override
            public void handleResult(Call<List<UserBrief>> entity, Throwable statusMsg, Response<List<UserBrief>> response, int statusCode) {
                notifyObserver(false, "topic/get-like-user", call);
            }
        });
    }

    public void getTopicCommentList(long topicId, long commentId, String commentType) {
        final CallResult<List<TopicComment>> call = new CallResult<>();
        call.startTime = topicId;
        call.endTime = commentId;
        call.message = commentType;
        // Typed comment requests page 10 at a time, untyped ones 20: any non-empty commentType
        // gives 10, null or empty gives 20. The type is echoed in message.
        int pageSize = 20;
        if (!TextUtils.isEmpty(commentType)) {
            pageSize = 10;
        }
        api.listTopicComments(topicId, commentId, pageSize, commentType).enqueue(new ResponseCallback<List<TopicComment>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicComment>> entity, Response<List<TopicComment>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-comment/get-comment-by-page-ex", call);
            }

            @Override
            public void handleResult(Call<List<TopicComment>> entity, Throwable statusMsg, Response<List<TopicComment>> response, int statusCode) {
                notifyObserver(false, "topic-comment/get-comment-by-page-ex", call);
            }
        });
    }

    public void getEvaluationReplies(int index, int size, String evaluationId) {
        final CallResult<EvaluationReplyListEn> call = new CallResult<>();
        // startTime and endTime echo index and size for the observer.
        call.startTime = index;
        call.endTime = size;
        Map<String, Integer> params = new HashMap<>();
        params.put("index", index);
        params.put("size", size);
        // evaluationId must be numeric text; it is parsed to int for the query and a non-numeric
        // id throws before any request.
        params.put("evaluation_id", Integer.parseInt(evaluationId));
        api.listEvaluationReplies(params).enqueue(new ResponseCallback<EvaluationReplyListEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationReplyListEn> entity, Response<EvaluationReplyListEn> response, int code) {
                call.data = response.body();
                notifyObserver(true, "evaluation/reply-list", call);
            }

            @Override
            public void handleResult(Call<EvaluationReplyListEn> entity, Throwable statusMsg, Response<EvaluationReplyListEn> response, int statusCode) {
                notifyObserver(false, "evaluation/reply-list", call);
            }
        });
    }

    public void setTopicLike(final TopicEn topic) {
        // A request already in flight for this topic makes the call return silently, so repeated
        // taps do not send overlapping toggles.
        if (topic.isRequesting()) {
            return;
        }
        topic.setIsRequesting(true);
        // status is the target state, the opposite of the current flag; it is echoed as data on
        // both branches.
        final boolean status = !topic.isLikeFlag();
        final CallResult<Boolean> call = new CallResult<>();
        call.startTime = topic.getTopicId();
        call.data = status;
        Map<String, Integer> params = new HashMap<>();
        params.put("topic_id", (int) topic.getTopicId());
        // like_status 1 likes and 0 unlikes.
        if (status) {
            params.put("like_status", 1);
        } else {
            params.put("like_status", 0);
        }
        api.setTopicLikeStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                // Only success updates the topic: the flag to the target and the count by one.
                // Example: unliked with count 5 becomes liked with 6.
                topic.setIsRequesting(false);
                topic.setLikeFlag(status);
                topic.setLikeCount(topic.getLikeCount() + (status ? 1 : -1));
                notifyObserver(true, "topic/set-topic-like-status", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                // Failure only clears the in-flight flag, leaving the topic as it was.
                topic.setIsRequesting(false);
                notifyObserver(false, "topic/set-topic-like-status", call);
            }
        });
    }

    public void publishComment(CommentEvent event) {
        // This IdEntity is the ui.entity type, distinct from the imported common.entity.IdEntity,
        // hence the full name.
        final CallResult<com.jalvidor.base.ui.entity.IdEntity> call = new CallResult<>();
        // startTime echoes the topic the comment belongs to.
        call.startTime = event.getTopicId();
        api.publishTopicComment(event).enqueue(new ResponseCallback<com.jalvidor.base.ui.entity.IdEntity>() {
            @Override
            public void onSuccessResponse(Call<com.jalvidor.base.ui.entity.IdEntity> entity, Response<com.jalvidor.base.ui.entity.IdEntity> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-comment/publish-comment", call);
            }

            @Override
            public void handleResult(Call<com.jalvidor.base.ui.entity.IdEntity> entity, Throwable statusMsg, Response<com.jalvidor.base.ui.entity.IdEntity> response, int statusCode) {
                // Failure sends the decoded BlogCommentResponse, null if decoding throws, or
                // NULL_2, not a CallResult, so the payload type differs from the success branch.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse err = null;
                    if (response != null) {
                        try {
                            Converter<ResponseBody, BlogCommentResponse> converter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                            err = converter.convert(response.errorBody());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyObserver(false, "topic-comment/publish-comment", err);
                } else {
                    notifyObserver(false, "topic-comment/publish-comment", BusinessManager.NULL_2);
                }
            }

        });
    }

    public void replyEvaluation(long commentId, String content) {
        final CallResult<Void> call = new CallResult<>();
        // commentId is sent as text under evaluation_id and echoed in startTime.
        call.startTime = commentId;
        Map<String, String> params = new HashMap<>();
        params.put("evaluation_id", "" + commentId);
        params.put("content", content);
        api.replyEvaluation(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "evaluation/reply", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> response, int statusCode) {
                // Same failure payload rule as publishComment: a BlogCommentResponse or null, else
                // NULL_2.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse err = null;
                    if (response != null) {
                        try {
                            Converter<ResponseBody, BlogCommentResponse> converter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                            err = converter.convert(response.errorBody());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyObserver(false, "evaluation/reply", err);
                } else {
                    notifyObserver(false, "evaluation/reply", BusinessManager.NULL_2);
                }
            }
        });
    }

    public void checkUnreadNotice() {
        final CallResult<UnreadCount> call = new CallResult<>();
        api.hasUnreadTopicNotice().enqueue(new ResponseCallback<UnreadCount>() {
            @Override
            public void onSuccessResponse(Call<UnreadCount> entity, Response<UnreadCount> response, int code) {
                // The body is both sent and stored in the cache field for later hasUnreadNotice
                // calls.
                call.data = response.body();
                cache = call.data;
                notifyObserver(true, "topic-notice/has-un-read", call);
            }

            @Override
            public void handleResult(Call<UnreadCount> entity, Throwable statusMsg, Response<UnreadCount> response, int statusCode) {
                notifyObserver(false, "topic-notice/has-un-read", call);
            }
        });
    }

    public boolean hasUnreadNotice() {
        // true when the cached counts show an unread like or comment; for example 0 likes and 2
        // comments gives true. Before any successful check the cache is null and this returns
        // false.
        return cache != null && (cache.un_read_like_notice_count > 0 || cache.un_read_comment_notice_count > 0);
    }

    public UnreadCount getUnreadNotice() {
        // Returns the cached counts, possibly null, without making a request.
        return cache;
    }

    public void postQrcodeTrainingClassSign(String id, SignInfoEn address) {

        // QR-code sign-in for a training class, sending the location fields and the fixed source
        // android.
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", id);
        params.put("province", address.getProvince());
        params.put("city", address.getCity());
        params.put("county", address.getDistrict());
        params.put("address", address.getAddress());
        params.put("longitude", address.getLongitude());
        params.put("latitude", address.getLatitude());
        params.put("source","android");
        // checkTime is sent only when present.
        if (!TextUtils.isEmpty(address.getCheckTime())) {
            params.put("checkTime", address.getCheckTime());
        }

        Call<SignInResult> call = api.signTrainingClassByQrcode(params);
        final CallResult<SignInResult> callResult = new CallResult<>();
        // The class id is echoed in message.
        callResult.message = id;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> call, Response<SignInResult> response, int code) {
                callResult.data = response.body();
                notifyObserver(true, "training_class/qrcode-sign", callResult);
            }

            @Override
            public void handleResult(Call<SignInResult> call, Throwable statusMsg, Response<SignInResult> msg, int statusCode) {
                // The failure branch also reports true, leaving data null; observers tell failure
                // by the missing data.
                notifyObserver(true, "training_class/qrcode-sign", callResult);
            }
        });
    }

    public void deleteComment(long groupId, long commentId) {
        // Deletes a topic comment by setting its status to deleted; shieldComment uses the same
        // endpoint with shielded. startTime and endTime echo the group and comment ids.
        final CallResult<Void> call = new CallResult<>();
        call.startTime = groupId;
        call.endTime = commentId;
        Map<String, Object> params = new HashMap<>();
        params.put("topicCommentId", commentId);
        params.put("status", "deleted");
        api.changeTopicCommentStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_DELETE", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_DELETE", call);
            }
        });
    }

    public void shieldComment(long groupId, long commentId) {
        // Same endpoint as deleteComment with the status shielded and its own key.
        final CallResult<Void> call = new CallResult<>();
        call.startTime = groupId;
        call.endTime = commentId;
        Map<String, Object> params = new HashMap<>();
        params.put("topicCommentId", commentId);
        params.put("status", "shielded");
        api.changeTopicCommentStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_SHIELD", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_SHIELD", call);
            }
        });
    }

    public void publishTopic(TopicPost post) {
        // Publishes a topic; success sends the empty CallResult.
        final CallResult<Void> call = new CallResult<>();
        api.publishTopic(post).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "topic/publish-topic", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> response, int statusCode) {
                // On failure the raw error body is read so its data can be handed on.
                ResponseBody errorBody = null;
                if (response != null) {
                    errorBody = response.errorBody();
                }
                String ret = "";
                if (errorBody != null) {
                    final BufferedSource source = errorBody.source();
                    try {
                        // request(Long.MAX_VALUE) loads the whole body into the source's buffer;
                        // reading a clone leaves that buffer intact.
                        source.request(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Buffer buffer = source.buffer();
                    try {
                        ret = buffer.clone().readString(Charset.forName("UTF-8"));
                        // For the log only, literal backslash-n backslash-t sequences in the text
                        // are turned into a real newline and tab.
                        FLog.d("DXCallback", "noHttpOK() " + ret.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The error text is parsed as KnowledgeClassList and its data becomes the
                    // failure payload; a JsonSyntaxException is logged and no notification is
                    // sent.
                    KnowledgeClassList rs = GsonUtil.fromJson(ret, KnowledgeClassList.class);
                    notifyObserver(false, "topic/publish-topic", rs.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    public void getNewestCommentNotices() {
        final CallResult<List<TopicNotice>> call = new CallResult<>();
        // Loads the newest 20 comment notices across topics.
        api.listNewestTopicNoticeComments(20).enqueue(new ResponseCallback<List<TopicNotice>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicNotice>> entity, Response<List<TopicNotice>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-notice/comment/list/newest", call);
            }

            @Override
            public void handleResult(Call<List<TopicNotice>> entity, Throwable statusMsg, Response<List<TopicNotice>> response, int statusCode) {
                notifyObserver(false, "topic-notice/comment/list/newest", call);
            }
        });
    }

    public void getCommentNotices(long topicId) {
        final CallResult<List<TopicNotice>> call = new CallResult<>();
        // startTime echoes the topic id.
        call.startTime = topicId;
        api.listTopicNoticeComments(topicId, 20).enqueue(new ResponseCallback<List<TopicNotice>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicNotice>> entity, Response<List<TopicNotice>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-notice/comment/list", call);
            }

            @Override
            public void handleResult(Call<List<TopicNotice>> entity, Throwable statusMsg, Response<List<TopicNotice>> response, int statusCode) {
                notifyObserver(false, "topic-notice/comment/list", call);
            }
        });
    }

    public void getNewestLikeNotices() {
        final CallResult<List<TopicNotice>> call = new CallResult<>();
        // Loads the newest 20 like notices across topics.
        api.listNewestTopicNoticeLikes(20).enqueue(new ResponseCallback<List<TopicNotice>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicNotice>> entity, Response<List<TopicNotice>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-notice/like/list/newest", call);
            }

            @Override
            public void handleResult(Call<List<TopicNotice>> entity, Throwable statusMsg, Response<List<TopicNotice>> response, int statusCode) {
                notifyObserver(false, "topic-notice/like/list/newest", call);
            }
        });
    }

    public void getLikeNotices(long topicId) {
        final CallResult<List<TopicNotice>> call = new CallResult<>();
        // startTime echoes the topic id.
        call.startTime = topicId;
        api.listTopicNoticeLikes(topicId, 20).enqueue(new ResponseCallback<List<TopicNotice>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicNotice>> entity, Response<List<TopicNotice>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-notice/like/list", call);
            }

            @Override
            public void handleResult(Call<List<TopicNotice>> entity, Throwable statusMsg, Response<List<TopicNotice>> response, int statusCode) {
                notifyObserver(false, "topic-notice/like/list", call);
            }
        });
    }

    public void getTopicInfo(long topicId) {
        final CallResult<TopicEn> call = new CallResult<>();
        // startTime echoes the topic id.
        call.startTime = topicId;
        api.getTopic(topicId).enqueue(new ResponseCallback<TopicEn>() {
            @Override
            public void onSuccessResponse(Call<TopicEn> entity, Response<TopicEn> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic/get-topic-info", call);
            }

            @Override
            public void handleResult(Call<TopicEn> entity, Throwable statusMsg, Response<TopicEn> response, int statusCode) {
                notifyObserver(false, "topic/get-topic-info", call);
            }
        });
    }

    public void postTopicDelete(long id) {
        // Sets the topic status to deleted; postTopicReport and postTopicShield use the same
        // endpoint with reported and shielded, each under its own key.
        final CallResult<Void> call = new CallResult<>();
        call.startTime = id;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", id);
        params.put("status", "deleted");
        api.changeTopicStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_DELETE", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_DELETE", call);
            }
        });
    }

    public void postTopicReport(long id) {
        final CallResult<Void> call = new CallResult<>();
        // Same endpoint as postTopicDelete with the status reported.
        call.startTime = id;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", id);
        params.put("status", "reported");
        api.changeTopicStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_REPORT", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_REPORT", call);
            }
        });
    }

    public void postTopicShield(long id) {
        final CallResult<Void> call = new CallResult<>();
        // Same endpoint as postTopicDelete with the status shielded.
        call.startTime = id;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", id);
        params.put("status", "shielded");
        api.changeTopicStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_SHIELD", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_SHIELD", call);
            }
        });
    }

    public void postTopicTop(long id, boolean done) {
        final CallResult<Boolean> call = new CallResult<>();
        call.startTime = id;
        call.data = done;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", id);
        // stickStatus 1 pins and 0 unpins; done is echoed as data.
        if (done) {
            params.put("stickStatus", 1);
        } else {
            params.put("stickStatus", 0);
        }
        api.changeTopicStick(params).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "topic/change-topic-stick", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                // Only failure adds doneToast, carrying the requested state in extras as well.
                call.extras.putBoolean("doneToast", done);
                notifyObserver(false, "topic/change-topic-stick", call);
            }
        });
    }

    public void getManagedTopicGroups(long type, int page) {
        final CallResult<List<TopicGroup>> call = new CallResult<>();
        // type filters the managed groups; startTime echoes the page.
        call.startTime = page;
        api.listManagedTopicGroups(type, page, 20).enqueue(new ResponseCallback<List<TopicGroup>>() {

            @Override
            public void onSuccessResponse(Call<List<TopicGroup>> entity, Response<List<TopicGroup>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-group/get-managed-topic-group-list", call);
            }

            @Override
            public void handleResult(Call<List<TopicGroup>> entity, Throwable statusMsg, Response<List<TopicGroup>> response, int statusCode) {
                notifyObserver(false, "topic-group/get-managed-topic-group-list", call);
            }
        });
    }

    public void getTopicsByUser(long userId, int index) {
        final CallResult<List<TopicEn>> call = new CallResult<>();
        // startTime echoes the page index.
        call.startTime = index;

        api.listUserTopics(userId, index, 20).enqueue(new ResponseCallback<List<TopicEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicEn>> entity, Response<List<TopicEn>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic/get-topic-info-by-user", call);
            }

            @Override
            public void handleResult(Call<List<TopicEn>> entity, Throwable statusMsg, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get-topic-info-by-user", call);
            }
        });
    }

    public void getHomePageStatistics(long groupId) {
        final CallResult<UserStatistics> call = new CallResult<>();
        // startTime echoes the group id.
        call.startTime = groupId;
        api.getHomePageStatistics(groupId).enqueue(new ResponseCallback<UserStatistics>() {
            @Override
            public void onSuccessResponse(Call<UserStatistics> entity, Response<UserStatistics> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-group/get-home-page-statistics-info", call);
            }

            @Override
            public void handleResult(Call<UserStatistics> entity, Throwable statusMsg, Response<UserStatistics> response, int statusCode) {
                notifyObserver(false, "topic-group/get-home-page-statistics-info", call);
            }
        });
    }

    public void getShareTopicsByUser(long userId, int index) {
        final CallResult<List<TopicEn>> call = new CallResult<>();
        // startTime echoes the page index.
        call.startTime = index;
        api.listSharedTopics(userId, index, 20).enqueue(new ResponseCallback<List<TopicEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicEn>> entity, Response<List<TopicEn>> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic/get-share-topic-info-by-user", call);
            }

            @Override
            public void handleResult(Call<List<TopicEn>> entity, Throwable statusMsg, Response<List<TopicEn>> response, int statusCode) {
                notifyObserver(false, "topic/get-share-topic-info-by-user", call);
            }
        });
    }

    public void followQuestion(long questionId) {
        // Follows a question; the id is the payload on both branches.
        api.followQuestion(questionId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "question/follow/add", questionId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable statusMsg, Response<Void> response, int statusCode) {
                notifyObserver(false, "question/follow/add", questionId);
            }
        });
    }

    public void unfollowQuestion(long questionId) {
        // Unfollows a question; the id is the payload on both branches.
        api.unfollowQuestion(questionId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "question/follow/delete", questionId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable statusMsg, Response<Void> response, int statusCode) {
                notifyObserver(false, "question/follow/delete", questionId);
            }
        });
    }



    /**
     * 提交注册请求
     */
    public void register(String tenant_code, String user_name, String account_name, String mobile, String verify_code,
                         String password, String confirm_password, String field_info, FieldInfo field, int post_id) {
        final String topic = "tenant/user-register";
        // The request is built from the form fields; the result data is the ReviewSettingEn the
        // server returns.
        RegisterRequestEn request = new RegisterRequestEn();
        request.setTenant_code(tenant_code);
        request.setUser_name(user_name);
        request.setAccount_name(account_name);
        request.setMobile(mobile);
        request.setVerify_code(verify_code);
        // Both passwords are MD5-hashed with Md5Util before sending, so the request carries the
        // hashes instead of the typed text.
        request.setPassword(Md5Util.md5(password));
        request.setConfirm_password(Md5Util.md5(confirm_password));
        request.setField_info(field);
        // read_privacy is always sent as this fixed list of four entries.
        request.setRead_privacy(Arrays.asList(new String[]{"duoxue", "e", "teacher", "mall"}));
        // post_id is sent only when non-zero, and the register comment only when field_info is
        // non-empty.
        if (post_id != 0) {
            request.setPost_id(String.valueOf(post_id));
        }
        if (!TextUtils.isEmpty(field_info)) {
            request.setRegister_comment(field_info);
        }
        // The country code is set only when SerializeUtil.isEnabled() is true.
        if (SerializeUtil.isEnabled()) {
            request.setCountry_code("65");
        }
        final CallResult<ReviewSettingEn> result = new CallResult<>();

        Call<ReviewSettingEn> call = api.registerTenantUser(request);
        call.enqueue(new ResponseCallback<ReviewSettingEn>() {
            @Override
            public void onSuccessResponse(Call<ReviewSettingEn> call, Response<ReviewSettingEn> response, int code) {
                ReviewSettingEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<ReviewSettingEn> call, Throwable t, Response<ReviewSettingEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 获取租户信息
     */
    public void requestRegisterConfig(String tenantCode) {
        final String topic = "tenant/get-tenant-info";
        final CallResult<RegisterConfig> result = new CallResult<>();
        // Loads the tenant's registration settings for the given code.
        Call<RegisterConfig> listCall = api.getTenantInfo(tenantCode);
        listCall.enqueue(new ResponseCallback<RegisterConfig>() {

            @Override
            public void onSuccessResponse(Call<RegisterConfig> call, Response<RegisterConfig> response, int code) {
                RegisterConfig returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<RegisterConfig> call, Throwable t, Response<RegisterConfig> response, int code) {
                notifyObserver(false, topic, result);
            }
        });


    }

    /**
     * 获取字段信息
     */
    public void requestRegisterFields(String tenantCode) {
        final String topic = "tenant/get-field-info";
        final CallResult<FieldInfo> result = new CallResult<>();
        // Loads the field definitions of the registration form.
        Call<FieldInfo> listCall = api.getTenantFieldInfo(tenantCode);
        listCall.enqueue(new ResponseCallback<FieldInfo>() {

            @Override
            public void onSuccessResponse(Call<FieldInfo> call, Response<FieldInfo> response, int code) {
                FieldInfo returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<FieldInfo> call, Throwable t, Response<FieldInfo> response, int code) {
                notifyObserver(false, topic, result);
            }
        });


    }

    /**
     * list study routes
     */
    public void getStudyRoutes() {
        final String topic = "study-route/list";
        final CallResult<RouteEn> result = new CallResult<>();

        // Lists study routes into a CallResult.
        final Call<RouteEn> listCall = api.listStudyRoutes();

        listCall.enqueue(new ResponseCallback<RouteEn>() {
            @Override
            public void onSuccessResponse(Call<RouteEn> call, Response<RouteEn> response, int code) {
                RouteEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<RouteEn> call, Throwable t, Response<RouteEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    /**
     * 获取是否开启学习路径
     */
    public void getStudySetting() {
        final String topic = "study-route/setting";
        final CallResult<MapEn> result = new CallResult<>();

        // Reads whether study routes are switched on.
        final Call<MapEn> listCall = api.getStudyRouteSetting();

        listCall.enqueue(new ResponseCallback<MapEn>() {
            @Override
            public void onSuccessResponse(Call<MapEn> call, Response<MapEn> response, int code) {
                MapEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<MapEn> call, Throwable t, Response<MapEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    /**
     * 获取路径详情
     */
    public void getStudyRouteDetail(long id) {
        final String topic = "study-route/detail/{id}";
        final CallResult<RouteStudyInfoEn> result = new CallResult<>();

        // Loads one study route by id.
        final Call<RouteStudyInfoEn> listCall = api.getStudyRouteDetail(id);

        listCall.enqueue(new ResponseCallback<RouteStudyInfoEn>() {
            @Override
            public void onSuccessResponse(Call<RouteStudyInfoEn> call, Response<RouteStudyInfoEn> response, int code) {
                RouteStudyInfoEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<RouteStudyInfoEn> call, Throwable t, Response<RouteStudyInfoEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    /**
     * 获取阶段详情
     */
    public void getLearningMapPhaseDetail(long id) {
        final String topic = "study-route/phase/detail/{id}";
        final CallResult<RankEn> result = new CallResult<>();

        // Loads one phase of a study route by id.
        final Call<RankEn> listCall = api.getStudyRoutePhaseDetail(id);

        listCall.enqueue(new ResponseCallback<RankEn>() {
            @Override
            public void onSuccessResponse(Call<RankEn> call, Response<RankEn> response, int code) {
                RankEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<RankEn> call, Throwable t, Response<RankEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    /**
     * 知识分类
     */
    public void getKnowledgeClasses() {
        final String topic = "knowledge/class";
        final CallResult<KnowledgeClassTypeResp> result = new CallResult<>();
        final Call<KnowledgeClassTypeResp> knowList = api.getKnowledgeClass();
        // Uses a plain Retrofit Callback: any HTTP response arrives in onResponse and the flag
        // comes from isSuccessful, so a non-2xx status notifies false with data null; onFailure
        // covers transport errors.
        knowList.enqueue(new Callback<KnowledgeClassTypeResp>() {

            @Override
            public void onResponse(Call<KnowledgeClassTypeResp> call, Response<KnowledgeClassTypeResp> response) {
                result.data = response.body();
                notifyObserver(response.isSuccessful(), topic, result);
            }

            @Override
            public void onFailure(Call<KnowledgeClassTypeResp> call, Throwable t) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 知识列表
     */
    public void getKnowledgeList(int classId, String keyword, String sortType, String level, String subClassId, int pageNum) {
        final String topic = "knowledge/list";
        final CallResult<RecordListEn> result = new CallResult<>();
        // startTime and endTime echo the class id and page number; the page size is fixed at 20 in
        // the query object.
        result.startTime = classId;
        result.endTime = pageNum;
        final KnowledgeClassPageEn knowledgeClassPageEn = new KnowledgeClassPageEn(classId, keyword, 20, sortType, level, subClassId);

        final Call<RecordListEn> knowList = api.listKnowledge(knowledgeClassPageEn);
        knowList.enqueue(new Callback<RecordListEn>() {
            @Override
            public void onResponse(Call<RecordListEn> call, Response<RecordListEn> response) {
                result.data = response.body();
                notifyObserver(response.isSuccessful(), topic, result);
            }

            @Override
            public void onFailure(Call<RecordListEn> call, Throwable t) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 知识详情
     */
    public void getKnowledgeDetail(int knowId) {
        final String topic = "knowledge/detail/{id}";
        final CallResult<KnowledgeDetail> result = new CallResult<>();
        // Loads one knowledge item by id.
        final Call<KnowledgeDetail> knowList = api.getKnowledgeDetail(knowId);

        knowList.enqueue(new ResponseCallback<KnowledgeDetail>() {

            @Override
            public void onSuccessResponse(Call<KnowledgeDetail> call, Response<KnowledgeDetail> response, int code) {
                result.data = response.body();
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<KnowledgeDetail> call, Throwable t, Response<KnowledgeDetail> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 根据租户获取水印配置
     */
    public void getWatermark() {
        final String topic = "watermark/get";
        final CallResult<WaterMarkConfig> result = new CallResult<>();
        Call<WaterMarkConfig> libraryWaterMark = api.getWatermark();
        // A plain Callback: onResponse reports true for any HTTP response, so a non-2xx reply
        // notifies true with null data.
        libraryWaterMark.enqueue(new Callback<WaterMarkConfig>() {

            @Override
            public void onResponse(Call<WaterMarkConfig> call, Response<WaterMarkConfig> response) {
                WaterMarkConfig data = response.body();
                result.data = data;
                notifyObserver(true, topic, result);
            }

            @Override
            public void onFailure(Call<WaterMarkConfig> call, Throwable t) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 根据配置get水印
     */
    public void getWatermarkByType(String type) {
        final String topic = "watermark/getByType";
        final CallResult<WaterMarkVo> result = new CallResult<>();
        Call<WaterMarkVo> libraryWaterMark = api.getWatermarkByType(type);
        // Same true-for-any-response rule; onFailure sends null instead of the CallResult.
        libraryWaterMark.enqueue(new Callback<WaterMarkVo>() {

            @Override
            public void onResponse(Call<WaterMarkVo> call, Response<WaterMarkVo> response) {
                WaterMarkVo data = response.body();
                result.data = data;
                notifyObserver(true, topic, result);
            }

            @Override
            public void onFailure(Call<WaterMarkVo> call, Throwable t) {
                notifyObserver(false, topic, null);
            }
        });
    }

    /**
     * 获取评价和建议
     */

    public void getEvaluateDetail(TaskResult taskResult) {
        final String topic = "teaching/evaluate/detail";
        final CallResult<EvaluateSheet> callResult = new CallResult<>();
        // Reads the evaluation and advice for a teaching task.
        final Call<EvaluateSheet> call = api.getTeachEvaluationDetail(taskResult);
        call.enqueue(new ResponseCallback<EvaluateSheet>() {

            @Override
            public void onSuccessResponse(Call<EvaluateSheet> call, Response<EvaluateSheet> response, int code) {
                callResult.data = response.body();
                notifyObserver(true, topic, callResult);
            }

            @Override
            public void handleResult(Call<EvaluateSheet> call, Throwable t, Response<EvaluateSheet> response, int code) {
                notifyObserver(false, topic, callResult);
            }
        });
    }

    /**
     * 查询是否评价
     */

    public void checkEvaluated(TaskResult taskResult) {
        final String topic = "teaching/evaluate/isFinish";
        final CallResult<IsEvaluate> callResult = new CallResult<>();
        // Asks whether a teaching task has already been evaluated.
        final Call<IsEvaluate> call = api.checkEvaluateFinished(taskResult);
        call.enqueue(new ResponseCallback<IsEvaluate>() {

            @Override
            public void onSuccessResponse(Call<IsEvaluate> call, Response<IsEvaluate> response, int code) {
                callResult.data = response.body();
                notifyObserver(true, topic, callResult);
            }

            @Override
            public void handleResult(Call<IsEvaluate> call, Throwable t, Response<IsEvaluate> response, int code) {
                notifyObserver(false, topic, callResult);
            }
        });
    }

    /**
     * 新增评价
     */

    public void addEvaluate(TaskResult taskResult) {
        final String topic = "teaching/evaluate/add";
        final CallResult<Void> result = new CallResult<>();
        // Adds a teaching evaluation; the Void body leaves data null.
        final Call<Void> call = api.addTeachEvaluation(taskResult);
        call.enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                result.data = response.body();
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, topic, result);

            }
        });
    }

    /**
     * 新增临时评价
     */
    public void addTempEvaluate(StaffTaskResult staffTaskResult) {
        final String topic = "teaching/evaluate/temp/add";
        final CallResult<Void> result = new CallResult<>();
        // Adds a temporary evaluation for a staff task.
        final Call<Void> call = api.addTempTeachEvaluation(staffTaskResult);
        call.enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                result.data = response.body();
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, topic, result);
            }


        });
    }


    /**
     * 根据学习计划获取证书
     */

    public void getCertificateByPlan(int planId) {
        final String topic = "study-certificate/getByCondition";
        final CallResult<CertificateListResponse> result = new CallResult<>();
        // Page 1 with size 1 asks for at most one certificate for the plan.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", "1");
        paramMap.put("size", "1");
        paramMap.put("plan_id", String.valueOf(planId));
        final Call<CertificateListResponse> call = api.listStudyCertificates(paramMap);
        call.enqueue(new ResponseCallback<CertificateListResponse>() {
            @Override
            public void onSuccessResponse(Call<CertificateListResponse> call, Response<CertificateListResponse> response, int code) {
                CertificateListResponse data = response.body();
                result.data = data;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<CertificateListResponse> call, Throwable t, Response<CertificateListResponse> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 根据课程获取证书
     */

    public void getCertificateByCourse(int courseId) {
        final String topic = "study-certificate/getByCourseCondition";
        final CallResult<CertificateListResponse> result = new CallResult<>();
        Map<String, String> paramMap = new HashMap<>();
        // Looks certificates up by course id only.
        paramMap.put("course_id", String.valueOf(courseId));

        final Call<CertificateListResponse> call = api.listCourseStudyCertificates(paramMap);
        call.enqueue(new ResponseCallback<CertificateListResponse>() {
            @Override
            public void onSuccessResponse(Call<CertificateListResponse> call, Response<CertificateListResponse> response, int code) {
                CertificateListResponse data = response.body();
                result.data = data;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<CertificateListResponse> call, Throwable t, Response<CertificateListResponse> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    /**
     * 根据planId和userId获取临时证书
     */
    public void getTempCertificate(Long planId, Long userId) {
        final String topic = "study-certificate/temp";
        final CallResult<CertificateDetail> result = new CallResult<>();
        final Call<CertificateDetail> call = api.getTempStudyCertificate(planId, userId);
        call.enqueue(new ResponseCallback<CertificateDetail>() {
            @Override
            public void onSuccessResponse(Call<CertificateDetail> call, Response<CertificateDetail> response, int code) {
                CertificateDetail data = response.body();
                result.data = data;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<CertificateDetail> call, Throwable t, Response<CertificateDetail> response, int code) {
                // Failure sends the NULL placeholder instead of the CallResult.
                notifyObserver(false, topic, NULL);

            }
        });
    }

    /**
     * 检查是否已成为师徒关系
     */

    public void checkApprenticeship(final ApprenticeshipInfo apprenticeshipInfo) {
        final String topic = "teaching/apprenticeship/check";
        // Checks whether a mentor relationship already exists; the MentorshipMessage is the
        // payload.
        Call<MentorshipMessage> call = api.checkApprenticeship(apprenticeshipInfo);
        call.enqueue(new ResponseCallback<MentorshipMessage>() {
            @Override
            public void onSuccessResponse(Call<MentorshipMessage> call, Response<MentorshipMessage> response, int code) {
                MentorshipMessage mentorshipMessage = response.body();
                notifyObserver(true, topic, mentorshipMessage);
            }

            @Override
            public void handleResult(Call<MentorshipMessage> call, Throwable t, Response<MentorshipMessage> response, int code) {
                notifyObserver(false, topic, NULL);
            }
        });

    }

    /**
     * 解除师徒关系
     */

    public void removeApprenticeship(String userId, String createBy) {
        final String topic = "teaching/apprenticeship/remove";
        // Ends a mentor relationship using user_id and create_by.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("create_by", createBy);
        Call<BaseEntity> call = api.removeApprenticeship(params);
        call.enqueue(new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccessResponse(Call<BaseEntity> call, Response<BaseEntity> response, int code) {
                BaseEntity baseEntity = response.body();
                notifyObserver(true, topic, baseEntity);
            }

            @Override
            public void handleResult(Call<BaseEntity> call, Throwable t, Response<BaseEntity> response, int code) {
                notifyObserver(false, topic, NULL);
            }
        });
    }



    /**
     * 列出培训班相册
     */
    public void getTrainClassPhotos(long trainClassId) {
        final String topic = "training_class/trainClassPhotoList";
        final CallResult<List<PhotoItem>> result = new CallResult<>();
        // Lists the photos of a training class.
        final Call<List<PhotoItem>> call = api.listTrainClassPhotos(trainClassId);
        call.enqueue(new ResponseCallback<List<PhotoItem>>() {

            @Override
            public void onSuccessResponse(Call<List<PhotoItem>> call, Response<List<PhotoItem>> response, int code) {
                result.data = response.body();
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<List<PhotoItem>> call, Throwable t, Response<List<PhotoItem>> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 修改培训班相册
     */
    public void updateTrainClassPhoto(PhotoPlan photoPlan) {
        final String topic = "training_class/updateTrainClassPhoto";
        final CallResult<Void> result = new CallResult<>();
        // Saves changes to a training class photo plan.
        final Call<Void> call = api.updateTrainClassPhoto(photoPlan);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                result.data = response.body();
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }



    /**
     * 获取岗位树
     */
    public void getPostTree(String tenantCode, String key_word, int index, int size) {
        final String topic = "tenant/get-post-tree";
        final CallResult<List<TreeNodeEn>> result = new CallResult<>();

        Map<String, String> data = new HashMap<>();
        data.put("tenant_code", tenantCode);

        // The keyword is URL-encoded as UTF-8; if encoding threw, an empty keyword would be sent.
        String key_words = "";
        try {
            key_words = URLEncoder.encode(key_word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data.put("key_word", key_words);
        data.put("index", Integer.toString(index));
        data.put("size", Integer.toString(size));


        Call<List<TreeNodeEn>> call = api.getPostTree(data);

        call.enqueue(new ResponseCallback<List<TreeNodeEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TreeNodeEn>> call, Response<List<TreeNodeEn>> response, int code) {
                List<TreeNodeEn> returnData = response.body();
                // Success sends the raw list, failure the empty CallResult, so the payload type
                // differs by branch.
                notifyObserver(true, topic, returnData);
            }

            @Override
            public void handleResult(Call<List<TreeNodeEn>> call, Throwable t, Response<List<TreeNodeEn>> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    //打赏 点赞。。
    public void addRewardLog(long contentId, long key, long num, int rewardRuleId, final String type, final int pos){
        final String topic = "addReward/addRewardLog";
        Call<GoldRewardLimitEn> call = api.addRewardLog(contentId, key, num, rewardRuleId, type);
        call.enqueue(new ResponseCallback<GoldRewardLimitEn>() {
            @Override
            public void onSuccessResponse(Call<GoldRewardLimitEn> call, Response<GoldRewardLimitEn> response, int code) {
                GoldRewardLimitEn returnData = response.body();
               // The reply is stamped with type and pos before sending, so the observer knows
               // which item in its list the reward belongs to.
               returnData.type = type;
               returnData.pos = pos;
                notifyObserver(true, topic, returnData);

            }

            @Override
            public void handleResult(Call<GoldRewardLimitEn> call, Throwable t, Response<GoldRewardLimitEn> response, int code) {
                notifyObserver(false, topic, NULL);
            }
        });
    }

    //查询打赏规则
    public void getRewardRules(){
        final String topic = "topic/getRewardRulesRespone";
        // Loads the reward rules; failure sends the NULL placeholder.
        Call<GoldRewardLimitEn> call = api.getTopicRewardRules();
        call.enqueue(new ResponseCallback<GoldRewardLimitEn>() {
            @Override
            public void onSuccessResponse(Call<GoldRewardLimitEn> call, Response<GoldRewardLimitEn> response, int code) {
                GoldRewardLimitEn returnData = response.body();
                notifyObserver(true, topic, returnData);
            }

            @Override
            public void handleResult(Call<GoldRewardLimitEn> call, Throwable t, Response<GoldRewardLimitEn> response, int code) {
                notifyObserver(false, topic, NULL);
            }
        });
    }
    //查看会籍卡说明
    public void getMemberClubCons()
    {
        final String topic = "memberclub/cons";
        final CallResult<ArticleEn> result = new CallResult<>();
        // Loads the membership card description article.
        Call<ArticleEn> call = api.getMemberClubCons();
            call.enqueue(new ResponseCallback<ArticleEn>() {
                @Override
                public void onSuccessResponse(Call<ArticleEn> call, Response<ArticleEn> response, int code) {
                    ArticleEn returnData = response.body();
                    result.data = returnData;
                    notifyObserver(true, topic, result);
                }

                @Override
                public void handleResult(Call<ArticleEn> call, Throwable t, Response<ArticleEn> response, int code) {
                    notifyObserver(false, topic, result);
                }
            });
    }

    //会籍卡协议
    public void getMemberAgree() {
        final String topic = "memberclub/agree";
        final CallResult<UserRankFlagEn> result = new CallResult<>();
        // Loads the membership card agreement flag.
        Call<UserRankFlagEn> call = api.getMemberClubAgree();
        call.enqueue(new ResponseCallback<UserRankFlagEn>() {
            @Override
            public void onSuccessResponse(Call<UserRankFlagEn> call, Response<UserRankFlagEn> response, int code) {
                UserRankFlagEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<UserRankFlagEn> call, Throwable t, Response<UserRankFlagEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    //查询会籍卡
    public void getMemberInfo() {
        final String topic = "memberclub/member-info";
        final CallResult<LevelInfoEn> result = new CallResult<>();
        // Loads the user's membership card level.
        Call<LevelInfoEn> call = api.getMemberInfo();
        call.enqueue(new ResponseCallback<LevelInfoEn>() {
            @Override
            public void onSuccessResponse(Call<LevelInfoEn> call, Response<LevelInfoEn> response, int code) {
                LevelInfoEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<LevelInfoEn> call, Throwable t, Response<LevelInfoEn> response, int code) {
                notifyObserver(false, topic, result);
            }
        });
    }

    /**
     * 社群类目查询接口
     */

    public  void getTopicGroupCategory(long tenantId, long topicGroupId){
        final  String topic = "topic-group/get-topic-group-category";
        final CallResult<List<CommunityActivity>> result = new CallResult<>();
        // startTime echoes the tenant id.
        result.startTime = tenantId;
        Call<List<CommunityActivity>> call = api.listTopicGroupCategories(tenantId, topicGroupId);
        call.enqueue(new ResponseCallback<List<CommunityActivity>>() {
            @Override
            public void onSuccessResponse(Call<List<CommunityActivity>> call, Response<List<CommunityActivity>> response, int code) {
                List<CommunityActivity> returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<List<CommunityActivity>> call, Throwable t, Response<List<CommunityActivity>> response, int code) {
                notifyObserver(false, topic, result);
            }
        });

    }

    public void checkLecturerPresence(final long lecturerId) {
        // Checks whether a lecturer is present and forwards the PresenceStatus body.
        api.checkLecturerPresence(lecturerId).enqueue(new ResponseCallback<PresenceStatus>() {

            @Override
            public void onSuccessResponse(Call<PresenceStatus> call, Response<PresenceStatus> response, int statusCode) {
                PresenceStatus status = response.body();
                notifyObserver(true, "lecturer/web/checkLecturerIsPresence", status);
            }

            @Override
            public void handleResult(Call<PresenceStatus> call, Throwable t, Response<PresenceStatus> response, int statusCode) {
                notifyObserver(false, "lecturer/web/checkLecturerIsPresence", NULL_2);
            }
        });
    }

    public void getNewQuestions() {
        // Loads new questions across the board.
        api.getNewAllQuestions().enqueue(new ResponseCallback<QaMessageEn>() {

            @Override
            public void onSuccessResponse(Call<QaMessageEn> call, Response<QaMessageEn> response, int statusCode) {
                QaMessageEn questions = response.body();
                notifyObserver(true, "question/newAll", questions);
            }

            @Override
            public void handleResult(Call<QaMessageEn> call, Throwable t, Response<QaMessageEn> response, int statusCode) {
                notifyObserver(false, "question/newAll", NULL_2);
            }
        });
    }

    public void getSimpleTopicGroups(long catLimit, long typeAll, long pageLimit) {
        final CallResult<List<TopicGroupInfo>> result = new CallResult<>();
        // startTime echoes pageLimit.
        result.startTime = pageLimit;
        api.listTopicGroupsByCategory(catLimit, typeAll, pageLimit).enqueue(new ResponseCallback<List<TopicGroupInfo>>() {

            @Override
            public void onSuccessResponse(Call<List<TopicGroupInfo>> call, Response<List<TopicGroupInfo>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-simple-topic-group-by-category-page", result);
            }

            @Override
            public void handleResult(Call<List<TopicGroupInfo>> call, Throwable t, Response<List<TopicGroupInfo>> response, int statusCode) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-category-page", result);
            }
        });
    }

    public void getMemberClubKnowledge() {
        final CallResult<SalesKnowledge> result = new CallResult<>();
        // Loads membership club knowledge.
        api.getMemberClubKnowledge().enqueue(new ResponseCallback<SalesKnowledge>() {

            @Override
            public void onSuccessResponse(Call<SalesKnowledge> call, Response<SalesKnowledge> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "memberclub/knowledge", result);
            }

            @Override
            public void handleResult(Call<SalesKnowledge> call, Throwable t, Response<SalesKnowledge> response, int statusCode) {
                notifyObserver(false, "memberclub/knowledge", result);
            }
        });
    }

    public void searchComprehensive(int request, int size, String opt, String entity, List<String> queryTag, final String notifyList, final String query, String sort) {
        final CallResult<SearchResultEn> result = new CallResult<>();
        // notifyList is the caller's notification key, so one method can feed several lists; query
        // is echoed in message. Empty opt or entity is left out of the query text.
        result.message = query;
        List<String> queryText = new ArrayList<>();
        if (!TextUtils.isEmpty(opt)) {
            queryText.add(opt);
        }
        if (!TextUtils.isEmpty(entity)) {
            queryText.add(entity);
        }
        SearchCriteria criteria = new SearchCriteria(request, size, queryText, queryTag, sort);
        api.searchComprehensive(criteria).enqueue(new ResponseCallback<SearchResultEn>() {

            @Override
            public void onSuccessResponse(Call<SearchResultEn> call, Response<SearchResultEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, notifyList, result);
            }

            @Override
            public void handleResult(Call<SearchResultEn> call, Throwable t, Response<SearchResultEn> response, int statusCode) {
                notifyObserver(false, notifyList, result);
            }
        });
    }

    public void searchParticiple(String opt, String entity, List<String> queryTag) {
        // Splits the query into segments; empty opt or entity is left out.
        final CallResult<SegmentEn> result = new CallResult<>();
        List<String> queryText = new ArrayList<>();
        if (!TextUtils.isEmpty(opt)) {
            queryText.add(opt);
        }
        if (!TextUtils.isEmpty(entity)) {
            queryText.add(entity);
        }
        SearchCriteria criteria = new SearchCriteria(queryText, queryTag);
        api.searchParticiple(criteria).enqueue(new ResponseCallback<SegmentEn>() {

            @Override
            public void onSuccessResponse(Call<SegmentEn> call, Response<SegmentEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "es_common/comprehensive/search-participle", result);
            }

            @Override
            public void handleResult(Call<SegmentEn> call, Throwable t, Response<SegmentEn> response, int statusCode) {
                notifyObserver(false, "es_common/comprehensive/search-participle", result);
            }
        });
    }

    public void searchByPage(int request, String opt, String entity, List<String> queryTag, final String notifyList, final String query) {
        final CallResult<MatchDataEn> result = new CallResult<>();
        // Page size is fixed at 20 and request is passed through as the first argument; notifyList
        // and query work as in searchComprehensive.
        result.message = query;
        List<String> queryText = new ArrayList<>();
        if (!TextUtils.isEmpty(opt)) {
            queryText.add(opt);
        }
        if (!TextUtils.isEmpty(entity)) {
            queryText.add(entity);
        }
        SearchCriteria criteria = new SearchCriteria(request, 20, queryText, queryTag);
        api.searchCommon(criteria).enqueue(new ResponseCallback<MatchDataEn>() {

            @Override
            public void onSuccessResponse(Call<MatchDataEn> call, Response<MatchDataEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, notifyList, result);
            }

            @Override
            public void handleResult(Call<MatchDataEn> call, Throwable t, Response<MatchDataEn> response, int statusCode) {
                notifyObserver(false, notifyList, result);
            }
        });
    }

    public void getGlobalSearchType() {
        final CallResult<TabStringsEn> result = new CallResult<>();
        // Loads the global search tab types.
        api.getGlobalSearchType().enqueue(new ResponseCallback<TabStringsEn>() {

            @Override
            public void onSuccessResponse(Call<TabStringsEn> call, Response<TabStringsEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "global-search/type", result);
            }

            @Override
            public void handleResult(Call<TabStringsEn> call, Throwable t, Response<TabStringsEn> response, int statusCode) {
                notifyObserver(false, "global-search/type", result);
            }
        });
    }

    public void getRecommendTags(String content) {
        // Asks for up to 10 tags from offset 0 for the given text.
        SearchCriteria criteria = new SearchCriteria(0, 10, Arrays.asList(content));
        api.selectRecommendTags(criteria).enqueue(new ResponseCallback<List<QuestionTagEn>>() {

            @Override
            public void onSuccessResponse(Call<List<QuestionTagEn>> call, Response<List<QuestionTagEn>> response, int statusCode) {
                List<QuestionTagEn> result = response.body();
                notifyObserver(true, "qa/search/questions/tags/actions/select-recommend-tag", result);
            }

            @Override
            public void handleResult(Call<List<QuestionTagEn>> call, Throwable t, Response<List<QuestionTagEn>> response, int statusCode) {
                notifyObserver(false, "qa/search/questions/tags/actions/select-recommend-tag", NULL_2);
            }
        });
    }

    public void getQuestionTags(){
        // Loads question tag groups.
        api.getQuestionTags().enqueue(new ResponseCallback<List<QuestionTagGroupEn>>(){
            @Override
            public void onSuccessResponse(Call<List<QuestionTagGroupEn>> call, Response<List<QuestionTagGroupEn>> response, int statusCode) {
                List<QuestionTagGroupEn> list = response.body();
                notifyObserver(true, "question/tags", list);
            }

            @Override
            public void handleResult(Call<List<QuestionTagGroupEn>> call, Throwable t, Response<List<QuestionTagGroupEn>> response, int statusCode) {
                notifyObserver(false, "question/tags", NULL_2);
            }
        });
    }
    public void getLoginTagConfigs() {
        // Loads tag configuration used at login.
        api.getLoginTagConfigs().enqueue(new ResponseCallback<TagConfigEn>() {

            @Override
            public void onSuccessResponse(Call<TagConfigEn> call, Response<TagConfigEn> response, int statusCode) {
                TagConfigEn tags = response.body();
                notifyObserver(true, "question/login/tag-configs", tags);
            }

            @Override
            public void handleResult(Call<TagConfigEn> call, Throwable t, Response<TagConfigEn> response, int statusCode) {
                notifyObserver(false, "question/login/tag-configs", NULL_2);
            }
        });
    }

    public void selectMatchPassHalf(String content) {
        // Asks for up to 3 matches from offset 0.
        SearchCriteria criteria = new SearchCriteria(0, 3, Arrays.asList(content));
        api.searchMatchPassHalf(criteria).enqueue(new ResponseCallback<LGProblemList>() {
            @Override
            public void onSuccessResponse(Call<LGProblemList> call, Response<LGProblemList> response, int statusCode) {
                LGProblemList result = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-match-pass-half", result);
            }

            @Override
            public void handleResult(Call<LGProblemList> call, Throwable t, Response<LGProblemList> response, int statusCode) {
                notifyObserver(false, "qa/search/questions/actions/select-match-pass-half", NULL_2);
            }
        });
    }

    public void selectByTagName(int request, String content) {
        // request is a page number turned into an offset of request times 20.
        SearchCriteria criteria = new SearchCriteria(request * 20, 20, Arrays.asList(content));
        api.searchQuestionsByTag(criteria).enqueue(new ResponseCallback<LGProblemList>() {
            @Override
            public void onSuccessResponse(Call<LGProblemList> call, Response<LGProblemList> response, int statusCode) {
                LGProblemList result = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-by-tag-name", result);
            }

            @Override
            public void handleResult(Call<LGProblemList> call, Throwable t, Response<LGProblemList> response, int statusCode) {
                notifyObserver(false, "qa/search/questions/actions/select-by-tag-name", NULL_2);
            }
        });
    }

    public void getKnowledgeCodes(final String rawText) {
        // The input text is stamped onto the reply on both branches, so the observer can match
        // codes to the text it asked about.
        CodeEn codeEn = new CodeEn(rawText);
        api.getKnowledgeCodes(codeEn).enqueue(new ResponseCallback<RawTextEn>() {

            @Override
            public void onSuccessResponse(Call<RawTextEn> call, Response<RawTextEn> response, int statusCode) {
                RawTextEn result = response.body();
                result.rawText = rawText;
                notifyObserver(true, "knowledge/codes", result);
            }

            @Override
            public void handleResult(Call<RawTextEn> call, Throwable t, Response<RawTextEn> response, int statusCode) {
                RawTextEn result = new RawTextEn();
                result.rawText = rawText;
                notifyObserver(false, "knowledge/codes", result);
            }
        });
    }

    public void getSnsUiConfig(){
        // Success sends the CallResult, failure NULL_2.
        final CallResult<ConfigList> result = new CallResult<>();
        api.getSnsConfig().enqueue(new ResponseCallback<ConfigList>(){
            @Override
            public void onSuccessResponse(Call<ConfigList> call, Response<ConfigList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "sns/config/ui", result);
            }

            @Override
            public void handleResult(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                notifyObserver(false, "sns/config/ui", NULL_2);
            }
        });
    }


    public void getFaceStandard(final FaceImageEn faceImg) {
        final CallResult<FaceInfoEn> result = new CallResult<>();
        // A null faceImg sends no request and no notification.
        if (faceImg != null) {
            api.postFaceStandard(faceImg).enqueue(new ResponseCallback<FaceInfoEn>() {

                @Override
                public void onSuccessResponse(Call<FaceInfoEn> call, Response<FaceInfoEn> response, int statusCode) {
                    result.data = response.body();
                    notifyObserver(true, "face_recognition/standard", result);
                }

                @Override
                public void handleResult(Call<FaceInfoEn> call, Throwable t, Response<FaceInfoEn> response, int statusCode) {
                    notifyObserver(false, "face_recognition/standard", result);
                }
            });
        }
    }

    public void getFaceEn() {
        final CallResult<FaceInfoEn> result = new CallResult<>();
        // Reads the stored face standard.
        api.getFaceStandard().enqueue(new ResponseCallback<FaceInfoEn>() {

            @Override
            public void onSuccessResponse(Call<FaceInfoEn> call, Response<FaceInfoEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "getFaceEn", result);
            }

            @Override
            public void handleResult(Call<FaceInfoEn> call, Throwable t, Response<FaceInfoEn> response, int statusCode) {
                notifyObserver(false, "getFaceEn", result);
            }
        });
    }

    public void loadTopLecturers(long courseId, long lecturerId) {
        final CallResult<WebLecturerList> result = new CallResult<>();
        api.listLecturers(courseId, lecturerId).enqueue(new ResponseCallback<WebLecturerList>() {

            @Override
            public void onSuccessResponse(Call<WebLecturerList> call, Response<WebLecturerList> response, int statusCode) {
                result.data = response.body();
                // Sends result.data, not the CallResult.
                notifyObserver(true, "lecturer/web/getLecturerAll", result.data);
            }

            @Override
            public void handleResult(Call<WebLecturerList> call, Throwable t, Response<WebLecturerList> response, int statusCode) {
                notifyObserver(false, "lecturer/web/getLecturerAll", NULL_2);
            }
        });
    }

    public void getIndexConfigUi() {
        final CallResult<ConfigList> result = new CallResult<>();
        // Success sends the CallResult, failure NULL_2.
        api.getIndexConfig().enqueue(new ResponseCallback<ConfigList>() {
            @Override
            public void onSuccessResponse(Call<ConfigList> call, Response<ConfigList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "index/config/ui", result);
            }

            @Override
            public void handleResult(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                notifyObserver(false, "index/config/ui", NULL_2);
            }
        });
    }


    public void getTopRank(final String deptId,final String rankType,final int index,final int size)  {
            // All query values are strings, including index and size.
            HashMap<String, String> params = new HashMap<>();
            params.put("dept_id", deptId);
            params.put("rankType", rankType);
            params.put("index", String.valueOf(index));
            params.put("size", String.valueOf(size));
            api.listTopRank(params).enqueue(new ResponseCallback<RankingSummary>() {
                @Override
                public void onSuccessResponse(Call<RankingSummary> call, Response<RankingSummary> response, int statusCode) {
                    RankingSummary result = response.body();
                    // Only the home page request, with empty dept and rank type and size 3, is
                    // flagged isMainpage. Example: "", "", 0, 3 sets it; "", "", 0, 20 does not.
                    if ("".equals(deptId) && "".equals(rankType) && size == 3) {
                        result.isMainpage = true;
                    }
                    notifyObserver(true, "training/rank/top-rank", result);
                }

                @Override
                public void handleResult(Call<RankingSummary> call, Throwable t, Response<RankingSummary> response, int statusCode) {
                    notifyObserver(false, "training/rank/top-rank", NULL_2);
                }
            });
    }

    public void getTopRankWithMe(String deptId, String rankType) {
        // Loads the top ranking including the current user.
        final HashMap<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("rankType", rankType);
        api.listTopRankWithMe(params).enqueue(new ResponseCallback<MyTopRankItem>() {
            @Override
            public void onSuccessResponse(Call<MyTopRankItem> call, Response<MyTopRankItem> response, int statusCode) {
                MyTopRankItem result = response.body();
                notifyObserver(true, "training/rank/top-rank-with-me", result);
            }

            @Override
            public void handleResult(Call<MyTopRankItem> call, Throwable t, Response<MyTopRankItem> response, int statusCode) {
                notifyObserver(false, "training/rank/top-rank-with-me", NULL_2);
            }
        });
    }


    public void getMyTaskRank(String deptId, String taskId, int index, int size) {
        // Query values are strings, index and size included.
        HashMap<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("task_id", taskId);
        params.put("index", String.valueOf(index));
        params.put("size", String.valueOf(size));
        api.listMyTaskRank(params).enqueue(new ResponseCallback<RankingSummary>() {
            @Override
            public void onSuccessResponse(Call<RankingSummary> call, Response<RankingSummary> response, int statusCode) {
                RankingSummary result = response.body();
                notifyObserver(true, "training/rank/my-task-rank", result);
            }

            @Override
            public void handleResult(Call<RankingSummary> call, Throwable t, Response<RankingSummary> response, int statusCode) {
                notifyObserver(false, "training/rank/my-task-rank", NULL_2);
            }
        });
    }

    public void getTaskRankingConfig() {
        // Loads the ranking configuration.
        api.getRankConfigInfo().enqueue(new ResponseCallback<TaskRankingConfig>() {
            @Override
            public void onSuccessResponse(Call<TaskRankingConfig> call, Response<TaskRankingConfig> response, int statusCode) {
                TaskRankingConfig result = response.body();
                notifyObserver(true, "training/rank/rank-config-info", result);
            }

            @Override
            public void handleResult(Call<TaskRankingConfig> call, Throwable t, Response<TaskRankingConfig> response, int statusCode) {
                notifyObserver(false, "training/rank/rank-config-info", NULL_2);
            }
        });
    }

    public void getMyTaskRankWithMe(String taskId) {
        // Loads the task ranking including the current user.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        api.listMyTaskRankWithMe(params).enqueue(new ResponseCallback<MyTopRankItem>() {
            @Override
            public void onSuccessResponse(Call<MyTopRankItem> call, Response<MyTopRankItem> response, int statusCode) {
                MyTopRankItem result = response.body();
                notifyObserver(true, "training/rank/my-task-rank-with-me", result);
            }

            @Override
            public void handleResult(Call<MyTopRankItem> call, Throwable t, Response<MyTopRankItem> response, int statusCode) {
                notifyObserver(false, "training/rank/my-task-rank-with-me", NULL_2);
            }
        });
    }

    public void getIndexOptimizeList(int page, int size, final boolean isFetchNewStudy) {
        api.listOptimizedStudyArrange(page, size, isFetchNewStudy).enqueue(new ResponseCallback<List<TrainingPlanEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TrainingPlanEn>> call, Response<List<TrainingPlanEn>> response, int statusCode) {
                // The reply is copied into an ArrayList and wrapped with isFetchNewStudy, so the
                // observer knows which kind of fetch it answers.
                ArrayList<TrainingPlanEn> plans = new ArrayList<>();
                plans.addAll(response.body());
                PlanListResult result = new PlanListResult(isFetchNewStudy, plans);
                notifyObserver(true, "studyArrange/index-optimize/list", result);
            }

            @Override
            public void handleResult(Call<List<TrainingPlanEn>> call, Throwable t, Response<List<TrainingPlanEn>> response, int statusCode) {
                notifyObserver(false, "studyArrange/index-optimize/list", NULL_2);
            }
        });
    }

    public void getStudyRankRoute(String routeId, int index, int size) {
        final CallResult<RouteRankResult> result = new CallResult<>();
        // Loads the route ranking.
        api.listRouteRank(routeId, index, size).enqueue(new ResponseCallback<RouteRankResult>() {
            @Override
            public void onSuccessResponse(Call<RouteRankResult> call, Response<RouteRankResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "study-route/h5/rank/route", result);
            }

            @Override
            public void handleResult(Call<RouteRankResult> call, Throwable t, Response<RouteRankResult> response, int statusCode) {
                notifyObserver(false, "study-route/h5/rank/route", result);
            }
        });
    }

    public void getStudyRankPlan(String routeId, int index, int size) {
        final CallResult<RouteRankResult> result = new CallResult<>();
        // Loads the plan ranking for a route.
        api.listPlanRank(routeId, index, size).enqueue(new ResponseCallback<RouteRankResult>() {
            @Override
            public void onSuccessResponse(Call<RouteRankResult> call, Response<RouteRankResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "study-route/h5/rank/plan", result);
            }

            @Override
            public void handleResult(Call<RouteRankResult> call, Throwable t, Response<RouteRankResult> response, int statusCode) {
                notifyObserver(false, "study-route/h5/rank/plan", result);
            }
        });
    }

    public void getStudyRouteConfig() {
        final CallResult<MapRankConfig> result = new CallResult<>();
        // Loads the study route configuration.
        api.getStudyRouteConfig().enqueue(new ResponseCallback<MapRankConfig>() {
            @Override
            public void onSuccessResponse(Call<MapRankConfig> call, Response<MapRankConfig> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "study-route-config", result);
            }

            @Override
            public void handleResult(Call<MapRankConfig> call, Throwable t, Response<MapRankConfig> response, int statusCode) {
                notifyObserver(false, "study-route-config", result);
            }
        });
    }

    public void getStrengthPwdRulesConfig() {
        final CallResult<ConfigListEn> result = new CallResult<>();
        // Loads password strength rules.
        api.getPasswordRules().enqueue(new ResponseCallback<ConfigListEn>() {
            @Override
            public void onSuccessResponse(Call<ConfigListEn> call, Response<ConfigListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "strength-pwd-rules-config", result);
            }

            @Override
            public void handleResult(Call<ConfigListEn> call, Throwable t, Response<ConfigListEn> response, int statusCode) {
                notifyObserver(false, "strength-pwd-rules-config", result);
            }
        });
    }

    public void getPeriodPlanList(int page, int size) {
        final CallResult<List<TaskEn>> result = new CallResult<>();
        // Lists period plans.
        api.listPeriodPlans(page, size).enqueue(new ResponseCallback<List<TaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "period-plan/list", result);
            }

            @Override
            public void handleResult(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int statusCode) {
                notifyObserver(false, "period-plan/list", result);
            }
        });
    }

    // 获取老带新任务考核的被考核人列表
    public void requestPlanTaskAccess(String belong_business, String plan_course_part_id, String business_type) {
        // NewCallResult holds the reply; the three arguments identify the business the assessment
        // belongs to.
        NewCallResult<AssessTaskDetail> info = new NewCallResult<>();
        api.getStaffAssessment(belong_business, plan_course_part_id, business_type).enqueue(new ResponseCallback<AssessTaskDetail>() {
            @Override
            public void onSuccessResponse(Call<AssessTaskDetail> sentCall, Response<AssessTaskDetail> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/get", info);
            }

            @Override
            public void handleResult(Call<AssessTaskDetail> sentCall, Throwable t, Response<AssessTaskDetail> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/get", info);
            }
        });
    }

    public void getUserLogout() {
        // Reads the account-closing status.
        NewCallResult<LogoutStatusEn> result = new NewCallResult<>();
        api.getLogout().enqueue(new ResponseCallback<LogoutStatusEn>() {
            @Override
            public void onSuccessResponse(Call<LogoutStatusEn> call, Response<LogoutStatusEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "user/logout", result);
            }

            @Override
            public void handleResult(Call<LogoutStatusEn> call, Throwable t, Response<LogoutStatusEn> response, int statusCode) {
                notifyObserver(false, "user/logout", result);
            }
        });
    }

    public void applyLogout(){
        // Posts an empty map; both branches send a null payload, so key and flag are all observers
        // get.
        HashMap map = new HashMap();
        api.applyLogout(map).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "user/logout/apply", null);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "user/logout/apply", null);
            }
        });
    }

    public void putUserLogoutCancel(){
        // Cancels account closing with an empty map and a null payload.
        HashMap map = new HashMap();
        api.cancelLogout(map).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "user/logout/cancel", null);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "user/logout/cancel", null);
            }
        });
    }

    // 上传人脸识别信息
    public void uploadFaceRecognition(HashMap<String, String> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        Call<Void> call = api.uploadFaceRecognition(params);
        // The ids are read from the same params that are sent; a missing entry reads as null and
        // appears as the text null in the counter keys.
        final String planId = params.get("planId");
        final String courseId = params.get("courseId");
        final String solutionId = params.get(("solutionId"));
        // The user info is read once, before the request is sent, and used inside the callback.
        final UserInfo2 userInfo = UserInfo2.getInstance(ElnApplication.getContext());
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                // Success resets two per-user, per-course counters to 0. Example: user 7, course
                // 3, plan 5, solution 9 gives 7_courseId_3_planId_5_solution_id_9_successTimes and
                // the matching _failTimes.
                SpHelper.getInstance().putDefaultInt(userInfo.user_id + "_courseId_" + courseId + "_planId_"
                        + planId + "_solution_id_" + solutionId + "_successTimes", 0).commit();
                SpHelper.getInstance().putDefaultInt(userInfo.user_id + "_courseId_" + courseId + "_planId_"
                        + planId + "_solution_id_" + solutionId + "_failTimes", 0).commit();
                notifyObserver(true, "face_recognition/upload", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "face_recognition/upload", info);
            }
        });
    }

    // 保存员工任务考核考核信息
    public void saveStaffAssess(HashMap<String, Object> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        // Saves staff assessment data.
        api.assessStaffTask(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff", info);
            }
        });
    }

    // 获取staff_task列表
    public void getStaffTaskList(final int pageIndex) {
        // Pages staff tasks 10 at a time.
        api.listStaffTaskList(pageIndex, 10L).enqueue(new ResponseCallback<List<StaffAssessEn>>() {
            @Override
            public void onSuccessResponse(Call<List<StaffAssessEn>> sentCall, Response<List<StaffAssessEn>> response, int statusCode) {
                List<StaffAssessEn> assessList = response.body();
                notifyObserver(true, "plan/task/assess/staff/get-staff-task-list", assessList);
            }

            @Override
            public void handleResult(Call<List<StaffAssessEn>> sentCall, Throwable t, Response<List<StaffAssessEn>> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/get-staff-task-list", NULL_2);
            }
        });
    }

    // 保存员工任务考核
    public void submitTaskAccess(AssessTaskDetail taskDetail) {
        NewCallResult<Void> info = new NewCallResult<>();
        // Saves a staff task assessment.
        api.saveStaffAssessment(taskDetail).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/save", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/save", info);
            }
        });
    }

    // 获取员工任务考核列表
    public void getStaffAssessList(final String assessDate, final String taskId) {
        NewCallResult<List<AccessPerson>> info = new NewCallResult<>();
        api.listStaffTasks(assessDate, taskId).enqueue(new ResponseCallback<List<AccessPerson>>() {
            @Override
            public void onSuccessResponse(Call<List<AccessPerson>> sentCall, Response<List<AccessPerson>> response, int statusCode) {
                info.data = response.body();
                List<AccessPerson> accessList = response.body();
                // The payload is the raw list, not the NewCallResult.
                notifyObserver(true, "plan/task/assess/staff/list", accessList);
            }

            @Override
            public void handleResult(Call<List<AccessPerson>> sentCall, Throwable t, Response<List<AccessPerson>> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/list", NULL_2);
            }
        });
    }

    // 更新员工任务考核信息
    public void updateStaffAssess(HashMap<String, Object> params) {
        NewCallResult<Void> info = new NewCallResult<>();
        // Shares its key with saveStaffAssess; failure here sends NULL_2 rather than the
        // NewCallResult.
        api.updateStaffAssessment(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff", NULL_2);
            }
        });
    }

    // 获取员工考核详情
    public void requestAccessStaffDetail(String planTaskAssessStaffId) {
        NewCallResult<AccessStaffDetail> info = new NewCallResult<>();
        api.getStaffAssessmentDetail(planTaskAssessStaffId).enqueue(new ResponseCallback<AccessStaffDetail>() {
            @Override
            public void onSuccessResponse(Call<AccessStaffDetail> sentCall, Response<AccessStaffDetail> response, int statusCode) {
                info.data = response.body();
                // Sends info.data, not the NewCallResult.
                notifyObserver(true, "plan/task/assess/staff/detail/{business_id}", info.data);
            }

            @Override
            public void handleResult(Call<AccessStaffDetail> sentCall, Throwable t, Response<AccessStaffDetail> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/detail/{business_id}", NULL_2);
            }
        });
    }

    // 获取课件Token
    public void getKtyToken(String nodeId) {
        NewCallResult<UrlEn> info = new NewCallResult<>();
        api.getKtyToken(nodeId).enqueue(new ResponseCallback<UrlEn>() {
            @Override
            public void onSuccessResponse(Call<UrlEn> sentCall, Response<UrlEn> response, int statusCode) {
                info.data = response.body();
                // Sends info.data, not the NewCallResult.
                notifyObserver(true, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", info.data);
            }

            @Override
            public void handleResult(Call<UrlEn> sentCall, Throwable t, Response<UrlEn> response, int statusCode) {
                notifyObserver(false, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", NULL_2);
            }
        });
    }

    // 提交人脸采集标准信息
    public void uploadFaceStandard(FaceCollectEn faceCollectEn) {
        NewCallResult<Void> info = new NewCallResult<>();
        // Submits the face collection standard.
        api.submitFaceCollect(faceCollectEn).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "face_collect/standard", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "face_collect/standard", info);
            }
        });
    }

    // 获取上传凭证
    public void getWcsUploadToken() {
        NewCallResult<UploadTokenEn> info = new NewCallResult<>();
        api.getUploadToken().enqueue(new ResponseCallback<UploadTokenEn>() {
            @Override
            public void onSuccessResponse(Call<UploadTokenEn> sentCall, Response<UploadTokenEn> response, int statusCode) {
                info.data = response.body();
                // Sends info.data, not the NewCallResult.
                notifyObserver(true, "face_collect/wcs/upload-token", info.data);
            }

            @Override
            public void handleResult(Call<UploadTokenEn> sentCall, Throwable t, Response<UploadTokenEn> response, int statusCode) {
                notifyObserver(false, "face_collect/wcs/upload-token", NULL_2);
            }
        });
    }

    // 添加临时员工考核
    public void saveTaskAccess(AssessTaskDetail taskDetail) {
        NewCallResult<Void> info = new NewCallResult<>();
        // Adds a temporary staff assessment.
        api.addTemporaryStaffAssessment(taskDetail).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> sentCall, Response<Void> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/temporary/add", info);
            }

            @Override
            public void handleResult(Call<Void> sentCall, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/task/assess/staff/temporary/add", info);
            }
        });
    }

    // 获取监督员Token
    public void getSupervisionToken(final int type) {
        NewCallResult<AccessTokenEn> info = new NewCallResult<>();
        Map<String, String> map = new HashMap<>();
        // The body carries a single fixed belong value.
        map.put("belong", "fujian");
        api.getSupervisionToken(map).enqueue(new ResponseCallback<AccessTokenEn>() {
            @Override
            public void onSuccessResponse(Call<AccessTokenEn> sentCall, Response<AccessTokenEn> response, int statusCode) {
                info.data = response.body();
                // type is stamped onto the reply for the observer; failure sends null.
                info.data.type = type;
                notifyObserver(true, "human-society/supervision/token", info.data);
            }

            @Override
            public void handleResult(Call<AccessTokenEn> sentCall, Throwable t, Response<AccessTokenEn> response, int statusCode) {
                notifyObserver(false, "human-society/supervision/token", null);
            }
        });
    }

    // 课程评价点赞/取消点赞
    public void toggleZan(final CourseEvaluateEn evaluate) {
        // A toggle already in flight returns at once.
        if (evaluate.isRequesting()) {
            return;
        }
        evaluate.setIsRequesting(true);

        String is_my_zan;
        // The target is the opposite of the current state: "1" becomes "0", and anything else,
        // null included, becomes "1".
        if ("1".equals(evaluate.getIs_my_zan())) {
            is_my_zan = "0";
        } else {
            is_my_zan = "1";
        }
        final NewCallResult<Void> info = new NewCallResult<>();
        // startTime echoes the evaluation id and message the target state.
        info.startTime = evaluate.getId();
        info.message = is_my_zan;
        Map<String, Integer> ex = new HashMap<>();
        ex.put("evaluation_id", (int) evaluate.getId());
        if ("1".equals(is_my_zan)) {
            ex.put("like_status", 1);
        } else {
            ex.put("like_status", 0);
        }
        final String finalIs_my_zan = is_my_zan;
        // The service takes the id and 1 or 0 for like or unlike.
        api.likeEvaluation(evaluate.getId()
                , ("1".equals(finalIs_my_zan)) ? 1 : 0
        ).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                evaluate.setIsRequesting(false);
                evaluate.setIs_my_zan(finalIs_my_zan);
                // A null count becomes "1"; otherwise it is parsed and moved by one. Example: "4"
                // with target "1" becomes "5", with target "0" becomes "3".
                if (evaluate.getZan_num() == null) {
                    evaluate.setZan_num("1");
                } else {
                    evaluate.setZan_num((Integer.parseInt(evaluate.getZan_num()) + (("1".equals(finalIs_my_zan)) ? 1 : -1)) + "");
                }
                notifyObserver(true, "evaluation/zan", info);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Failure only clears the in-flight flag.
                evaluate.setIsRequesting(false);
                notifyObserver(false, "evaluation/zan", info);
            }
        });
    }

    // 获取个人信息
    public void getPersonalSkillInfo(String id) {
        NewCallResult<SkillMatrix> info = new NewCallResult<>();
        // Loads the personal skill matrix.
        api.getSkillMatrixPersonalInfo(id).enqueue(new ResponseCallback<SkillMatrix>() {
            @Override
            public void onSuccessResponse(Call<SkillMatrix> call, Response<SkillMatrix> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "skill_matrix/get_personal_info", info.data);
            }

            @Override
            public void handleResult(Call<SkillMatrix> call, Throwable t, Response<SkillMatrix> response, int statusCode) {
                notifyObserver(false, "skill_matrix/get_personal_info", NULL_2);
            }
        });
    }

    // 获取帮助配置
    public void getHelperConfig() {
        NewCallResult<HelpCenterConfig> info = new NewCallResult<>();
        // Loads the help centre configuration.
        api.getHelperConfig().enqueue(new ResponseCallback<HelpCenterConfig>() {
            @Override
            public void onSuccessResponse(Call<HelpCenterConfig> call, Response<HelpCenterConfig> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "helper/config/get", info.data);
            }

            @Override
            public void handleResult(Call<HelpCenterConfig> call, Throwable t, Response<HelpCenterConfig> response, int statusCode) {
                notifyObserver(false, "helper/config/get", NULL_2);
            }
        });
    }

    // 获取常见问题列表
    public void getConsList(int pageIndex) {
        Map map = new HashMap<>();
        // index and size are string query values; size is fixed at 20.
        map.put("index", pageIndex + "");
        map.put("size", "20");

        api.listHelperCons(map).enqueue(new ResponseCallback<List<HelpItem>>() {
            @Override
            public void onSuccessResponse(Call<List<HelpItem>> call, Response<List<HelpItem>> response, int statusCode) {
                List<HelpItem> tabList = response.body();
                notifyObserver(true, "helper/cons/list", tabList);
            }

            @Override
            public void handleResult(Call<List<HelpItem>> call, Throwable t, Response<List<HelpItem>> response, int statusCode) {
                notifyObserver(false, "helper/cons/list", NULL_2);
            }
        });
    }

    // 获取常见问题详情
    public void getConsDetail(final String id) {
        NewCallResult<HelpCenterItem> info = new NewCallResult<>();
        // Loads one help item by id.
        api.getHelperCons(id).enqueue(new ResponseCallback<HelpCenterItem>() {
            @Override
            public void onSuccessResponse(Call<HelpCenterItem> call, Response<HelpCenterItem> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "helper/cons/get", info.data);
            }

            @Override
            public void handleResult(Call<HelpCenterItem> call, Throwable t, Response<HelpCenterItem> response, int statusCode) {
                notifyObserver(false, "helper/cons/get", NULL_2);
            }
        });
    }

    //报名用api
    public void requestWaitEnrollList(long plan_course_part_id, long course_id) {
        NewCallResult<EnrollList> info = new NewCallResult<>();
        api.listWaitEnrollData(plan_course_part_id, course_id).enqueue(new ResponseCallback<EnrollList>() {
            @Override
            public void onSuccessResponse(Call<EnrollList> call, Response<EnrollList> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/wait-enroll-list", info.data);
            }

            @Override
            public void handleResult(Call<EnrollList> call, Throwable t, Response<EnrollList> response, int statusCode) {
                // Failure sends info.data, which is still null at that point.
                notifyObserver(false, "enroll-data/wait-enroll-list", info.data);
            }
        });

    }

    public void requestAlreadyEnrollList(long plan_course_part_id, long course_id) {
        NewCallResult<EnrollList> info = new NewCallResult<>();
        api.listEnrolledData(plan_course_part_id, course_id).enqueue(new ResponseCallback<EnrollList>() {
            @Override
            public void onSuccessResponse(Call<EnrollList> call, Response<EnrollList> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/enrolled-list", info.data);
            }

            @Override
            public void handleResult(Call<EnrollList> call, Throwable t, Response<EnrollList> response, int statusCode) {
                // Failure sends info.data, which is still null at that point.
                notifyObserver(false, "enroll-data/enrolled-list", info.data);
            }
        });
    }

    public void getEnrollItemDetail(String enroll_id) {
        NewCallResult<CourseEnrollEn> info = new NewCallResult<>();
        api.getEnrollDetail(enroll_id).enqueue(new ResponseCallback<CourseEnrollEn>() {
            @Override
            public void onSuccessResponse(Call<CourseEnrollEn> call, Response<CourseEnrollEn> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/detail", info.data);
            }

            @Override
            public void handleResult(Call<CourseEnrollEn> call, Throwable t, Response<CourseEnrollEn> response, int statusCode) {
                // Failure sends info.data, which is still null at that point.
                notifyObserver(false, "enroll-data/detail", info.data);
            }
        });
    }

    public void submitEnroll(EnrollRequest request) {
        NewCallResult<EnrollCancelResult> info = new NewCallResult<>();
        api.submitEnroll(request).enqueue(new ResponseCallback<EnrollCancelResult>() {
            @Override
            public void onSuccessResponse(Call<EnrollCancelResult> call, Response<EnrollCancelResult> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/submit", info.data);
            }

            @Override
            public void handleResult(Call<EnrollCancelResult> call, Throwable t, Response<EnrollCancelResult> response, int statusCode) {
                // Failure sends info.data, which is still null at that point.
                notifyObserver(false, "enroll-data/submit", info.data);
            }
        });

    }

    public void cancelEnrollItem(String enroll_id) {
        NewCallResult<EnrollCancelResult> info = new NewCallResult<>();
        api.cancelEnroll(enroll_id).enqueue(new ResponseCallback<EnrollCancelResult>() {
            @Override
            public void onSuccessResponse(Call<EnrollCancelResult> call, Response<EnrollCancelResult> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "enroll-data/cancelEnroll", info.data);
            }

            @Override
            public void handleResult(Call<EnrollCancelResult> call, Throwable t, Response<EnrollCancelResult> response, int statusCode) {
                // Failure sends info.data, which is still null at that point.
                notifyObserver(false, "enroll-data/cancelEnroll", info.data);
            }
        });
    }




    /*作业api*/
    public void getHomeWorkList(long pageIndex) {
        NewCallResult<HomeWorkPageResult> info = new NewCallResult<>();
        Map map = new HashMap<>();
        // pageIndex and pageSize go as strings, 20 per page; failure sends null.
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "20");
        api.listMyHomework(map).enqueue(new ResponseCallback<HomeWorkPageResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkPageResult> call, Response<HomeWorkPageResult> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "my-homework/mywork/list", info.data);
            }

            @Override
            public void handleResult(Call<HomeWorkPageResult> call, Throwable t, Response<HomeWorkPageResult> response, int statusCode) {
                notifyObserver(false, "my-homework/mywork/list", info.data);
            }
        });
    }

    public void getMyHomeworkInfo(long homework_staff_task_id) {
        NewCallResult<HomeworkEn> info = new NewCallResult<>();
        // Loads one homework task.
        api.getHomeworkInfo(homework_staff_task_id).enqueue(new ResponseCallback<HomeworkEn>() {
            @Override
            public void onSuccessResponse(Call<HomeworkEn> call, Response<HomeworkEn> response, int statusCode) {
                info.data = response.body();
                notifyObserver(true, "my-homework/{homework_staff_task_id}/info", info.data);
            }

            @Override
            public void handleResult(Call<HomeworkEn> call, Throwable t, Response<HomeworkEn> response, int statusCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/info", info.data);
            }
        });
    }

    public void uploadHomeworkFile(final Uri fileUri, final String message, final long startTime) {
        final NewCallResult<UploadFileResult> info = new NewCallResult<>();
        // A null Uri fails at once with an empty NewCallResult and no request.
        if (fileUri == null) {
            notifyObserver(false, "my-homework/upload-file", info);
            return;
        }


        File file = new File(fileUri.getPath());
        // The file is sent as a multipart part named file with a generic binary type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        api.uploadHomeworkFile(body).enqueue(new ResponseCallback<UploadFileResult>() {
            @Override
            public void onSuccessResponse(Call<UploadFileResult> call, Response<UploadFileResult> response, int statusCode) {
                info.data = response.body();
                // message and startTime are stamped only on success, so the observer can match the
                // upload to its request.
                info.message = message;
                info.startTime = startTime;
                notifyObserver(true, "my-homework/upload-file", info);
            }

            @Override
            public void handleResult(Call<UploadFileResult> call, Throwable t, Response<UploadFileResult> response, int statusCode) {
                // Failure puts the response body into data.
                info.data = response.body();
                notifyObserver(false, "my-homework/upload-file", info);
            }
        });

    }

    public void submitHomework(long staffTaskid, HomeWorkFileEn file) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.submitHomework(staffTaskid, file);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int statusCode) {
                result.data = response.body();
                // Success sends the HomeWorkOperationResult itself; failure sends the CallResult,
                // so the payload type differs by branch.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/submit", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int statusCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/submit", result);
            }
        });
    }

    public void postHomeWorkEliteList(long publishId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        // Pages of 20, with pageIndex as text.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkListEn> call = api.listBoutiqueHomework(publishId, map);
        call.enqueue(new ResponseCallback<HomeworkListEn>() {
            @Override
            public void onSuccessResponse(Call<HomeworkListEn> call, Response<HomeworkListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkListEn> sentCall, Throwable t, Response<HomeworkListEn> response, int statusCode) {
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }
        });
    }

    public void getHomeworkReviewList(long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        // Pages of 20, with pageIndex as text.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<ReviewListEn> call = api.listHomeworkReview( map);
        call.enqueue(new ResponseCallback<ReviewListEn>() {
            @Override
            public void onSuccessResponse(Call<ReviewListEn> call, Response<ReviewListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/list", result.data);
            }

            @Override
            public void handleResult(Call<ReviewListEn> sentCall, Throwable t, Response<ReviewListEn> response, int statusCode) {
                notifyObserver(false, "my-homework/review/list", result.data);
            }
        });
    }

    public void getWaitingReviewList(long homeworkId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        // Pages of 20, with pageIndex as text.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkReviewSonPage> call = api.listWaitReviewHomework(homeworkId, map);
        call.enqueue(new ResponseCallback<HomeworkReviewSonPage>() {
            @Override
            public void onSuccessResponse(Call<HomeworkReviewSonPage> call, Response<HomeworkReviewSonPage> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkReviewSonPage> sentCall, Throwable t, Response<HomeworkReviewSonPage> response, int statusCode) {
                notifyObserver(false, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }
        });
    }

    public void getDoneReviewList(long homeworkId, long pageIndex) {
        final CallResult result = new CallResult();

        Map<String, String> map = new HashMap();
        // Pages of 20, with pageIndex as text.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "20");

        Call<HomeworkReviewSonPage> call = api.listAlreadyReviewHomework(homeworkId, map);
        call.enqueue(new ResponseCallback<HomeworkReviewSonPage>() {
            @Override
            public void onSuccessResponse(Call<HomeworkReviewSonPage> call, Response<HomeworkReviewSonPage> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/alreadyReview/list", result.data);
            }

            @Override
            public void handleResult(Call<HomeworkReviewSonPage> sentCall, Throwable t, Response<HomeworkReviewSonPage> response, int statusCode) {
                notifyObserver(false, "my-homework/review/{homework_id}/alreadyReview/list", result.data);
            }
        });
    }

    public void getBoutiqueCount(long publishId) {
        final CallResult result = new CallResult();

        // Loads the boutique count for a homework publication.
        Call<BoutiqueCount> call = api.getBoutiqueCount(publishId);
        call.enqueue(new ResponseCallback<BoutiqueCount>() {
            @Override
            public void onSuccessResponse(Call<BoutiqueCount> call, Response<BoutiqueCount> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }

            @Override
            public void handleResult(Call<BoutiqueCount> sentCall, Throwable t, Response<BoutiqueCount> response, int statusCode) {
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }
        });
    }

    public void submitReview(long homeworkStaffTaskId, HomeWorkReviewRequest request) {
        final CallResult result = new CallResult();

        Call<NextHomeworkEn> call = api.submitHomeworkReview(homeworkStaffTaskId, request);
        call.enqueue(new ResponseCallback<NextHomeworkEn>() {
            @Override
            public void onSuccessResponse(Call<NextHomeworkEn> call, Response<NextHomeworkEn> response, int statusCode) {
                result.data = response.body();
                // Success sends the NextHomeworkEn, failure the CallResult.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/review/submit", result.data);
            }

            @Override
            public void handleResult(Call<NextHomeworkEn> sentCall, Throwable t, Response<NextHomeworkEn> response, int statusCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/review/submit", result);
            }
        });
    }

    public void setBoutique(long homeworkStaffTaskId) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.setBoutique(homeworkStaffTaskId);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int statusCode) {
                result.data = response.body();
                // Success sends the result body, failure the CallResult.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/setBoutique", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int statusCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/setBoutique", result);
            }
        });
    }

    public void cancelBoutique(long homeworkStaffTaskId) {
        final CallResult result = new CallResult();

        Call<HomeWorkOperationResult> call = api.cancelBoutique(homeworkStaffTaskId);
        call.enqueue(new ResponseCallback<HomeWorkOperationResult>() {
            @Override
            public void onSuccessResponse(Call<HomeWorkOperationResult> call, Response<HomeWorkOperationResult> response, int statusCode) {
                result.data = response.body();
                // Success sends the result body, failure the CallResult.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/cancelBoutique", result.data);
            }

            @Override
            public void handleResult(Call<HomeWorkOperationResult> sentCall, Throwable t, Response<HomeWorkOperationResult> response, int statusCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/cancelBoutique", result);
            }
        });
    }

    public void listSuperPlans(int offset, int size) {
        final CallResult result = new CallResult();
        // startTime echoes the offset.
        result.startTime = offset;

        Call<List<SuperPlan>> call = api.listSuperPlans(offset, size);
        call.enqueue(new ResponseCallback<List<SuperPlan>>() {
            @Override
            public void onSuccessResponse(Call<List<SuperPlan>> call, Response<List<SuperPlan>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "super-plan/list", result);
            }

            @Override
            public void handleResult(Call<List<SuperPlan>> sentCall, Throwable t, Response<List<SuperPlan>> response, int statusCode) {
                notifyObserver(false, "super-plan/list", result);
            }
        });
    }

    public void getSuperPlanDetail(long planId) {
        final CallResult result = new CallResult();

        Call<SuperPlanEn> call = api.getSuperPlanDetail(planId);
        call.enqueue(new ResponseCallback<SuperPlanEn>() {
            @Override
            public void onSuccessResponse(Call<SuperPlanEn> call, Response<SuperPlanEn> response, int statusCode) {
                result.data = response.body();
                // Success sends the SuperPlanEn, failure the CallResult.
                notifyObserver(true, "super-plan/detail/{id}", result.data);
            }

            @Override
            public void handleResult(Call<SuperPlanEn> sentCall, Throwable t, Response<SuperPlanEn> response, int statusCode) {
                notifyObserver(false, "super-plan/detail/{id}", result);
            }
        });
    }

    public void getOfflineTaskInfo(long planTaskId) {
        final CallResult result = new CallResult();
        Call<OfflineTaskInfo> call = api.getOfflineTaskInfo(planTaskId);
        call.enqueue(new ResponseCallback<OfflineTaskInfo>() {
            @Override
            public void onSuccessResponse(Call<OfflineTaskInfo> call, Response<OfflineTaskInfo> response, int statusCode) {
                result.data = response.body();
                // Success sends the OfflineTaskInfo, failure the CallResult.
                notifyObserver(true, "offline-task/get-info", result.data);
            }

            @Override
            public void handleResult(Call<OfflineTaskInfo> sentCall, Throwable t, Response<OfflineTaskInfo> response, int statusCode) {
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
        params.put("source", "android");
        // plan_task_id is added to the same fields used by signInTrainingClass.
        params.put("plan_task_id", planTaskId);

        Call<SignInResult> call = api.signOfflineTask(params);
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> call, Response<SignInResult> response, int statusCode) {
                SignInResult data = response.body();
                notifyObserver(true, "offline-task-sign/sign", new Object[]{data, type, signTime});
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int statusCode) {
                // Failure also reports true, marked by NULL_2 in the first slot; type and signTime
                // are echoed.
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
        if (!TextUtils.isEmpty(info.getCheckTime())) {
            params.put("checkTime", info.getCheckTime());
        }
        params.put("plan_task_id", planTaskId);

        Call<SignInResult> call = api.signOfflineTaskByQrcode(params);
        final CallResult result = new CallResult();
        // planId is echoed in message.
        result.message = planId;

        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int statusCode) {
                // Failure also reports true with data null.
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
        // startTime and endTime echo the question and answer ids.
        result.startTime = questionId;
        result.endTime = answerId;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "question/set_best", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int statusCode) {
                // Failure also reports true with data null.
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
        // startTime and endTime echo the question and answer ids.
        result.startTime = questionId;
        result.endTime = answerId;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> sentCall, Response<SignInResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "question/bounty", result);
            }

            @Override
            public void handleResult(Call<SignInResult> sentCall, Throwable t, Response<SignInResult> response, int statusCode) {
                // Failure also reports true with data null.
                notifyObserver(true, "question/bounty", result);
            }
        });
    }

    public void getUserNbr() {
        final CallResult result = new CallResult();
        Call<UserExpertStats> call = api.getUserQuestionNumber();
        call.enqueue(new ResponseCallback<UserExpertStats>() {
            @Override
            public void onSuccessResponse(Call<UserExpertStats> call, Response<UserExpertStats> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "question/user-nbr", result);
            }

            @Override
            public void handleResult(Call<UserExpertStats> sentCall, Throwable t, Response<UserExpertStats> response, int statusCode) {
                // Failure sends NULL_2 instead of the CallResult.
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
        // startTime echoes the page index.
        result.startTime = index;
        Call<ExpertList> call = api.listExperts(request);
        call.enqueue(new ResponseCallback<ExpertList>() {
            @Override
            public void onSuccessResponse(Call<ExpertList> sentCall, Response<ExpertList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "experts/list", result);
            }

            @Override
            public void handleResult(Call<ExpertList> sentCall, Throwable t, Response<ExpertList> response, int statusCode) {
                notifyObserver(false, "experts/list", result);
            }
        });
    }

    public void listExpertLabels() {
        final CallResult result = new CallResult();
        // Lists expert labels.
        Call<List<ExpertLabel>> call = api.listExpertLabels();
        call.enqueue(new ResponseCallback<List<ExpertLabel>>() {
            @Override
            public void onSuccessResponse(Call<List<ExpertLabel>> sentCall, Response<List<ExpertLabel>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "experts/list_label", result);
            }

            @Override
            public void handleResult(Call<List<ExpertLabel>> sentCall, Throwable t, Response<List<ExpertLabel>> response, int statusCode) {
                notifyObserver(false, "experts/list_label", result);
            }
        });
    }

    public void listCourseNotes(String userId, long courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", userId);
        // Page 1 with size 1 returns at most one note. getStudyNotesList reports under the same
        // key, so observers cannot tell the two apart by key.
        params.put("pageIndex", "1");
        params.put("pageSize", "1");

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int statusCode) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }


    public void getStudyNotesList(String userId, long courseId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", userId);
        // Pages of 20 with the page number as text.
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int statusCode) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }

    public void addNote(String userId, int teacherId, long courseId, String note,
                              String voideoProgress, String planId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        // voideoProgress is sent under videoProgress.
        params.put("videoProgress", voideoProgress);
        params.put("planId", planId);

        final CallResult result = new CallResult();
        Call<Object> call = api.addCourseNote(params);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/add", result);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "course/course-note/add", result);
            }
        });
    }

    /**
     * Saves the edited text of a note.
     */
    public void updateCourseNote(String userId, String teacherId, long courseId, String note, String id) {
        saveCourseNote(userId, teacherId, courseId, note, id, 0);
    }

    /**
     * Deletes a note: the same update, sent with isDeleted 1.
     */
    public void postEditNote(String userId, String teacherId, long courseId, String note, String id) {
        saveCourseNote(userId, teacherId, courseId, note, id, 1);
    }

    /**
     * Shared by updateCourseNote and postEditNote; both report under course/course-note/update, so
     * the observer cannot tell an edit from a delete by key alone. updateBy is set to the same
     * user as userId.
     */
    private void saveCourseNote(String userId, String teacherId, long courseId, String note, String id, int isDeleted) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // String.valueOf turns a null teacherId into the text "null" rather than leaving it null.
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        params.put("id", id);
        params.put("updateBy", userId);
        // isDeleted is the only non-string value here, hence the Object map.
        params.put("isDeleted", isDeleted);

        final CallResult result = new CallResult();
        Call<Object> call = api.updateCourseNote(params);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/update", result);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "course/course-note/update", result);
            }
        });
    }

    public void listMyNotes(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Pages of 20 with the page number as text.
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));

        final CallResult result = new CallResult();
        Call<CourseNotes> call = api.listMyCourseNotes(params);
        call.enqueue(new ResponseCallback<CourseNotes>() {
            @Override
            public void onSuccessResponse(Call<CourseNotes> sentCall, Response<CourseNotes> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/my-notes-list", result);
            }

            @Override
            public void handleResult(Call<CourseNotes> sentCall, Throwable t, Response<CourseNotes> response, int statusCode) {
                notifyObserver(false, "course/course-note/my-notes-list", result);
            }
        });
    }

    public void getPolyvStudentUrl(String course_id){
        Call<PolyvStudentUrl> call = api.getPolyvStudentUrl(course_id);
        call.enqueue(new ResponseCallback<PolyvStudentUrl>() {
            @Override
            public void onSuccessResponse(Call<PolyvStudentUrl> sentCall, Response<PolyvStudentUrl> response, int statusCode) {
                PolyvStudentUrl polyvStudentUrl=response.body();
                notifyObserver(true,"polyv/studentUrl",polyvStudentUrl);
            }

            @Override
            public void handleResult(Call<PolyvStudentUrl> sentCall, Throwable t, Response<PolyvStudentUrl> response, int statusCode) {
                // Failure sends response.body(), not NULL_2.
                notifyObserver(false,"polyv/studentUrl",response.body());
            }
        });
    }

    public void enterPolyvLive(String course_id){
        Call<Object> call=api.enterPolyvLive(course_id);
        call.enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> sentCall, Response<Object> response, int statusCode) {
                // Both branches send the whole Retrofit Response, so observers can read status and
                // body themselves.
                notifyObserver(true,"polyv/enterLive",response);
            }

            @Override
            public void handleResult(Call<Object> sentCall, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false,"polyv/enterLive",response);
            }
        });
    }
}

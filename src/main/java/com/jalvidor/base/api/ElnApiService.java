/*
 * Declares the Retrofit endpoints the app calls on its server, covering training plans and
 * courses, quizzes, homework, Q&A, community topics, live sessions and inspections, enrollment,
 * rankings, tenant registration and account logout. Each method only describes one HTTP request:
 * its verb, relative path, path and query values and optional body. Retrofit's generated
 * implementation turns each call into a lazy Call that sends nothing until the caller executes or
 * enqueues it. Bodies and replies go through whatever converter the Retrofit instance is built
 * with, so each entity type must match the server's wire format. The methods keep no state of
 * their own and need no particular call order.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.TaskRankingConfig;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.ui.entity.RawTextEn;
import com.jalvidor.base.ui.entity.AccessStaffDetail;
import com.jalvidor.base.ui.entity.HomeWorkFileEn;
import com.jalvidor.base.ui.entity.NextHomeworkEn;
import com.jalvidor.base.common.entity.TopicGroupListEn;
import com.jalvidor.base.common.entity.ArticleEn;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.HomeworkListEn;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.QuestionNoticeEn;
import com.jalvidor.base.common.entity.CodeEn;
import com.jalvidor.base.common.entity.KnowledgeClassTypeResp;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.RouteStudyInfoEn;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.LiveRoomEn;
import com.jalvidor.base.common.entity.EvaluationListEn;
import com.jalvidor.base.common.entity.EvaluationScoreEn;
import com.jalvidor.base.common.entity.UserRankFlagEn;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.UserStatistics;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.QuestionEn;
import com.jalvidor.base.common.entity.QaMessageEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.QuestionTagGroupEn;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.TreeNodeEn;
import com.jalvidor.base.common.entity.RegisterRequestEn;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.common.entity.PostRequestEn;
import com.jalvidor.base.common.entity.OptionalCoursesEn;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.StaffListEn;
import com.jalvidor.base.common.entity.SalesKnowledge;
import com.jalvidor.base.common.entity.CourseCommentEn;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.IdEntity;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.CommentEvent;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.entity.PhotoPlan;
import com.jalvidor.base.common.entity.UserExpertStats;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.TabStringsEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.FaceImageEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.ExpertList;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.common.entity.MenuCountEn;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.EvaluationReplyListEn;
import com.jalvidor.base.common.entity.SchemaInfo;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.entity.ItemListEn2;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.MapEn;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.HelpCenterItem;
import com.jalvidor.base.ui.entity.HelpItem;
import com.jalvidor.base.ui.entity.BoutiqueCount;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.UploadFileResult;
import com.jalvidor.base.ui.entity.HomeWorkReviewRequest;
import com.jalvidor.base.ui.entity.HomeWorkOperationResult;
import com.jalvidor.base.ui.entity.UrlEn;
import com.jalvidor.base.ui.entity.KnowledgeClassPageEn;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.base.ui.entity.BizEntity;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LogoutStatusEn;
import com.jalvidor.base.ui.entity.ClassificationQueryEn;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ResultCodeEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.TrainingPlanEn;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.base.ui.entity.AccessPerson;
import com.jalvidor.base.ui.entity.StaffAssessEn;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.base.ui.entity.ExpertLabel;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.ExpertSearchRequest;
import com.jalvidor.base.ui.entity.FaceCollectEn;
import com.jalvidor.base.ui.entity.EnrollCancelResult;
import com.jalvidor.base.ui.entity.EnrollRequest;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.AddPreventCheatEn;
import com.jalvidor.base.ui.entity.HomeworkReviewSonPage;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.base.ui.entity.QuizSecurityConfig;
import com.jalvidor.base.ui.entity.GetPreventCheatEn;
import com.jalvidor.base.ui.entity.FinishLearnListEn;
import com.jalvidor.base.ui.entity.SkillMatrix;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.SuperPlanEn;
import com.jalvidor.base.ui.entity.OfflineTaskInfo;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.MentorshipMessage;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.PublishResult;
import com.jalvidor.base.ui.teacher.PublishRequest;
import com.jalvidor.base.ui.teacher.StaffTaskResult;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.TaskResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ElnApiService {

    /**
     * With no parameters the URL is just the base URL plus the path. The returned Call can run
     * only once, so a retry needs clone().
     */
    @GET("global-search/type")
    Call<TabStringsEn> getGlobalSearchType();

    /**
     * 会员俱乐部知识
     */
    @GET("memberclub/knowledge")
    Call<SalesKnowledge> getMemberClubKnowledge();

    /**
     * 注销用的接口
     */
    @PUT("user/logout/apply")
    Call<Void> applyLogout(@Body Map<String, String> data);

    /**
     * 获取全部最新问题
     */
    @GET("question/newAll")
    Call<QaMessageEn> getNewAllQuestions();

    /**
     * 员工任务评定接口
     */
    @POST("plan/task/assess/staff")
    Call<Void> assessStaffTask(@Body Map<String, Object> body);

    /**
     * 上传人脸识别信息
     */
    @POST("face_recognition/upload")
    Call<Void> uploadFaceRecognition(@Body Map<String, String> data);

    /**
     * 获取问答标签配置信息
     */
    @GET("question/login/tag-configs")
    Call<TagConfigEn> getLoginTagConfigs();

    /**
     * 修改员工任务评定
     */
    @PUT("plan/task/assess/staff")
    Call<Void> updateStaffAssessment(@Body Map<String, Object> data);

    /**
     * 查询问题对应的标签
     */
    @GET("question/tags")
    Call<List<QuestionTagGroupEn>> getQuestionTags();

    /**
     * Shares the user/logout prefix with applyLogout and getLogout. The map is serialized as the
     * PUT body, and a null map makes Retrofit throw IllegalArgumentException before any request.
     * With Call<Void> any reply body is dropped and only status and headers reach the caller.
     */
    @PUT("user/logout/cancel")
    Call<Void> cancelLogout(@Body Map<String, String> data);

    /**
     * 获取社区配置信息
     */
    @GET("sns/config/ui")
    Call<ConfigList> getSnsConfig();

    /**
     * 获取人社部token
     */
    @POST("human-society/supervision/token")
    Call<AccessTokenEn> getSupervisionToken(@Body Map<String, String> body);

    /**
     * 获取人脸底照
     */
    @GET("face_recognition/standard")
    Call<FaceInfoEn> getFaceStandard();

    /**
     * 帮助中心分类列表
     */
    @POST("helper/cons/list")
    Call<List<HelpItem>> listHelperCons(@Body Map<String, String> args);

    /**
     * 获取首页配置信息
     */
    @GET("index/config/ui")
    Call<ConfigList> getIndexConfig();

    /**
     * 获取我的作业列表
     */
    @POST("my-homework/mywork/list")
    Call<HomeWorkPageResult> listMyHomework(@Body Map<String, String> args);

    /**
     * 获取排行榜配置信息
     */
    @GET("training/rank/rank-config-info")
    Call<TaskRankingConfig> getRankConfigInfo();

    /**
     * 老师审阅列表
     */
    @POST("my-homework/review/list")
    Call<ReviewListEn> listHomeworkReview(@Body Map<String, String> args);

    /**
     * 获取学习地图配置
     */
    @GET("study-route-config")
    Call<MapRankConfig> getStudyRouteConfig();

    /**
     * 提交线下考勤
     */
    @POST("offline-task-sign/sign")
    Call<SignInResult> signOfflineTask(@Body Map<String, String> args);

    /**
     * 获取密码强度规则
     */
    @GET("strength-pwd-rules-config")
    Call<ConfigListEn> getPasswordRules();

    /**
     * 线下考勤二维码签到
     */
    @POST("offline-task-sign/qrcode-sign")
    Call<SignInResult> signOfflineTaskByQrcode(@Body Map<String, String> args);

    /**
     * 获取注销信息
     */
    @GET("user/logout")
    Call<LogoutStatusEn> getLogout();

    /**
     * The String-to-String map is the POST body, so numeric values such as ids must be put in as
     * strings. The reply is read as SignInResult, the same type the sign-in endpoints return.
     */
    @POST("question/set_best")
    Call<SignInResult> setBestQuestion(@Body Map<String, String> map);

    /**
     * Has no parameters and sits under the same face_collect prefix as submitFaceCollect, which
     * posts a FaceCollectEn body.
     */
    @GET("face_collect/wcs/upload-token")
    Call<UploadTokenEn> getUploadToken();

    /**
     * Takes the same string-map body and returns the same SignInResult type as setBestQuestion, so
     * a caller can treat both replies with one handler.
     */
    @POST("question/bounty")
    Call<SignInResult> postBounty(@Body Map<String, String> map);

    /**
     * Needs no arguments. listHelperCons and getHelperCons read the help-centre lists and single
     * items under the sibling helper/cons paths.
     */
    @GET("helper/config/get")
    Call<HelpCenterConfig> getHelperConfig();

    /**
     * 获取笔记列表
     */
    @POST("course/course-note/list")
    Call<CourseNotes> listCourseNotes(@Body Map<String, String> body);

    /**
     * 添加笔记
     */
    @POST("course/course-note/add")
    Call<Object> addCourseNote(@Body Map<String, String> body);

    /**
     * 查询我的问答数量
     */
    @GET("question/user-nbr")
    Call<UserExpertStats> getUserQuestionNumber();

    /**
     * 客户端更新笔记
     */
    @POST("course/course-note/update")
    Call<Object> updateCourseNote(@Body Map<String, Object> body);

    /**
     * 获取专家标签
     */
    @POST("experts/list_label")
    Call<List<ExpertLabel>> listExpertLabels();

    /**
     * 获取我的笔记列表
     */
    @POST("course/course-note/my-notes-list")
    Call<CourseNotes> listMyCourseNotes(@Body Map<String, String> body);

    /**
     * 推荐课程/拓展课程
     */
    @GET("optional-course/recommendation")
    Call<OptionalCoursesEn> getRecommendedOptionalCourses();

    /**
     * 通过模板获取评分表
     */
    @GET("live/inspection/score-template/{businessId}")
    Call<EvaluationScoreEn> getScoreTemplate(@Path("businessId") int businessId);

    /**
     * 获取学习安排列表
     */
    @GET("studyArrange/index/list")
    Call<ResponseBody> listStudyArrange(@Query("index") int index, @Query("size") int size);

    /**
     * 获取考试列表
     */
    @GET("quizs/my")
    Call<List<MyExamEn>> listMyExams(@Query("index") int index, @Query("size") int size, @Query("type") int type, @Query("examination_type") String examinationType);

    /**
     * 获取直播列表
     */
    @GET("lives")
    Call<List<LiveSessionEn>> listLives(@Query("index") int index, @Query("size") int size, @Query("type") String type);

    /**
     * 确认计划失效
     */
    @PUT("plan/{planID}/invalid/confirm")
    Call<Void> confirmPlanInvalid(@Path("planID") long planID);

    /**
     * 获取问题列表
     */
    @GET("question/list")
    Call<List<LGProblemEn>> listQuestions(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * 获取期刊列表
     *
     * @param id       查找id
     * @param page_num 页码
     * @param cnt      每页个数
     */
    @GET("magazine/vol/list")
    Call<MagazineEn> listMagazineVolumes(@Query("magazine_id") long id, @Query("page") int page_num, @Query("page_count") int cnt);

    /**
     * 获取关注的问题列表
     */
    @GET("question/listFollow")
    Call<List<LGQuestionFollowEn>> listFollowedQuestions(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount, @Query("user_id") String userId);

    /**
     * 确认解决方案失效
     *
     * @param planID 计划Id
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm")
    Call<Void> confirmSolutionInvalid(@Path("planID") long planID, @Path("solutionID") long solutionID);

    /**
     * 获取答案评论列表
     */
    @GET("qa/comment/list")
    Call<List<LGCommentEn>> listAnswerComments(@Query("answer_id") long answerID, @Query("last_item_id") long itemId, @Query("page_count") int pageCount);

    /**
     * 按筛选条件获取话题列表
     */
    @GET("topic/get_topic_info_by_screen")
    Call<List<TopicEn>> listTopicsByScreen(@Query("topic_group_id") long topicGroupID, @Query("last_item_id") long lastItemID, @Query("page_size") int pageSize, @Query("screen") String screen);

    /**
     * 获取课程信息
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getCourseInfo(@Path("planID") long id, @Path("solutionID") long solutionID, @Path("courseID") long courseId);

    /**
     * 获取学习记录
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<List<CourseSceneEn>> listCourseScenes(@Path("planID") long planId, @Path("solutionID") long solutionID, @Path("courseID") long courseId,
                                                 @Query("index") int page, @Query("size") int size);

    /**
     * 添加打赏记录
     */
    @GET("addReward/addRewardLog")
    Call<GoldRewardLimitEn> addRewardLog(@Query("id") long id, @Query("user_id") long userId,
                                           @Query("to_user_id") long to_user_id,@Query("reward_gold") int reward_gold,
                                           @Query("type") String type);

    /**
     * 开始课程 获取节点（章）
     *
     * @param planID:     (path)计划Id
     * @param solutionID: (path)解决方案id
     * @param courseID:   (path)课程id
     * @param nodeID:     (path)章节id
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    Call<ExerciseData> getChapterNode(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Path("nodeID") long nodeID);

    /**
     * 上报节点时间
     *
     * @param planID:      (path)计划Id
     * @param solutionID:  (path)解决方案id
     * @param course_id:   (path)课程id
     * @param nodeID:      (path)节点Id
     * @param requestCode: (path)时间
     * @param map          (body)请求参数
     */
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> updateChapterNodeTime(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long course_id,
                                        @Path("nodeID") long nodeID, @Path("time") int requestCode, @Body Map<String, Integer> map);

    /**
     * 更新节点学习状态，节点完成学习
     *
     * @param planID:     (path)计划Id
     * @param solutionID: (path)解决方案id
     * @param courseID:   (path)课程id
     * @param nodeID:     (path)节点Id
     * @param map         (body)请求参数
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> updateChapterNode(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID,
                                           @Path("nodeID") long nodeID, @Body Map<String, Boolean> map);

    /**
     * 提交学习记录
     *
     * @param planID:     (path)计划Id
     * @param solutionID: (path)解决方案id
     * @param courseID:   (path)课程id
     * @param map         (body)学习记录
     */
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<LearnProgressEn> submitCourseScene(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID,
                                            @Body CourseCommentEn map);

    /**
     * 课程学习完成
     *
     * @param planID:     (path)计划Id
     * @param solutionID: (path)解决方案id
     * @param courseID:   (path)课程id
     * @param body        (param)课程学习完成
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID,
                                           @Body Map<String, Plan> body);

    /**
     * 确认其他类型失效
     *
     * @param planID：     (path)计划Id
     * @param solutionID： (path)解决方案id
     */
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    Call<Void> confirmTaskInvalid(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("taskType") String taskType, @Path("taskId") long taskId);

    /**
     * 切换课程设置状态修改
     *
     * @param planID：   (path)计划Id
     * @param courseID： (path)课程id
     */
    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> updateCourse(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> map);

    /**
     * 优化版-获取学习安排列表
     */
    @GET("studyArrange/index-optimize/list")
    Call<List<TrainingPlanEn>> listOptimizedStudyArrange(@Query("index") long index, @Query("size") long size, @Query("has_show_complete") boolean has_show_complete);

    /**
     * 提交成绩
     *
     */
    @POST("my-homework/{homework_staff_task_id}/review/submit")
    Call<NextHomeworkEn> submitHomeworkReview(@Path("homework_staff_task_id") long homework_staff_task_id, @Body HomeWorkReviewRequest args);

    /**
     * 提交作业
     *
     */
    @POST("my-homework/{homework_staff_task_id}/submit")
    Call<HomeWorkOperationResult> submitHomework(@Path("homework_staff_task_id") long homework_staff_task_id, @Body HomeWorkFileEn args);

    /**
     * 直播间地址
     *
     */
    @GET("live/{id}/url")
    Call<CourseDetailEn> getLiveUrl(@Path("id") long id, @Query("live_id") Long id2);

    /**
     * 获取精品作业列表
     */
    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueList")
    Call<HomeworkListEn> listBoutiqueHomework(@Path("homeowork_publish_id") long homeowork_publish_id, @Body Map<String, String> body);

    /**
     * 人脸底照
     *
     */
    @POST("face_recognition/standard")
    Call<FaceInfoEn> postFaceStandard(@Body FaceImageEn map);

    /**
     * The reply converts to Map<String, Integer>, so its keys are not checked at compile time. A
     * value the converter cannot read as an Integer fails conversion, which reaches onFailure or
     * is thrown from execute().
     */
    @POST("question/addInvitee")
    Call<Map<String, Integer>> addQuestionInvitee(@Body QuestionNoticeEn body);

    /**
     * Uses POST so the CodeEn object can travel as the body. The reply is converted to RawTextEn.
     */
    @POST("knowledge/codes")
    Call<RawTextEn> getKnowledgeCodes(@Body CodeEn body);

    /**
     * Converts the EvaluateEn body with the configured converter. A null body makes Retrofit throw
     * IllegalArgumentException instead of sending an empty request.
     */
    @POST("evaluation/add")
    Call<GoldScoreEn> addEvaluation(@Body EvaluateEn body);

    /**
     * Returns LiveRoomEn. The inspection room methods below identify a room by a String roomId
     * path segment.
     */
    @POST("live/inspection/create")
    Call<LiveRoomEn> createLiveInspection(@Body InspectionEn body);

    /**
     * A server error still arrives in onResponse with isSuccessful() false, so callers of this
     * Call<Void> must check the status. Only I/O and conversion failures go to onFailure.
     */
    @POST("topic/publish-topic")
    Call<Void> publishTopic(@Body TopicPost body);

    /**
     * The Map<String, Long> reply carries numbers whose keys are decided by the server, and each
     * value is converted as a Long.
     */
    @POST("qa/answer/add")
    Call<Map<String, Long>> addAnswer(@Body QuestionEn body);

    /**
     * getTenantInfo and getTenantFieldInfo read tenant settings by the tenant_code query key.
     */
    @POST("tenant/user-register")
    Call<ReviewSettingEn> registerTenantUser(@Body RegisterRequestEn body);

    /**
     * Takes the ViewHistoryEn object as its POST body. listViewHistory pages the same history with
     * index and size.
     */
    @POST("viewhistory/delete")
    Call<Void> deleteViewHistory(@Body ViewHistoryEn body);

    /**
     * The PostRequestEn body is converted as a whole. The ApiResultEn reply is a different type
     * from the Map replies of the answer and comment add calls.
     */
    @POST("question/add")
    Call<ApiResultEn> addQuestion(@Body PostRequestEn body);

    /**
     * Uses the IdEntity imported from common.entity. publishTopicComment returns a different class
     * with the same simple name.
     */
    @POST("live/inspection/submitScore")
    Call<IdEntity> submitInspectionScore(@Body EvaluationScore body);

    /**
     * Two IdEntity classes exist and the import binds the simple name to the common.entity one. So
     * this reply type has to be spelled with the full ui.entity package, and shortening it would
     * silently switch the class.
     */
    @POST("topic-comment/publish-comment")
    Call<com.jalvidor.base.ui.entity.IdEntity> publishTopicComment(@Body CommentEvent body);

    /**
     * The PhotoPlan object is the whole body. listTrainClassPhotos reads photos back with a long
     * planId query key in camelCase.
     */
    @POST("training_class/updateTrainClassPhoto")
    Call<Void> updateTrainClassPhoto(@Body PhotoPlan body);

    /**
     * Nine methods here take SearchCriteria as their body, each returning a different reply type.
     * Any field added to that class is therefore sent to all nine search endpoints.
     */
    @POST("es_common/search")
    Call<MatchDataEn> searchCommon(@Body SearchCriteria body);

    /**
     * Posts the ExpertSearchRequest object as the body. listExpertLabels, which also uses POST
     * under experts/, sends no body at all.
     */
    @POST("experts/list")
    Call<ExpertList> listExperts(@Body ExpertSearchRequest body);

    @POST("face_collect/standard")
    Call<Void> submitFaceCollect(@Body FaceCollectEn body);

    /**
     * Paging and filter values live inside the KnowledgeClassPageEn body rather than in query
     * parameters.
     */
    @POST("knowledge/list")
    Call<RecordListEn> listKnowledge(@Body KnowledgeClassPageEn body);

    /**
     * Shares the ClassificationQueryEn body type with searchHottestOptionalCourses. Only the path
     * decides newest versus hottest ordering.
     */
    @POST("optional-course/search-newest-by-classification-ids")
    Call<OptionalCoursesEn> searchNewestOptionalCourses(@Body ClassificationQueryEn body);

    /**
     * Takes ClassificationPageRequest as the body and returns a List of HomeTaskEn, unlike the
     * index/size GET variants of studyArrange.
     */
    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> listMoreStudyArrange(@Body ClassificationPageRequest body);

    /**
     * The reply type EnrollCancelResult is the same one cancelEnroll returns.
     */
    @POST("enroll-data/submit")
    Call<EnrollCancelResult> submitEnroll(@Body EnrollRequest body);

    /**
     * deleteAnswerComment needs the answer, comment, question and reply-user ids together as query
     * values.
     */
    @POST("qa/comment/add")
    Call<Map<String, Long>> addAnswerComment(@Body LGCommentEn2 body);

    /**
     * Posts an ApprenticeshipInfo body and reads a MentorshipMessage reply.
     */
    @POST("teaching/apprenticeship/check")
    Call<MentorshipMessage> checkApprenticeship(@Body ApprenticeshipInfo body);

    /**
     * Uses the same AssessTaskDetail body type as addTemporaryStaffAssessment and the reply type
     * of getStaffAssessment.
     */
    @POST("plan/task/assess/staff/save")
    Call<Void> saveStaffAssessment(@Body AssessTaskDetail body);

    @POST("teaching/publish")
    Call<PublishResult> publishTeaching(@Body PublishRequest body);

    /**
     * StaffTaskResult is the body here, while the other teaching/evaluate calls post TaskResult.
     */
    @POST("teaching/evaluate/temp/add")
    Call<Void> addTempTeachEvaluation(@Body StaffTaskResult body);

    /**
     * Uses POST so the TaskResult body can carry the lookup keys.
     */
    @POST("teaching/evaluate/detail")
    Call<EvaluateSheet> getTeachEvaluationDetail(@Body TaskResult body);

    @GET("question/listByAuthorId")
    Call<List<LGLastestSujectEn>> listQuestionsByAuthor(@Query("last_item_id") Long lastItemId, @Query("page_count") int pageCount, @Query("author_id") String auther_id);

    /**
     * Both ids are boxed, so a null plan_id or live_id is omitted from the query. A caller can
     * pass just one of them.
     */
    @GET("study-certificate/temp")
    Call<CertificateDetail> getTempStudyCertificate(@Query("plan_id") Long id, @Query("live_id") Long id2);

    /**
     * The plan id is a String here, while most plan paths above take a long. Either is turned into
     * text with toString.
     */
    @GET("myTask/detail")
    Call<TaskDetailEn> getTaskDetail(@Query("plan_id") String id);

    /**
     * index is an offset and cnt is the page size. For example, index=20 with cnt=10 asks for the
     * third page of ten, if the server counts from zero. The caller percent-encodes the query.
     */
    @GET("qa/search/course")
    Call<List<LGProblemEn>> searchCourseQa(@Query(value = "query", encoded = true) String query, @Query("index") int offset, @Query("cnt") int pageCount);

    /**
     * roomId is percent-encoded as a path value, so a "/" inside it becomes %2F instead of a new
     * segment. A null roomId throws IllegalArgumentException.
     */
    @POST("live/inspection/room/{roomId}/addUser")
    Call<EvaluatorEn> addInspectionRoomUser(@Path("roomId") String roomId, @Body EvaluatorEn body);

    /**
     * Java courseId is sent under the biz_id key. type_code is sent unchanged, and either is
     * omitted when null.
     */
    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(@Query("biz_id") String courseId, @Query("type_code") String type_code);

    /**
     * The Java parameter quiz_id fills the {quizID} placeholder, because only the annotation name
     * has to match the template.
     */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    Call<Void> optimizeQuizExercise(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quiz_id);

    /**
     * exam_type is a primitive int, so it is always sent, even as 0.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    Call<ExamDetailEn> getQuizDetail(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID, @Query("exam_type") int type);

    /**
     * Java offset and cnt go out as the index and size query keys.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    Call<ExamResult> listQuizRecords(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID, @Query("index") int offset, @Query("size") int cnt);

    /**
     * size is passed as a String, so a null count drops the size parameter rather than sending 0.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    Call<ExamRankEn> getQuizRank(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID, @Query("size") String cnt);

    @POST("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat")
    Call<AddPreventCheatEn> addPreventCheat(@Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId, @Body Map<String, String> params);

    /**
     * The Boolean map becomes the PUT body. A null map throws IllegalArgumentException before
     * sending.
     */
    @PUT("plan/{planID}/exam/{examID}")
    Call<Void> updateExam(@Path("planID") String planID, @Path("examID") String examId, @Body Map<String, Boolean> params);

    /**
     * listType picks which task-detail route is called and is percent-encoded like any path value.
     */
    @POST("teaching/task/{listType}/detail")
    Call<TeachTaskDetailEn> getTeachingTaskDetail(@Path("listType") String listType, @Body Map<String, String> params);

    /**
     * The reply type ApprenticeShipEn differs from the BaseEntity returned by removeApprenticeship
     * on the same prefix.
     */
    @POST("teaching/apprenticeship")
    Call<ApprenticeShipEn> addApprenticeship(@Body Map<String, String> params);

    /**
     * Each map entry becomes a query parameter from its value's toString, and a null key or value
     * throws IllegalArgumentException. With encoded=true nothing is percent-encoded, which does
     * not matter for numbers. is_change follows as "true" or "false".
     */
    @GET("personalSpace/message/list")
    Call<List<LGAnswerCommentEn>> listPersonalMessages(@QueryMap(encoded = true) Map<String, Long> params, @Query("is_change") boolean is_change);

    @Multipart
    @POST("question/upload")
    Call<UploadPhoto> uploadQuestionPhoto(@Part MultipartBody.Part file);

    /**
     * encoded=true means the caller must percent-encode name, because Retrofit sends it as is. A
     * null name is left out, while recursion, index and size are always sent.
     */
    @GET("user/reference/list")
    Call<StaffListEn> listUserReferences(@Query("recursion") boolean recursion, @Query(value = "name", encoded = true) String name, @Query("index") int offset, @Query("size") int cnt);

    /**
     * The MenuCountEn reply depends only on the caller, because the request carries no parameters.
     */
    @GET("mine/approval/hasMenu")
    Call<MenuCountEn> getApprovalMenu();

    /**
     * The int id is written into the path as decimal text.
     */
    @GET("live/inspection/records/get-by-id/{id}")
    Call<EvaluationDetailEn> getInspectionRecordById(@Path("id") int id);

    /**
     * This list pages with page and page_count keys, unlike the index and size keys used by most
     * other lists.
     */
    @GET("myTask/list-top")
    Call<List<TaskEn>> listTopTasks(@Query("page") int page, @Query("page_count") int pageCount);

    /**
     * The question id goes out as the id query key. The request has no body, and any reply body is
     * dropped.
     */
    @GET("question/delete")
    Call<Void> deleteQuestion(@Query("id") long question_id);

    /**
     * A primitive long is always sent, even when 0. In contrast, the boxed Long in
     * listQuestionsByAuthor is omitted when null.
     */
    @GET("topic-group/get-simple-topic-group-by-page")
    Call<List<TopicGroup>> listSimpleTopicGroups(@Query("last_item_id") long last_item_id, @Query("page_size") int page_size);

    /**
     * Java problem_id maps to question_id and offset maps to index. cnt keeps its own name.
     */
    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> listAnswers(@Query("question_id") long problem_id, @Query("index") int offset, @Query("cnt") int cnt);

    /**
     * GET reads the schema, while updateCourseSchema writes to the same plan/course path with PUT
     * and a Boolean map.
     */
    @GET("plan/{planID}/course/{courseID}/schema")
    Call<SchemaInfo> getCourseSchema(@Path("planID") long planId, @Path("courseID") long courseId);

    /**
     * Pages by last_item_id and page_size, like the other topic and topic-group list calls.
     */
    @GET("topic/get-topic-info-by-page")
    Call<List<TopicEn>> listTopicsByPage(@Query("topic_group_id") long topic_group_id, @Query("last_item_id") long last_item_id, @Query("page_size") int page_size);

    /**
     * A null reply_path is omitted. The three long and int parameters are always present.
     */
    @GET("topic-comment/get-comment-by-page-ex")
    Call<List<TopicComment>> listTopicComments(@Query("topic_id") long topic_id, @Query("last_item_id") long last_item_id, @Query("page_size") int page_size, @Query("reply_path") String reply_path);

    /**
     * All three ids are required path segments and are written as decimal text.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    Call<CourseTrainAndChapterEn> getCourseChapters(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseId);

    /**
     * All four ids are primitive longs, so each key is always in the query.
     */
    @GET("qa/comment/delete")
    Call<Void> deleteAnswerComment(@Query("answer_id") long answer_id, @Query("comment_id") long comment_id, @Query("question_id") long question_id, @Query("reply_user_id") long reply_user_id);

    /**
     * Sends a Boolean map as the PUT body under the course's favor subpath.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> updateCourseFavor(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Body Map<String, Boolean> map);

    /**
     * The map parameter named timestop is still just the whole body. The reply type ChapterReadEn
     * matches updateChapterNode.
     */
    @PUT("plan/{planID}/course/{courseID}/schema")
    Call<ChapterReadEn> updateCourseSchema(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> timestop);

    /**
     * Shares the body and HomeworkReviewSonPage reply with listAlreadyReviewHomework. Only the
     * waitReview or alreadyReview path segment differs.
     */
    @POST("my-homework/review/{homework_id}/waitReview/list")
    Call<HomeworkReviewSonPage>  listWaitReviewHomework(@Path("homework_id") long homework_id, @Body Map<String, String> body);

    /**
     * Takes the same SearchCriteria body as searchCommon and searchParticiple but converts the
     * reply into SearchResultEn.
     */
    @POST("es_common/comprehensive/search")
    Call<SearchResultEn> searchComprehensive(@Body SearchCriteria body);

    /**
     * Same body type as searchNewestOptionalCourses. The hottest path selects the ordering.
     */
    @POST("optional-course/search-hottest-by-classification-ids")
    Call<OptionalCoursesEn> searchHottestOptionalCourses(@Body ClassificationQueryEn body);

    /**
     * Posts the same AssessTaskDetail body type as saveStaffAssessment, under a temporary/add
     * path.
     */
    @POST("plan/task/assess/staff/temporary/add")
    Call<Void> addTemporaryStaffAssessment(@Body AssessTaskDetail body);

    /**
     * TaskResult is also the body of getTeachEvaluationDetail and addTeachEvaluation, so a change
     * to that class affects all three calls.
     */
    @POST("teaching/evaluate/isFinish")
    Call<IsEvaluate> checkEvaluateFinished(@Body TaskResult body);

    /**
     * tutor_id is a String path value. A null value throws IllegalArgumentException before any
     * request is made.
     */
    @GET("teaching/apprenticeship/{tutor_id}")
    Call<TutorUserEn> getTutorUser(@Path("tutor_id") String tutor_id);

    /**
     * plan_id goes in as a String, and offset and cnt become index and size.
     */
    @GET("training_class/list_student")
    Call<List<StudentEn>> listStudents(@Query("plan_id") String plan_id, @Query("index") int offset, @Query("size") int cnt);

    @POST("live/inspection/room/{roomId}/removeUser")
    Call<EvaluatorEn> removeInspectionRoomUser(@Path("roomId") String roomId, @Body EvaluatorEn body);

    /**
     * Takes the ids as Strings, while getCourseInfo takes longs. Both produce the same path
     * segment for the same number.
     */
    @GET("plan/{planID}/solution/{solutionID}")
    Call<SolutionDetailEn> getSolutionDetail(@Path("planID") String planId, @Path("solutionID") String solutionId);

    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    Call<Void> quitQuiz(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID);

    /**
     * The whole params map becomes the POST body.
     */
    @POST("teaching/content/list")
    Call<TeachContentEn> listTeachContent(@Body Map<String, String> params);

    /**
     * Multipart upload like uploadQuestionPhoto, returning the same UploadPhoto type. The caller's
     * part decides the field name.
     */
    @Multipart
    @POST("scene/upload_image")
    Call<UploadPhoto> uploadSceneImage(@Part MultipartBody.Part file);

    /**
     * Counts come back keyed by string, and any value that cannot convert to Integer fails the
     * call.
     */
    @GET("myTask/getUnFinishedTaskCount")
    Call<Map<String, Integer>> getUnfinishedTaskCount();

    /**
     * The query key courseId is in camelCase. A primitive int is always sent.
     */
    @GET("live/inspection/sponsor/leaveRoom")
    Call<Void> leaveLiveRoom(@Query("courseId") int courseId);

    /**
     * Same parameters and reply type as listLearnerTasks. Only the tutor or learner path segment
     * differs.
     */
    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> listTutorTasks(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The question id is sent under the id key with GET and no body.
     */
    @GET("question/report")
    Call<Void> reportQuestion(@Query("id") long id);

    /**
     * Cursor-paged by last_item_id. listNewestTopicNoticeComments reads the same notices with only
     * page_count.
     */
    @GET("topic-notice/comment/list")
    Call<List<TopicNotice>> listTopicNoticeComments(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * Pages with page_index and page_size rather than a last-item cursor.
     */
    @GET("topic/get-like-user")
    Call<List<UserBrief>> listTopicLikeUsers(@Query("topic_id") long topic_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    /**
     * Both ids are primitive longs and are always sent.
     */
    @GET("magazine/vol/detail")
    Call<MagazineReadEn> getMagazineVolumeDetail(@Query("magazine_id") long magazine_id, @Query("volume_id") long volume_id);

    /**
     * page_index is a long while page_size is an int. Both are written as decimal text.
     */
    @GET("topic-group/get-managed-topic-group-list")
    Call<List<TopicGroup>> listManagedTopicGroups(@Query("user_id") long user_id, @Query("page_index") long page_index, @Query("page_size") int page_size);

    /**
     * The three path ids are always required, and the reply is read as CourseChallengeEn.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseAssessment(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /**
     * The map named likestop is the PUT body. Like updateCourseFavor, the state travels as a
     * Boolean map.
     */
    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> updateCourseLike(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> likestop);

    /**
     * Shares everything with listWaitReviewHomework except the alreadyReview segment.
     */
    @POST("my-homework/review/{homework_id}/alreadyReview/list")
    Call<HomeworkReviewSonPage> listAlreadyReviewHomework(@Path("homework_id") long homework_id, @Body Map<String, String> body);

    /**
     * Takes the SearchCriteria body again and converts the reply into SegmentEn.
     */
    @POST("es_common/comprehensive/search-participle")
    Call<SegmentEn> searchParticiple(@Body SearchCriteria body);

    /**
     * Shares the TaskResult body with checkEvaluateFinished, and any reply body is discarded.
     */
    @POST("teaching/evaluate/add")
    Call<Void> addTeachEvaluation(@Body TaskResult body);

    /**
     * type is placed straight into the path and percent-encoded, so the allowed values are fixed
     * by the server.
     */
    @GET("live/inspection/records/{type}")
    Call<EvaluationListEn> getInspectionRecords(@Path("type") String type);

    /**
     * Same parameters and reply type as listPlanRank. Only the route or plan segment differs.
     */
    @GET("study-route/h5/rank/route")
    Call<RouteRankResult> listRouteRank(@Query("id") String id, @Query("index") int offset, @Query("size") int cnt);

    /**
     * Same roomId path and EvaluatorEn body and reply as the add and remove user calls.
     */
    @POST("live/inspection/room/{roomId}/setEstimator")
    Call<EvaluatorEn> setInspectionEstimator(@Path("roomId") String roomId, @Body EvaluatorEn body);

    /**
     * Uses the snake_case keys plan_id and task_id. getStaffAssessment on the same prefix uses
     * camelCase planId and taskId, and the server reads exact key names.
     */
    @GET("plan/task/assess/staff/list")
    Call<List<AccessPerson>> listStaffTasks(@Query("plan_id") String plan_id, @Query("task_id") String task_id);

    /**
     * This path has no solution or quiz literal segments, unlike getPreventCheatStatus and
     * addPreventCheat, which use plan/solution/quiz paths.
     */
    @GET("plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat")
    Call<QuizSecurityConfig> getPreventCheat(@Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId);

    /**
     * The String map is the full POST body.
     */
    @POST("question/appendQuestion")
    Call<Void> appendQuestion(@Body Map<String, String> appendQuestionNew);

    /**
     * Multipart like the other uploads. The reply is read as UploadFileResult.
     */
    @Multipart
    @POST("my-homework/upload-file")
    Call<UploadFileResult> uploadHomeworkFile (@Part MultipartBody.Part file);

    /**
     * The reply converts straight to a list of strings.
     */
    @GET("qa/search/top")
    Call<List<String>> getTopSearchKeywords();

    /**
     * With Object as the reply type, the converter chooses the runtime shape, so callers must
     * inspect the result before casting.
     */
    @GET("classification/get_cft_tree")
    Call<Object> getCftTree(@Query("tenantId") int tenantId);

    /**
     * See listTutorTasks: same page and page_size keys and the same reply type.
     */
    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> listLearnerTasks(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Pairs with addAnswerLike. Both send only answer_id in the query.
     */
    @GET("qa/answer/like/delete")
    Call<Void> deleteAnswerLike(@Query("answer_id") long answer_id);

    /**
     * Like listTopicNoticeComments but for likes, with last_item_id and page_count.
     */
    @GET("topic-notice/like/list")
    Call<List<TopicNotice>> listTopicNoticeLikes(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * Keys on user_id, while listSharedTopics keys on visitor_user_id with the same paging.
     */
    @GET("topic/get-topic-info-by-user")
    Call<List<TopicEn>> listUserTopics(@Query("user_id") long user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    /**
     * Java answer_id goes out under the id key, and question_id is always sent as well.
     */
    @GET("qa/answer/delete")
    Call<Void> deleteAnswer(@Query("id") long answer_id, @Query("question_id") long question_id);

    /**
     * The practice data is converted into LearningProgressStats.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<LearningProgressStats> getCoursePractice(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);

    /**
     * Takes a SearchCriteria body and converts the reply into TopicGroupListEn.
     */
    @POST("topic/comprehensive/search")
    Call<TopicGroupListEn> searchTopics(@Body SearchCriteria body);

    /**
     * Returns a list of EvaluatorEn, the same element type the add, remove and set-estimator room
     * calls return singly.
     */
    @GET("live/inspection/room/{roomId}/getUser")
    Call<List<EvaluatorEn>> getInspectionRoomUsers(@Path("roomId") String roomId);

    /**
     * See listRouteRank. Same keys, with the plan segment in place of route.
     */
    @GET("study-route/h5/rank/plan")
    Call<RouteRankResult> listPlanRank(@Query("id") String id, @Query("index") int offset, @Query("size") int cnt);

    /**
     * Reads from getPreventCheat under the full plan/solution/quiz path and returns
     * GetPreventCheatEn. getPreventCheat returns QuizSecurityConfig instead.
     */
    @GET("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat")
    Call<GetPreventCheatEn> getPreventCheatStatus(@Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId);

    /**
     * Each Long entry becomes a query parameter. A null value throws, so omit keys instead of
     * storing null.
     */
    @GET("question/listInvitees")
    Call<LGInviteeEn> listQuestionInvitees(@QueryMap(encoded = true) Map<String, Long> params);

    /**
     * Has no parameters and reads into ItemListEn2.
     */
    @GET("evaluation-template/list")
    Call<ItemListEn2> listEvaluationTemplates();

    /**
     * pid is a primitive int and is always sent.
     */
    @GET("classification/get_cft_tree_by_pid")
    Call<List<CategoryNode>> listCftTreeByPid(@Query("pid") int pid);

    /**
     * Java offset and cnt become index and size.
     */
    @GET("my/favor/list")
    Call<List<MyCollectionEn>> listFavorites(@Query("index") int offset, @Query("size") int cnt);

    /**
     * Sends only answer_id as a query value, with no body.
     */
    @GET("qa/answer/like/add")
    Call<Void> addAnswerLike(@Query("answer_id") long answer_id);

    /**
     * visitor_user_id is the key here, unlike the user_id key of listUserTopics.
     */
    @GET("topic/get-share-topic-info-by-user")
    Call<List<TopicEn>> listSharedTopics(@Query("visitor_user_id") long visitor_user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    /**
     * like_status is a primitive long, so it is always sent.
     */
    @GET("evaluation/zan")
    Call<Void> likeEvaluation(@Query("evaluation_id") long evaluation_id, @Query("like_status") long like_status);

    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    Call<ResponseBody> downloadCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long course_id);

    /**
     * Takes a SearchCriteria body and reads the reply into LGProblemList, the same type
     * searchQuestionsByTag and searchMatchPassHalf use.
     */
    @POST("qa/search/global-question")
    Call<LGProblemList> searchGlobalQuestions(@Body SearchCriteria body);

    /**
     * The class id is a String under the id key.
     */
    @GET("training_class/detail")
    Call<TrainingCourseEn> getTrainingClassDetail(@Query("id") String id);

    /**
     * All three keys are camelCase Strings, and a null one is omitted from the query.
     */
    @GET("plan/task/assess/staff/get")
    Call<AssessTaskDetail> getStaffAssessment(@Query("planId") String planId, @Query("taskId") String taskId, @Query("staffUserId") String staffUserId);

    /**
     * The filter map is the POST body, and the reply is a list of CourseEvaluateEn.
     */
    @POST("evaluation/list")
    Call<List<CourseEvaluateEn>> listEvaluations(@Body Map<String, String> params);

    /**
     * Has no parameters and returns the list of MagazineEn.
     */
    @GET("magazine/list")
    Call<List<MagazineEn>> listMagazines();

    /**
     * Takes only page_count with no cursor.
     */
    @GET("topic-notice/comment/list/newest")
    Call<List<TopicNotice>> listNewestTopicNoticeComments(@Query("page_count") int page_count);

    /**
     * Java offset and cnt go out as index and size.
     */
    @GET("plan/course/learned")
    Call<List<FinishLearnListEn>> listLearnedCourses(@Query("index") int offset, @Query("size") int cnt);

    /**
     * Pairs with cancelMagazineFavor. Both send only volume_id.
     */
    @GET("magazine/favor/add")
    Call<Void> addMagazineFavor(@Query("volume_id") long volume_id);

    /**
     * index and size are longs here, though many index/size lists use int.
     */
    @GET("topic-group/get-topic-group-category")
    Call<List<CommunityActivity>> listTopicGroupCategories(@Query("index") long offset, @Query("size") long cnt);

    /**
     * Keys are matched by name, but the query string lists them in Java argument order:
     * category_id, page_size, then last_item_id.
     */
    @GET("topic-group/get-simple-topic-group-by-category-page")
    Call<List<TopicGroupInfo>> listTopicGroupsByCategory(@Query("category_id") long category_id, @Query("page_size") long page_size, @Query("last_item_id") long last_item_id);

    /**
     * Takes a SearchCriteria body and converts the reply into ProblemAndAnswerList.
     */
    @POST("qa/search/global-answer")
    Call<ProblemAndAnswerList> searchGlobalAnswers(@Body SearchCriteria body);

    /**
     * plan_id is a String, and the apply, cancel_apply and give_up training calls use the same
     * plan_id key.
     */
    @GET("training_class/give_up")
    Call<Void> giveUpTrainingClass(@Query("plan_id") String planId);

    /**
     * encoded=true means the caller must percent-encode every value. A null key or value throws
     * IllegalArgumentException.
     */
    @GET("qa/answer/listByAuthorId")
    Call<List<LGAnswerEn>> listAnswersByAuthor(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * Reads the banners as a list of BizEntity.
     */
    @GET("live/banner")
    Call<List<BizEntity>> getLiveBanners();

    /**
     * Likes counterpart of listNewestTopicNoticeComments, with only page_count.
     */
    @GET("topic-notice/like/list/newest")
    Call<List<TopicNotice>> listNewestTopicNoticeLikes(@Query("page_count") int page_count);

    /**
     * Java offset and cnt become index and size.
     */
    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> listViewHistory(@Query("index") int offset, @Query("size") int cnt);

    /**
     * Same volume_id query as addMagazineFavor.
     */
    @GET("magazine/favor/cancel")
    Call<Void> cancelMagazineFavor(@Query("volume_id") long volume_id);

    /**
     * Java offset and cnt map to index and size and are sent as longs.
     */
    @GET("lecturer/web/getLecturerAll")
    Call<WebLecturerList> listLecturers(@Query("index") long offset, @Query("size") long cnt);

    /**
     * Takes a SearchCriteria body and shares LGProblemList with the global question search.
     */
    @POST("qa/search/questions/actions/select-by-tag-name")
    Call<LGProblemList> searchQuestionsByTag(@Body SearchCriteria body);

    /**
     * Uses GET with plan_id. The reply is ResultCodeEn rather than Void, unlike
     * cancelTrainingApply.
     */
    @GET("training_class/apply")
    Call<ResultCodeEn> getTrainingClassApply(@Query("plan_id") String planId);

    /**
     * The sign-in values travel in the string-map body. signTrainingClassByQrcode takes the same
     * shape.
     */
    @POST("training_class/sign")
    Call<SignInResult> signTrainingClass(@Body Map<String, String> params);

    /**
     * Returns a list of NavigationEn. getNewNavigationList returns a single HomeClassificationEn.
     */
    @GET("classification/navigation_list")
    Call<List<NavigationEn>> getNavigationList();

    /**
     * The int id becomes a path segment.
     */
    @GET("knowledge/detail/{id}")
    Call<KnowledgeDetail> getKnowledgeDetail(@Path("id") int id);

    /**
     * Java offset and cnt become index and size.
     */
    @GET("studyArrange/classification/list")
    Call<ClassificationEn> listStudyArrangeClassification(@Query("index") int offset, @Query("size") int cnt);

    /**
     * problem_id is sent under the id key.
     */
    @GET("question/get")
    Call<LGProblemEn> getQuestion(@Query("id") long problem_id);

    /**
     * Java offset and cnt become index and size and are sent as longs.
     */
    @GET("plan/task/assess/staff/get-staff-task-list")
    Call<List<StaffAssessEn>> listStaffTaskList(@Query("index") long offset, @Query("size") long cnt);

    /**
     * Takes a SearchCriteria body and returns a list of QuestionTagEn.
     */
    @POST("qa/search/questions/tags/actions/select-recommend-tag")
    Call<List<QuestionTagEn>> selectRecommendTags(@Body SearchCriteria body);

    /**
     * Same plan_id String query as the apply call. Any reply body is dropped.
     */
    @GET("training_class/cancel_apply")
    Call<Void> cancelTrainingApply(@Query("plan_id") String planId);

    /**
     * Same encoding rule as listAnswersByAuthor: the caller pre-encodes the values, and nulls
     * throw.
     */
    @GET("qa/comment/listByAuthorId")
    Call<List<AuthorCommentEn>> listCommentsByAuthor(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * Has no parameters and returns one HomeClassificationEn.
     */
    @GET("classification/new_navigation_list")
    Call<HomeClassificationEn> getNewNavigationList();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("optional-course/newest")
    Call<OptionalCoursesEn> listNewestOptionalCourses(@Query("index") int offset, @Query("size") int cnt);

    /**
     * The long id is written into the live/{id} path.
     */
    @GET("live/{id}")
    Call<LiveDetail> getLive(@Path("id") long live_id);

    /**
     * Same paging and EnrollList reply type as listEnrolledData.
     */
    @GET("enroll-data/wait-enroll-list")
    Call<EnrollList> listWaitEnrollData(@Query("index") long offset, @Query("size") long cnt);

    /**
     * Takes a SearchCriteria body and returns LGProblemList.
     */
    @POST("qa/search/questions/actions/select-match-pass-half")
    Call<LGProblemList> searchMatchPassHalf(@Body SearchCriteria body);

    /**
     * A null tenantCode drops tenant_code from the query.
     */
    @GET("tenant/get-tenant-info")
    Call<RegisterConfig> getTenantInfo(@Query("tenant_code") String tenantCode);

    /**
     * Body values are Long here, while searchAllStudy posts a String map.
     */
    @POST("studyArrange/search-by-classification-all-study")
    Call<ClassificationPageEn> searchStudyArrangeByClassification(@Body Map<String, Long> body);

    /**
     * Returns the same CategoryNode list type as getHotClassificationRank.
     */
    @GET("classification/common-classification-rank")
    Call<List<CategoryNode>> getCommonClassificationRank();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("optional-course/list")
    Call<OptionalCoursesEn> listOptionalCourses(@Query("index") int offset, @Query("size") int cnt);

    /**
     * topic_group_id is a primitive long and is always sent.
     */
    @GET("topic-group/get-topic-group")
    Call<TopicGroupDetail> getTopicGroup(@Query("topic_group_id") long topic_group_id);

    /**
     * See listWaitEnrollData. Same index and size keys.
     */
    @GET("enroll-data/enrolled-list")
    Call<EnrollList> listEnrolledData(@Query("index") long offset, @Query("size") long cnt);

    /**
     * Same tenant_code key as getTenantInfo, returning FieldInfo.
     */
    @GET("tenant/get-field-info")
    Call<FieldInfo> getTenantFieldInfo(@Query("tenant_code") String tenantCode);

    /**
     * Each map entry becomes a query parameter without Retrofit encoding. Nulls throw.
     */
    @GET("studyArrange/search-all")
    Call<List<ClassificationEn>> searchAllStudyArrange(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * Same reply type as getCommonClassificationRank.
     */
    @GET("classification/hot-classification-rank")
    Call<List<CategoryNode>> getHotClassificationRank();

    /**
     * Path is "live", while listLives and listLivesIndex use "lives" paths.
     */
    @GET("live")
    Call<List<LiveSessionEn>> listLiveRooms(@Query("index") int offset, @Query("size") int cnt);

    /**
     * topic_id is a primitive long and is always sent.
     */
    @GET("topic/get-topic-info")
    Call<TopicEn> getTopic(@Query("topic_id") long topic_id);

    /**
     * Java offset and cnt become index and size and are sent as longs.
     */
    @GET("super-plan/list")
    Call<List<SuperPlan>> listSuperPlans(@Query("index") long offset, @Query("size") long cnt);

    /**
     * A null type drops the only query key.
     */
    @GET("watermark/getByType")
    Call<WaterMarkVo> getWatermarkByType(@Query("type") String type);

    /**
     * The String map is the whole POST body.
     */
    @POST("studyArrange/search-all-study")
    Call<ClassificationPageEn> searchAllStudy(@Body Map<String, String> map);

    @POST("classification/clear-common")
    Call<Void> clearCommonClassification();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("new-staff/more")
    Call<List<TaskEn>> listMoreNewStaffTasks(@Query("index") int offset, @Query("size") int cnt);

    /**
     * visitor_user_id is always sent.
     */
    @GET("topic-group/get-home-page-statistics-info")
    Call<UserStatistics> getHomePageStatistics(@Query("visitor_user_id") long visitor_user_id);

    /**
     * business_id is a String path value, and null throws.
     */
    @GET("plan/task/assess/staff/detail/{business_id}")
    Call<AccessStaffDetail> getStaffAssessmentDetail(@Path("business_id") String business_id);

    /**
     * The Integer map is the POST body.
     */
    @POST("evaluation/reply-list")
    Call<EvaluationReplyListEn> listEvaluationReplies(@Body Map<String, Integer> body);

    /**
     * Has no parameters. getOptionalCourseClassificationTree has the same shape and
     * ClassificationEn reply type.
     */
    @GET("studyArrange/classification/tree-by-user")
    Call<ClassificationEn> getStudyArrangeClassificationTree();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("live/history")
    Call<List<LiveSessionEn>> listLiveHistory(@Query("index") int offset, @Query("size") int cnt);

    /**
     * Pairs with unfollowQuestion, which sends the same question_id key.
     */
    @GET("question/follow/add")
    Call<Void> followQuestion(@Query("question_id") long question_id);

    /**
     * nodeID is percent-encoded into the path, and the reply is UrlEn.
     */
    @GET("plan/course/chapter/node/courseware/{nodeId}/getKtyToken")
    Call<UrlEn> getKtyToken(@Path("nodeId") String nodeID);

    /**
     * The reply text and ids travel in the string map body.
     */
    @POST("evaluation/reply")
    Call<Void> replyEvaluation(@Body Map<String, String> body);

    /**
     * See getStudyArrangeClassificationTree. Same reply type.
     */
    @GET("optional-course/classification/tree-by-user")
    Call<ClassificationEn> getOptionalCourseClassificationTree();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("lives/index")
    Call<List<LiveSessionEn>> listLivesIndex(@Query("index") int offset, @Query("size") int cnt);

    /**
     * Same question_id query as followQuestion.
     */
    @GET("question/follow/delete")
    Call<Void> unfollowQuestion(@Query("question_id") long question_id);

    /**
     * A null id leaves the query empty.
     */
    @GET("skill_matrix/get_personal_info")
    Call<SkillMatrix> getSkillMatrixPersonalInfo(@Query("id") String id);

    /**
     * The Integer map is the full POST body.
     */
    @POST("topic/set-topic-like-status")
    Call<Void> setTopicLikeStatus(@Body Map<String, Integer> like_status);

    /**
     * Has no parameters and returns one TaskEn. listMoreNewStaffTasks returns a list.
     */
    @GET("new-staff/index")
    Call<TaskEn> getNewStaffIndex();

    /**
     * Java offset and cnt become index and size.
     */
    @GET("period-plan/list")
    Call<List<TaskEn>> listPeriodPlans(@Query("index") int offset, @Query("size") int cnt);

    /**
     * The long id is written into the path. getStudyRoutePhaseDetail uses the same form.
     */
    @GET("study-route/detail/{id}")
    Call<RouteStudyInfoEn> getStudyRouteDetail(@Path("id") long id);

    /**
     * A String id under the id key. A null id is omitted.
     */
    @GET("helper/cons/get")
    Call<HelpCenterItem> getHelperCons(@Query("id") String id);

    /**
     * Same string-map body and SignInResult reply as signTrainingClass.
     */
    @POST("training_class/qrcode-sign")
    Call<SignInResult> signTrainingClassByQrcode(@Body Map<String, String> params);

    /**
     * Returns a list of IdNameEn with no parameters.
     */
    @GET("studyArrange/list-hot-keyword")
    Call<List<IdNameEn>> listHotKeywords();

    /**
     * The reply type is RankEn.
     */
    @GET("study-route/phase/detail/{id}")
    Call<RankEn> getStudyRoutePhaseDetail(@Path("id") long id);

    /**
     * The enrollId key is camelCase and holds a String.
     */
    @GET("enroll-data/detail")
    Call<CourseEnrollEn> getEnrollDetail(@Query("enrollId") String enrollId);

    /**
     * Object map values are serialized by the converter from their runtime types.
     * changeTopicStatus and changeTopicStick take the same map type.
     */
    @POST("topic-comment/change-comment-status")
    Call<Void> changeTopicCommentStatus(@Body Map<String, Object> status);

    /**
     * Has no parameters and returns UnreadCount.
     */
    @GET("topic-notice/has-un-read")
    Call<UnreadCount> hasUnreadTopicNotice();

    /**
     * planId is a camelCase key holding a primitive long.
     */
    @GET("training_class/trainClassPhotoList")
    Call<List<PhotoItem>> listTrainClassPhotos(@Query("planId") long planId);

    /**
     * Returns EnrollCancelResult, the same type as submitEnroll.
     */
    @GET("enroll-data/cancelEnroll")
    Call<EnrollCancelResult> cancelEnroll(@Query("enrollId") String enrollId);

    /**
     * The Object-valued map is the whole POST body.
     */
    @POST("topic/change-topic-status")
    Call<Void> changeTopicStatus(@Body Map<String, Object> status);

    /**
     * Has no parameters and returns one RouteEn.
     */
    @GET("study-route/list")
    Call<RouteEn> listStudyRoutes();

    /**
     * userId is a primitive long and is always sent.
     */
    @GET("lecturer/web/checkLecturerIsPresence")
    Call<PresenceStatus> checkLecturerPresence(@Query("userId") long userId);

    /**
     * A null channelId drops the query key.
     */
    @GET("polyv/studentUrl")
    Call<PolyvStudentUrl> getPolyvStudentUrl(@Query("channelId") String channelId);

    /**
     * Same Object map body as changeTopicStatus.
     */
    @POST("topic/change-topic-stick")
    Call<Void> changeTopicStick(@Body Map<String, Object> status);

    /**
     * Has no parameters and returns MapEn.
     */
    @GET("study-route/setting")
    Call<MapEn> getStudyRouteSetting();

    @POST("my-homework/{homework_staff_task_id}/info")
    Call<HomeworkEn> getHomeworkInfo(@Path("homework_staff_task_id") long homework_staff_task_id);

    /**
     * With Object as the reply type, the converter picks the runtime shape.
     */
    @GET("polyv/enterLive")
    Call<Object> enterPolyvLive(@Query("channelId") String channelId);

    /**
     * getByCourseCondition takes the same string map and reply type.
     */
    @POST("study-certificate/getByCondition")
    Call<CertificateListResponse> listStudyCertificates(@Body Map<String, String> body);

    /**
     * Has no parameters and returns KnowledgeClassTypeResp.
     */
    @GET("knowledge/class")
    Call<KnowledgeClassTypeResp> getKnowledgeClass();

    /**
     * A bodyless POST, so Retrofit sends an empty request body.
     */
    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueCount")
    Call<BoutiqueCount> getBoutiqueCount(@Path("homeowork_publish_id") long homeowork_publish_id);

    /**
     * Same body and reply types as listStudyCertificates.
     */
    @POST("study-certificate/getByCourseCondition")
    Call<CertificateListResponse> listCourseStudyCertificates(@Body Map<String, String> body);

    /**
     * Has no parameters and returns TimeInfo.
     */
    @GET("live/inspection/current-time")
    Call<TimeInfo> getInspectionCurrentTime();

    /**
     * A bodyless POST, paired with cancelBoutique on the same id.
     */
    @POST("my-homework/{homework_staff_task_id}/setBoutique")
    Call<HomeWorkOperationResult> setBoutique(@Path("homework_staff_task_id") long homework_staff_task_id);

    /**
     * The reply is read as BaseEntity.
     */
    @POST("teaching/apprenticeship/remove")
    Call<BaseEntity> removeApprenticeship(@Body Map<String, String> body);

    /**
     * Has no parameters. getWatermarkByType adds a type query and returns WaterMarkVo.
     */
    @GET("watermark/get")
    Call<WaterMarkConfig> getWatermark();

    /**
     * A bodyless POST that returns HomeWorkOperationResult, like setBoutique.
     */
    @POST("my-homework/{homework_staff_task_id}/cancelBoutique")
    Call<HomeWorkOperationResult> cancelBoutique(@Path("homework_staff_task_id") long homework_staff_task_id);

    /**
     * Values are not percent-encoded by Retrofit, and null entries throw.
     */
    @GET("tenant/get-post-tree")
    Call<List<TreeNodeEn>> getPostTree(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * Returns GoldRewardLimitEn, the same type addRewardLog returns.
     */
    @GET("topic/getRewardRulesRespone")
    Call<GoldRewardLimitEn> getTopicRewardRules();

    /**
     * The long id is written into the path.
     */
    @GET("super-plan/detail/{id}")
    Call<SuperPlanEn> getSuperPlanDetail(@Path("id") long id);

    /**
     * listTopRankWithMe posts the same string map but reads MyTopRankItem.
     */
    @POST("training/rank/top-rank")
    Call<RankingSummary> listTopRank(@Body Map<String, String> body);

    /**
     * Has no parameters and returns ArticleEn.
     */
    @GET("memberclub/cons")
    Call<ArticleEn> getMemberClubCons();

    /**
     * planTaskId is a primitive long and is always sent.
     */
    @GET("offline-task/get-info")
    Call<OfflineTaskInfo> getOfflineTaskInfo(@Query("planTaskId") long planTaskId);

    /**
     * Same body type as listTopRank but a different reply type.
     */
    @POST("training/rank/top-rank-with-me")
    Call<MyTopRankItem> listTopRankWithMe(@Body Map<String, String> body);

    /**
     * Has no parameters and returns UserRankFlagEn.
     */
    @GET("memberclub/agree")
    Call<UserRankFlagEn> getMemberClubAgree();

    /**
     * “我的学习任务”榜单
     */
    @POST("training/rank/my-task-rank")
    Call<RankingSummary> listMyTaskRank(@Body Map<String, String> body);

    /**
     * Has no parameters and returns LevelInfoEn.
     */
    @GET("memberclub/member-info")
    Call<LevelInfoEn> getMemberInfo();

    /**
     * Same body as listMyTaskRank, read as MyTopRankItem.
     */
    @POST("training/rank/my-task-rank-with-me")
    Call<MyTopRankItem> listMyTaskRankWithMe(@Body Map<String, String> body);
}

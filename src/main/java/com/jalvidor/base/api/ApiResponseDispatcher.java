/*
 * Takes each finished network call, reported through BusinessObserver as a request key, a success
 * flag and a loosely typed payload, and passes it to one typed callback per key. onResponse first
 * lets interceptByEsCommonSearch fire respEsTabCounts for any key beginning with
 * es_common_search_. It then walks one long if-else chain that compares the key by exact string
 * equality, so the first matching branch wins and a key with no branch is dropped without any
 * call. Branches unpack the payload with instanceof checks, positional Object[] slots or direct
 * casts before calling the hook. Every resp method below has an empty body, so a subclass
 * overrides only the hooks it needs and inherits no-ops for the rest.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.CourseCommentListEn;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.EvaluationListEn;
import com.jalvidor.base.common.entity.EvaluationScoreEn;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.common.entity.ExpertList;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
import com.jalvidor.base.common.entity.HomeworkListEn;
import com.jalvidor.base.common.entity.IdEntity;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.ItemListEn2;
import com.jalvidor.base.common.entity.KnowledgeClassTypeResp;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.LiveRoomEn;
import com.jalvidor.base.common.entity.MapEn;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.ArticleEn;
import com.jalvidor.base.common.entity.MenuCountEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.QaMessageEn;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.QuestionTagGroupEn;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.RouteStudyInfoEn;
import com.jalvidor.base.common.entity.SalesKnowledge;
import com.jalvidor.base.common.entity.SchemaInfo;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.TabStringsEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.TaskRankingConfig;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.common.entity.TopicGroupListEn;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.common.entity.TreeNodeEn;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UrlResultEn;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.UserCredit;
import com.jalvidor.base.common.entity.UserExpertStats;
import com.jalvidor.base.common.entity.UserRankFlagEn;
import com.jalvidor.base.common.entity.UserStatistics;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.entity.AccessPerson;
import com.jalvidor.base.ui.entity.AccessStaffDetail;
import com.jalvidor.base.ui.entity.AddPreventCheatEn;
import com.jalvidor.base.ui.entity.BizEntity;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.BoutiqueCount;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.CourseLabelItem;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.base.ui.entity.EnrollCancelResult;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.ExpertLabel;
import com.jalvidor.base.ui.entity.FinishLearnListEn;
import com.jalvidor.base.ui.entity.GetPreventCheatEn;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.HelpCenterItem;
import com.jalvidor.base.ui.entity.HelpItem;
import com.jalvidor.base.ui.entity.HomeWorkOperationResult;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.HomeworkReviewSonPage;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.LogoutStatusEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.NextHomeworkEn;
import com.jalvidor.base.ui.entity.OfflineTaskInfo;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.PreventCheatErrorEn;
import com.jalvidor.base.ui.entity.QuizSecurityConfig;
import com.jalvidor.base.ui.entity.RawTextEn;
import com.jalvidor.base.ui.entity.ResultCodeEn;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SkillMatrix;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StaffAssessEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.base.ui.entity.SuperPlanEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.UploadFileResult;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.entity.UrlEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.MentorshipMessage;
import com.jalvidor.base.ui.teacher.PublishResult;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.lib.core.BusinessObserver;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BusinessObserver so the request layer can deliver results to it. It declares no
 * fields, so an instance keeps no state from one response to the next, and all behaviour beyond
 * routing comes from subclasses overriding the callbacks.
 */
public class ApiResponseDispatcher implements BusinessObserver {
    /**
     * Answers the BusinessObserver query with a one-element array. A fresh array is built on every
     * call, so a caller that changes the returned array cannot alter what later calls return.
     */
    @Override
    public int[] deliveryByManager() {
        // The single entry, 3, is the only value this observer reports; keep it in step with
        // whatever the request layer expects before changing it.
        return new int[]{3};
    }

    /**
     * Routes a finished request to the callback that matches its request key.
     */
    @Override
    public void onResponse(boolean isSuccess, String method, Object obj) {
        // Runs before the routing chain, so a key with the es_common_search_ prefix reaches two
        // hooks. For example, es_common_search_topic first triggers respEsTabCounts here and then
        // respEsTopicSearchList below, both with the same CallResult object.
        interceptByEsCommonSearch(isSuccess, method, obj);
        // Every branch compares the literal against method, so a key that is spelled or formatted
        // differently, such as a filled-in path instead of its template, matches nothing. The
        // method argument must not be null, because interceptByEsCommonSearch has already called
        // startsWith on it.
        if ("studyArrange/index/list".equals(method)) {
            // The list stays null unless the payload is exactly an ArrayList, so respHomeStudyPlan
            // gets null rather than an empty list on a failed or malformed response. Overrides
            // must check for null before iterating.
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // The raw ArrayList goes into an ArrayList<HomeTaskEn> parameter through an unchecked
            // conversion. The element type is not verified here; a wrong element would only fail
            // when the hook reads it.
            respHomeStudyPlan(isSuccess, list);
        } else if ("studyArrange/more/list".equals(method)) {
            ArrayList list = null;
            ClassificationPageRequest request = null;
            // The payload must be a two-slot Object[]: slot 0 is the ClassificationPageRequest and
            // slot 1 the result list. Any other shape, including a three-slot array, leaves both
            // values null but still calls respStudyPlan, so the hook must handle a null request as
            // well as a null list.
            if (obj instanceof Object[] && ((Object[]) obj).length == 2) {
                Object[] objArr = (Object[]) obj;
                // Slot 0 is handed to respStudyPlan unchanged, which lets the hook pair the
                // returned list with the request it answers. If slot 0 has another type the
                // request is null while the list may still be set.
                request = objArr[0] instanceof ClassificationPageRequest ? (ClassificationPageRequest) objArr[0] : null;
                if (objArr[1] instanceof ArrayList) {
                    list = (ArrayList) objArr[1];
                }
            }
            respStudyPlan(isSuccess, list, request);
        } else if ("mine/approval/hasMenu".equals(method)) {
            // MenuCountEn is taken only through an instanceof test, so a wrong payload type gives
            // null rather than an exception.
            MenuCountEn menuCountEn = null;
            if (obj instanceof MenuCountEn) {
                menuCountEn = (MenuCountEn) obj;
            }
            respUnReadApproval(isSuccess, menuCountEn);
        } else if ("myTask/getUnFinishedTaskCount".equals(method)) {
            // The payload is cast to Integer and then unboxed to the int parameter of
            // respUnReadTaskCount. It must be a non-null Integer: null throws NullPointerException
            // on unboxing and any other type throws ClassCastException out of onResponse.
            respUnReadTaskCount(isSuccess, (Integer) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}".equals(method)) {
            // This branch and many below cast straight to CallResult with no instanceof check. A
            // null payload passes through as null, while a payload of another class throws
            // ClassCastException. The raw CallResult fills a CallResult<CourseInfoEn> parameter
            // unchecked, so the generic type is not verified here.
            respGetCourseDetail(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter".equals(method)) {
            // The key is the path template with its placeholders still in braces, so the request
            // side must report the template rather than the expanded URL for this branch to match.
            respGetCourseChapters(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment".equals(method)) {
            respGetCourseChallenge(isSuccess, (CallResult) obj);
        } else if ("course/course-note/list".equals(method)) {
            // Notes listing uses the same direct cast; respGetStudyNotesList sees null for a null
            // payload.
            respGetStudyNotesList(isSuccess, (CallResult) obj);
        } else if ("myTask/getUnFinishedTaskCount".equals(method)) {
            respUnReadTaskCount(isSuccess, (Integer) obj);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}".equals(method)) {
            // The quiz keys below share the plan/solution/quiz prefix and differ only in their
            // last segment, so each must be matched as the full string; a prefix match would send
            // them all to the first branch.
            respGetExamDetailInfo(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum".equals(method)) {
            respPostBestScore(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank".equals(method)) {
            respGetExamRank(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/exam/{examID}".equals(method)) {
            // id and error start as empty strings, not null, so respAddExamArrangement gets empty
            // strings when the payload is not an array or has another length. With a two-slot
            // array each slot is cast to String, so a null slot arrives as null and a non-String
            // slot throws.
            String id = "";
            String error = "";
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (objArr.length == 2) {
                    id = (String) objArr[0];
                    error = (String) objArr[1];
                }
            }
            // The call is made whatever the payload shape was; only the two strings change between
            // the cases described above.
            respAddExamArrangement(isSuccess, id, error);
        } else if ("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm".equals(method)
                || "plan/{planID}/solution/{solutionID}/invalid/confirm".equals(method)
                || "plan/{planID}/invalid/confirm".equals(method)) {
            // expiry confirmations get no callback here
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit".equals(method)) {
            // Giving up an exam hands the CallResult through untyped; respGiveUpExam takes a raw
            // CallResult.
            respGiveUpExam(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record".equals(method)) {
            respGetExamRecord(isSuccess, (CallResult) obj);
        } else if ("plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat".equals(method)) {
            respGetPreventCheat(isSuccess, (CallResult) obj);
        } else if ("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat".equals(method)) {
            // The success flag picks the hook: success goes to respGetAddPreventCheat and failure
            // to respGetAddPreventCheatFail. Their parameters are typed
            // CallResult<AddPreventCheatEn> and CallResult<PreventCheatErrorEn>, so the same kind
            // of payload is read as a normal result in one case and an error body in the other.
            if (isSuccess) {
                respGetAddPreventCheat(isSuccess, (CallResult) obj);
            } else {
                // isSuccess is still passed even though it is always false on this path, so the
                // failure hook can share code with handlers that take the flag.
                respGetAddPreventCheatFail(isSuccess, (CallResult) obj);
            }
        } else if ("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat".equals(method)) {
            // Distinct from the preventCheat key above: this one ends in getPreventCheat and goes
            // to respGetPreventCheatIsSuccess with a GetPreventCheatEn result.
            respGetPreventCheatIsSuccess(isSuccess, (CallResult) obj);
        } else if ("optional-course/recommendation".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Recommendation results must be an ArrayList; any other List type yields null here.
            respGetGuessLikeCourse(isSuccess, list);
        } else if ("optional-course/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // This is the first branch for optional-course/list, so it is the one that runs for
            // that key.
            respGetOptionalCourse(isSuccess, list);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/complete".equals(method)) {
            respPutCourseComplete(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}".equals(method)) {
            // Marking a chapter node read returns a CallResult typed as ChapterReadEn to the hook.
            respPutChapterNodeRead(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/course/{courseID}".equals(method)) {
            // Unlike most branches, nothing is delivered when the payload is not an Object[]:
            // respPutPutCourseArrange is skipped entirely. An array of another length still calls
            // it, with plan and course both 0.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                long plan = 0L;
                long course = 0L;
                if (objArr.length == 2) {
                    // Both slots are unboxed from Long, so they must be non-null Long values; an
                    // Integer slot throws ClassCastException even if the number fits.
                    plan = (Long) objArr[0];
                    course = (Long) objArr[1];
                }
                // plan and course are echoed back so the hook can tell which course arrangement
                // the result belongs to without holding its own state.
                respPutPutCourseArrange(isSuccess, plan, course);
            }
        } else if ("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}"
                .equals(method)) {
            // Only the success flag is forwarded and the payload is ignored. This key carries a
            // leading slash and a training segment, unlike the other plan keys, so it must be
            // reported exactly in that form.
            respPutReadTime(isSuccess);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}".equals(method)) {
            respGetPlanNode(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/scene".equals(method)) {
            respGetCourseScene(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_COURSE_SCENE".equals(method)) {
            respPostCourseScene(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/practice".equals(method)) {
            respGetCoursePractice(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/course/{courseID}/schema".equals(method)) {
            // The payload is a three-slot array: the SchemaInfo, then two Long values passed on as
            // id and pageNo. A non-array payload skips the callback; an array of another length
            // calls it with a null SchemaInfo and both numbers 0.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                SchemaInfo schemaInfo = null;
                long id = 0L;
                long pageNo = 0L;
                if (objArr.length == 3) {
                    // Slot 0 is checked with instanceof, so a wrong type leaves schemaInfo null
                    // while slots 1 and 2 are still read.
                    if (objArr[0] instanceof SchemaInfo) {
                        schemaInfo = (SchemaInfo) objArr[0];
                    }
                    // Slots 1 and 2 are unboxed from Long without checks, so a null or non-Long
                    // value there throws. For example {schema, 12L, 3L} delivers id 12 and pageNo
                    // 3.
                    id = (Long) objArr[1];
                    pageNo = (Long) objArr[2];
                }
                respGetCourseMemoryScheme(isSuccess, schemaInfo, id, pageNo);
            }
        } else if ("ACT_PUT_COURSE_MEMORY_SCHEMA".equals(method)) {
            // Same three-slot layout as the schema branch, but slot 0 holds a ChapterReadEn and
            // the result goes to respPutCourseMemoryScheme.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                ChapterReadEn chapterReadEn = null;
                long id = 0L;
                long pageNo = 0L;
                if (objArr.length == 3) {
                    if (objArr[0] instanceof ChapterReadEn) {
                        chapterReadEn = (ChapterReadEn) objArr[0];
                    }
                    id = (Long) objArr[1];
                    pageNo = (Long) objArr[2];
                }
                // As above, a payload that is not an array skips this call altogether.
                respPutCourseMemoryScheme(isSuccess, chapterReadEn, id, pageNo);
            }
        } else if ("myTask/list-top".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Task list results reach respGetMyTaskList only as an ArrayList; other shapes give
            // null.
            respGetMyTaskList(isSuccess, list);
        } else if ("myTask/detail".equals(method)) {
            // The payload is a three-slot array of id, detail and flag. Any other shape delivers
            // an empty id, a null detail and false.
            String id = "";
            Object detail = null;
            boolean flag = false;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (objArr.length == 3) {
                    id = (String) objArr[0];
                    // Slot 1 is kept as a plain Object, so respGetTaskDetail must decide its
                    // concrete type itself.
                    detail = objArr[1];
                    // Slot 2 is unboxed from Boolean and must be non-null in a three-slot array.
                    flag = (Boolean) objArr[2];
                }
            }
            // The hook's argument order is detail, id, flag, which differs from the slot order id,
            // detail, flag; keep both in mind when changing the layout.
            respGetTaskDetail(isSuccess, detail, id, flag);
        } else if ("teaching/tutor/task/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Tutor and learner task lists come from separate keys but share the element type
            // TeachingTaskEn.
            respGetTeachingTutorTaskList(isSuccess, list);
        } else if ("teaching/learner/task/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetTeachingLearnerTaskList(isSuccess, list);
        } else if ("teaching/apprenticeship".equals(method)) {
            // Apprenticeship results are filtered by instanceof; a different type gives null.
            ApprenticeShipEn apprenticeShipEn = null;
            if (obj instanceof ApprenticeShipEn) {
                apprenticeShipEn = (ApprenticeShipEn) obj;
            }
            respPostTeachingApprenticeship(isSuccess, apprenticeShipEn);
        } else if ("teaching/apprenticeship/{tutor_id}".equals(method)) {
            TutorUserEn tutorUserEn = null;
            if (obj instanceof TutorUserEn) {
                tutorUserEn = (TutorUserEn) obj;
            }
            // The tutor key keeps its braces, so again the template string, not the filled path,
            // must be reported.
            respGetTeachingApprenticeship(isSuccess, tutorUserEn);
        } else if ("teaching/content/list".equals(method)) {
            TeachContentEn teachContentEn = null;
            if (obj instanceof TeachContentEn) {
                teachContentEn = (TeachContentEn) obj;
            }
            respPostTeachContentList(isSuccess, teachContentEn);
        } else if ("teaching/publish".equals(method)) {
            PublishResult publishResult = null;
            if (obj instanceof PublishResult) {
                publishResult = (PublishResult) obj;
            }
            // PublishResult is delivered only when the payload is of that type.
            respPostTeachingPublish(isSuccess, publishResult);
        } else if ("teaching/task/{listType}/detail".equals(method)) {
            TeachTaskDetailEn teachTaskDetailEn = null;
            // listType defaults to 0 when the payload is not a two-slot array.
            int listType = 0;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (2 == objArr.length) {
                    if (objArr[0] instanceof TeachTaskDetailEn) {
                        teachTaskDetailEn = (TeachTaskDetailEn) objArr[0];
                    }
                    // Slot 1 is unboxed from Integer, so it must be a non-null Integer whenever
                    // the array has two slots.
                    listType = (Integer) objArr[1];
                }
            }
            // The hook always runs, with a null detail and listType 0 for a payload of the wrong
            // shape.
            respPostTeachingTaskDetail(isSuccess, teachTaskDetailEn, listType);
        } else if ("my/favor/list".equals(method)) {
            // ret and the list come from one Object[] whose slots are read without a length check.
            int ret = 0;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                // Slot 0 is read and unboxed whenever the payload is an array, so even a failed
                // call must supply a non-null Integer there; an empty array throws
                // ArrayIndexOutOfBoundsException.
                ret = (Integer) objArr[0];
                // The list in slot 1 is read only on success, so a failed call delivers its code
                // with a null list and needs just one slot.
                if (isSuccess) {
                    // This cast has no instanceof guard, so on success slot 1 must be an ArrayList
                    // or null.
                    list = (ArrayList) objArr[1];
                }
            }
            // For a non-array payload the hook gets ret 0 and a null list.
            respGetMyFavorList(isSuccess, ret, list);
        } else if ("plan/{planID}/course/{courseID}/like".equals(method)) {
            // Like and favour return raw CallResult objects; the hooks take CallResult without a
            // type argument.
            respLikeCourse(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/favor".equals(method)) {
            respFavorCourse(isSuccess, (CallResult) obj);
        } else if ("quizs/my".equals(method)) {
            // A payload that is not an Object[] skips respGetMyExamList entirely.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                // skip and limit are read from slots 0 and 1 before any length check, so the array
                // needs at least two non-null Integer slots.
                int skip = (Integer) objArr[0];
                int limit = (Integer) objArr[1];
                ArrayList list = null;
                // The list is taken only when a third slot exists and holds an ArrayList. For
                // example {0, 20} reports skip 0, limit 20 and a null list.
                if (objArr.length == 3 && objArr[2] instanceof ArrayList) {
                    list = (ArrayList) objArr[2];
                }
                // The paging values are echoed back so the hook can place the page without
                // tracking its own offsets.
                respGetMyExamList(isSuccess, skip, limit, list);
            }
        } else if ("plan/course/learned".equals(method)) {
            // A payload that is not an Object[] skips the callback; slot 0 must be a non-null
            // Integer.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                int skip = (Integer) objArr[0];
                ArrayList list = null;
                // A one-slot array gives skip with a null list. With two slots the list is cast
                // without an instanceof test, so slot 1 must be an ArrayList or null.
                if (objArr.length == 2) {
                    list = (ArrayList) objArr[1];
                }
                respGetCourseLearnedList(isSuccess, skip, list);
            }
        } else if ("viewhistory/list".equals(method)) {
            // History has the same shape as the learned list: skip in slot 0, optional list in
            // slot 1.
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                int skip = (Integer) objArr[0];
                ArrayList list = null;
                // Here slot 1 is checked with instanceof, so a wrong type yields a null list
                // rather than an exception.
                if (objArr.length == 2 && objArr[1] instanceof ArrayList) {
                    list = (ArrayList) objArr[1];
                }
                respGetCourseHistoryList(isSuccess, skip, list);
            }
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/download".equals(method)) {
            // Download results arrive as a CallResult declared with a String element.
            respGetCourseDownload(isSuccess, (CallResult) obj);
        } else if ("optional-course/search-hottest-by-classification-ids".equals(method)) {
            // These label searches accept any List, not only ArrayList, and hand it on as
            // List<CommonCourseEn> without checking elements.
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            // Hottest and newest differ only in key and hook; both deliver null when the payload
            // is not a List.
            respSearchCourseByLabelHottest(isSuccess, list);
        } else if ("optional-course/search-newest-by-classification-ids".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            respSearchCourseByLabelNewest(isSuccess, list);
        } else if ("viewhistory/delete".equals(method)) {
            // Deleting history reports only the success flag; the payload is ignored.
            respDeleteCourseHistory(isSuccess);
        } else if ("optional-course/list".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            respGetRecommendCourseAllList(isSuccess, list);
        } else if ("optional-course/newest".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            // Newest recommendations accept any List implementation.
            respGetRecommendCourseNewestList(isSuccess, list);
        } else if ("question/delete".equals(method)) {
            // A payload that is not a Long, including null, becomes id 0, so the hook cannot tell
            // a missing id from a real 0.
            respDeleteQuestion(isSuccess, obj instanceof Long ? ((Long) obj).longValue() : 0L);
        } else if ("question/report".equals(method)) {
            respReportQuestion(isSuccess, obj instanceof Long ? ((Long) obj).longValue() : 0L);
        } else if ("qa/answer/like/delete".equals(method)) {
            long id;
            long questionId;
            // The ids arrive as a primitive long[], not as Long objects. Index 0 becomes id and
            // index 1 questionId, so the array must hold at least two entries.
            if (obj instanceof long[]) {
                long[] ids = (long[]) obj;
                id = ids[0];
                questionId = ids[1];
            } else {
                // Any other payload type gives 0 for both ids; the hook is still called.
                id = 0L;
                questionId = 0L;
            }
            respAnswerLikeDelete(isSuccess, id, questionId);
        } else if ("qa/answer/like/add".equals(method)) {
            long id;
            long questionId;
            if (obj instanceof long[]) {
                long[] ids = (long[]) obj;
                id = ids[0];
                questionId = ids[1];
            } else {
                id = 0L;
                questionId = 0L;
            }
            // Adding and removing a like share this unpacking, so both hooks receive the ids in
            // the same order.
            respAnswerLikeAdd(isSuccess, id, questionId);
        } else if ("qa/search/top".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Top search terms are passed as an ArrayList<String> through an unchecked conversion.
            respQaSearchTop(isSuccess, list);
        } else if ("live/inspection/submitScore".equals(method)) {
            IdEntity idEntity = null;
            if (obj instanceof IdEntity) {
                idEntity = (IdEntity) obj;
            }
            // The submitted score result is filtered by instanceof; a mismatch gives null.
            respPostSubmitScore(isSuccess, idEntity);
        } else if ("live/inspection/records/{type}".equals(method)) {
            EvaluationListEn evaluationListEn = null;
            if (obj instanceof EvaluationListEn) {
                evaluationListEn = (EvaluationListEn) obj;
            }
            // The records key keeps {type} in braces; only the template string matches.
            respInspectionRecords(isSuccess, evaluationListEn);
        } else if ("live/inspection/records/get-by-id/{id}".equals(method)) {
            EvaluationDetailEn evaluationDetailEn = null;
            if (obj instanceof EvaluationDetailEn) {
                evaluationDetailEn = (EvaluationDetailEn) obj;
            }
            respInspectionRecordById(isSuccess, evaluationDetailEn);
        } else if ("live/inspection/create".equals(method)) {
            LiveRoomEn liveRoomEn = null;
            if (obj instanceof LiveRoomEn) {
                liveRoomEn = (LiveRoomEn) obj;
            }
            respPostLiveInspection(isSuccess, liveRoomEn);
        } else if ("live/inspection/score-template/{businessId}".equals(method)) {
            EvaluationScoreEn evaluationScoreEn = null;
            if (obj instanceof EvaluationScoreEn) {
                evaluationScoreEn = (EvaluationScoreEn) obj;
            }
            // The score template is delivered as EvaluationScoreEn or null.
            respEvaluationTemplateById(isSuccess, evaluationScoreEn);
        } else if ("evaluation-template/list".equals(method)) {
            ItemListEn2 itemList = null;
            if (obj instanceof ItemListEn2) {
                itemList = (ItemListEn2) obj;
            }
            // ItemListEn2 is delivered only when the payload is of that type.
            respEvaluationTemplateList(isSuccess, itemList);
        } else if ("live/inspection/room/{roomId}/getUser".equals(method)) {
            ArrayList list = null;
            if (obj instanceof List) {
                list = (ArrayList) obj;
            }
            respInspectionOnlineUser(isSuccess, list);
        } else if ("live/inspection/room/{roomId}/addUser".equals(method)) {
            EvaluatorEn evaluatorEn = null;
            if (obj instanceof EvaluatorEn) {
                evaluatorEn = (EvaluatorEn) obj;
            }
            // Adding, removing and setting an evaluator each deliver an EvaluatorEn or null, each
            // to its own hook.
            respInspectionAddUser(isSuccess, evaluatorEn);
        } else if ("live/inspection/room/{roomId}/removeUser".equals(method)) {
            EvaluatorEn evaluatorEn = null;
            if (obj instanceof EvaluatorEn) {
                evaluatorEn = (EvaluatorEn) obj;
            }
            respInspectionRemoveUser(isSuccess, evaluatorEn);
        } else if ("live/inspection/room/{roomId}/setEstimator".equals(method)) {
            EvaluatorEn evaluatorEn = null;
            if (obj instanceof EvaluatorEn) {
                evaluatorEn = (EvaluatorEn) obj;
            }
            // setEstimator has its own hook even though it carries the same type as add and
            // remove.
            respInspectionSetEstimator(isSuccess, evaluatorEn);
        } else if ("question/addInvitee".equals(method)) {
            // The Integer payload is unboxed to the int parameter of respAddInvite and must be
            // non-null.
            respAddInvite(isSuccess, (Integer) obj);
        } else if ("question/appendQuestion".equals(method)) {
            // The payload is a three-slot array of skipLength, the added question and a
            // BlogCommentResponse.
            long skipLength;
            LGQuestionAddEn question = null;
            BlogCommentResponse inviteByme;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                // Slot 0 is unboxed from Long with no length check, so a non-array payload is the
                // only way to get skipLength 0.
                skipLength = (Long) objArr[0];
                // Slots 1 and 2 each fall back to null when of another type; the array must still
                // have at least three slots or the read throws.
                question = objArr[1] instanceof LGQuestionAddEn ? (LGQuestionAddEn) objArr[1] : null;
                inviteByme = objArr[2] instanceof BlogCommentResponse ? (BlogCommentResponse) objArr[2] : null;
            } else {
                inviteByme = null;
                skipLength = 0L;
            }
            // With no array, skipLength is 0 and both objects are null, yet the hook is still
            // called.
            respQuestionAppend(isSuccess, skipLength, question, inviteByme);
        } else if ("question/listInvitees".equals(method)) {
            LGInviteeEn inviteeEn = null;
            if (obj instanceof LGInviteeEn) {
                inviteeEn = (LGInviteeEn) obj;
            }
            // Invitee lists come through as one LGInviteeEn or null.
            respGetQuestionInvite(isSuccess, inviteeEn);
        } else if ("qa/answer/add".equals(method)) {
            // The payload's type, not isSuccess, sets the flag passed on: an LGAnswerEn gives true
            // and anything else gives false. A MessageEn returned by a successful call is
            // therefore reported as false, and the incoming isSuccess is never read in this
            // branch.
            if (obj instanceof LGAnswerEn) {
                respAddAnswer(true, (LGAnswerEn) obj, null);
            } else if (obj instanceof MessageEn) {
                // A MessageEn travels in the third argument, so the hook gets either an answer or
                // a message, never both.
                respAddAnswer(false, null, (MessageEn) obj);
            } else {
                // Any other payload, including null, reports false with both objects null.
                respAddAnswer(false, null, null);
            }
        } else if ("evaluation/list".equals(method)) {
            // Any List passes the instanceof test and is then cast to ArrayList.
            ArrayList list = null;
            if (obj instanceof List) {
                list = (ArrayList) obj;
            }
            respPostEvaluate(isSuccess, list);
        } else if ("evaluation/listlow".equals(method)) {
            ArrayList list = null;
            if (obj instanceof List) {
                list = (ArrayList) obj;
            }
            // Only whether the list has entries is passed on: a non-empty list becomes true, while
            // null or an empty list becomes false, so respPostEvaluateLow never sees the entries.
            // For example a one-element list gives isEvaluated true.
            if (list != null && list.size() > 0) {
                respPostEvaluateLow(isSuccess, true);
            } else {
                respPostEvaluateLow(isSuccess, false);
            }
        } else if ("question/list".equals(method)) {
            // The payload is a three-slot array: skipLength as Long, isMine as Boolean, then the
            // list.
            long skipLength;
            boolean isMine;
            List list;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                // Both boxed slots are unboxed without a length check, so they must be present and
                // non-null.
                skipLength = (Long) objArr[0];
                isMine = (Boolean) objArr[1];
                // The list is accepted only as an ArrayList but passed on typed as List.
                list = objArr[2] instanceof ArrayList ? (List) objArr[2] : null;
            } else {
                list = null;
                skipLength = 0L;
                isMine = false;
            }
            respQuestionList(isSuccess, skipLength, isMine, list);
        } else if ("qa/search/course".equals(method)) {
            // skip is unboxed from slot 0 and key cast from slot 1; the list in slot 2 is kept
            // only when it is an ArrayList.
            int skip = 0;
            String key;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                skip = (Integer) objArr[0];
                key = (String) objArr[1];
                if (objArr[2] instanceof ArrayList) {
                    list = (ArrayList) objArr[2];
                }
            } else {
                // Without an array, key is null and skip stays 0, so the hook must handle a null
                // search key.
                key = null;
            }
            respQaSearchCourse(isSuccess, skip, key, list);
        } else if ("evaluation/get-template".equals(method)) {
            CourseEvaluateTemplateEn courseEvaluate = null;
            if (obj instanceof CourseEvaluateTemplateEn) {
                courseEvaluate = (CourseEvaluateTemplateEn) obj;
            }
            respEvaluateTemplate(isSuccess, courseEvaluate);
        } else if ("evaluation/add".equals(method)) {
            // The payload is a three-slot array whose slot 0 holds either a GoldScoreEn or a
            // String[] of item ids.
            GoldScoreEn goldScoreEn;
            String[] evaluationItemIds = null;
            long exam;
            String itemCount;
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                goldScoreEn = objArr[0] instanceof GoldScoreEn ? (GoldScoreEn) objArr[0] : null;
                // Slot 0 is tested twice, and a value cannot be both types, so at most one of
                // goldScoreEn and evaluationItemIds is non-null on any response.
                if (objArr[0] instanceof String[]) {
                    evaluationItemIds = (String[]) objArr[0];
                }
                // Slot 1 is unboxed as the exam id and must be a non-null Long; slot 2 is cast to
                // the item count string.
                exam = (Long) objArr[1];
                itemCount = (String) objArr[2];
            } else {
                // For any other payload shape the count is the empty string, exam is 0 and both
                // objects are null.
                itemCount = "";
                goldScoreEn = null;
                exam = 0L;
            }
            respPostEvaluateAdd(isSuccess, goldScoreEn, evaluationItemIds, exam, itemCount);
        } else if ("training_class/list_student".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            // Training students accept any List implementation.
            respGetTrainStudent(isSuccess, list);
        } else if ("magazine/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Magazine lists must be an ArrayList; other List types give null.
            respGetMagazineList(isSuccess, list);
        } else if ("magazine/vol/list".equals(method)) {
            // The volume list payload is a three-slot array: magazine id (Long), skip (Integer)
            // and the MagazineEn.
            long id;
            int skip;
            MagazineEn magazineEn;
            // Only a three-slot array is unpacked; any other payload gives id 0, skip 0 and null.
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                id = (Long) objArr[0];
                skip = (Integer) objArr[1];
                // Slot 2 is checked with instanceof, so a wrong type gives null while id and skip
                // are still read.
                magazineEn = objArr[2] instanceof MagazineEn ? (MagazineEn) objArr[2] : null;
            } else {
                magazineEn = null;
                id = 0L;
                skip = 0;
            }
            respGetMagazineAll(isSuccess, id, skip, magazineEn);
        } else if ("magazine/vol/detail".equals(method)) {
            // Volume detail uses two Long ids and a MagazineReadEn, unpacked under the same
            // three-slot rule.
            long magazineId;
            long volId;
            MagazineReadEn magazineReadEn;
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                magazineId = (Long) objArr[0];
                volId = (Long) objArr[1];
                magazineReadEn = objArr[2] instanceof MagazineReadEn ? (MagazineReadEn) objArr[2] : null;
            } else {
                magazineReadEn = null;
                magazineId = 0L;
                volId = 0L;
            }
            respGetMagazineDetail(isSuccess, magazineId, volId, magazineReadEn);
        } else if ("magazine/favor/add".equals(method)) {
            // The Long payload is unboxed to the long parameter, so a null payload throws
            // NullPointerException.
            respGetMagazineFavorAdd(isSuccess, (Long) obj);
        } else if ("magazine/favor/cancel".equals(method)) {
            // Cancelling a favourite has the same Long precondition as adding one.
            respGetMagazineFavorCancel(isSuccess, (Long) obj);
        } else if ("training_class/detail".equals(method)) {
            // Training class detail comes as a three-slot array of course, a Boolean simple flag
            // and a message.
            TrainingCourseEn course = null;
            boolean simple = false;
            String msg = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    if (objArr[0] instanceof TrainingCourseEn) {
                        course = (TrainingCourseEn) objArr[0];
                    }
                    // The Boolean must be non-null, and slot 2 must be a String or null; neither
                    // slot is guarded by instanceof.
                    simple = (Boolean) objArr[1];
                    msg = (String) objArr[2];
                }
            }
            // Any other payload shape delivers a null course, simple false and a null message.
            respGetTrainDetail(isSuccess, course, simple, msg);
        } else if ("qa/answer/listByAuthorId".equals(method)) {
            // The three personal Q&A branches that follow share one layout: userId string,
            // skipLength Long and a list, read only from a three-slot array.
            String userId = "";
            long skipLength = 0L;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    userId = (String) objArr[0];
                    skipLength = (Long) objArr[1];
                    list = objArr[2] instanceof ArrayList ? (ArrayList) objArr[2] : null;
                }
            }
            // userId defaults to the empty string rather than null when the payload has the wrong
            // shape.
            respGetPersonalQaAnswer(isSuccess, userId, skipLength, list);
        } else if ("question/listFollow".equals(method)) {
            // The follow list is unpacked the same way as the answer list above.
            String userId = "";
            long skipLength = 0L;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    userId = (String) objArr[0];
                    skipLength = (Long) objArr[1];
                    list = objArr[2] instanceof ArrayList ? (ArrayList) objArr[2] : null;
                }
            }
            respGetPersonalQaFollow(isSuccess, userId, skipLength, list);
        } else if ("question/listByAuthorId".equals(method)) {
            // Questions by author use the same three-slot layout as the two branches before.
            String userId = "";
            long skipLength = 0L;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    userId = (String) objArr[0];
                    skipLength = (Long) objArr[1];
                    list = objArr[2] instanceof ArrayList ? (ArrayList) objArr[2] : null;
                }
            }
            respGetPersonalQaAsk(isSuccess, userId, skipLength, list);
        } else if ("training_class/give_up".equals(method)) {
            // A String payload is taken as the message; any other type gives null.
            String msg = null;
            if (obj instanceof String) {
                msg = (String) obj;
            }
            respGetGiveUpTrain(isSuccess, msg);
        } else if ("training_class/apply".equals(method)) {
            // codeEn and msg are read independently from a two-slot array, each null if its slot
            // has another type.
            ResultCodeEn codeEn = null;
            String msg = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (2 == objArr.length) {
                    // A ResultCodeEn and a message may arrive together, so the hook can get a code
                    // with a null message or the reverse.
                    codeEn = objArr[0] instanceof ResultCodeEn ? (ResultCodeEn) objArr[0] : null;
                    if (objArr[1] instanceof String) {
                        msg = (String) objArr[1];
                    }
                }
            }
            respGetTrainApply(isSuccess, codeEn, msg);
        } else if ("training_class/cancel_apply".equals(method)) {
            String msg = null;
            if (obj instanceof String) {
                msg = (String) obj;
            }
            respGetTrainCancelApply(isSuccess, msg);
        } else if ("training_class/sign".equals(method)) {
            // Sign-in results come as a three-slot array: SignInResult, message and class name,
            // each guarded by instanceof.
            SignInResult signInResult = null;
            String msg = null;
            String className = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    // Because every slot is guarded, a three-slot array never throws here; wrong
                    // types only become null.
                    signInResult = objArr[0] instanceof SignInResult ? (SignInResult) objArr[0] : null;
                    msg = objArr[1] instanceof String ? (String) objArr[1] : null;
                    if (objArr[2] instanceof String) {
                        className = (String) objArr[2];
                    }
                }
            }
            // Any payload that is not a three-slot array delivers three nulls.
            respPostTrainSign(isSuccess, signInResult, msg, className);
        } else if ("qa/search/question".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            // Question and answer search results each require an ArrayList.
            respGetSearchQuestion(isSuccess, list);
        } else if ("qa/search/answer".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetSearchAnswer(isSuccess, list);
        } else if ("question/get".equals(method)) {
            // Slot 0 is always unboxed as the question id, with no length check, so the array
            // needs at least two slots.
            long id = 0L;
            LGProblemEn problemEn = null;
            boolean alreadyAnswer = false;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                id = (Long) objArr[0];
                // Slot 1 is either the question itself or a Boolean. When it is the question,
                // alreadyAnswer stays false.
                if (objArr[1] instanceof LGProblemEn) {
                    problemEn = (LGProblemEn) objArr[1];
                } else if (objArr[1] instanceof Boolean) {
                    alreadyAnswer = (Boolean) objArr[1];
                }
            }
            respGetQaDetail(isSuccess, id, problemEn, alreadyAnswer);
        } else if ("qa/answer/list".equals(method)) {
            // The answer list payload is skipLength as Long, ifBest as Integer and an optional
            // ArrayList.
            long skipLength;
            int ifBest;
            ArrayList list;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                skipLength = (Long) objArr[0];
                // ifBest is unboxed and must be a non-null Integer; a non-array payload gives 0.
                ifBest = (Integer) objArr[1];
                list = objArr[2] instanceof ArrayList ? (ArrayList) objArr[2] : null;
            } else {
                list = null;
                skipLength = 0L;
                ifBest = 0;
            }
            respGetQaAnswerList(isSuccess, skipLength, ifBest, list);
        } else if ("personalSpace/message/list".equals(method)) {
            // The message list slots run length (Integer), skip (Long), list; only a three-slot
            // array is read.
            int length;
            long skip;
            List list;
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                // A non-Integer in slot 0 or a non-Long in slot 1 throws, since both are cast
                // directly.
                length = (Integer) objArr[0];
                skip = (Long) objArr[1];
                list = objArr[2] instanceof List ? (List) objArr[2] : null;
            } else {
                list = null;
                skip = 0L;
                length = 0;
            }
            respGetQaMessageList(isSuccess, length, skip, list);
        } else if ("question/add".equals(method)) {
            // The add-question payload pairs an ApiResultEn with the created LGProblemEn; slot 1
            // is read without a length check, so the array needs two slots.
            ApiResultEn apiResultEn;
            LGProblemEn problemEn = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                apiResultEn = objArr[0] instanceof ApiResultEn ? (ApiResultEn) objArr[0] : null;
                // Either object can be null independently when its slot has another type.
                if (objArr[1] instanceof LGProblemEn) {
                    problemEn = (LGProblemEn) objArr[1];
                }
            } else {
                apiResultEn = null;
            }
            respAddQuestion(isSuccess, apiResultEn, problemEn);
        } else if ("qa/comment/add".equals(method)) {
            // The comment payload is a two-slot array of the new comment and a
            // BlogCommentResponse.
            LGCommentEn2 commentEn;
            BlogCommentResponse response = null;
            // Any other shape gives a null comment and a null response.
            if (obj instanceof Object[] && ((Object[]) obj).length == 2) {
                Object[] objArr = (Object[]) obj;
                commentEn = objArr[0] instanceof LGCommentEn2 ? (LGCommentEn2) objArr[0] : null;
                if (objArr[1] instanceof BlogCommentResponse) {
                    response = (BlogCommentResponse) objArr[1];
                }
            } else {
                commentEn = null;
            }
            respPostQaCommentAdd(isSuccess, commentEn, response);
        } else if ("qa/comment/list".equals(method)) {
            // The comment list payload holds the question id and the list; only a two-slot array
            // is unpacked.
            long id = 0L;
            List list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                // With another length, id stays 0 and the list null.
                if (objArr.length == 2) {
                    id = (Long) objArr[0];
                    if (objArr[1] instanceof List) {
                        list = (List) objArr[1];
                    }
                }
            }
            respGetQaCommentList(isSuccess, id, list);
        } else if ("qa/answer/delete".equals(method)) {
            // Answer deletion returns question id, answer id and a result code; only a three-slot
            // array is read.
            long id;
            long aid;
            int ret;
            // The first two slots are unboxed from Long and the third from Integer, so all three
            // must be non-null.
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                id = (Long) objArr[0];
                aid = (Long) objArr[1];
                ret = (Integer) objArr[2];
            } else {
                id = 0L;
                aid = 0L;
                ret = 0;
            }
            respGetQaAnswerDelete(isSuccess, id, aid, ret);
        } else if ("qa/comment/delete".equals(method)) {
            // Comment deletion carries three Long ids in the same three-slot form.
            long id;
            long aid;
            long cid;
            if (obj instanceof Object[] && ((Object[]) obj).length == 3) {
                Object[] objArr = (Object[]) obj;
                id = (Long) objArr[0];
                aid = (Long) objArr[1];
                cid = (Long) objArr[2];
            } else {
                id = 0L;
                aid = 0L;
                cid = 0L;
            }
            respGetQaCommentDelete(isSuccess, id, aid, cid);
        } else if ("qa/comment/listByAuthorId".equals(method)) {
            // The message comment list uses the key, skip and list layout; key defaults to the
            // empty string.
            String key = "";
            long skip = 0L;
            ArrayList list = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    key = (String) objArr[0];
                    skip = (Long) objArr[1];
                    list = objArr[2] instanceof ArrayList ? (ArrayList) objArr[2] : null;
                }
            }
            respGetQaMessageCommentList(isSuccess, key, skip, list);
        } else if ("live/banner".equals(method)) {
            // From here many branches cast straight to CallResult; a null payload reaches the hook
            // as null.
            respGetLiveBanner(isSuccess, (CallResult) obj);
        } else if ("live".equals(method)) {
            respGetLive(isSuccess, (CallResult) obj);
        } else if ("live/{id}".equals(method)) {
            // New staff index and more deliver a single TaskEn and a list of TaskEn respectively.
            respGetLiveDetail(isSuccess, (CallResult) obj);
        } else if ("new-staff/index".equals(method)) {
            respGetNewStaff(isSuccess, (CallResult) obj);
        } else if ("new-staff/more".equals(method)) {
            respGetNewStaffMore(isSuccess, (CallResult) obj);
        } else if ("live/history".equals(method)) {
            respGetLiveHistory(isSuccess, (CallResult) obj);
        } else if ("lives".equals(method)) {
            respGetLiveList(isSuccess, (CallResult) obj);
        } else if ("studyArrange/classification/list".equals(method)) {
            respGetCourseClassificationList(isSuccess, (CallResult) obj);
        } else if ("optional-course/classification/list".equals(method)) {
            respGetRecommendClassificationList(isSuccess, (CallResult) obj);
        } else if ("plan/{planID}/solution/{solutionID}".equals(method)) {
            respGetSolutionDetail(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search".equals(method)) {
            respSearchCourse(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search-all".equals(method)) {
            respSearchCourseAll(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search-all-study".equals(method)) {
            respSearchCourseAllStudy(isSuccess, (CallResult) obj);
        } else if ("studyArrange/list-hot-keyword".equals(method)) {
            respGetHotKeyword(isSuccess, (CallResult) obj);
        } else if ("live/{id}/url".equals(method)) {
            // Both the url key and the record key below go to respGetLiveRoom, so the hook cannot
            // tell them apart from its arguments.
            respGetLiveRoom(isSuccess, (CallResult) obj);
        } else if ("live/{id}/record".equals(method)) {
            // The record key shares the url key's hook.
            respGetLiveRoom(isSuccess, (CallResult) obj);
        } else if ("classification/navigation_list".equals(method)) {
            respGetHomeNavigation(isSuccess, (CallResult) obj);
        } else if ("classification/list_names".equals(method)) {
            respGetClassificationList(isSuccess, (CallResult) obj);
        } else if ("classification/get_cft_tree".equals(method)) {
            respGetClassificationTree(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search-by-classification".equals(method)) {
            respSearchCourseByClassification(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search-by-classification-all".equals(method)) {
            respSearchCourseByClassificationAll(isSuccess, (CallResult) obj);
        } else if ("studyArrange/search-by-classification-all-study".equals(method)) {
            respSearchCourseByClassificationAllStudy(isSuccess, (CallResult) obj);
        } else if ("classification/common-classification-rank".equals(method)) {
            respGetCommonClassificationRank(isSuccess, (CallResult) obj);
        } else if ("classification/hot-classification-rank".equals(method)) {
            respGetHotClassificationRank(isSuccess, (CallResult) obj);
        } else if ("classification/clear-common".equals(method)) {
            // The payload is ignored and null is passed, so respPostClearCommonRank learns only
            // the success flag.
            respPostClearCommonRank(isSuccess, null);
        } else if ("studyArrange/classification/tree-by-user".equals(method)) {
            respGetStudyArrangeTreeByUser(isSuccess, (CallResult) obj);
        } else if ("optional-course/classification/tree-by-user".equals(method)) {
            respGetOptionalCourseTreeByUser(isSuccess, (CallResult) obj);
        } else if ("classification/get_cft_tree_by_pid".equals(method)) {
            respGetClassificationById(isSuccess, (CallResult) obj);
        } else if ("question/upload".equals(method)) {
            // Question and scene image uploads both deliver a CallResult typed as a list of
            // UploadPhoto.
            respPostQuestionUploadPhoto(isSuccess, (CallResult) obj);
        } else if ("scene/upload_image".equals(method)) {
            respPostSceneUploadPhoto(isSuccess, (CallResult) obj);
        } else if ("user/reference/list".equals(method)) {
            respSearchReferenceList(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-simple-topic-group-by-page".equals(method)) {
            respGetTopicGroupList(isSuccess, (CallResult) obj);
        } else if ("topic-group/user-first-topic-group".equals(method)) {
            respGetFirstTopicGroup(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-topic-group".equals(method)) {
            respGetTopicGroupDetail(isSuccess, (CallResult) obj);
        } else if ("topic/get-topic-info-by-page".equals(method)) {
            respGetTopicList(isSuccess, (CallResult) obj);
        } else if ("topic/get_topic_info_by_screen".equals(method)) {
            respGetTopicListSearch(isSuccess, (CallResult) obj);
        } else if ("topic/get-like-user".equals(method)) {
            respGetTopicLikeList(isSuccess, (CallResult) obj);
        } else if ("topic-comment/get-comment-by-page-ex".equals(method)) {
            respGetTopicCommentList(isSuccess, (CallResult) obj);
        } else if ("evaluation/reply-list".equals(method)) {
            respGetCourseCommentList(isSuccess, (CallResult) obj);
        } else if ("evaluation/reply".equals(method)) {
            // A BlogCommentResponse payload goes in the third argument with the CallResult null;
            // anything else is cast into the second argument. Exactly one of the two is non-null
            // unless the payload itself is null, in which case both are.
            if (obj instanceof BlogCommentResponse) {
                respGetCourseCommentReply(isSuccess, null, (BlogCommentResponse) obj);
            } else {
                // A payload that is neither type nor null throws on this cast.
                respGetCourseCommentReply(isSuccess, (CallResult) obj, null);
            }
        } else if ("topic/set-topic-like-status".equals(method)) {
            respPostTopicLike(isSuccess, (CallResult) obj);
        } else if ("evaluation/zan".equals(method)) {
            respPostCourseLike(isSuccess, (CallResult) obj);
        } else if ("topic-comment/publish-comment".equals(method)) {
            // Publishing a topic comment splits its payload the same way as the course comment
            // reply.
            if (obj instanceof BlogCommentResponse) {
                respPostTopicComment(isSuccess, null, (BlogCommentResponse) obj);
            } else {
                respPostTopicComment(isSuccess, (CallResult) obj, null);
            }
        } else if ("topic-notice/has-un-read".equals(method)) {
            // The unread notice count arrives as a CallResult typed UnreadCount.
            respGetUnreadTopicNotice(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_TOPIC_COMMENT_DELETE".equals(method)) {
            // The ACT_ names for delete and shield are action names, matched exactly like the path
            // keys.
            respPostTopicCommentDelete(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_TOPIC_COMMENT_SHIELD".equals(method)) {
            respPostTopicCommentShield(isSuccess, (CallResult) obj);
        } else if ("topic/publish-topic".equals(method)) {
            // The raw payload is passed with no cast, so respPostTopic receives whatever type the
            // request layer produced.
            respPostTopic(isSuccess, obj);
        } else if ("training_class/qrcode-sign".equals(method)) {
            respPostQrcodeTrainingClassSign(isSuccess, (CallResult) obj);
        } else if ("topic-notice/comment/list/newest".equals(method)) {
            respGetTopicMessageCommentNewestList(isSuccess, (CallResult) obj);
        } else if ("topic-notice/comment/list".equals(method)) {
            respGetTopicMessageCommentList(isSuccess, (CallResult) obj);
        } else if ("topic-notice/like/list/newest".equals(method)) {
            respGetTopicMessageLikeNewestList(isSuccess, (CallResult) obj);
        } else if ("topic-notice/like/list".equals(method)) {
            respGetTopicMessageLikeList(isSuccess, (CallResult) obj);
        } else if ("topic/get-topic-info".equals(method)) {
            respGetTopicInfo(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_TOPIC_DELETE".equals(method)) {
            respPostTopicDelete(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_TOPIC_REPORT".equals(method)) {
            respPostTopicReport(isSuccess, (CallResult) obj);
        } else if ("ACT_POST_TOPIC_SHIELD".equals(method)) {
            respPostTopicShield(isSuccess, (CallResult) obj);
        } else if ("topic/change-topic-stick".equals(method)) {
            respPostTopicTop(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-managed-topic-group-list".equals(method)) {
            respGetUserTopicGroupList(isSuccess, (CallResult) obj);
        } else if ("topic/get-topic-info-by-user".equals(method)) {
            respGetOwnerTopicList(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-home-page-statistics-info".equals(method)) {
            respGetUserStatisticInfo(isSuccess, (CallResult) obj);
        } else if ("topic/get-share-topic-info-by-user".equals(method)) {
            respGetUserTopicList(isSuccess, (CallResult) obj);
        } else if ("question/follow/add".equals(method)) {
            // Following and unfollowing unbox a Long payload and require it to be non-null.
            respFollowQA(isSuccess, (Long) obj);
        } else if ("question/follow/delete".equals(method)) {
            respUnfollowQA(isSuccess, (Long) obj);
        } else if ("tenant/user-register".equals(method)) {
            respUserRegister(isSuccess, (CallResult) obj);
        } else if ("tenant/get-tenant-info".equals(method)) {
            respTenantInfo(isSuccess, (CallResult) obj);
        } else if ("tenant/get-field-info".equals(method)) {
            respFieldInfo(isSuccess, (CallResult) obj);
        } else if ("study-route/detail/{id}".equals(method)) {
            // Route detail and phase detail are separate keys with separate hooks despite the
            // shared study-route prefix.
            respLearningMapRouteList(isSuccess, (CallResult) obj);
        } else if ("study-route/phase/detail/{id}".equals(method)) {
            respLearningMapPhaseDetail(isSuccess, (CallResult) obj);
        } else if ("knowledge/class".equals(method)) {
            respGetKnowledgeClassType(isSuccess, (CallResult) obj);
        } else if ("knowledge/list".equals(method)) {
            respKnowledgeList(isSuccess, (CallResult) obj);
        } else if ("knowledge/detail/{id}".equals(method)) {
            respKnowledgeDetail(isSuccess, (CallResult) obj);
        } else if ("watermark/get".equals(method)) {
            respGetWaterMark(isSuccess, (CallResult) obj);
        } else if ("watermark/getByType".equals(method)) {
            respGetWaterMarkByType(isSuccess, (CallResult) obj);
        } else if ("teaching/evaluate/detail".equals(method)) {
            respGetTutorAudit(isSuccess, (CallResult) obj);
        } else if ("teaching/evaluate/add".equals(method)) {
            respPostAddTutorAudit(isSuccess, (CallResult) obj);
        } else if ("teaching/evaluate/isFinish".equals(method)) {
            respPostTutorAuditIsFinish(isSuccess, (CallResult) obj);
        } else if ("teaching/evaluate/temp/add".equals(method)) {
            respPostSaveAddTutorAudit(isSuccess, (CallResult) obj);
        } else if ("study-certificate/getByCondition".equals(method)) {
            respPostCert(isSuccess, (CallResult) obj);
        } else if ("study-certificate/getByCourseCondition".equals(method)) {
            respPostLiveCert(isSuccess, (CallResult) obj);
        } else if ("live/inspection/current-time".equals(method)) {
            // Server time is delivered only as a TimeInfo; another type gives null.
            TimeInfo timeInfo = null;
            if (obj instanceof TimeInfo) {
                timeInfo = (TimeInfo) obj;
            }
            respGetServerTimeStamp(isSuccess, timeInfo);
        } else if ("study-route/list".equals(method)) {
            respLearningMapInfo(isSuccess, (CallResult) obj);
        } else if ("study-route/setting".equals(method)) {
            respLearningMapImg(isSuccess, (CallResult) obj);
        } else if ("teaching/apprenticeship/check".equals(method)) {
            // The mentorship check delivers a MentorshipMessage or null.
            MentorshipMessage mentorshipMessage = null;
            if (obj instanceof MentorshipMessage) {
                mentorshipMessage = (MentorshipMessage) obj;
            }
            respPostCheckTeachRelationShip(isSuccess, mentorshipMessage);
        } else if ("teaching/apprenticeship/remove".equals(method)) {
            // Unbinding delivers the base BaseEntity, so the hook sees only the common response
            // fields.
            BaseEntity baseEntity = null;
            if (obj instanceof BaseEntity) {
                baseEntity = (BaseEntity) obj;
            }
            respPostUnBindTeachRelationShip(isSuccess, baseEntity);
        } else if ("training_class/trainClassPhotoList".equals(method)) {
            respGetTrainingClassPhotoList(isSuccess, (CallResult) obj);
        } else if ("training_class/updateTrainClassPhoto".equals(method)) {
            respPostTrainingClassPhoto(isSuccess, (CallResult) obj);
        } else if ("tenant/get-post-tree".equals(method)) {
            // The post tree must arrive as an ArrayList of nodes.
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetPostTree(isSuccess, list);
        } else if ("addReward/addRewardLog".equals(method)) {
            // Adding a reward and fetching reward rules both deliver a GoldRewardLimitEn, each to
            // its own hook.
            GoldRewardLimitEn rewardLimitEn = null;
            if (obj instanceof GoldRewardLimitEn) {
                rewardLimitEn = (GoldRewardLimitEn) obj;
            }
            respGetAddReward(isSuccess, rewardLimitEn);
        } else if ("topic/getRewardRulesRespone".equals(method)) {
            // The reward rules key is matched as spelled, so the request side must use the same
            // string.
            GoldRewardLimitEn rewardLimitEn = null;
            if (obj instanceof GoldRewardLimitEn) {
                rewardLimitEn = (GoldRewardLimitEn) obj;
            }
            respGetRewardRule(isSuccess, rewardLimitEn);
        } else if ("memberclub/cons".equals(method)) {
            respMemberClubCons(isSuccess, (CallResult) obj);
        } else if ("memberclub/agree".equals(method)) {
            respMemberClubAgree(isSuccess, (CallResult) obj);
        } else if ("memberclub/member-info".equals(method)) {
            respMemberClubInfo(isSuccess, (CallResult) obj);
        } else if ("lecturer/web/checkLecturerIsPresence".equals(method)) {
            // Presence status is passed only as a PresenceStatus; other types give null.
            PresenceStatus presenceStatus = null;
            if (obj instanceof PresenceStatus) {
                presenceStatus = (PresenceStatus) obj;
            }
            respGetCheckLecturerIsPresence(isSuccess, presenceStatus);
        } else if ("es_common_search_knowledge".equals(method)) {
            respEsKnowledgeList(isSuccess, (CallResult) obj);
        } else if ("es_single_search_knowledge".equals(method)) {
            respEsSingleKnowledgeList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_user".equals(method)) {
            respEsUserList(isSuccess, (CallResult) obj);
        } else if ("es_single_search_user".equals(method)) {
            respEsSingleUserList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_question".equals(method)) {
            respEsQuestionList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_answer".equals(method)) {
            respEsAnswerList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_study_arrange".equals(method)) {
            respStudyArrangeList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_topic".equals(method)) {
            respEsTopicSearchList(isSuccess, (CallResult) obj);
        } else if ("es_single_search_single_topic".equals(method)) {
            respEsSingleTopicList(isSuccess, (CallResult) obj);
        } else if ("qa/search/global-question".equals(method)) {
            respEsSingleQuestionList(isSuccess, (CallResult) obj);
        } else if ("qa/search/global-answer".equals(method)) {
            respEsSingleAnswerList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_microblog".equals(method)) {
            respEsMicroBlogSearchList(isSuccess, (CallResult) obj);
        } else if ("es_common_search_elective".equals(method)) {
            respElectiveList(isSuccess, (CallResult) obj);
        } else if ("global-search/type".equals(method)) {
            // global-search/type does not carry the es_common_search_ prefix, so no tab-count call
            // comes before it.
            respCpsTab(isSuccess, (CallResult) obj);
        } else if ("es_common_search_count".equals(method)) {
            // es_common_search_count also matches the intercept prefix, so a count response
            // reaches respEsTabCounts, declared CallResult<SearchResultEn>, and then
            // respTabCounts, declared CallResult<JsonObject>, with the same object.
            respTabCounts(isSuccess, (CallResult) obj);
        } else if ("es_common_search_multiple".equals(method)) {
            respESMultiple(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-topic-group-category".equals(method)) {
            // The topic group hooks use the resq spelling; an override must match it exactly to
            // take effect.
            resqGetTopicGroup(isSuccess, (CallResult) obj);
        } else if ("topic-group/get-simple-topic-group-by-category-page".equals(method)) {
            resqGetTopicGroupCateList(isSuccess, (CallResult) obj);
        } else if ("memberclub/knowledge".equals(method)) {
            respGetSaleKnowledge(isSuccess, (CallResult) obj);
        } else if ("question/newAll".equals(method)) {
            // New Q&A notices are delivered as one QaMessageEn or null.
            QaMessageEn qaMessageEn = null;
            if (obj instanceof QaMessageEn) {
                qaMessageEn = (QaMessageEn) obj;
            }
            respQaNoticeNew(isSuccess, qaMessageEn);
        } else if ("face_recognition/standard".equals(method)) {
            respUserFaceAdd(isSuccess, (CallResult) obj);
        } else if ("getFaceEn".equals(method)) {
            // getFaceEn is a plain action name, not a path.
            respUserFaceGet(isSuccess, (CallResult) obj);
        } else if ("user_face/required/info/compare".equals(method)) {
            respUserFaceCompare(isSuccess, (CallResult) obj);
        } else if ("es_common/comprehensive/search-participle".equals(method)) {
            respEsSearchListParticiple(isSuccess, (CallResult) obj);
        } else if ("question/tags".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            // Question tags accept any List and are passed as a list of QuestionTagGroupEn.
            respGetGetAllQuestionTags(isSuccess, list);
        } else if ("qa/search/questions/tags/actions/select-recommend-tag".equals(method)) {
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            respPostSearchRecommendTagByQuestion(isSuccess, list);
        } else if ("question/login/tag-configs".equals(method)) {
            TagConfigEn tagConfigEn = null;
            if (obj instanceof TagConfigEn) {
                tagConfigEn = (TagConfigEn) obj;
            }
            respGetQuestionTagConfig(isSuccess, tagConfigEn);
        } else if ("qa/search/questions/actions/select-match-pass-half".equals(method)) {
            // Both question searches deliver an LGProblemList or null, each to its own hook.
            LGProblemList problems = null;
            if (obj instanceof LGProblemList) {
                problems = (LGProblemList) obj;
            }
            respPostSearchQuestionMatchHalf(isSuccess, problems);
        } else if ("qa/search/questions/actions/select-by-tag-name".equals(method)) {
            LGProblemList problems = null;
            if (obj instanceof LGProblemList) {
                problems = (LGProblemList) obj;
            }
            respPostSearchQuestionByTag(isSuccess, problems);
        } else if ("knowledge/codes".equals(method)) {
            // Knowledge codes are delivered only as a RawTextEn.
            RawTextEn rawTextEn = null;
            if (obj instanceof RawTextEn) {
                rawTextEn = (RawTextEn) obj;
            }
            respGetKnowledgeCode(isSuccess, rawTextEn);
        } else if ("sns/config/ui".equals(method)) {
            // These config branches guard with instanceof, so a wrong payload type gives null
            // instead of an exception.
            CallResult callResult = null;
            if (obj instanceof CallResult) {
                callResult = (CallResult) obj;
            }
            respGetSnsConfigUi(isSuccess, callResult);
        } else if ("es_common/comprehensive/search-participle".equals(method)) {
            respEsSearchListParticiple(isSuccess, (CallResult) obj);
        } else if ("lecturer/web/getLecturerAll".equals(method)) {
            // The top lecturer list arrives as one WebLecturerList or null.
            WebLecturerList webLecturerList = null;
            if (obj instanceof WebLecturerList) {
                webLecturerList = (WebLecturerList) obj;
            }
            respGetTopLecturer(isSuccess, webLecturerList);
        } else if ("index/config/ui".equals(method)) {
            CallResult callResult = null;
            if (obj instanceof CallResult) {
                callResult = (CallResult) obj;
            }
            respGetHomeConfigUi(isSuccess, callResult);
        } else if ("credit/week/top-rank".equals(method)) {
            // Weekly ranking accepts any List and passes it as a list of UserCredit.
            List list = null;
            if (obj instanceof List) {
                list = (List) obj;
            }
            respGetStudyRankingList(isSuccess, list);
        } else if ("credit/week/current-user-rank".equals(method)) {
            UserCredit userCredit = null;
            if (obj instanceof UserCredit) {
                userCredit = (UserCredit) obj;
            }
            respGetMyStudyRanking(isSuccess, userCredit);
        } else if ("training/rank/top-rank".equals(method)) {
            // Top rank and my task rank both deliver a RankingSummary; the with-me variants
            // deliver a MyTopRankItem.
            RankingSummary rankingSummary = null;
            if (obj instanceof RankingSummary) {
                rankingSummary = (RankingSummary) obj;
            }
            respGetRankTopRanking(isSuccess, rankingSummary);
        } else if ("training/rank/top-rank-with-me".equals(method)) {
            MyTopRankItem myTopRankItem = null;
            if (obj instanceof MyTopRankItem) {
                myTopRankItem = (MyTopRankItem) obj;
            }
            respGetMyRankTopRanking(isSuccess, myTopRankItem);
        } else if ("training/rank/my-task-rank".equals(method)) {
            // Task rank uses the same instanceof pattern as the top rank above.
            RankingSummary rankingSummary = null;
            if (obj instanceof RankingSummary) {
                rankingSummary = (RankingSummary) obj;
            }
            respGetTaskRanking(isSuccess, rankingSummary);
        } else if ("training/rank/my-task-rank-with-me".equals(method)) {
            MyTopRankItem myTopRankItem = null;
            if (obj instanceof MyTopRankItem) {
                myTopRankItem = (MyTopRankItem) obj;
            }
            respGetTaskRankingMine(isSuccess, myTopRankItem);
        } else if ("training/rank/rank-config-info".equals(method)) {
            // The rank configuration is delivered as a TaskRankingConfig or null.
            TaskRankingConfig rankConfigEn = null;
            if (obj instanceof TaskRankingConfig) {
                rankConfigEn = (TaskRankingConfig) obj;
            }
            respGetTaskRankingConfig(isSuccess, rankConfigEn);
        } else if ("classification/new_navigation_list".equals(method)) {
            HomeClassificationEn homeClassificationEn = null;
            if (obj instanceof HomeClassificationEn) {
                homeClassificationEn = (HomeClassificationEn) obj;
            }
            respGetNewNavigation(isSuccess, homeClassificationEn);
        } else if ("studyArrange/index-optimize/list".equals(method)) {
            // The optimised index list comes as a single PlanListResult, unlike the ArrayList of
            // the older index key.
            PlanListResult planListResult = null;
            if (obj instanceof PlanListResult) {
                planListResult = (PlanListResult) obj;
            }
            respHomeStudyPlanNew(isSuccess, planListResult);
        } else if ("study-route/h5/rank/route".equals(method)) {
            // Route rank and plan rank both deliver a RouteRankResult, each to its own hook.
            respMapRankRoute(isSuccess, (CallResult) obj);
        } else if ("study-route/h5/rank/plan".equals(method)) {
            respMapStepRankRoute(isSuccess, (CallResult) obj);
        } else if ("study-route-config".equals(method)) {
            // Configuration keys without a slash are matched exactly like the others.
            respMapRankConfig(isSuccess, (CallResult) obj);
        } else if ("strength-pwd-rules-config".equals(method)) {
            respPswRulesConfig(isSuccess, (CallResult) obj);
        } else if ("period-plan/list".equals(method)) {
            respGetPeriodPlan(isSuccess, (CallResult) obj);
        } else if ("lives/index".equals(method)) {
            // Live home accepts any List in the test but casts it to ArrayList.
            ArrayList list = null;
            if (obj instanceof List) {
                list = (ArrayList) obj;
            }
            respGetLiveHome(isSuccess, list);
        } else if ("study-certificate/temp".equals(method)) {
            CallResult callResult = null;
            if (obj instanceof CallResult) {
                callResult = (CallResult) obj;
            }
            respGetCertTemp(isSuccess, callResult);
        } else if ("face_recognition/upload".equals(method)) {
            respFaceRecognitionUpload(isSuccess, (CallResult) obj);
        } else if ("user/logout".equals(method)) {
            CallResult callResult = null;
            if (obj instanceof CallResult) {
                callResult = (CallResult) obj;
            }
            respGetUserLogout(isSuccess, callResult);
        } else if ("user/logout/apply".equals(method)) {
            // Applying for and cancelling logout report only the success flag.
            respPutUserLogoutApply(isSuccess);
        } else if ("user/logout/cancel".equals(method)) {
            respPutUserLogoutCancel(isSuccess);
        } else if ("plan/task/assess/staff/get".equals(method)) {
            // The assessment task detail comes as a CallResult typed AssessTaskDetail.
            respGetPlanTaskAccess(isSuccess, (CallResult) obj);
        } else if ("plan/task/assess/staff".equals(method)) {
            // This branch takes the plan/task/assess/staff key and forwards only the success flag.
            respPostTaskAccessStaff(isSuccess);
        } else if ("plan/task/assess/staff/get-staff-task-list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetTaskAccessStaffList(isSuccess, list);
        } else if ("plan/task/assess/staff/save".equals(method)) {
            respPostTaskAccessStaffSave(isSuccess, (CallResult) obj);
        } else if ("plan/task/assess/staff/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetTaskAccessStaffPerson(isSuccess, list);
        } else if ("plan/task/assess/staff".equals(method)) {
            respTaskAccessStaffPut(isSuccess, (CallResult) obj);
        } else if ("plan/task/assess/staff/detail/{business_id}".equals(method)) {
            // Staff detail is delivered as AccessStaffDetail or null.
            AccessStaffDetail accessStaffDetail = null;
            if (obj instanceof AccessStaffDetail) {
                accessStaffDetail = (AccessStaffDetail) obj;
            }
            respAccessStaffDetail(isSuccess, accessStaffDetail);
        } else if ("plan/course/chapter/node/courseware/{nodeId}/getKtyToken".equals(method)) {
            // The courseware token key keeps {nodeId} in braces; only the template string matches.
            UrlEn urlEn = null;
            if (obj instanceof UrlEn) {
                urlEn = (UrlEn) obj;
            }
            respGetKetongyunUrl(isSuccess, urlEn);
        } else if ("face_collect/wcs/upload-token".equals(method)) {
            UploadTokenEn uploadTokenEn = null;
            if (obj instanceof UploadTokenEn) {
                uploadTokenEn = (UploadTokenEn) obj;
            }
            respGetWcsToken(isSuccess, uploadTokenEn);
        } else if ("plan/task/assess/staff/temporary/add".equals(method)) {
            // Temporary saves deliver a CallResult with no result body type.
            respPostMapTaskAccessStaffSave(isSuccess, (CallResult) obj);
        } else if ("human-society/supervision/configuration".equals(method)) {
            // The supervision configuration and token keys deliver a UrlResultEn and an
            // AccessTokenEn respectively.
            UrlResultEn urlResultEn = null;
            if (obj instanceof UrlResultEn) {
                urlResultEn = (UrlResultEn) obj;
            }
            respPostFjrstConfig(isSuccess, urlResultEn);
        } else if ("human-society/supervision/token".equals(method)) {
            AccessTokenEn accessTokenEn = null;
            if (obj instanceof AccessTokenEn) {
                accessTokenEn = (AccessTokenEn) obj;
            }
            respPostFjrstToken(isSuccess, accessTokenEn);
        } else if ("skill_matrix/get_personal_info".equals(method)) {
            // The skill matrix is delivered only as a SkillMatrix.
            SkillMatrix skillMatrix = null;
            if (obj instanceof SkillMatrix) {
                skillMatrix = (SkillMatrix) obj;
            }
            respGetSkillMatrixPersionInfo(isSuccess, skillMatrix);
        } else if ("helper/config/get".equals(method)) {
            HelpCenterConfig helpCenterConfig = null;
            if (obj instanceof HelpCenterConfig) {
                helpCenterConfig = (HelpCenterConfig) obj;
            }
            respGetHelpCenterConfig(isSuccess, helpCenterConfig);
        } else if ("helper/cons/list".equals(method)) {
            ArrayList list = null;
            if (obj instanceof ArrayList) {
                list = (ArrayList) obj;
            }
            respGetHelpCenterList(isSuccess, list);
        } else if ("helper/cons/get".equals(method)) {
            HelpCenterItem helpCenterItem = null;
            if (obj instanceof HelpCenterItem) {
                helpCenterItem = (HelpCenterItem) obj;
            }
            respGetHelpCenterItemDetail(isSuccess, helpCenterItem);
        } else if ("enroll-data/wait-enroll-list".equals(method)) {
            // Waiting and enrolled lists both deliver an EnrollList, each to its own hook.
            EnrollList enrollList = null;
            if (obj instanceof EnrollList) {
                enrollList = (EnrollList) obj;
            }
            respGetWaitEnrollList(isSuccess, enrollList);
        } else if ("enroll-data/enrolled-list".equals(method)) {
            EnrollList enrollList = null;
            if (obj instanceof EnrollList) {
                enrollList = (EnrollList) obj;
            }
            respGetEnroledlList(isSuccess, enrollList);
        } else if ("enroll-data/detail".equals(method)) {
            CourseEnrollEn courseEnrollEn = null;
            if (obj instanceof CourseEnrollEn) {
                courseEnrollEn = (CourseEnrollEn) obj;
            }
            respGetEnroledlItemDetail(isSuccess, courseEnrollEn);
        } else if ("enroll-data/submit".equals(method)) {
            // Submitting and cancelling an enrolment both deliver an EnrollCancelResult.
            EnrollCancelResult enrollResult = null;
            if (obj instanceof EnrollCancelResult) {
                enrollResult = (EnrollCancelResult) obj;
            }
            respPostEnrollItemSubmit(isSuccess, enrollResult);
        } else if ("enroll-data/cancelEnroll".equals(method)) {
            // Cancel uses the same result type as submit, so the hooks can share handling.
            EnrollCancelResult enrollResult = null;
            if (obj instanceof EnrollCancelResult) {
                enrollResult = (EnrollCancelResult) obj;
            }
            respGetEnrollItemCancel(isSuccess, enrollResult);
        } else if ("my-homework/mywork/list".equals(method)) {
            // Homework branches from here guard each payload with instanceof and pass null on a
            // type mismatch.
            HomeWorkPageResult homeWorkPageResult = null;
            if (obj instanceof HomeWorkPageResult) {
                homeWorkPageResult = (HomeWorkPageResult) obj;
            }
            respPostMyHomeWorkList(isSuccess, homeWorkPageResult);
        } else if ("my-homework/{homework_staff_task_id}/info".equals(method)) {
            HomeworkEn homeworkEn = null;
            if (obj instanceof HomeworkEn) {
                homeworkEn = (HomeworkEn) obj;
            }
            respGetHomeWorkItemDetail(isSuccess, homeworkEn);
        } else if ("my-homework/upload-file".equals(method)) {
            // The homework file upload is passed as a CallResult typed UploadFileResult.
            CallResult callResult = null;
            if (obj instanceof CallResult) {
                callResult = (CallResult) obj;
            }
            respPostHomeWorkFile(isSuccess, callResult);
        } else if ("my-homework/{homework_staff_task_id}/submit".equals(method)) {
            // Submission returns a HomeWorkOperationResult, the same type used by the set and
            // cancel boutique keys below.
            HomeWorkOperationResult operationResult = null;
            if (obj instanceof HomeWorkOperationResult) {
                operationResult = (HomeWorkOperationResult) obj;
            }
            respPostMyHomeWork(isSuccess, operationResult);
        } else if ("my-homework/review/list".equals(method)) {
            ReviewListEn reviewListEn = null;
            if (obj instanceof ReviewListEn) {
                reviewListEn = (ReviewListEn) obj;
            }
            respPostMyHomeWorkReViewList(isSuccess, reviewListEn);
        } else if ("my-homework/review/{homework_id}/waitReview/list".equals(method)) {
            // The waiting and done lists share HomeworkReviewSonPage but go to separate hooks.
            HomeworkReviewSonPage reviewPage = null;
            if (obj instanceof HomeworkReviewSonPage) {
                reviewPage = (HomeworkReviewSonPage) obj;
            }
            respPostHomeWorkReviewWaitList(isSuccess, reviewPage);
        } else if ("my-homework/review/{homework_id}/alreadyReview/list".equals(method)) {
            HomeworkReviewSonPage reviewPage = null;
            if (obj instanceof HomeworkReviewSonPage) {
                reviewPage = (HomeworkReviewSonPage) obj;
            }
            respPostHomeWorkReviewDoneList(isSuccess, reviewPage);
        } else if ("my-homework/mywork/{homeowork_publish_id}/boutiqueCount".equals(method)) {
            BoutiqueCount boutiqueCount = null;
            if (obj instanceof BoutiqueCount) {
                boutiqueCount = (BoutiqueCount) obj;
            }
            respPostHomeWorkBoutiqueCount(isSuccess, boutiqueCount);
        } else if ("my-homework/{homework_staff_task_id}/review/submit".equals(method)) {
            NextHomeworkEn nextHomeworkEn = null;
            if (obj instanceof NextHomeworkEn) {
                nextHomeworkEn = (NextHomeworkEn) obj;
            }
            respPostHomeWorkReviewSubmit(isSuccess, nextHomeworkEn);
        } else if ("my-homework/{homework_staff_task_id}/setBoutique".equals(method)) {
            // Setting and cancelling boutique each go to their own hook with the same result type.
            HomeWorkOperationResult operationResult = null;
            if (obj instanceof HomeWorkOperationResult) {
                operationResult = (HomeWorkOperationResult) obj;
            }
            respPostMyHomeWorkSetBoutique(isSuccess, operationResult);
        } else if ("my-homework/{homework_staff_task_id}/cancelBoutique".equals(method)) {
            HomeWorkOperationResult operationResult = null;
            if (obj instanceof HomeWorkOperationResult) {
                operationResult = (HomeWorkOperationResult) obj;
            }
            respPostMyHomeWorkCancelBoutique(isSuccess, operationResult);
        } else if ("my-homework/mywork/{homeowork_publish_id}/boutiqueList".equals(method)) {
            HomeworkListEn homeworkListEn = null;
            if (obj instanceof HomeworkListEn) {
                homeworkListEn = (HomeworkListEn) obj;
            }
            respPostHomeWorkEliteList(isSuccess, homeworkListEn);
        } else if ("super-plan/list".equals(method)) {
            // The super plan list is cast directly; the detail below is guarded by instanceof.
            respGetSuperPlanList(isSuccess, (CallResult) obj);
        } else if ("super-plan/detail/{id}".equals(method)) {
            SuperPlanEn superPlanEn = null;
            if (obj instanceof SuperPlanEn) {
                superPlanEn = (SuperPlanEn) obj;
            }
            respGetSuperPlanDetail(isSuccess, superPlanEn);
        } else if ("offline-task/get-info".equals(method)) {
            OfflineTaskInfo offlineTaskInfo = null;
            if (obj instanceof OfflineTaskInfo) {
                offlineTaskInfo = (OfflineTaskInfo) obj;
            }
            respGetOfflineTaskDetail(isSuccess, offlineTaskInfo);
        } else if ("offline-task-sign/sign".equals(method)) {
            // Offline sign-in mirrors the training class sign-in: a three-slot array of result,
            // message and plan id, each guarded by instanceof.
            SignInResult signInResult = null;
            String message = null;
            String planId = null;
            if (obj instanceof Object[]) {
                Object[] objArr = (Object[]) obj;
                if (3 == objArr.length) {
                    signInResult = objArr[0] instanceof SignInResult ? (SignInResult) objArr[0] : null;
                    message = objArr[1] instanceof String ? (String) objArr[1] : null;
                    if (objArr[2] instanceof String) {
                        planId = (String) objArr[2];
                    }
                }
            }
            respPostOfflineSign(isSuccess, signInResult, message, planId);
        } else if ("offline-task-sign/qrcode-sign".equals(method)) {
            // QR code sign-in returns a CallResult typed SignInResult.
            respPostQrcodeOfflineSign(isSuccess, (CallResult) obj);
        } else if ("question/set_best".equals(method)) {
            respQuestionAnswerSetBest(isSuccess, (CallResult) obj);
        } else if ("question/bounty".equals(method)) {
            respQuestionAnswerBounty(isSuccess, (CallResult) obj);
        } else if ("question/user-nbr".equals(method)) {
            // A null payload is passed as null; any other value is cast to CallResult.
            if (obj == null) {
                respGetUserNBR(isSuccess, null);
            } else {
                respGetUserNBR(isSuccess, (CallResult) obj);
            }
        } else if ("experts/list".equals(method)) {
            // Expert lists and expert labels are cast straight to CallResult.
            respPostExpertList(isSuccess, (CallResult) obj);
        } else if ("experts/list_label".equals(method)) {
            respPostExpertLabelList(isSuccess, (CallResult) obj);
        } else if ("course/course-note/update".equals(method)) {
            // Editing a note goes to respPostEditNote with a CallResult typed Object.
            respPostEditNote(isSuccess, (CallResult) obj);
        } else if ("course/course-note/add".equals(method)) {
            respPostAddNote(isSuccess, (CallResult) obj);
        } else if ("course/course-note/update".equals(method)) {
            respPostEditNote(isSuccess, (CallResult) obj);
        } else if ("course/course-note/my-notes-list".equals(method)) {
            // My notes list shares the CourseNotes result type with the course notes list.
            respPostMyStudyNotesList(isSuccess, (CallResult) obj);
        } else if ("polyv/studentUrl".equals(method)) {
            // The payload is cast directly to PolyvStudentUrl; null passes through and another
            // type throws.
            respGetStudentUrl(isSuccess, (PolyvStudentUrl) obj);
        }
    }

    /**
     * Runs before routing for every response and never stops the chain, so any branch below still
     * runs after it.
     */
    private void interceptByEsCommonSearch(boolean isSuccess, String method, Object content) {
        // Matches by prefix rather than equality, so every key beginning with es_common_search_ is
        // caught, including es_common_search_count. es_common/comprehensive/search-participle does
        // not match, because it has a slash where the prefix has an underscore.
        if (method.startsWith("es_common_search_")) {
            // The content is cast to CallResult without a check, so any es_common_search_ response
            // must carry a CallResult or null; another type throws before the main chain runs.
            respEsTabCounts(isSuccess, (CallResult) content);
        }
    }

    public void reqGetRoomStatistics(boolean isSuccess, Boolean result) {
    }

    /**
     * Receives null when the payload was not an AccessStaffDetail, so overrides must test for null
     * before use.
     */
    public void respAccessStaffDetail(boolean isSuccess, AccessStaffDetail result) {
    }

    /**
     * The flag here comes from the payload type in onResponse, not from the network result:
     * answerEn is non-null only when the flag is true, and messageEn is set only when it is false.
     */
    public void respAddAnswer(boolean isSuccess, LGAnswerEn answerEn, MessageEn messageEn) {
    }

    /**
     * Empty strings stand for a payload of the wrong shape; a two-slot array with null slots still
     * yields nulls.
     */
    public void respAddExamArrangement(boolean isSuccess, String id, String error) {
    }

    /**
     * ret is the unboxed Integer payload; there is no null form for this parameter.
     */
    public void respAddInvite(boolean isSuccess, int ret) {
    }

    public void respAddQuestion(boolean isSuccess, ApiResultEn apiResultEn, LGProblemEn lgProblemEn) {
    }

    /**
     * id and questionId are both 0 when the payload was not a long[].
     */
    public void respAnswerLikeAdd(boolean isSuccess, long id, long questionId) {
    }

    public void respAnswerLikeDelete(boolean isSuccess, long id, long questionId) {
    }

    /**
     * Fed by global-search/type, which lacks the es_common_search_ prefix, so no tab-count call
     * comes before it.
     */
    public void respCpsTab(boolean isSuccess, CallResult<TabStringsEn> result) {
    }

    public void respDeleteCourseHistory(boolean isSuccess) {
    }

    public void respDeleteQuestion(boolean isSuccess, long id) {
    }

    /**
     * Reached for es_common_search_multiple after respEsTabCounts has already seen the same result
     * object.
     */
    public void respESMultiple(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respElectiveList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsAnswerList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsKnowledgeList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsMicroBlogSearchList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsQuestionList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    /**
     * Fed by es_common/comprehensive/search-participle, which is not caught by the tab-count
     * intercept.
     */
    public void respEsSearchListParticiple(boolean isSuccess, CallResult<SegmentEn> result) {
    }

    public void respEsSingleAnswerList(boolean isSuccess, CallResult<ProblemAndAnswerList> result) {
    }

    /**
     * Fed by es_single_search_knowledge, which does not trigger respEsTabCounts.
     */
    public void respEsSingleKnowledgeList(boolean isSuccess, CallResult<MatchDataEn> result) {
    }

    public void respEsSingleQuestionList(boolean isSuccess, CallResult<LGProblemList> result) {
    }

    public void respEsSingleTopicList(boolean isSuccess, CallResult<TopicGroupListEn> result) {
    }

    public void respEsSingleUserList(boolean isSuccess, CallResult<MatchDataEn> result) {
    }

    /**
     * Called by interceptByEsCommonSearch for every key with the es_common_search_ prefix, before
     * the key-specific hook. For es_common_search_count the same object is declared
     * CallResult<SearchResultEn> here and CallResult<JsonObject> in respTabCounts, so an override
     * must not rely on the declared element type alone.
     */
    public void respEsTabCounts(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsTopicSearchList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEsUserList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    public void respEvaluateTemplate(boolean isSuccess, CourseEvaluateTemplateEn courseEvaluate) {
    }

    public void respEvaluationTemplateById(boolean isSuccess, EvaluationScoreEn result) {
    }

    public void respEvaluationTemplateList(boolean isSuccess, ItemListEn2 result) {
    }

    public void respExpireConfirm(boolean isSuccess, CallResult result) {
    }

    /**
     * Face upload results carry no body, hence the Void type argument.
     */
    public void respFaceRecognitionUpload(boolean isSuccess, CallResult<Void> result) {
    }

    public void respFavorCourse(boolean isSuccess, CallResult result) {
    }

    public void respFieldInfo(boolean isSuccess, CallResult<FieldInfo> result) {
    }

    /**
     * id is the unboxed Long payload of question/follow/add.
     */
    public void respFollowQA(boolean isSuccess, long id) {
    }

    /**
     * Called only on success for the addPreventCheat key; failures go to
     * respGetAddPreventCheatFail.
     */
    public void respGetAddPreventCheat(boolean isSuccess, CallResult<AddPreventCheatEn> result) {
    }

    /**
     * Called only on failure for the addPreventCheat key, with the error body typed
     * PreventCheatErrorEn.
     */
    public void respGetAddPreventCheatFail(boolean isSuccess, CallResult<PreventCheatErrorEn> result) {
    }

    public void respGetAddReward(boolean isSuccess, GoldRewardLimitEn result) {
    }

    public void respGetCertTemp(boolean isSuccess, CallResult<CertificateDetail> result) {
    }

    public void respGetCheckLecturerIsPresence(boolean isSuccess, PresenceStatus result) {
    }

    public void respGetClassificationById(boolean isSuccess, CallResult<List<CategoryNode>> callResult) {
    }

    public void respGetClassificationList(boolean isSuccess, CallResult<Object> result) {
    }

    public void respGetClassificationTree(boolean isSuccess, CallResult<Object> result) {
    }

    public void respGetCommonClassificationRank(boolean isSuccess, CallResult<List<CategoryNode>> callResult) {
    }

    public void respGetCourseChallenge(boolean isSuccess, CallResult<CourseChallengeEn> result) {
    }

    public void respGetCourseChapters(boolean isSuccess, CallResult<CourseTrainAndChapterEn> result) {
    }

    public void respGetCourseClassificationList(boolean isSuccess, CallResult<ClassificationEn> callResult) {
    }

    public void respGetCourseCommentList(boolean isSuccess, CallResult<CourseCommentListEn> callResult) {
    }

    /**
     * Exactly one of result and blogComment is non-null per call unless the payload itself was
     * null.
     */
    public void respGetCourseCommentReply(boolean isSuccess, CallResult<Void> result, BlogCommentResponse blogComment) {
    }

    /**
     * The CallResult comes from an unchecked cast, so the CourseInfoEn type argument is not
     * verified before this hook runs.
     */
    public void respGetCourseDetail(boolean isSuccess, CallResult<CourseInfoEn> result) {
    }

    public void respGetCourseDownload(boolean isSuccess, CallResult<String> callResult) {
    }

    /**
     * skip is echoed from slot 0 of the payload so the hook can place the page; result is null
     * when slot 1 was absent or not an ArrayList.
     */
    public void respGetCourseHistoryList(boolean isSuccess, int skip, ArrayList<CourseHistoryEn> result) {
    }

    public void respGetCourseLabelList(boolean isSuccess, ArrayList<CourseLabelItem> result) {
    }

    /**
     * result is null when the array had only the skip slot.
     */
    public void respGetCourseLearnedList(boolean isSuccess, int skip, ArrayList<FinishLearnListEn> result) {
    }

    /**
     * id and pageNo are 0 when the array had another length, and courseEn is null when slot 0 was
     * not a SchemaInfo.
     */
    public void respGetCourseMemoryScheme(boolean isSuccess, SchemaInfo courseEn, long id, long pageNo) {
    }

    public void respGetCoursePractice(boolean isSuccess, CallResult<LearningProgressStats> result) {
    }

    public void respGetCourseScene(boolean isSuccess, CallResult<List<CourseSceneEn>> result) {
    }

    public void respGetEnroledlItemDetail(boolean isSuccess, CourseEnrollEn result) {
    }

    public void respGetEnroledlList(boolean isSuccess, EnrollList result) {
    }

    public void respGetEnrollItemCancel(boolean isSuccess, EnrollCancelResult result) {
    }

    public void respGetExamDetailInfo(boolean isSuccess, CallResult<ExamDetailEn> examDetailEnCallResult) {
    }

    public void respGetExamRank(boolean isSuccess, CallResult<ExamRankEn> result) {
    }

    public void respGetExamRecord(boolean isSuccess, CallResult<ExamResult> result) {
    }

    public void respGetFirstTopicGroup(boolean isSuccess, CallResult<TopicGroup> callResult) {
    }

    /**
     * The list may be any List implementation and its elements are not checked.
     */
    public void respGetGetAllQuestionTags(boolean isSuccess, List<QuestionTagGroupEn> questionTagEn) {
    }

    /**
     * msg is null whenever the payload was not a String.
     */
    public void respGetGiveUpTrain(boolean isSuccess, String msg) {
    }

    public void respGetGuessLikeCourse(boolean isSuccess, ArrayList<CommonCourseEn> result) {
    }

    public void respGetHelpCenterConfig(boolean isSuccess, HelpCenterConfig result) {
    }

    public void respGetHelpCenterItemDetail(boolean isSuccess, HelpCenterItem result) {
    }

    public void respGetHelpCenterList(boolean isSuccess, ArrayList<HelpItem> result) {
    }

    public void respGetHomeConfigUi(boolean isSuccess, CallResult<ConfigList> result) {
    }

    public void respGetHomeNavigation(boolean isSuccess, CallResult<List<NavigationEn>> navigationEnList) {
    }

    public void respGetHomeWorkItemDetail(boolean isSuccess, HomeworkEn homework) {
    }

    public void respGetHotClassificationRank(boolean isSuccess, CallResult<List<CategoryNode>> callResult) {
    }

    public void respGetHotKeyword(boolean isSuccess, CallResult<List<IdNameEn>> callResult) {
    }

    public void respGetKetongyunUrl(boolean isSuccess, UrlEn result) {
    }

    public void respGetKnowledgeClassType(boolean isSuccess, CallResult<KnowledgeClassTypeResp> result) {
    }

    public void respGetKnowledgeCode(boolean isSuccess, RawTextEn rawTextEn) {
    }

    public void respGetLive(boolean isSuccess, CallResult<List<LiveSessionEn>> callResult) {
    }

    public void respGetLiveBanner(boolean isSuccess, CallResult<List<BizEntity>> result) {
    }

    public void respGetLiveDetail(boolean isSuccess, CallResult<LiveDetail> callResult) {
    }

    public void respGetLiveHistory(boolean isSuccess, CallResult<List<LiveSessionEn>> result) {
    }

    public void respGetLiveHome(boolean isSuccess, ArrayList<LiveSessionEn> result) {
    }

    public void respGetLiveList(boolean isSuccess, CallResult<List<LiveSessionEn>> result) {
    }

    public void respGetLiveRecord(boolean isSuccess, CallResult<CourseDetailEn> result) {
    }

    /**
     * Fed by both live/{id}/url and live/{id}/record, so the arguments do not say which request
     * produced them.
     */
    public void respGetLiveRoom(boolean isSuccess, CallResult<CourseDetailEn> result) {
    }

    /**
     * id and skip are 0 and magazineEn null when the payload was not a three-slot array.
     */
    public void respGetMagazineAll(boolean isSuccess, long id, int skip, MagazineEn magazineEn) {
    }

    /**
     * Both ids are 0 and magazineReadEn null when the payload was not a three-slot array.
     */
    public void respGetMagazineDetail(boolean isSuccess, long magazineId, long volId, MagazineReadEn magazineReadEn) {
    }

    public void respGetMagazineFavorAdd(boolean isSuccess, long id) {
    }

    public void respGetMagazineFavorCancel(boolean isSuccess, long id) {
    }

    public void respGetMagazineList(boolean isSuccess, ArrayList<MagazineEn> result) {
    }

    /**
     * skip and limit always come from the payload; result is null unless a third ArrayList slot
     * was present.
     */
    public void respGetMyExamList(boolean isSuccess, int skip, int limit, ArrayList<MyExamEn> result) {
    }

    /**
     * On failure ens is always null while ret still carries the code read from slot 0.
     */
    public void respGetMyFavorList(boolean isSuccess, int ret, ArrayList<MyCollectionEn> ens) {
    }

    public void respGetMyRankTopRanking(boolean isSuccess, MyTopRankItem result) {
    }

    public void respGetMyStudyRanking(boolean isSuccess, UserCredit result) {
    }

    public void respGetMyTaskList(boolean isSuccess, ArrayList<TaskEn> result) {
    }

    public void respGetNewNavigation(boolean isSuccess, HomeClassificationEn result) {
    }

    public void respGetNewStaff(boolean isSuccess, CallResult<TaskEn> result) {
    }

    public void respGetNewStaffMore(boolean isSuccess, CallResult<List<TaskEn>> result) {
    }

    public void respGetOfflineTaskDetail(boolean isSuccess, OfflineTaskInfo result) {
    }

    public void respGetOptionalCourse(boolean isSuccess, ArrayList<CommonCourseEn> result) {
    }

    public void respGetOptionalCourseTreeByUser(boolean isSuccess, CallResult<ClassificationEn> callResult) {
    }

    public void respGetOwnerTopicList(boolean isSuccess, CallResult<List<TopicEn>> callResult) {
    }

    public void respGetPeriodPlan(boolean isSuccess, CallResult<List<TaskEn>> result) {
    }

    /**
     * userId is the empty string, skipLength 0 and the list null when the payload was not a
     * three-slot array.
     */
    public void respGetPersonalQaAnswer(boolean isSuccess, String userId, long skipLength, ArrayList<LGAnswerEn> questionListQa) {
    }

    /**
     * Same defaults as the answer variant: an empty userId, 0 and null.
     */
    public void respGetPersonalQaAsk(boolean isSuccess, String userId, long skipLength, ArrayList<LGLastestSujectEn> questionListQa) {
    }

    /**
     * The follow list shares the three-slot defaults of the other personal Q&A hooks.
     */
    public void respGetPersonalQaFollow(boolean isSuccess, String userId, long skipLength, ArrayList<LGQuestionFollowEn> questionListQa) {
    }

    public void respGetPlanNode(boolean isSuccess, CallResult<ExerciseData> result) {
    }

    public void respGetPlanTaskAccess(boolean isSuccess, CallResult<AssessTaskDetail> result) {
    }

    public void respGetPostTree(boolean isSuccess, ArrayList<TreeNodeEn> result) {
    }

    public void respGetPreventCheat(boolean isSuccess, CallResult<QuizSecurityConfig> result) {
    }

    public void respGetPreventCheatIsSuccess(boolean isSuccess, CallResult<GetPreventCheatEn> result) {
    }

    /**
     * id and aid come from Long slots and ret from an Integer slot; all are 0 on a wrong-shaped
     * payload.
     */
    public void respGetQaAnswerDelete(boolean isSuccess, long id, long aid, int ret) {
    }

    public void respGetQaAnswerList(boolean isSuccess, long skipLength, int ifBest, ArrayList<LGAnswerEn> questionListQa) {
    }

    /**
     * All three ids are 0 when the payload was not a three-slot array.
     */
    public void respGetQaCommentDelete(boolean isSuccess, long id, long aid, long cid) {
    }

    /**
     * id is 0 and the list null when the payload was not a two-slot array.
     */
    public void respGetQaCommentList(boolean isSuccess, long id, List<LGCommentEn> commentEns) {
    }

    /**
     * At most one of result and a true alreadyAnswer is set, since both come from the same slot.
     */
    public void respGetQaDetail(boolean isSuccess, long id, LGProblemEn result, boolean alreadyAnswer) {
    }

    public void respGetQaMessageCommentList(boolean isSuccess, String key, long skip, ArrayList<AuthorCommentEn> commentEnArrayList) {
    }

    /**
     * length and skip are 0 and the list null unless a three-slot array arrived.
     */
    public void respGetQaMessageList(boolean isSuccess, int length, long skip, List<LGAnswerCommentEn> answerEns) {
    }

    public void respGetQuestionInvite(boolean isSuccess, LGInviteeEn inviteeEn) {
    }

    public void respGetQuestionTagConfig(boolean isSuccess, TagConfigEn tagConfigEn) {
    }

    public void respGetRankTopRanking(boolean isSuccess, RankingSummary result) {
    }

    public void respGetRecommendClassificationList(boolean isSuccess, CallResult<ClassificationEn> callResult) {
    }

    public void respGetRecommendCourseAllList(boolean isSuccess, List<CommonCourseEn> result) {
    }

    public void respGetRecommendCourseNewestList(boolean isSuccess, List<CommonCourseEn> result) {
    }

    public void respGetRewardRule(boolean isSuccess, GoldRewardLimitEn result) {
    }

    public void respGetSaleKnowledge(boolean isSuccess, CallResult<SalesKnowledge> result) {
    }

    public void respGetSearchAnswer(boolean isSuccess, ArrayList<ProblemAndAnswerEn> questionListQa) {
    }

    public void respGetSearchQuestion(boolean isSuccess, ArrayList<LGProblemEn> questionListQa) {
    }

    public void respGetServerTimeStamp(boolean isSuccess, TimeInfo result) {
    }

    public void respGetSkillMatrixPersionInfo(boolean isSuccess, SkillMatrix result) {
    }

    public void respGetSnsConfigUi(boolean isSuccess, CallResult<ConfigList> result) {
    }

    public void respGetSolutionDetail(boolean isSuccess, CallResult<SolutionDetailEn> result) {
    }

    public void respGetStudentUrl(boolean isSuccess, PolyvStudentUrl result) {
    }

    public void respGetStudyArrangeTreeByUser(boolean isSuccess, CallResult<ClassificationEn> callResult) {
    }

    public void respGetStudyNotesList(boolean isSuccess, CallResult<CourseNotes> result) {
    }

    public void respGetStudyRankingList(boolean isSuccess, List<UserCredit> userCreditList) {
    }

    public void respGetSuperPlanDetail(boolean isSuccess, SuperPlanEn result) {
    }

    public void respGetSuperPlanList(boolean isSuccess, CallResult<List<SuperPlan>> result) {
    }

    public void respGetTaskAccessStaffList(boolean isSuccess, ArrayList<StaffAssessEn> result) {
    }

    public void respGetTaskAccessStaffPerson(boolean isSuccess, ArrayList<AccessPerson> result) {
    }

    /**
     * result is whatever object was in slot 1, so the override decides its type; the argument
     * order differs from the payload slot order.
     */
    public void respGetTaskDetail(boolean isSuccess, Object result, String id, boolean flag) {
    }

    public void respGetTaskRanking(boolean isSuccess, RankingSummary rankingSummary) {
    }

    public void respGetTaskRankingConfig(boolean isSuccess, TaskRankingConfig rankConfigEn) {
    }

    public void respGetTaskRankingMine(boolean isSuccess, MyTopRankItem myTopRankItem) {
    }

    public void respGetTeachingApprenticeship(boolean isSuccess, TutorUserEn result) {
    }

    public void respGetTeachingLearnerTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> result) {
    }

    public void respGetTeachingTutorTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> result) {
    }

    public void respGetTopLecturer(boolean isSuccess, WebLecturerList result) {
    }

    public void respGetTopicCommentList(boolean isSuccess, CallResult<List<TopicComment>> callResult) {
    }

    public void respGetTopicGroupDetail(boolean isSuccess, CallResult<TopicGroupDetail> callResult) {
    }

    public void respGetTopicGroupList(boolean isSuccess, CallResult<List<TopicGroup>> callResult) {
    }

    public void respGetTopicInfo(boolean isSuccess, CallResult<TopicEn> callResult) {
    }

    public void respGetTopicLikeList(boolean isSuccess, CallResult<List<UserBrief>> callResult) {
    }

    public void respGetTopicList(boolean isSuccess, CallResult<List<TopicEn>> callResult) {
    }

    public void respGetTopicListSearch(boolean isSuccess, CallResult<List<TopicEn>> callResult) {
    }

    public void respGetTopicMessageCommentList(boolean isSuccess, CallResult<List<TopicNotice>> callResult) {
    }

    public void respGetTopicMessageCommentNewestList(boolean isSuccess, CallResult<List<TopicNotice>> callResult) {
    }

    public void respGetTopicMessageLikeList(boolean isSuccess, CallResult<List<TopicNotice>> callResult) {
    }

    public void respGetTopicMessageLikeNewestList(boolean isSuccess, CallResult<List<TopicNotice>> callResult) {
    }

    /**
     * codeEn and msg are each null independently when their slot held another type.
     */
    public void respGetTrainApply(boolean isSuccess, ResultCodeEn codeEn, String msg) {
    }

    public void respGetTrainCancelApply(boolean isSuccess, String msg) {
    }

    /**
     * simple is false and course and msg null when the payload was not a three-slot array.
     */
    public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn course, boolean simple, String msg) {
    }

    public void respGetTrainStudent(boolean isSuccess, List<StudentEn> studentEns) {
    }

    public void respGetTrainingClassPhotoList(boolean isSuccess, CallResult<List<PhotoItem>> callResult) {
    }

    public void respGetTutorAudit(boolean isSuccess, CallResult<EvaluateSheet> sheetCallResult) {
    }

    public void respGetUnreadTopicNotice(boolean isSuccess, CallResult<UnreadCount> unreadCountCallResult) {
    }

    public void respGetUserLogout(boolean isSuccess, CallResult<LogoutStatusEn> result) {
    }

    /**
     * result may be null, since onResponse passes null explicitly for a null payload.
     */
    public void respGetUserNBR(boolean isSuccess, CallResult<UserExpertStats> result) {
    }

    public void respGetUserStatisticInfo(boolean isSuccess, CallResult<UserStatistics> callResult) {
    }

    public void respGetUserTopicGroupList(boolean isSuccess, CallResult<List<TopicGroup>> callResult) {
    }

    public void respGetUserTopicList(boolean isSuccess, CallResult<List<TopicEn>> callResult) {
    }

    public void respGetWaitEnrollList(boolean isSuccess, EnrollList result) {
    }

    public void respGetWaterMark(boolean isSuccess, CallResult<WaterMarkConfig> result) {
    }

    public void respGetWaterMarkByType(boolean isSuccess, CallResult<WaterMarkVo> result) {
    }

    public void respGetWcsToken(boolean isSuccess, UploadTokenEn result) {
    }

    public void respGiveUpExam(boolean isSuccess, CallResult result) {
    }

    /**
     * Fed by studyArrange/index/list; result is null unless the payload was an ArrayList.
     */
    public void respHomeStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> result) {
    }

    public void respHomeStudyPlanNew(boolean isSuccess, PlanListResult result) {
    }

    public void respInspectionAddUser(boolean isSuccess, EvaluatorEn result) {
    }

    public void respInspectionOnlineUser(boolean isSuccess, List<EvaluatorEn> result) {
    }

    public void respInspectionRecordById(boolean isSuccess, EvaluationDetailEn result) {
    }

    public void respInspectionRecords(boolean isSuccess, EvaluationListEn result) {
    }

    public void respInspectionRemoveUser(boolean isSuccess, EvaluatorEn result) {
    }

    public void respInspectionSetEstimator(boolean isSuccess, EvaluatorEn result) {
    }

    public void respKnowledgeDetail(boolean isSuccess, CallResult<KnowledgeDetail> result) {
    }

    public void respKnowledgeList(boolean isSuccess, CallResult<RecordListEn> result) {
    }

    public void respLearningMapImg(boolean isSuccess, CallResult<MapEn> result) {
    }

    public void respLearningMapInfo(boolean isSuccess, CallResult<RouteEn> result) {
    }

    public void respLearningMapPhaseDetail(boolean isSuccess, CallResult<RankEn> result) {
    }

    public void respLearningMapRouteList(boolean isSuccess, CallResult<RouteStudyInfoEn> result) {
    }

    public void respLikeCourse(boolean isSuccess, CallResult result) {
    }

    public void respMapRankConfig(boolean isSuccess, CallResult<MapRankConfig> result) {
    }

    public void respMapRankRoute(boolean isSuccess, CallResult<RouteRankResult> result) {
    }

    public void respMapStepRankRoute(boolean isSuccess, CallResult<RouteRankResult> result) {
    }

    public void respMemberClubAgree(boolean isSuccess, CallResult<UserRankFlagEn> result) {
    }

    public void respMemberClubCons(boolean isSuccess, CallResult<ArticleEn> result) {
    }

    public void respMemberClubInfo(boolean isSuccess, CallResult<LevelInfoEn> result) {
    }

    public void respPlanExpireConfirm(boolean isSuccess, CallResult result) {
    }

    public void respPostAddNote(boolean isSuccess, CallResult<Object> result) {
    }

    public void respPostAddTutorAudit(boolean isSuccess, CallResult<Void> callResult) {
    }

    public void respPostBestScore(boolean isSuccess, CallResult result) {
    }

    public void respPostCert(boolean isSuccess, CallResult<CertificateListResponse> result) {
    }

    public void respPostCheckTeachRelationShip(boolean isSuccess, MentorshipMessage result) {
    }

    public void respPostClearCommonRank(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostCourseLike(boolean isSuccess, CallResult<Boolean> result) {
    }

    public void respPostCourseScene(boolean isSuccess, CallResult<LearnProgressEn> result) {
    }

    public void respPostEditNote(boolean isSuccess, CallResult<Object> result) {
    }

    public void respPostEnrollItemSubmit(boolean isSuccess, EnrollCancelResult result) {
    }

    public void respPostEvaluate(boolean isSuccess, ArrayList<CourseEvaluateEn> result) {
    }

    /**
     * At most one of result and evaluationItemid is non-null, since both come from slot 0;
     * itemCount is the empty string on a wrong-shaped payload.
     */
    public void respPostEvaluateAdd(boolean isSuccess, GoldScoreEn result, String[] evaluationItemid, long exam, String itemCount) {
    }

    /**
     * isEvaluated is true only when the listlow response held at least one entry.
     */
    public void respPostEvaluateLow(boolean isSuccess, boolean isEvaluated) {
    }

    public void respPostExpertLabelList(boolean isSuccess, CallResult<List<ExpertLabel>> result) {
    }

    public void respPostExpertList(boolean isSuccess, CallResult<ExpertList> result) {
    }

    public void respPostFjrstConfig(boolean isSuccess, UrlResultEn result) {
    }

    public void respPostFjrstToken(boolean isSuccess, AccessTokenEn result) {
    }

    public void respPostHomeWorkBoutiqueCount(boolean isSuccess, BoutiqueCount boutiqueCount) {
    }

    public void respPostHomeWorkEliteList(boolean isSuccess, HomeworkListEn homework) {
    }

    public void respPostHomeWorkFile(boolean isSuccess, CallResult<UploadFileResult> homework) {
    }

    public void respPostHomeWorkReviewDoneList(boolean isSuccess, HomeworkReviewSonPage homework) {
    }

    public void respPostHomeWorkReviewSubmit(boolean isSuccess, NextHomeworkEn next) {
    }

    public void respPostHomeWorkReviewWaitList(boolean isSuccess, HomeworkReviewSonPage homework) {
    }

    public void respPostLiveCert(boolean isSuccess, CallResult<CertificateListResponse> result) {
    }

    public void respPostLiveInspection(boolean isSuccess, LiveRoomEn result) {
    }

    public void respPostMapTaskAccessStaffSave(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostMyHomeWork(boolean isSuccess, HomeWorkOperationResult homework) {
    }

    public void respPostMyHomeWorkCancelBoutique(boolean isSuccess, HomeWorkOperationResult homework) {
    }

    public void respPostMyHomeWorkList(boolean isSuccess, HomeWorkPageResult homeWorkPageResult) {
    }

    public void respPostMyHomeWorkReViewList(boolean isSuccess, ReviewListEn reviewListEn) {
    }

    public void respPostMyHomeWorkSetBoutique(boolean isSuccess, HomeWorkOperationResult homework) {
    }

    public void respPostMyStudyNotesList(boolean isSuccess, CallResult<CourseNotes> result) {
    }

    /**
     * Each of result, message and planId is null when its slot held another type or the payload
     * was not a three-slot array.
     */
    public void respPostOfflineSign(boolean isSuccess, SignInResult result, String message, String planId) {
    }

    /**
     * result and response are each null independently when their slot held another type.
     */
    public void respPostQaCommentAdd(boolean isSuccess, LGCommentEn2 result, BlogCommentResponse response) {
    }

    public void respPostQrcodeOfflineSign(boolean isSuccess, CallResult<SignInResult> result) {
    }

    public void respPostQrcodeTrainingClassSign(boolean isSuccess, CallResult<SignInResult> result) {
    }

    public void respPostQuestionUploadPhoto(boolean isSuccess, CallResult<List<UploadPhoto>> result) {
    }

    public void respPostSaveAddTutorAudit(boolean isSuccess, CallResult<Void> callResult) {
    }

    public void respPostSceneUploadPhoto(boolean isSuccess, CallResult<List<UploadPhoto>> result) {
    }

    public void respPostSearchQuestionByTag(boolean isSuccess, LGProblemList problems) {
    }

    public void respPostSearchQuestionMatchHalf(boolean isSuccess, LGProblemList problems) {
    }

    public void respPostSearchRecommendTagByQuestion(boolean isSuccess, List<QuestionTagEn> questionTagEn) {
    }

    public void respPostSubmitScore(boolean isSuccess, IdEntity result) {
    }

    public void respPostTaskAccessStaff(boolean isSuccess) {
    }

    public void respPostTaskAccessStaffSave(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTeachContentList(boolean isSuccess, TeachContentEn result) {
    }

    public void respPostTeachingApprenticeship(boolean isSuccess, ApprenticeShipEn result) {
    }

    public void respPostTeachingPublish(boolean isSuccess, PublishResult result) {
    }

    /**
     * listType is 0 and result null when the payload was not a two-slot array.
     */
    public void respPostTeachingTaskDetail(boolean isSuccess, TeachTaskDetailEn result, int listType) {
    }

    /**
     * result is the untouched payload, so its type is not known here.
     */
    public void respPostTopic(boolean isSuccess, Object result) {
    }

    /**
     * The second parameter carries the CallResult and the third, despite its name, the
     * BlogCommentResponse; onResponse fills at most one. The element type is the ui.entity
     * IdEntity, written in full because the common.entity IdEntity is the one imported.
     */
    public void respPostTopicComment(boolean isSuccess, CallResult<com.jalvidor.base.ui.entity.IdEntity> result, BlogCommentResponse callResult) {
    }

    public void respPostTopicCommentDelete(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTopicCommentShield(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTopicDelete(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTopicLike(boolean isSuccess, CallResult<Boolean> result) {
    }

    public void respPostTopicReport(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTopicShield(boolean isSuccess, CallResult<Void> result) {
    }

    public void respPostTopicTop(boolean isSuccess, CallResult<Boolean> result) {
    }

    /**
     * Each of result, msg and className is null when its slot held another type.
     */
    public void respPostTrainSign(boolean isSuccess, SignInResult result, String msg, String className) {
    }

    public void respPostTrainingClassPhoto(boolean isSuccess, CallResult<Void> callResult) {
    }

    public void respPostTutorAuditIsFinish(boolean isSuccess, CallResult<IsEvaluate> callResult) {
    }

    public void respPostUnBindTeachRelationShip(boolean isSuccess, BaseEntity result) {
    }

    public void respPswRulesConfig(boolean isSuccess, CallResult<ConfigListEn> result) {
    }

    public void respPutChapterNodeRead(boolean isSuccess, CallResult<ChapterReadEn> result) {
    }

    public void respPutCourseComplete(boolean isSuccess, CallResult<CourseCompleteEn> completeEnCallResult) {
    }

    /**
     * id and pageNo are 0 when the array had another length, and courseEn null when slot 0 was not
     * a ChapterReadEn.
     */
    public void respPutCourseMemoryScheme(boolean isSuccess, ChapterReadEn courseEn, long id, long pageNo) {
    }

    /**
     * Not called at all when the payload was not an Object[]; plan and course are 0 for a wrong
     * length.
     */
    public void respPutPutCourseArrange(boolean isSuccess, long plan, long course) {
    }

    /**
     * Only the success flag of the read-time call is available; the payload is never passed on.
     */
    public void respPutReadTime(boolean isSuccess) {
    }

    public void respPutUserLogoutApply(boolean isSuccess) {
    }

    public void respPutUserLogoutCancel(boolean isSuccess) {
    }

    public void respQaNoticeNew(boolean isSuccess, QaMessageEn result) {
    }

    /**
     * key is null when the payload was not an array; skip is then 0.
     */
    public void respQaSearchCourse(boolean isSuccess, int skip, String key, ArrayList<LGProblemEn> questionListQa) {
    }

    /**
     * The list of search terms is unchecked and may be null.
     */
    public void respQaSearchTop(boolean isSuccess, ArrayList<String> questionListQa) {
    }

    public void respQuestionAnswerBounty(boolean isSuccess, CallResult<SignInResult> result) {
    }

    public void respQuestionAnswerSetBest(boolean isSuccess, CallResult<SignInResult> result) {
    }

    /**
     * skipLength is 0 and both objects null when the payload was not an Object[].
     */
    public void respQuestionAppend(boolean isSuccess, long skipLength, LGQuestionAddEn question, BlogCommentResponse inviteByme) {
    }

    /**
     * isMine is false and skipLength 0 when the payload was not an Object[]; the list is null
     * unless slot 2 was an ArrayList.
     */
    public void respQuestionList(boolean isSuccess, long skipLength, boolean isMine, List<LGProblemEn> questionListQa) {
    }

    public void respReportQuestion(boolean isSuccess, long id) {
    }

    public void respSearchCourse(boolean isSuccess, CallResult<PagedItems> result) {
    }

    public void respSearchCourseAll(boolean isSuccess, CallResult<List<ClassificationEn>> callResult) {
    }

    public void respSearchCourseAllStudy(boolean isSuccess, CallResult<ClassificationPageEn> result) {
    }

    public void respSearchCourseByClassification(boolean isSuccess, CallResult<PagedItems> callResult) {
    }

    public void respSearchCourseByClassificationAll(boolean isSuccess, CallResult<ClassificationEn> callResult) {
    }

    public void respSearchCourseByClassificationAllStudy(boolean isSuccess, CallResult<ClassificationPageEn> callResult) {
    }

    public void respSearchCourseByLabelHottest(boolean isSuccess, List<CommonCourseEn> studyFilterEnList) {
    }

    public void respSearchCourseByLabelNewest(boolean isSuccess, List<CommonCourseEn> studyFilterEnList) {
    }

    public void respSearchReferenceList(boolean isSuccess, CallResult<List<Staff>> callResult) {
    }

    public void respStudyArrangeList(boolean isSuccess, CallResult<SearchResultEn> result) {
    }

    /**
     * request and result are both null unless the payload was a two-slot array with matching
     * types.
     */
    public void respStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> result, ClassificationPageRequest request) {
    }

    /**
     * Receives the es_common_search_count result after respEsTabCounts has already been called
     * with the same object.
     */
    public void respTabCounts(boolean isSuccess, CallResult<JsonObject> result) {
    }

    public void respTaskAccessStaffPut(boolean isSuccess, CallResult<Void> result) {
    }

    public void respTenantInfo(boolean isSuccess, CallResult<RegisterConfig> result) {
    }

    public void respUnReadApproval(boolean isSuccess, MenuCountEn menuCountEn) {
    }

    /**
     * readCount is the unboxed Integer payload.
     */
    public void respUnReadTaskCount(boolean isSuccess, int readCount) {
    }

    /**
     * id is the unboxed Long payload of question/follow/delete.
     */
    public void respUnfollowQA(boolean isSuccess, long id) {
    }

    public void respUserFaceAdd(boolean isSuccess, CallResult<FaceInfoEn> result) {
    }

    public void respUserFaceCompare(boolean isSuccess, CallResult<Object> result) {
    }

    public void respUserFaceGet(boolean isSuccess, CallResult<FaceInfoEn> result) {
    }

    public void respUserRegister(boolean isSuccess, CallResult<ReviewSettingEn> result) {
    }

    /**
     * Spelled resq rather than resp; an override must use that spelling to take effect.
     */
    public void resqGetTopicGroup(boolean isSuccess, CallResult<List<CommunityActivity>> callResult) {
    }

    /**
     * Also spelled resq; a method named with resp would be a new method and never be called by
     * onResponse.
     */
    public void resqGetTopicGroupCateList(boolean isSuccess, CallResult<List<TopicGroupInfo>> callResult) {
    }
}

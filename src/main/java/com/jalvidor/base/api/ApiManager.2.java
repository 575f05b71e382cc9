package com.jalvidor.base.api;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.common.entity.OptionalCoursesEn;
import com.jalvidor.base.common.entity.CourseCommentEn;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.ui.activity.CourseMemoryDetailActivity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.FinishLearnListEn;
import com.jalvidor.base.ui.entity.ClassificationQueryEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.SchemaInfo;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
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
 * Each public method sends one asynchronous request and reports back through notifyObserver with a
 * success flag, a key string and a payload. Observers match on the exact key string, so the
 * success and failure branches of a method must keep the same key.
 */
public class ApiManager extends BusinessManager {
    /**
     * The Retrofit instance is kept as a field, not only used to build the api, because
     * loadTaskDetail uses its converters to parse error bodies.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
    private PlanApi api = retrofit.create(PlanApi.class);

    private UnreadCount cache = null;

    /**
     * passTime is an Integer and goes into the body as given, so a null value is sent as a null
     * "pass_time" entry. The ids and nodeTime go in the path, and the two times go in the body.
     */
    public void submitChapterNodeTime(long planId,long solutionId,long courseId, long nodeId, int nodeTime,int stuTime, Integer passTime) {
        Map<String, Integer> body = new HashMap<>(1);
        body.put("stu_time", stuTime);
        body.put("pass_time", passTime);
        api.updateChapterNodeTime(planId,solutionId,courseId, nodeId,nodeTime,body).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                // Both branches send NULL_2, so observers of this key get only the success flag
                // and no data.
                notifyObserver(true,"/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}",NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t,Response<Void> response,int httpCode) {
                notifyObserver(false,"/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}",NULL_2);
            }

        });
    }
    public void loadCourseNode(long planId,long solutionId,long courseId,long nodeId) {
        // The ids are stored in the extras before the call, so both callbacks can tell observers
        // which node the answer belongs to, even when the request fails.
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
                // The result carries the ids whether or not body() returned null, so observers
                // must check data for null themselves.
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

        // The ids go into the extras before the request so the failure callback reports them too.
        final CallResult result = new CallResult<>();
        result.extras.putLong("planId", planID);
        result.extras.putLong("solutionId", solutionID);
        result.extras.putLong("courseId",courseID);
        // The page size is fixed at 20. The caller supplies offset, for example 0, 20, 40 for the
        // first three pages.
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
        // The submitted content is copied into the extras so observers can match the reply to what
        // was posted.
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("solutionId",solutionID);
        result.extras.putLong("courseId",courseID);
        result.extras.putString("content",entity.content);
        api.submitCourseScene(planID,solutionID,courseID,entity).enqueue(new ResponseCallback<LearnProgressEn>() {
            @Override
            public void onSuccessResponse(Call<LearnProgressEn> call, Response<LearnProgressEn> response, int httpCode) {
                LearnProgressEn body = response.body();
                // This only logs the case where pass_state is 2 and coin, exp and rank are all
                // zero. The body is still delivered unchanged as a success.
                if (body != null && body.pass_state == 2 && body.coin == 0 && body.exp == 0 && body.rank == 0) {
                    FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0");
                }
                result.data = body;
                notifyObserver(true, "ACT_POST_COURSE_SCENE", result);
            }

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
        api.getCoursePractice(planID,solutionID,courseID).enqueue(new ResponseCallback<LearningProgressStats>() {
            @Override
            public void onSuccessResponse(Call<LearningProgressStats> call, Response<LearningProgressStats> response, int httpCode) {
                LearningProgressStats stats = response.body();
                result.data=stats;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/practice", result);
            }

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
        api.getCourseSchema(planID,courseID).enqueue(new ResponseCallback<SchemaInfo>() {
            @Override
            public void onSuccessResponse(Call<SchemaInfo> call, Response<SchemaInfo> response, int httpCode) {
                SchemaInfo body = response.body();
                // The payload is {body, planID, courseID}. The failure branch keeps the same
                // layout with NULL_2 at index 0, so observers can index the array the same way in
                // both cases.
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
        // The extras repeat the requested like state, so observers can update the view without
        // reading a response body, since this call returns Void.
        final CallResult result = new CallResult();
        result.extras.putLong("planId",planID);
        result.extras.putLong("courseId",courseID);
        result.extras.putBoolean("like",isLiked);

        // The server receives the flag under the key "is_like". The extras use the key "like".
        Map<String, Boolean> body = new HashMap<>();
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
        result.extras.putBoolean("favour",isFavor);

        // The body key is "is_favor", while the extras key is "favour". Observers read the extras
        // spelling.
        Map<String, Boolean> body = new HashMap<>();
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
        // This always sends is_read=true. The method only marks content as read.
        Map<String, Boolean> body = new HashMap<>(1);
        body.put("is_read", true);
        api.updateCourseSchema(planID, courseID, body).enqueue(new ResponseCallback<ChapterReadEn>() {
            @Override
            public void onSuccessResponse(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int httpCode) {
                ChapterReadEn body = response.body();
                // This is the same all-zero check as in postCourseScene, but without the
                // pass_state condition, and it adds the course id to the log. The body is still
                // passed on.
                if (body != null && body.coin == 0 && body.exp == 0 && body.rank == 0) {
                    FLog.wtf(CourseMemoryDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [courseId:" + courseID);
                }
                // The success and failure payloads share the layout {body or NULL_2, planID,
                // courseID}.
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
        // The page size is fixed at 20. On failure, observers get NULL_2 instead of a list.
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
    public void loadTaskDetail(final String taskID) {


        api.getTaskDetail(taskID).enqueue(new ResponseCallback<TaskDetailEn>() {
            @Override
            public void onSuccessResponse(Call<TaskDetailEn> call, Response<TaskDetailEn> response, int httpCode) {
                TaskDetailEn body=response.body();
                // The payload is {taskID, body, false}. The third element is false on success,
                // matching the "finish" slot of the failure payload.
                notifyObserver(true,"myTask/detail",new Object[]{taskID, body,false});
            }

            @Override
            public void handleResult(Call<TaskDetailEn> call, Throwable t, Response<TaskDetailEn> response, int httpCode) {
                // finish is true only for HTTP 400. For any other failure it is false, including
                // network errors where httpCode carries no server status.
                boolean finish=(httpCode==400);
                // The default is an empty ErrorResponse, so observers get a non-null object when
                // there is no response (a network failure) or when conversion throws.
                ErrorResponse error = new ErrorResponse();
                if (response != null) {
                    try {
                        // The error body is parsed with the same converter the Retrofit instance
                        // uses for normal bodies, so it must be in the format that converter
                        // reads.
                        error = (ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class,ErrorResponse.class.getAnnotations())
                                .convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The failure payload is {taskID, error, finish}. Index 1 holds an ErrorResponse
                // here, but a TaskDetailEn on success.
                notifyObserver(false,"myTask/detail",new Object[]{taskID, error,finish});
            }
        });
    }

    /**
     * 我带的任务
     */
    public void loadTutorTeachingTasks(final int offset, int count) {

        // The caller chooses both offset and count. Nothing here checks their range.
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
        api.getTutorUser(tutorID).enqueue(new ResponseCallback<TutorUserEn>() {
            @Override
            public void onSuccessResponse(Call<TutorUserEn> call, Response<TutorUserEn> response, int httpCode) {
                TutorUserEn body=response.body();
                // Observers get the tutor body directly, or NULL_2 on failure, without the tutor
                // id.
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
    public void loadMyFavorites(final int offset, int index) {
        api.listFavorites(offset,index).enqueue(new ResponseCallback<List<MyCollectionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MyCollectionEn>> call, Response<List<MyCollectionEn>> response, int httpCode) {
                List<MyCollectionEn> body=response.body();
                // A null body is replaced by NULL_2, so element 1 is never null. On failure the
                // array has only the offset, so observers must check the flag before reading index
                // 1.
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
    public void loadMyExams(final int offset, final int state, String startDate) {

        api.listMyExams(offset, 20, state, startDate).enqueue(new ResponseCallback<List<MyExamEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MyExamEn>> call, Response<List<MyExamEn>> response, int httpCode) {
                List<MyExamEn> body=response.body();
                // offset and state are echoed so observers can drop replies for a filter that is
                // no longer shown. The failure array has two elements instead of three.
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
        // The page size is fixed at 20. The caller passes the index as the paging position.
        api.listLearnedCourses(index,20).enqueue(new ResponseCallback<List<FinishLearnListEn>>() {
            @Override
            public void onSuccessResponse(Call<List<FinishLearnListEn>> call, Response<List<FinishLearnListEn>> response, int httpCode) {
                List<FinishLearnListEn> body=response.body();
                // Unlike the other list loaders, this passes a null body through as null, not as
                // NULL_2.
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

        api.listViewHistory(offset, 20).enqueue(new ResponseCallback<List<CourseHistoryEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CourseHistoryEn>> call, Response<List<CourseHistoryEn>> response, int httpCode) {
                List<CourseHistoryEn> body = response.body();
                // This uses the same payload rule as loadMyFavorites: {offset, body or NULL_2} on
                // success, and {offset} on failure.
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
                // ret starts empty, so if reading the body throws, observers still get success
                // with "" as data.
                String ret = "";
                try {
                    // string() reads the whole body into memory.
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
        final CallResult result = new CallResult();
        // The offset is stored under the extras key "index", not "offset".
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
        // The paging values, classification ids and the isAll flag are packed into one request
        // body.
        ClassificationQueryEn param = new ClassificationQueryEn(index, size, ids,isAll);
        api.searchNewestOptionalCourses(param).enqueue(new ResponseCallback<OptionalCoursesEn>() {
            @Override
            public void onSuccessResponse(Call<OptionalCoursesEn> call, Response<OptionalCoursesEn> response, int httpCode) {
                List<CommonCourseEn> list=response.body().optionalCourses;
                // Observers get only the optionalCourses list, not the other fields of
                // OptionalCoursesEn.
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
        // A null or empty list returns at once, with no request sent and no observer notified.
        // Callers must not wait for a "viewhistory/delete" event in that case.
        if(lists==null || lists.size()==0){
            return;
        }
        ViewHistoryEn views= new ViewHistoryEn();
        // The entries are copied into a ViewHistoryEn because that is the type the delete endpoint
        // takes as its body.
        for (int i=0;i<lists.size();i++){
            views.add(lists.get(i));
        }
        api.deleteViewHistory(views).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                // Both outcomes send NULL_2, so observers learn only the result, not which entries
                // were removed.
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
        // The page size is fixed at 20, as in loadOptionalCourses.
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

        api.deleteQuestion(questionId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int httpCode) {
                // questionId is sent on both success and failure, so observers can tell which
                // question the event refers to.
                notifyObserver(true,"question/delete",questionId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false,"question/delete",questionId);
            }
        });
    }
}

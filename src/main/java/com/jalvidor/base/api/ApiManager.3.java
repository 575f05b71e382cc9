package com.jalvidor.base.api;

import android.text.TextUtils;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.ItemListEn2;
import com.jalvidor.base.common.entity.QuestionNoticeEn;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.LiveRoomEn;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.common.entity.EvaluationListEn;
import com.jalvidor.base.common.entity.InspectionRecordEn;
import com.jalvidor.base.common.entity.EvaluationScoreEn;
import com.jalvidor.base.common.entity.QuestionEn;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.IdEntity;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.TopicGroupListEn;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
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
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.DateUtil;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps each call in ElnApiService with an async enqueue and reports the outcome to observers
 * through notifyObserver, keyed by a string tag. On success the tag carries the response body or a
 * built result. On failure it carries NULL_2 or an error payload. Observers match on these tag
 * strings, so changing a tag breaks whichever listener expects it.
 */
public class ApiManager extends BusinessManager{

    /**
     * The Retrofit instance is kept as a field because the failure handlers reuse it to convert
     * error bodies with responseBodyConverter. The base URL is read once, when the field is
     * initialized.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.baseUrl);

    private ElnApiService api = retrofit.create(ElnApiService.class);

    /**
     * Never read or written by any method here.
     */
    private UnreadCount unreadCount = null;

    /**
     * 举报提问
     */
    public void reportQuestion(final long questionID){
        // Both outcomes notify with the same tag. The boolean tells them apart, and the question
        // id is echoed back so the listener knows which item the result belongs to.
        api.reportQuestion(questionID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int server_time) {
                notifyObserver(true,"question/report",questionID);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int server_time) {
                notifyObserver(false,"question/report",questionID);
            }
        });
    }

    /**
     * 取消对回答的点赞
     * @param questionID 问题ID
     * @param answerID　回答ID
     */
    public void deleteAnswerLike(final long questionID, final long answerID){
        // Only the answer id goes to the server. The question id is kept just to be echoed back in
        // the notification as a two-element long array, question first.
        api.deleteAnswerLike(answerID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int server_time) {
                // The array order {questionID, answerID} is what the observers unpack, so the
                // order must not change.
                notifyObserver(true,"qa/answer/like/delete",new long[]{questionID,answerID});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int server_time) {
                notifyObserver(false,"qa/answer/like/delete",new long[]{questionID,answerID});
            }
        });
    }

    /**
     * 对回答点赞
     * @param questionID 问题ID
     * @param answerID 回答ID
     */
    public void addAnswerLike(final long questionID, final long answerID){
        // Same contract as deleteAnswerLike. Only the answer id is sent, and the two-element array
        // {questionID, answerID} is echoed back.
        api.addAnswerLike(answerID).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> resp, int server_time) {
                notifyObserver(true,"qa/answer/like/add",new long[]{questionID,answerID});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int server_time) {
                notifyObserver(false,"qa/answer/like/add",new long[]{questionID,answerID});
            }
        });
    }

    /**
     * 获取问题搜索Top Word
     */
    public void getSearchTopWords(){
        api.getTopSearchKeywords().enqueue(new ResponseCallback<List<String>>() {
            @Override
            public void onSuccessResponse(Call<List<String>> call, Response<List<String>> response, int server_time) {
                // The body may be null, for example on an empty response. It is passed through
                // unchanged, so observers must handle a null list.
                List<String> body = response.body();
                notifyObserver(true, "qa/search/top", body);

            }

            @Override
            public void handleResult(Call<List<String>> call, Throwable t, Response<List<String>> response,  int server_time) {
                // On failure observers receive the NULL_2 marker, never a list.
                notifyObserver(false, "qa/search/top", NULL_2);
            }
        });
    }

    /**
     * 获取考官考试服务器时间
     */
    public void getInspectionCurrentTime(){
        api.getInspectionCurrentTime().enqueue(new ResponseCallback<TimeInfo>() {
            @Override
            public void onSuccessResponse(Call<TimeInfo> call, Response<TimeInfo> response, int server_time) {
                TimeInfo body = response.body();
                notifyObserver(true, "live/inspection/current-time", body);

            }

            @Override
            public void handleResult(Call<TimeInfo> call, Throwable t, Response<TimeInfo> response,  int server_time) {
                notifyObserver(false, "live/inspection/current-time", NULL_2);
            }
        });
    }

    /**
     * 获取考试评估列表
     * @param isComplete 记录类型
     */
    public void getInspectionRecords(final String isComplete) {
        api.getInspectionRecords(isComplete).enqueue(new ResponseCallback<EvaluationListEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationListEn> call, Response<EvaluationListEn> response, int server_time) {
                // The tag keeps the literal "{type}" placeholder and is not filled with
                // isComplete. Every record type therefore shares one tag.
                notifyObserver(true, "live/inspection/records/{type}", response.body());

            }

            @Override
            public void handleResult(Call<EvaluationListEn> call, Throwable t, Response<EvaluationListEn> response,  int server_time) {
                notifyObserver(false, "live/inspection/records/{type}", NULL_2);
            }
        });
    }

    /**
     * 获取考试详情记录
     * @param id 考试记录ID
     */
    public void getInspectionRecordById(final int id) {
        api.getInspectionRecordById(id).enqueue(new ResponseCallback<InspectionRecordEn>() {
            @Override
            public void onSuccessResponse(Call<InspectionRecordEn> call, Response<InspectionRecordEn> response, int server_time) {
                // The tag keeps the literal "{id}", so the listener cannot tell which id answered
                // from the tag alone.
                notifyObserver(true, "live/inspection/records/get-by-id/{id}", response.body());

            }

            @Override
            public void handleResult(Call<InspectionRecordEn> call, Throwable t, Response<InspectionRecordEn> response,  int server_time) {
                notifyObserver(false, "live/inspection/records/get-by-id/{id}", NULL_2);
            }
        });
    }


    /**
     * 获取考试房间内用户
     * @param roomId 房间ID
     */
    public void getInspectionRoomUsers(String roomId) {
        api.getInspectionRoomUsers(roomId).enqueue(new ResponseCallback<List<EvaluatorEn>>() {
            @Override
            public void onSuccessResponse(Call<List<EvaluatorEn>> call, Response<List<EvaluatorEn>> response, int server_time) {
                // The room-user methods here, including add, remove, update and room deletion, all
                // report under this one getUser tag. A listener cannot tell which operation
                // finished from the tag alone; it only sees the body type.
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<List<EvaluatorEn>> call, Throwable t, Response<List<EvaluatorEn>> response,  int server_time) {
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
        // The method name says save, and the call it makes is addInspectionRoomUser. The result
        // reuses the getUser tag.
        api.addInspectionRoomUser(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int server_time) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int server_time) {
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
        // The method name says update, while the call made is removeInspectionRoomUser. Callers
        // should go by the call, not the method name.
        api.removeInspectionRoomUser(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int server_time) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int server_time) {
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
        // The method name says remove, while the call made is setInspectionEstimator.
        api.setInspectionEstimator(roomId, evaluatorEn).enqueue(new ResponseCallback<EvaluatorEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluatorEn> call, Response<EvaluatorEn> response, int server_time) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<EvaluatorEn> call, Throwable t, Response<EvaluatorEn> response,  int server_time) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 删除考试房间
     */
    public void deleteInspectionRoom(int roomId){
        // Calls leaveLiveRoom and reports under the getUser tag. For a Void call the body is
        // always null on success.
        api.leaveLiveRoom(roomId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int server_time) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());

            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int server_time) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }
        });
    }

    /**
     * 根据业务id获取评分模版信息
     * @param id 业务ID
     */
    public void getInspectionScoreTemplate(int id) {
        api.getScoreTemplate(id).enqueue(new ResponseCallback<EvaluationScoreEn>() {
            @Override
            public void onSuccessResponse(Call<EvaluationScoreEn> call, Response<EvaluationScoreEn> response, int server_time) {
                notifyObserver(true, "live/inspection/score-template/{businessId}", response.body());

            }

            @Override
            public void handleResult(Call<EvaluationScoreEn> call, Throwable t, Response<EvaluationScoreEn> response,  int server_time) {
                notifyObserver(false, "live/inspection/score-template/{businessId}", NULL_2);
            }
        });
    }


    /**
     * 获取评价模板列表
     */
    public void getEvaluationTemplateList() {
        api.listEvaluationTemplates().enqueue(new ResponseCallback<ItemListEn2>() {
            @Override
            public void onSuccessResponse(Call<ItemListEn2> call, Response<ItemListEn2> response, int server_time) {
                notifyObserver(true, "evaluation-template/list", response.body());

            }

            @Override
            public void handleResult(Call<ItemListEn2> call, Throwable t, Response<ItemListEn2> response,  int server_time) {
                notifyObserver(false, "evaluation-template/list", NULL_2);
            }
        });
    }


    /**
     * 提交考试考评结果
     * @param inspection_score 考试分数实体
     */
    public void submitInspectionScore(final EvaluationScore inspection_score) {
        api.submitInspectionScore(inspection_score).enqueue(new ResponseCallback<IdEntity>() {
            @Override
            public void onSuccessResponse(Call<IdEntity> call, Response<IdEntity> response, int server_time) {
                notifyObserver(true, "live/inspection/submitScore", response.body());

            }

            @Override
            public void handleResult(Call<IdEntity> call, Throwable t, Response<IdEntity> response,  int server_time) {
                notifyObserver(false, "live/inspection/submitScore", NULL_2);
            }
        });
    }

    /**
     * 此API用于创建在线考试
     */
    public void createInspection(final InspectionEn inspectionEn) {
        api.createLiveInspection(inspectionEn).enqueue(new ResponseCallback<LiveRoomEn>() {
            @Override
            public void onSuccessResponse(Call<LiveRoomEn> call, Response<LiveRoomEn> response, int server_time) {
                LiveRoomEn body = response.body();
                // The local body is unused. The same response.body() is passed on directly.
                notifyObserver(true, "live/inspection/create", response.body());

            }

            @Override
            public void handleResult(Call<LiveRoomEn> call, Throwable t, Response<LiveRoomEn> response,  int server_time) {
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
            public void onSuccessResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int server_time) {
                // Unboxes the "cnt" entry. If the body or that key is missing, this throws
                // NullPointerException inside the callback instead of notifying.
                int cnt = response.body().get("cnt");
                notifyObserver(true, "question/addInvitee", cnt);
            }

            @Override
            public void handleResult(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response,  int server_time) {
                // On failure the count is reported as 0, not NULL_2.
                notifyObserver(false, "question/addInvitee", 0);
            }
        });
    }


    /**
     * 用户追加提问
     */
    public void appendQuestion(final long question_id, final String content) {
        // Sent as a string map: the question id is converted to text, and the content is passed as
        // given.
        Map<String, String> params = new HashMap<>();
        params.put("question_id", Long.toString(question_id));
        params.put("content", content);
        api.appendQuestion(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int server_time) {
                // The server returns no body, so the new appended item is rebuilt locally from the
                // sent content. Its create time comes from the device clock, not from server_time.
                LGQuestionAddEn lgQuestionAddEn = new LGQuestionAddEn();
                lgQuestionAddEn.setContent(content);
                lgQuestionAddEn.setCreate_time(DateUtil.getCurrentTime());
                // The payload is {question_id, item, error}. On success the error slot is NULL_2.
                notifyObserver(true, "question/appendQuestion", new Object[]{question_id, lgQuestionAddEn, NULL_2});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response,  int server_time) {
                // This tries to parse the error body into a BlogCommentResponse. If the conversion
                // throws IOException, errorResponse stays null and null is sent in the error slot.
                BlogCommentResponse errorResponse = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        errorResponse = (BlogCommentResponse) retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations())
                                .convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The payload is {question_id, NULL_2, error}. The error may be null here if
                    // parsing failed, unlike the no-body case below, which uses NULL_2.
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
        // Values are boxed Longs, so the page size needs the long literal 20l to fit the map's
        // type.
        Map<String, Long> map = new HashMap<>();
        map.put("question_id", question_id);
        map.put("page_count", 20l);
        // last_item_id is sent only when it is positive. Zero or a negative value requests the
        // first page.
        if (last_item_id > 0) {
            map.put("last_item_id", last_item_id);
        }
        api.listQuestionInvitees(map).enqueue(new ResponseCallback<LGInviteeEn>() {
            @Override
            public void onSuccessResponse(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int server_time) {
                LGInviteeEn lgInviteeEn = response.body();
                notifyObserver(true, "question/listInvitees", lgInviteeEn);
            }

            @Override
            public void handleResult(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response,  int server_time) {
                notifyObserver(false, "question/listInvitees", NULL_2);
            }
        });
    }

    /**
     * 回答问题
     */
    public void addAnswer(final long questionId, String question_author_id, final String content, final List<UploadPhoto> attachments) {
        // Builds the request entity from the arguments. The attachments list is the same reference
        // that is later put into the locally built answer.
        QuestionEn questionEn = new QuestionEn();
        questionEn.content = content;
        questionEn.question_id = questionId;
        questionEn.question_author_id = question_author_id;
        questionEn.attachments = attachments;
        api.addAnswer(questionEn).enqueue(new ResponseCallback<Map<String, Long>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int server_time) {
                // Unboxes "id". If the body or the key is missing, this throws
                // NullPointerException.
                long answerId = response.body().get("id");
                // A non-positive id is treated as failure even though the HTTP call succeeded.
                if (answerId > 0) {
                    LGAnswerEn lgAnswerEn = new LGAnswerEn();
                    lgAnswerEn.setPid(answerId);
                    lgAnswerEn.setQuestion_id(questionId);
                    // The new answer is filled locally from the current user's profile, so the
                    // list can show it without fetching it again.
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
            public void handleResult(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response,  int server_time) {
                if (response != null && response.errorBody() != null) {
                    MessageEn errorResponse = null;
                    try {
                        // Tries to parse the error body as a MessageEn. If parsing fails,
                        // observers get NULL_2 instead of a null message.
                        errorResponse = retrofit.responseBodyConverter(MessageEn.class, MessageEn.class.getAnnotations())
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
        // qualityType is converted to a string by concatenating it with an empty string.
        params.put("quality_type", "" + qualityType);
        api.listEvaluations(params).enqueue(new ResponseCallback<List<CourseEvaluateEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CourseEvaluateEn>> call, Response<List<CourseEvaluateEn>> response, int server_time) {
                List<CourseEvaluateEn> list = response.body();
                // A request for quality type 2 with page "1" and size "1" is a probe for a single
                // low-rated entry, so it reports under "evaluation/listlow". Any other request
                // reports under "evaluation/list". Failures always use "evaluation/list".
                if (qualityType == 2 && "1".equals(pageNo) && "1".equals(pageSize)) {
                    notifyObserver(true, "evaluation/listlow", list);
                } else {
                    notifyObserver(true, "evaluation/list", list);
                }
            }

            @Override
            public void handleResult(Call<List<CourseEvaluateEn>> call, Throwable t, Response<List<CourseEvaluateEn>> response,  int server_time) {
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
        // The method name is getApprenticeship, while the call made is addApprenticeship.
        api.addApprenticeship(params).enqueue(new ResponseCallback<ApprenticeShipEn>() {
            @Override
            public void onSuccessResponse(Call<ApprenticeShipEn> call, Response<ApprenticeShipEn> response, int server_time) {
                ApprenticeShipEn apprenticeShipEn = response.body();
                notifyObserver(true, "teaching/apprenticeship", apprenticeShipEn);
            }

            @Override
            public void handleResult(Call<ApprenticeShipEn> call, Throwable t, Response<ApprenticeShipEn> response,  int server_time) {
                notifyObserver(false, "teaching/apprenticeship", NULL_2);
            }
        });
    }

    /**
     * 带教内容列表
     */
    public void listTeachContents(final long page, final int pageSize) {
        Map<String, String> params = new HashMap<>();
        // page and size are sent as decimal strings.
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        api.listTeachContent(params).enqueue(new ResponseCallback<TeachContentEn>() {
            @Override
            public void onSuccessResponse(Call<TeachContentEn> call, Response<TeachContentEn> response, int server_time) {
                TeachContentEn teachContentEn = response.body();
                notifyObserver(true, "teaching/content/list", teachContentEn);
            }

            @Override
            public void handleResult(Call<TeachContentEn> call, Throwable t, Response<TeachContentEn> response,  int server_time) {
                notifyObserver(false, "teaching/content/list", NULL_2);
            }
        });
    }

    /**
     * 发布带教课程
     */
    public void publishTeaching(final PublishRequest publishRequest) {
        api.publishTeaching(publishRequest).enqueue(new ResponseCallback<PublishResult>() {
            @Override
            public void onSuccessResponse(Call<PublishResult> call, Response<PublishResult> response, int server_time) {
                PublishResult publishResult = response.body();
                notifyObserver(true, "teaching/publish", publishResult);
            }

            @Override
            public void handleResult(Call<PublishResult> call, Throwable t, Response<PublishResult> response,  int server_time) {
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
        // listType fills a path segment. The other three ids go as string parameters and may be
        // null.
        api.getTeachingTaskDetail(listType, params).enqueue(new ResponseCallback<TeachTaskDetailEn>() {
            @Override
            public void onSuccessResponse(Call<TeachTaskDetailEn> call, Response<TeachTaskDetailEn> response, int server_time) {
                TeachTaskDetailEn body = response.body();
                // The payload is {body, errorCode}. Success always reports error code 0.
                notifyObserver(true, "teaching/task/{listType}/detail", new Object[]{body, 0});
            }

            @Override
            public void handleResult(Call<TeachTaskDetailEn> call, Throwable t, Response<TeachTaskDetailEn> response,  int server_time) {
                // 0 means no code was parsed: there was no error body, or the conversion threw
                // IOException.
                int errorCode = 0;

                try {
                    // The parsed errorCode is unboxed. If the converter returns null, this throws
                    // NullPointerException, which the IOException catch does not handle.
                    errorCode = response != null && response.errorBody() != null
                            ?
                            ((ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations())
                                    .convert(response.errorBody())).errorCode
                            : 0;

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Observers receive {NULL_2, errorCode} and can branch on the server's code.
                notifyObserver(false, "teaching/task/{listType}/detail", new Object[]{NULL_2, errorCode});
            }
        });

    }

    /**
     * 列出问题列表
     */
    public void listQuestions(final long last_item_id, final boolean overwrite) {
        // The page size is fixed at 20. last_item_id is sent as given, even when it is 0.
        api.listQuestions(last_item_id, 20).enqueue(new ResponseCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int server_time) {
                List<LGProblemEn> data = response.body();
                // last_item_id and overwrite are echoed back so the listener can decide whether to
                // replace or append. The payload is {last_item_id, overwrite, data}.
                notifyObserver(true, "question/list", new Object[]{last_item_id, overwrite, data});
            }

            @Override
            public void handleResult(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response,  int server_time) {
                notifyObserver(false, "question/list", new Object[]{last_item_id, overwrite, NULL_2});
            }
        });
    }

    /**
     * es 单项搜索
     */
    public void searchSingleTopic(final int page, final String term, final String categories) {
        // The same CallResult is sent on both paths. On failure its data is left unset, so the
        // listener checks the boolean flag or the null data.
        final CallResult<TopicGroupListEn> result = new CallResult<>();
        List<String> list = new ArrayList<>();
        // Empty or null term and category are left out. If both are empty, the criteria list is
        // empty, with page size 20.
        if (!TextUtils.isEmpty(term)) {
            list.add(term);
        }
        if (!TextUtils.isEmpty(categories)) {
            list.add(categories);
        }
        SearchCriteria sc = new SearchCriteria(page, 20, list);
        api.searchTopics(sc).enqueue(new ResponseCallback<TopicGroupListEn>() {
            @Override
            public void onSuccessResponse(Call<TopicGroupListEn> call, Response<TopicGroupListEn> response, int server_time) {
                result.data = response.body();
                notifyObserver(true, "es_single_search_single_topic", result);
            }

            @Override
            public void handleResult(Call<TopicGroupListEn> call, Throwable t, Response<TopicGroupListEn> response,  int server_time) {
                notifyObserver(false, "es_single_search_single_topic", result);
            }
        });
    }

    /**
     * 课程相关搜索
     */
    public void searchCourseQa(final int page, final String search) {
        // If encoding fails, the empty keyword is still sent. With UTF-8 that does not happen in
        // practice.
        String keyword = "";
        try {
            // The term is wrapped in # before encoding. For example, "abc" becomes "%23abc%23".
            keyword = URLEncoder.encode("#" + search + "#", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        api.searchCourseQa(keyword, page, 20).enqueue(new ResponseCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int server_time) {
                List<LGProblemEn> body = response.body();
                // The raw search text and page are echoed back, not the encoded keyword. A null
                // body is reported as NULL_2.
                notifyObserver(true, "qa/search/course", new Object[]{page, search, body == null ? NULL_2 : body});
            }

            @Override
            public void handleResult(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response,  int server_time) {
                notifyObserver(false, "qa/search/course", new Object[]{page, search, NULL_2});
            }
        });
    }

    /**
     * Fetches a course's evaluation template by course id and template code. On failure observers
     * receive NULL_2.
     */
    public void getCourseEvaluateTemplate(String courseId, String templateCode) {
        api.getEvaluationTemplate(courseId, templateCode).enqueue(new ResponseCallback<CourseEvaluateTemplateEn>() {
            @Override
            public void onSuccessResponse(Call<CourseEvaluateTemplateEn> call, Response<CourseEvaluateTemplateEn> response, int server_time) {
                CourseEvaluateTemplateEn body = response.body();
                notifyObserver(true, "evaluation/get-template", body);
            }

            @Override
            public void handleResult(Call<CourseEvaluateTemplateEn> call, Throwable t, Response<CourseEvaluateTemplateEn> response,  int server_time) {
                notifyObserver(false, "evaluation/get-template", NULL_2);
            }
        });
    }

}

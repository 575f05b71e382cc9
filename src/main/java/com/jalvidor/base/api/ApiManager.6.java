package com.jalvidor.base.api;

import android.text.TextUtils;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CommentEvent;
import com.jalvidor.base.common.entity.EvaluationReplies;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.UserStatistics;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.KnowledgeClassList;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.JsonSyntaxException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps the REST endpoints behind ElnApiService and reports every result through notifyObserver
 * under a fixed key string; observers tell requests apart by the key plus the CallResult fields
 * filled in before the call.
 */
public class ApiManager extends BusinessManager {
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.baseUrl);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    /**
     * Last unread-notice counts seen by checkUnreadNotice; stays null until the first successful
     * check and is never cleared on failure, so readers may see stale counts.
     */
    private UnreadCount cache = null;

    public void getTopicsByScreen(long endTime, long startTime, String searchStr) {
        final CallResult<List<TopicEn>> call = new CallResult<>();
        // startTime and endTime are filled from endTime and startTime in swapped order; observers
        // reading these fields get the values crossed.
        call.startTime = endTime;
        call.endTime = startTime;
        call.message = searchStr;
        api.listTopicsByScreen(endTime, startTime, 20, searchStr).enqueue(new ResponseCallback<List<TopicEn>>() {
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

    public void getLikeUsers(long topicId, int index) {
        final CallResult<List<UserBrief>> call = new CallResult<>();
        call.startTime = topicId;
        // The page index is stored in endTime so observers can tell the first page from later
        // ones.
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

    public void getCommentsByPage(long topicId, long commentId, String commentType) {
        final CallResult<List<TopicComment>> call = new CallResult<>();
        // topicId and commentId travel in startTime and endTime, and the comment type in message,
        // so the observer can match the page to its request.
        call.startTime = topicId;
        call.endTime = commentId;
        call.message = commentType;
        // A comment type selects pages of 10; without one, pages hold 20.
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
        final CallResult<EvaluationReplies> call = new CallResult<>();
        // index and size are echoed back in startTime and endTime for the observer.
        call.startTime = index;
        call.endTime = size;
        Map<String, Integer> params = new HashMap<>();
        params.put("index", index);
        params.put("size", size);
        // evaluationId must be a decimal integer string; anything else throws
        // NumberFormatException here, before any request is sent and before any observer is
        // notified.
        params.put("evaluation_id", Integer.parseInt(evaluationId));
        api.listEvaluationReplies(params).enqueue(new ResponseCallback<EvaluationReplies>() {
            @Override
            public void onSuccessResponse(Call<EvaluationReplies> entity, Response<EvaluationReplies> response, int code) {
                call.data = response.body();
                notifyObserver(true, "evaluation/reply-list", call);
            }

            @Override
            public void handleResult(Call<EvaluationReplies> entity, Throwable statusMsg, Response<EvaluationReplies> response, int statusCode) {
                notifyObserver(false, "evaluation/reply-list", call);
            }
        });
    }

    public void setTopicLike(final TopicEn topic) {
        // Drops a second tap while a like request for the same topic is in flight; the flag is
        // reset in both callbacks so the topic cannot stay locked after a finished request.
        if (topic.isRequesting()) {
            return;
        }
        topic.setIsRequesting(true);
        // The requested state is the opposite of the current flag; the topic itself is only
        // changed after the server accepts, so a failed call leaves flag and count as they were.
        final boolean status = !topic.isLikeFlag();
        final CallResult<Boolean> call = new CallResult<>();
        call.startTime = topic.getTopicId();
        // Observers read the new like state from data, and the topic id from startTime.
        call.data = status;
        Map<String, Integer> params = new HashMap<>();
        // The id is narrowed to int for the request map, so a topic id above Integer.MAX_VALUE
        // would be sent truncated.
        params.put("topic_id", (int) topic.getTopicId());
        if (status) {
            params.put("like_status", 1);
        } else {
            params.put("like_status", 0);
        }
        api.setTopicLikeStatus(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                topic.setIsRequesting(false);
                topic.setLikeFlag(status);
                // Adjusts the local count by one in the direction of the new state, e.g. 7 likes
                // become 8 on like and 6 on unlike, without refetching the topic.
                topic.setLikeCount(topic.getLikeCount() + (status ? 1 : -1));
                notifyObserver(true, "topic/set-topic-like-status", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> msg, int statusCode) {
                topic.setIsRequesting(false);
                notifyObserver(false, "topic/set-topic-like-status", call);
            }
        });
    }

    public void publishComment(CommentEvent event) {
        final CallResult<IdEntity> call = new CallResult<>();
        call.startTime = event.getTopicId();
        api.publishTopicComment(event).enqueue(new ResponseCallback<IdEntity>() {
            @Override
            public void onSuccessResponse(Call<IdEntity> entity, Response<IdEntity> response, int code) {
                call.data = response.body();
                notifyObserver(true, "topic-comment/publish-comment", call);
            }

            @Override
            public void handleResult(Call<IdEntity> entity, Throwable statusMsg, Response<IdEntity> response, int statusCode) {
                // Only an HTTP error with a body is parsed into a BlogCommentResponse; transport
                // failures and empty error bodies report NULL_2 instead, so observers must handle
                // both payload types.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse err = null;
                    if (response != null) {
                        try {
                            // The converter comes from the same Retrofit instance so the error
                            // body is parsed with the same converters as normal responses. A parse
                            // failure leaves err null, and null is then passed to the observer.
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
        call.startTime = commentId;
        Map<String, String> params = new HashMap<>();
        // The long id is sent as its decimal string, e.g. 42 becomes "42".
        params.put("evaluation_id", "" + commentId);
        params.put("content", content);
        api.replyEvaluation(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "evaluation/reply", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> response, int statusCode) {
                // Same error handling as publishComment: parsed BlogCommentResponse for an error
                // body, NULL_2 otherwise.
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
                call.data = response.body();
                // Only a successful check refreshes the cache used by hasUnreadNotice and
                // getUnreadNotice.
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
        // True only when a cached result exists and at least one of the like or comment counts is
        // positive; with no cache yet it is false.
        boolean res = cache != null && (cache.un_read_like_notice_count > 0 || cache.un_read_comment_notice_count > 0);
        return res;
    }

    public UnreadCount getUnreadNotice() {
        return cache;
    }

    public void qrcodeSign(String id, SignInfoEn address) {

        Map<String, String> params = new HashMap<>();
        params.put("plan_id", id);
        params.put("province", address.getProvince());
        params.put("city", address.getCity());
        params.put("county", address.getDistrict());
        params.put("address", address.getAddress());
        params.put("longitude", address.getLongitude());
        params.put("latitude", address.getLatitude());
        params.put("source","android");
        // checkTime is sent only when present, so an empty or null value leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(address.getCheckTime())) {
            params.put("checkTime", address.getCheckTime());
        }

        Call<SignInResult> call = api.signTrainingClassByQrcode(params);
        final CallResult<SignInResult> callResult = new CallResult<>();
        // Observers match the result to the plan through message, which holds the plan id.
        callResult.message = id;
        call.enqueue(new ResponseCallback<SignInResult>() {
            @Override
            public void onSuccessResponse(Call<SignInResult> call, Response<SignInResult> response, int code) {
                callResult.data = response.body();
                notifyObserver(true, "training_class/qrcode-sign", callResult);
            }

            @Override
            public void handleResult(Call<SignInResult> call, Throwable statusMsg, Response<SignInResult> msg, int statusCode) {
                // Failure is reported with success true and whatever data is still unset, so
                // observers must inspect callResult.data rather than the flag.
                notifyObserver(true, "training_class/qrcode-sign", callResult);
            }
        });
    }

    public void deleteComment(long groupId, long commentId) {
        final CallResult<Void> call = new CallResult<>();
        // groupId goes only to the observer; the request itself carries just the comment id and
        // the new status.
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

    /**
     * Same request as deleteComment except for the status value and the key under which the result
     * is reported.
     */
    public void shieldComment(long groupId, long commentId) {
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
        final CallResult<Void> call = new CallResult<>();
        api.publishTopic(post).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> entity, Response<Void> response, int code) {
                notifyObserver(true, "topic/publish-topic", call);
            }

            @Override
            public void handleResult(Call<Void> entity, Throwable statusMsg, Response<Void> response, int statusCode) {
                ResponseBody errorBody = null;
                if (response != null) {
                    errorBody = response.errorBody();
                }
                String ret = "";
                if (errorBody != null) {
                    final BufferedSource source = errorBody.source();
                    try {
                        // Asks the source to load the whole error body into its buffer; if reading
                        // stops early the buffer holds only what arrived and the partial text is
                        // used.
                        source.request(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Buffer buffer = source.buffer();
                    try {
                        // Reads a clone so the original buffer is left unconsumed; the body is
                        // decoded as UTF-8.
                        ret = buffer.clone().readString(Charset.forName("UTF-8"));
                        // The pattern turns runs of backslashes followed by n, then backslashes
                        // followed by t, into a real newline and tab so escaped JSON reads better
                        // in the log.
                        FLog.d("DXCallback", "noHttpOK() " + ret.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // With no error body ret stays empty. If parsing yields null, the rs.getData()
                // call throws NullPointerException, which this catch does not cover. A
                // JsonSyntaxException is caught and printed, and then no observer is notified for
                // this failure.
                try {
                    KnowledgeClassList rs = GsonUtil.fromJson(ret, KnowledgeClassList.class);
                    // The failure payload is the parsed data object, not a CallResult, unlike the
                    // success path.
                    notifyObserver(false, "topic/publish-topic", rs.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    public void getNewestCommentNotices() {
        final CallResult<List<TopicNotice>> call = new CallResult<>();
        // Fixed page size of 20 newest comment notices; no paging cursor is sent.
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
        call.startTime = topicId;
        // startTime carries the topic id so observers can match notices to the topic they belong
        // to.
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
        // Fixed page size of 20 newest like notices; no paging cursor is sent.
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
        call.startTime = topicId;
        // startTime carries the topic id so observers can match like notices to the topic they
        // belong to.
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

    /**
     * deleteTopic, reportTopic and shieldTopic share one endpoint and differ only in the status
     * string and the observer key.
     */
    public void deleteTopic(long id) {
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

    public void reportTopic(long id) {
        final CallResult<Void> call = new CallResult<>();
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

    public void shieldTopic(long id) {
        final CallResult<Void> call = new CallResult<>();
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

    public void changeTopicStick(long id, boolean done) {
        final CallResult<Boolean> call = new CallResult<>();
        call.startTime = id;
        call.data = done;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", id);
        // The stick flag is sent as 1 or 0.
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
                // On failure the requested state is also put into extras under doneToast, so the
                // observer can pick a message for the action that failed.
                call.extras.putBoolean("doneToast", done);
                notifyObserver(false, "topic/change-topic-stick", call);
            }
        });
    }

    public void getManagedTopicGroups(long type, int page) {
        final CallResult<List<TopicGroup>> call = new CallResult<>();
        // Only the page number is echoed back for the observer, not the type.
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
        // Only the page index is echoed for the observer; the user id is not kept in the result.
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
        // As in getTopicsByUser, only the page index is echoed back.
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

    /**
     * The observer receives the bare question id rather than a CallResult, on success and on
     * failure alike.
     */
    public void followQuestion(long questionId) {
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

    /**
     * Like followQuestion, the payload is the question id itself.
     */
    public void unfollowQuestion(long questionId) {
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
}

package com.jalvidor.base.api;

import android.text.TextUtils;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.CacheEn;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.PostRequestEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ResultCodeEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.GsonUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiManager extends BusinessManager {
    /**
     * A single Retrofit instance serves both the API proxy and the error-body converters below, so
     * both use the same converter set.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    private CacheEn cache = null;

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
                // Stays null unless the error body parses and its errorCode is 10, so observers
                // get null for network failures and for every other error code.
                String[] scanList = null;
                if(response != null){
                    try {
                        // A non-null response here means the server answered with an error status,
                        // so the error body holds the JSON payload rather than a GoldScoreEn.
                        String errorResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        int code = jsonObject.getInt("errorCode");
                        if(code == 10){
                            // With errorCode 10 the "data" field is read as a JSON array of
                            // strings and passed to observers as the first element.
                            scanList = GsonUtil.fromJson(jsonObject.getString("data"), String[].class);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Failure notifications keep the same three-slot layout as success: payload,
                // biz_id, type_code. Only the first slot changes meaning, from a GoldScoreEn to a
                // string array or null.
                notifyObserver(false, "evaluation/add", new Object[]{scanList, evaluateEn.biz_id, evaluateEn.type_code});
            }
        });
    }

    public void listTrainingClassStudents(String itemId, int page) {
        // The page size is fixed at 20. page is passed through as given.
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

    /**
     * On failure, observers learn whether the detail view needs refreshing, which depends on the
     * error code.
     */
    public void getTrainingClassDetail(final String classId) {
        api.getTrainingClassDetail(classId).enqueue(new ResponseCallback<TrainingCourseEn>() {
            @Override
            public void onSuccessResponse(Call<TrainingCourseEn> call, Response<TrainingCourseEn> response, int statusCode) {
                TrainingCourseEn result = response.body();
                notifyObserver(true, "training_class/detail", new Object[]{result, false, classId});
            }

            @Override
            public void handleResult(Call<TrainingCourseEn> call, Throwable t, Response<TrainingCourseEn> response, int statusCode) {
                // Becomes true only when the server's error body carries errorCode 400. Network
                // failures, where response is null, and unparseable bodies keep it false.
                boolean isNeedRefresh = false;
                if (response != null) {
                    // The error body is decoded with the same Retrofit converter set that produced
                    // the API, so ErrorResponse is parsed the same way as normal bodies.
                    Converter<ResponseBody, ErrorResponse> errorConverter = retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations());
                    try {
                        ErrorResponse errorResponse = errorConverter.convert(response.errorBody());
                        if (errorResponse.errorCode == 400) {
                            isNeedRefresh = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The slot order matches the success case: detail, refresh flag, classId. On
                // success the flag is always false.
                notifyObserver(false, "training_class/detail", new Object[]{NULL_2, isNeedRefresh, classId});
            }
        });
    }

    public void listMagazines() {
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

    /**
     * The magazineId and page are echoed in both outcomes, so observers can match replies to the
     * request that produced them.
     */
    public void listMagazineVolumes(final long magazineId, final int page, int pageSize) {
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

    public void getMagazineVolumeDetail(final long magazineId, final long volumnId) {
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


    /**
     * Lists the author's answers by cursor, 20 at a time. The authorId and lastItemId are echoed
     * so results can be matched to the request.
     */
    public void listAnswersByAuthor(final String authorId, final long lastItemId) {
        Map<String, String> params = new HashMap<String, String>();
        // The page size is sent as the string "20" because this params map only holds strings.
        params.put("page_count", Long.toString(20L));
        params.put("author_id", authorId);
        // last_item_id is added only for positive ids. With 0 or a negative value the server
        // returns the first page of 20.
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
        // Unlike the map-based lists, lastItemId is sent as given, including 0.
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

    public void listLatestQuestionsByAuthor(final String authorId, final long lastItemId) {
        // Zero means "first page". It is sent as null so the lastItemId argument can be left out
        // of the request, while observers still receive the original 0.
        Long realLastItemId = null;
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

    public void giveUpTrainingClass(final String itemId) {
        api.giveUpTrainingClass(itemId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "training_class/give_up", itemId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    public void applyTrainingClass(final String itemId) {
        api.getTrainingClassApply(itemId).enqueue(new ResponseCallback<ResultCodeEn>() {
            @Override
            public void onSuccessResponse(Call<ResultCodeEn> call, Response<ResultCodeEn> response, int statusCode) {
                ResultCodeEn result = response.body();
                notifyObserver(true, "training_class/apply", new Object[]{result, itemId});
            }

            @Override
            public void handleResult(Call<ResultCodeEn> call, Throwable t, Response<ResultCodeEn> response, int statusCode) {
                notifyObserver(false, "training_class/apply", new Object[]{NULL_2, itemId});
            }
        });
    }

    public void cancelTrainingClassApply(final String itemId) {
        api.cancelTrainingApply(itemId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "training_class/cancel_apply", itemId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    /**
     * Builds the sign-in form from SignInfoEn, adds the class id as plan_id, and always tags the
     * source as "android".
     */
    public void signInTrainingClass(SignInfoEn info, String classId, final String title, final String itemId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("signing_id", info.getSignId());
        params.put("plan_id", classId);
        params.put("course_id", info.getCourseId());
        params.put("class_end_time", info.getEndTime());
        params.put("province", info.getProvince());
        params.put("city", info.getCity());
        // The district value is sent under the key "county".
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
                notifyObserver(true, "training_class/sign", new Object[]{NULL_2, title, itemId});
            }
        });
    }

    public void searchGlobalQuestions(int page, String keyword, String keyword2) {
        // The same CallResult object is sent on success and on failure. On failure its data field
        // is left unset.
        final CallResult<LGProblemList> result = new CallResult<>();
        // Empty or null keywords are dropped, so the word list may hold 0, 1 or 2 entries.
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            words.add(keyword);
        }
        if (!TextUtils.isEmpty(keyword2)) {
            words.add(keyword2);
        }
        // The offset is derived from a zero-based page number with a fixed size of 20. For
        // example, page 3 gives offset 60 and size 20.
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
        // The shared result holder is reused for both outcomes. Only the success path fills in
        // data.
        final CallResult<ProblemAndAnswerList> result = new CallResult<>();
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            words.add(keyword);
        }
        if (!TextUtils.isEmpty(keyword2)) {
            words.add(keyword2);
        }
        // Same paging rule as the question search: offset = page × 20. For example, page 0 gives
        // offset 0.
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
                // A missing body is sent as NULL_2, so observers never receive a raw null in the
                // second slot.
                notifyObserver(true, "question/get", new Object[]{id, results != null ? results : NULL_2});
            }

            @Override
            public void handleResult(Call<LGProblemEn> call, Throwable t, Response<LGProblemEn> response, int statusCode) {
                boolean isDelete = false;
                // Both the HTTP status and the body's errorCode must be 400 before the question
                // counts as deleted. Any other failure reports false.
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
                // Unlike success, the second slot here is a Boolean deletion flag, not an
                // LGProblemEn or NULL_2. Observers must check the success flag before casting.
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
        // This map holds Long values, so the type int and the constants are widened to long. For
        // example, a type of 2 is sent as 2L.
        HashMap<String, Long> params = new HashMap<>();
        params.put("page_count", 20L);
        params.put("type", (long) type);
        // status is always sent as 1; callers cannot choose it.
        params.put("status", 1L);
        // As with the other cursor lists, a lastItemId of 0 or less requests the first page.
        if (lastItemId > 0) {
            params.put("last_item_id", lastItemId);
        }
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


                // A local copy of the new question is built from the signed-in user's profile, so
                // observers can show it without fetching it again. If there is no profile, it
                // stays null and is sent as NULL_2.
                LGProblemEn problem = null;
                UserInfo2 info = UserInfo2.getInstance(BaseApplication.getInstance());
                if (info != null) {
                    problem = new LGProblemEn();
                    // user_id is held as a string but the author id is numeric. A value that is
                    // not numeric throws NumberFormatException here.
                    problem.author_id = Long.parseLong(info.user_id);
                    problem.author_name = info.person_name;
                    problem.author_header_url = info.header_url;
                    problem.author_org = info.dept_name;
                    problem.setContent(content);
                    problem.attachments = attachments;
                    // A new question starts with zero views and zero answers.
                    problem.view_cnt = 0;
                    problem.answer_cnt = 0;
                    problem.id = result.id;
                }
                // Nulls are replaced with NULL_2 in both slots, so the array always has two
                // non-null entries.
                notifyObserver(true, "question/add", new Object[]{result != null ? result : BusinessManager.NULL_2, problem != null ? problem : BusinessManager.NULL_2});
            }

            @Override
            public void handleResult(Call<ApiResultEn> call, Throwable t, Response<ApiResultEn> response, int statusCode) {
                ApiResultEn result = null;
                if (response != null) {
                    // A failed add may still carry an ApiResultEn-shaped error body. It is decoded
                    // so observers can read the server's result details.
                    Converter<ResponseBody, ApiResultEn> errorConverter = retrofit.responseBodyConverter(ApiResultEn.class, ApiResultEn.class.getAnnotations());
                    try {
                        result = errorConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The second slot is always NULL_2 on failure, because no local question is built.
                notifyObserver(false, "question/add", new Object[]{result != null ? result : BusinessManager.NULL_2, BusinessManager.NULL_2});
            }
        });
    }

    public void addComment(final LGCommentEn2 lgCommentEn2) {
        api.addAnswerComment(lgCommentEn2).enqueue(new ResponseCallback<Map<String, Long>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int statusCode) {
                Map<String, Long> result = response.body();
                // The returned map's "id" value is unboxed into a long and written back onto the
                // caller's comment object. Observers therefore receive the same instance, now with
                // its server id.
                long id = result.get("id");
                lgCommentEn2.setId(id);
                notifyObserver(true, "qa/comment/add", new Object[]{lgCommentEn2, BusinessManager.NULL_2});
            }

            @Override
            public void handleResult(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int statusCode) {
                BlogCommentResponse result = null;
                // The error body is decoded only when the server returned one. Otherwise, for
                // example on a network failure, the second slot is NULL_2.
                if (response != null && response.errorBody() != null) {
                    Converter<ResponseBody, BlogCommentResponse> errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                    try {
                        result = errorConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The second slot is a BlogCommentResponse, or null if conversion threw.
                    notifyObserver(false, "qa/comment/add", new Object[]{lgCommentEn2, result});
                } else {
                    notifyObserver(false, "qa/comment/add", new Object[]{lgCommentEn2, BusinessManager.NULL_2});
                }
            }
        });
    }

    public void listComments(final long answerId, final long lastItemId) {
        // Comments are paged by cursor with 10 per page, unlike the 20 used by the other lists.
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
        // The service call takes answer_id before question_id, the reverse of this method's
        // parameter order.
        api.deleteAnswer(answer_id, question_id).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // type is not sent to the server. It is only echoed back, so observers can tell
                // which list the deletion came from.
                notifyObserver(true, "qa/answer/delete", new Object[]{question_id, answer_id, type});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/answer/delete", new Object[]{question_id, answer_id, type});
            }
        });
    }

    public void deleteComment(final long question_id, final long commentId, final long answerId, final long authorId) {
        // authorId is sent with the request but not included in the notification.
        api.deleteAnswerComment(commentId, answerId, question_id, authorId).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Success and failure send the same id triple, so observers can find the affected
                // comment either way.
                notifyObserver(true, "qa/comment/delete", new Object[]{question_id, commentId, answerId});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "qa/comment/delete", new Object[]{question_id, commentId, answerId});
            }
        });
    }


    /**
     * Same cursor paging as listAnswersByAuthor: 20 per page, with last_item_id sent only when
     * positive.
     */
    public void listCommentsByAuthor(final String authorId, final long lastItemId) {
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
}

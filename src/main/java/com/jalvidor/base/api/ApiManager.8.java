package com.jalvidor.base.api;
import android.text.TextUtils;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.FaceImageEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.CodeEn;
import com.jalvidor.base.common.entity.QaMessageEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.QuestionTagGroupEn;
import com.jalvidor.base.common.entity.RankConfigInfo;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.MyTopRankItem;
import com.jalvidor.base.common.entity.SalesKnowledge;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.TabStringsEn;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.RawTextEn;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.base.ui.entity.TrainingPlanEn;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.ConfigListEn;
import com.jalvidor.lib.core.BusinessManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

// Sends server requests through Retrofit and reports each result back to observers.
public class ApiManager extends BusinessManager {
    /**
     * The Retrofit instance and the service proxy are built once per manager from
     * AppConfig.baseUrl, so a base URL change made later does not reach an existing manager.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.baseUrl);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    private UnreadCount cache = null;

    /**
     * Each method below sends one asynchronous request and calls notifyObserver once with a fixed
     * key, true and the data on success, false on failure. Observers must check the result type
     * for each key, since some send a CallResult, some the bare body, and some NULL_2 on failure.
     */
    public void checkLecturerPresence(final long lecturerId) {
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
        // pageLimit is stored in startTime so observers can tell which page a result belongs to,
        // including on failure.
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

    /**
     * notifyList is the key observers listen on, so one search can serve several screens; sort is
     * passed through to the criteria as given.
     */
    public void searchComprehensive(int request, int size, String opt, String entity, List<String> queryTag, final String notifyList, final String query, String sort) {
        final CallResult<SearchResultEn> result = new CallResult<>();
        // The query is stored on the result before the call, so both success and failure observers
        // receive it and can drop answers to an older query.
        result.message = query;
        // Only non-empty parts go into the query text, so an empty opt and an empty entity give an
        // empty list rather than empty strings.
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
        final CallResult<SegmentEn> result = new CallResult<>();
        // Empty opt or entity values are skipped, so the list holds zero, one or two items in the
        // order opt, entity.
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

    /**
     * notifyList is the observer key and request is passed straight to the criteria as its first
     * value.
     */
    public void searchByPage(int request, String opt, String entity, List<String> queryTag, final String notifyList, final String query) {
        final CallResult<MatchDataEn> result = new CallResult<>();
        // The query is stored on the result before the call so observers can match each answer to
        // the query that produced it, on both paths.
        result.message = query;
        List<String> queryText = new ArrayList<>();
        if (!TextUtils.isEmpty(opt)) {
            queryText.add(opt);
        }
        if (!TextUtils.isEmpty(entity)) {
            queryText.add(entity);
        }
        // The page size is fixed at 20 here, unlike searchComprehensive, which takes the size from
        // its caller.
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
        // This asks for the first 10 recommended tags for the single content string.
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
        // Only the first 3 matches are requested.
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
        // request is a page number turned into an offset with pages of 20, for example request 2
        // gives offset 40 and size 20; a very large request overflows int.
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
        CodeEn codeEn = new CodeEn(rawText);
        api.getKnowledgeCodes(codeEn).enqueue(new ResponseCallback<RawTextEn>() {

            @Override
            public void onSuccessResponse(Call<RawTextEn> call, Response<RawTextEn> response, int statusCode) {
                // The response body is used without a null check, so a successful response with an
                // empty body throws before observers are notified.
                RawTextEn result = response.body();
                // The request text is copied onto the result so observers can tell which scanned
                // text this answer belongs to; the failure path does the same with a fresh
                // RawTextEn.
                result.rawText = rawText;
                notifyObserver(true, "knowledge/codes", result);
            }

            @Override
            public void handleResult(Call<RawTextEn> call, Throwable t, Response<RawTextEn> response, int statusCode) {
                // A new empty RawTextEn is built rather than passing NULL_2, so failure observers
                // still receive the original raw text.
                RawTextEn result = new RawTextEn();
                result.rawText = rawText;
                notifyObserver(false, "knowledge/codes", result);
            }
        });
    }

    public void getSnsUiConfig(){
        final CallResult<ConfigList> result = new CallResult<>();
        api.getSnsConfig().enqueue(new ResponseCallback<ConfigList>(){
            @Override
            public void onSuccessResponse(Call<ConfigList> call, Response<ConfigList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "sns/config/ui", result);
            }

            @Override
            public void handleResult(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                // The failure path sends NULL_2, not the CallResult that success sends, so
                // observers of this key must handle both types.
                notifyObserver(false, "sns/config/ui", NULL_2);
            }
        });
    }


    public void getFaceStandard(final FaceImageEn faceImg) {
        final CallResult<FaceInfoEn> result = new CallResult<>();
        // A null image sends no request and notifies no observer, so a caller waiting on
        // "face_recognition/standard" gets no callback.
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

    public void getLecturerAll(long courseId, long lecturerId) {
        final CallResult<WebLecturerList> result = new CallResult<>();
        api.listLecturers(courseId, lecturerId).enqueue(new ResponseCallback<WebLecturerList>() {

            @Override
            public void onSuccessResponse(Call<WebLecturerList> call, Response<WebLecturerList> response, int statusCode) {
                result.data = response.body();
                // Observers get the bare list rather than the CallResult wrapper, unlike most
                // other methods here; on failure they get NULL_2.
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
        api.getIndexConfig().enqueue(new ResponseCallback<ConfigList>() {
            @Override
            public void onSuccessResponse(Call<ConfigList> call, Response<ConfigList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "index/config/ui", result);
            }

            @Override
            public void handleResult(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                // As with the SNS config, success sends a CallResult but failure sends NULL_2.
                notifyObserver(false, "index/config/ui", NULL_2);
            }
        });
    }


    public void getTopRank(final String deptId,final String rankType,final int index,final int size)  {
            // Parameters go in as strings; index and size are turned into their decimal text.
            HashMap<String, String> params = new HashMap<>();
            params.put("dept_id", deptId);
            params.put("rankType", rankType);
            params.put("index", String.valueOf(index));
            params.put("size", String.valueOf(size));
            api.listTopRank(params).enqueue(new ResponseCallback<RankingSummary>() {
                @Override
                public void onSuccessResponse(Call<RankingSummary> call, Response<RankingSummary> response, int statusCode) {
                    RankingSummary result = response.body();
                    // Only a request with an empty department, an empty rank type and a size of
                    // exactly 3 is flagged as the main page; any other size, or a non-empty
                    // filter, leaves isMainpage untouched.
                    if ("".equals(deptId) && "".equals(rankType) && size == 3) {
                        // This write dereferences the body, so an empty successful response throws
                        // here when the main-page condition holds.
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

    public void getRankConfigInfo() {
        api.getRankConfigInfo().enqueue(new ResponseCallback<RankConfigInfo>() {
            @Override
            public void onSuccessResponse(Call<RankConfigInfo> call, Response<RankConfigInfo> response, int statusCode) {
                RankConfigInfo result = response.body();
                notifyObserver(true, "training/rank/rank-config-info", result);
            }

            @Override
            public void handleResult(Call<RankConfigInfo> call, Throwable t, Response<RankConfigInfo> response, int statusCode) {
                notifyObserver(false, "training/rank/rank-config-info", NULL_2);
            }
        });
    }

    public void getMyTaskRankWithMe(String taskId) {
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

    /**
     * page, size and isFetchNewStudy go straight to the request.
     */
    public void getIndexOptimizeList(int page, int size, final boolean isFetchNewStudy) {
        api.listIndexOptimize(page, size, isFetchNewStudy).enqueue(new ResponseCallback<List<TrainingPlanEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TrainingPlanEn>> call, Response<List<TrainingPlanEn>> response, int statusCode) {
                // The body is copied into a new ArrayList because PlanListResult is given an
                // ArrayList; addAll throws if the body is null.
                ArrayList<TrainingPlanEn> plans = new ArrayList<>();
                plans.addAll(response.body());
                // isFetchNewStudy is carried into the result so observers can tell which of the
                // two list kinds this response answers.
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
}

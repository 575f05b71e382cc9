package com.jalvidor.base.api;

import android.text.TextUtils;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.KnowledgeClassTypeResp;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.ui.entity.ResultCodeEn;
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
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.entity.PhotoPlan;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.http.RetrofitClient;
import com.jalvidor.base.ui.entity.KnowledgeClassPageEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.MentorshipMessage;
import com.jalvidor.base.ui.teacher.StaffTaskResult;
import com.jalvidor.base.ui.teacher.TaskResult;
import com.jalvidor.lib.core.BusinessManager;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * des：管理接口调用，对调用结果通知相应监听者
 */
public class ApiManager extends BusinessManager {
    private Retrofit retrofit = RetrofitClient.getRetrofit(AppConfig.baseUrl);
    private ElnApiService api = retrofit.create(ElnApiService.class);
    private UnreadCount cache = null;



    /**
     * 提交注册请求
     */
    public void register(String tenant_code, String user_name, String account_name, String mobile, String verify_code,
                         String password, String confirm_password, String field_info, FieldInfo field, int post_id) {
        final String topic = "tenant/user-register";
        RegisterRequestEn request = new RegisterRequestEn();
        request.setTenant_code(tenant_code);
        request.setUser_name(user_name);
        request.setAccount_name(account_name);
        request.setMobile(mobile);
        request.setVerify_code(verify_code);
        request.setPassword(Md5Util.md5(password));
        request.setConfirm_password(Md5Util.md5(confirm_password));
        request.setField_info(field);
        request.setRead_privacy(Arrays.asList(new String[]{"duoxue", "e", "teacher", "mall"}));
        if (post_id != 0) {
            request.setPost_id(String.valueOf(post_id));
        }
        if (!TextUtils.isEmpty(field_info)) {
            request.setRegister_comment(field_info);
        }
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
    public void getTenantInfo(String tenantCode) {
        final String topic = "tenant/get-tenant-info";
        final CallResult<RegisterConfig> result = new CallResult<>();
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
    public void getFieldInfo(String tenantCode) {
        final String topic = "tenant/get-field-info";
        final CallResult<FieldInfo> result = new CallResult<>();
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
        final CallResult<ResultCodeEn> result = new CallResult<>();

        final Call<ResultCodeEn> listCall = api.getStudyRouteSetting();

        listCall.enqueue(new ResponseCallback<ResultCodeEn>() {
            @Override
            public void onSuccessResponse(Call<ResultCodeEn> call, Response<ResultCodeEn> response, int code) {
                ResultCodeEn returnData = response.body();
                result.data = returnData;
                notifyObserver(true, topic, result);
            }

            @Override
            public void handleResult(Call<ResultCodeEn> call, Throwable t, Response<ResultCodeEn> response, int code) {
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
    public void getPhaseDetail(long id) {
        final String topic = "study-route/phase/detail/{id}";
        final CallResult<RankEn> result = new CallResult<>();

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
        knowList.enqueue(new Callback<KnowledgeClassTypeResp>() {

            @Override
            public void onResponse(Call<KnowledgeClassTypeResp> call, Response<KnowledgeClassTypeResp> response) {
                result.data = response.body();
                notifyObserver(true, topic, result);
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
        result.startTime = classId;
        result.endTime = pageNum;
        final KnowledgeClassPageEn knowledgeClassPageEn = new KnowledgeClassPageEn(classId, keyword, 20, sortType, level, subClassId);

        final Call<RecordListEn> knowList = api.listKnowledge(knowledgeClassPageEn);
        knowList.enqueue(new Callback<RecordListEn>() {
            @Override
            public void onResponse(Call<RecordListEn> call, Response<RecordListEn> response) {
                result.data = response.body();
                notifyObserver(true, topic, result);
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
                notifyObserver(false, topic, NULL);

            }
        });
    }

    /**
     * 检查是否已成为师徒关系
     */

    public void checkApprenticeship(final ApprenticeshipInfo apprenticeshipInfo) {
        final String topic = "teaching/apprenticeship/check";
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




}

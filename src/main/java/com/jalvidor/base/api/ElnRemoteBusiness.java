/*
 * Wraps the Retrofit ApiService built over AppConfig.BASE_URL and turns each server request into
 * an asynchronous call whose outcome goes to observers through the inherited notifyObserver. Each
 * notification carries a string key such as "account/getLoginInfo", a success flag and a payload.
 * A payload can be the parsed entity or one of its fields, a CallResult whose tag or extras echo
 * request arguments, or an Object[] that repeats arguments such as a page index so observers can
 * match replies to requests. loadLoginInfo fills the public feature flags and the offline-mode
 * preference, and several methods merge server data into the cached UserInfo2 and persist it with
 * updateUserBean. Marking messages read chains into loadUnreadBadge.
 */
package com.jalvidor.base.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.UsageUploadData;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.BadgeCount;
import com.jalvidor.base.common.entity.BirthdayRewardRulesEn;
import com.jalvidor.base.common.entity.ChangePasswordParams;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.GestureEn;
import com.jalvidor.base.common.entity.ItemListEn;
import com.jalvidor.base.common.entity.TenantCustomize;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.BindEmailEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.ReadStateEn;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.CommentSignEn;
import com.jalvidor.base.common.entity.UploadResultEn;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.entity.ClassificationEntity;
import com.jalvidor.base.common.entity.ShareBlogEn;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.ExternalAppListEn;
import com.jalvidor.base.common.entity.DepartmentOptionListEn;
import com.jalvidor.base.common.entity.CheckInCalendarEn;
import com.jalvidor.base.common.entity.OrgMembersEn;
import com.jalvidor.base.common.entity.ModuleListEn;
import com.jalvidor.base.common.entity.DepartmentTreeEn;
import com.jalvidor.base.common.entity.SensitiveRecord;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.LoginParams;
import com.jalvidor.base.common.entity.NoticeList;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.contacts.DepartmentListEn;
import com.jalvidor.base.ui.entity.AnnouncementUnreadEn;
import com.jalvidor.base.ui.entity.BirthdayBlessingEn;
import com.jalvidor.base.ui.entity.BirthdayCalendarEn;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditSummary;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.GoldItemEn;
import com.jalvidor.base.ui.entity.GoldStatEn;
import com.jalvidor.base.ui.entity.LunarCalendarDay;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.ItemRewardEn;
import com.jalvidor.base.ui.entity.LevelEn;
import com.jalvidor.base.ui.entity.ActivityEn;
import com.jalvidor.base.ui.entity.MemberDiscountEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn2;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.NewsEn;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.BlessEn;
import com.jalvidor.base.ui.entity.RewardConfigEn;
import com.jalvidor.base.ui.entity.StaffInfoEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.entity.TypeContentEn;
import com.jalvidor.base.ui.entity.UserLevelEn;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.nd.cloudatlas.CloudAtlas;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ElnRemoteBusiness extends BusinessManager {
    /**
     * Typed request interface created from retrofit in the constructor; every request method below
     * goes through it.
     */
    private ApiService api;
    /**
     * Kept alongside api so failure handlers can call responseBodyConverter and parse an error
     * body into ErrorResponse or UploadResultEn.
     */
    private Retrofit retrofit;
    /**
     * These public switches hold the defaults shown here until loadLoginInfo succeeds, and then
     * copy the matching is_open_* and related getters of the login response; a failed login leaves
     * them untouched.
     */
    public boolean weiboEnabled = true;
    public boolean topicEnabled = true;
    public boolean departmentReportEnabled = false;
    public boolean openBuBenZhiNeng = false;
    public boolean learningMapEnabled = false;
    public boolean knowledgeEnabled = false;
    public boolean mallEnabled = false;
    public boolean lecturerEnabled = false;
    public boolean bindMobilePhoneSwitch = false;
    public boolean openTeaching = false;
    public boolean tutor = false;
    public boolean openClub = false;
    /**
     * Besides its own value, this flag decides in loadLoginInfo whether the "key_new_home_page"
     * timestamp gets stamped the first time it turns on.
     */
    public boolean newHomePageSwitch = false;
    /**
     * The login response carries no switch for course comments, so these stay on and the
     * tenant's config list alone decides whether the entries show.
     */
    public boolean courseCommentConfigOpen = true;
    public boolean courseCommentVisibleOpen = true;

    public ElnRemoteBusiness(BusinessRuntime runtime) {
        // The same Retrofit instance backs both the ApiService proxy and the error-body
        // converters, so error parsing uses the converter factories that RetrofitFactory
        // configured for BASE_URL.
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(ApiService.class);
    }

    /**
     * 加载登陆信息
     */
    public void loadLoginInfo() {
        // On success the login response becomes the cached user, sets every feature switch and
        // clears offline mode; on failure offline mode is switched on, so the preference reflects
        // the result of the latest attempt.
        api.getLoginInfo().enqueue(new ResponseCallback<UserInfo2>() {

            @Override
            public void onSuccessResponse(Call<UserInfo2> call, Response<UserInfo2> response, int statusCode) {
                UserInfo2 user = response.body();
                // The response is stored as the user bean before its fields are read into the
                // switches, so later UserInfo2.getInstance calls see this login's data.
                UserInfo2.updateUserBean(user);
                weiboEnabled = user.is_open_colleague_circle();
                topicEnabled = user.is_open_topic_group();
                departmentReportEnabled = user.is_open_department_report();
                openBuBenZhiNeng = user.is_open_bu_ben_zhi_neng();
                learningMapEnabled = user.is_open_study_map();
                knowledgeEnabled = user.is_open_knowledge();
                mallEnabled = user.is_exchange_switch();
                lecturerEnabled = user.is_open_lecturer();
                bindMobilePhoneSwitch = user.is_bind_mobile_phone_switch();
                openTeaching = user.is_open_teaching();
                tutor = user.is_tutor();
                openClub = user.isIs_open_club();
                newHomePageSwitch = user.isIs_new_home_page_switch();

                // The tenant id preference is filled from the response's user_id field.
                SpHelper.getInstance().setTenantId(user.user_id);
                // 设置线上模式
                SpHelper.getInstance().putDefaultBoolean("key_offLineMode", false).commit();

                // Observers are told about the login before the first-time home page stamp below
                // is written, so anything they read during notification sees the stamp as absent
                // on the first enabled login.
                notifyObserver(true, "account/getLoginInfo", user);
                // contains() makes this a write-once stamp: the time of the first successful login
                // with newHomePageSwitch on is kept and never replaced by later logins.
                if (!SpHelper.getInstance().contains("key_new_home_page") && newHomePageSwitch) {
                    SpHelper.getInstance().putLong("key_new_home_page", System.currentTimeMillis()).commit();
                }

                // Reports the signed-in user_id to the analytics library once the login data is
                // stored.
                CloudAtlas.onProfileSignIn(user.user_id);
            }

            @Override
            public void handleResult(Call<UserInfo2> call, Throwable t, Response<UserInfo2> response, int statusCode) {
                // commit() writes the preference synchronously, so code reacting to the false
                // notification below already reads offline mode as on.
                SpHelper.getInstance().putDefaultBoolean("key_offLineMode", true).commit();
                notifyObserver(false, "account/getLoginInfo", NULL_2);
            }
        });
    }

    /**
     * 加载首页广告数据
     */
    public void loadHomeAdvertisement() {

        // Sends a fixed string argument with the request; the parsed ItemListEn goes to observers
        // unchanged.
        api.getHomePageAdvertisement("examplecorp").enqueue(new ResponseCallback<ItemListEn>() {
            @Override
            public void onSuccessResponse(Call<ItemListEn> call, Response<ItemListEn> response, int statusCode) {
                ItemListEn entity = response.body();
                notifyObserver(true, "advertisement/v2/get-home-page", entity);
            }

            @Override
            public void handleResult(Call<ItemListEn> call, Throwable t, Response<ItemListEn> response, int statusCode) {
                notifyObserver(false, "advertisement/v2/get-home-page", null);
            }
        });
    }

    public void checkNewAnnouncement() {
        // Success forwards the parsed MsgBadgeEn; the failure branch sends NULL_2 under the same
        // key.
        api.hasNewAnnouncement().enqueue(new ResponseCallback<MsgBadgeEn>(false) {
            @Override
            public void onSuccessResponse(Call<MsgBadgeEn> call, Response<MsgBadgeEn> response, int statusCode) {
                MsgBadgeEn entity = response.body();
                notifyObserver(true, "announcement/hasNewMsg", entity);
            }

            @Override
            public void handleResult(Call<MsgBadgeEn> call, Throwable t, Response<MsgBadgeEn> response, int statusCode) {
                notifyObserver(false, "announcement/hasNewMsg", NULL_2);
            }
        });
    }


    public void loadBaseData() {
        api.getBaseData().enqueue(new ResponseCallback<UserLevelEn>() {
            @Override
            public void onSuccessResponse(Call<UserLevelEn> call, Response<UserLevelEn> response, int statusCode) {
                UserLevelEn entity = response.body();
                // The response is merged field by field into the cached UserInfo2 rather than
                // replacing it, so fields this endpoint does not return keep their earlier values.
                UserInfo2 user = UserInfo2.getInstance(ElnApplication.getInstance());
                user.credit = entity.getCredit();
                user.max_credit = entity.getMax_credit();
                user.credit_status = entity.isCredit_status();
                user.setExp(entity.getExp());
                user.setMax_exp(entity.getMax_exp());
                user.setGoldCoin(entity.getGold());
                user.setLevelName(entity.getLevel_name());
                user.next_level_name = entity.getNext_level_name();
                user.person_name = entity.getPerson_name();
                user.header_url = entity.getHeader_url();
                user.setLevel(entity.getLevel());
                // Persisting after all setters keeps the stored bean and the in-memory instance
                // consistent; observers receive the merged user, not the raw UserLevelEn.
                UserInfo2.updateUserBean(user);
                notifyObserver(true, "account/getBaseData", user);
            }

            @Override
            public void handleResult(Call<UserLevelEn> call, Throwable t, Response<UserLevelEn> response, int statusCode) {
                notifyObserver(false, "account/getBaseData", NULL_2);
            }
        });
    }

    /**
     * uploadData is handed back to observers only on failure, so a listener can act on the batch
     * that did not reach the server; success carries NULL_2.
     */
    public void uploadLoginStatistics(List<UsageStatisticsEntity> dataList, final UsageUploadData uploadData) {
        api.addLoginStatistics(dataList).enqueue(new ResponseCallback<Void>(false) {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                FLog.d("AppUsage", "upload data finish");
                notifyObserver(true, "statistics/loginStatistics/add", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                FLog.d("AppUsage", "upload data error");
                notifyObserver(false, "statistics/loginStatistics/add", uploadData);
            }
        });
    }

    public void loadDepartments(final int rootDept, final int tag) {
        // Asks for the children of rootDept with a trailing 0L argument; the reply is annotated
        // against the manager's department set before it is reported.
        api.getSubdivision(rootDept, 32767L, 0L).enqueue(new ResponseCallback<DepartmentTreeEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentTreeEn> call, Response<DepartmentTreeEn> response, int statusCode) {
                // departments may be null; the null check skips annotation and the null list is
                // still reported with success.
                List<DepartmentNodeEn> depts = response.body().departments;

                if (depts != null) {
                    // The manager is looked up once per response, not per node, from the runtime
                    // slot 2 and cast to MomentManager.
                    MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);

                    for (DepartmentNodeEn node : depts) {
                        // Each node gets state 2 when the manager already has its id, else 0, and
                        // stateUI is reset to -1 so no earlier UI state survives a reload.
                        node.state = manager.hasDepartment(node.id) ? 2 : 0;
                        node.stateUI = -1;
                    }
                }
                // Payload layout is {rootDept, tag, list}; the failure payload below omits the
                // list, so observers can tell the cases apart by array length as well as by the
                // flag.
                notifyObserver(true,
                        "department/{idRootDepartment}/subdivision", new Object[]{rootDept, tag, depts});
            }

            @Override
            public void handleResult(Call<DepartmentTreeEn> call, Throwable t, Response<DepartmentTreeEn> response, int statusCode) {
                // Two-element {rootDept, tag} array, letting the caller identify which request
                // failed.
                notifyObserver(false,
                        "department/{idRootDepartment}/subdivision", new Object[]{rootDept, tag});
            }
        });
    }

    public void loadSubdepartmentsExtra(final int rootDept, final int tag) {
        // Same as loadDepartments except the last request argument is 1L; both report under the
        // same key and payload shape, so observers cannot tell which of the two produced a reply
        // unless tag differs.
        api.getSubdivision(rootDept, 32767L, 1L).enqueue(new ResponseCallback<DepartmentTreeEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentTreeEn> call, Response<DepartmentTreeEn> response, int statusCode) {
                List<DepartmentNodeEn> depts = response.body().departments;

                if (depts != null) {
                    MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);

                    for (DepartmentNodeEn node : depts) {
                        node.state = manager.hasDepartment(node.id) ? 2 : 0;
                        node.stateUI = -1;
                    }
                }
                notifyObserver(true,
                        "department/{idRootDepartment}/subdivision", new Object[]{rootDept, tag, depts});
            }

            @Override
            public void handleResult(Call<DepartmentTreeEn> call, Throwable t, Response<DepartmentTreeEn> response, int statusCode) {
                notifyObserver(false,
                        "department/{idRootDepartment}/subdivision", new Object[]{rootDept, tag});
            }
        });
    }

    public void searchDepartments(final String key) {
        // Searches departments by key with a trailing 0L argument and applies the same state
        // marking as the tree loads, reporting {key, list}.
        api.searchDepartments(32767, 0, key, 0L).enqueue(new ResponseCallback<DepartmentOptionListEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentOptionListEn> call, Response<DepartmentOptionListEn> response, int statusCode) {
                List<Department> depts = response.body().departments;

                if (depts != null) {
                    MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);

                    for (Department dept : depts) {
                        dept.state = manager.hasDepartment(dept.id) ? 2 : 0;
                        dept.stateUI = -1;
                    }
                }
                // The search key is echoed first so a listener can drop replies for keys the user
                // has since changed.
                notifyObserver(true, "department", new Object[]{key, depts});
            }

            @Override
            public void handleResult(Call<DepartmentOptionListEn> call, Throwable t, Response<DepartmentOptionListEn> response, int statusCode) {
                notifyObserver(false, "department", new Object[]{key});
            }
        });
    }

    public void loadDepartmentsFlagged(final String key) {
        // Identical to searchDepartments except for the final 1L argument; results share the
        // "department" key and the {key, list} layout.
        api.searchDepartments(32767, 0, key, 1L).enqueue(new ResponseCallback<DepartmentOptionListEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentOptionListEn> call, Response<DepartmentOptionListEn> response, int statusCode) {
                List<Department> depts = response.body().departments;

                if (depts != null) {
                    MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);

                    for (Department dept : depts) {
                        dept.state = manager.hasDepartment(dept.id) ? 2 : 0;
                        dept.stateUI = -1;
                    }
                }
                notifyObserver(true, "department", new Object[]{key, depts});

            }

            @Override
            public void handleResult(Call<DepartmentOptionListEn> call, Throwable t, Response<DepartmentOptionListEn> response, int statusCode) {
                notifyObserver(false, "department", new Object[]{key});
            }
        });
    }

    public void loadHomeAdvertisements(int channel) {
        // Takes the raw ResponseBody so the exact JSON text can be cached as well as parsed.
        api.getAdvertisements(channel).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                ResponseBody body = response.body();
                List<HomeBannerEn> ads = new ArrayList<>();
                String data = "";
                // If reading the body throws, ads stays the empty list and data stays the empty
                // string, and both are still used below.
                try {
                    data = body.string();
                    ads = GsonUtil.fromJson2List(data, HomeBannerEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(true, "advertisement/get", ads);

                // The cache is written after observers are notified, holding whatever text was
                // read, including the empty string after a read error.
                SpHelper.getInstance().putString("home_ad_data", data).commit();
            }

            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                // On failure the last cached JSON is parsed and reported with success true, so
                // observers see the cached banners as a normal result.
                String data = SpHelper.getInstance().getString("home_ad_data", null);

                List<HomeBannerEn> ads = GsonUtil.fromJson2List(data, HomeBannerEn.class);
                notifyObserver(true, "advertisement/get", ads);
            }
        });
    }

    public void getHomeAdvertisements(int channel) {
        // Unlike loadHomeAdvertisements, this version lets Retrofit parse the list, keeps channel
        // in result.tag and does not touch the cache.
        final CallResult<List<HomeBannerEn>> result = new CallResult<>();
        result.tag = channel;
        api.getAdvertisementsForObs(channel).enqueue(new ResponseCallback<List<HomeBannerEn>>() {
            @Override
            public void onSuccessResponse(Call<List<HomeBannerEn>> call, Response<List<HomeBannerEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "advertisement/get_forobs", result);
            }

            @Override
            public void handleResult(Call<List<HomeBannerEn>> call, Throwable t, Response<List<HomeBannerEn>> response, int statusCode) {
                notifyObserver(false, "advertisement/get_forobs", result);
            }
        });
    }

    public void loadEverydayTasks() {
        api.listTasks().enqueue(new ResponseCallback<List<TaskReward>>() {
            @Override
            public void onSuccessResponse(Call<List<TaskReward>> call, Response<List<TaskReward>> response, int statusCode) {
                List<TaskReward> tasks = response.body();
                notifyObserver(true, "everydayTask/listTasks", tasks);
            }

            @Override
            public void handleResult(Call<List<TaskReward>> call, Throwable t, Response<List<TaskReward>> response, int statusCode) {
                notifyObserver(false, "everydayTask/listTasks", NULL_2);
            }
        });
    }

    public void takeWelfare(List<TaskReward> tasks) {
        // The same CallResult holding the submitted tasks is reported on both outcomes, so
        // observers know which rewards the reply refers to.
        final CallResult<List<TaskReward>> result = new CallResult<>();
        String params = "";
        StringBuffer buffer = new StringBuffer();
        // The params of all tasks are joined with commas; an empty list sends the empty string.
        if (tasks.size() > 0) {
            for (TaskReward task : tasks) {
                buffer.append(task.param + ",");
            }
            // Drops the trailing comma: params "a", "b", "c" build "a,b,c," in the buffer and
            // become "a,b,c".
            params = buffer.substring(0, buffer.length() - 1);
        }
        result.data = tasks;
        api.takeWelfare(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "everydayTask/takeWelfare", result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "everydayTask/takeWelfare", result);
            }
        });
    }

    /**
     * 意见反馈
     */
    public void submitFeedback(final String type, String content) {
        // Sends type and content as one TypeContentEn body; type is also reported back on success.
        TypeContentEn contentEn = new TypeContentEn(type, content);
        api.addFeedback(contentEn).enqueue(new ResponseCallback<UploadResultEn>() {
            @Override
            public void onSuccessResponse(Call<UploadResultEn> call, Response<UploadResultEn> response, int statusCode) {
                // The success payload is a new UploadResultEn carrying only the submitted type,
                // not the parsed response body.
                UploadResultEn uploadEn = new UploadResultEn();
                uploadEn.type = type;
                notifyObserver(true, "userfeedback/add", uploadEn);
            }

            @Override
            public void handleResult(Call<UploadResultEn> call, Throwable t, Response<UploadResultEn> response, int statusCode) {
                UploadResultEn uploadEn = null;
                if (response != null) {
                    try {
                        // Parses the HTTP error body into UploadResultEn with Retrofit's
                        // converter; uploadEn stays null when there is no response or conversion
                        // throws.
                        uploadEn = (UploadResultEn) retrofit.responseBodyConverter(UploadResultEn.class
                                , UploadResultEn.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "userfeedback/add", uploadEn);
            }
        });
    }

    public void loadFeedbackList(final long pageIndex, final int pageSize) {
        // Payload {pageIndex, items} lets paged lists tell a first page from an appended page.
        api.listFeedback(pageIndex, pageSize).enqueue(new ResponseCallback<List<FeedbackEn>>() {
            @Override
            public void onSuccessResponse(Call<List<FeedbackEn>> call, Response<List<FeedbackEn>> response, int statusCode) {
                List<FeedbackEn> items = response.body();
                notifyObserver(true, "userfeedback/listFeedBackByCreateBy", new Object[]{pageIndex, items});
            }

            @Override
            public void handleResult(Call<List<FeedbackEn>> call, Throwable t, Response<List<FeedbackEn>> response, int statusCode) {
                notifyObserver(false, "userfeedback/listFeedBackByCreateBy", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    /**
     * 账号安全&绑定邮箱
     */
    public void bindEmail(final String email, String code) {
        // The server's SensitiveRecord for the new binding is forwarded on success; failure sends
        // NULL_2.
        api.bindEmail(email, code).enqueue(new ResponseCallback<SensitiveRecord>() {
            @Override
            public void onSuccessResponse(Call<SensitiveRecord> call, Response<SensitiveRecord> response, int statusCode) {
                SensitiveRecord entity = response.body();
                notifyObserver(true, "account/bindEmail", entity);
            }

            @Override
            public void handleResult(Call<SensitiveRecord> call, Throwable t, Response<SensitiveRecord> response, int statusCode) {
                notifyObserver(false, "account/bindEmail", NULL_2);
            }
        });
    }

    /**
     * 生日祝福
     */
    public void loadBirthdayIndex(int month) {
        // month is passed straight to the server; the BirthdayCalendarEn reply is forwarded
        // unchanged.
        api.getBirthdayIndex(month).enqueue(new ResponseCallback<BirthdayCalendarEn>() {
            @Override
            public void onSuccessResponse(Call<BirthdayCalendarEn> call, Response<BirthdayCalendarEn> response, int statusCode) {
                BirthdayCalendarEn entity = response.body();
                notifyObserver(true, "birthday/getBirthdayIndex", entity);
            }

            @Override
            public void handleResult(Call<BirthdayCalendarEn> call, Throwable t, Response<BirthdayCalendarEn> response, int statusCode) {
                notifyObserver(false, "birthday/getBirthdayIndex", NULL_2);
            }
        });
    }

    public void loadBirthdayListToday(int pageIndex, int pageSize) {
        // A raw CallResult is used, so data holds the birthday list without a compile-time element
        // type.
        final CallResult result = new CallResult();
        api.getBirthListToday(pageIndex, pageSize).enqueue(new ResponseCallback<List<BirthdayBlessingEn>>() {
            @Override
            public void onSuccessResponse(Call<List<BirthdayBlessingEn>> call, Response<List<BirthdayBlessingEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "birthday/getBirthListToday", result);
            }

            @Override
            public void handleResult(Call<List<BirthdayBlessingEn>> call, Throwable t, Response<List<BirthdayBlessingEn>> response, int statusCode) {
                notifyObserver(false, "birthday/getBirthListToday", result);
            }
        });
    }

    public void sendBirthdayBless(int birthdayUserId) {
        // The blessing is sent with a single-space text, so no user-written message is attached.
        api.birthdayBless(new BlessEn(birthdayUserId, " ")).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "birthday/birthdayBless", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "birthday/birthdayBless", NULL_2);
            }
        });
    }

    public void loadBlessCountBefore() {
        api.getBlessCountBefore().enqueue(new ResponseCallback<List<LunarCalendarDay>>() {
            @Override
            public void onSuccessResponse(Call<List<LunarCalendarDay>> call, Response<List<LunarCalendarDay>> response, int statusCode) {
                List<LunarCalendarDay> entity = response.body();
                notifyObserver(true, "birthday/getBlessCountBefore", entity);
            }

            @Override
            public void handleResult(Call<List<LunarCalendarDay>> call, Throwable t, Response<List<LunarCalendarDay>> response, int statusCode) {
                notifyObserver(false, "birthday/getBlessCountBefore", NULL_2);
            }
        });
    }

    public void loadBlessMePersons(final String orderBy, final long yearTime, final int pageIndex) {
        // Request arguments go in the order yearTime, orderBy, pageIndex, while the payload echoes
        // {orderBy, yearTime, list} without pageIndex.
        api.getBlessMePersons(yearTime, orderBy, pageIndex).enqueue(new ResponseCallback<List<StaffInfoEn>>() {
            @Override
            public void onSuccessResponse(Call<List<StaffInfoEn>> call, Response<List<StaffInfoEn>> response, int statusCode) {
                List<StaffInfoEn> entity = response.body();
                notifyObserver(true, "birthday/getBlessmePersons", new Object[]{orderBy, yearTime, entity});
            }

            @Override
            public void handleResult(Call<List<StaffInfoEn>> call, Throwable t, Response<List<StaffInfoEn>> response, int statusCode) {
                notifyObserver(true, "birthday/getBlessmePersons", new Object[]{orderBy, yearTime, NULL_2});
            }
        });
    }

    public void loadRewardRules() {
        // The reward rules entity is forwarded as parsed.
        api.getRewardRules().enqueue(new ResponseCallback<BirthdayRewardRulesEn>() {
            @Override
            public void onSuccessResponse(Call<BirthdayRewardRulesEn> call, Response<BirthdayRewardRulesEn> response, int statusCode) {
                BirthdayRewardRulesEn entity = response.body();
                notifyObserver(true, "birthday/getRewardRulesRespone", entity);
            }

            @Override
            public void handleResult(Call<BirthdayRewardRulesEn> call, Throwable t, Response<BirthdayRewardRulesEn> response, int statusCode) {
                notifyObserver(false, "birthday/getRewardRulesRespone", NULL_2);
            }
        });
    }

    /**
     * 获取邮箱绑定结果
     */
    public void loadBindEmailResult() {
        // Only the binded_email field of the reply is reported, not the whole BindEmailEn.
        api.getBindEmailResult().enqueue(new ResponseCallback<BindEmailEn>() {
            @Override
            public void onSuccessResponse(Call<BindEmailEn> call, Response<BindEmailEn> response, int statusCode) {
                BindEmailEn entity = response.body();
                notifyObserver(true, "account/getBindEmailResult", entity.binded_email);
            }

            @Override
            public void handleResult(Call<BindEmailEn> call, Throwable t, Response<BindEmailEn> response, int statusCode) {
            }
        });
    }

    /**
     * 解绑邮箱
     */
    public void unbindEmail(final String email) {
        // Success reports NULL_2; the email argument is not echoed back.
        api.unbindEmail(email).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/unbindEmail", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }


    /**
     * 动态名称
     */
    public void loadCustomizedDisplay() {
        // Requests the customized display names for the fields "post" and "position" in one call.
        api.getCustomizedDisplay("post,position").enqueue(new ResponseCallback<TenantCustomize>() {
            @Override
            public void onSuccessResponse(Call<TenantCustomize> call, Response<TenantCustomize> response, int statusCode) {
                TenantCustomize customize = response.body();
                notifyObserver(true, "customizeddisplay/get", customize);
            }

            @Override
            public void handleResult(Call<TenantCustomize> call, Throwable t, Response<TenantCustomize> response, int statusCode) {

            }
        });
    }

    /**
     * 重置密码
     */
    public void changePassword(final String oldPwd, final String newPwd) {
        // Both passwords are hashed with Md5Util before sending, so plain text never enters the
        // request body.
        String oldPwdEn = Md5Util.md5(oldPwd);
        String newPwdEn = Md5Util.md5(newPwd);
        api.changePassword(new ChangePasswordParams(oldPwdEn, newPwdEn)).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/changePass", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/changePass", NULL_2);
            }
        });
    }

    /**
     * 添加签名
     */
    public void updateSignature(final String content, final boolean shared) {
        // content and the shared flag travel together in a ShareBlogEn body.
        ShareBlogEn shareBlogEn = new ShareBlogEn(content, shared);
        api.addSignature(shareBlogEn).enqueue(new ResponseCallback<UploadResultEn>() {
            @Override
            public void onSuccessResponse(Call<UploadResultEn> call, Response<UploadResultEn> response, int statusCode) {
                // Success echoes the submitted content in a new UploadResultEn so the caller can
                // show it without reloading.
                UploadResultEn uploadEn = new UploadResultEn();
                uploadEn.content = content;
                notifyObserver(true, "account/addSignature", uploadEn);
            }

            @Override
            public void handleResult(Call<UploadResultEn> call, Throwable t, Response<UploadResultEn> response, int statusCode) {
                UploadResultEn uploadEn = null;
                if (response != null) {
                    try {
                        // Same error-body conversion as submitFeedback; a null payload means no
                        // response or an unreadable error body.
                        uploadEn = (UploadResultEn) retrofit.responseBodyConverter(UploadResultEn.class
                                , UploadResultEn.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "account/addSignature", uploadEn);
            }
        });
    }


    /**
     * 等级Description
     */
    public void loadLevelDescriptions(final int currentLevelId, int level) {
        // currentLevelId is widened to long for the request and echoed as the first payload
        // element.
        api.listLevelDescription((long) currentLevelId, level).enqueue(new ResponseCallback<List<LevelEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LevelEn>> call, Response<List<LevelEn>> response, int statusCode) {
                List<LevelEn> levels = response.body();
                notifyObserver(true, "wel/listLevelDescription", new Object[]{currentLevelId, levels});
            }

            @Override
            public void handleResult(Call<List<LevelEn>> call, Throwable t, Response<List<LevelEn>> response, int statusCode) {
                notifyObserver(false, "wel/listLevelDescription", new Object[]{currentLevelId, NULL_2});
            }
        });
    }

    public void loadExpList(int pageIndex, int pageSize) {
        // pageIndex is echoed so the list can decide between replacing and appending.
        api.getExpList(pageIndex, pageSize).enqueue(new ResponseCallback<List<ItemRewardEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ItemRewardEn>> call, Response<List<ItemRewardEn>> response, int statusCode) {
                List<ItemRewardEn> items = response.body();
                notifyObserver(true, "wel/getExpList", new Object[]{pageIndex, items});
            }

            @Override
            public void handleResult(Call<List<ItemRewardEn>> call, Throwable t, Response<List<ItemRewardEn>> response, int statusCode) {
                notifyObserver(false, "wel/getExpList", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    public void addComment(String announcementId, String content) {
        // The body is a plain string map with announcement_id and content keys.
        Map<String, String> params = new HashMap<>();
        params.put("announcement_id", announcementId);
        params.put("content", content);
        api.addComment(params).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Both outcomes report the announcement id, letting the caller refresh only that
                // item.
                notifyObserver(true, "comment/add", announcementId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "comment/add", announcementId);
            }
        });
    }

    public void updateSex(final int sex, final String extra) {
        // The server is updated first; the cached user changes only after success, so a failure
        // leaves local data as it was.
        api.changeSex(sex).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // The stored sex is the string form of the int, for example 1 becomes "1".
                UserInfo2.getInstance(ElnApplication.getInstance()).setSex(Integer.toString(sex));
                UserInfo2.updateUserBean(UserInfo2.getInstance(ElnApplication.getInstance()));
                notifyObserver(true, "account/changeSex", new Object[]{sex, extra});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/changeSex", NULL_2);
            }
        });
    }

    public void updateMaritalStatus(final int status, final String extra) {
        // Mirrors updateSex: success writes the status as a string into the cached user, persists
        // it and echoes {status, extra}.
        api.changeMaritalStatus(status).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                UserInfo2.getInstance(ElnApplication.getInstance()).setMarital_status(Integer.toString(status));
                UserInfo2.updateUserBean(UserInfo2.getInstance(ElnApplication.getInstance()));
                notifyObserver(true, "account/changeMaritalStatus", new Object[]{status, extra});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/changeMaritalStatus", NULL_2);
            }
        });
    }


    /**
     * 兑换折扣
     */
    public void getMerchandiseLevels(int id) {
        // The merchandise id sits in result.tag so observers can match discount lists to products.
        final CallResult<List<MemberDiscountEn>> result = new CallResult<>();
        result.tag = id;
        api.getMerchandiseLevels(id).enqueue(new ResponseCallback<List<MemberDiscountEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MemberDiscountEn>> call, Response<List<MemberDiscountEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "mall/getMerchandiseLevelVo", result);
            }

            @Override
            public void handleResult(Call<List<MemberDiscountEn>> call, Throwable t, Response<List<MemberDiscountEn>> response, int statusCode) {
                notifyObserver(false, "mall/getMerchandiseLevelVo", result);
            }
        });
    }

    /**
     * 首页详情
     */
    public void requestUserProfile(final String userId) {
        // The fully qualified ui.entity.UserProfileEn is a different class from the imported
        // common.entity.UserProfileEn used by loadHomePageInfo.
        api.getHomePageDetailInfo(userId).enqueue(new ResponseCallback<com.jalvidor.base.ui.entity.UserProfileEn>() {
            @Override
            public void onSuccessResponse(Call<com.jalvidor.base.ui.entity.UserProfileEn> call, Response<com.jalvidor.base.ui.entity.UserProfileEn> response, int statusCode) {
                com.jalvidor.base.ui.entity.UserProfileEn entity = response.body();
                // A null body ends the handler without any notification, so observers get neither
                // success nor failure.
                if (entity == null) {
                    return;
                }
                UserInfo2 user = UserInfo2.getInstance(ElnApplication.getInstance());
                // Only when the profile belongs to the cached user is binded_email copied and
                // persisted; other users' profiles are just forwarded.
                boolean isCur = user != null && userId.equals(user.user_id);
                if (isCur) {
                    UserInfo2 userEn = user;
                    userEn.setBinded_email(entity.binded_email);
                    UserInfo2.updateUserBean(userEn);
                }
                notifyObserver(true, "account/getHomePageDetailInfo", new Object[]{userId, entity});
            }

            @Override
            public void handleResult(Call<com.jalvidor.base.ui.entity.UserProfileEn> call, Throwable t, Response<com.jalvidor.base.ui.entity.UserProfileEn> response, int statusCode) {
                notifyObserver(false, "account/getHomePageDetailInfo", new Object[]{userId, NULL_2});
            }
        });
    }


    public void loadMemberAnnouncements(final int pageIndex) {
        // Pages are fixed at 20 items and the second argument is an item offset: pageIndex 3 sends
        // 20 and 60.
        api.listMemberAnnouncements(20, pageIndex * 20).enqueue(new ResponseCallback<List<NewsEn>>() {
            @Override
            public void onSuccessResponse(Call<List<NewsEn>> call, Response<List<NewsEn>> response, int statusCode) {
                List<NewsEn> items = response.body();
                notifyObserver(true, "member_announcements", new Object[]{pageIndex, items});
            }

            @Override
            public void handleResult(Call<List<NewsEn>> call, Throwable t, Response<List<NewsEn>> response, int statusCode) {
                notifyObserver(false, "member_announcements", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    public void refreshMessages() {
        // The unread summary entity is forwarded unchanged; failure sends NULL_2.
        api.getUnreadAnnouncements().enqueue(new ResponseCallback<AnnouncementUnreadEn>() {
            @Override
            public void onSuccessResponse(Call<AnnouncementUnreadEn> call, Response<AnnouncementUnreadEn> response, int statusCode) {
                AnnouncementUnreadEn entity = response.body();
                notifyObserver(true, "member_announcements_unread", entity);
            }

            @Override
            public void handleResult(Call<AnnouncementUnreadEn> call, Throwable t, Response<AnnouncementUnreadEn> response, int statusCode) {
                notifyObserver(false, "member_announcements_unread", NULL_2);
            }
        });
    }

    public void refreshEliteTab() {
        // The forced announcements list travels inside a CallResult on both outcomes.
        final CallResult<List<NoticeEn>> result = new CallResult<>();
        api.listForceAnnouncements().enqueue(new ResponseCallback<List<NoticeEn>>() {
            @Override
            public void onSuccessResponse(Call<List<NoticeEn>> call, Response<List<NoticeEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "member_announcements_by_force", result);
            }

            @Override
            public void handleResult(Call<List<NoticeEn>> call, Throwable t, Response<List<NoticeEn>> response, int statusCode) {
                notifyObserver(false, "member_announcements_by_force", result);
            }
        });
    }

    public void getGoldRecords(long pageIndex, int pageSize) {
        final CallResult<List<GoldItemEn>> result = new CallResult<>();
        result.tag = pageIndex;
        // Uses Retrofit's plain Callback, so onResponse runs for every HTTP reply, including error
        // statuses where body() is null; observers can get success true with null data.
        api.getGoldList(pageIndex, pageSize).enqueue(new Callback<List<GoldItemEn>>() {
            @Override
            public void onResponse(Call<List<GoldItemEn>> call, Response<List<GoldItemEn>> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getGoldList", result);
            }

            @Override
            public void onFailure(Call<List<GoldItemEn>> call, Throwable t) {
                notifyObserver(false, "wel/getGoldList", result);
            }
        });
    }

    public void getCreditRecords(int pageIndex, int pageSize) {
        final CallResult<List<CreditItem>> result = new CallResult<>();
        result.tag = pageIndex;
        // Same plain Callback handling as the gold records: any HTTP reply reports true, and
        // pageIndex is kept in result.tag.
        api.getCreditList(pageIndex, pageSize).enqueue(new Callback<List<CreditItem>>() {
            @Override
            public void onResponse(Call<List<CreditItem>> call, Response<List<CreditItem>> response) {
                result.data = response.body();

                notifyObserver(true, "wel/getCreditList", result);
            }

            @Override
            public void onFailure(Call<List<CreditItem>> call, Throwable t) {
                notifyObserver(false, "wel/getCreditList", result);

            }
        });
    }


    public void getProductDetail(String merchandiseId) {
        // merchandiseId is echoed first so a detail screen can ignore replies for other products.
        api.getProductDetail(merchandiseId).enqueue(new ResponseCallback<MallDetailEn>() {
            @Override
            public void onSuccessResponse(Call<MallDetailEn> call, Response<MallDetailEn> response, int statusCode) {
                MallDetailEn entity = response.body();
                notifyObserver(true, "mall/getProductDetail", new Object[]{merchandiseId, entity});
            }

            @Override
            public void handleResult(Call<MallDetailEn> call, Throwable t, Response<MallDetailEn> response, int statusCode) {
                notifyObserver(false, "mall/getProductDetail", new Object[]{merchandiseId, NULL_2});
            }
        });
    }

    public void exchangeProduct(final String merchandiseId, final int count) {
        // Payload {merchandiseId, count, result} echoes the order so the caller can update stock
        // or totals.
        api.exchange(merchandiseId, count).enqueue(new ResponseCallback<ExchangeResultEn>() {
            @Override
            public void onSuccessResponse(Call<ExchangeResultEn> call, Response<ExchangeResultEn> response, int statusCode) {
                ExchangeResultEn entity = response.body();
                notifyObserver(true, "mall/exchange", new Object[]{merchandiseId, count, entity});
            }

            @Override
            public void handleResult(Call<ExchangeResultEn> call, Throwable t, Response<ExchangeResultEn> response, int statusCode) {
                // The failure payload carries plain null as its third element, not NULL_2.
                notifyObserver(false, "mall/exchange", new Object[]{merchandiseId, count, null});
            }
        });
    }

    public void sendValidateCode(String mobile, final String extra) {
        // The second argument is the fixed string only while SerializeUtil.isEnabled() is true,
        // otherwise null.
        api.sendValidateCode(mobile, SerializeUtil.isEnabled() ? "65" : null).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/sendValidateCode", extra);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/sendValidateCode", extra);
            }
        });
    }

    public void bindMobilePhone(final String mobile, String code, final String extra) {
        // On success the third element is 0; on failure it carries the server's errorCode, so both
        // outcomes share the {extra, mobile, code} layout.
        api.bindMobilePhone(mobile, code, SerializeUtil.isEnabled() ? "65" : null).enqueue(new ResponseCallback<SensitiveRecord>() {
            @Override
            public void onSuccessResponse(Call<SensitiveRecord> call, Response<SensitiveRecord> response, int statusCode) {
                notifyObserver(true, "account/bindMobilePhone", new Object[]{extra, mobile, 0});
            }

            @Override
            public void handleResult(Call<SensitiveRecord> call, Throwable t, Response<SensitiveRecord> response, int statusCode) {
                // errorCode comes from the error body parsed as ErrorResponse, and falls back to 0
                // when there is no response or parsing throws.
                int errorCode;
                if (response != null) {
                    try {
                        errorCode = ((ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class
                                , ErrorResponse.class.getAnnotations()).convert(response.errorBody())).errorCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorCode = 0;
                    }
                } else {
                    errorCode = 0;
                }
                notifyObserver(false, "account/bindMobilePhone", new Object[]{extra, mobile, errorCode});
            }
        });
    }

    public void unbindMobilePhone(final String mobile, final String token) {
        // Success reports token, which is not part of the request.
        api.unbindMobilePhone(mobile, SerializeUtil.isEnabled() ? "65" : null).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/unbindMobilePhone", token);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    public void bindPhoneForActivity(final String mobile, String code, String password, final String extra) {
        // Sends mobile, code and password with the same conditional fixed string as the other
        // phone calls, reporting {mobile, extra} under "ACT_GET_PHONE_BIND".
        api.phoneBind(mobile, code, password, SerializeUtil.isEnabled() ? "65" : null).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_GET_PHONE_BIND", new Object[]{mobile, extra});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    public void uploadHeadImage(final File file) {
        // Scaling and building the upload run as a ThreadPool task, keeping image work off the
        // calling thread; the network call is then enqueued from that task.
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("UploadPhoto", 10) {
            @Override
            public void run() {
                final CallResult<UploadPhoto> result = new CallResult<>();
                File scaledFile;
                if (file == null) {
                    scaledFile = null;
                } else {
                    // The scaled copy goes into TEMP_DIR with a UUID prefix plus the original
                    // name, so repeated uploads of the same file do not collide.
                    scaledFile = ImageUtil.scaleFileForUploadImage(file,
                            AppConfig.Path.TEMP_DIR + UUIDCoderUtil.getUUID() + file.getName());
                }
                // The scaled copy is sent as an image/jpeg multipart part named "file".
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), scaledFile);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", scaledFile.getName(), body);
                // A final reference lets both callbacks delete the temporary copy; the original
                // file is never deleted here.
                final File uploadFile = scaledFile;
                api.uploadPhoto(part).enqueue(new ResponseCallback<UploadPhoto>() {
                    @Override
                    public void onSuccessResponse(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                        result.data = response.body();
                        if (result.data != null && !TextUtils.isEmpty(result.data.filepath)) {
                            // The header URL on the cached user is changed only when the reply
                            // carries a non-empty filepath.
                            UserInfo2.getInstance(ElnApplication.getInstance()).setHeaderUrl(result.data.filepath);
                        }
                        // The temporary copy is deleted on both outcomes before observers are
                        // notified.
                        uploadFile.delete();
                        notifyObserver(true, "account/uploadPhoto", result);
                    }

                    @Override
                    public void handleResult(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                        uploadFile.delete();
                        notifyObserver(false, "account/uploadPhoto", result);
                    }
                });
            }
        });
    }


    public void readNotice(final int itemId) {
        // The BaseEntity reply is forwarded as the payload on success.
        api.markAnnouncementRead(itemId).enqueue(new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccessResponse(Call<BaseEntity> call, Response<BaseEntity> response, int statusCode) {
                notifyObserver(true, "member_announcements_mark_read", response.body());
            }

            @Override
            public void handleResult(Call<BaseEntity> call, Throwable t, Response<BaseEntity> response, int statusCode) {
                // On failure the body is forwarded when a response exists, else null.
                notifyObserver(false, "member_announcements_mark_read", response != null ? response.body() : null);
            }
        });
    }

    public void saveReadPrivacy(List<String> privacy) {
        // The privacy list goes under the single key read_privacy.
        Map<String, List<String>> params = new HashMap<>();
        params.put("read_privacy", privacy);
        api.readPrivacy(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/userReadPrivacy", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/userReadPrivacy", NULL_2);
            }
        });
    }

    public void loadSigninList(int year, int month) {
        // Month is appended without zero padding: year Y and month 3 give "Y-3".
        api.getSigninList(year + "-" + month).enqueue(new ResponseCallback<CheckInCalendarEn>() {
            @Override
            public void onSuccessResponse(Call<CheckInCalendarEn> call, Response<CheckInCalendarEn> response, int statusCode) {
                CheckInCalendarEn entity = response.body();
                List<CustomDate> dateList = new ArrayList<CustomDate>();
                // A null or empty days array is reported as failure, so a month without check-ins
                // looks like a failed load.
                if (entity.days != null && entity.days.length > 0) {
                    for (int item : entity.days) {
                        CustomDate customDate = new CustomDate();
                        customDate.year = entity.year;
                        customDate.month = entity.month;
                        customDate.day = item;
                        dateList.add(customDate);
                    }
                    // A reward counts only when it exists and both exp and gold are above zero;
                    // exp 5 with gold 0 gives false.
                    boolean hasReward = entity.reward != null && entity.reward.exp > 0 && entity.reward.gold > 0;
                    notifyObserver(true, "account/getSigninList", new Object[]{dateList, hasReward});
                } else {
                    notifyObserver(false, "account/getSigninList", NULL_2);
                }

            }

            @Override
            public void handleResult(Call<CheckInCalendarEn> call, Throwable t, Response<CheckInCalendarEn> response, int statusCode) {
                notifyObserver(false, "account/getSigninList", NULL_2);
            }
        });
    }

    public void loadRadonMerchandise(final String arrivalId) {
        // arrivalId is echoed with the product list; the failure branch sends no notification.
        api.getRadonMerchandise(arrivalId).enqueue(new ResponseCallback<List<ExchangeProductEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ExchangeProductEn>> call, Response<List<ExchangeProductEn>> response, int statusCode) {
                List<ExchangeProductEn> entity = response.body();
                notifyObserver(true, "mall/getRadonMerchandiseVo", new Object[]{arrivalId, entity});
            }

            @Override
            public void handleResult(Call<List<ExchangeProductEn>> call, Throwable t, Response<List<ExchangeProductEn>> response, int statusCode) {
            }
        });
    }

    public void forbidStaffSpeak(final String userId, final String expiredAt) {
        // Success reports expiredAt so the caller can show the end of the ban without another
        // request.
        api.forbidSpeak(userId, expiredAt).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "staff/speak/forbid", expiredAt);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "staff/speak/forbid", NULL_2);
            }
        });
    }

    public void loadExchangeableProducts(int pageIndex, int pageSize) {
        // pageIndex is echoed with the product list, with NULL_2 in its place on failure.
        api.listExchangeableProducts(pageIndex, pageSize).enqueue(new ResponseCallback<List<ExchangeProductEn2>>() {
            @Override
            public void onSuccessResponse(Call<List<ExchangeProductEn2>> call, Response<List<ExchangeProductEn2>> response, int statusCode) {
                List<ExchangeProductEn2> entity = response.body();
                notifyObserver(true, "mall/listExchangeableProducts", new Object[]{pageIndex, entity});
            }

            @Override
            public void handleResult(Call<List<ExchangeProductEn2>> call, Throwable t, Response<List<ExchangeProductEn2>> response, int statusCode) {
                notifyObserver(false, "mall/listExchangeableProducts", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    public void loadLotteryActivities(String type) {
        // The list of ActivityEn for the requested type is forwarded unchanged.
        api.getLotteryActivities(type).enqueue(new ResponseCallback<List<ActivityEn>>(false) {
            @Override
            public void onSuccessResponse(Call<List<ActivityEn>> call, Response<List<ActivityEn>> response, int statusCode) {
                List<ActivityEn> activityEns = response.body();
                notifyObserver(true, "lottery/getActivities", activityEns);
            }

            @Override
            public void handleResult(Call<List<ActivityEn>> call, Throwable t, Response<List<ActivityEn>> response, int statusCode) {
                notifyObserver(false, "lottery/getActivities", NULL_2);
            }
        });
    }


    public void getGoldStat() {

        final CallResult<GoldStatEn> result = new CallResult<>();

        // Plain Callback again: any HTTP reply reports true, with null data when the status is an
        // error.
        api.getGoldGainCost().enqueue(new Callback<GoldStatEn>() {
            @Override
            public void onResponse(Call<GoldStatEn> call, Response<GoldStatEn> response) {
                result.data = response.body();

                notifyObserver(true, "wel/getGoldGainCost", result);
            }

            @Override
            public void onFailure(Call<GoldStatEn> call, Throwable t) {
                notifyObserver(false, "wel/getGoldGainCost", result);
            }
        });

    }

    public void freeStaffSpeak(final String userId) {
        // Lifts the speaking ban for userId and reports NULL_2 on both outcomes.
        api.freeSpeak(userId).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "staff/speak/free", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "staff/speak/free", NULL_2);
            }
        });
    }


    public void commitExchangeInfo(String merchandiseId, String description) {
        // Sends the exchange description for one product; neither argument is echoed.
        api.writeDescription(merchandiseId, description).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "mall/writeDescription", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "mall/writeDescription", NULL_2);
            }
        });
    }


    public void loadExchangedHistory(int pageIndex, int pageSize) {
        // Echoes pageIndex with the exchange records, or with NULL_2 on failure.
        api.listExchangedHistory(pageIndex, pageSize).enqueue(new ResponseCallback<List<ExchangeRecordEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ExchangeRecordEn>> call, Response<List<ExchangeRecordEn>> response, int statusCode) {
                List<ExchangeRecordEn> records = response.body();
                notifyObserver(true, "mall/listExchangedHistory", new Object[]{pageIndex, records});
            }

            @Override
            public void handleResult(Call<List<ExchangeRecordEn>> call, Throwable t, Response<List<ExchangeRecordEn>> response, int statusCode) {
                notifyObserver(false, "mall/listExchangedHistory", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    /**
     * 收入累计
     */
    public void getCreditSummary() {
        final CallResult<CreditSummary> result = new CallResult<>();
        // Plain Callback: onResponse reports true for any HTTP reply, so data may be null.
        api.getCreditCount().enqueue(new Callback<CreditSummary>() {
            @Override
            public void onResponse(Call<CreditSummary> call, Response<CreditSummary> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getCreditCount", result);
            }

            @Override
            public void onFailure(Call<CreditSummary> call, Throwable t) {
                notifyObserver(false, "wel/getCreditCount", result);
            }
        });
    }

    public void loadForbidStatus(final String userId) {
        // userId is stamped onto the reply so observers know whose status it is.
        api.getForbidStatus(userId).enqueue(new ResponseCallback<ForbidEn>() {
            @Override
            public void onSuccessResponse(Call<ForbidEn> call, Response<ForbidEn> response, int statusCode) {
                ForbidEn entity = response.body();
                entity.userId = userId;
                notifyObserver(true, "staff/speak/forbid/status", entity);
            }

            @Override
            public void handleResult(Call<ForbidEn> call, Throwable t, Response<ForbidEn> response, int statusCode) {
                notifyObserver(false, "staff/speak/forbid/status", NULL_2);
            }
        });
    }

    public void checkGesturePassword(String pwd, String timeStamp) {
        // Body keys are check_password and time_stamp, both passed through as given.
        Map<String, Object> body = new HashMap<>();
        body.put("check_password", pwd);
        body.put("time_stamp", timeStamp);
        final CallResult<ErrorResponse> result2 = new CallResult<ErrorResponse>();

        final CallResult<SwitchStatus> result = new CallResult<>();
        api.checkChangeGesturePassword(body).enqueue(new ResponseCallback<SwitchStatus>() {

            @Override
            public void onSuccessResponse(Call<SwitchStatus> call, Response<SwitchStatus> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/check-change-gesture-password", result);
            }

            @Override
            public void handleResult(Call<SwitchStatus> call, Throwable t, Response<SwitchStatus> response, int statusCode) {
                try {
                    // Failure parses the error body into result2, while success reports result;
                    // the same key therefore carries CallResult<SwitchStatus> or
                    // CallResult<ErrorResponse> depending on the flag.
                    ErrorResponse error = response != null ? (ErrorResponse) retrofit.responseBodyConverter(ErrorResponse.class
                            , ErrorResponse.class.getAnnotations()).convert(response.errorBody()) : null;
                    result2.data = error;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "certification/center/gesture/check-change-gesture-password", result2);
            }
        });

    }

    public void loadHomeMessages(int pageIndex, int pageSize) {
        // The message list is reported without pageIndex, so callers track paging themselves.
        api.listMessages(pageIndex, pageSize).enqueue(new ResponseCallback<List<HomeMessageEn>>() {
            @Override
            public void onSuccessResponse(Call<List<HomeMessageEn>> call, Response<List<HomeMessageEn>> response, int statusCode) {
                List<HomeMessageEn> entity = response.body();
                notifyObserver(true, "message", entity);
            }

            @Override
            public void handleResult(Call<List<HomeMessageEn>> call, Throwable t, Response<List<HomeMessageEn>> response, int statusCode) {
                notifyObserver(false, "message", NULL_2);
            }
        });
    }

    public void loadTopDepartments() {
        // Unwraps department_vo_list from the reply before notifying.
        api.listTopDepartment().enqueue(new ResponseCallback<DepartmentListEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentListEn> call, Response<DepartmentListEn> response, int statusCode) {
                DepartmentListEn entity = response.body();
                List<DepartmentEn> departments = entity.department_vo_list;
                // Success is reported with true and the list. Failure is reported with false.
                notifyObserver(true, "department/listTopDepartment", departments);
            }

            @Override
            public void handleResult(Call<DepartmentListEn> call, Throwable t, Response<DepartmentListEn> response, int statusCode) {
                notifyObserver(false, "department/listTopDepartment", NULL_2);
            }
        });
    }

    public void setGesturePassword(String pwd) {
        // result2 carries no data on either outcome; the flag alone tells the result.
        final CallResult<Object> result2 = new CallResult<>();
        Map<String, Object> body = new HashMap<>();
        body.put("gesture_password", pwd);
        api.setGesturePassword(body).enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> call, Response<Object> response, int statusCode) {
                notifyObserver(true, "certification/center/gesture/password", result2);
            }

            @Override
            public void handleResult(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "certification/center/gesture/password", result2);
            }
        });
    }

    public void viewSensitiveInfo(final String type, final String extra) {
        // Fills result.data with the reply; the payload is result.data itself, not the CallResult.
        final CallResult<SensitiveRecord> result = new CallResult();
        api.viewSensitive(type).enqueue(new ResponseCallback<SensitiveRecord>() {
            @Override
            public void onSuccessResponse(Call<SensitiveRecord> call, Response<SensitiveRecord> response, int statusCode) {
                result.data = response.body();
                // The requested type and extra are written onto the reply as type and from, so
                // observers know which field was revealed and for whom.
                result.data.type = type;
                result.data.from = extra;
                notifyObserver(true, "account/view-sensitive", result.data);
            }

            @Override
            public void handleResult(Call<SensitiveRecord> call, Throwable t, Response<SensitiveRecord> response, int statusCode) {
                notifyObserver(false, "account/view-sensitive", NULL_2);
            }
        });
    }

    public void loadHomeModule(int pageIndex, int pageSize) {
        // The NoticeList reply is forwarded whole.
        api.getWithinWeekUnread(pageIndex, pageSize).enqueue(new ResponseCallback<NoticeList>() {

            @Override
            public void onSuccessResponse(Call<NoticeList> call, Response<NoticeList> response, int statusCode) {
                NoticeList noticeList = response.body();
                notifyObserver(true, "announcements/within-a-week-unread", noticeList);
            }

            @Override
            public void handleResult(Call<NoticeList> call, Throwable t, Response<NoticeList> response, int statusCode) {
                notifyObserver(false, "announcements/within-a-week-unread", NULL_2);
            }
        });
    }

    public void isTodaySignin() {
        // Success reports only entity.flag; failure reports false, so a failed check looks the
        // same as not signed in.
        api.isTodaySignin().enqueue(new ResponseCallback<FlagEn>() {
            @Override
            public void onSuccessResponse(Call<FlagEn> call, Response<FlagEn> response, int statusCode) {
                FlagEn entity = response.body();
                notifyObserver(true, "account/isTodaySignin", entity.flag);
            }

            @Override
            public void handleResult(Call<FlagEn> call, Throwable t, Response<FlagEn> response, int statusCode) {
                notifyObserver(false, "account/isTodaySignin", false);
            }
        });
    }

    public void checkLoginPassword(String pwd) {
        // Sends check_password through api.checkGesturePassword; unlike checkGesturePassword
        // above, no time_stamp is added and failure reuses the empty result.
        final CallResult<SwitchStatus> result = new CallResult<>();
        Map<String, Object> body = new HashMap<>();
        body.put("check_password", pwd);
        api.checkGesturePassword(body).enqueue(new ResponseCallback<SwitchStatus>() {
            @Override
            public void onSuccessResponse(Call<SwitchStatus> call, Response<SwitchStatus> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/check-password", result);
            }

            @Override
            public void handleResult(Call<SwitchStatus> call, Throwable t, Response<SwitchStatus> response, int statusCode) {
                notifyObserver(false, "certification/center/gesture/check-password", result);
            }
        });
    }

    public void loadHomePageInfo(String id) {
        // Uses the imported common.entity.UserProfileEn and forwards it as parsed.
        api.getHomePageInfo(id).enqueue(new ResponseCallback<UserProfileEn>() {

            @Override
            public void onSuccessResponse(Call<UserProfileEn> call, Response<UserProfileEn> response, int statusCode) {
                UserProfileEn entity = response.body();
                notifyObserver(true, "account/getHomePageInfo", entity);
            }

            @Override
            public void handleResult(Call<UserProfileEn> call, Throwable t, Response<UserProfileEn> response, int statusCode) {
                notifyObserver(false, "account/getHomePageInfo", NULL_2);
            }
        });
    }

    public void searchStaff(String name, int pageIndex) {
        // Contacts found for name on pageIndex are forwarded without the page index.
        api.listStaffByStaffNameExpert(name, pageIndex).enqueue(new ResponseCallback<List<ContactEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ContactEn>> call, Response<List<ContactEn>> response, int statusCode) {
                List<ContactEn> contacts = response.body();
                notifyObserver(true, "staff/listStaffByStaffNameExpert", contacts);
            }

            @Override
            public void handleResult(Call<List<ContactEn>> call, Throwable t, Response<List<ContactEn>> response, int statusCode) {
                notifyObserver(false, "staff/listStaffByStaffNameExpert", NULL_2);
            }
        });
    }

    // 查询管理员状态
    public void loadAdministratorStatus() {
        // The AdminEn reply is forwarded unchanged.
        api.isAdministrator().enqueue(new ResponseCallback<AdminEn>() {

            @Override
            public void onSuccessResponse(Call<AdminEn> call, Response<AdminEn> response, int statusCode) {
                AdminEn entity = response.body();
                notifyObserver(true, "staff/speak/isAdministrator", entity);
            }

            @Override
            public void handleResult(Call<AdminEn> call, Throwable t, Response<AdminEn> response, int statusCode) {
                notifyObserver(false, "staff/speak/isAdministrator", NULL_2);
            }
        });
    }

    public void requestCoinRules() {
        // The RewardConfigEn from listStimulateRules is forwarded on success.
        api.listStimulateRules().enqueue(new ResponseCallback<RewardConfigEn>() {
            @Override
            public void onSuccessResponse(Call<RewardConfigEn> call, Response<RewardConfigEn> response, int statusCode) {
                RewardConfigEn entity = response.body();
                notifyObserver(true, "wel/listStimulateRules", entity);
            }

            @Override
            public void handleResult(Call<RewardConfigEn> call, Throwable t, Response<RewardConfigEn> response, int statusCode) {
                notifyObserver(false, "wel/listStimulateRules", NULL_2);
            }
        });
    }

    public void loadSensitiveField(String type) {
        // Uses an empty extra, so the from field stamped on the reply is the empty string.
        viewSensitiveInfo(type, "");
    }

    public void requestCreditRules() {
        final CallResult<CreditRuleData> result = new CallResult<>();
        // Plain Callback, so HTTP error replies report true with null data.
        api.listCreditRules().enqueue(new Callback<CreditRuleData>() {
            @Override
            public void onResponse(Call<CreditRuleData> call, Response<CreditRuleData> response) {
                CreditRuleData ruleData = response.body();
                result.data = ruleData;
                notifyObserver(true, "wel/listCreditRules", result);
            }

            @Override
            public void onFailure(Call<CreditRuleData> call, Throwable t) {
                notifyObserver(false, "wel/listCreditRules", result);
            }
        });
    }

    public void loadExchangeActiveList() {
        api.getExchangeActiveList().enqueue(new ResponseCallback<List<ExchangeInfoEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ExchangeInfoEn>> call, Response<List<ExchangeInfoEn>> response, int statusCode) {
                List<ExchangeInfoEn> items = response.body();
                // The list is wrapped in a one-element Object[] rather than sent bare.
                notifyObserver(true, "mall/getExchangeActiveVoList", new Object[]{items});
            }

            @Override
            public void handleResult(Call<List<ExchangeInfoEn>> call, Throwable t, Response<List<ExchangeInfoEn>> response, int statusCode) {
                notifyObserver(false, "mall/getExchangeActiveVoList", NULL_2);
            }
        });
    }

    /**
     * 版本更新
     */
    public void requestVersionUpdate() {
        // With no device version set, the check ends silently and observers are not notified.
        if (TextUtils.isEmpty(DeviceUtil.VERSION)) {
            return;
        }
        FLog.f("DX-4197", "reqVersionUpdate");
        // Builds a full address under UPDATE_BASE_URL instead of a path relative to BASE_URL.
        String url = AppConfig.UPDATE_BASE_URL + "app/version/getNewest";
        api.getNewestVersion(url).enqueue(new ResponseCallback<VersionEn>() {

            @Override
            public void onSuccessResponse(Call<VersionEn> call, Response<VersionEn> response, int statusCode) {
                FLog.f("DX-4197", "reqVersionUpdate success");
                VersionEn versionEn = response.body();
                notifyObserver(true, "app/version/getNewest", versionEn);
            }

            @Override
            public void handleResult(Call<VersionEn> call, Throwable t, Response<VersionEn> response, int statusCode) {
                FLog.f("DX-4197", "reqVersionUpdate fail");
                notifyObserver(false, "app/version/getNewest", NULL_2);
            }
        });
    }

    public void loadExternalApps() {
        api.listExternalApps().enqueue(new ResponseCallback<ExternalAppListEn>() {
            @Override
            public void onSuccessResponse(Call<ExternalAppListEn> call, Response<ExternalAppListEn> response, int statusCode) {
                // Only the apps list of the reply is reported.
                List<ExternalApp> items = response.body().apps;
                notifyObserver(true, "external/app/list", items);
            }

            @Override
            public void handleResult(Call<ExternalAppListEn> call, Throwable t, Response<ExternalAppListEn> response, int statusCode) {
                notifyObserver(false, "external/app/list", NULL_2);
            }
        });
    }

    public void loadLatestUserMessages() {
        // The latest user messages list is forwarded unchanged.
        api.getLatestUserMessages().enqueue(new ResponseCallback<List<HomeMessageEn>>() {
            @Override
            public void onSuccessResponse(Call<List<HomeMessageEn>> call, Response<List<HomeMessageEn>> response, int statusCode) {
                List<HomeMessageEn> messages = response.body();
                notifyObserver(true, "message/get-latest-user-message", messages);
            }

            @Override
            public void handleResult(Call<List<HomeMessageEn>> call, Throwable t, Response<List<HomeMessageEn>> response, int statusCode) {
                notifyObserver(false, "message/get-latest-user-message", NULL_2);
            }
        });
    }

    public void markAllMessagesRead() {
        ReadStateEn readState = new ReadStateEn(true);
        // Plain Callback: any HTTP reply counts as success and also pushes a badge count of 0
        // under "message/badge".
        api.readAllMessages(readState).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                notifyObserver(true, "message/read-all", NULL_2);
                notifyObserver(true, "message/badge", 0);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                notifyObserver(false, "message/read-all", NULL_2);
            }
        });
    }

    public void markMessagesReadByIds(final List<HomeMessageEn> messages) {
        // Builds a leading-comma list: item ids 7 and 9 give ",7,9".
        String ids = "";
        if (messages != null) {
            for (HomeMessageEn record : messages) {
                ids += "," + record.item_id;
            }
        }
        // Removing the first comma turns ",7,9" into "7,9"; a null or empty list sends "".
        ids = ids.replaceFirst(",", "").trim();

        api.markMessagesRead(ids).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "message/{ids}", messages);
                // After success the unread count is fetched again so the badge reflects the
                // server.
                loadUnreadBadge();
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "message/{ids}", messages);
            }
        });
    }

    public void putMessagesRead(final List<HomeMessageEn> messages) {
        String ids = "";
        if (messages != null) {
            for (HomeMessageEn record : messages) {
                ids += "," + record.item_id;
            }
        }
        ids = ids.replaceFirst(",", "").trim();

        // Like markMessagesReadByIds, but also sends a ReadStateEn(true) body and reports under
        // "ACT_PUT_MESSAGE_READ".
        api.putMessagesRead(ids, new ReadStateEn(true)).enqueue(new ResponseCallback<Void>() {

            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_PUT_MESSAGE_READ", messages);
                loadUnreadBadge();
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_PUT_MESSAGE_READ", messages);
            }
        });
    }

    public void loadUnreadBadge() {
        api.getBadge().enqueue(new ResponseCallback<BadgeCount>() {

            @Override
            public void onSuccessResponse(Call<BadgeCount> call, Response<BadgeCount> response, int statusCode) {
                // The count is handed to the manager in runtime slot 13 via scheduleBadgeUpdate
                // before observers get it.
                BadgeCount badgeCount = response.body();
                ((BadgeManager) ElnApplication.getInstance().getAppRuntime().getManager(13)).scheduleBadgeUpdate(badgeCount.badge);
                notifyObserver(true, "message/badge", badgeCount.badge);
            }

            @Override
            public void handleResult(Call<BadgeCount> call, Throwable t, Response<BadgeCount> response, int statusCode) {
                // Failure reports 0 under the same key as success.
                notifyObserver(false, "message/badge", 0);
            }
        });

    }

    public void loadModuleList() {
        // The moduleVos list of the reply is stored in result.data.
        final CallResult<List<Module>> result = new CallResult<>();
        api.listModules().enqueue(new ResponseCallback<ModuleListEn>() {

            @Override
            public void onSuccessResponse(Call<ModuleListEn> call, Response<ModuleListEn> response, int statusCode) {
                List<Module> items = response.body().moduleVos;
                result.data = items;
                notifyObserver(true, "external/module/list", result);
            }

            @Override
            public void handleResult(Call<ModuleListEn> call, Throwable t, Response<ModuleListEn> response, int statusCode) {
                notifyObserver(false, "external/module/list", result);
            }
        });
    }

    public void uploadLog(final File file) {
        String fileName = file.getName();
        // The hour is cut from the file name: flavor + "xy.z_w.pkg" loses flavor and ".pkg", then
        // dots, giving "xyz_w", then "_" becomes a space and ":00:00" is appended, giving "xyz
        // w:00:00".
        String flavor = "examplecorp".length() == 0 ? "base" : "examplecorp";
        // 由日志文件名得到日志所属的小时
        String hour = fileName.replace(flavor, "").replace(".pkg", "").replace(".", "").replace("_", " ") + ":00:00";
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The device identifier from DeviceUtil.getIMEI is sent as the userId argument.
        String userId = DeviceUtil.getIMEI(BaseApplication.getInstance());

        final CallResult<Void> result = new CallResult<>();

        // The log is sent as an octet-stream multipart part named "file" with its own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        api.uploadLog(userId, flavor, hour, part).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                FLog.d("LogUpload", "onResponse() done and delete log=" + file.getName());
                // The log file is deleted only after a successful upload; on failure it stays on
                // disk.
                file.delete();
                notifyObserver(true, "logging/upload", result);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                FLog.d("LogUpload", "upload failed. fileName=" + file.getName());
                notifyObserver(false, "logging/upload", result);
            }
        });
    }

    public void submitLotteryComment(CommentSignEn params) {
        // The CommentSignEn is sent as given; both outcomes report NULL_2.
        api.addLotteryComment(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "lottery/record/comment", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "lottery/record/comment", NULL_2);
            }
        });
    }

    public void setAccountGesturePassword(String pwd, String tenant_code, String type, String username) {
        // Body keys are gesture_password, tenant_code, login_type and login_name; result carries
        // no data.
        final CallResult<Object> result = new CallResult<>();
        Map<String, Object> body = new HashMap<>();
        body.put("gesture_password", pwd);
        body.put("tenant_code", tenant_code);
        body.put("login_type", type);
        body.put("login_name", username);
        api.setPassword(body).enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> call, Response<Object> response, int statusCode) {
                notifyObserver(true, "certification/center/password", result);
            }

            @Override
            public void handleResult(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "certification/center/password", result);
            }
        });
    }

    public void getSwitchStatus(int switchStatus, String mPassword, String tenant_code) {
        final CallResult<SwitchStatus> result = new CallResult<>();
        String hasAuthorization = SerializeUtil.isEnabled() ? "65" : null;
        // LoginParams bundles the switch status, password, tenant code and the conditional fixed
        // string.
        LoginParams loginParams = new LoginParams(switchStatus, mPassword, tenant_code, hasAuthorization);

        api.switchStatus(loginParams).enqueue(new ResponseCallback<SwitchStatus>() {
            @Override
            public void onSuccessResponse(Call<SwitchStatus> call, Response<SwitchStatus> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/switch-status", result);
            }

            @Override
            public void handleResult(Call<SwitchStatus> call, Throwable t, Response<SwitchStatus> response, int statusCode) {
                notifyObserver(false, "certification/center/switch-status", result);
            }
        });
    }

    public void updateSwitch(int switchStatus, boolean isOpenOfflineLogin) {
        final CallResult<Object> result = new CallResult<Object>();
        // The switch status and offline-login flag travel together in one GestureEn body.
        api.switchGesture(new GestureEn(switchStatus, isOpenOfflineLogin)).enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> call, Response<Object> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/switch", result);
            }

            @Override
            public void handleResult(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "certification/center/gesture/switch", result);
            }
        });
    }

    public void checkAccountLoginPassword(String checkPassword, String tenant_code, String type, String username) {
        final CallResult<SwitchStatus> result = new CallResult<>();
        Map<String, Object> body = new HashMap<>();
        body.put("check_password", checkPassword);
        body.put("tenant_code", tenant_code);
        body.put("login_type", type);
        body.put("login_name", username);

        // Sends the account's check_password with tenant_code, login_type and login_name, storing
        // the SwitchStatus reply in result.
        api.checkPassword(body).enqueue(new ResponseCallback<SwitchStatus>() {
            @Override
            public void onSuccessResponse(Call<SwitchStatus> call, Response<SwitchStatus> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/check-password", result);
            }

            @Override
            public void handleResult(Call<SwitchStatus> call, Throwable t, Response<SwitchStatus> response, int statusCode) {
                notifyObserver(false, "certification/center/check-password", result);
            }
        });
    }



    public void searchAnnouncements(final int pageIndex, String keywords, String typeCode) {
        Map<String, Object> body = new HashMap<>();
        // The search text goes under the key "keyworks"; index is the page number itself and size
        // is fixed at 20, unlike the offset used in loadMemberAnnouncements.
        body.put("keyworks", keywords);
        body.put("announcementTypeCode", typeCode);
        body.put("index", pageIndex);
        body.put("size", 20);

        api.searchAnnouncements(body).enqueue(new ResponseCallback<List<NewsEn>>() {
            @Override
            public void onSuccessResponse(Call<List<NewsEn>> call, Response<List<NewsEn>> response, int statusCode) {
                List<NewsEn> entity = response.body();
                notifyObserver(true, "announcements-search", new Object[]{pageIndex, entity});
            }

            @Override
            public void handleResult(Call<List<NewsEn>> call, Throwable t, Response<List<NewsEn>> response, int statusCode) {
                notifyObserver(false, "announcements-search", new Object[]{pageIndex, NULL_2});
            }
        });
    }

    public void loadIdCardNumber() {
        // The payload is result.data, the IdCardEn, not the CallResult.
        final CallResult<IdCardEn> result = new CallResult<>();
        api.getIdCardNumber().enqueue(new ResponseCallback<IdCardEn>() {

            @Override
            public void onSuccessResponse(Call<IdCardEn> call, Response<IdCardEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "account/idcard-number", result.data);
            }

            @Override
            public void handleResult(Call<IdCardEn> call, Throwable t, Response<IdCardEn> response, int statusCode) {
                notifyObserver(false, "account/idcard-number", NULL_2);
            }
        });
    }

    public void saveIdCardNumber(final String code, final int tag) {
        IdCardEn codeEn = new IdCardEn();
        codeEn.idcard_number = code;
        api.saveIdCardNumber(codeEn).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Success reports tag under the same key as loadIdCardNumber, so observers tell a
                // save from a load by payload type.
                notifyObserver(true, "account/idcard-number", tag);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/idcard-number", NULL_2);
            }
        });
    }

    public void loadAnnouncementTypes() {
        final CallResult<List<ClassificationEntity>> result = new CallResult<>();
        // The announcement type list is reported inside a CallResult on both outcomes.
        api.listAnnouncementTypes().enqueue(new ResponseCallback<List<ClassificationEntity>>() {
            @Override
            public void onSuccessResponse(Call<List<ClassificationEntity>> call, Response<List<ClassificationEntity>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "get-announcement-type-lists", result);
            }

            @Override
            public void handleResult(Call<List<ClassificationEntity>> call, Throwable t, Response<List<ClassificationEntity>> response, int statusCode) {
                notifyObserver(false, "get-announcement-type-lists", result);
            }
        });
    }

    public void loadExpertStaffAndDepartments(String expertId, final String elementId) {
        final CallResult<OrgMembersEn> result = new CallResult<>();
        // elementId is stored in result.extras so the reply can be matched to the element that
        // asked.
        result.extras.putString("elementId", elementId);
        api.listStaffAndDepartmentByExpert(expertId).enqueue(new ResponseCallback<OrgMembersEn>() {
            @Override
            public void onSuccessResponse(Call<OrgMembersEn> call, Response<OrgMembersEn> response, int statusCode) {
                OrgMembersEn entity = response.body();
                result.data = entity;
                notifyObserver(true, "staff/listStaffAndDepartmentByExpert", result);
            }

            @Override
            public void handleResult(Call<OrgMembersEn> call, Throwable t, Response<OrgMembersEn> response, int statusCode) {
                notifyObserver(false, "staff/listStaffAndDepartmentByExpert", result);
            }
        });
    }

    public void signIn(final boolean signin, final TaskReward reward) {
        // The signin flag decides which reward observers get: true reports the server's
        // TaskReward, false echoes the reward argument.
        api.signIn().enqueue(new ResponseCallback<TaskReward>() {
            @Override
            public void onSuccessResponse(Call<TaskReward> call, Response<TaskReward> response, int statusCode) {
                if (signin) {
                    // This local shadows the reward parameter inside this branch only.
                    TaskReward reward = response.body();
                    notifyObserver(true, "account/signin", new Object[]{signin, reward});
                } else {
                    notifyObserver(true, "account/signin", new Object[]{signin, reward});
                }
            }

            @Override
            public void handleResult(Call<TaskReward> call, Throwable t, Response<TaskReward> response, int statusCode) {
                notifyObserver(false, "account/signin", new Object[]{signin, NULL_2});
            }
        });
    }
}

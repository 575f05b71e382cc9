/*
 * Declares the HTTP calls as a Retrofit interface. Once a Retrofit instance implements it, each
 * method builds a request from its annotations: @Query values are appended to the URL, @Path
 * values are put into the path, @Body objects are written by the configured converter, and @Part
 * values are sent as multipart parts. Every method returns a Call that has not run yet; the caller
 * executes or enqueues it and reads the parsed entity, where Call<Void> discards the reply body,
 * Call<Object> gives an untyped parse and Call<ResponseBody> hands over the raw body.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.BadgeCount;
import com.jalvidor.base.common.entity.BirthdayRewardRulesEn;
import com.jalvidor.base.common.entity.ChangePasswordParams;
import com.jalvidor.base.common.entity.GestureEn;
import com.jalvidor.base.common.entity.ItemListEn;
import com.jalvidor.base.common.entity.TenantCustomize;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.BindEmailEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.ReadStateEn;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.CommentSignEn;
import com.jalvidor.base.common.entity.UploadResultEn;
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
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentListEn;
import com.jalvidor.base.ui.entity.AnnouncementUnreadEn;
import com.jalvidor.base.ui.entity.BirthdayBlessingEn;
import com.jalvidor.base.ui.entity.BirthdayCalendarEn;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditSummary;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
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
import com.jalvidor.base.common.entity.UserInfo2;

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
import retrofit2.http.Url;

/**
 * Account, organisation, message, reward and mall endpoints, used by ElnRemoteBusiness; paths are
 * relative to AppConfig.BASE_URL and match the keys that ElnRemoteBusiness reports under.
 */
public interface ApiService {

    // Account

    @GET("account/getLoginInfo")
    Call<UserInfo2> getLoginInfo();

    /**
     * The account's base data is parsed into UserLevelEn; no parameters are sent.
     */
    @GET("account/getBaseData")
    Call<UserLevelEn> getBaseData();

    /**
     * Written out in full because UserProfileEn is already imported from common.entity. This
     * endpoint parses into the ui.entity class of the same simple name, while getHomePageInfo
     * below uses the imported one.
     */
    @GET("account/getHomePageDetailInfo")
    Call<com.jalvidor.base.ui.entity.UserProfileEn> getHomePageDetailInfo(@Query("user_id") String userId);

    @GET("account/getHomePageInfo")
    Call<UserProfileEn> getHomePageInfo(@Query("user_id") String userId);

    /**
     * The parameters travel in the body written from ChangePasswordParams rather than in the URL,
     * and the reply body is discarded.
     */
    @POST("account/changePass")
    Call<Void> changePassword(@Body ChangePasswordParams params);

    @POST("account/addSignature")
    Call<UploadResultEn> addSignature(@Body ShareBlogEn body);

    /**
     * Although this is a POST, the value goes in the query string with an empty body; for example,
     * sex 1 sends account/changeSex?sex=1.
     */
    @POST("account/changeSex")
    Call<Void> changeSex(@Query("sex") int sex);

    @POST("account/changeMaritalStatus")
    Call<Void> changeMaritalStatus(@Query("marital_status") int status);

    /**
     * Multipart upload of a single part. The caller builds the MultipartBody.Part, including its
     * form field name and media type, and the reply is parsed into UploadPhoto.
     */
    @Multipart
    @POST("account/uploadPhoto")
    Call<UploadPhoto> uploadPhoto(@Part MultipartBody.Part file);

    /**
     * The converter writes the map as an object of string lists, one entry per key.
     */
    @POST("account/userReadPrivacy")
    Call<Void> readPrivacy(@Body Map<String, List<String>> body);

    @GET("account/getSigninList")
    Call<CheckInCalendarEn> getSigninList(@Query("month") String yearMonth);

    @GET("account/isTodaySignin")
    Call<FlagEn> isTodaySignin();

    /**
     * Signing in for the day is a POST with no body; the reply is parsed into TaskReward.
     */
    @POST("account/signin")
    Call<TaskReward> signIn();

    /**
     * type is passed through as given, and the reply is a SensitiveRecord, the same entity the
     * email and phone binding calls return.
     */
    @GET("account/view-sensitive")
    Call<SensitiveRecord> viewSensitive(@Query("type") String type);

    @GET("account/idcard-number")
    Call<IdCardEn> getIdCardNumber();

    /**
     * Shares its path with getIdCardNumber and is told apart by method: GET reads the number, POST
     * stores the IdCardEn body.
     */
    @POST("account/idcard-number")
    Call<Void> saveIdCardNumber(@Body IdCardEn body);

    /**
     * The email and the code both go in the query string of a POST.
     */
    @POST("account/bindEmail")
    Call<SensitiveRecord> bindEmail(@Query("email") String email, @Query("code") String code);

    @GET("account/getBindEmailResult")
    Call<BindEmailEn> getBindEmailResult();

    @POST("account/unbindEmail")
    Call<Void> unbindEmail(@Query("code") String code);

    /**
     * country_code is sent beside the number, as a separate query value, in this call and the
     * three after it.
     */
    @POST("account/sendValidateCode")
    Call<Void> sendValidateCode(@Query("mobile_phone") String mobile, @Query("country_code") String countryCode);

    @POST("account/bindMobilePhone")
    Call<SensitiveRecord> bindMobilePhone(@Query("mobile_phone") String mobile, @Query("code") String code, @Query("country_code") String countryCode);

    @POST("account/unbindMobilePhone")
    Call<Void> unbindMobilePhone(@Query("code") String code, @Query("country_code") String countryCode);

    @POST("account/phoneBind")
    Call<Void> phoneBind(@Query("mobile_phone") String mobile, @Query("code") String code, @Query("password") String password, @Query("country_code") String countryCode);

    // Sign-in settings

    @POST("certification/center/password")
    Call<Object> setPassword(@Body Map<String, Object> body);

    /**
     * The map keys become the body's field names, so they must match what the server expects; the
     * reply is parsed into SwitchStatus.
     */
    @POST("certification/center/check-password")
    Call<SwitchStatus> checkPassword(@Body Map<String, Object> body);

    /**
     * Unlike its neighbours, this call sends a typed LoginParams body instead of a map.
     */
    @POST("certification/center/switch-status")
    Call<SwitchStatus> switchStatus(@Body LoginParams body);

    /**
     * The gesture calls mirror the password calls above under the gesture/ path, again with
     * untyped map bodies.
     */
    @POST("certification/center/gesture/password")
    Call<Object> setGesturePassword(@Body Map<String, Object> body);

    @POST("certification/center/gesture/check-password")
    Call<SwitchStatus> checkGesturePassword(@Body Map<String, Object> body);

    @POST("certification/center/gesture/check-change-gesture-password")
    Call<SwitchStatus> checkChangeGesturePassword(@Body Map<String, Object> body);

    /**
     * Sends a GestureEn body and reads the reply as a plain Object.
     */
    @POST("certification/center/gesture/switch")
    Call<Object> switchGesture(@Body GestureEn body);

    // Statistics, logs, version

    @POST("statistics/loginStatistics/add")
    Call<Void> addLoginStatistics(@Body List<UsageStatisticsEntity> data);

    /**
     * Mixes queries and parts: user_id, flavor and hour go in the URL, while the file is the only
     * multipart part.
     */
    @Multipart
    @POST("logging/upload")
    Call<Void> uploadLog(@Query("user_id") String userId, @Query("flavor") String flavor, @Query("hour") String hour, @Part MultipartBody.Part file);

    /** Body: {"data": true} when the device's logs are asked for. */
    @GET("logging/upload-config")
    Call<Map<String, Boolean>> loadUnreadBadge();

    /**
     * There is no relative path: the whole address comes from url, which replaces the base URL
     * when absolute and is resolved against it when relative.
     */
    @GET
    Call<VersionEn> getNewestVersion(@Url String url);

    // Departments and staff

    @GET("department/{idRootDepartment}/subdivision")
    Call<DepartmentTreeEn> getSubdivision(@Path("idRootDepartment") int rootDepartment, @Query("size") long size, @Query("flag") long flag);

    /**
     * size and index page the results, key is the search text, and flag is passed through
     * unchanged.
     */
    @GET("department")
    Call<DepartmentOptionListEn> searchDepartments(@Query("size") int size, @Query("index") int index, @Query("key") String key, @Query("flag") long flag);

    @GET("department/listTopDepartment")
    Call<DepartmentListEn> listTopDepartment();

    /**
     * Pages by index only; no page size is sent.
     */
    @GET("staff/listStaffByStaffNameExpert")
    Call<List<ContactEn>> listStaffByStaffNameExpert(@Query("staff_name") String name, @Query("index") int pageIndex);

    @GET("staff/listStaffAndDepartmentByExpert")
    Call<OrgMembersEn> listStaffAndDepartmentByExpert(@Query("expert_id") String expertId);

    /**
     * expired_at is sent as the string the caller gives; freeSpeak below undoes the ban for the
     * same user_id.
     */
    @POST("staff/speak/forbid")
    Call<Void> forbidSpeak(@Query("user_id") String userId, @Query("expired_at") String expiredAt);

    @POST("staff/speak/free")
    Call<Void> freeSpeak(@Query("user_id") String userId);

    @GET("staff/speak/forbid/status")
    Call<ForbidEn> getForbidStatus(@Query("user_id") String userId);

    /**
     * Takes no user_id, unlike the staff calls above; the answer is parsed into AdminEn.
     */
    @GET("staff/speak/isAdministrator")
    Call<AdminEn> isAdministrator();

    // Advertisements, modules, customisation

    @GET("advertisement/v2/get-home-page")
    Call<ItemListEn> getHomePageAdvertisement(@Query("tenant") String tenant);

    /**
     * The body is left unparsed as a ResponseBody, so the caller reads it and must close it, as
     * OkHttp requires.
     */
    @GET("advertisement/get")
    Call<ResponseBody> getAdvertisements(@Query("channel") int channel);

    /**
     * Takes the same channel query as getAdvertisements, but here the converter parses a list of
     * HomeBannerEn.
     */
    @GET("advertisement/get_forobs")
    Call<List<HomeBannerEn>> getAdvertisementsForObs(@Query("channel") int channel);

    @GET("customizeddisplay/get")
    Call<TenantCustomize> getCustomizedDisplay(@Query("fields") String fields);

    @GET("external/app/list")
    Call<ExternalAppListEn> listExternalApps();

    @GET("external/module/list")
    Call<ModuleListEn> listModules();

    // Announcements and messages

    @GET("announcement/hasNewMsg")
    Call<MsgBadgeEn> hasNewAnnouncement();

    /**
     * Uses offset paging, unlike the index-and-size calls elsewhere; for example, limit 20 with
     * offset 40 asks for items 41 to 60.
     */
    @GET("member/announcements")
    Call<List<NewsEn>> listMemberAnnouncements(@Query("limit") int limit, @Query("offset") int offset);

    @GET("member/announcements/unread")
    Call<AnnouncementUnreadEn> getUnreadAnnouncements();

    @GET("member/announcements/by-force")
    Call<List<NoticeEn>> listForceAnnouncements();

    /**
     * A PUT to a path built from the id; for example, id 17 gives member/announcements/17/read.
     * The reply is parsed into BaseEntity.
     */
    @PUT("member/announcements/{id}/read")
    Call<BaseEntity> markAnnouncementRead(@Path("id") int id);

    /**
     * The search criteria go in a map body instead of query values.
     */
    @POST("announcements/search")
    Call<List<NewsEn>> searchAnnouncements(@Body Map<String, Object> body);

    @GET("announcements/within-a-week-unread")
    Call<NoticeList> getWithinWeekUnread(@Query("index") int pageIndex, @Query("size") int pageSize);

    @GET("announcements/type-lists")
    Call<List<ClassificationEntity>> listAnnouncementTypes();

    @POST("comment/add")
    Call<Void> addComment(@Body Map<String, String> body);

    @GET("message")
    Call<List<HomeMessageEn>> listMessages(@Query("index") int pageIndex, @Query("size") int pageSize);

    @GET("message/get-latest-user-message")
    Call<List<HomeMessageEn>> getLatestUserMessages();

    @PUT("message/read-all")
    Call<Void> readAllMessages(@Body ReadStateEn state);

    /**
     * Both this call and the PUT below put ids into the path as one string, so a caller with
     * several ids joins them before the call. This POST sends no body, while the PUT carries a
     * ReadStateEn.
     */
    @POST("message/{ids}")
    Call<Void> markMessagesRead(@Path("ids") String ids);

    @PUT("message/{ids}")
    Call<Void> putMessagesRead(@Path("ids") String ids, @Body ReadStateEn state);

    @GET("message/badge")
    Call<BadgeCount> getBadge();

    // Feedback

    @POST("userfeedback/add")
    Call<UploadResultEn> addFeedback(@Body TypeContentEn body);

    /**
     * index is a long here, while most paged calls in this interface use int.
     */
    @GET("userfeedback/listFeedBackByCreateBy")
    Call<List<FeedbackEn>> listFeedback(@Query("index") long pageIndex, @Query("size") int pageSize);

    // Birthdays

    @GET("birthday/getBirthdayIndex")
    Call<BirthdayCalendarEn> getBirthdayIndex(@Query("month") int month);

    @GET("birthday/getBirthListToday")
    Call<List<BirthdayBlessingEn>> getBirthListToday(@Query("index") int pageIndex, @Query("size") int pageSize);

    /**
     * The blessing is sent as a BlessEn body, and nothing is read back.
     */
    @POST("birthday/birthdayBless")
    Call<Void> birthdayBless(@Body BlessEn body);

    @GET("birthday/getBlessCountBefore")
    Call<List<LunarCalendarDay>> getBlessCountBefore();

    /**
     * year_time is a long and order_by a string, both passed through unchanged; paging is by index
     * only.
     */
    @GET("birthday/getBlessmePersons")
    Call<List<StaffInfoEn>> getBlessMePersons(@Query("year_time") long yearTime, @Query("order_by") String orderBy, @Query("index") int pageIndex);

    @GET("birthday/getRewardRulesRespone")
    Call<BirthdayRewardRulesEn> getRewardRules();

    // Daily tasks, levels, gold and credits

    @GET("everydayTask/listTasks")
    Call<List<TaskReward>> listTasks();

    /**
     * All of the call's input is one string sent as the params query value; the caller builds its
     * content.
     */
    @POST("everydayTask/takeWelfare")
    Call<Void> takeWelfare(@Query("params") String params);

    @GET("wel/listLevelDescription")
    Call<List<LevelEn>> listLevelDescription(@Query("level_id") long levelId, @Query("level") int level);

    @GET("wel/getExpList")
    Call<List<ItemRewardEn>> getExpList(@Query("index") int pageIndex, @Query("size") int pageSize);

    /**
     * Like listFeedback, this paged call takes its index as a long.
     */
    @GET("wel/getGoldList")
    Call<List<GoldItemEn>> getGoldList(@Query("index") long pageIndex, @Query("size") int pageSize);

    @GET("wel/getGoldGainCost")
    Call<GoldStatEn> getGoldGainCost();

    @GET("wel/getCreditList")
    Call<List<CreditItem>> getCreditList(@Query("index") int pageIndex, @Query("size") int pageSize);

    @GET("wel/getCreditCount")
    Call<CreditSummary> getCreditCount();

    @GET("wel/listStimulateRules")
    Call<RewardConfigEn> listStimulateRules();

    @GET("wel/listCreditRules")
    Call<CreditRuleData> listCreditRules();

    // Mall and lottery

    @GET("mall/getMerchandiseLevelVo")
    Call<List<MemberDiscountEn>> getMerchandiseLevels(@Query("id") int id);

    @GET("mall/getProductDetail")
    Call<MallDetailEn> getProductDetail(@Query("merchandise_id") String merchandiseId);

    /**
     * count is sent beside merchandise_id in the query string of the POST; the outcome is parsed
     * into ExchangeResultEn.
     */
    @POST("mall/exchange")
    Call<ExchangeResultEn> exchange(@Query("merchandise_id") String merchandiseId, @Query("count") int count);

    @GET("mall/getRadonMerchandiseVo")
    Call<List<ExchangeProductEn>> getRadonMerchandise(@Query("arrival_id") String arrivalId);

    @GET("mall/listExchangeableProducts")
    Call<List<ExchangeProductEn2>> listExchangeableProducts(@Query("index") int pageIndex, @Query("size") int pageSize);

    /**
     * description travels in the query string, so Retrofit URL-encodes it rather than sending it
     * as a body.
     */
    @POST("mall/writeDescription")
    Call<Void> writeDescription(@Query("merchandise_id") String merchandiseId, @Query("description") String description);

    @GET("mall/listExchangedHistory")
    Call<List<ExchangeRecordEn>> listExchangedHistory(@Query("index") int pageIndex, @Query("size") int pageSize);

    @GET("mall/getExchangeActiveVoList")
    Call<List<ExchangeInfoEn>> getExchangeActiveList();

    @GET("lottery/getActivities")
    Call<List<ActivityEn>> getLotteryActivities(@Query("type") String type);

    /**
     * The comment is sent as a CommentSignEn body, and the reply body is discarded.
     */
    @POST("lottery/record/comment")
    Call<Void> addLotteryComment(@Body CommentSignEn body);
}

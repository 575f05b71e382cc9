package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.ClassificationEntity;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.ItemListEn;
import com.jalvidor.base.common.entity.NoticeList;
import com.jalvidor.base.common.entity.OrgMembersEn;
import com.jalvidor.base.common.entity.SensitiveRecord;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.TenantCustomize;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UploadResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.util.UsageUploadData;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.entity.BirthdayCalendarEn;
import com.jalvidor.base.ui.entity.BirthdayBlessingEn;
import com.jalvidor.base.ui.entity.BlessPersonEn;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditSummary;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.ForcedNoticeEn;
import com.jalvidor.base.ui.entity.GoldItemEn;
import com.jalvidor.base.ui.entity.GoldStatEn;
import com.jalvidor.base.ui.entity.ItemRewardEn;
import com.jalvidor.base.ui.entity.LevelEn;
import com.jalvidor.base.ui.entity.LunarCalendarDay;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.MallProductEn;
import com.jalvidor.base.ui.entity.MemberDiscountEn;
import com.jalvidor.base.ui.entity.ActivityEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.RewardConfigEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.entity.UnreadInfo;
import com.jalvidor.base.ui.entity.UserProfileDetailEn;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base observer that turns each manager response, keyed by its method string, into a typed
 * callback. Every callback is an empty no-op, so subclasses override only the ones they care
 * about. An unknown method string falls through every branch and is silently dropped.
 */
public abstract class ResponseDispatcher implements BusinessObserver {

    // ids of the managers whose responses are delivered to this observer
    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        // The id list is created lazily and falls back to manager 1 when a subclass has not set
        // one. Once created, the same array is returned on every call.
        if (deliveryIds == null)
            deliveryIds = new int[]{1};
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object result) {
        // A null method can match no branch, so it is ignored before any string comparison
        // happens.
        if (method == null)
            return;
        // A string match is exact and case-sensitive. The first matching branch wins, so a method
        // string listed twice is only ever handled by the earlier branch.
        if ("staff/speak/isAdministrator".equals(method)) {
            // The result is cast only on success; on failure the callback gets null. A successful
            // response whose result is not an AdminEn throws ClassCastException here.
            onIsAdministrator(success, success ? (AdminEn) result : null);
        } else if ("staff/speak/forbid".equals(method)) {
            onForbidSpeak(success, success ? (String) result : null);
        } else if ("staff/speak/free".equals(method)) {
            onFreeSpeak(success);
        } else if ("staff/speak/forbid/status".equals(method)) {
            onGetForbidStatus(success, success ? (ForbidEn) result : null);
        } else if ("account/getLoginInfo".equals(method)) {
            onGetLoginInfo(success, success ? (UserInfo2) result : null);
        } else if ("advertisement/v2/get-home-page".equals(method)) {
            // This branch and the similar ones below use an instanceof guard. A missing or
            // wrong-typed result becomes null, even on success, instead of throwing.
            onGetHomePageAdvertisement(success, result instanceof ItemListEn ? (ItemListEn) result : null);
        } else if ("announcement/hasNewMsg".equals(method)) {
            onHasNewAnnouncement(success, result instanceof MsgBadgeEn ? (MsgBadgeEn) result : null);
        } else if ("account/getBaseData".equals(method)) {
            onGetBaseData(success, result instanceof UserInfo2 ? (UserInfo2) result : null);
        } else if ("statistics/loginStatistics/add".equals(method)) {
            onAddLoginStatistics(success, result instanceof UsageUploadData ? (UsageUploadData) result : null);
        } else if ("department/{idRootDepartment}/subdivision".equals(method)) {
            // The payload is an Object[] of {subDepartment, idDepartment} or {subDepartment,
            // idDepartment, children}. Any other length or shape leaves the ids at 0 and the list
            // at null. A null element in the id slots fails on unboxing.
            int subDepartment = 0;
            int idDepartment = 0;
            List<DepartmentNodeEn> childrenList = null;

            if (result instanceof Object[]) {
                Object[] datas = (Object[]) result;
                if (datas.length == 2) {
                    subDepartment = (Integer) datas[0];
                    idDepartment = (Integer) datas[1];
                } else if (datas.length == 3) {
                    subDepartment = (Integer) datas[0];
                    idDepartment = (Integer) datas[1];
                    // The list cast is unchecked. A wrong element type only fails later, when the
                    // list is read.
                    childrenList = (List<DepartmentNodeEn>) datas[2];
                }
            }
            onGetSubdivision(success, subDepartment, idDepartment, childrenList);
        } else if ("department".equals(method)) {
            // This branch has no guard. The result must be a non-empty Object[] whose first slot
            // is the name, or the cast or index throws. A length of exactly 2 carries the child
            // list; any other length passes null.
            Object[] objects = (Object[]) result;
            String departmentName = (String) objects[0];
            List<Department> childList;
            if (objects.length == 2) {
                childList = (List<Department>) objects[1];
            } else {
                childList = null;
            }
            onGetDepartment(success, departmentName, childList);
        } else if ("advertisement/get".equals(method)) {
            onGetBanners(success, result instanceof ArrayList ? (ArrayList<HomeBannerEn>) result : null);
        } else if ("everydayTask/listTasks".equals(method)) {
            onGetTaskList(success, result instanceof ArrayList ? (ArrayList<TaskReward>) result : null);
        } else if ("userfeedback/add".equals(method)) {
            onAddFeedback(success, result instanceof UploadResultEn ? (UploadResultEn) result : null);
        } else if ("userfeedback/listFeedBackByCreateBy".equals(method)) {
            // The payload is {createBy, list}. createBy must be a boxed Long; an Integer in that
            // slot throws ClassCastException on the (long) cast.
            long createBy = 0L;
            List<FeedbackEn> feedbackEnList = null;
            if (result instanceof Object[]) {
                Object[] objects = (Object[]) result;
                if (objects.length == 2) {
                    createBy = (long) objects[0];
                    if (objects[1] instanceof List) {
                        feedbackEnList = (List<FeedbackEn>) objects[1];
                    }
                }
            }
            onGetFeedbackList(success, createBy, feedbackEnList);
        } else if ("birthday/getBirthdayIndex".equals(method)) {
            onGetBirthdayIndex(success, result instanceof BirthdayCalendarEn ? (BirthdayCalendarEn) result : null);
        } else if ("birthday/getBirthListToday".equals(method)) {
            // The cast is unguarded but unchecked. A null result reaches the callback as null, and
            // a non-CallResult throws.
            CallResult<List<BirthdayBlessingEn>> callResult = (CallResult<List<BirthdayBlessingEn>>) result;
            onGetBirthListToday(success, callResult);
        } else if ("birthday/birthdayBless".equals(method)) {
            onBirthdayBless(success);
        } else if ("birthday/getBlessCountBefore".equals(method)) {
            onGetBlessCountBefore(success, result instanceof List ? (List) result : null);
        } else if ("birthday/getBlessmePersons".equals(method)) {
            // The payload is {day, birthdayId, persons}. Each slot is checked separately, except
            // birthdayId, which must be a non-null Long.
            String day = "";
            long birthdayId = 0L;
            List<BlessPersonEn> personList = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 3) {
                    if (objs[0] instanceof String)
                        day = (String) objs[0];
                    birthdayId = (long) objs[1];
                    if (objs[2] instanceof List)
                        personList = (List<BlessPersonEn>) objs[2];
                }
            }
            onGetBlessMePersons(success, day, birthdayId, personList);
        } else if ("account/bindEmail".equals(method)) {
            onBindEmail(success);
        } else if ("account/getBindEmailResult".equals(method)) {
            // Unguarded casts such as this one pass null through unchanged but throw on any other
            // type.
            onGetBindEmailResult(success, (String) result);
        } else if ("account/unbindEmail".equals(method)) {
            onUnbindEmail(success);
        } else if ("customizeddisplay/get".equals(method)) {
            onGetCustomizedDisplay(success, (TenantCustomize) result);
        } else if ("account/changePass".equals(method)) {
            onChangePassword(success);
        } else if ("account/addSignature".equals(method)) {
            onAddSignature(success,  result instanceof UploadResultEn ? (UploadResultEn) result : null);
        } else if ("wel/listLevelDescription".equals(method)){
            int level = 0;
            List<LevelEn> levelEns = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    // The level slot must be a non-null Integer. A null throws
                    // NullPointerException on unboxing.
                    level = (int) results[0];
                    if (results[1] instanceof List) {
                        levelEns = (List<LevelEn>) results[1];
                    }
                }
            }
            onGetLevelDescription(success, level, levelEns);
        } else if ("department/listTopDepartment".equals(method)) {
            onGetTopDepartments(success, result instanceof ArrayList ? (ArrayList<DepartmentEn>) result : null);
        } else if ("staff/listStaffAndDepartmentByExpert".equals(method)) {
            onGetStaffAndDepartmentByExpert(success, (CallResult<OrgMembersEn>) result);
        } else if ("wel/getExpList".equals(method)) {
            int totalExp = 0;
            List<ItemRewardEn> items = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    totalExp = (int) results[0];
                    if (results[1] instanceof List) {
                        items = (List<ItemRewardEn>) results[1];
                    }
                }
            }
            onGetExpList(success, totalExp, items);
        } else if ("everydayTask/takeWelfare".equals(method)) {
            onTakeWelfare(success, (CallResult<List<TaskReward>>) result);
        } else if ("account/signin".equals(method)) {
            // signInSuccess defaults to true, so a payload without the {Boolean, TaskReward} pair
            // is reported as a successful sign-in.
            boolean signInSuccess = true;
            TaskReward taskReward = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    signInSuccess = (boolean) results[0];
                    if (results[1] instanceof TaskReward) {
                        taskReward = (TaskReward) results[1];
                    }
                }
            }
            onSignin(success, signInSuccess, taskReward);
        } else if ("account/getHomePageInfo".equals(method)) {
            onGetHomePageInfo(success, result instanceof UserProfileEn ? (UserProfileEn) result : null);
        } else if ("staff/listStaffByStaffNameExpert".equals(method)) {
            // A non-List result never invokes the callback, so observers get no notification at
            // all in that case. The cast is to ArrayList, so another List type throws.
            if (result instanceof List)
                onGetStaffByName(success, (ArrayList<ContactEn>) result);
        } else if ("account/isTodaySignin".equals(method)) {
            // The cast unboxes to a primitive, so a null result throws NullPointerException, even
            // on failure.
            onIsTodaySignin(success, (boolean) result);
        } else if ("wel/listStimulateRules".equals(method)) {
            onGetStimulateRules(success, result instanceof RewardConfigEn ? (RewardConfigEn) result : null);
        } else if ("wel/listCreditRules".equals(method)) {
            onGetCreditRules(success, (CallResult<CreditRuleData>) result);
        } else if ("account/getSigninList".equals(method)) {
            // The slot order here is {signInList, nextMonthSign}, the reverse of the {number,
            // list} pairs used elsewhere.
            ArrayList<CustomDate> signInList = null;
            boolean nextMonthSign = false;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                      // The flag is unboxed before the list is checked. A null flag throws even
                      // when the list is valid.
                      nextMonthSign = (boolean) results[1];
                    if (results[0] instanceof ArrayList) {
                        signInList = (ArrayList<CustomDate>) results[0];
                    }
                }
            }
            onGetSigninList(success, signInList, nextMonthSign);
        } else if ("comment/add".equals(method)) {
            // A non-String result becomes an empty string rather than null.
            onAddComment(success, result instanceof String ? (String) result : "");
        }else if ("account/changeSex".equals(method)) {
            // A sex of -1 with an empty string signals that the {Integer, String} pair was absent.
            int sex = -1;
            String password = "";
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    sex = (int) results[0];
                    password = (String) results[1];
                }
            }
            onChangeSex(success,sex,password);
        }else if ("account/changeMaritalStatus".equals(method)) {
            // A status of -1 with an empty string signals that the {Integer, String} pair was
            // absent.
            int marritalStatus = -1;
            String password = "";
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    marritalStatus = (int) results[0];
                    password = (String) results[1];
                }
            }
            onChangeMaritalStatus(success,marritalStatus,password);
        }else if ("account/getHomePageDetailInfo".equals(method)) {
            String days = "";
            UserProfileDetailEn userProfile = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    // The first slot is cast without a check, so a non-String there throws.
                    days = (String) results[0];
                    if (results[1] instanceof UserProfileDetailEn) {
                        userProfile = (UserProfileDetailEn) results[1];
                    }
                }
            }
            onGetHomePageDetailInfo(success, days, userProfile);
        } else if ("account/getTodoList".equals(method)) {
            onGetTodoList(success, result instanceof ArrayList ? (ArrayList<Object>) result : null);
        } else if ("announcements".equals(method)) {
            // The same {type, ArrayList} layout is parsed again for member_announcements and
            // announcements-search. A plain List that is not an ArrayList is dropped to null.
            int type = 0;
            ArrayList<NoticeEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NoticeEn>) results[1];
                    }
                }
            }
            onGetAnnouncements(success, type, announcements);
        } else if ("mall/listExchangeableProducts".equals(method)) {
            int type = 0;
            List<MallProductEn> products = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof List) {
                        products = (List<MallProductEn>) results[1];
                    }
                }
            }
            onGetExchangeableProducts(success, type, products);
        } else if ("mall/getExchangeActiveVoList".equals(method)) {
            // Only slot 0 of the array is used. An empty array throws
            // ArrayIndexOutOfBoundsException, and the list cast is unchecked.
            onGetExchangeActivities(success, result instanceof Object[] ? (List<ExchangeInfoEn>) ((Object[]) result)[0] : null);
        } else if ("mall/getProductDetail".equals(method)) {
            String day = "";
            MallDetailEn detailEn = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    day = (String) objs[0];
                    if (objs[1] instanceof MallDetailEn)
                        detailEn = (MallDetailEn) objs[1];
                }
            }
            onGetProductDetail(success, day, detailEn);
        } else if ("mall/exchange".equals(method)) {
            // The payload is {name, cost, result}. All three slots are cast without checks, and a
            // null cost throws on unboxing.
            String itemName = "";
            int cost = 0;
            ExchangeResultEn resultEn = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 3) {
                    itemName = (String) objs[0];
                    cost = (int) objs[1];
                    resultEn = (ExchangeResultEn) objs[2];
                }
            }
            onExchange(success, itemName, cost, resultEn);
        } else if ("mall/listHotProducts".equals(method)) {
            String url = "";
            List<Object> list2 = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    url = (String) objs[0];
                    if (objs[1] instanceof List) {
                        list2 = (List<Object>) objs[1];
                    }
                }
            }
            onGetHotProducts(success, url, list2);
        } else if ("mall/getRadonMerchandiseVo".equals(method)) {
            String url = "";
            List<ExchangeProductEn> list2 = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    url = (String) objs[0];
                    if (objs[1] instanceof List) {
                        list2 = (List<ExchangeProductEn>) objs[1];
                    }
                }
            }
            onGetRandomProducts(success, url, list2);
        } else if ("mall/listExchangedHistory".equals(method)) {
            int cost = 0;
            List<ExchangeRecordEn> list2 = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    cost = (int) objs[0];
                    if (objs[1] instanceof List) {
                        list2 = (List<ExchangeRecordEn>) objs[1];
                    }
                }
            }
            onGetExchangedHistory(success, cost, list2);
        } else if ("account/sendValidateCode".equals(method)) {
            onSendValidateCode(success, result instanceof String ? (String) result : null);
        } else if ("account/bindMobilePhone".equals(method)) {
            // The payload is {phone, code, idUserAccount}. The strings are checked by type, but
            // the id must be a non-null Integer.
            String phone = null;
            String code = null;
            int idUserAccount = 0;
            if (result instanceof Object[]) {
                Object[] objects = (Object[]) result;
                if (3 == objects.length) {
                    if (objects[0] instanceof String) {
                        phone = (String) objects[0];
                    }
                    if (objects[1] instanceof String) {
                        code = (String) objects[1];
                    }
                    idUserAccount = (int) objects[2];
                }
            }
            onBindMobilePhone(success, phone, code, idUserAccount);
        } else if ("account/unbindMobilePhone".equals(method)) {
            onUnbindMobilePhone(success, result instanceof String ? (String) result : null);
        } else if ("ACT_GET_PHONE_BIND".equals(method)) {
            String mobilePhone = null;
            String descrption = null;
            if (result instanceof Object[]) {
                Object[] objects = (Object[]) result;
                if (2 == objects.length) {
                    if (objects[0] instanceof String) {
                        mobilePhone = (String) objects[0];
                    }
                    if (objects[1] instanceof String) {
                        descrption = (String) objects[1];
                    }
                }
            }
            onGetPhoneBind(success, mobilePhone, descrption);
        } else if ("account/uploadPhoto".equals(method)) {
            onUploadPhoto(success, (CallResult<UploadPhoto>) result);
        } else if ("app/version/getNewest".equals(method)) {
            onGetNewestVersion(success, result instanceof VersionEn? (VersionEn) result : null);
        } else if ("external/app/list".equals(method)) {
            onGetExternalApps(success, result instanceof List ? (List<ExternalApp>) result : null);
        } else if ("message".equals(method)) {
            onGetMessages(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        } else if ("message/get-latest-user-message".equals(method)) {
            onGetLatestUserMessages(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("message/read-all".equals(method)) {
            onReadAllMessages(success);
        }else if ("message/{ids}".equals(method)) {
            onReadMessages(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("ACT_PUT_MESSAGE_READ".equals(method)) {
            onPutMessageRead(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("message/badge".equals(method)) {
            // The badge count is unboxed, so a null result throws NullPointerException.
            onGetMessageBadge(success,(int) result);
        } else if ("external/module/list".equals(method)) {
            onGetExternalModules(success,  (CallResult<List<Module>>) result);
        } else if ("logging/upload".equals(method)) {
            onUploadLog(success, (CallResult) result);
        } else if ("wel/getGoldList".equals(method)) {
            onGetGoldList(success, (CallResult<List<GoldItemEn>>) result);
        } else if ("wel/getGoldGainCost".equals(method)) {
            onGetGoldGainCost(success, (CallResult<GoldStatEn>) result);
        } else if ("wel/getCreditList".equals(method)) {
            onGetCreditList(success, (CallResult<List<CreditItem>>) result);
        } else if ("wel/getCreditCount".equals(method)) {
            onGetCreditCount(success, (CallResult<CreditSummary>) result);
        } else if ("lottery/getActivities".equals(method)) {
            onGetLotteryActivities(success, result instanceof List ? (List<ActivityEn>) result : null);
        } else if ("lottery/record/comment".equals(method)) {
            onLotteryRecordComment(success);
        }else if ("mall/writeDescription".equals(method)) {
            onWriteDescription(success);
        }else if ("birthday/getRewardRulesRespone".equals(method)) {
            onGetBirthdayRewardRules(success,result instanceof GoldRewardLimitEn? (GoldRewardLimitEn)result:null);
        } else if ("advertisement/get_forobs".equals(method)) {
            onGetAdvertisements(success, (CallResult<List<HomeBannerEn>>)result);
        } else if ("mall/getMerchandiseLevelVo".equals(method)) {
            onGetMerchandiseLevels(success, (CallResult<List<MemberDiscountEn>>)result);
        } else if ("member_announcements".equals(method)) {
            int type = 0;
            ArrayList<NoticeEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NoticeEn>) results[1];
                    }
                }
            }
            onGetMemberAnnouncements(success, type, announcements);
        } else if ("member_announcements_unread".equals(method)) {
            onGetMemberAnnouncementsUnread(success, result instanceof UnreadInfo ? (UnreadInfo) result : null);
        } else if ("member_announcements_by_force".equals(method)) {
            onGetForcedMemberAnnouncements(success, (CallResult<List<ForcedNoticeEn>>) result);
        } else if ("member_announcements_mark_read".equals(method)) {
            onMarkMemberAnnouncementRead(success, (BaseEntity) result);
        } else if ("announcements/within-a-week-unread".equals(method)) {
            onGetWeekUnreadAnnouncements(success, result instanceof NoticeList ? (NoticeList) result : null);
        }else if ("account/userReadPrivacy".equals(method)) {
            onUserReadPrivacy(success);
        } else if ("certification/center/switch-status".equals(method)) {
            onGetCertificationSwitchStatus(success, (CallResult<SwitchStatus>) result);
        } else if ("certification/center/gesture/switch".equals(method)) {
            // These callbacks receive the raw result object, with no cast or check.
            onSwitchGesture(success, result);
        } else if ("certification/center/gesture/password".equals(method)) {
            // Both the gesture password and the plain password responses go to the same callback,
            // so an override cannot tell them apart by method.
            onCertificationPassword(success, result);
        } else if ("certification/center/password".equals(method)) {
            onCertificationPassword(success, result);
        } else if ("certification/center/gesture/check-password".equals(method) ||"certification/center/check-password".equals(method)) {
            onCheckPassword(success, (CallResult<SwitchStatus>) result);
        } else if ("certification/center/gesture/check-change-gesture-password".equals(method)) {
            // on failure the result carries the error response
            if (success) onCheckChangeGesturePassword(success, (CallResult<SwitchStatus>) result);
            else onCheckChangeGesturePasswordFailed((CallResult<ErrorResponse>) result);
        } else if ("account/view-sensitive".equals(method)) {
            // The result is cast only on success, and failure yields null.
            onViewSensitive(success, success ? (SensitiveRecord)result:null);
        } else if ("account/idcard-number".equals(method)) {
            // The callback is chosen by the result's runtime type, not by success. A non-IdCardEn
            // result is treated as an Integer code: it is unboxed on success, so a null throws,
            // and it is 0 on failure.
            if (result instanceof IdCardEn){
                onGetIdCardNumber(success,success ? (IdCardEn)result:null);
            }else {
                onGetIdCardNumberCode(success,success ? (Integer)result:0);
            }
        }else if ("get-announcement-type-lists".equals(method)) {
            onGetAnnouncementTypes(success, (CallResult<List<ClassificationEntity>>)result);
        }else if ("announcements-search".equals(method)) {
            int type = 0;
            ArrayList<NoticeEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NoticeEn>) results[1];
                    }
                }
            }
            onSearchAnnouncements(success,type,announcements);
        }
    }

    public void onIsAdministrator(boolean success, AdminEn entity) {
    }

    public void onForbidSpeak(boolean success, String result) {
    }

    public void onFreeSpeak(boolean success) {
    }

    public void onGetForbidStatus(boolean success, ForbidEn result) {
    }

    public void onGetLoginInfo(boolean success, UserInfo2 result) {
    }

    public void onGetBaseData(boolean success, UserInfo2 result) {
    }

    public void onGetHomePageAdvertisement(boolean success, ItemListEn result) {
    }

    public void onHasNewAnnouncement(boolean success, MsgBadgeEn result) {
    }

    public void onAddLoginStatistics(boolean success, UsageUploadData result) {
    }

    /**
     * The ids are 0 and the list is null when the payload had the wrong shape.
     */
    public void onGetSubdivision(boolean success, int subDepartment, int idDepartment, List<DepartmentNodeEn> childrenList) {
    }

    /**
     * The list is null unless the payload held exactly two elements.
     */
    public void onGetDepartment(boolean success, String name, List<Department> list) {
    }

    public void onGetBanners(boolean success, ArrayList<HomeBannerEn> list) {
    }

    public void onGetTaskList(boolean success, ArrayList<TaskReward> tasks) {
    }

    public void onAddFeedback(boolean success, UploadResultEn result) {
    }

    public void onGetFeedbackList(boolean success, long createBy, List<FeedbackEn> result) {
    }

    public void onGetBirthdayIndex(boolean success, BirthdayCalendarEn birthdayCalendarEn) {
    }

    public void onGetBirthListToday(boolean success, CallResult<List<BirthdayBlessingEn>> result) {
    }

    public void onBirthdayBless(boolean success) {
    }

    /**
     * Receives the integer code when the id-card response was not an IdCardEn. It is 0 when
     * success is false.
     */
    public void onGetIdCardNumberCode(boolean success, int i) {
    }

    public void onGetBlessCountBefore(boolean b, List<LunarCalendarDay> dayContainerBlessingList) {
    }

    public void onGetExchangeActivities(boolean success, List<ExchangeInfoEn> list) {
    }

    public void onGetBlessMePersons(boolean success, String s, long birthdayId, List<BlessPersonEn> list) {
    }

    public void onBindEmail(boolean success) {
    }

    public void onGetBindEmailResult(boolean success, String msg) {
    }

    public void onUnbindEmail(boolean success) {
    }

    public void onGetCustomizedDisplay(boolean success, TenantCustomize tenantCustomize) {
    }

    public void onChangePassword(boolean success) {
    }

    public void onAddSignature(boolean success, UploadResultEn o) {
    }

    public void onGetLevelDescription(boolean success, int exp, List<LevelEn> mListDescription) {
    }

    public void onGetTopDepartments(boolean success, ArrayList<DepartmentEn> list) {
    }

    public void onGetStaffAndDepartmentByExpert(boolean success, CallResult<OrgMembersEn> result) {
    }

    public void onGetExpList(boolean success, int totalExp, List<ItemRewardEn> items) {
    }

    public void onTakeWelfare(boolean b, CallResult<List<TaskReward>> result) {
    }

    /**
     * signInSuccess is true unless the payload explicitly carried false.
     */
    public void onSignin(boolean success, boolean signInSuccess, TaskReward taskReward) {
    }

    public void onGetHomePageInfo(boolean b, UserProfileEn data) {
    }

    public void onGetStaffByName(boolean success, ArrayList<ContactEn> list) {
    }

    public void onIsTodaySignin(boolean success, boolean today) {
    }

    public void onGetStimulateRules(boolean success, RewardConfigEn result) {
    }

    public void onGetCreditRules(boolean b, CallResult<CreditRuleData> result) {
    }

    public void onGetSigninList(boolean success, ArrayList<CustomDate> signInList, boolean nextMonth) {
    }

    public void onAddComment(boolean b, String msg) {
    }

    /**
     * The status is -1 and the string is empty when the payload was missing or malformed.
     */
    public void onChangeSex(boolean b, int status, String displayName) {
    }

    public void onChangeMaritalStatus(boolean b, int status, String displayName) {
    }

    public void onGetHomePageDetailInfo(boolean success, String displayName, UserProfileDetailEn list) {

    }

    public void onGetTodoList(boolean b, ArrayList<Object> result) {
    }

    public void onGetAnnouncements(boolean success, int type, ArrayList<NoticeEn> result) {
    }


    public void onGetExchangeableProducts(boolean success, int type, List<MallProductEn> result) {
    }

    public void onExchange(boolean b, String name, int cost, ExchangeResultEn result) {
    }

    public void onGetProductDetail(boolean b, String productName, MallDetailEn result) {
    }

    public void onGetRandomProducts(boolean b, String type, List<ExchangeProductEn> mListResult) {
    }

    public void onGetHotProducts(boolean b, String type, List<Object> mListResult) {
    }

    public void onGetExchangedHistory(boolean b, int cost, List<ExchangeRecordEn> mListResult) {
    }

    public void onSendValidateCode(boolean b, String day) {
    }

    public void onGetMemberAnnouncements(boolean b, int type, ArrayList<NoticeEn> result) {
    }

    public void onBindMobilePhone(boolean b, String value, String token, int userId) {
    }

    public void onUnbindMobilePhone(boolean b, String value) {
    }

    public void onGetPhoneBind(boolean b, String value, String token) {
    }

    public void onUploadPhoto(boolean b, CallResult<UploadPhoto> result) {
    }

    public void onGetNewestVersion(boolean b, VersionEn result) {
    }

    public void onGetExternalApps(boolean success, List<ExternalApp> result) {
    }

    public void onGetMessages(boolean b, List<HomeMessageEn> result) {

    }

    public void onGetLatestUserMessages(boolean b, List<HomeMessageEn> result) {
    }

    public void onReadAllMessages(boolean success) {

    }

    public void onReadMessages(boolean b, List<HomeMessageEn> result) {
    }

    public void onPutMessageRead(boolean b, List<HomeMessageEn> result) {
    }

    public void onGetMessageBadge(boolean success, int messageBadge) {
    }

    public void onGetExternalModules(boolean success, CallResult<List<Module>> result) {
    }

    public void onWriteDescription(boolean success) {
    }

    public void onUploadLog(boolean success, CallResult result) {
    }

    public void onGetGoldList(boolean b, CallResult<List<GoldItemEn>> result) {
    }

    public void onGetGoldGainCost(boolean b, CallResult<GoldStatEn> result) {
    }

    public void onGetCreditList(boolean b, CallResult<List<CreditItem>> result) {
    }

    public void onGetCreditCount(boolean b, CallResult<CreditSummary> result) {
    }

    public void onGetLotteryActivities(boolean b, List<ActivityEn> result) {
    }

    /**
     * Called only on failure of the change-gesture check, with the result cast as an ErrorResponse
     * wrapper.
     */
    public void onCheckChangeGesturePasswordFailed(CallResult<ErrorResponse> result) {
    }

    public void onGetBirthdayRewardRules(boolean b,GoldRewardLimitEn result) {

    }

    public void onGetAdvertisements(boolean success, CallResult<List<HomeBannerEn>> result) {

    }

    public void onLotteryRecordComment(boolean b) {
    }

    public void onGetMerchandiseLevels(boolean success, CallResult<List<MemberDiscountEn>> result) {
    }

    public void onGetForcedMemberAnnouncements(boolean b, CallResult<List<ForcedNoticeEn>> result) {

    }

    public void onGetMemberAnnouncementsUnread(boolean success, UnreadInfo unreadInfo) {

    }

    public void onMarkMemberAnnouncementRead(boolean success, BaseEntity baseEntity) {

    }

    public void onGetWeekUnreadAnnouncements(boolean success, NoticeList unreadInfo) {

    }

    public void onGetCertificationSwitchStatus(boolean b, CallResult<SwitchStatus> result) {
    }

    public void onUserReadPrivacy(boolean success) {

    }

    public void onGetIdCardNumber(boolean success, IdCardEn result) {

    }

    public void onViewSensitive(boolean success, SensitiveRecord record) {

    }

    public void onCheckPassword(boolean b, CallResult<SwitchStatus> result) {

    }

    public void onSwitchGesture(boolean success, Object result) {

    }

    public void onCertificationPassword(boolean success, Object result) {

    }

    public void onCheckChangeGesturePassword(boolean success, CallResult<SwitchStatus> result) {

    }

    public void onGetAnnouncementTypes(boolean success, CallResult<List<ClassificationEntity>> result) {

    }

    public void onSearchAnnouncements(boolean success, int type, ArrayList<NoticeEn> result) {
    }
}

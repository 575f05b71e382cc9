/*
 * Routes each response reported through BusinessObserver to a typed callback. onResponse compares
 * the method string against a fixed set of keys, unpacks or casts the result, and calls at most
 * one matching hook. Every hook has an empty body, so a subclass overrides only the responses it
 * cares about and the rest are ignored. Many keys carry an Object[] whose elements are read by
 * position, with defaults kept when the array is missing or has an unexpected length. The only
 * state is deliveryIds, which deliveryByManager fills lazily unless a subclass has set it first.
 */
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
import com.jalvidor.base.ui.entity.StaffInfoEn;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditSummary;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.NewsEn;
import com.jalvidor.base.ui.entity.GoldItemEn;
import com.jalvidor.base.ui.entity.GoldStatEn;
import com.jalvidor.base.ui.entity.ItemRewardEn;
import com.jalvidor.base.ui.entity.LevelEn;
import com.jalvidor.base.ui.entity.LunarCalendarDay;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn2;
import com.jalvidor.base.ui.entity.MemberDiscountEn;
import com.jalvidor.base.ui.entity.ActivityEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.RewardConfigEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.entity.UnreadInfo;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract but has no abstract methods, so a subclass compiles without overriding
 * anything and picks only the hooks it needs.
 */
public abstract class ResponseDispatcher implements BusinessObserver {

    // ids of the managers whose responses are delivered to this observer
    protected int[] deliveryIds;

    /**
     * Returns the deliveryIds array itself, not a copy, so a caller that writes into it changes
     * what later calls return.
     */
    @Override
    public int[] deliveryByManager() {
        // Lazy default: if a subclass has not assigned deliveryIds before the first call, {1} is
        // stored and kept for every later call.
        if (deliveryIds == null)
            deliveryIds = new int[]{1};
        return deliveryIds;
    }

    /**
     * Runs at most one branch per call, chosen by exact string match on method; a method matching
     * no key is dropped without any callback. The branches guard result in three ways: some cast
     * only when success is true, some test instanceof and pass null otherwise, and some cast with
     * no check, so for those the sender must supply the expected type or null.
     */
    @Override
    public void onResponse(boolean success, String method, Object result) {
        // Each key is compared as "literal".equals(method), so only this early return is needed
        // for a null method.
        if (method == null)
            return;
        // For the four speak keys and account/getLoginInfo, the cast depends on success alone: on
        // failure the hook gets null whatever result holds, and on success result must already be
        // the expected type.
        if ("staff/speak/isAdministrator".equals(method)) {
            onIsAdministrator(success, success ? (AdminEn) result : null);
        } else if ("staff/speak/forbid".equals(method)) {
            onSpeakForbidden(success, success ? (String) result : null);
        } else if ("staff/speak/free".equals(method)) {
            onSpeakFree(success);
        } else if ("staff/speak/forbid/status".equals(method)) {
            onSpeakForbidStatus(success, success ? (ForbidEn) result : null);
        } else if ("account/getLoginInfo".equals(method)) {
            onLoginInfo(success, success ? (UserInfo2) result : null);
        } else if ("advertisement/v2/get-home-page".equals(method)) {
            // From here most single-object branches test instanceof instead of success, so a
            // successful call with a result of another type still reports null, and a failed call
            // carrying a matching object passes it through.
            onHomePageAdvertisement(success, result instanceof ItemListEn ? (ItemListEn) result : null);
        } else if ("announcement/hasNewMsg".equals(method)) {
            onHasNewAnnouncement(success, result instanceof MsgBadgeEn ? (MsgBadgeEn) result : null);
        } else if ("account/getBaseData".equals(method)) {
            onBaseDataLoaded(success, result instanceof UserInfo2 ? (UserInfo2) result : null);
        } else if ("statistics/loginStatistics/add".equals(method)) {
            onLoginStatisticsAdded(success, result instanceof UsageUploadData ? (UsageUploadData) result : null);
        } else if ("department/{idRootDepartment}/subdivision".equals(method)) {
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
                    // Unchecked generic cast: the list's elements are not inspected, so a wrong
                    // element type surfaces only where the subclass reads them.
                    childrenList = (List<DepartmentNodeEn>) datas[2];
                }
            }
            onSubdivision(success, subDepartment, idDepartment, childrenList);
        } else if ("department".equals(method)) {
            // A result that is not an Object[] is treated as empty, and an empty array passes a
            // null name. A length of exactly 2 carries the child list; any other length passes
            // null.
            Object[] objects = result instanceof Object[] ? (Object[]) result : new Object[0];
            // Element 0 must be a String when present. For example ["Sales", list] passes "Sales"
            // and list, while ["Sales"] passes "Sales" and null.
            String departmentName = objects.length > 0 ? (String) objects[0] : null;
            List<Department> childList;
            if (objects.length == 2) {
                childList = (List<Department>) objects[1];
            } else {
                childList = null;
            }
            onSearchDepartments(success, departmentName, childList);
        } else if ("advertisement/get".equals(method)) {
            // Only the raw ArrayList type is tested; the banner element type is not checked, and a
            // List that is not an ArrayList becomes null.
            onAdvertisements(success, result instanceof ArrayList ? (ArrayList<HomeBannerEn>) result : null);
        } else if ("everydayTask/listTasks".equals(method)) {
            respGetTaskList(success, result instanceof ArrayList ? (ArrayList<TaskReward>) result : null);
        } else if ("userfeedback/add".equals(method)) {
            onFeedbackAdded(success, result instanceof UploadResultEn ? (UploadResultEn) result : null);
        } else if ("userfeedback/listFeedBackByCreateBy".equals(method)) {
            // Element 0 is unboxed to a long, so it must be a Long; an Integer there fails the
            // cast. Only a two-element array is read, and the list is passed only when element 1
            // is a List.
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
            onFeedbacksByCreator(success, createBy, feedbackEnList);
        } else if ("birthday/getBirthdayIndex".equals(method)) {
            onBirthdayIndex(success, result instanceof BirthdayCalendarEn ? (BirthdayCalendarEn) result : null);
        } else if ("birthday/getBirthListToday".equals(method)) {
            // Cast without an instanceof test, so result must be a CallResult or null. The
            // CallResult, including any failure data it holds, reaches the hook unchanged.
            CallResult<List<BirthdayBlessingEn>> callResult = (CallResult<List<BirthdayBlessingEn>>) result;
            onBirthdayList(success, callResult);
        } else if ("birthday/birthdayBless".equals(method)) {
            onBlessed(success);
        } else if ("birthday/getBlessCountBefore".equals(method)) {
            // A raw List is handed to a parameter typed List<LunarCalendarDay>; its elements are
            // not checked here.
            onBlessCountsLoaded(success, result instanceof List ? (List) result : null);
        } else if ("birthday/getBlessmePersons".equals(method)) {
            // Expects [day, birthdayId, persons]. The defaults are an empty day string, id 0 and a
            // null list. The String and List elements are type-tested, but element 1 is unboxed to
            // long without a test, so it must be a Long.
            String day = "";
            long birthdayId = 0L;
            List<StaffInfoEn> personList = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 3) {
                    if (objs[0] instanceof String)
                        day = (String) objs[0];
                    birthdayId = (long) objs[1];
                    if (objs[2] instanceof List)
                        personList = (List<StaffInfoEn>) objs[2];
                }
            }
            onBlessMePersons(success, day, birthdayId, personList);
        } else if ("account/bindEmail".equals(method)) {
            onEmailBound(success);
        } else if ("account/getBindEmailResult".equals(method)) {
            // Unlike its neighbours, this cast ignores success; a null result passes as null, and
            // any non-String result fails the cast.
            onEmailBindStatus(success, (String) result);
        } else if ("account/unbindEmail".equals(method)) {
            onEmailUnbound(success);
        } else if ("customizeddisplay/get".equals(method)) {
            // Cast regardless of success, so result must be a TenantCustomize or null.
            onGetCustomizedDisplay(success, (TenantCustomize) result);
        } else if ("account/changePass".equals(method)) {
            onPasswordChanged(success);
        } else if ("account/addSignature".equals(method)) {
            onSignatureAdded(success,  result instanceof UploadResultEn ? (UploadResultEn) result : null);
        } else if ("wel/listLevelDescription".equals(method)){
            // Payload is [level, descriptions]. Element 0 is unboxed to int, so it must be an
            // Integer; a non-array result or another length keeps level 0 and a null list. For
            // example [4, list] calls onLevelDescriptions(success, 4, list).
            int level = 0;
            List<LevelEn> levelEns = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    level = (int) results[0];
                    if (results[1] instanceof List) {
                        levelEns = (List<LevelEn>) results[1];
                    }
                }
            }
            onLevelDescriptions(success, level, levelEns);
        } else if ("department/listTopDepartment".equals(method)) {
            onTopDepartments(success, result instanceof ArrayList ? (ArrayList<DepartmentEn>) result : null);
        } else if ("staff/listStaffAndDepartmentByExpert".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            onExpertStaff(success, (CallResult<OrgMembersEn>) result);
        } else if ("wel/getExpList".equals(method)) {
            // Same shape as the level branch: [totalExp, items], where element 0 must be an
            // Integer and the items are passed only when element 1 is a List; otherwise 0 and
            // null.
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
            onExpList(success, totalExp, items);
        } else if ("everydayTask/takeWelfare".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            respGetTaskRewards(success, (CallResult<List<TaskReward>>) result);
        } else if ("account/signin".equals(method)) {
            // signInSuccess starts as true, so any response without a two-element array reports
            // the sign-in itself as succeeded; only a [false, …] payload turns it off. The reward
            // is passed only when element 1 is a TaskReward.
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
            onSigninResult(success, signInSuccess, taskReward);
        } else if ("account/getHomePageInfo".equals(method)) {
            onHomePageInfo(success, result instanceof UserProfileEn ? (UserProfileEn) result : null);
        } else if ("staff/listStaffByStaffNameExpert".equals(method)) {
            // A result that is not an ArrayList reaches the callback as null.
            onStaffSearched(success, result instanceof ArrayList ? (ArrayList<ContactEn>) result : null);
        } else if ("account/isTodaySignin".equals(method)) {
            // A result that is not a Boolean is reported as false.
            onTodaySigninChecked(success, result instanceof Boolean && (Boolean) result);
        } else if ("wel/listStimulateRules".equals(method)) {
            // Single-object branch guarded by instanceof; any other result type reaches the hook
            // as null.
            onStimulateRules(success, result instanceof RewardConfigEn ? (RewardConfigEn) result : null);
        } else if ("wel/listCreditRules".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            onCreditRules(success, (CallResult<CreditRuleData>) result);
        } else if ("account/getSigninList".equals(method)) {
            // The order here is [dates, nextMonthSign], the reverse of the other pairs, which put
            // the scalar first. Element 1 must be a Boolean and is read without a test, while the
            // date list is passed only when it is an ArrayList.
            ArrayList<CustomDate> signInList = null;
            boolean nextMonthSign = false;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                      nextMonthSign = (boolean) results[1];
                    if (results[0] instanceof ArrayList) {
                        signInList = (ArrayList<CustomDate>) results[0];
                    }
                }
            }
            onSigninList(success, signInList, nextMonthSign);
        } else if ("comment/add".equals(method)) {
            // A non-String result becomes the empty string, not null, so onCommentAdded always
            // receives a non-null message.
            onCommentAdded(success, result instanceof String ? (String) result : "");
        }else if ("account/changeSex".equals(method)) {
            // Payload is [sex, password]. The defaults are -1 and an empty string when the array
            // is missing or not of length two. Element 0 must be an Integer; element 1 is cast
            // without a test, so a null there passes as null.
            int sex = -1;
            String password = "";
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    sex = (int) results[0];
                    password = (String) results[1];
                }
            }
            respondUpdateSex(success,sex,password);
        }else if ("account/changeMaritalStatus".equals(method)) {
            // Same shape and defaults as the sex branch: [maritalStatus, password], with -1 and ""
            // when the shape is not recognised.
            int marritalStatus = -1;
            String password = "";
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    marritalStatus = (int) results[0];
                    password = (String) results[1];
                }
            }
            respondUpdateMaritalStatus(success,marritalStatus,password);
        }else if ("account/getHomePageDetailInfo".equals(method)) {
            // Payload is [days, profile]. The fully qualified name selects the UserProfileEn in
            // ui.entity, a different class from the imported common.entity one that onHomePageInfo
            // receives. days is cast without a test; the profile is passed only when it is the
            // ui.entity type.
            String days = "";
            com.jalvidor.base.ui.entity.UserProfileEn userProfile = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    days = (String) results[0];
                    if (results[1] instanceof com.jalvidor.base.ui.entity.UserProfileEn) {
                        userProfile = (com.jalvidor.base.ui.entity.UserProfileEn) results[1];
                    }
                }
            }
            respondUserProfile(success, days, userProfile);
        } else if ("account/getTodoList".equals(method)) {
            // The raw ArrayList is passed as ArrayList<Object>; its contents are not checked.
            onGetTodoList(success, result instanceof ArrayList ? (ArrayList<Object>) result : null);
        } else if ("announcements".equals(method)) {
            // Payload is [type, list]. The list must be an ArrayList specifically, not just any
            // List, to be passed on; otherwise the hook gets the type with a null list.
            int type = 0;
            ArrayList<NewsEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NewsEn>) results[1];
                    }
                }
            }
            onAnnouncements(success, type, announcements);
        } else if ("mall/listExchangeableProducts".equals(method)) {
            // Payload is [type, products], where element 0 must be an Integer. Here any List is
            // accepted, unlike the ArrayList test in the announcements branch.
            int type = 0;
            List<ExchangeProductEn2> products = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof List) {
                        products = (List<ExchangeProductEn2>) results[1];
                    }
                }
            }
            onExchangeableProducts(success, type, products);
        } else if ("mall/getExchangeActiveVoList".equals(method)) {
            // Reads only element 0 of the array, with no length test, so the array must hold at
            // least one element. A non-array result passes null.
            onExchangeActivities(success, result instanceof Object[] ? (List<ExchangeInfoEn>) ((Object[]) result)[0] : null);
        } else if ("mall/getProductDetail".equals(method)) {
            // Payload is [day, detail]: day is cast from element 0 without a test, and the detail
            // is passed only when it is a MallDetailEn.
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
            onProductDetail(success, day, detailEn);
        } else if ("mall/exchange".equals(method)) {
            // Payload is [itemName, cost, result], all cast without tests when the array has three
            // elements, so cost must be an Integer. Other shapes keep "", 0 and null. For example
            // ["Mug", 200, r] calls onProductExchanged(success, "Mug", 200, r).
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
            onProductExchanged(success, itemName, cost, resultEn);
        } else if ("mall/listHotProducts".equals(method)) {
            // Payload is [url, products]. url is cast without a test; the products are passed only
            // when element 1 is a List, otherwise "" and null.
            String url = "";
            List<Object> products = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    url = (String) objs[0];
                    if (objs[1] instanceof List) {
                        products = (List<Object>) objs[1];
                    }
                }
            }
            onGetHotProducts(success, url, products);
        } else if ("mall/getRadonMerchandiseVo".equals(method)) {
            // Same [url, products] shape as the hot-products branch, with the list typed as
            // ExchangeProductEn.
            String url = "";
            List<ExchangeProductEn> products = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    url = (String) objs[0];
                    if (objs[1] instanceof List) {
                        products = (List<ExchangeProductEn>) objs[1];
                    }
                }
            }
            onRadonMerchandise(success, url, products);
        } else if ("mall/listExchangedHistory".equals(method)) {
            // Payload is [cost, records]. cost must be an Integer; the records are passed only
            // when element 1 is a List, otherwise 0 and null.
            int cost = 0;
            List<ExchangeRecordEn> records = null;
            if (result instanceof Object[]) {
                Object[] objs = (Object[]) result;
                if (objs.length == 2) {
                    cost = (int) objs[0];
                    if (objs[1] instanceof List) {
                        records = (List<ExchangeRecordEn>) objs[1];
                    }
                }
            }
            onExchangedHistory(success, cost, records);
        } else if ("account/sendValidateCode".equals(method)) {
            // A non-String result reaches the hook as null, not as the empty string used by the
            // comment/add branch.
            onValidateCodeSent(success, result instanceof String ? (String) result : null);
        } else if ("account/bindMobilePhone".equals(method)) {
            // Payload is [phone, code, idUserAccount]. Both strings are type-tested, but element 2
            // is unboxed to int without a test, so it must be an Integer. Other shapes pass null,
            // null and 0.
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
            onMobileBound(success, phone, code, idUserAccount);
        } else if ("account/unbindMobilePhone".equals(method)) {
            onMobileUnbound(success, result instanceof String ? (String) result : null);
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
            onPhoneBindResult(success, mobilePhone, descrption);
        } else if ("account/uploadPhoto".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            respondUploadPhoto(success, (CallResult<UploadPhoto>) result);
        } else if ("app/version/getNewest".equals(method)) {
            onNewestVersion(success, result instanceof VersionEn? (VersionEn) result : null);
        } else if ("external/app/list".equals(method)) {
            // Only the raw List type is tested; the element type is not checked.
            onExternalApps(success, result instanceof List ? (List<ExternalApp>) result : null);
        } else if ("message".equals(method)) {
            onMessages(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        } else if ("message/get-latest-user-message".equals(method)) {
            onLatestMessages(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("message/read-all".equals(method)) {
            onAllMessagesRead(success);
        }else if ("message/{ids}".equals(method)) {
            // Matched as literal text including the braces, so the sender must report the template
            // key, not a path with real ids.
            onMessagesByIds(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("ACT_PUT_MESSAGE_READ".equals(method)) {
            onMessagesRead(success, result instanceof List ? (List<HomeMessageEn>) result : null);
        }else if ("message/badge".equals(method)) {
            // A result that is not an Integer is reported as a badge count of 0.
            onGetMessageBadge(success, result instanceof Integer ? (int) result : 0);
        } else if ("external/module/list".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            onExternalModules(success,  (CallResult<List<Module>>) result);
        } else if ("logging/upload".equals(method)) {
            // Raw CallResult with no type argument, so the hook sees an untyped payload.
            onUploadLog(success, (CallResult) result);
        } else if ("wel/getGoldList".equals(method)) {
            onGetGoldRecords(success, (CallResult<List<GoldItemEn>>) result);
        } else if ("wel/getGoldGainCost".equals(method)) {
            onGetGoldStat(success, (CallResult<GoldStatEn>) result);
        } else if ("wel/getCreditList".equals(method)) {
            onGetCreditRecords(success, (CallResult<List<CreditItem>>) result);
        } else if ("wel/getCreditCount".equals(method)) {
            onGetCreditSummary(success, (CallResult<CreditSummary>) result);
        } else if ("lottery/getActivities".equals(method)) {
            onLotteryActivities(success, result instanceof List ? (List<ActivityEn>) result : null);
        } else if ("lottery/record/comment".equals(method)) {
            onRecordCommented(success);
        }else if ("mall/writeDescription".equals(method)) {
            // The payload is discarded; only success reaches onCommitExchangeInfo.
            onCommitExchangeInfo(success);
        }else if ("birthday/getRewardRulesRespone".equals(method)) {
            onGoldRewardLimit(success,result instanceof GoldRewardLimitEn? (GoldRewardLimitEn)result:null);
        } else if ("advertisement/get_forobs".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            onHomeAdvertisements(success, (CallResult<List<HomeBannerEn>>)result);
        } else if ("mall/getMerchandiseLevelVo".equals(method)) {
            onMerchandiseLevels(success, (CallResult<List<MemberDiscountEn>>)result);
        } else if ("member_announcements".equals(method)) {
            // Same [type, list] shape and ArrayList test as the announcements branch, routed to
            // respGetMemberAnnouncements instead.
            int type = 0;
            ArrayList<NewsEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NewsEn>) results[1];
                    }
                }
            }
            respGetMemberAnnouncements(success, type, announcements);
        } else if ("member_announcements_unread".equals(method)) {
            // This key feeds onCustomizedDisplay with an UnreadInfo, a different hook from
            // onGetCustomizedDisplay, which serves customizeddisplay/get.
            onCustomizedDisplay(success, result instanceof UnreadInfo ? (UnreadInfo) result : null);
        } else if ("member_announcements_by_force".equals(method)) {
            onForceAnnouncements(success, (CallResult<List<NoticeEn>>) result);
        } else if ("member_announcements_mark_read".equals(method)) {
            // Cast without a test, so result must be a BaseEntity or null.
            onMarkMemberAnnouncementRead(success, (BaseEntity) result);
        } else if ("announcements/within-a-week-unread".equals(method)) {
            onWithinWeekUnread(success, result instanceof NoticeList ? (NoticeList) result : null);
        }else if ("account/userReadPrivacy".equals(method)) {
            onUserReadPrivacy(success);
        } else if ("certification/center/switch-status".equals(method)) {
            onGetSwitchStatus(success, (CallResult<SwitchStatus>) result);
        } else if ("certification/center/gesture/switch".equals(method)) {
            // Passed as a plain Object with no cast, leaving any type handling to the override.
            onUpdateSwitch(success, result);
        } else if ("certification/center/gesture/password".equals(method)) {
            // The gesture-password key and the plain password key below both call
            // onGesturePasswordSet, so an override cannot tell them apart from its arguments.
            onGesturePasswordSet(success, result);
        } else if ("certification/center/password".equals(method)) {
            onGesturePasswordSet(success, result);
        } else if ("certification/center/gesture/check-password".equals(method) ||"certification/center/check-password".equals(method)) {
            onCheckLoginPassword(success, (CallResult<SwitchStatus>) result);
        } else if ("certification/center/gesture/check-change-gesture-password".equals(method)) {
            // on failure the result carries the error response
            if (success) onCheckGesturePassword(success, (CallResult<SwitchStatus>) result);
            else onError((CallResult<ErrorResponse>) result);
        } else if ("account/view-sensitive".equals(method)) {
            // Cast only on success; on failure the hook gets null.
            onSensitiveViewed(success, success ? (SensitiveRecord)result:null);
        } else if ("account/idcard-number".equals(method)) {
            // The hook is chosen by the result's type, not by success: an IdCardEn goes to
            // onIdCardNumber, and anything else goes to onCountLoaded, which on success unboxes
            // result from Integer and on failure gets 0.
            if (result instanceof IdCardEn){
                onIdCardNumber(success,success ? (IdCardEn)result:null);
            }else {
                onCountLoaded(success,success ? (Integer)result:0);
            }
        }else if ("get-announcement-type-lists".equals(method)) {
            // Unchecked cast: result must be a CallResult or null.
            onAnnouncementTypes(success, (CallResult<List<ClassificationEntity>>)result);
        }else if ("announcements-search".equals(method)) {
            // Same [type, list] shape and ArrayList test as the announcements branch, routed to
            // onAnnouncementsSearched.
            int type = 0;
            ArrayList<NewsEn> announcements = null;
            if (result instanceof Object[]) {
                Object[] results = (Object[]) result;
                if (results.length == 2) {
                    type = (int) results[0];
                    if (results[1] instanceof ArrayList) {
                        announcements = (ArrayList<NewsEn>) results[1];
                    }
                }
            }
            onAnnouncementsSearched(success,type,announcements);
        }
    }

    /**
     * Gets null on failure, because the dispatcher casts only when success is true.
     */
    public void onIsAdministrator(boolean success, AdminEn entity) {
    }

    public void onSpeakForbidden(boolean success, String result) {
    }

    public void onSpeakFree(boolean success) {
    }

    public void onSpeakForbidStatus(boolean success, ForbidEn result) {
    }

    public void onLoginInfo(boolean success, UserInfo2 result) {
    }

    public void onBaseDataLoaded(boolean success, UserInfo2 result) {
    }

    public void onHomePageAdvertisement(boolean success, ItemListEn result) {
    }

    public void onHasNewAnnouncement(boolean success, MsgBadgeEn result) {
    }

    public void onLoginStatisticsAdded(boolean success, UsageUploadData result) {
    }

    /**
     * Receives 0, 0 and null when the payload was not a two- or three-element array.
     */
    public void onSubdivision(boolean success, int subDepartment, int idDepartment, List<DepartmentNodeEn> childrenList) {
    }

    /**
     * name is null for an empty array, and list is null unless the array had exactly two elements.
     */
    public void onSearchDepartments(boolean success, String name, List<Department> list) {
    }

    public void onAdvertisements(boolean success, ArrayList<HomeBannerEn> list) {
    }

    public void respGetTaskList(boolean success, ArrayList<TaskReward> tasks) {
    }

    public void onFeedbackAdded(boolean success, UploadResultEn result) {
    }

    /**
     * createBy is 0 and the list null when the payload was not a two-element array.
     */
    public void onFeedbacksByCreator(boolean success, long createBy, List<FeedbackEn> result) {
    }

    public void onBirthdayIndex(boolean success, BirthdayCalendarEn birthdayCalendarEn) {
    }

    public void onBirthdayList(boolean success, CallResult<List<BirthdayBlessingEn>> result) {
    }

    public void onBlessed(boolean success) {
    }

    /**
     * Reached from the account/idcard-number key whenever the result is not an IdCardEn; code is 0
     * on failure.
     */
    public void onCountLoaded(boolean success, int code) {
    }

    /**
     * Receives the raw List from birthday/getBlessCountBefore, or null when the result is not a
     * List.
     */
    public void onBlessCountsLoaded(boolean success, List<LunarCalendarDay> dayContainerBlessingList) {
    }

    public void onExchangeActivities(boolean success, List<ExchangeInfoEn> list) {
    }

    /**
     * day is "" and birthdayId 0 when the payload was not a three-element array.
     */
    public void onBlessMePersons(boolean success, String day, long birthdayId, List<StaffInfoEn> list) {
    }

    public void onEmailBound(boolean success) {
    }

    public void onEmailBindStatus(boolean success, String msg) {
    }

    public void onEmailUnbound(boolean success) {
    }

    public void onGetCustomizedDisplay(boolean success, TenantCustomize tenantCustomize) {
    }

    public void onPasswordChanged(boolean success) {
    }

    public void onSignatureAdded(boolean success, UploadResultEn o) {
    }

    /**
     * exp carries element 0 of the wel/listLevelDescription payload, the value onResponse names
     * level.
     */
    public void onLevelDescriptions(boolean success, int exp, List<LevelEn> descriptions) {
    }

    public void onTopDepartments(boolean success, ArrayList<DepartmentEn> list) {
    }

    public void onExpertStaff(boolean success, CallResult<OrgMembersEn> result) {
    }

    public void onExpList(boolean success, int totalExp, List<ItemRewardEn> items) {
    }

    public void respGetTaskRewards(boolean success, CallResult<List<TaskReward>> result) {
    }

    /**
     * signInSuccess is true unless the payload was a two-element array whose first element is
     * false.
     */
    public void onSigninResult(boolean success, boolean signInSuccess, TaskReward taskReward) {
    }

    public void onHomePageInfo(boolean success, UserProfileEn data) {
    }

    public void onStaffSearched(boolean success, ArrayList<ContactEn> list) {
    }

    /**
     * today is false both on failure and when the result is not a Boolean.
     */
    public void onTodaySigninChecked(boolean success, boolean today) {
    }

    public void onStimulateRules(boolean success, RewardConfigEn result) {
    }

    public void onCreditRules(boolean success, CallResult<CreditRuleData> result) {
    }

    /**
     * nextMonth is false and signInList null when the payload was not a two-element array.
     */
    public void onSigninList(boolean success, ArrayList<CustomDate> signInList, boolean nextMonth) {
    }

    /**
     * msg is never null; the dispatcher substitutes "" for a non-String result.
     */
    public void onCommentAdded(boolean success, String msg) {
    }

    /**
     * status is -1 and displayName "" when the shape was not recognised; displayName receives
     * element 1 of the payload.
     */
    public void respondUpdateSex(boolean success, int status, String displayName) {
    }

    public void respondUpdateMaritalStatus(boolean success, int status, String displayName) {
    }

    /**
     * userId receives the days string taken from element 0 of the payload.
     */
    public void respondUserProfile(boolean success, String userId, com.jalvidor.base.ui.entity.UserProfileEn profile) {
    }

    public void onGetTodoList(boolean success, ArrayList<Object> result) {
    }

    public void onAnnouncements(boolean success, int type, ArrayList<NewsEn> result) {
    }


    public void onExchangeableProducts(boolean success, int type, List<ExchangeProductEn2> result) {
    }

    /**
     * name is "", cost 0 and result null unless the payload had exactly three elements.
     */
    public void onProductExchanged(boolean success, String name, int cost, ExchangeResultEn result) {
    }

    /**
     * productName receives element 0 of the mall/getProductDetail payload, the value onResponse
     * reads as day.
     */
    public void onProductDetail(boolean success, String productName, MallDetailEn result) {
    }

    public void onRadonMerchandise(boolean success, String url, List<ExchangeProductEn> products) {
    }

    public void onGetHotProducts(boolean success, String url, List<Object> products) {
    }

    public void onExchangedHistory(boolean success, int cost, List<ExchangeRecordEn> records) {
    }

    public void onValidateCodeSent(boolean success, String extra) {
    }

    public void respGetMemberAnnouncements(boolean success, int type, ArrayList<NewsEn> result) {
    }

    /**
     * value, token and userId receive the phone, code and account id from the three-element
     * payload, with null, null and 0 as defaults.
     */
    public void onMobileBound(boolean success, String value, String token, int userId) {
    }

    public void onMobileUnbound(boolean success, String value) {
    }

    /**
     * value and token receive the mobile phone and description strings, each null unless it was a
     * String.
     */
    public void onPhoneBindResult(boolean success, String value, String token) {
    }

    public void respondUploadPhoto(boolean success, CallResult<UploadPhoto> result) {
    }

    public void onNewestVersion(boolean success, VersionEn result) {
    }

    public void onExternalApps(boolean success, List<ExternalApp> result) {
    }

    public void onMessages(boolean success, List<HomeMessageEn> result) {
    }

    public void onLatestMessages(boolean success, List<HomeMessageEn> result) {
    }

    public void onAllMessagesRead(boolean success) {
    }

    public void onMessagesByIds(boolean success, List<HomeMessageEn> result) {
    }

    public void onMessagesRead(boolean success, List<HomeMessageEn> result) {
    }

    /**
     * Receives 0 for any result that is not an Integer, so 0 cannot be told apart from a malformed
     * response.
     */
    public void onGetMessageBadge(boolean success, int messageBadge) {
    }

    public void onExternalModules(boolean success, CallResult<List<Module>> result) {
    }

    public void onCommitExchangeInfo(boolean success) {
    }

    public void onUploadLog(boolean success, CallResult result) {
    }

    public void onGetGoldRecords(boolean success, CallResult<List<GoldItemEn>> result) {
    }

    public void onGetGoldStat(boolean success, CallResult<GoldStatEn> result) {
    }

    public void onGetCreditRecords(boolean success, CallResult<List<CreditItem>> result) {
    }

    public void onGetCreditSummary(boolean success, CallResult<CreditSummary> result) {
    }

    public void onLotteryActivities(boolean success, List<ActivityEn> result) {
    }

    /**
     * Only called from the check-change-gesture-password key when success is false, with result
     * cast to CallResult<ErrorResponse>.
     */
    public void onError(CallResult<ErrorResponse> result) {
    }

    public void onGoldRewardLimit(boolean success, GoldRewardLimitEn result) {
    }

    public void onHomeAdvertisements(boolean success, CallResult<List<HomeBannerEn>> result) {
    }

    public void onRecordCommented(boolean success) {
    }

    public void onMerchandiseLevels(boolean success, CallResult<List<MemberDiscountEn>> result) {
    }

    public void onForceAnnouncements(boolean success, CallResult<List<NoticeEn>> result) {
    }

    /**
     * Serves member_announcements_unread, not the customizeddisplay/get key.
     */
    public void onCustomizedDisplay(boolean success, UnreadInfo unreadInfo) {
    }

    public void onMarkMemberAnnouncementRead(boolean success, BaseEntity baseEntity) {

    }

    public void onWithinWeekUnread(boolean success, NoticeList unreadInfo) {
    }

    public void onGetSwitchStatus(boolean success, CallResult<SwitchStatus> result) {
    }

    public void onUserReadPrivacy(boolean success) {

    }

    public void onIdCardNumber(boolean success, IdCardEn result) {
    }

    public void onSensitiveViewed(boolean success, SensitiveRecord record) {
    }

    public void onCheckLoginPassword(boolean success, CallResult<SwitchStatus> result) {
    }

    /**
     * result is passed through uncast, so an override must test its type before use.
     */
    public void onUpdateSwitch(boolean success, Object result) {
    }

    /**
     * Serves both the gesture-password and plain password keys.
     */
    public void onGesturePasswordSet(boolean success, Object result) {
    }

    /**
     * Only invoked when success is true; failures for this key go to onError instead.
     */
    public void onCheckGesturePassword(boolean success, CallResult<SwitchStatus> result) {
    }

    public void onAnnouncementTypes(boolean success, CallResult<List<ClassificationEntity>> result) {

    }

    /**
     * type is 0 and result null when the payload was not a two-element array or its list was not
     * an ArrayList.
     */
    public void onAnnouncementsSearched(boolean success, int type, ArrayList<NewsEn> result) {
    }
}

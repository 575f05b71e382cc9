/*
 * Wraps the microblog REST calls of MomentApi and keeps a local cache of followed departments.
 * Each public request method builds a Retrofit call, enqueues it, and reports to observers from
 * its callback through notifyObserver, passing a success flag, a string key and a payload. Many
 * success paths first change the entity they were given (like count, comment count, follow state),
 * so observers receive the updated object. The department cache is filled by loadFocusDepartments
 * and kept current by followDepartment, both of which reach the manager in application runtime
 * slot 2. Each locked cache method goes through one reentrant lock, and photo uploads run one at a
 * time, each started from the previous callback.
 */
package com.jalvidor.base.api;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.FollowListEn;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.MomentListEn;
import com.jalvidor.base.common.entity.MomentWrapperEn;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.BlogCommentRequest;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.HotTopicEn;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.BlogRefEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.jalvidor.base.ui.moment.entity.MentionedUser;
import com.jalvidor.base.ui.moment.entity.NoticeEn;
import com.jalvidor.base.ui.moment.entity.UnReadCountEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MomentManager extends BusinessManager {

    /**
     * Kept after the constructor because the failure paths of addComment and postMoment ask it for
     * a converter to decode error bodies.
     */
    private Retrofit retrofit;
    private MomentApi api;
    /**
     * Cache of followed departments, unique by id. Null is never stored because addDepartment
     * rejects it, and setDepartments is the only other way in.
     */
    private LinkedList<Department> departments = new LinkedList<>();
    /** Guards departments; reentrant, as setDepartments holds it while calling addDepartment. */
    private final ReentrantLock lock = new ReentrantLock();

    public MomentManager(BusinessRuntime runtime) {
        // One Retrofit instance is built for the configured base URL, and the MomentApi proxy is
        // created from it. Every request method below shares that proxy.
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(MomentApi.class);
    }

    /**
     * 清空当前部门list，并填充指定的部门
     * @param depts 部门
     */
    public void setDepartments(List<Department> depts) {
        // Null or empty input returns before clearing, so an empty server answer leaves the
        // previous cache in place rather than emptying it.
        if(depts == null || depts.size() == 0)return;

        // The clear and the refill happen under one hold of the lock, so other locked methods
        // never see the list half rebuilt. The nested addDepartment calls reacquire the same lock.
        lock.lock();
        try{
            departments.clear();
            addDepartments(depts);
        }finally{
            lock.unlock();
        }
    }

    /**
     * 添加部门，需避免生成新的部门对象
     * @param department 部门
     */
    public void addDepartment(Department department) {
        if(department == null)return;
        lock.lock();
        try{
            // Duplicates are detected by id only. A second Department whose id is already cached
            // is dropped, and the object stored first stays in the list.
            if(!hasDepartment(department.id)) {
                departments.add(department);
            }
        }finally{
            lock.unlock();
        }
    }

    /**
     * Elements are added one at a time through addDepartment, which takes the lock for each
     * element, so duplicates inside deptList also collapse to their first occurrence. Example: ids
     * 3, 5, 3 on an empty cache leave two entries, 3 and 5.
     */
    public void addDepartments(List<Department> deptList) {
        if(deptList == null || deptList.size() == 0)return;
        for (Department dept : deptList) {
            addDepartment(dept);
        }
    }

    /**
     * 移除部门
     * @param department 部门
     */
    public void removeDepartment(Department department) {
        if(department == null)return;
        lock.lock();
        try{
            // The match is by id, not by reference, so a different Department object with the same
            // id removes the cached one. The loop stops at the first match, which is enough
            // because ids are unique in the list.
            Department temp = null;
            for(Department dep : departments) {
                if(dep.id == department.id) {
                    temp = dep;
                    break;
                }
            }
            // When nothing matched, temp is still null. Since the list never holds null,
            // remove(null) finds nothing and the call changes nothing.
            departments.remove(temp);
        }finally{
            lock.unlock();
        }
    }

    /**
     * 队列中是否包含该部门
     * @param deptId 部门ID
     * @return 包含true/false
     */
    public boolean hasDepartment(int deptId) {
        lock.lock();
        try {
            // This is a linear scan over the cache. addDepartment calls it while already holding
            // the lock and reenters it here.
            for (Department dep : departments) {
                if (dep.id == deptId) {
                    return true;
                }
            }
            return false;
        }finally{
            lock.unlock();
        }
    }

    public int getDepartmentCount() {
        return departments.size();
    }

    /**
     * 获取部门
     * @return list<Department>
     */
    public List<Department> getDepartments() {
        // A fresh list is returned on every call, so callers can add or remove entries without
        // touching the cache. The Department objects inside are the same instances the cache
        // holds, and an empty cache yields an empty list, never null.
        List<Department> tempDepts = new LinkedList<>();
        if(departments == null || departments.size() <= 0)return tempDepts;
        tempDepts.addAll(departments);
        return tempDepts;
    }

    /**
     * Clears the cached departments when the manager is destroyed. The Retrofit instance and the
     * API proxy are left as they are.
     */
    @Override
    public void onDestroy() {
        departments.clear();
    }

    /**
     * 是否有未读通知消息
     */
    public void loadUnreadNoticeStatus(boolean isRefresh){
        // isRefresh is forwarded to the ResponseCallback constructor. The body is passed to
        // observers unchanged under the hasUnRead key.
        Call<UnReadCountEn> unReadStatusPost = api.getUnreadStatus();
        unReadStatusPost.enqueue(new ResponseCallback<UnReadCountEn>(isRefresh) {
            @Override
            public void onSuccessResponse(Call<UnReadCountEn> call, Response<UnReadCountEn> response, int statusCode) {
                UnReadCountEn en = response.body();
                notifyObserver(true, "microblog/notices/hasUnRead", en);
            }

            @Override
            public void handleResult(Call<UnReadCountEn> call, Throwable t, Response<UnReadCountEn> response, int statusCode) {
                notifyObserver(false, "microblog/notices/hasUnRead", NULL_2);
            }
        });
    }

    /**
     * 获取全部最新通知
     */
    public void loadNoticeSummary(){
        // Follows the same request-and-report pattern as loadUnreadNoticeStatus, but uses the
        // ResponseCallback constructor without arguments.
        Call<NoticeEn> status = api.getAllNotices();
        status.enqueue(new ResponseCallback<NoticeEn>() {
            @Override
            public void onSuccessResponse(Call<NoticeEn> call, Response<NoticeEn> response, int statusCode) {
                NoticeEn en = response.body();
                notifyObserver(true, "microblog/notices/newAll", en);
            }

            @Override
            public void handleResult(Call<NoticeEn> call, Throwable t, Response<NoticeEn> response, int statusCode) {
                notifyObserver(false, "microblog/notices/newAll", NULL_2);
            }
        });
    }

    /**
     * 获取关注的部门列表
     */
    public void loadFocusDepartments(){
        Call<DepartmentListEn> call = api.getFollowDepartments();
        call.enqueue(new ResponseCallback<DepartmentListEn>() {
            @Override
            public void onSuccessResponse(Call<DepartmentListEn> call, Response<DepartmentListEn> response, int statusCode) {
                DepartmentListEn dep = response.body();
                // Every received department is marked with state 2. That is the value
                // followDepartment sends as a follow and uses to add to the cache, so the cached
                // entries read as followed.
                List<Department> focusDepartments = dep.departments;
                if(focusDepartments != null) {
                    for (Department departmentList : focusDepartments) {
                        departmentList.state = 2;
                    }
                }

                // 2 为本管理器在运行时中的编号
                ((MomentManager)((BusinessRuntime)BaseApplication.getInstance().getAppRuntime()).getManager(2)).setDepartments(focusDepartments);

                // The cache of the slot 2 manager is refilled before this notification, so
                // observers that read getDepartments in response see the new list. A null or empty
                // list leaves the old cache untouched.
                notifyObserver(true,"ACT_GET_FOCUS_DEPARTMENTS",focusDepartments);
            }

            @Override
            public void handleResult(Call<DepartmentListEn> call, Throwable t, Response<DepartmentListEn> response, int statusCode) {
                notifyObserver(false,"ACT_GET_FOCUS_DEPARTMENTS",NULL_2);
            }
        });
    }

    /**
     * 关注部门
     * @param department
     * @param state
     */
    public void followDepartment(final Department department, final int state){
        // State 2 is sent as a follow (addFocus with true) and any other state as an unfollow.
        // Only this one department id goes into the request.
        FollowListEn followList = new FollowListEn();
        followList.addFocus(department.id, state == 2);
        Call<Void> call = api.updateFollowDepartment(followList);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // Uses the same runtime slot 2 lookup as loadFocusDepartments to reach the cache
                // owner.
                MomentManager manager = ((MomentManager)((BusinessRuntime)BaseApplication.getInstance().getAppRuntime()).getManager(2));
                department.state = state;
                // stateUI is reset to -1 on both success and failure, but state changes only on
                // success. After a failed call, the department keeps its old state.
                department.stateUI = -1;

                // Only states 2 and 0 touch the cache: 2 adds the department (ignored if the id is
                // already cached) and 0 removes it by id. Any other value updates the fields
                // without changing the cache.
                if(state == 2) {
                    manager.addDepartment(department);
                }else if(state == 0){
                    manager.removeDepartment(department);
                }
                // The payload pairs the department with the requested state, so observers can tell
                // a follow from an unfollow.
                notifyObserver(true,"microblog/follow/department",new Object[]{department, state});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                department.stateUI = -1;
                notifyObserver(false,"microblog/follow/department",new Object[]{department, state});
            }
        });
    }

    /**
     * 加载moment列表
     * @param lastId 起始index，翻页使用
     * @param dept_id 部门ID，大于0按部门查询，0和-1按不同的sync_scope查询
     */
    public void loadMoments(long lastId, int dept_id) {
        // Example: dept_id 7 sends dept_id=7, 0 sends sync_scope=0, and -1 sends sync_scope=1. Any
        // other negative, such as -2, sends neither and leaves only the paging fields.
        // last_item_id is always sent, and the page size is fixed at 20.
        HashMap<String, String> params = new HashMap<>();
        if (dept_id > 0) {
            params.put("dept_id", Integer.toString(dept_id));
        } else if (dept_id == 0) {
            params.put("sync_scope", Integer.toString(0));
        } else if (dept_id == -1) {
            params.put("sync_scope", Integer.toString(1));
        }
        params.put("last_item_id", Long.toString(lastId));
        params.put("page_size", Integer.toString(20));
        Call<List<MomentEn>> call = api.getBlogList(params);
        call.enqueue(new ResponseCallback<List<MomentEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int statusCode) {
                // A null body is treated as failure here, so observers of microblog/list never get
                // a null list together with a true flag.
                List<MomentEn> list = response.body();
                if(list != null) {
                    notifyObserver(true,"microblog/list",list);
                }else{
                    notifyObserver(false,"microblog/list",NULL_2);
                }
            }

            @Override
            public void handleResult(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int statusCode) {
                notifyObserver(false,"microblog/list",NULL_2);
            }
        });
    }

    /**
     * 获取最新点赞
     * @param lastPraiseId
     */
    public void loadNewestLikes(long lastPraiseId){
        // Pages by the last like id with a fixed page size of 20. The body is forwarded as it is.
        Call<List<MomentZanInfo>> call = api.getNewestLikes(lastPraiseId, 20);
        call.enqueue(new ResponseCallback<List<MomentZanInfo>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int statusCode) {
                List<MomentZanInfo> list =  response.body();
                notifyObserver(true,"microblog/like/list/newest",list);
            }

            @Override
            public void handleResult(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int statusCode) {
                notifyObserver(false,"microblog/like/list/newest",NULL_2);
            }
        });
    }

    /**
     * 加载点赞列表
     * @param blogId blogId
     * @param lastPraiseId
     */
    public void loadLikes(long blogId,long lastPraiseId){
        // Same paging as loadNewestLikes, but limited to one blog by blogId.
        Call<List<MomentZanInfo>> call = api.getLikeList(blogId, lastPraiseId, 20);
        call.enqueue(new ResponseCallback<List<MomentZanInfo>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int statusCode) {
                List<MomentZanInfo> list =  response.body();
                notifyObserver(true,"microblog/like/list",list);
            }

            @Override
            public void handleResult(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int statusCode) {
                notifyObserver(false,"microblog/like/list",NULL_2);
            }
        });
    }

    /**
     * 获取单个Moment信息
     * @param blogId 微博ID
     */
    public void loadMoment(long blogId){
        Call<MomentWrapperEn> call = api.getBlog(blogId);
        call.enqueue(new ResponseCallback<MomentWrapperEn>() {
            @Override
            public void onSuccessResponse(Call<MomentWrapperEn> call, Response<MomentWrapperEn> response, int statusCode) {
                MomentWrapperEn en = response.body();
                // Observers get the unwrapped momentEntity, not the wrapper. The wrapper body must
                // be non-null here, or this line throws.
                notifyObserver(true,"microblog/get",en.momentEntity);
            }

            @Override
            public void handleResult(Call<MomentWrapperEn> call, Throwable t, Response<MomentWrapperEn> response, int statusCode) {
                notifyObserver(false,"microblog/get",NULL_2);
            }
        });
    }

    /**
     * 删除点赞
     * @param moment 微博
     */
    public void unlikeMoment(final MomentEn moment){
        // The moment is changed only after the server confirms the call, and the changed object
        // itself is the payload.
        Call<Void> call = api.deleteLike(moment.getBlogId(), moment.getAuthorId());
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                int praiseCount = moment.getLikeCount();
                moment.setIsLiked(false);
                // The count is clamped at zero. Example: 5 becomes 4, while 0 would become -1 and
                // is stored as 0.
                moment.setLikeCount(--praiseCount < 0 ? 0 : praiseCount);
                notifyObserver(true, "microblog/like/delete", moment);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "microblog/like/delete", NULL_2);
            }
        });
    }

    /**
     * 添加点赞
     * @param moment 微博
     */
    public void likeMoment(final MomentEn moment) {
        // Mirror of unlikeMoment: the request body carries the blog id and author id. On success
        // the like flag is set and the count rises by one, with no upper bound.
        BlogRefEn blogRefEn = new BlogRefEn(moment.getBlogId(), moment.getAuthorId());
        Call<Void> call = api.addLike(blogRefEn);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                int praiseCount = moment.getLikeCount();
                moment.setIsLiked(true);
                moment.setLikeCount(++praiseCount);
                notifyObserver(true, "microblog/like/add", moment);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "microblog/like/add", NULL_2);
            }
        });
    }

    /**
     * 删除微博
     * @param blogId 微博ID
     */
    public void deleteMoment(final long blogId){
        // On success observers receive the id of the deleted blog, which lets them drop it from
        // their lists.
        Call<Void> call = api.deleteBlog(blogId);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true,"microblog/delete",blogId);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    /**
     * 举报微博
     * @param blogId 微博ID
     */
    public void informMoment(long blogId){
        // Success carries no data, so observers learn only that the report was accepted.
        Call<Void> call = api.reportBlog(blogId);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true,"microblog/inform",NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

            }
        });
    }

    /**
     * 添加评论
     * @param request 评论请求
     * @param moment 评论的微博
     */
    public void addComment(BlogCommentRequest request, final MomentEn moment) {
        // On success the given moment's comment count is raised locally. moment may be null, in
        // which case null is still sent to observers with a true flag.
        Call<Void> call = api.addComment(request);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                if (null != moment) {
                    moment.setCommentCount(moment.getCommentCount() + 1);
                }
                notifyObserver(true,"microblog/comment/add",moment);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // When there is an error body, it is decoded into a BlogCommentResponse through
                // the Retrofit converters, and an IOException leaves the payload null. With no
                // response or no error body, NULL_2 is sent instead, so failure can carry either
                // payload kind.
                if( response!=null && response.errorBody()!=null) {
                    BlogCommentResponse errorCommentResponse = null;
                    if( response!=null){
                        Converter<ResponseBody, BlogCommentResponse> errorConverter =
                                null;
                        try {
                            errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class,BlogCommentResponse.class.getAnnotations());
                            errorCommentResponse = errorConverter.convert( response.errorBody() );
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    notifyObserver(false,"microblog/comment/add", errorCommentResponse);
                }else{
                    notifyObserver(false,"microblog/comment/add",NULL_2);
                }
            }
        });
    }

    /**
     * 获取最新未读点赞通知
     */
    public void requestNotifyList(boolean isNewest){
        // isNewest is passed to the API along with a page size of 20. The body list goes to
        // observers unchanged.
        Call<List<MomentItem>> call = api.getNewestLikeNotices(20, isNewest);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/like/list/newest", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/like/list/newest", NULL_2);
            }
        });
    }

    /**
     * 获取点赞已读列表
     * @param lastPraiseId
     */
    public void requestNotifyListBefore(long lastPraiseId) {
        // Pages older like notices by lastPraiseId, 20 per page.
        Call<List<MomentItem>> call = api.getLikeNotices(lastPraiseId, 20);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/like/list", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/like/list", NULL_2);

            }
        });
    }

    /**
     * 获取最新未处理At通知
     */
    public void loadNewestAtNotices(boolean loadNewest) {
        // Same shape as requestNotifyList, but for At notices.
        Call<List<MomentItem>> call = api.getNewestAtNotices(20, loadNewest);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/at/list/newest", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/at/list/newest", NULL_2);
            }
        });
    }

    /**
     * 获取已处理At通知列表
     * @param lastPraiseId
     */
    public void loadAtNotices(long lastPraiseId) {
        // Same paging as requestNotifyListBefore, but for At notices.
        Call<List<MomentItem>> call = api.getAtNotices(lastPraiseId, 20);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/at/list", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/at/list", NULL_2);
            }
        });
    }





    /**
     * 获取最新未读评论通知
     */
    public void requestCommentList(boolean loadNewest) {
        // Same shape as requestNotifyList, but for comment notices, passing the loadNewest flag.
        Call<List<MomentItem>> call = api.getNewestCommentNotices(20, loadNewest);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/comment/list/newest", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/comment/list/newest", NULL_2);
            }
        });
    }

    /**
     * 获取评论已读列表
     * @param lastPraiseId
     */
    public void requestCommentListBefore(long lastPraiseId) {
        // Pages older comment notices from the given id, 20 per page.
        Call<List<MomentItem>> call = api.getCommentNotices(lastPraiseId, 20);
        call.enqueue(new ResponseCallback<List<MomentItem>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentItem>> call, Response<List<MomentItem>> response, int statusCode) {
                List<MomentItem> list = response.body();
                notifyObserver(true, "microblog/notices/comment/list", list);
            }

            @Override
            public void handleResult(Call<List<MomentItem>> call, Throwable t, Response<List<MomentItem>> response, int statusCode) {
                notifyObserver(false, "microblog/notices/comment/list", NULL_2);

            }
        });
    }

    /**
     * 发布微博
     * @param request 微博信息
     */
    public void postMoment(MomentRequestEn request, final HashMap<String,MentionedUser> notifyUsers){
        // The call type is the common.entity BlogRefEn, not the moment entity BlogRefEn imported
        // above.
        Call<com.jalvidor.base.common.entity.BlogRefEn> call = api.postBlog(request);
        call.enqueue(new ResponseCallback<com.jalvidor.base.common.entity.BlogRefEn>() {
            @Override
            public void onSuccessResponse(Call<com.jalvidor.base.common.entity.BlogRefEn> call, Response<com.jalvidor.base.common.entity.BlogRefEn> response, int statusCode) {
                // The server answers with only the new blog id, so the rest of the MomentEn is
                // built locally from the request and the current user. The body must be non-null
                // here.
                long blogId = response.body().blog_id;
                UserInfo2 ui = UserInfo2.getInstance(ElnApplication.getInstance());
                MomentEn momentEn = new MomentEn();
                momentEn.setBlogId(blogId);
                momentEn.setAuthor_department(ui.dept_name);
                // getPersonId must return a numeric string, or Long.parseLong throws
                // NumberFormatException inside this callback.
                momentEn.setAuthorId(Long.parseLong(ui.getPersonId()));
                momentEn.setAuthorName(ui.getPersonName());
                momentEn.setAttachments(request.getAttachmentsPath());
                momentEn.setPosition(request.getPosition());
                momentEn.setLatitude(request.getLatitude());
                momentEn.setLongitude(request.getLongitude());
                ArrayList<MentionedUser> mentionedUsers = new ArrayList<>();
                // Mentioned users keep the order of the request's person id list, and ids missing
                // from notifyUsers are skipped. Example: ids a, b, c with only a and c in the map
                // give [a, c].
                List<String> personIdList = request.getNotifyPersonList();
                if(personIdList != null){
                    int size = personIdList.size();
                    for(int i = 0 ;i < size; i++){
                        MentionedUser mentionedUser = notifyUsers.get(personIdList.get(i));
                        if(mentionedUser != null){
                            mentionedUsers.add(mentionedUser);
                        }
                    }
                }
                momentEn.setNotifyList(mentionedUsers);
                momentEn.setContent(request.getContent());
                momentEn.setHeaderUrl(ui.getHeaderUrl());
                // The success payload is a two-element array with the moment first. Failure sends
                // either a two-element array with the decoded error second, or NULL_2 alone, so
                // observers must check the shape.
                notifyObserver(true, "microblog/post", new Object[]{momentEn, NULL_2});
                FLog.d("PushWeibo", "micro blog post done.");
            }

            @Override
            public void handleResult(Call<com.jalvidor.base.common.entity.BlogRefEn> call, Throwable t, Response<com.jalvidor.base.common.entity.BlogRefEn> response, int statusCode) {
                // Decodes the error body the same way addComment's failure path does. An
                // IOException leaves the error entry null.
                if( response!=null && response.errorBody()!=null) {
                    BlogCommentResponse errorCommentResponse = null;
                    if( response!=null){
                        Converter<ResponseBody, BlogCommentResponse> errorConverter =
                                null;
                        try {
                            errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class,BlogCommentResponse.class.getAnnotations());
                            errorCommentResponse = errorConverter.convert( response.errorBody() );
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyObserver(false, "microblog/post", new Object[]{NULL_2, errorCommentResponse});
                }else {
                    notifyObserver(false, "microblog/post", NULL_2);
                }
            }
        });
    }

    /**
     * 获取博客首页信息
     * @param userId 用户ID
     */
    public void loadBlogHomePage(final String userId) {
        // userId travels in the payload on both paths, so observers can match each answer to the
        // home page they asked for.
        Call<MomentOwnerEn> call = api.getBlogHomePage(20, userId);
        call.enqueue(new ResponseCallback<MomentOwnerEn>() {
            @Override
            public void onSuccessResponse(Call<MomentOwnerEn> call, Response<MomentOwnerEn> response, int statusCode) {
                MomentOwnerEn momentOwner = response.body();
                notifyObserver(true, "microblog/getBlogHomePageInfo", new Object[]{userId, momentOwner});
            }

            @Override
            public void handleResult(Call<MomentOwnerEn> call, Throwable t, Response<MomentOwnerEn> response, int statusCode) {
                notifyObserver(false, "microblog/getBlogHomePageInfo", new Object[]{userId, NULL_2});
            }
        });
    }

    /**
     * 翻页查看更多的更多微博
     * @param userId userID
     * @param lastId
     */
    public void loadMoreBlogsByAuthor(String userId, final long lastId) {
        // userId and lastId are echoed back with the page of 20, so observers can relate each page
        // to its request.
        Call<List<MomentEn>> call = api.getBlogsByAuthor(lastId, 20, userId);
        call.enqueue(new ResponseCallback<List<MomentEn>>() {
            @Override
            public void onSuccessResponse(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int statusCode) {
                List<MomentEn> result = response.body();
                notifyObserver(true, "microblog/listMoreBlogsByAuthor", new Object[]{userId, lastId, result});
            }

            @Override
            public void handleResult(Call<List<MomentEn>> call, Throwable e, Response<List<MomentEn>> response, int statusCode) {
                notifyObserver(false, "microblog/listMoreBlogsByAuthor", new Object[]{userId, lastId, NULL_2});
            }
        });
    }

    /**
     * 热门话题列表
     * @param lastId
     */
    public void loadCommunityList(final long lastId) {
        // last_item_id is sent only when lastId is positive, so 0 or a negative value asks for the
        // first page.
        FLog.d("Colleague", "reqGetCommunityList lastId=" + lastId);
        HashMap<String, String> params = new HashMap<>();
        params.put("page_size", Integer.toString(20));
        if (lastId > 0) {
            params.put("last_item_id", Long.toString(lastId));
        }
        Call<ResponseBody> call = api.getCommunityList(params);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                ResponseBody body = response.body();
                List<HotTopicEn> hotTopicEnList = new ArrayList<HotTopicEn>();
                // The raw JSON text is kept as well as parsed, because the raw text is what gets
                // cached. If reading the body throws IOException, observers still get a true flag
                // with an empty list.
                String responseStr = "";
                try {
                    responseStr = body.string();
                    hotTopicEnList = GsonUtil.fromJson2List(responseStr, HotTopicEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(true, "community/list", new Object[]{lastId, hotTopicEnList});
                // Only lastId 0 is cached; a negative lastId also fetches the first page but skips
                // this step. The preference is committed only when the text differs from the
                // stored copy, and observers have already been notified by this point.
                if(lastId == 0 && !responseStr.equals(SpHelper.getInstance().getString("community_cache"))) {
                    SpHelper.getInstance().putString("community_cache", responseStr).commit();
                }
            }
            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                notifyObserver(false, "community/list", new Object[]{lastId, NULL_2});
            }
        });

    }

    /**
     * 删除微博评论
     * @param entity
     */
    public void deleteComment(final CommentEn entity, final MomentEn moment) {
        // The comment to delete is identified by its blog id, its author id and its comment id.
        Call<Void> call = api.deleteCommentByUser(entity.getBlogId(), entity.author_id, entity.getCommentId());
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                // The comment count drops by one with no lower bound. Both the removed comment and
                // the changed moment go to observers, and failure sends two NULL_2 entries so the
                // payload keeps the same shape.
                int count = moment.getCommentCount();
                moment.setCommentCount(--count);
                notifyObserver(true, "microblog/comment/deleteByCommentUser", new Object[]{entity, moment});
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "microblog/comment/deleteByCommentUser", new Object[]{NULL_2, NULL_2});
            }
        });
    }

    /**
     * 获取最新评论列表
     * @param blogId
     */
    public void loadNewestComments(long blogId) {
        // blogId is echoed in the payload on both paths, so observers can tell which blog's
        // comments arrived.
        Call<List<CommentEn>> call = api.getNewestComments(blogId, 20);
        call.enqueue(new ResponseCallback<List<CommentEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CommentEn>> call, Response<List<CommentEn>> response, int statusCode) {
                List<CommentEn> result = response.body();
                notifyObserver(true,"microblog/comment/list/newest",new Object[]{blogId, result});
            }

            @Override
            public void handleResult(Call<List<CommentEn>> call, Throwable t, Response<List<CommentEn>> response, int statusCode) {
                notifyObserver(false,"microblog/comment/list/newest",new Object[]{blogId, NULL_2});
            }
        });
    }

    /**
     * 获取评论列表
     * @param blogId
     * @param lastId
     */
    public void loadComments(long blogId, long lastId) {
        // Like loadNewestComments, but pages older comments from lastId, 20 per page.
        Call<List<CommentEn>> call = api.getCommentList(blogId, lastId, 20);
        call.enqueue(new ResponseCallback<List<CommentEn>>() {
            @Override
            public void onSuccessResponse(Call<List<CommentEn>> call, Response<List<CommentEn>> response, int statusCode) {
                List<CommentEn> result = response.body();
                notifyObserver(true,"microblog/comment/list",new Object[]{blogId, result});
            }

            @Override
            public void handleResult(Call<List<CommentEn>> call, Throwable t, Response<List<CommentEn>> response, int statusCode) {
                notifyObserver(false,"microblog/comment/list",new Object[]{blogId, NULL_2});
            }
        });
    }

    /**
     * Uploads uris[index] and then, from its callback, calls itself with index + 1. Uploads
     * therefore run strictly one after another, and result accumulates across the calls. images is
     * used only for its size at the end, while uris fixes the order.
     */
    private void uploadPhotosFrom(final Set<Uri> images, final Uri[] uris, final int index, final CallResult<List<UploadPhoto>> result) {
        if (images == null) {
            notifyObserver(false, "microblog/uploadImage", result);
            return;
        }

        // Example with three uris: the calls with index 0, 1 and 2 each upload one file, and the
        // call with index 3 reaches the else branch and reports.
        if (uris.length > index) {
            Uri uriTemp = uris[index];
            final File oldImage = new File(uriTemp.getPath());
            // The upload uses a scaled copy whose path joins the cache directory, a UUID and the
            // original name. Each callback deletes that copy, and the form part is still named
            // after the original file.
            final File image = ImageUtil.scaleFileForUploadImage(oldImage,
                    AppConfig.StorageConfig.cacheDir + UUIDCoderUtil.getUUID() + oldImage.getName());
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), image);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", oldImage.getName(), requestFile);

            Call<UploadPhoto> call = api.uploadImage(body);
            call.enqueue(new ResponseCallback<UploadPhoto>() {
                @Override
                public void onSuccessResponse(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                    UploadPhoto photo = response.body();
                    result.data.add(photo);
                    image.delete();
                    uploadPhotosFrom(images, uris, index + 1, result);
                }

                @Override
                public void handleResult(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                    // A failed upload is skipped, not retried: the copy is deleted and the chain
                    // moves on, so one failure does not stop the remaining images.
                    image.delete();
                    uploadPhotosFrom(images, uris, index + 1, result);
                }
            });
        } else {
            // Success requires one result per image. Example: with three images where the second
            // fails, data holds two entries; 2 differs from 3, so observers get failure along with
            // the two photos that did upload.
            if (result.data.size() == images.size()) {
                notifyObserver(true, "microblog/uploadImage", result);
            } else {
                notifyObserver(false, "microblog/uploadImage", result);
            }
        }
    }

    /**
     * 上传视频
     * @param videoUri
     */
    public void uploadVideo(Uri videoUri) {
        // result is created before the null check, so observers always receive a CallResult, even
        // for a null Uri.
        final CallResult<UploadPhoto> result = new CallResult<>();
        if(videoUri == null) {
            notifyObserver(false, "microblog/uploadVideoFile", result);
            return;
        }
        File videoFile = new File(videoUri.getPath());
        // The video file is sent as it is, with no scaling or copying, as an octet-stream part
        // named after the file.
        RequestBody videoRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), videoFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", videoFile.getName(), videoRequestBody);
        Call<UploadPhoto> call = api.uploadVideo(body);
        call.enqueue(new ResponseCallback<UploadPhoto>() {
            @Override
            public void onSuccessResponse(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                UploadPhoto photo = response.body();
                result.data = photo;
                notifyObserver(true, "microblog/uploadVideoFile", result);
            }

            @Override
            public void handleResult(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                // On failure, data holds whatever body the response carried, or null when there
                // was no response.
                result.data = response != null ? response.body() : null;
                notifyObserver(false, "microblog/uploadVideoFile", result);
            }
        });
    }

    /**
     * 上传图片
     * @param images 图片Uri
     */
    public void uploadPhotos(Set<Uri> images) {
        // data starts as an empty list before the chain begins, because uploadPhotosFrom appends
        // to it after each successful upload.
        CallResult<List<UploadPhoto>> result = new CallResult<>();
        result.data = new ArrayList<>();
        // Copies the set into an array so each chained call can address its image by index; the
        // order follows the set's iteration order. images must be non-null here, since its size is
        // read.
        Uri[] uris = new Uri[images.size()];
        int index = 0;
        for (Uri uri : images) {
            uris[index] = uri;
            index++;
        }
        uploadPhotosFrom(images, uris, 0, result);
    }


    /**
     * 搜索微博
     * @param keyword 搜索关键字
     */
    public void searchMoments(int offset,String keyword, String keyword2){
        // Null or empty keywords are left out, so zero, one or two terms are sent. The offset and
        // the fixed page size of 20 go into the SearchCriteria.
        final CallResult<MomentListEn> result = new CallResult<>();
        List<String> keywords = new ArrayList<>();
        if(!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
        if(!TextUtils.isEmpty(keyword2)) {
            keywords.add(keyword2);
        }
        SearchCriteria searchCriteria = new SearchCriteria(offset,20,keywords);
        Call<MomentListEn> call = api.searchBlogs(searchCriteria);
        call.enqueue(new ResponseCallback<MomentListEn>() {
            @Override
            public void onSuccessResponse(Call<MomentListEn> call, Response<MomentListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true,"microblog/search",result);
            }
            @Override
            public void handleResult(Call<MomentListEn> call, Throwable t, Response<MomentListEn> response, int statusCode) {
                // On failure the same CallResult is sent, with its data never set by this method.
                notifyObserver(false,"microblog/search",result);
            }
        });
    }
}

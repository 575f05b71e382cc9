/*
 * Turns results of the microblog calls into typed callbacks. onResponse matches the action string,
 * usually an endpoint path from MomentApi, unpacks obj and calls one hook. Every hook here is
 * empty, so a subclass overrides only the ones it needs. Most branches test types with instanceof
 * and pass null when obj has another shape, but a few cast directly and throw on a mismatch.
 * Multi-value results arrive as an Object[] with a fixed length and order per action.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.MomentListEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.HotTopicEn;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.ui.moment.entity.NoticeEn;
import com.jalvidor.base.ui.moment.entity.UnReadCountEn;
import com.jalvidor.lib.core.BusinessObserver;

import java.util.ArrayList;
import java.util.List;

public class MomentResponseObserver implements BusinessObserver {
    @Override
    public int[] deliveryByManager() {
        return new int[]{2};
    }

    @Override
    public void onResponse(boolean isSuccess, String action, Object obj) {
        // A null or empty action is ignored, as is any action that matches no branch below.
        if (action == null || action.length() == 0) return;

        if ("microblog/notices/hasUnRead".equals(action)) {
            onUnreadLoaded(isSuccess, obj instanceof UnReadCountEn ? (UnReadCountEn) obj : null);
        } else if ("microblog/notices/newAll".equals(action)) {
            onNoticesLoaded(isSuccess, obj instanceof NoticeEn ? (NoticeEn) obj : null);

        } else if ("ACT_GET_FOCUS_DEPARTMENTS".equals(action)) {
            // This key is not an endpoint path; the instanceof ArrayList test also turns any other
            // List implementation into null.
            onFocusDepartments(isSuccess, obj instanceof ArrayList ? (List<Department>) obj : null);
        } else if ("microblog/follow/department".equals(action)) {
            // Expects Object[]{Department, Integer}; the casts throw ClassCastException on another
            // shape, and unboxing a null second element throws NullPointerException.
            Object[] result = (Object[]) obj;
            onFollowDepartment(isSuccess, (Department) result[0], (int) result[1]);

        } else if ("microblog/list".equals(action)) {
            onBlogList(isSuccess, obj instanceof ArrayList ? (List<MomentEn>) obj : null);
        } else if ("microblog/like/list/newest".equals(action)) {
            onNewestLikes(isSuccess, obj instanceof ArrayList ? (List<MomentZanInfo>) obj : null);
        } else if ("microblog/like/list".equals(action)) {
            onLikeList(isSuccess, obj instanceof ArrayList ? (List<MomentZanInfo>) obj : null);
        } else if ("microblog/get".equals(action)) {
            // The result must already be a MomentEn; a MomentWrapperEn or anything else arrives as
            // null.
            onMomentDetail(isSuccess, obj instanceof MomentEn ? (MomentEn) obj : null);
        } else if ("microblog/like/delete".equals(action)) {
            onLikeRemoved(isSuccess, obj instanceof MomentEn ? (MomentEn) obj : null);
        } else if ("microblog/like/add".equals(action)) {
            onLikeAdded(isSuccess, obj instanceof MomentEn ? (MomentEn) obj : null);
        } else if ("microblog/delete".equals(action)) {
            // obj must be a boxed Long; a null or another type throws instead of reaching
            // onBlogDeleted.
            onBlogDeleted(isSuccess, (long) obj);
        } else if ("microblog/inform".equals(action)) {
            onMomentReported(isSuccess);
        } else if ("microblog/comment/add".equals(action)) {
            // The same obj is tested against both types, so each argument is non-null only when
            // obj is an instance of that type, and both are null otherwise.
            onCommentAdded(isSuccess, obj instanceof MomentEn ? (MomentEn) obj : null,obj instanceof BlogCommentResponse ? (BlogCommentResponse) obj : null );
        } else if ("microblog/notices/like/list/newest".equals(action)) {
            // The list is passed raw and its elements are unchecked, so an element of another type
            // only fails when an override reads it as MomentItem.
            onNewestLikeNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);

        } else if ("microblog/notices/like/list".equals(action)) {
            onLikeNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);
        } else if ("microblog/notices/at/list/newest".equals(action)) {
            onNewestAtNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);
        } else if ("microblog/notices/at/list".equals(action)) {
            onAtNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);
        } else if ("microblog/notices/comment/list/newest".equals(action)) {
            onNewestCommentNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);
        } else if ("microblog/notices/comment/list".equals(action)) {
            onCommentNotices(isSuccess, obj instanceof ArrayList ? (ArrayList) obj : null);
        } else if ("microblog/post".equals(action)) {
            MomentEn momentEn=null;
            BlogCommentResponse blogCommentResponse=null;

            // Expects exactly {MomentEn, BlogCommentResponse} with each slot checked on its own;
            // e.g. {moment, null} gives onBlogPosted(ok, moment, null), and any other array length
            // gives two nulls.
            if(obj instanceof Object[] && ((Object[]) obj).length==2){
                Object[] result = (Object[]) obj;

                Object r = result[0];
                Object s = result[1];

                if(r instanceof MomentEn){

                    momentEn = (MomentEn) r;
                }

                if(s instanceof BlogCommentResponse){

                    blogCommentResponse = (BlogCommentResponse) s;
                }

            }

            onBlogPosted(isSuccess, momentEn ,blogCommentResponse );
        } else if ("microblog/getBlogHomePageInfo".equals(action)) {
            String user_id = "";
            MomentOwnerEn access = null;

            if ((obj instanceof Object[]) && ((Object[]) obj).length == 2) {
                Object[] result = (Object[]) obj;
                // Slot 0 is cast without a check: a non-String throws, while a null passes through
                // as user_id.
                user_id = (String) result[0];
                if (result[1] instanceof MomentOwnerEn) {
                    access = (MomentOwnerEn) result[1];
                }
            }

            onBlogHomePage(isSuccess, user_id, access);
        } else if ("microblog/listMoreBlogsByAuthor".equals(action)) {
            String user_id = "";
            long blog_idSize = 0;
            ArrayList<MomentEn> blogs = null;
            // Expects {String, Long, ArrayList}; the Long in slot 1 reaches the hook's
            // last_item_id parameter. Slots 0 and 1 are cast unchecked, while slot 2 becomes null
            // if it is not an ArrayList.
            if ((obj instanceof Object[]) && ((Object[]) obj).length == 3) {
                user_id = (String) ((Object[]) obj)[0];
                blog_idSize = (long) ((Object[]) obj)[1];

                Object object = ((Object[]) obj)[2];
                if (object instanceof ArrayList) {

                    blogs = (ArrayList<MomentEn>) object;

                }
            }
            onBlogsByAuthor(isSuccess, user_id, blog_idSize, blogs);


        } else if ("microblog/uploadImage".equals(action)) {

            // Direct cast: null passes through, but an object that is not a CallResult throws, and
            // the generic type arguments are not checked. The uploadVideoFile and search branches
            // below behave the same way.
            onImageUploaded(isSuccess, (CallResult<List<UploadPhoto>>) obj);
        }  else if ("microblog/uploadVideoFile".equals(action)) {

            onVideoUploaded(isSuccess, (CallResult<List<UploadPhoto>>) obj);
        }else if ("community/list".equals(action)) {
            long head_idSize = 0;
            ArrayList<HotTopicEn> topics = null;

            if ((obj instanceof Object[]) && ((Object[]) obj).length == 2) {
                // Expects {Long, ArrayList}; the Long becomes the hook's last_item_id argument,
                // and a wrong array length leaves 0 and null.
                head_idSize = (long) ((Object[]) obj)[0];

                Object object = ((Object[]) obj)[1];
                if (object instanceof ArrayList) {

                    topics = (ArrayList<HotTopicEn>) object;

                }
            }
            onCommunityList(isSuccess, head_idSize, topics);
        } else if ("microblog/search".equals(action)) {
            onSearchResult(isSuccess, (CallResult<MomentListEn>) obj);
        } else if ("microblog/comment/deleteByCommentUser".equals(action)) {
            CommentEn commentEn=null;
            MomentEn momentEn=null;

            // Expects {CommentEn, MomentEn} in that order; each slot that fails its type test
            // becomes null independently.
            if (obj instanceof Object[] && ((Object[]) obj).length==2){
                Object[] result = (Object[]) obj;
                Object r = result[0];
                Object t = result[1];
                if (r instanceof CommentEn) {
                    commentEn = (CommentEn) r;
                }

                if (t instanceof MomentEn) {
                    momentEn = (MomentEn) t;
                }
            }

            onCommentDeleted(isSuccess, commentEn, momentEn);
        } else if ("microblog/comment/list/newest".equals(action)) {

            long blog_idSize=0;
            ArrayList<CommentEn> commentEn = null;

            if ((obj instanceof Object[]) && ((Object[]) obj).length == 2) {
                // Unpacks the same {Long, ArrayList} shape as the next branch; the two differ only
                // in the hook, onCommentsRefreshed for the newest list and onMoreCommentsLoaded
                // for paging.
                blog_idSize = (long) ((Object[]) obj)[0];

                Object object = ((Object[]) obj)[1];
                if (object instanceof ArrayList) {

                    commentEn = (ArrayList<CommentEn>) object;

                }
            }

            onCommentsRefreshed(isSuccess, blog_idSize, commentEn);
        } else if ("microblog/comment/list".equals(action)) {

            long blog_idSize=0;
            ArrayList<CommentEn> commentEn = null;

            if ((obj instanceof Object[]) && ((Object[]) obj).length == 2) {
                blog_idSize = (long) ((Object[]) obj)[0];

                Object object = ((Object[]) obj)[1];
                if (object instanceof ArrayList) {

                    commentEn = (ArrayList<CommentEn>) object;
                }
            }

            onMoreCommentsLoaded(isSuccess, blog_idSize, commentEn);
        }

    }

    //删除动态评论
    public void onCommentDeleted(boolean isSuccess, CommentEn commentEn,MomentEn momentEn) {
    }

    //获取所有未读消息
    public void onNoticesLoaded(boolean isSuccess, NoticeEn unReadCountEn) {
    }

    //获取未读消息
    public void onUnreadLoaded(boolean isSuccess, UnReadCountEn unReadCountEn) {
    }

    //获取作者的动态
    public void onBlogsByAuthor(boolean isSuccess, String user_id, long last_item_id, ArrayList<MomentEn> blogs) {
    }

    //获取博主信息
    public void onBlogHomePage(boolean isSuccess, String user_id, MomentOwnerEn access) {
    }

    /**
     * 获取关注部门
     */
    public void onFocusDepartments(boolean isSuccess, List<Department> departments) {
    }

    /**
     * 选中部门
     */
    public void onFollowDepartment(boolean isSuccess, Department department, int type) {

    }

    /**
     * 获取点赞最新的点赞列表
     */
    public void onNewestLikes(boolean isSuccess, List<MomentZanInfo> departments) {
    }

    /**
     * 获取点赞列表
     */
    public void onLikeList(boolean isSuccess, List<MomentZanInfo> departments) {
    }

    /**
     * 获取动态列表
     */
    public void onBlogList(boolean isSuccess, List<MomentEn> blogs) {
    }

    /**
     * 获取最新评论
     */
    public void onCommentsRefreshed(boolean isSuccess, long count, ArrayList<CommentEn> commentEn) {
    }

    /**
     * 获取评论
     */
    public void onMoreCommentsLoaded(boolean isSuccess, long count, ArrayList<CommentEn> commentEn) {
    }

    /**
     * 通过id获取某条动态
     */
    public void onMomentDetail(boolean isSuccess, MomentEn blogRefEn) {
    }

    /**
     * 删除点赞
     */
    public void onLikeRemoved(boolean isSuccess, MomentEn blogRefEn) {
    }

    /**
     * 点赞
     */
    public void onLikeAdded(boolean isSuccess, MomentEn blogRefEn) {
    }

    /**
     * 删除动态
     */
    public void onBlogDeleted(boolean isSuccess, long blog_id) {
    }

    /**
     * 举报
     */
    public void onMomentReported(boolean isSuccess) {
    }

    /**
     * 评论
     */
    public void onCommentAdded(boolean isSuccess, MomentEn blogRefEn,BlogCommentResponse blogCommentResponse) {
    }

    /**
     * 最新的点赞通知
     */
    public void onNewestLikeNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }


    /**
     * Paged like notices from microblog/notices/like/list; items is null when obj was not an
     * ArrayList, and its elements are unchecked.
     */
    public void onLikeNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }


    /**
     * Newest at-mention notices, with the same null and unchecked-element rules as the like
     * notices.
     */
    public void onNewestAtNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }


    /**
     * Paged at-mention notices from microblog/notices/at/list.
     */
    public void onAtNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }


    /**
     * Newest comment notices from microblog/notices/comment/list/newest.
     */
    public void onNewestCommentNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }


    /**
     * Paged comment notices from microblog/notices/comment/list.
     */
    public void onCommentNotices(boolean isSuccess, ArrayList<MomentItem> items) {
    }

    /**
     * Either argument may be null independently, depending on which slot of the two-element array
     * passed its type test.
     */
    public void onBlogPosted(boolean isSuccess, MomentEn moment,BlogCommentResponse blogCommentResponse) {
    }

    /**
     * Receives obj unchanged apart from the cast, so a null obj arrives as null.
     */
    public void onImageUploaded(boolean isSuccess, CallResult<List<UploadPhoto>> uploadPhotoCallResult) {
    }

    /**
     * last_item_id carries the Long from slot 0 of the community/list array, or 0 when the array
     * had another length.
     */
    public void onCommunityList(boolean isSuccess, long last_item_id, ArrayList<HotTopicEn> blogs) {
    }

    /**
     * Same rules as onImageUploaded, for microblog/uploadVideoFile.
     */
    public void onVideoUploaded(boolean isSuccess, CallResult<List<UploadPhoto>> uploadPhotoCallResult) {
    }

    /**
     * Receives the cast result of microblog/search; null when obj was null.
     */
    public void onSearchResult(boolean isSuccess, CallResult<MomentListEn> response) {
    }


}

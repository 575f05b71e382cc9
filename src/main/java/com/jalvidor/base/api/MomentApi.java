/*
 * Declares the HTTP endpoints of the microblog and community feature as a Retrofit service
 * interface: each method maps to one relative path and returns a Call that the caller executes or
 * enqueues. Paging lists take last_item_id as a cursor plus page_count, while the newest variants
 * take only page_count. Several removals, such as deleteBlog and deleteLike, are plain GET
 * requests with query parameters. MomentResponseObserver dispatches on action strings equal to
 * many of these paths, so changing a path may need the same change there.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.BlogRefEn;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.FollowListEn;
import com.jalvidor.base.common.entity.MomentListEn;
import com.jalvidor.base.common.entity.MomentWrapperEn;
import com.jalvidor.base.common.entity.SearchCriteria;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.BlogCommentRequest;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.ui.moment.entity.NoticeEn;
import com.jalvidor.base.ui.moment.entity.UnReadCountEn;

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
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MomentApi {

    //===================================================社区=============================================================================

    //获取动态列表
    @GET("microblog/list")
    Call<List<MomentEn>> getBlogList(@QueryMap(encoded = true) Map<String, String> param);

    //获取评论列表
    @GET("microblog/comment/list")
    Call<List<CommentEn>> getCommentList(@Query("blog_id") long blog_id, @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    //获取个人主页信息
    @GET("microblog/getBlogHomePageInfo")
    Call<MomentOwnerEn> getBlogHomePage(@Query("page_count") int page_count, @Query("user_id") String user_id);

    //删除评论 按照评论id
    @GET("microblog/comment/deleteByCommentUser")
    Call<Void> deleteCommentByUser(@Query("blog_id") long blog_id, @Query("blog_author_id") String blog_author_id, @Query("comment_id") long comment_id);

    //按照用户id获取该用户的动态
    @GET("microblog/listMoreBlogsByAuthor")
    Call<List<MomentEn>> getBlogsByAuthor(@Query("last_item_id") long blog_id, @Query("page_count") int page_count, @Query("user_id") String user_id);

    //删除点赞
    @GET("microblog/like/delete")
    Call<Void> deleteLike(@Query("blog_id") long blog_id, @Query("blog_author_id") String blog_author_id);


    //获取关注部门列表
    @GET("microblog/follow/department")
    Call<DepartmentListEn> getFollowDepartments();

    //设置选中部门列表
    @PUT("microblog/follow/department")
    Call<Void> updateFollowDepartment(@Body FollowListEn departmentEntities);

    //举报
    @GET("microblog/inform")
    Call<Void> reportBlog(@Query("blog_id") long id);

    //删除单个动态
    @GET("microblog/delete")
    Call<Void> deleteBlog(@Query("blog_id") long id);


    /**
     * Returns a MomentWrapperEn, whereas the observer's microblog/get branch accepts only a
     * MomentEn and passes null for any other object, so whatever reports this response decides
     * what reaches onMomentDetail.
     */
    @GET("microblog/get")
    Call<MomentWrapperEn> getBlog(@Query("blog_id") long blog_id);

    //获取未读消息状态
    @GET("microblog/notices/hasUnRead")
    Call<UnReadCountEn> getUnreadStatus();

    //获取点赞最新列表
    @GET("microblog/like/list/newest")
    Call<List<MomentZanInfo>> getNewestLikes(@Query("blog_id") long blog_id,@Query("page_count") int page_count);

    //添加点赞
    @POST("microblog/like/add")
    Call<Void> addLike(@Body com.jalvidor.base.ui.moment.entity.BlogRefEn likeRequest);

    //获取搜索结果
    @POST("microblog/search")
    Call<MomentListEn> searchBlogs(@Body SearchCriteria criteria);

    //获取点赞列表
    @GET("microblog/like/list")
    Call<List<MomentZanInfo>> getLikeList(@Query("blog_id") long blog_id, @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);


    //添加评论
    @POST("microblog/comment/add")
    Call<Void> addComment(@Body BlogCommentRequest blogCommentRequest);

    //获取评论最新列表
    @GET("microblog/comment/list/newest")
    Call<List<CommentEn>> getNewestComments(@Query("blog_id") long blog_id, @Query("page_count") int page_count);

    //发布动态
    @POST("microblog/post")
     Call<BlogRefEn> postBlog(@Body MomentRequestEn momentRequest);


    //上传视频
    @Multipart
    @POST("microblog/uploadVideoFile")
    Call<UploadPhoto> uploadVideo(@Part MultipartBody.Part file);

    //上传图片
    @Multipart
    @POST("microblog/uploadImage")
    Call<UploadPhoto> uploadImage(@Part MultipartBody.Part file);


    //获取所有未读消息
    @GET("microblog/notices/newAll")
    Call<NoticeEn> getAllNotices();


    //获取点赞通知  notice for like
    @GET("microblog/notices/like/list")
    Call<List<MomentItem>> getLikeNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);


    //获取@通知 notice for at
    @GET("microblog/notices/at/list")
    Call<List<MomentItem>> getAtNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);


    //获取评论   notice for comment
    @GET("microblog/notices/comment/list")
    Call<List<MomentItem>> getCommentNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);



    //最新点赞通知
    @GET("microblog/notices/like/list/newest")
    Call<List<MomentItem>> getNewestLikeNotices(@Query("page_count") int page_count,@Query("is_change") boolean is_change);

    //最新的评论通知
    @GET("microblog/notices/comment/list/newest")
    Call<List<MomentItem>> getNewestCommentNotices(@Query("page_count") int page_count,@Query("is_change") boolean is_change);

    //最新的@通知
    @GET("microblog/notices/at/list/newest")
    Call<List<MomentItem>> getNewestAtNotices(@Query("page_count") int page_count,@Query("is_change") boolean is_change);

    //获取社区列表
    @GET("community/list")
    Call<ResponseBody> getCommunityList(@QueryMap(encoded = true) Map<String, String> param);

}

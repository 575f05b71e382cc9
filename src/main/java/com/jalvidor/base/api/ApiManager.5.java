package com.jalvidor.base.api;

import android.net.Uri;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.StaffListEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.UnreadCount;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.entity.BizEntity;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Issues the app's API calls asynchronously and reports each outcome to observers through
 * notifyObserver, keyed by the endpoint path string. Each call's key is used for both success and
 * failure, so observers must listen on that exact string.
 */
public class ApiManager extends BusinessManager {

    /**
     * One Retrofit instance and service per manager, bound to the base URL at construction.
     */
    private Retrofit retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
    private ElnApiService api = retrofit.create(ElnApiService.class);


    /**
     * Never read or written in this class.
     */
    private UnreadCount cache = null;




    /**
     * 获取Banner列表
     */
    public void getLiveBanners(){
        final CallResult<List<BizEntity>> result = new CallResult<>();
        api.getLiveBanners().enqueue(new ResponseCallback<List<BizEntity>>() {
            @Override
            public void onSuccessResponse(Call<List<BizEntity>> call, Response<List<BizEntity>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/banner", result);
            }

            @Override
            public void handleResult(Call<List<BizEntity>> call, Throwable t, Response<List<BizEntity>> response, int code) {
                notifyObserver(false, "live/banner", result);
            }
        });
    }





    /**
     * 获取直播列表
     */
    public void getLiveList(final int p, final int s){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        // Paging arguments are echoed in extras so observers can tell which page a response
        // belongs to, e.g. to replace rather than append on page 1.
        result.extras.putInt("index", p);//页数;
        result.extras.putInt("size", s);
        api.listLiveRooms(p, s).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> live = response.body();
                result.data = live;
                notifyObserver(true, "live", result);

                // After observers are notified, records the highest live id seen so far. The
                // stored value only ever grows: a page whose ids are all at or below the saved
                // maximum leaves it unchanged, e.g. saved 120 and page ids 90..118 keep 120.
                // Errors here are swallowed so they cannot affect the notification already sent.
                try {
                    if (live != null) {
                        long savedMaxId = SpHelper.getInstance().getLong("max_live_id", 0);
                        long maxId = savedMaxId;
                        for (LiveSessionEn liveSessionEn : live) {
                            if (liveSessionEn.getId() > maxId) maxId = liveSessionEn.getId();
                        }
                        if (maxId > savedMaxId) {
                            SpHelper.getInstance().putLong("max_live_id", maxId);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "live", result);
            }
        });
    }




    /**
     * 获取直播首页
     */
    public void getLivesIndex(final int p, final int s){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        result.extras.putInt("index", p);//页数;
        result.extras.putInt("size", s);
        api.listLivesIndex(p, s).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> live = response.body();
                // Unlike the other list calls, observers receive the raw list rather than a
                // CallResult, and NULL on failure, so the index and size extras put above never
                // reach them.
                notifyObserver(true, "lives/index", live);

            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "lives/index", NULL);
            }
        });
    }




    /**
     * 获取直播详情
     * @param id 直播id
     */
    public void getLiveDetail(long id) {
        final CallResult<LiveDetail> result = new CallResult<>();
        result.extras.putLong("itemId", id);
        api.getLive(id).enqueue(new ResponseCallback<LiveDetail>() {
            @Override
            public void onSuccessResponse(Call<LiveDetail> call, Response<LiveDetail> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/{id}", result);
            }

            @Override
            public void handleResult(Call<LiveDetail> call, Throwable t, Response<LiveDetail> response, int code) {
                // The response code is copied only on failure so observers can tell failure kinds
                // apart; the success path leaves it unset.
                result.code = code;
                notifyObserver(false, "live/{id}", result);
            }
        });
    }



    /**
     * 获取新员工计划
     */
    public void getNewStaffTask(){
        final CallResult<TaskEn> result = new CallResult<>();
        api.getNewStaffIndex().enqueue(new ResponseCallback<TaskEn>() {
            @Override
            public void onSuccessResponse(Call<TaskEn> call, Response<TaskEn> response, int code) {
                TaskEn task = response.body();
                result.data = task;
                notifyObserver(true, "new-staff/index", result);
            }

            @Override
            public void handleResult(Call<TaskEn> call, Throwable t, Response<TaskEn> response, int code) {
                notifyObserver(false, "new-staff/index", result);
            }
        });
    }



    /**
     * 更多新员工计划
     * @param p 页数
     * @param s 行数
     */
    public void getNewStaffTaskList(int p, int s){
        final CallResult<List<TaskEn>> result = new CallResult<>();
        result.extras.putInt("index", p);//页数;
        result.extras.putInt("size", s);
        api.listMoreNewStaffTasks(p, s).enqueue(new ResponseCallback<List<TaskEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TaskEn>> call, Response<List<TaskEn>> response, int code) {
                List<TaskEn> task = response.body();
                result.data = task;
                notifyObserver(true, "new-staff/more", result);
            }

            @Override
            public void handleResult(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response, int code) {
                notifyObserver(false, "new-staff/more", result);
            }
        });
    }



    /**
     * 获取回看列表
     * @param p 页数
     * @param s 行数
     */
    public void getLiveHistory(int p,int s){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        result.extras.putInt("index", p);//页数;
        result.extras.putInt("size", s);
        api.listLiveHistory(p, s).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> task = response.body();
                result.data = task;
                notifyObserver(true, "live/history", result);
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "live/history", result);
            }
        });
    }






    /**
     * 按类型获取直播列表
     * @param p 页数
     * @param type 直播类型
     */
    public void getLivesByType(int p, String type){
        final CallResult<List<LiveSessionEn>> result = new CallResult<>();
        result.extras.putInt("index", p);//页数;
        result.extras.putString("type", type);
        // The page size is fixed at 20 and must match the threshold checked on success.
        api.listLives(p,20,type).enqueue(new ResponseCallback<List<LiveSessionEn>>() {
            @Override
            public void onSuccessResponse(Call<List<LiveSessionEn>> call, Response<List<LiveSessionEn>> response, int code) {
                List<LiveSessionEn> task = response.body();
                result.data = task;
                // Here success is reused as a "may have more pages" flag: it is set only when a
                // full page of 20 arrived. A shorter page, an empty page or a null body leaves it
                // at its default, which observers can read as the last page.
                if (task!=null&&task.size()>=20){
                    result.success = true;
                }
                notifyObserver(true, "lives", result);
            }

            @Override
            public void handleResult(Call<List<LiveSessionEn>> call, Throwable t, Response<List<LiveSessionEn>> response, int code) {
                notifyObserver(false, "lives", result);
            }
        });
    }





    /**
     * 获取新员工任务详情
     * @param pid 组合id
     * @param sid 任务id
     */
    public void getSolutionDetail(String pid, String sid) {
        final CallResult<SolutionDetailEn> result = new CallResult<>();
        result.extras.putString("planId", pid);
        result.extras.putString("solutionId", sid);
        api.getSolutionDetail(pid, sid).enqueue(new ResponseCallback<SolutionDetailEn>() {
            @Override
            public void onSuccessResponse(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}", result);
            }

            @Override
            public void handleResult(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int code) {
                // As with the live detail, the code is recorded only for failures.
                result.code = code;
                notifyObserver(false, "plan/{planID}/solution/{solutionID}", result);
            }
        });
    }






    /**
     * 搜索学习安排
     * @param keyword 搜索key
     * @param type 课程类型
     */
    public void searchStudyArrange(String keyword, String type, boolean isSearch) {
        final CallResult<List<ClassificationEn>> result = new CallResult<>();
        // Falls back to the unencoded keyword if UTF-8 encoding is unsupported. The keyword is
        // encoded here before being put in the query map, and the encoded form is trimmed, while
        // extras keep the raw keyword for observers to match against.
        String value = keyword;
        try {
            value = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.extras.putString("keyword", keyword);
        result.extras.putString("type", type);
        result.extras.putBoolean("needShowFirstTab", isSearch);
        Map<String, String> map = new HashMap<>();
        map.put("keyword", value.trim());
        map.put("type", type);
        api.searchAllStudyArrange(map).enqueue(new ResponseCallback<List<ClassificationEn>>() {
            @Override
            public void onSuccessResponse(Call<List<ClassificationEn>> call, Response<List<ClassificationEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-all", result);
            }

            @Override
            public void handleResult(Call<List<ClassificationEn>> call, Throwable t, Response<List<ClassificationEn>> response, int code) {
                notifyObserver(false, "studyArrange/search-all", result);
            }
        });
    }



    /**
     * 搜索课程
     * @param key 搜索key
     */
    public void searchStudyByKeyword(String key){
        final CallResult<ClassificationPageEn> result = new CallResult<>();
        result.extras.putString("keyword", key);
        Map<String, String> map = new HashMap<>();
        // No encoding is applied here, unlike searchStudyArrange; a null key throws before any
        // request is made.
        map.put("keyword", key.trim());
        api.searchAllStudy(map).enqueue(new ResponseCallback<ClassificationPageEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationPageEn> call, Response<ClassificationPageEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-all-study", result);
            }

            @Override
            public void handleResult(Call<ClassificationPageEn> call, Throwable t, Response<ClassificationPageEn> response, int code) {
                notifyObserver(false, "studyArrange/search-all-study", result);
            }
        });
    }

    /**
     * 获取热门搜索
     */
    public void getHotKeywords(){
        final CallResult<List<IdNameEn>> result = new CallResult<>();
        api.listHotKeywords().enqueue(new ResponseCallback<List<IdNameEn>>() {
            @Override
            public void onSuccessResponse(Call<List<IdNameEn>> call, Response<List<IdNameEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/list-hot-keyword", result);
            }

            @Override
            public void handleResult(Call<List<IdNameEn>> call, Throwable t, Response<List<IdNameEn>> response, int code) {
                notifyObserver(false, "studyArrange/list-hot-keyword", result);
            }
        });
    }



    /**
     * 查看直播视频列表
     * @param courseId 直播id
     * @param sessionId 录播时所选子课程id
     */
    public void getLiveUrl(long courseId, Long sessionId) {
        // sessionId is a boxed Long and is passed through as is, so it may be null when no
        // sub-course is chosen; only courseId is echoed in extras.
        final CallResult<CourseDetailEn> result = new CallResult<>();
        result.extras.putLong("id", courseId);
        api.getLiveUrl(courseId, sessionId).enqueue(new ResponseCallback<CourseDetailEn>() {
            @Override
            public void onSuccessResponse(Call<CourseDetailEn> call, Response<CourseDetailEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/{id}/url", result);//通知数据变更
            }

            @Override
            public void handleResult(Call<CourseDetailEn> call, Throwable t, Response<CourseDetailEn> response, int code) {
                notifyObserver(false, "live/{id}/url", result);
            }
        });
    }

    //获取分类导航列表
    public void getClassificationNavigation() {
        final CallResult<List<NavigationEn>> result = new CallResult<>();
        api.getNavigationList().enqueue(new ResponseCallback<List<NavigationEn>>() {
            @Override
            public void onSuccessResponse(Call<List<NavigationEn>> call, Response<List<NavigationEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/navigation_list", result);
            }

            @Override
            public void handleResult(Call<List<NavigationEn>> call, Throwable t, Response<List<NavigationEn>> response, int code) {
                notifyObserver(false, "classification/navigation_list", result);
            }
        });
    }

    //获取新分类导航列表
    public void getNewClassificationNavigation() {
        final CallResult<HomeClassificationEn> result = new CallResult<>();
        api.getNewNavigationList().enqueue(new ResponseCallback<HomeClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<HomeClassificationEn> call, Response<HomeClassificationEn> response, int code) {
                result.data = response.body();
                // Observers receive the body itself, not the CallResult, and NULL on failure.
                notifyObserver(true, "classification/new_navigation_list", result.data);
            }

            @Override
            public void handleResult(Call<HomeClassificationEn> call, Throwable t, Response<HomeClassificationEn> response, int code) {
                notifyObserver(false, "classification/new_navigation_list", NULL);
            }
        });
    }



    //获取分类树
    public void getCftTree(int parentClassificationId) {
        final CallResult<Object> result = new CallResult<>();
        api.getCftTree(parentClassificationId).enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccessResponse(Call<Object> call, Response<Object> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree", result);//通知数据变更
            }

            @Override
            public void handleResult(Call<Object> call, Throwable t, Response<Object> response, int code) {
                notifyObserver(false, "classification/get_cft_tree", result);
            }
        });
    }


    /**
     * 根据分类id获取课程
     * @param id 分类id
     */
    public void searchStudyByClassification(long id) {
        final CallResult<ClassificationPageEn> result = new CallResult<>();

        Map<String, Long> map = new HashMap<>();
        map.put("classification_id", id);
        api.searchStudyArrangeByClassification(map).enqueue(new ResponseCallback<ClassificationPageEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationPageEn> call, Response<ClassificationPageEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-by-classification-all-study", result);
            }

            @Override
            public void handleResult(Call<ClassificationPageEn> call, Throwable t, Response<ClassificationPageEn> response, int code) {
                notifyObserver(false, "studyArrange/search-by-classification-all-study", result);
            }
        });
    }

    /**
     * 常用板块
     */
    public void getCommonClassificationRank() {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        api.getCommonClassificationRank().enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/common-classification-rank", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                notifyObserver(false, "classification/common-classification-rank", result);
            }
        });
    }

    /**
     * 热门板块
     */
    public void getHotClassificationRank() {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        api.getHotClassificationRank().enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/hot-classification-rank", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                notifyObserver(false, "classification/hot-classification-rank", result);
            }
        });
    }

    /**
     * 清空常用板块
     */
    public void clearCommonClassification() {
        api.clearCommonClassification().enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "classification/clear-common", NULL);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "classification/clear-common", NULL);
            }
        });
    }


    /**
     * 获取当前用户的学习安排分类树
     */
    public void getTreeByUser() {
        final CallResult<ClassificationEn> result = new CallResult<>();
        api.getStudyArrangeClassificationTree().enqueue(new ResponseCallback<ClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationEn> call, Response<ClassificationEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/classification/tree-by-user", result);
            }

            @Override
            public void handleResult(Call<ClassificationEn> call, Throwable t, Response<ClassificationEn> response, int code) {
                notifyObserver(false, "studyArrange/classification/tree-by-user", result);
            }
        });
    }



    /**
     * 获取当前用户的选修课程分类树
     */
    public void getOptionalCourseTreeByUser() {
        final CallResult<ClassificationEn> result = new CallResult<>();
        api.getOptionalCourseClassificationTree().enqueue(new ResponseCallback<ClassificationEn>() {
            @Override
            public void onSuccessResponse(Call<ClassificationEn> call, Response<ClassificationEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "optional-course/classification/tree-by-user", result);
            }

            @Override
            public void handleResult(Call<ClassificationEn> call, Throwable t, Response<ClassificationEn> response, int code) {
                notifyObserver(false, "optional-course/classification/tree-by-user", result);
            }
        });
    }





    //获取分类树(根据pid)
    public void getCftTreeByPid(int parentClassificationId, int position, String pName) {
        final CallResult<List<CategoryNode>> result = new CallResult<>();
        // position and pName are not sent to the server; they are echoed back in extras so the
        // observer can attach the children to the right node.
        result.extras.putInt("index", position);
        result.extras.putString("pName", pName);
        api.listCftTreeByPid(parentClassificationId).enqueue(new ResponseCallback<List<CategoryNode>>() {
            @Override
            public void onSuccessResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree_by_pid", result);
            }

            @Override
            public void handleResult(Call<List<CategoryNode>> call, Throwable t, Response<List<CategoryNode>> response, int code) {
                // Failure code is passed on together with the index and pName extras so the
                // observer can tell which node failed to load.
                result.code = code;
                notifyObserver(false, "classification/get_cft_tree_by_pid", result);
            }
        });
    }








    /**
     * 获取通讯录
     */
    public void getUserReferenceList(String keyWord, int pageNumber) {

        // Raw CallResult because data holds the users field rather than the StaffListEn body.
        final CallResult result = new CallResult<>();

        // Page size is fixed at 20.
        api.listUserReferences(true ,  keyWord, pageNumber ,20).enqueue(new ResponseCallback<StaffListEn>() {
            @Override
            public void onSuccessResponse(Call<StaffListEn> call, Response<StaffListEn> response, int code) {
                // Only the users field of the body is passed on; a null body throws here instead
                // of reaching the failure path.
                result.data = response.body().users;
                notifyObserver(true, "user/reference/list", result);
            }

            @Override
            public void handleResult(Call<StaffListEn> call, Throwable t, Response<StaffListEn> response, int code) {
                notifyObserver(false, "user/reference/list", result);
            }
        });
    }




    /**
     * 上传问题图片
     *
     * @param photos set集合
     */
    public void uploadQuestionPhotos(Set<Uri> photos, int platform) {
        final CallResult<List<UploadPhoto>> result = new CallResult<>();
        result.extras.putInt("type", platform);
        // Starts with an empty list that each successful upload appends to; its final size decides
        // success.
        result.data = new ArrayList<>();
        // Copies the set into an array so the recursive upload can address photos by index; the
        // array order is whatever the set's iterator yields.
        Uri[] uris = new Uri[photos.size()];

        int i = 0;
        for (Uri uri : photos) {
            uris[i] = uri;
            i++;
        }

        uploadPhotosSequentially(photos, uris, 0, result, "question/upload");
    }



    /**
     * 上传情景图片
     *
     * @param photos set集合
     */
    public void uploadScenePhotos(Set<Uri> photos) {
        final CallResult<List<UploadPhoto>> result = new CallResult<>();
        result.data = new ArrayList<>();
        Uri[] uris = new Uri[photos.size()];

        int i = 0;
        for (Uri uri : photos) {
            uris[i] = uri;
            i++;
        }

        uploadPhotosSequentially(photos, uris, 0, result, "scene/upload_image");
    }

    /**
     * Uploads one photo per call and recurses from the callback, so uploads run strictly one after
     * another and the observer is notified exactly once, after the last index. A failed upload is
     * skipped rather than aborting the batch; it only shows up at the end as a size mismatch.
     */
    private void uploadPhotosSequentially(final Set<Uri> photos, final Uri[] uris, final int index, final CallResult<List<UploadPhoto>> result, final String type) {
        if (photos == null) {
            notifyObserver(false, type, result);
            return;
        }
        // End of the batch: success only if every photo produced an entry. With 3 photos and one
        // failed upload, data holds 2 entries against a set size of 3, so the whole batch is
        // reported as failed, though the 2 uploaded results are still in result.data. An empty set
        // reaches here at index 0 with 0 == 0 and reports success without any request.
        if (uris.length <= index) {
            if (result.data.size() == photos.size()) {
                notifyObserver(true, type, result);
            } else {
                notifyObserver(false, type, result);
            }
            return;
        }
        Uri next = uris[index];
        // The raw file is never uploaded as is; a scaled copy is written under the image directory
        // with a UUID prefix so concurrent or repeated uploads of same-named files get distinct
        // paths.
        final File rawImg = new File(next.getPath());
        final File compressedImg = ImageUtil.scaleFileForUploadImage(rawImg,
                AppConfig.StorageConfig.IMAGE_DIR + UUIDCoderUtil.getUUID() + rawImg.getName());

        RequestBody imgBody = RequestBody.create(MediaType.parse("image/jpeg"), compressedImg);
        // The multipart part carries the original file name, not the UUID-prefixed name of the
        // scaled copy.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", rawImg.getName(), imgBody);

        // Only the two type strings used by the public upload methods map to a request; any other
        // type leaves call null and enqueue throws.
        Call<UploadPhoto> call = null;
        if ("question/upload".equals(type)) {
            call = api.uploadQuestionPhoto(filePart);
        } else if ("scene/upload_image".equals(type)) {
            call = api.uploadSceneImage(filePart);
        }
        call.enqueue(new ResponseCallback<UploadPhoto>() {
            @Override
            public void onSuccessResponse(Call<UploadPhoto> call, Response<UploadPhoto> response, int code) {
                UploadPhoto photo = response.body();
                result.data.add(photo);
                // The scaled copy is deleted on both success and failure so temporary images do
                // not accumulate; the raw file is left untouched.
                compressedImg.delete();
                // Advancing index only after the previous response keeps result.data in the same
                // order as uris, minus any failed entries.
                uploadPhotosSequentially(photos, uris, index + 1, result, type);
            }

            @Override
            public void handleResult(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int code) {
                compressedImg.delete();
                uploadPhotosSequentially(photos, uris, index + 1, result, type);
            }
        });
    }




    //主题列表
    public void getSimpleTopicGroupsByPage(final long startTime, int page) {
        final CallResult<List<TopicGroup>> result = new CallResult<>();
        // startTime is carried back in the result so the observer can tell which page request this
        // response answers.
        result.startTime = startTime;
        api.listSimpleTopicGroups(startTime, page).enqueue(new ResponseCallback<List<TopicGroup>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicGroup>> call, Response<List<TopicGroup>> response, int code) {
                List<TopicGroup> list = response.body();
                result.data = list;
                notifyObserver(true, "topic-group/get-simple-topic-group-by-page", result);
            }

            @Override
            public void handleResult(Call<List<TopicGroup>> call, Throwable t, Response<List<TopicGroup>> response, int code) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-page", result);
            }
        });
    }


    //获取主题组
    public void getTopicGroup(final long topicGroupId) {
        final CallResult<TopicGroupDetail> result = new CallResult<>();
        api.getTopicGroup(topicGroupId).enqueue(new ResponseCallback<TopicGroupDetail>() {
            @Override
            public void onSuccessResponse(Call<TopicGroupDetail> call, Response<TopicGroupDetail> response, int code) {
                TopicGroupDetail data = response.body();
                result.data = data;
                notifyObserver(true, "topic-group/get-topic-group", result);
            }

            @Override
            public void handleResult(Call<TopicGroupDetail> call, Throwable t, Response<TopicGroupDetail> response, int code) {
                notifyObserver(false, "topic-group/get-topic-group", result);
            }
        });
    }

    /**
     * Loads topics of group id after currId, 20 at a time; both ids are echoed back through
     * startTime and endTime for the observer to match the response.
     */
    public void getTopicInfoByPage(final long id, final long currId) {
        final CallResult<List<TopicEn>> result = new CallResult<>();
        result.startTime = id;
        result.endTime = currId;
        api.listTopicsByPage(id, currId, 20).enqueue(new ResponseCallback<List<TopicEn>>() {
            @Override
            public void onSuccessResponse(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int code) {
                List<TopicEn> data = response.body();
                result.data = data;
                notifyObserver(true, "topic/get-topic-info-by-page", result);
            }

            @Override
            public void handleResult(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int code) {
                notifyObserver(false, "topic/get-topic-info-by-page", result);
            }
        });
    }

}

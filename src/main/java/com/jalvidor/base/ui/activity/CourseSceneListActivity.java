/*
 * Shows the scene-practice posts of one course challenge as a pull-to-refresh, paged list grouped
 * under date headers, below a header that sums up the challenge's progress and has a button to
 * start a new submission. onCreate reads three parcelable extras, builds the views, registers
 * sceneListener and calls loadScenes, which asks ApiManager for the page held in page.
 * respGetCourseScene merges each page into itemsByDate and flattens it into displayItems, which
 * SceneAdapter renders. Photos picked or captured arrive in onActivityResult and go through
 * submitImages to CourseSceneCreateActivity. respPostCourseScene then updates the challenge
 * counters, redraws the header and reloads page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 情景练习发现列表
 */
public class CourseSceneListActivity extends CameraPictureActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Intent extra keys written by launch and read back in onCreate: the course info, the
     * train/chapter resource and the challenge.
     */
    public static final String EXTRA_COURSE_DEC = "EXTRA_COURSE_DEC";
    public static final String EXTRA_COURSE_RESOURCE = "EXTRA_COURSE_RESOURCE";
    public static final String EXTRA_COURSE_CHALLENGE = "EXTRA_COURSE_CHALLENGE";
    private TextView totalText;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private View headerView;
    private SceneAdapter adapter;
    private CourseChallengeEn challenge;
    /**
     * Next page number to request. It is reset to 1 before every full reload (refresh, retry,
     * after a post) and raised only after a successful response, so a failed load-more asks for
     * the same page again.
     */
    private int page = 1;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    //发现列表数据记录选中状态
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Does nothing when the context is null; all three objects travel as parcelable extras.
     */
    public static void launch(Context mContext, CourseChallengeEn challengeEn, CourseInfoEn courseInfo, CourseTrainAndChapterEn chapterEn) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, CourseSceneListActivity.class);
            intent.putExtra(EXTRA_COURSE_CHALLENGE, challengeEn);
            intent.putExtra(EXTRA_COURSE_DEC, courseInfo);
            intent.putExtra(EXTRA_COURSE_RESOURCE, chapterEn);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_scene_list);
        courseInfo = (CourseInfoEn) getIntent().getParcelableExtra(EXTRA_COURSE_DEC);
        Bundle valueBundle = getIntent().getExtras();
        // Sets the class loader on the extras bundle before the two getParcelable calls below, so
        // the entity classes can be found while unparceling.
        valueBundle.setClassLoader(CourseChallengeEn.class.getClassLoader());
        // The challenge extra is required: updateHeader dereferences it without a null check.
        challenge = (CourseChallengeEn) valueBundle.getParcelable(EXTRA_COURSE_CHALLENGE);
        trainAndChapter = (CourseTrainAndChapterEn) valueBundle.getParcelable(EXTRA_COURSE_RESOURCE);
        // initViews must run before loadScenes because it registers sceneListener, which receives
        // the asynchronous response to the request.
        initViews();
        loadScenes();
    }

    private void initViews() {
        setTitle(R.string.scene_practice);
        headerView = getLayoutInflater().inflate(R.layout.course_scene_list_header, null);
        updateHeader();
        headerView.findViewById(R.id.btn_start).setOnClickListener(this);

        listView = (XListView) findViewById(R.id.xlv);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.addHeaderView(headerView);
        listView.setXListViewListener(this);
        adapter = new SceneAdapter();
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.scene_list_no_data));
        // Retry starts again from the first page.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                page = 1;
                loadScenes();
            }
        });
        // Paired with unregisterObserver in onDestroy.
        appRuntime.registerObserver(sceneListener);
    }

    /**
     * 顶部进度
     */
    private void updateHeader() {
        // Picks one header text in order: a passed challenge (pass_state 2) wins; learning_type 2
        // uses today's goal and count; anything else uses the overall goal and count. A count at
        // or above its goal shows the finished message, because extra practice can push the count
        // past the goal. Example: learning_type 2, today_learn_num 3, today_finish_num 1 gives
        // showProgressText(3, 1, ...). Also called again after each successful post.
        totalText = (TextView) headerView.findViewById(R.id.tv_total);
        TextView introText = (TextView) headerView.findViewById(R.id.tv_intro);
        introText.setText(challenge.getRemark());
        //显示完成状态，优先显示是否完成关卡
        if (challenge.getPass_state() == 2) {
            totalText.setText(getString(R.string.scene_finish_challenge));
        } else if (challenge.getLearning_type() == 2) {
            //每日目标
            int dailyGoals = challenge.getToday_learn_num();
            int doneTime = challenge.getToday_finish_num();
            //可能会多练习
            if (doneTime >= dailyGoals) {
                totalText.setText(getString(R.string.scene_finish_today_goal));
            } else {
                showProgressText(dailyGoals, doneTime, R.plurals.scene_today_need_finish, R.plurals.scene_already_finish);
            }
        } else {
            //普通任务，关卡
            int totalTime = challenge.getTotal_learn_num();
            int doneTime = challenge.getFinish_learn_num();
            //可能会多练习
            if (doneTime >= totalTime) {
                totalText.setText(getString(R.string.scene_finish_challenge));
            } else {
                showProgressText(totalTime, doneTime, R.plurals.scene_need_finish, R.plurals.scene_already_finish);
            }
        }
    }

    /**
     * Builds "goal text,done text" from two quantity strings and colours the first occurrence of
     * each number's decimal form. Example: goal 3 gives a string in which "3" is found at index i,
     * so the span covers [i, i+1). The second check uses a strict <, so if the done number is the
     * last character of its string, or either number is missing from its text, no branch runs and
     * totalText keeps its previous text.
     */
    private void showProgressText(int goal, int done, int goalFormat, int doneFormat) {
        String point1 = getResources().getQuantityString(goalFormat, goal, goal);
        SpannableString spannableString1 = new SpannableString(point1);
        int indexPoint1 = point1.indexOf(String.valueOf(goal));
        int indexEndPoint1 = indexPoint1 + String.valueOf(goal).length();
        String point2 = getResources().getQuantityString(doneFormat, done, done);
        SpannableString spannableString2 = new SpannableString(point2);
        int indexPoint2 = point2.indexOf(String.valueOf(done));
        int indexEndPoint2 = indexPoint2 + String.valueOf(done).length();
        if (indexPoint1 >= 0 && indexEndPoint1 <= point1.length() && indexPoint2 >= 0 && indexEndPoint2 < point2.length()) {
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), indexPoint1, indexEndPoint1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), indexPoint2, indexEndPoint2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalText.setText(spannableString1);
            totalText.append(",");
            totalText.append(spannableString2);
        }
    }

    /**
     * Shows the loading state, then requests the current page. Without a course plan no request is
     * sent, and the loading state remains.
     */
    private void loadScenes() {
        if (emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        if (courseInfo != null && courseInfo.plan != null) {
            apiManager.loadCourseScenes(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), page);
        }
    }

    /**
     * Adds a page of posts to itemsByDate and rebuilds displayItems from scratch. The group key is
     * the text before the first space of publish_time, the date part of a "yyyy-MM-dd HH:mm:ss"
     * value; a null time gives the empty key. itemsByDate is not cleared here, so a later page can
     * add rows under a date already shown.
     */
    private void groupByDate(List<CourseSceneEn> items) {
        for (CourseSceneEn en : items) {
            String keyOfItem = "";
            if (en.publish_time != null) {
                //格式化时间,按天来分组
                keyOfItem = en.publish_time.split(" ")[0];
            }

            if (itemsByDate.containsKey(keyOfItem)) {
                //已有则追加
                List<CourseSceneEn> list = itemsByDate.get(keyOfItem);
                list.add(en);
            } else {
                List<CourseSceneEn> list = new ArrayList<>();
                list.add(en);
                itemsByDate.put(keyOfItem, list);
            }
        }
        // Flattening: each group becomes a header entity with item_id -1 and the key as its time,
        // followed by its posts. Example: keys A, A, B give [header A, a1, a2, header B, b1].
        // LinkedHashMap keeps groups in the order they were first seen.
        displayItems.clear();
        Set<Map.Entry<String, List<CourseSceneEn>>> entrySet = itemsByDate.entrySet();

        Iterator<Map.Entry<String, List<CourseSceneEn>>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<CourseSceneEn>> entry = iterator.next();
            String group = entry.getKey();
            displayItems.add(new CourseSceneEn(-1L, group, null, null));
            List<CourseSceneEn> itemUnderGroup = entry.getValue();
            if (itemUnderGroup != null) {
                displayItems.addAll(itemUnderGroup);
            }
        }
    }

    /**
     * displayItems is the flat list SceneAdapter reads; itemsByDate keeps posts across pages and
     * is cleared only when a page-1 response succeeds.
     */
    private List<CourseSceneEn> displayItems = new ArrayList<>();
    private LinkedHashMap<String, List<CourseSceneEn>> itemsByDate = new LinkedHashMap<>();

    @Override
    public void onRefresh() {
        page = 1;
        loadScenes();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page is stored; page was already raised by the last successful load.
        loadScenes();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onClick(View v) {
        // Help opens an info dialog; the start button begins capture through checkCamera.
        if (v.getId() == R.id.iv_help) {
            //情景练习帮助弹框
            View contentView = getLayoutInflater().inflate(R.layout.scene_practice_info_dialog, null);
            CommonDialog.showDialog(this, contentView);
        } else if (v.getId() == R.id.btn_start) {
            //拍照
            checkCamera();
        }
    }

    @Override
    public boolean getLocalImage() {
        // When the storage check returns true, only the no-space toast is shown and false is
        // returned. Otherwise the picker opens with request code 257, handled in onActivityResult,
        // and true is returned even if launching it threw.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        } else {
            ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
            try {
                PhotoClassifyActivity.launch(this, new ArrayList<String>(), 257, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
            } catch (Exception e) {
                ToastUtil.showToast(this, R.string.get_local_image_error);
            }
        }
        return true;
    }

    /**
     * Turns a full timestamp into hours and minutes, e.g. "... 09:05:30" becomes "09:05". A value
     * that fails to parse gives an empty string.
     */
    private String formatTime(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        String showTime = "";
        try {
            Date date = inputFormat.parse(time);
            showTime = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * Each string that throws while parsing is skipped, so the result can be shorter than the
     * input.
     */
    public ArrayList<Uri> getUriArrayFromStrinArray(List<String> image) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < image.size(); i++) {
            try {
                imageUris.add(Uri.parse(image.get(i)));
            } catch (Exception e) {
            }
        }
        return imageUris;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 257:
                if (data != null) {
                    // A single returned Uri is accepted only if its path ends in a known image
                    // extension or starts with the media-store images prefix; otherwise a toast
                    // asks the user to pick a picture. Without a Uri, the picker's list of paths
                    // is read from the extras instead.
                    if (data.getData() != null) {
                        String data_intent = data.getData().getPath();
                        if (data_intent.endsWith(".jpg") || data_intent.endsWith(".jpeg") || data_intent.endsWith(".png")
                                || data_intent.endsWith(".bmp") || data_intent.endsWith(".gif")
                                || data_intent.startsWith("/external/images")) {
                            ArrayList<String> imagetUrls = new ArrayList<String>();
                            imagetUrls.add(data_intent);
                            submitImages(imagetUrls);
                        } else {
                            ToastUtil.showToast(this, R.string.im_choose_pic);
                        }
                    } else if (data.getExtras() != null) {
                        ArrayList<String> imageUrls = data.getExtras().getStringArrayList(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                        submitImages(imageUrls);
                    }
                }
                break;
            case 21043:
                // Camera result: an empty capture file is deleted and nothing is submitted. A
                // non-empty one is scaled and rotated, and the result replaces cameraFile. An
                // IOException from that step ends the flow silently.
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.length() <= 0) {
                        cameraFile.delete();
                    } else {
                        try {
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            imageUrls.add(cameraFile.getAbsolutePath());
                            submitImages(imageUrls);
                        } catch (IOException e) {

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves to the create screen only with at least one image and a known course plan. Any other
     * case, including a missing course, shows the at-least-one-picture toast.
     */
    private void submitImages(ArrayList<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0 && courseInfo != null && courseInfo.plan != null) {
            CourseSceneCreateActivity.launch(this, imageUrls, courseInfo.getCourse_id(), courseInfo.getSolution_id(), courseInfo.plan.getId());
        } else {
            ToastUtil.showToast(this, getString(R.string.scene_submit_at_least_one_pic));
        }
    }

    /**
     * Both callbacks first compare the plan, solution and course ids carried in result.extras with
     * this screen's course and drop responses that do not match.
     */
    private ApiResponseDispatcher sceneListener = new ApiResponseDispatcher() {
        @Override
        public void respGetCourseScene(boolean success, CallResult<List<CourseSceneEn>> result) {
            long planId = result.extras.getLong("planId", 0);
            long solutionId = result.extras.getLong("solutionId", 0);
            long courseId = result.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            if (success) {
                // A successful first page replaces the data, so the groups and the selection
                // states are reset here before merging.
                if (page == 1) {
                    //清空原数据
                    itemsByDate.clear();
                    //清空原选中状态，重新加载需要清除
                    checkedStates.clear();
                }
                List<CourseSceneEn> sceneEnList = result.data;
                if (sceneEnList != null) {
                    groupByDate(sceneEnList);
                    // 已加载到底
                    listView.finishLoad(sceneEnList.size() < 20);
                }


                if (displayItems.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
                page++;
            } else {
                // A failure with nothing shown switches to the retry view; with rows already shown
                // they stay visible and loading is only ended.
                if (displayItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.finishLoad(false);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        }

        @Override
        public void respPostCourseScene(boolean success, CallResult<LearnProgressEn> result) {
            long planId = result.extras.getLong("planId", 0);
            long solutionId = result.extras.getLong("solutionId", 0);
            long courseId = result.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }
            // Failed uploads change nothing.
            if (success) {
                //上传成功，更新头部进度数据
                LearnProgressEn progressEn = result.data;
                // Messages are chosen only when the challenge was not passed before: a new pass
                // sets pass_state 2 and read_state 7 and congratulates. Otherwise learning_type 3
                // compares today's counts, and other types report the overall finished count.
                if (challenge.getPass_state() != 2) {
                    //以前未通关的提示
                    if (progressEn.pass_state == 2) {
                        //弹出通关提示
                        challenge.setPass_state(2);
                        challenge.setRead_state(7);
                        ToastUtil.showToast(self, page == 0 ?
                                getString(R.string.congratulate_finish_task) : getString(R.string.congratulate_finish_challenge));
                    } else {
                        //没有完成（可能是关卡,也可能是每日目标或是任务）
                        if (challenge.getLearning_type() == 3) {
                            if ((challenge.getToday_learn_num() + 1) == challenge.getToday_finish_num()) {
                                ToastUtil.showToast(self, R.string.finish_today_ambition);
                            } else if (challenge.getToday_learn_num() > progressEn.today_finish_num) {
                                ToastUtil.showToast(self, getString(R.string.today_you_finish) + progressEn.today_finish_num +
                                        getResources().getQuantityString(R.plurals.time_scene_practice, progressEn.today_finish_num));
                            }
                        } else {
                            ToastUtil.showToast(self, getString(R.string.you_have_finish) + progressEn.finish_learn_num + getResources().getQuantityString(R.plurals.time_scene_practice, progressEn.finish_learn_num));
                        }
                    }
                }
                // Server counts overwrite the local ones, the header is redrawn from them, and the
                // list reloads from page 1 so the new post appears.
                challenge.setPass_state(progressEn.pass_state);
                challenge.setFinish_learn_num(progressEn.finish_learn_num);
                challenge.setToday_finish_num(progressEn.today_finish_num);
                updateHeader();
                //重新加载第一页数据
                page = 1;
                loadScenes();
            }
        }
    };

    /**
     * False when the course or its plan is missing; all three ids must match. Missing extras read
     * as 0.
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        return courseInfo != null && courseInfo.plan != null &&
                courseInfo.plan.getId() == planId &&
                courseInfo.getCourse_id() == courseId &&
                courseInfo.getSolution_id() == solutionId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer from receiving callbacks for this activity after it is destroyed.
        appRuntime.unregisterObserver(sceneListener);
    }

    /**
     * Caches the child row's views; it is stored as the row's tag.
     */
    private static class ViewHolder {
        NineGridlayout imagesView;
        ExpandableTextView contentView;
        TextView timeView;
    }

    /**
     * Renders displayItems with two view types: 0 for date headers, meaning item_id below 0, and 1
     * for posts.
     */
    private class SceneAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return displayItems.size();
        }

        public CourseSceneEn getItemAt(int position) {
            return displayItems.get(position);
        }

        /**
         * item_id<0表示分组项
         */
        @Override
        public int getItemViewType(int position) {
            CourseSceneEn childEn = getItemAt(position);
            if (childEn.item_id < 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CourseSceneEn en = getItemAt(position);
            if (getItemViewType(position) == 0) {
                // Header rows are inflated fresh each time, and convertView is ignored for them.
                convertView = getLayoutInflater().inflate(R.layout.act_lp_course_scene_list_group, null);
                ((TextView) convertView).setText(en.publish_time);
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.lp_course_scene_list_child, null);
                    holder = new ViewHolder();
                    holder.contentView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
                    holder.imagesView = (NineGridlayout) convertView.findViewById(R.id.images);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                } else {
                    // A recycled child view comes with its holder, because the holder is set as
                    // the tag on every bind below.
                    holder = (ViewHolder) convertView.getTag();
                }

                CourseSceneEn item = getItemAt(position);
                // The image grid is hidden when a post has no image URLs, so recycled rows do not
                // show stale images.
                if (item.img_url == null || item.img_url.size() == 0) {
                    holder.imagesView.setVisibility(View.GONE);
                } else {
                    holder.imagesView.setVisibility(View.VISIBLE);
                    holder.imagesView.setResourceList(item.img_url);
                }
                holder.contentView.setText(item.content);
                // Only the time of day is shown, since the date is already in the group header.
                holder.timeView.setText(formatTime(item.publish_time));
                convertView.setTag(holder);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }
    }
}

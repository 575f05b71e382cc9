/*
 * Shows a document as a pager of images and counts study time while it is open. The image URIs and
 * course data come from the delegate's BrowserEvent. A local file is shown straight away; any
 * other URI is first prefetched into Fresco's disk cache and then shown from the cached file. Only
 * after an image has loaded does startTiming post the message that timerHandler handles once a
 * second, raising realStudyTime toward passTime until the delegate is told the course is finished.
 * A watermark setting is fetched through ApiManager, with the replies arriving in
 * waterMarkCallback, and is drawn over each page. The time studied is submitted on refresh and
 * when the view is destroyed.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.util.AccountUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.GalleryControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.base.view.ZoomLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片
 */
public class GalleryFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate>
        implements GalleryControlBarView.ControlBarCallback {
    /**
     * Rebuilt with a new adapter on each showGallery call; currentUri follows its current item.
     */
    private ViewPager viewPager;
    private GalleryControlBarView controlBarView;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Page to return to after a rebuild, a hide/show or a saved-state restore; it is matched
     * against the delegate's uris list in showGallery.
     */
    private Uri currentUri;
    String nodeId;
    private boolean imageLoaded = false;// 网络图片异步加载，targetPage 需要等待加载完成才继续记时
    private boolean waterMarkEnabled;
    private BrowserEvent event = null;
    private DataSource<Void> prefetchSource;// 预下载、缓存
    /**
     * Last watermark received, kept even when its type is not DOC; every use checks the type again
     * before drawing it.
     */
    private WaterMarkVo waterMark;
    private boolean isRecordTime = false; // 是否录播课

    private ApiResponseDispatcher waterMarkCallback = new ApiResponseDispatcher() {
        // Runs the two-step watermark lookup: the general switch is fetched first, and only when
        // it is on is the DOC-type watermark requested, whose reply is handled below.
        @Override
        public void respGetWaterMark(boolean success, CallResult<WaterMarkConfig> result) {
            super.respGetWaterMark(success, result);
            if (success) {
                WaterMarkConfig waterMarkConfig = result.data;
                if (waterMarkConfig == null) {
                    return;
                }
                waterMarkEnabled = waterMarkConfig.waterMarkSwitch;
                if (waterMarkEnabled) {
                    requestDocWaterMark();
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean success, CallResult<WaterMarkVo> result) {
            if (success) {
                waterMark = result.data;
                // Pages made later get this same watermark in instantiateItem, so only the pages
                // already in the pager need it here.
                if (waterMark != null && WaterMarkVo.WaterMarkResourceType.DOC.getLabel().equals(waterMark.waterMarkType)) {
                    pagerAdapter.applyWaterMark(waterMark);
                }
            }
        }
    };
    /**
     * Copied from data.autoPlay; together with a matching stored check time it keeps
     * checkAndStartStudy from restarting the timer.
     */
    private boolean needCheckTimes;
    List<String> checkTimes = new ArrayList<>();
    /**
     * Only page selection matters, to keep currentUri in step with the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateCurrentUri();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment still gets onResume, so timing waits until it is shown.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    /**
     * startTiming returns at once until an image has loaded, so this has no effect before
     * loadImage runs.
     */
    @Override
    public void resumeCourse() {
        FLog.d("GalleryFragment.java","resumeCourse");
        startTiming(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        FLog.d("GalleryFragment.java","pauseCourse");
        stopTiming();
    }

    /**
     * The document counts as read when the delegate's data has enabled set; startTiming then shows
     * full progress without counting.
     */
    @Override
    public boolean hasRead() {
        BrowserEvent data = mDelegate.queryData();
        return data.enabled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing again rebuilds every page, and the image load that follows is what restarts
            // timing.
            showGallery(currentUri);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        viewPager = (MultiTouchViewPager) v.findViewById(R.id.gallery_dialog_view_pager);
        BrowserEvent browserEvent = mDelegate.queryData();
        setTitle(browserEvent.key);
        // currentUri has to be restored before showGallery so that the same page is selected
        // again.
        if (savedInstanceState != null) {
            currentUri = savedInstanceState.getParcelable(KEY_CURRENT_URI);
        }
        showGallery(currentUri);
        return v;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // The bar is made once and reused, and it has to exist before loadEventData writes to it.
        if (controlBarView == null) {
            controlBarView = new GalleryControlBarView(mActivity);
            controlBarView.setControlBarCallback(this);
        }
        loadEventData();
        return controlBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registering before the request means the watermark reply cannot arrive before the
        // callback is listening.
        registerWaterMarkCallback();
        return view;
    }

    /**
     * With isRecordTime true, saveStudyRecord submits nothing and onCourseFinished receives false.
     */
    public static GalleryFragment newInstance(boolean isRecordTime) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime", false);
        }
    }


    /**
     * Paired with unregisterObserver in onDestroy.
     */
    private void registerWaterMarkCallback() {
        appRuntime.registerObserver(waterMarkCallback);
        requestWaterMarkConfig();
    }

    private void requestWaterMarkConfig() {
        // The manager is looked up by the id 3 from appRuntime, in the same way as in
        // requestDocWaterMark and saveStudyRecord.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getWatermark();
    }

    private void requestDocWaterMark() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getWatermarkByType(WaterMarkVo.WaterMarkResourceType.DOC.getLabel());
    }

    /**
     * Copies the delegate's course fields into the timing state; passTime is the total that
     * progress is capped at, and realStudyTime is the time already studied.
     */
    private void loadEventData() {
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            passTime = data.position;
            realStudyTime = data.index;//恢复记录 realcount
            courseId = data.url;
            planId = data.startTime;
            solutionId = data.endTime;
            nodeId = data.label;
            needCheckTimes = data.autoPlay;
            event = data;
            // Reports the restored time to the delegate before any tick happens.
            mDelegate.getProgress(realStudyTime);
        }
        // timeCounter counts only the ticks since this load, which is what saveStudyRecord submits
        // as the session time.
        timeCounter = 0;
        controlBarView.setSeekBarMax(passTime);

        updateProgress(0);

    }

    @Override
    public void openMenu() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void changeScreenConfiguration() {
        mDelegate.onChangeScreenConfiguration();
    }

    /**
     * The pages are sized for the old orientation, so all of them are rebuilt and the watermark is
     * drawn again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlBarView.updateOrientation(newConfig.orientation);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            if (waterMark != null && WaterMarkVo.WaterMarkResourceType.DOC.getLabel().equals(waterMark.waterMarkType)) {
                pagerAdapter.applyWaterMark(waterMark);
            }
        }
    }

    /**
     * Caps the shown value at passTime: with passTime 10, a value of 12 shows as 10' / 10'.
     */
    private void updateProgress(int currentPosition) {

        if (currentPosition > passTime) {
            currentPosition = passTime;
        }
        controlBarView.setSeekBarProgress(currentPosition);
        controlBarView.setText(currentPosition + "\' / " + passTime + "\'");
    }

    /**
     * Any exception is logged and swallowed, leaving the pager as it was when the error occurred.
     */
    public void showGallery(Uri uri) {
        try {
            List<Uri> uris = mDelegate.queryData().uris;
            int initialIndex = 0, i = 0;
            // Looks for the same Uri instance as the one passed in; null or a Uri not in the list
            // selects page 0.
            for (Uri mUri : uris) {
                if (mUri == uri) {
                    initialIndex = i;
                    break;
                }
                i++;
            }
            pagerAdapter = new GalleryPagerAdapter(mActivity);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side alive, which the per-page field handling in
            // instantiateItem relies on.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setEnabled(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(initialIndex > 0 ? initialIndex : 0);
            updateCurrentUri();

            BrowserEvent browserEvent = mDelegate.queryData();
            setTitle(browserEvent.key);

        } catch (Exception e) {
            FLog.e("GalleryFragment.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
        }
    }

    /**
     * Reads the delegate's list again, so the list and the pager's item count must match.
     */
    private void updateCurrentUri() {
        int index = viewPager.getCurrentItem();
        currentUri = mDelegate.queryData().uris.get(index);
    }

    private static final String KEY_CURRENT_URI = "Current_Uri";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CURRENT_URI, currentUri);
    }

    @Override
    public void refreshView() {
        // The record is saved first, while event still holds the previous document's ids.
        BrowserEvent data = mDelegate.queryData();
        //提交上一次的学习时长
        saveStudyRecord();
        //非同一课程  恢复上次学习时间
        if (!event.label.equals(data.label)) {
            realStudyTime = data.index;//切换文档 恢复true realcount
        }
        // Loads the new document's totals and resets timeCounter to 0 before the pages are
        // rebuilt.
        loadEventData();
        showGallery(currentUri);
        // This is set after showGallery, so even a local image that loads right away leaves
        // timing stopped until a later load.
        imageLoaded = false;
        // Drops any pending tick, so the timer stays stopped until the new image loads.
        timerHandler.removeMessages(1);
        requestWaterMarkConfig();
    }

    /**
     * Makes one page per URI in the delegate's data and asks for every page to be rebuilt on each
     * notifyDataSetChanged.
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        private ZoomLayout zoomLayout;
        private WaterMarkView waterMarkView;
        private ImageWebView imageWebView;
        private Activity activity;

        private void applyWaterMark(WaterMarkVo waterMark) {
            // Every page that the pager holds is hidden or drawn; a page made later gets the
            // watermark in instantiateItem.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                applyWaterMark(waterMark, (WaterMarkView) viewPager.getChildAt(i).findViewById(R.id.water_mark_img));
            }
        }

        /**
         * The view is hidden when the switch is off or when firstSwitchStatus is false. FULL mode
         * tiles the text in the given rows and columns; any other mode uses a 9 by 9 grid with two
         * gravity codes taken from position. Opacity is multiplied by 255 and the slope is
         * negated.
         */
        private void applyWaterMark(WaterMarkVo waterMark, WaterMarkView waterMarkView) {
            if (!waterMarkEnabled || !waterMark.firstSwitchStatus) {
                waterMarkView.setVisibility(View.GONE);
                return;
            }
            String contentText = AccountUtil.getUserInfoByKey(getActivity(), waterMark.contentType);
            int contentSize = AccountUtil.getTextSizeByLevel(waterMark.fontSize);

            if (WaterMarkVo.WaterMarkShowMode.FULL.getLabel().equals(waterMark.styleModeType)) {
                waterMarkView.setWaterMark(contentText, waterMark.row, waterMark.column, waterMark.opacity * 255, contentSize,
                        -waterMark.slop, 0, 0);
            } else {
                int gravity1 = AccountUtil.getFirstCode(waterMark.position);
                int gravity2 = AccountUtil.getSecondCode(waterMark.position);
                waterMarkView.setWaterMark(contentText, 9, 9, waterMark.opacity * 255, contentSize, -waterMark.slop,
                        gravity1, gravity2);
            }
        }

        GalleryPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns 0 while there is no delegate or data, so the pager shows nothing instead of
         * failing.
         */
        @Override
        public int getCount() {
            if (mDelegate == null) {
                return 0;
            }
            BrowserEvent event = mDelegate.queryData();
            if (event != null && event.uris != null) {
                return event.uris.size();
            }

            return 0;
        }

        /**
         * Builds one page: tapping it requests full screen, and its image comes from a local path
         * or from the disk cache after a prefetch.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_gallery_image, container, false);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onFullScreen(needFullScreen(), true);
                }
            });
            final View emptyView = contentView.findViewById(R.id.iv_empty_photo);
            emptyView.setVisibility(View.GONE);
            final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            // These fields are overwritten for each new page. With one offscreen page kept on each
            // side, they point to the page created most recently, so the image load below keeps
            // this page's own views.
            imageWebView = (ImageWebView) contentView.findViewById(R.id.photo_view);
            zoomLayout = (ZoomLayout) contentView.findViewById(R.id.zoomLayout);
            waterMarkView = (WaterMarkView) contentView.findViewById(R.id.water_mark_img);
            // Final copies are taken so that the asynchronous load below keeps this page's own
            // views.
            final ImageWebView pageImageView = imageWebView;
            final ZoomLayout pageZoomLayout = zoomLayout;
            imageWebView.setWebViewClient(new GalleryWebViewClient());
            Uri uri = mDelegate.queryData().uris.get(position);
            String scheme = uri.getScheme();
            FLog.d("GalleryFragment.java",scheme);
            // A file URI needs no download, so the spinner is hidden and the image is loaded at
            // once.
            if ("file".equals(scheme)) {
                FLog.d("GalleryFragment.java",uri.getPath());
                progressBar.setVisibility(View.GONE);
                loadImage(pageImageView, pageZoomLayout, uri.getPath());
            } else {
                // Only the last prefetch source is kept in the field, and that is the one
                // onDestroy closes.
                prefetchSource = Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
                prefetchSource.subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        // This callback runs on the thread-pool executor given below, so the view
                        // work is posted to the UI handler.
                        if (dataSource.isFinished()) {
                            // The cache is read 500 ms later, and the cached file is looked up by
                            // the URI's string as its cache key.
                            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileBinaryResource binaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory()
                                            .getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                                    if (binaryResource != null) {
                                        File cacheFile = binaryResource.getFile();
                                        if (cacheFile != null) {
                                            FLog.d("GalleryFragment.java",cacheFile.getAbsolutePath());
                                            progressBar.setVisibility(View.GONE);
                                            loadImage(pageImageView, pageZoomLayout, cacheFile.getAbsolutePath());
                                            return;
                                        }
                                    }
                                    // If no cached file is found, the empty placeholder is shown.
                                    makeVisible(emptyView);
                                }
                            }, 500);
                        } else {
                            makeVisible(emptyView);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        // A failed download also shows the empty placeholder.
                        makeVisible(emptyView);
                    }
                }, ThreadPool.getThreadsExecutor());
            }

            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The watermark is applied only once a DOC-type watermark has arrived; otherwise the
            // reply applies it later.
            if (waterMark != null && WaterMarkVo.WaterMarkResourceType.DOC.getLabel().equals(waterMark.waterMarkType)) {
                applyWaterMark(waterMark, waterMarkView);
            }
            return contentView;
        }

        /**
         * 加载本地图片
         */
        private void loadImage(ImageWebView imageWebView, ZoomLayout zoomLayout, String imagePath) {
            // Single taps are taken by the zoom layout here, and they request full screen like a
            // page click.
            zoomLayout.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                @Override
                public void onSingleTap() {
                    mDelegate.onFullScreen(needFullScreen(), true);
                }
            });
            imageWebView.showImage(imagePath, false);
            imageWebView.setVisibility(View.VISIBLE);
            // This flag is what startTiming checks; refreshView clears it again.
            imageLoaded = true;
            // 图片加载完才开始学习计时. A page that is paused or hidden by then starts it when it
            // comes back (onResume, onHiddenChanged).
            if (isResumed() && !isHidden()) {
                checkAndStartStudy();
            }
        }

        /**
         * 空白图片提示
         */
        private void makeVisible(final View emptyView) {
            // Posted to the UI thread because callers run on the prefetch executor thread.
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;// 刷新时重建所有页面
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only onPageFinished adds behaviour; the other overrides defer to WebViewClient.
         */
        class GalleryWebViewClient extends WebViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //延迟后让水印尺寸与图片一致并显示
                waterMarkView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 100 ms delay lets the image view be measured, then the watermark is
                        // sized to the image view's measured size. With no watermark it is only
                        // made visible.
                        if (waterMark != null) {
                            ViewGroup.LayoutParams lp = waterMarkView.getLayoutParams();
                            lp.height = imageWebView.getMeasuredHeight();
                            lp.width = imageWebView.getMeasuredWidth();
                            waterMarkView.getParent().requestLayout();
                        }
                        waterMarkView.setVisibility(View.VISIBLE);
                    }
                }, 100);

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * 首次查看引导的存储键
     */
    @Override
    protected String getFirstUseKey() {
        // Changing this key makes the guide show again once for all users.
        return "is_first_look_gallery_v1";
    }

    /**
     * Reset to 0 by loadEventData and checkAndStartStudy, and raised by one on each tick.
     */
    private int timeCounter = 0;//时间计数器

    /**
     * Called when an image has loaded. It resets the session counter and looks up locally stored
     * check times, and starts timing unless the current time is among them and needCheckTimes is
     * set.
     */
    private void checkAndStartStudy() {
        stopTiming();
        BrowserEvent data = mDelegate.queryData();
        event = data;
        if (data != null) {
            timeCounter = 0;//开始计时
            passTime = data.position;
        }
        //从本地记录查找当前用户在当前时间点有没有学习过
        UserInfo2 user = UserInfo2.getInstance(getActivity());
        // The key joins the user id with the course, plan, solution and node ids, so each user and
        // node has its own list.
        checkTimes = SpHelper.getInstance().getStringList((user.user_id + "_" + "courseId" + "_" + courseId + "_" + "planId" + "_" + planId + "_" + "solution_id" + "_" + solutionId + "_" + "nodeId" + nodeId + "checkTimes"));
        boolean isTimeCheck = false;
        boolean justNeedCheck = false;
        // The list is skipped when it is null, empty, or when its first entry is an empty string.
        if (checkTimes != null && checkTimes.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
            for (String item : checkTimes) {
                // Each entry is parsed as an integer and compared with the current realStudyTime.
                if (realStudyTime == Integer.valueOf(item)) {
                    isTimeCheck = true;//本地记录包含了当前时间点，不再统计这个学习时间点
                }
            }
        }
        if (isTimeCheck && needCheckTimes) {
            justNeedCheck = true;
        }

        // When a check is needed the method only returns, so the timer stays stopped after
        // stopTiming.
        if (!justNeedCheck) {
            startTiming(0);
            return;
        }
    }

    /**
     * Each tick shows the current time, then adds 1 to both counters and schedules the next tick.
     * For example, with realStudyTime 9 and passTime 10 it shows 9' / 10' and moves to 10; two
     * ticks later 11 > 10, and startTiming ends the course.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                updateProgress(realStudyTime);
                timeCounter = timeCounter + 1;
                realStudyTime = realStudyTime + 1;
                mDelegate.getProgress(realStudyTime);
                FLog.d("GalleryFragment.java","time counter:" + timeCounter);
                // Each following tick goes through startTiming again, so the gate checks run every
                // second.
                startTiming(1000);
            }
            return true;
        }
    });

    /**
     * Every path stops pending ticks first, so at most one tick message is queued at any time. The
     * checks run in this order: face collection not finished, image not loaded, first use (which
     * shows the guide and pauses), not read (which ticks or finishes), and read (which shows full
     * progress).
     */
    protected void startTiming(long delay) {
        if (faceCollectRecNotFinished()) {
            stopTiming();
            return;
        }
        stopTiming();
        if (!imageLoaded) {
            return;
        }

        // The guide is shown only once, and timing stays paused until resumeCourse is called
        // again.
        if(isFirstUse()){
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_gallery_land, R.drawable.icon_guide_browser_gallery_port);
        } else if (!hasRead()) {
            // Finishing happens only once realStudyTime is strictly greater than passTime, one
            // tick after the two are equal.
            if (realStudyTime > passTime) {
                //该文档学习过，结束文档页面
                mDelegate.onCourseFinished(!isRecordTime);
                displayRecommendTime(false, 0);
                stopTiming();
            }
             else {
                timerHandler.sendEmptyMessageDelayed(1, delay);
                FLog.d("课程学习","GalleryFragment");
            }
        } else {
            //进度条直接显示到总时长
            updateProgress(passTime);
        }
    }

    /**
     * Removes only the queued tick messages; the counters keep their values.
     */
    private void stopTiming() {
        timerHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTiming();
        // A document that is already read has nothing to submit.
        if (hasRead()) {

            return;
        }
        saveStudyRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last prefetch that was started.
        if (prefetchSource != null) {
            prefetchSource.close();
        }
        appRuntime.unregisterObserver(waterMarkCallback);
    }

    /**
     * Nothing is sent when offline, when passTime or timeCounter is 0, when realStudyTime is
     * smaller than timeCounter, when any id in event is null, or for a recorded class.
     */
    public void saveStudyRecord() {
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            //没有网络
            return;
        }
        if (!(passTime > 0 && timeCounter > 0 && realStudyTime >= timeCounter)) {
            //数据不合法
            return;
        }
        // The ids are taken from event and not from the fields, so they match the document that
        // was timed.
        String startTime = event.startTime;
        String endTime = event.endTime;
        String courseId = event.url;
        String nodeId = event.label;
        if (startTime != null && endTime != null && courseId != null && nodeId != null) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            if (isRecordTime) {
                //录播课不提交时长
                return;
            }
            // Study time is capped at passTime: with realStudyTime 12 and passTime 10, 10 is sent
            // together with the session's timeCounter. The id strings are parsed as longs.
            apiManager.submitChapterNodeTime(Long.valueOf(startTime), Long.valueOf(endTime), Long.valueOf(courseId),
                    Long.valueOf(nodeId), Math.min(realStudyTime, passTime), timeCounter,
                    Integer.valueOf(passTime));
        }

    }

}

/*
 * Shows a course PDF, keeps the reading page and a per-second study timer, and overlays
 * watermarks. onCreateView runs the setup in order: it registers the watermark observer, binds
 * views, loads the current BrowserEvent, starts the timer and asks for the watermark config. A
 * local file is opened only after a decode event returns through onDecodeResult; with no local
 * file the viewer opens the remote source. Page positions are stored in SpHelper under
 * account-prefixed keys, and the timer's realStudyTime, passTime and elapsedTicks are reported
 * through mDelegate and submitted by saveStudyRecord.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.util.AccountUtil;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewCallback;
import com.jalvidor.base.ui.course.ui.PdfViewControlBarView;
import com.jalvidor.base.view.LeanTextView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.List;

public class PdfFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate>
        implements PdfViewControlBarView.PdfControlBarCallback, PdfViewCallback {
    private static final String TAG = "PdfFragment";
    private LinearLayout baseLayout;
    private LeanTextView leanView, leanView2;
    private ElnPdfView pdfView = null;
    /**
     * Page count as last reported by the viewer in moveToPage; loadEvent resets it to 0, so the
     * control bar shows 0 pages until the viewer reports.
     */
    private int totalPage = 0;
    /**
     * Zero-based page index; the control bar always receives it plus one.
     */
    private int currentPage = 0;
    private int hasReadPage = 0;
    private PdfViewControlBarView controlBarView = null;
    /**
     * Set by notifyCourseFinish; when true, onStop and loadEvent save through saveCurrentPosition
     * instead of the raw display page, and onDestroyView skips saveStudyRecord.
     */
    private boolean courseFinished = false;
    /**
     * Makes moveToPage send onCourseFinished at most once; loadEvent and notifyCourseFinish clear
     * it.
     */
    private boolean finishCallbackSent = false;
    /**
     * The event loaded by loadEvent; mDelegate.queryData may already return a newer one, which
     * refreshView compares against by label.
     */
    private BrowserEvent browserEvent = null;
    /**
     * When true, saveStudyRecord returns before submitting and onCourseFinished receives false.
     */
    private boolean recordTime = false;
    /**
     * Every timer tick is posted through this handler, one second apart.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself each second while counting; null means startStudyTimer declined to start or
     * the target was reached, so resumeCourse posts nothing.
     */
    private Runnable timeTickRunnable;
    private String nodeId;
    /**
     * Copied from event.autoPlay; with a matching stored check time, it stops startStudyTimer from
     * starting.
     */
    private boolean checkTimesEnabled;
    private boolean waterMarkEnabled;
    private WaterMarkView waterMarkView;
    /**
     * Registered in onCreateView and unregistered in onDestroy; its config reply triggers the
     * document watermark request, whose reply is shown by showWaterMark.
     */
    private ApiResponseDispatcher waterMarkCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetWaterMark(boolean isSuccess, CallResult<WaterMarkConfig> callResult) {
            super.respGetWaterMark(isSuccess, callResult);
            if (isSuccess) {
                WaterMarkConfig config = callResult.data;
                waterMarkEnabled = config.waterMarkSwitch;
                // The document watermark is requested only when the global switch is on.
                if (waterMarkEnabled) {
                    requestDocWaterMark();//请求文档水印配置
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean isSuccess, CallResult<WaterMarkVo> callResult) {
            //只处理文档水印
            if (!isSuccess) {
                return;
            }
            WaterMarkVo vo = callResult.data;
            if (vo == null) {
                return;
            }
            // Replies for other watermark types are ignored.
            if (WaterMarkVo.WaterMarkResourceType.DOC.getLabel().equals(vo.waterMarkType)) {
                showWaterMark(vo);
            }
        }
    };

    /**
     * Shows the watermark only if both the global switch and vo.firstSwitchStatus are on. The text
     * comes from account data chosen by contentType, opacity is scaled by 255 and the slope is
     * negated.
     */
    private void showWaterMark(WaterMarkVo vo) {
        if (waterMarkEnabled && vo.firstSwitchStatus) {
            String text = AccountUtil.getUserInfoByKey(getActivity(), vo.contentType);
            int textSize = AccountUtil.getTextSizeByLevel(vo.fontSize);
            // Tiled mode uses the server's row and column counts with zero alignment and margin;
            // otherwise a 9 by 9 layout is placed by the alignment and margin decoded from
            // vo.position.
            if (WaterMarkVo.WaterMarkShowMode.FULL.getLabel().equals(vo.styleModeType)) {
                //平铺
                waterMarkView.setWaterMark(text, vo.row, vo.column
                        , vo.opacity * 255, textSize, -vo.slop, 0, 0);
            } else {
                int align = AccountUtil.getFirstCode(vo.position);//对齐方式
                int distance = AccountUtil.getSecondCode(vo.position);//边距
                waterMarkView.setWaterMark(text, 9, 9
                        , vo.opacity * 255, textSize, -vo.slop, align, distance);
            }
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            // This also hides an overlay shown earlier if a later reply turns the switch off.
            waterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pdf, container, false);
        // Seeds the timer state from the event: passTime from position, realStudyTime from index,
        // checkTimesEnabled from autoPlay, nodeId from label. With no event these fields keep
        // their previous values.
        BrowserEvent event = mDelegate.queryData();
        if (null != event) {
            passTime = event.position;
            realStudyTime = event.index;
            checkTimesEnabled = event.autoPlay;
            nodeId = event.label;
            mDelegate.getProgress(realStudyTime);
            elapsedTicks = 0;
        }
        return contentView;
    }

    /**
     * The flag is stored in the arguments so that onCreate can read it back after the fragment is
     * recreated; it defaults to false.
     */
    public static PdfFragment newInstance(boolean isRecordTime) {
        PdfFragment instance = new PdfFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordTime = bundle.getBoolean("isRecordTime", false);
        }
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The control bar is created once and reused if the view is rebuilt.
        if (controlBarView == null) {
            controlBarView = new PdfViewControlBarView(mActivity);
            controlBarView.setIPdfViewControlCallback(this);
        }
        return controlBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: the observer must be registered before the watermark request so the reply
        // is caught, pdfView must be bound before loadEvent uses it, and startStudyTimer needs the
        // browserEvent field that loadEvent sets.
        registerCallback();
        bindViews(view);
        loadEvent();
        startStudyTimer();
        requestWaterMarkConfig();//请求水印配置
        return view;
    }

    private void registerCallback() {
        appRuntime.registerObserver(waterMarkCallback);
    }

    private void bindViews(View view) {
        pdfView = (ElnPdfView) view.findViewById(R.id.pdf_view);
        pdfView.setPdfViewCallback(this);
        if (controlBarView != null) {
            controlBarView.setOrientation(mActivity.getResources().getConfiguration().orientation);
        }
        // The usage mask is shown once; the flag is cleared right after.
        if (isFirstUse()) {
            mDelegate.showMaskLayerView(R.drawable.pdf_usage_landscape, R.drawable.pdf_usage_portrait);
            setFirstUseFalse();
        }
        waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark);
        baseLayout = (LinearLayout) view.findViewById(R.id.ll_base);
        leanView = (LeanTextView) view.findViewById(R.id.lean);
        leanView2 = (LeanTextView) view.findViewById(R.id.lean2);
        //水印
        UserInfo2 info = UserInfo2.getInstance(getActivity());
        String account_code = info.account_code;
        leanView.setName(account_code);
        leanView2.setName(account_code);
        BrowserEvent courseItem = mDelegate.queryData();
        // When the event is not visible, both slanted name views are hidden and no layout listener
        // is added.
        if (!courseItem.visible) {
            leanView.setVisibility(View.GONE);
            leanView2.setVisibility(View.GONE);
            return;
        }
        final boolean vertical = EnvironmentUtils.isVertical();
        leanView.setVisibility(View.VISIBLE);
        // In portrait only the first view is shown; after layout each view gets 5 in portrait and
        // 3 in landscape.
        leanView2.setVisibility(vertical ? View.GONE : View.VISIBLE);
        ViewTreeObserver vto = baseLayout.getViewTreeObserver();
        // The listener removes itself on its first call, so the counts are set once per
        // registration; before Jelly Bean only the older method name exists.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                leanView.setCount(vertical ? 5 : 3);
                leanView2.setCount(vertical ? 5 : 3);
            }
        });

    }

    /**
     * 请求水印配置
     */
    private void requestWaterMarkConfig() {
        ((ApiManager) appRuntime.getManager(3)).getWatermark();
    }

    private void requestDocWaterMark() {
        ((ApiManager) appRuntime.getManager(3)).getWatermarkByType(WaterMarkVo.WaterMarkResourceType.DOC.getLabel());
    }

    private void loadEvent() {
        // The finished previous event's position is saved before the field is replaced.
        if (courseFinished && browserEvent != null) {
            saveCurrentPosition(browserEvent);
        }
        courseFinished = false;
        finishCallbackSent = false;
        browserEvent = mDelegate.queryData();
        totalPage = 0;
        if (browserEvent != null) {
            // Missing records read as 0, so a new document opens on page 0 with its read-page
            // count at 0.
            currentPage = loadPageRecord(buildPageKeyPrefix(browserEvent.localPath));
            hasReadPage = loadPageRecord(buildReadPageKey(browserEvent.localPath));
            if (controlBarView != null) {
                controlBarView.setProgressDrag(browserEvent.enabled);
                controlBarView.setCurrentPage(currentPage + 1);
                controlBarView.setTotalPage(totalPage);
                controlBarView.setHasReadPage(hasReadPage);
            }
            setTitle(browserEvent.remoteName);
            File pdfFile = browserEvent.file;
            // The decode result comes back through onDecodeResult, which opens the file.
            if (pdfFile != null && pdfFile.exists()) {
                AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                eventManager.fireDecodePdf(pdfFile);
            } else {
                pdfView.openRemotePdf(browserEvent.message);
            }
        }
    }

    private void setDisplayPage(int page) {
        pdfView.setDisplayPage(page);
    }

    public static void savePageRecord(String key, int page) {
        FLog.d(TAG, "save pdf page key:" + key + " value:" + page);
        // commit writes synchronously before returning.
        SpHelper.getInstance().putInt(key, page).commit();
    }

    public static int loadPageRecord(String key) {
        int page = SpHelper.getInstance().getInt(key, 0);
        FLog.d(TAG, "load pdf page key:" + key + " value:" + page);
        return page;
    }

    /**
     * With a stored prefix "u1" and path "/a.pdf" the page key is "u1/a.pdf" and the read-page key
     * is "u1/a.pdfreadPage".
     */
    public static String buildPageKeyPrefix(String localPath) {
        String nameAndTenant = SpHelper.getInstance().getDefaultString("nameAndtenant");
        return nameAndTenant + localPath;
    }

    public static String buildReadPageKey(String localPath) {
        String nameAndTenant = SpHelper.getInstance().getDefaultString("nameAndtenant");
        return nameAndTenant + localPath + "readPage";
    }

    /**
     * Joins the stored user id with the arguments, e.g. user id 42, tenant 7 and user 3 give
     * "42|7|3".
     */
    public static String buildCacheKey(Context context, long tenant, int user) {
        UserInfo2 userInfo = UserInfo2.getInstance(context);
        return userInfo.user_id + "|" + tenant + "|" + user;
    }

    @Override
    public void resumeCourse() {
        // Removing the pending tick first prevents a double post; realStudyTime and elapsedTicks
        // carry on from where they stopped.
        stopStudyTimer();
        // If startStudyTimer returned early or never built a runnable, timeTickRunnable is null
        // here and nothing is posted.
        if (timeTickRunnable != null) {
            handler.postDelayed(timeTickRunnable, 1000);
        }
    }

    @Override
    public void refreshView() {
        BrowserEvent newEvent = mDelegate.queryData();
        // The old event's study time is submitted before the event is swapped. realStudyTime is
        // taken from the new event only for a different label; otherwise it keeps counting, and
        // the restarted timer resets elapsedTicks.
        saveStudyRecord();
        if (!browserEvent.label.equals(newEvent.label)) {
            realStudyTime = newEvent.index;
        }
        loadEvent();
        startStudyTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not restart the timer.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        // Only pending ticks are removed; the runnable is kept so resumeCourse can post it again.
        stopStudyTimer();
    }

    @Override
    public boolean hasRead() {
        BrowserEvent courseItem = mDelegate.queryData();
        if (courseItem == null) {
            return false;
        }
        // Returns false when there is no event.
        return courseItem.enabled;
    }

    @Override
    public String getPdfSavePath(String savePath) {
        String pdfSavePath = "";
        BrowserEvent courseItem = mDelegate.queryData();
        if (courseItem != null) {
            // The base directory is found by asking for a ".dat" write path and stripping ".dat".
            // For example "/s/app/.dat" becomes "/s/app/", giving "/s/app/cache/" plus the MD5 of
            // localPath joined to savePath. Returns "" when there is no event or no path.
            String fileBasePath = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat");
            if (TextUtils.isEmpty(fileBasePath)) {
                return "";
            }
            fileBasePath = fileBasePath.replace(".dat", "");
            if (null == fileBasePath || "".equals(fileBasePath.trim())) {
                return "";
            }
            String tempPath = fileBasePath + "cache";
            File tempFile = new File(tempPath);
            tempFile.mkdirs();
            String md5Str = courseItem.localPath + savePath;
            String md5 = Md5Util.md5(md5Str);
            pdfSavePath = tempPath + File.separator + md5;
        }
        return pdfSavePath;
    }

    @Override
    public void downloadPdfError(int error) {
        String errorText;
        // -2 and -3 get specific messages; any other code gets the generic download failure text.
        if (error == -2) {
            errorText = getString(R.string.space_not_enough_retry);
        } else if (error == -3) {
            errorText = getString(R.string.no_internal_card);
        } else {
            errorText = getString(R.string.downloaded_fail);

        }
        ToastUtil.showToast(mActivity, errorText);
    }

    @Override
    public void downLoadSuc(String filePath) {
        BrowserEvent courseItem = mDelegate.queryData();
        if (courseItem != null) {
            // The downloaded file is set on the event returned by queryData before its header is
            // decoded.
            courseItem.file = new File(filePath);
            NDVDecode.decodeHeader(courseItem.file);
        }
    }

    @Override
    public void moveToPage(int page, int total) {
        FLog.d(TAG, "moveToPage:" + page + " " + total);
        // page is zero-based; the last page is reached when page plus one equals total, e.g. page
        // 9 of 10.
        currentPage = page;
        totalPage = total;
        if (currentPage + 1 == totalPage) {
            BrowserEvent courseItem = mDelegate.queryData();
            if (courseItem != null && !courseItem.enabled) {
                //保存观看记录
                boolean canCallback = !finishCallbackSent && browserEvent != null && browserEvent.chapterNode != null
                        && browserEvent.chapterNode.getPass_time() == 0;
                if (canCallback) {
                    finishCallbackSent = true;
                    mDelegate.onCourseFinished(!recordTime);
                    saveStudyRecord();
                    displayRecommendTime(false, 0);
                }
            }
        }
        if (controlBarView != null) {
            controlBarView.setTotalPage(total);
            controlBarView.setCurrentPage(page + 1);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onTapMainDocArea() {
        // A tap toggles full screen as needFullScreen decides; any document motion always forces
        // full screen.
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onDocMotion() {
        mDelegate.onFullScreen(true, true);
    }

    @Override
    public void openErrorError(String message) {
        ToastUtil.showToast(mActivity, message);
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            pdfView.refreshReader();
        }
        if (controlBarView != null) {
            controlBarView.setOrientation(newConfig.orientation);
        }
        BrowserEvent courseItem = mDelegate.queryData();
        if (!courseItem.visible) {
            leanView.setVisibility(View.GONE);
            leanView2.setVisibility(View.GONE);
            return;
        }
        // 水印
        final boolean vertical = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        leanView.setVisibility(View.VISIBLE);
        leanView2.setVisibility(vertical ? View.GONE : View.VISIBLE);
        ViewTreeObserver vto = baseLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                leanView.setCount(vertical ? 5 : 3);
                leanView2.setCount(vertical ? 5 : 3);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            pdfView.resumeAlerts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Local files are re-encoded when the fragment stops. The position is saved only when both
        // views exist: the raw page and read count while unfinished, or the reset position once
        // finished.
        if (pdfView != null && controlBarView != null) {
            BrowserEvent event = mDelegate.queryData();
            if (event != null) {
                File pdfFile = event.file;
                if (pdfFile != null && pdfFile.exists()) {
                    AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                    eventManager.fireEncodePdf(pdfFile);
                }
                if (!courseFinished) {
                    savePageRecord(buildPageKeyPrefix(event.localPath), pdfView.getDisplayPage());
                    savePageRecord(buildReadPageKey(event.localPath), controlBarView.getHasReadPage());
                } else {
                    saveCurrentPosition(event);
                }
            }
            pdfView.pauseAlerts();
        }
    }

    private void saveCurrentPosition(BrowserEvent event) {
        // Stopping on the last page saves 0, so the next open starts from the beginning. For
        // example, with 10 pages, display page 9 saves 0 and page 4 saves 4. The read-page record
        // is always set to 1.
        int page = pdfView.getDisplayPage() == totalPage - 1 ? 0 : pdfView.getDisplayPage();
        savePageRecord(buildPageKeyPrefix(event.localPath), page);
        savePageRecord(buildReadPageKey(event.localPath), 1);
    }

    public void onDecodeResult(CallResult<File> result) {
        if (result != null) {
            // The decode status travels in result.startTime: 1 or 2 opens the file, 3 only logs, 0
            // shows the missing-file toast, and any other value is ignored.
            if (2L == result.startTime || 1L == result.startTime) {
                pdfView.openFile(result.data);
            } else if (3L == result.startTime) {
                if (result.data != null) {
                    FLog.d(TAG, "decode fail\uff1a" + result.data.getAbsolutePath());
                }
            } else if (0L == result.startTime) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            }
        }
    }

    public void onEncodeResult(CallResult<File> result) {
        if (result != null) {
            // A status of 0 shows the missing-file toast; any other status is only logged when a
            // file is attached.
            if (0L == result.startTime) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else if (result.data != null) {
                FLog.d(TAG, result.data.getAbsolutePath() + " encode result\uff1a" + result.startTime);
            }
        }
    }

    @Override
    public void notifyCourseFinish(boolean enabled) {
        // finishCallbackSent is cleared so a later move to the last page can report completion
        // again; drag is allowed according to event.enabled.
        this.courseFinished = enabled;
        this.finishCallbackSent = false;
        BrowserEvent courseItem = mDelegate.queryData();
        if (courseItem != null && controlBarView != null) {
            controlBarView.setProgressDrag(courseItem.enabled);
        }
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_pdf_v1";
    }

    /**************
     * Start timer
     *************/
    private int elapsedTicks = 0;

    @Override
    public void onExitFullScreen() {
        mDelegate.onFullScreen(false, false);
    }

    @Override
    public void onJumpToPage(int page) {
        // After a jump the fragment leaves full screen through the delegate.
        setDisplayPage(page);
        mDelegate.onFullScreen(false, true);
    }

    @Override
    public void onOpenMenu() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onChangeScreenConfiguration() {
        mDelegate.onChangeScreenConfiguration();
    }

    private void startStudyTimer() {
        stopStudyTimer();
        // This local shadows the field: passTime comes from the delegate's current event, but the
        // start check below reads the browserEvent field.
        BrowserEvent browserEvent = mDelegate.queryData();
        boolean flag = false;
        if (browserEvent != null) {
            elapsedTicks = 0;
            passTime = browserEvent.position;
        }
        UserInfo2 info2 = UserInfo2.getInstance(getActivity());
        // Check times are stored per user, course, plan, solution and node. If realStudyTime
        // equals any stored entry and checkTimesEnabled is set, no timer runs and the runnable is
        // cleared.
        List<String> timesList = SpHelper.getInstance().getStringList(info2.user_id + "_" + "courseId_"
                + courseId + "_planId_" + planId + "_" + "solution_id_" + solutionId + "_" + "nodeId" + nodeId + "checkTimes");
        // An empty list, or one whose first entry is blank, never matches.
        if (timesList != null && timesList.size() > 0 && !TextUtils.isEmpty(timesList.get(0))) {
            for (String times : timesList) {
                if (realStudyTime == Integer.valueOf(times)) {
                    flag = true;
                }
            }
        }
        if (flag) {
            if (checkTimesEnabled) {
                timeTickRunnable = null;
                return;
            }
        }
        // The timer starts only for an event with a chapter node.
        if (this.browserEvent != null && this.browserEvent.chapterNode != null) {

            timeTickRunnable = new Runnable() {
                @Override
                public void run() {
                    // With passTime 0 or less a tick neither counts nor reposts, so the timer
                    // stops after one second. With passTime 300 and realStudyTime 299, one tick
                    // raises it to 300 and reposts, and the next tick reports completion.
                    if (passTime > 0) {
                        if (realStudyTime >= passTime) {
                            mDelegate.onCourseFinished(!recordTime);
                            displayRecommendTime(false, 0);
                            stopStudyTimer();
                            // Clearing the runnable keeps resumeCourse from restarting a finished
                            // timer.
                            timeTickRunnable = null;
                        } else {
                            elapsedTicks++;
                            realStudyTime++;
                            mDelegate.getProgress(realStudyTime);
                            FLog.d("\u7ecf\u8fc7\u65f6\u95f4", "pdf-----" + realStudyTime);
                            handler.postDelayed(timeTickRunnable, 1000);
                        }
                    }
                }
            };
            handler.postDelayed(timeTickRunnable, 1000);
        }
    }

    private void stopStudyTimer() {
        if (null != timeTickRunnable) {
            FLog.d(TAG, "onDestroyView");
            handler.removeCallbacks(timeTickRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            pdfView.releaseResources();
        }
        appRuntime.unregisterObserver(waterMarkCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopStudyTimer();
        BrowserEvent courseItem = mDelegate.queryData();
        // No time is submitted for an enabled or finished event.
        if (courseItem.enabled || courseFinished) {
            return;
        }
        saveStudyRecord();
        return;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void saveStudyRecord() {
        // Submits only after at least one tick, with a positive passTime and realStudyTime not
        // below elapsedTicks, and only when all four event strings exist; they are parsed with
        // Long.valueOf. The credited time is capped at passTime, e.g. passTime 300, realStudyTime
        // 320 and 20 ticks send 300, 20 and 300.
        if (passTime > 0 && elapsedTicks > 0 && realStudyTime >= elapsedTicks) {
            String mStartTime = browserEvent.startTime;
            String mEndTime = browserEvent.endTime;
            String mPlanId = browserEvent.url;
            String mNodeId = browserEvent.label;
            if (mStartTime != null && mEndTime != null && mPlanId != null && mNodeId != null) {
                ApiManager mgr = (ApiManager) appRuntime.getManager(3);
                if (recordTime) {
                    return;
                }
                mgr.submitChapterNodeTime(Long.valueOf(mStartTime), Long.valueOf(mEndTime),
                        Long.valueOf(mPlanId), Long.valueOf(mNodeId), Math.min(realStudyTime, passTime), elapsedTicks, passTime);
            }
        }
        return;
    }
}

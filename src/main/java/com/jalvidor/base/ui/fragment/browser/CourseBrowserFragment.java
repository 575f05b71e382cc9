/*
 * Hosts a course page in a com.tencent.smtt WebView, counts study seconds while the page is shown,
 * and submits them to the server. onCreateContentView reads the delegate's BrowserEvent for the
 * title, the threshold passTime and the seconds already studied (realStudyTime), and registers two
 * JavaScript bridges; onActivityCreated then loads the event's message as the URL. When a page
 * finishes loading, startTracking schedules ProgressTicker once a second until realStudyTime
 * reaches passTime, at which point the course is reported finished. onPause and onResume stop and
 * restart the ticker through tickPending and resumeTicks. Progress is submitted on back press, in
 * refreshView before switching events, and on completion.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.util.SoftInputAdjuster;
import com.jalvidor.base.common.util.MediaPathResolver;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.common.webview.NativeAudioRecorder;
import com.jalvidor.base.common.webview.VideoWebChromeClient;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;

/**
 * @des 课程浏览页
 */
public class CourseBrowserFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements View.OnKeyListener {

    private WebView webView;
    private ViewGroup rootLayout;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    private NativeAudioRecorder recorderBridge;

    /**
     * Single-Uri chooser callback answered under request code 2 and cleared after each answer.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Multi-Uri callback set by onShowFileChooser and answered under request code 1; it is cleared
     * after each answer so the next chooser starts fresh.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * After onShowFileChooser this holds a "file:" prefixed path to the camera output file. It is
     * returned when the camera result carries no data Uri.
     */
    private String cameraImagePath;

    /**
     * JavaScript bridge calls are posted through this main-looper handler, so the fields and views
     * they touch are changed on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private CourseHostCallback host;
    /**
     * Guards markCourseFinished so the delegate is told once; notifyCourseFinish clears it.
     */
    private boolean courseFinishNotified = false;
    /**
     * Stays null until the page first reports a position; after that it holds the 0-based chapter
     * and node last seen.
     */
    private Integer lastChapter = null;
    private Integer lastNode = null;
    private String url;

    /**
     * Read from the "isRecordTime" argument. When true, reportStudyProgress submits nothing and
     * onCourseFinished receives false.
     */
    private boolean recordTime = false;
    /**
     * True while a ProgressTicker run is posted. onPause copies it into resumeTicks so onResume
     * restarts only a ticker that was running.
     */
    private boolean tickPending = false;
    private boolean resumeTicks = false;

    private BrowserEvent currentEvent = null;
    /**
     * Seconds counted for the current event since the last refreshView; it is sent with each
     * report alongside realStudyTime.
     */
    private int elapsedTicks = 0;

    private ProgressTicker progressTicker = new ProgressTicker();

    /**
     * The flag travels in the arguments Bundle so it survives fragment re-creation, and onCreate
     * reads it back.
     */
    public static CourseBrowserFragment newInstance(boolean isRecord) {
        CourseBrowserFragment fragment = new CourseBrowserFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            recordTime = args.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Seeds the ticker state: passTime is the count at which the course counts as finished,
        // and realStudyTime starts from the seconds already studied.
        currentEvent = mDelegate.queryData();
        if (currentEvent != null) {
            setTitle(currentEvent.title);
            setShareState(currentEvent.locked);
            passTime = currentEvent.position;
            realStudyTime = currentEvent.index;
            mDelegate.getProgress(realStudyTime);
        }
        View contentView = inflater.inflate(R.layout.webview_layout, null, false);
        initViews(contentView);

        // The host activity is optional; without it, rotation locks and node changes from the page
        // are ignored.
        if (getActivity() instanceof CourseHostCallback) {
            host = (CourseHostCallback) getActivity();
            host.setConfigurationLock(true, 1);
        }

        // The bridges are registered here, before onActivityCreated loads the page, so the page
        // can find both objects when it loads.
        recorderBridge = new NativeAudioRecorder(webView);
        webView.addJavascriptInterface(new CourseJsBridge(), "ddiDuoxueAndroidNativeCourse");
        webView.addJavascriptInterface(recorderBridge, "ddiDuoxueAndroidNativeRecorder");

        // The data queried above is reused here; missing data or a null message loads an empty
        // URL.
        url = currentEvent == null || currentEvent.message == null ? "" : currentEvent.message;
        return contentView;
    }

    private void initViews(View contentView) {
        rootLayout = (ViewGroup) contentView.findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) contentView.findViewById(R.id.webview_layout_WV);
        progressBar = (ProgressBar) contentView.findViewById(R.id.webview_progress);

        BaseWebViewClient.applyWebSettings(webView, false);
        WebSettings webSettings = webView.getSettings();
        // With LOAD_NO_CACHE, every load fetches the course page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Appends a marker to the default user agent rather than replacing it.
        String userAgent = webSettings.getUserAgentString() + " DDI_Duoxue_Android";
        webSettings.setUserAgentString(userAgent);

        webView.setWebChromeClient(new FileChooserChromeClient(getActivity()));
        webView.setWebViewClient(new PageLoadClient());
        webView.setClickable(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(url);

        SoftInputAdjuster.assistActivity(getActivity());
    }


    /**
     * Request 2 answers filePathCallback and request 1 answers filePathsCallback; any other code,
     * or request 1 with no pending callback, goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (filePathCallback == null) {
                return;
            }
            Uri fileUri = null;
            // A cancelled or empty result leaves fileUri null, which the page receives as "no
            // file".
            if (data != null && resultCode == Activity.RESULT_OK)
                fileUri = data.getData();
            if (fileUri != null) {
                String fileName = MediaPathResolver.getPath(getActivity(), fileUri);
                if (!TextUtils.isEmpty(fileName)) {
                    fileUri = Uri.parse("file:///" + fileName);
                }
            }
            filePathCallback.onReceiveValue(fileUri);
            filePathCallback = null;

        } else if (requestCode == 1) {
            if (filePathsCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A gallery pick returns its Uri in data. A camera capture written to EXTRA_OUTPUT
                // usually returns no data Uri, so the prepared cameraImagePath is used instead.
                if (data != null && data.getData() != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else if (cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(cameraImagePath)};
                }
            }
            // The callback is answered even with null on cancel, then dropped so a later
            // onShowFileChooser does not answer it again.
            filePathsCallback.onReceiveValue(results);
            filePathsCallback = null;

        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (recorderBridge != null) {
                recorderBridge.release();
            }
            if (webView != null) {
                // The WebView is detached from its parent before destroy; any failure during
                // teardown is only logged.
                rootLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl(String url) {
        try {
            // Skips loading while the activity is finishing, since the WebView is about to be torn
            // down.
            if (!getActivity().isFinishing()) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_ddi_v1";
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
            if (resumeTicks) {
                resumeTicks = false;
                startTracking();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers whether a tick was scheduled before cancelling it, because cancelProgressTicks
        // clears tickPending.
        resumeTicks = tickPending;
        cancelProgressTicks();
        if (!isHidden()) {
            pauseCourse();
        }
    }

    @Override
    public void resumeCourse() {
        if (webView != null) {
            webView.onResume();
            recorderBridge.resumePlayback();
        }
    }

    @Override
    public void refreshView() {
        // The progress for the outgoing event is reported before currentEvent is replaced, so the
        // old event's ids and tick count are the ones submitted.
        BrowserEvent event = mDelegate.queryData();
        reportStudyProgress();

        // For the same label, the accumulated realStudyTime carries over; a different label
        // restarts from the new event's index.
        if (!currentEvent.label.equals(event.label)) {
            realStudyTime = event.index;
        }
        currentEvent = event;
        setTitle(event.title);
        setShareState(event.locked);
        passTime = event.position;
        elapsedTicks = 0;
    }

    @Override
    public void pauseCourse() {
        if (webView != null) {
            webView.onPause();
            recorderBridge.pausePlayback();
        }
    }

    @Override
    public boolean hasRead() {
        // A true enabled flag means the course is already read, so startTracking schedules no
        // ticks and onBackPressed skips reporting.
        return mDelegate.queryData().enabled;
    }

    @Override
    public void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    public interface CourseHostCallback {
        void setConfigurationLock(boolean locked, Integer extra);
        void onNodeChange(int chapterIndex, int nodeIndex);
    }

    @Override
    public void notifyCourseFinish(boolean b) {
        // Always clears the guard whatever the argument, so the next finished report from the page
        // notifies the delegate again.
        courseFinishNotified = false;
    }

    private void notifyNodeChange(int chapterIndex, int nodeIndex) {
        if (host != null) {
            host.onNodeChange(chapterIndex, nodeIndex);
        }
    }

    private void markCourseFinished() {
        BrowserEvent data = mDelegate.queryData();
        // Notifies only for unread data and only once until notifyCourseFinish resets the guard.
        if (data != null && !data.enabled && !courseFinishNotified) {
            courseFinishNotified = true;
            mDelegate.onCourseFinished(!recordTime);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Volume keys change the music stream on key-down only; both key-down and key-up are
        // consumed so nothing else acts on them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        }
        return false;
    }

    public class CourseJsBridge {
        @JavascriptInterface
        public void ddiOnMenuShow(final boolean isShow) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the base implementation directly, bypassing this class's override that
                    // toggles the title bar; a shown menu turns full screen off.
                    CourseBrowserFragment.super.showFullScreen(!isShow);
                }
            });
        }

        @JavascriptInterface
        public void ddiOnJumpCourseWare(final int chapterIndex, final int nodeIndex, final boolean isFinished) {
            // The page sends 1-based indices, converted here to 0-based, and node 0 stays 0:
            // chapter 3, node 2 becomes (2, 1), while chapter 1, node 0 becomes (0, 0).
            final int finalChapterIndex = chapterIndex - 1;
            final int finalNodeIndex = nodeIndex == 0 ? 0 : nodeIndex - 1;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first report only records the starting position and returns, so it
                    // neither notifies the host nor handles isFinished.
                    if (lastChapter == null) {
                        lastChapter = finalChapterIndex;
                        lastNode = finalNodeIndex;
                        return;
                    } else {
                        // The int operands unbox the Integer fields, so positions are compared by
                        // value.
                        if (lastChapter != finalChapterIndex || lastNode != finalNodeIndex) {
                            lastChapter = finalChapterIndex;
                            lastNode = finalNodeIndex;
                            notifyNodeChange(finalChapterIndex, finalNodeIndex);
                        }
                    }

                    if (isFinished) {
                        markCourseFinished();
                        displayRecommendTime(false, 0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ddiAllowRotate(final boolean isLock) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (host != null) {
                        // Passes the inverse of isLock, with no extra value.
                        host.setConfigurationLock(!isLock, null);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ddiExit() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        @JavascriptInterface
        public void ddiHasCompleteReading() {
        }
    }

    private File createCameraImageFile() {
        // A fixed file name, so each capture reuses and overwrites the same tmp.png in the app's
        // external pictures directory.
        File imageFile = new File(BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/", "tmp.png");
        cameraImagePath = imageFile.getAbsolutePath();
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelProgressTicks();
    }

    /**
     * 开始学习计时
     */
    protected void startTracking() {
        // While face collection is unfinished, ticking stops and nothing is scheduled.
        if (faceCollectRecNotFinished()) {
            cancelProgressTicks();
            return;
        }

        // Any posted tick is removed first, so repeated calls (page loads, resumes, each tick)
        // never leave two tickers running.
        cancelProgressTicks();
        // On first use the guide mask is shown and the course paused instead of counting. No tick
        // is scheduled, so counting waits for a later startTracking.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_h5_land,
                    R.drawable.icon_guide_browser_h5_port);
        } else if (!hasRead()) {
            // 1秒定时收集
            ThreadPool.getUIHandler().postDelayed(progressTicker, 1000);
            tickPending = true;
        }
    }

    private void cancelProgressTicks() {
        // Ticks go through ThreadPool's UI handler rather than uiHandler, so they must be removed
        // there; onDestroy relies on this to stop ticking.
        ThreadPool.getUIHandler().removeCallbacks(progressTicker);
        tickPending = false;
    }

    @Override
    public boolean onBackPressed() {
        cancelProgressTicks();
        if (hasRead()) {
            return super.onBackPressed();
        }
        reportStudyProgress();
        return super.onBackPressed();
    }

    private void reportStudyProgress() {
        // Nothing is sent until at least one second has been counted, passTime is positive, and
        // realStudyTime covers the counted ticks.
        if (elapsedTicks <= 0 || passTime <= 0 || realStudyTime < elapsedTicks) {
            return;
        }

        String startTimeText = currentEvent.startTime;
        String endTimeText = currentEvent.endTime;
        String urlText = currentEvent.url;
        String labelText = currentEvent.label;
        if (startTimeText == null || endTimeText == null || urlText == null || labelText == null) {
            return;
        }

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        //为true时不上报学习时长
        if (recordTime) {
            return;
        }
        // The four event strings must be decimal numbers, since Long.valueOf throws otherwise. The
        // studied time is capped at passTime: realStudyTime 130 with passTime 120 sends 120.
        apiManager.submitChapterNodeTime(Long.valueOf(startTimeText), Long.valueOf(endTimeText),
                Long.valueOf(urlText), Long.valueOf(labelText),
                Math.min(realStudyTime, passTime), elapsedTicks, Integer.valueOf(passTime));
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Tracking starts only when the fragment is visible and active, and each finished page
            // load restarts it.
            if (isHidden() || !isActive()) {
                return;
            }

            cancelProgressTicks();
            startTracking();
        }
    }

    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Once the threshold is reached, the course is marked finished, the progress
            // submitted, the bar set to full, and no further tick is scheduled.
            if (realStudyTime >= passTime) {
                cancelProgressTicks();
                mDelegate.onCourseFinished(!recordTime);
                reportStudyProgress();
                mDelegate.getProgress(passTime);
                displayRecommendTime(false, 0);
                return;
            }

            // Otherwise one second is added to both counters and startTracking schedules the next
            // tick a second later.
            elapsedTicks++;
            realStudyTime++;
            mDelegate.getProgress(realStudyTime);
            startTracking();
        }
    }

    private class FileChooserChromeClient extends VideoWebChromeClient {

        public FileChooserChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // At 100 the bar is hidden; below that it is shown if needed and updated.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(webView, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A still-pending callback from an earlier chooser is answered with null before being
            // replaced.
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
            }
            filePathsCallback = valueCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createCameraImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (Exception ex) {
                    Log.e("WebViewSetting", "Unable to create Image File", ex);
                }

                if (photoFile != null) {
                    // Replaces the plain path set by createCameraImageFile with a "file:" form for
                    // the result. The camera gets a FileProvider Uri using the package name plus
                    // ".provider" as the authority.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photoFile));
                } else {
                    // If the image file could not be prepared, the camera option is dropped and
                    // only the gallery picker is offered.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择操作");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 routes the result to filePathsCallback in onActivityResult; returning
            // true tells the WebView that the callback will be answered.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }
}

/*
 * Builds the shared screen for course browser fragments: a title bar, an optional content view and
 * an optional bottom control bar, all stacked in a RelativeLayout. Subclasses fill that screen
 * through the onCreate hooks, and they decide whether the title bar floats over the content or
 * sits above it. The class also keeps course progress and study-time counters. It shows the
 * remaining recommended study time in the title bar, keeps a first-use flag under a key the
 * subclass picks, and sends the share button through the host activity's current course data.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.InviteRegisterActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.fragment.BaseFragment;

public abstract class BaseBrowserFragment<T> extends BaseFragment<T> implements View.OnClickListener {
    protected RelativeLayout mRootView;

    protected View mTitleBar;
    protected View mContentView;
    protected View mControlBar;

    private TextView mTitleView;
    private ImageView mRightBtn;
    private TextView mTvRecommendTime;

    protected String courseId;
    protected String planId;
    protected String solutionId;

    /**
     * Seconds already studied, as set by updateAlreadyReadTime; passTime is the target that
     * updateRecommendTime compares it against.
     */
    protected int realStudyTime;
    protected int currentProgress;
    protected int passTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is inflated before the content hooks run, so subclasses can call setTitle
        // from onCreateContentView.
        mTitleBar = inflater.inflate(R.layout.browser_title_layout, container, false);
        mTitleBar.findViewById(R.id.left_btn).setOnClickListener(this);
        mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
        mRightBtn = (ImageView) mTitleBar.findViewById(R.id.right_btn);
        mTvRecommendTime = (TextView) mTitleBar.findViewById(R.id.tv_recommend_time);
        // The share button starts hidden; setShareState is the only method that shows it again.
        mRightBtn.setBackgroundResource(R.drawable.btn_share);
        mRightBtn.setVisibility(View.GONE);
        mRightBtn.setOnClickListener(this);

        mRootView = new RelativeLayout(mActivity);
        mRootView.setBackgroundColor(getResources().getColor(R.color.browser_bg));

        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        mControlBar = onCreateControlBarView(inflater, container, savedInstanceState);

        // RelativeLayout draws later children on top, so adding the content first and the title
        // bar second lets the bar float over the content.
        if (isActionBarCoverContent()) {
            if (mContentView != null) {
                mRootView.addView(mContentView);
            }

            // 上方浮动的标题栏
            {
                mRootView.addView(mTitleBar);
            }
        } else {
            // 不遮挡
            {
                mRootView.addView(mTitleBar);

                if (mContentView != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Places the content below the view with id title_rl, so that id has to exist
                    // inside the inflated title layout for the rule to take effect.
                    params.addRule(RelativeLayout.BELOW, R.id.title_rl);
                    mRootView.addView(mContentView, params);
                }
            }
        }

        // 悬浮的控制栏
        if (mControlBar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The control bar is added last and pinned to the bottom, so it overlays the lower
            // edge of the content; subclasses must leave that space free themselves.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mControlBar, params);
        }
        return mRootView;
    }

    public abstract void refreshView();

    public abstract boolean hasRead();

    public abstract void pauseCourse();

    public abstract void resumeCourse();

    public void notifyCourseFinish(boolean refresh) {
    }

    /**
     * Default true: the content fills the whole root and the title bar overlays it.
     */
    protected boolean isActionBarCoverContent() {
        return true;
    }

    /**
     * An empty key turns the first-use flag off: isFirstUse then returns false and
     * setFirstUseFalse stores nothing.
     */
    protected String getFirstUseKey() {
        return "";
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return null;
    }

    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return null;
    }

    protected boolean isFirstUse() {
        String key = getFirstUseKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // When a key is given, a value that was never stored reads as true, so first use is
        // reported until setFirstUseFalse stores false.
        return SpHelper.getInstance().getDefaultBoolean(key, true);
    }

    protected void setFirstUseFalse() {
        String key = getFirstUseKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SpHelper.getInstance().putDefaultBoolean(key, false).commit();
    }

    protected void setCurrentProgress(int position) {
        currentProgress = position;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void showTitleBar() {
        if (mTitleBar != null && mTitleBar.getVisibility() != View.VISIBLE) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike hideTitleBar_Gone, which uses
        // GONE.
        if (mTitleBar != null && mTitleBar.getVisibility() != View.INVISIBLE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        }
    }

    public void hideTitleBar_Gone() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    public void showControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.VISIBLE) {
            mControlBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.INVISIBLE) {
            mControlBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
    }

    public boolean needHardwareAcceleration() {
        return false;
    }

    public boolean needCheckRead() {
        return true;
    }

    /**
     * A true argument hides both bars and false shows them again; a missing control bar is fine
     * because the show and hide helpers check for null.
     */
    public void showFullScreen(boolean showMenu) {
        if (showMenu) {
            hideTitleBar();
            hideControlBar();
        } else {
            showTitleBar();
            showControlBar();
        }
    }

    protected boolean needFullScreen() {
        // Reads mTitleBar without a null check, so it can only be called after onCreateView.
        return mTitleBar.getVisibility() == View.VISIBLE;
    }

    protected void setShareState(boolean isShow) {
        if (isShow) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.right_btn) {
            // 分享
            if (mDelegate instanceof BrowserHomeActivity) {
                // 获取当前课程信息
                BrowserEvent data = ((BrowserHomeActivity) mDelegate).queryData();
                // With no current course data the share does nothing; otherwise the message is the
                // node_share_content template filled with the app name, course title and course
                // URL, in that order.
                if (data == null) {
                    return;
                }
                String content = String.format(mActivity.getString(R.string.node_share_content), mActivity.getString(R.string.app_name), data.title, data.url);
                String title = mActivity.getString(R.string.app_name);
                InviteRegisterActivity.shareIntent(mActivity, title, content);
            }
        }
    }

    /**
     * 更新已观看时长
     */
    public void updateAlreadyReadTime(int alreadyReadTime) {
        this.realStudyTime = alreadyReadTime;
    }

    public void updateRecommendTime() {
        // Remaining seconds to the target. For example, passTime 600 and realStudyTime 450 give
        // 150, shown as 00:02:30, while any result of 0 or less hides the label.
        int time = passTime - realStudyTime;
        boolean isInvisible = time > 0;
        displayRecommendTime(isInvisible, passTime - realStudyTime);
    }

    /**
     * 显示最少观看期数
     */
    public void displayRecommendTime(boolean isInvisible, int time) {
        // getString needs an attached fragment, so updates that arrive before attach or after
        // detach are dropped.
        if (isAdded()) {
            mTvRecommendTime.setText(getString(R.string.finish_course_recommend_time, convertSecondsToFormat(time)));
            // A true isInvisible shows the label, and false removes it with GONE.
            mTvRecommendTime.setVisibility(isInvisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hour 1, minute 62 -
     * 60 = 2 and second 3725 - 3600 - 120 = 5, so 01:02:05. For -30, integer division gives 0
     * hours and 0 minutes, and the seconds are clamped to 0.
     */
    private String convertSecondsToFormat(int timeSeconds) {
        int hour = timeSeconds / 3600;
        int minute = (timeSeconds / 60) - hour * 60;
        int second = timeSeconds - hour * 3600 - minute * 60;
        if (second < 0)
            second = 0;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public boolean faceCollectRecNotFinished() {
        // The cast has no check, so this method requires the delegate to be a BrowserHomeActivity.
        BrowserHomeActivity activity = (BrowserHomeActivity) mDelegate;
        return activity.faceCollectRecNotFinished();
    }


    /**
     * Callbacks the host implements for these fragments: screen and full-screen changes, break
     * handling, lookup of the current course data, completion, progress and menu events.
     */
    public interface BrowserDelegate {
        void onChangeScreenConfiguration();

        void onFullScreen(boolean full, boolean isNeedVerification);

        void onShutDownBreak(BrowserEvent events);

        void onBreakExcise(BrowserEvent events);

        BrowserEvent queryBreakData();

        BrowserEvent queryData();

        void onCourseFinished(boolean isSuccess);

        void getProgress(int time);

        void onOpenMenu();

        void showMaskLayerView(int portrait, int landscape);
    }
}

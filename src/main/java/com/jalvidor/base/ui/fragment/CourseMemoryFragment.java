/*
 * Shows a memory practice section whose data all comes from a MemoryDelegate: an embedded
 * H5MemoryWebFragment, reward and progress text, and a two-phase countdown. The countdown first
 * runs down the seconds until the practice begins and then the seconds until it expires. A Handler
 * posts one message per second, and each tick reports the remaining seconds through
 * setMemoryBtnText and calls refreshData when a phase ends. onPause stops the ticks, writes the
 * remaining seconds back into the pass-way entity and records the time. onResume's refreshView
 * reloads those seconds, subtracts the paused time in tickCountdown and restarts the ticks.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseMemoryFragment extends BaseFragment<CourseMemoryFragment.MemoryDelegate> {

    private TextView trainModeText = null;
    private TextView rewardText = null;
    private View dialogView = null;
    private H5MemoryWebFragment webFragment = null;
    private FrameLayout webContainer = null;
    private LinearLayout titleLayout = null;

    /**
     * A single message code is used both to post ticks and to remove them, so cancelTick clears
     * every pending tick at once.
     */
    private final int tickMessageWhat = 1;
    private long toBeginSeconds;
    private long toExpireSeconds;
    /**
     * 0 while toBeginSeconds is counted down and 1 while toExpireSeconds is counted down;
     * refreshView picks it from whether to_begin is positive.
     */
    private int countdownPhase;
    /**
     * Wall-clock time of the last onPause. tickCountdown uses it to subtract the time spent in the
     * background. 0 means no pause is waiting to be subtracted.
     */
    private long pauseTimeMillis;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public CourseMemoryFragment() {
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating the fragment,
     * so ticks are handled on that thread.
     */
    private CountdownHandler countdownHandler = new CountdownHandler();

    class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after the fragment has lost its activity are dropped instead of
            // reaching the delegate.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == tickMessageWhat) {
                // The value is shown before it is decremented. With toBeginSeconds at 3, the ticks
                // show 3, 2 and 1 one second apart, and the phase ends on the fourth tick.
                if (countdownPhase == 0) {
                    if (toBeginSeconds <= 0) {
                        // Ending phase 0 schedules no further tick, so counting toExpireSeconds
                        // only resumes once startCountdown is called again.
                        cancelTick();
                        mDelegate.refreshData();
                        countdownPhase = 1;
                    } else {
                        setButtonState((int) toBeginSeconds, countdownPhase);
                        scheduleTick(1000);
                        toBeginSeconds = toBeginSeconds - 1;
                    }
                } else if (countdownPhase == 1) {
                    if (toExpireSeconds <= 0) {
                        cancelTick();
                        // Expiry reports type 2 with 0 seconds, the same pair updatePassState uses
                        // for pass state 4.
                        setButtonState(0, 2);
                        mDelegate.refreshData();
                    } else {
                        setButtonState((int) toExpireSeconds, countdownPhase);
                        scheduleTick(1000);
                        toExpireSeconds = toExpireSeconds - 1;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_memory, container, false);
        // The delegate is read here without a null check, so it must be attached before the view
        // is built.
        webFragment = H5MemoryWebFragment.newInstance(mDelegate.queryResEn().getPass_way().getLast_point());
        webContainer = view.findViewById(R.id.lpji_tu);
        titleLayout = view.findViewById(R.id.ll_memory_title);
        // commitAllowingStateLoss lets the child fragment be added even if the host state was
        // already saved.
        getChildFragmentManager().beginTransaction().add(R.id.lpji_tu, webFragment).commitAllowingStateLoss();
        dialogView = view.findViewById(R.id.lpji_dialog);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出框
                CommonDialog.showDialog(getActivity(), getString(R.string.memory_outline), getString(R.string.memory_practice_content), getString(R.string.confirm));
            }
        });

        bindViews(view);
        return view;
    }

    private void bindViews(View v) {
        trainModeText = v.findViewById(R.id.tv_train_mode);
        rewardText = v.findViewById(R.id.tv_train_reward);
    }

    /**
     * The button switches to a pass-state display only after the delegate reports the course as
     * learned; otherwise the countdown ticks set it.
     */
    private void updateLearnedState() {
        if (mDelegate.hasLearned()) {
            updatePassState();
        }
    }

    /**
     * Clears the text, then appends the coin and experience amounts in orange with their labels,
     * skipping any amount that is 0. With coin 0 and experience 5, only "5" and the experience
     * label appear.
     */
    private void showRewards() {
        rewardText.setText("");
        if (mDelegate.queryResEn().getPass_way().getReward_coin() != 0) {
            String temp = "" + mDelegate.queryResEn().getPass_way().getReward_coin();
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(getString(R.string.text_gold));
            rewardText.append("   ");
        }
        if (mDelegate.queryResEn().getPass_way().getReward_exp() != 0) {
            String temp = "" + mDelegate.queryResEn().getPass_way().getReward_exp();
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(getString(R.string.experience));
        }
    }

    /**
     * The finished and total counts appear in orange as "finished/total", so 2 and 5 give "2/5".
     * The trailing plural is picked by the finished count.
     */
    private void showProgress() {
        int finishNum = mDelegate.queryResEn().getPass_way().getFinish_learn_num();
        int num = mDelegate.queryResEn().getPass_way().getTotal_learn_num();
        SpannableString motaiHint = new SpannableString(getString(R.string.memory_time_dot));
        motaiHint.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, motaiHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String temp = finishNum + "/" + num;
        SpannableString ss = new SpannableString(temp);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        trainModeText.setText(R.string.an_zhao);
        trainModeText.append(motaiHint);
        trainModeText.append(getString(R.string.going_on));
        trainModeText.append(ss);
        trainModeText.append(getResources().getQuantityString(R.plurals.time_learn, finishNum));
    }

    /**
     * Maps the stored pass state to a button text type with 0 seconds: 4 gives 2, 2 gives 4, and
     * any other state gives 3.
     */
    void updatePassState() {
        int oldState = mDelegate.queryResEn().pass_way.getPass_state();
        if (oldState == 4) {
            setButtonState(0, 2);
        } else if (oldState == 2) {
            setButtonState(0, 4);
        } else {
            setButtonState(0, 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Returns quietly while the delegate, its entity or the pass way is missing. Otherwise it
     * either shows the completed-elsewhere link or reloads the countdown and restarts the ticks.
     */
    public void refreshView() {
        if (mDelegate == null) return;
        CourseTrainAndChapterEn resEn = mDelegate.queryResEn();
        if (resEn == null) return;
        CourseChallengeEn pass_way = resEn.getPass_way();
        if (pass_way == null) return;
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // When the course was completed in another plan and needs no status update, the web part
        // is hidden, the mode line becomes a link to that plan's detail page, only rewards are
        // shown and no countdown starts.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            dialogView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            String tempStr = mActivity.getString(R.string.already_done_in_another_plan);
            final String clickStr = tempStr + mActivity.getString(R.string.click_view);
            // Without LinkMovementMethod the ClickableSpan below would not receive taps.
            trainModeText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(clickStr);
            // Both spans start at the length of tempStr, so only the appended click_view text is
            // coloured and clickable.
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), tempStr.length(), clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Course info is read again at tap time, so the link follows the delegate's
                    // current data rather than the data from when the text was built.
                    CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                    if (courseInfo != null && courseInfo.completed_in_plan != null) {
                        CourseDetailActivity.launch(mActivity, courseInfo.completed_in_plan.getId(), courseInfo.getCourse_id());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline and shadow that a ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, tempStr.length(), clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            trainModeText.setText(spannableString);
            showRewards();
            return;
        }

        if (pass_way.getTo_begin() > 0) {
            countdownPhase = 0;
        } else {
            countdownPhase = 1;
        }

        // onPause writes the remaining seconds into the entity, so a resumed fragment continues
        // from the last saved values.
        toBeginSeconds = pass_way.getTo_begin();
        toExpireSeconds = pass_way.getTo_expire();

        // The web view and its title are shown only once study is finished, and the web fragment
        // gets the latest last point before it refreshes.
        if (!pass_way.hasFinishStudy()) {
            dialogView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            dialogView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            webFragment.setLastPoint(mDelegate.queryResEn().getPass_way().getLast_point());
            webFragment.refreshView();
        }
        showRewards();
        showProgress();
        updateLearnedState();
        // tickCountdown has to run before startCountdown so that the first tick shows the adjusted
        // seconds. countdownPhase was chosen before this adjustment. If the pause used up all of
        // toBeginSeconds, the first tick therefore ends phase 0 at once.
        tickCountdown();
        startCountdown();
    }

    // Subtracts the time spent paused from the remaining countdowns
    private void tickCountdown() {
        // The pause time is read and reset before the early return, so each pause is subtracted at
        // most once.
        long pausedAtMillis = pauseTimeMillis;
        pauseTimeMillis = 0;
        if (toBeginSeconds <= 0 && toExpireSeconds <= 0) {
            return;
        }
        long tillNowMillis = System.currentTimeMillis();
        // Skipped when there was no pause since the last call, because pauseTimeMillis was 0.
        if (0 < pausedAtMillis) {
            // Integer division drops partial seconds, so a 2900 ms pause counts as 2 seconds.
            long survivalSeconds = (tillNowMillis - pausedAtMillis) / 1000;
            if (toBeginSeconds > 0) {
                if (toBeginSeconds >= survivalSeconds) {
                    toBeginSeconds = toBeginSeconds - survivalSeconds;
                } else {
                    // The part of the pause beyond toBeginSeconds comes out of toExpireSeconds.
                    // With 10 and 60 and a 25-second pause, toBeginSeconds becomes 0 and
                    // toExpireSeconds becomes 45.
                    toExpireSeconds = toExpireSeconds - (survivalSeconds - toBeginSeconds);
                    toBeginSeconds = 0;
                    if (toExpireSeconds <= 0) {
                        // Pass state 4 in the entity makes startCountdown skip restarting the
                        // ticks, and the button shows the expired type.
                        mDelegate.queryResEn().getPass_way().setPass_state(4);
                        setButtonState(0, 2);
                    }
                }
            } else {
                toExpireSeconds = toExpireSeconds - survivalSeconds;
                if (toExpireSeconds <= 0) {
                    mDelegate.queryResEn().getPass_way().setPass_state(4);
                    setButtonState(0, 2);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks are cancelled before the seconds are saved, so no decrement can happen after the
        // snapshot.
        cancelTick();
        // Recorded before the null checks, so the next tickCountdown subtracts the pause even if
        // the entity is missing now.
        pauseTimeMillis = System.currentTimeMillis();
        CourseTrainAndChapterEn resEn = mDelegate.queryResEn();
        if (resEn == null) return;
        CourseChallengeEn pass_way = resEn.getPass_way();
        if (pass_way == null) return;
        //更新已经记录下来的剩余时长
        pass_way.setTo_begin(toBeginSeconds);
        pass_way.setTo_expire(toExpireSeconds);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed so the handler does not fire for a destroyed fragment.
        cancelTick();
        super.onDestroy();
    }

    public void startCountdown() {
        // Tests the entity's stored values rather than the adjusted fields. After an expiry, only
        // the pass state 4 that tickCountdown sets keeps this from starting.
        if (mDelegate.queryResEn().getPass_way().getPass_state() != 4
                && (mDelegate.queryResEn().getPass_way().getTo_begin() > 0
                || mDelegate.queryResEn().getPass_way().getTo_expire() > 0)) {
            // Each tick schedules the next one, so cancelling first keeps two tick chains from
            // running side by side.
            cancelTick();
            scheduleTick(0);
            // The delegate receives the to-begin seconds, narrowed from long to int.
            startAlarm((int) toBeginSeconds);
        }

    }

    /**
     * Posts a fresh Message with the tick code after the given delay in milliseconds;
     * startCountdown uses 0 for an immediate first tick.
     */
    private void scheduleTick(int delay) {
        Message msg = new Message();
        msg.what = tickMessageWhat;
        countdownHandler.sendMessageDelayed(msg, delay);
    }

    public void cancelTick() {
        countdownHandler.removeMessages(tickMessageWhat);
    }

    private void setButtonState(int state, int stateType) {
        mDelegate.setMemoryBtnText(state, stateType);
    }

    /**
     * Splits the seconds into hours, minutes and seconds, so 3725 gives "01:02:05". Hours are not
     * wrapped, so 360000 gives "100:00:00".
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        formattedTime += padTwoDigits(hours) + ":";
        formattedTime += padTwoDigits(minutes) + ":";
        formattedTime += padTwoDigits(seconds);
        return formattedTime;
    }

    /**
     * Prefixes a zero only to one-character values: 7 gives "07", while 12 and 123 are unchanged.
     */
    public static String padTwoDigits(int value) {
        String valStr = Integer.toString(value);
        return valStr.length() < 2 ? "0" + valStr : valStr;
    }

    /**
     * Does nothing when no delegate is attached.
     */
    public void startAlarm(int time) {
        if (this.mDelegate != null) this.mDelegate.onStartAlarm(time);
    }

    /**
     * Supplies the fragment's data and receives the button state, refresh requests and alarm
     * start. queryResEn and getCourseInfo are read again on each refresh, so they should return
     * current data.
     */
    public interface MemoryDelegate {
        void onStartAlarm(int time);

        CourseTrainAndChapterEn queryResEn();

        CourseInfoEn getCourseInfo();

        boolean hasLearned();

        /**
         * state is the seconds left (0 when not counting). textType is the phase 0 or 1, or 2, 3
         * or 4 from updatePassState and expiry.
         */
        void setMemoryBtnText(int state, int textType);

        void refreshData();
    }

}

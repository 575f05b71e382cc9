/*
 * Builds and drives a bottom-sheet dialog of video playback settings: a sleep timer, a
 * background-play toggle and an entry to a full settings screen. The constructor loads button
 * drawables and then calls initDialog, which inflates getLayoutId() and wires the listeners;
 * subclasses override both. show() displays the dialog and then calls readSpeed, restoreTimer and
 * updateBackgroundButton in that order. Timer state lives in SpHelper preferences, shared between
 * the alarm set in setAlarm and the on-screen countdown. This lets restoreTimer rebuild the
 * countdown each time the dialog opens, while onFinishCountDown clears that state and stops the
 * video.
 */
package com.jalvidor.base.ui.builder;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.receiver.AlarmReceiver;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.VideoSettingActivity;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.BottomDialog;
import com.jalvidor.lib.ui.widget.countdownview.CountDownListener;
import com.jalvidor.lib.ui.widget.countdownview.CountDownView;
import com.jalvidor.lib.util.ToastUtil;

import java.util.Date;

public class VideoSettingDialog implements CountDownListener {
    protected Context context;
    /**
     * Playback speed, 1 by default; readSpeed refreshes it from the video view each time the
     * dialog is shown.
     */
    protected float speed = 1f;
    protected ElnVideoView videoView;
    /**
     * Whether the current video allows background play, set from outside through
     * setBackgroundPlayEnabled; it gates the toggle and is passed on to VideoSettingActivity.
     */
    protected boolean backgroundPlayEnabled = true;
    protected BottomDialog bottomDialog;
    protected Dialog innerDialog;
    protected CountDownView countDownView;
    protected RadioGroup timeSetGroup;
    protected TextView multiplePlayText;
    protected TextView setTimePlayText;
    protected TextView backgroundPlayText;
    protected TextView playSettingText;

    protected Drawable multiplePlayNormal;
    protected Drawable multiplePlayPress;
    protected Drawable setTimeNormal;
    protected Drawable setTimePress;
    protected Drawable backgroundNormal;
    protected Drawable backgroundPress;

    public VideoSettingDialog(Context context, View videoParent) {
        this.context = context;
        videoView = videoParent.findViewById(R.id.videoView);
        this.multiplePlayNormal = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_multiple_play_normal, this.context.getTheme());
        this.multiplePlayPress = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_multiple_play_press, this.context.getTheme());
        this.setTimeNormal = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_set_time_play_normal, this.context.getTheme());
        this.setTimePress = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_set_time_play_press, this.context.getTheme());
        this.backgroundNormal = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_video_background_normal, this.context.getTheme());
        this.backgroundPress = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.bottom_button_video_background_press, this.context.getTheme());
        // initDialog is called from this constructor, so an override runs before the subclass's
        // own field initializers and constructor body.
        initDialog();
    }

    protected void initDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(getLayoutId(), null);
        bottomDialog = new BottomDialog.Builder(context)
                .setCustomView(dialogView)
                .build();
        innerDialog = bottomDialog.getDialog();
        multiplePlayText = innerDialog.findViewById(R.id.tv_multiple_play);
        setTimePlayText = innerDialog.findViewById(R.id.tv_set_time_play);
        backgroundPlayText = innerDialog.findViewById(R.id.tv_set_background_play);
        playSettingText = innerDialog.findViewById(R.id.tv_set_play_setting);

        // Study config entries with a true value hide the matching button; turning off background
        // play also writes false to the shared preference so the stored toggle reads as off.
        UserInfo2 mUserInfo = UserInfo2.getInstance(context);
        if (mUserInfo != null && mUserInfo.getStudy_config() != null
                && mUserInfo.getStudy_config().size() != 0) {
            for (UserInfo2.StudyConfigItem item : mUserInfo.getStudy_config()) {
                if ("backstage_play".equals(item.getSysKey()) && item.isSysValue()) {//后台播放
                    backgroundPlayText.setVisibility(View.GONE);
                    SpHelper.getInstance().putBoolean("key_video_background_play", false).commit();
                }
                if ("multiple_play".equals(item.getSysKey()) && item.isSysValue()) {//视频倍数播放
                    multiplePlayText.setVisibility(View.GONE);
                }
            }
        }

        timeSetGroup = innerDialog.findViewById(R.id.video_setting_time_set);
        countDownView = innerDialog.findViewById(R.id.view_count_down);
        // This dialog is the countdown's listener, so onFinishCountDown fires when the on-screen
        // timer runs out.
        countDownView.setListener(this);

        backgroundPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When background play is not allowed, the click only shows a toast and leaves the
                // dialog open.
                if (!backgroundPlayEnabled) {
                    ToastUtil.showToast(context, R.string.course_face_verify_background_not_enable);
                    return;
                }

                // Turning the toggle on notifies the video view before the preference is written;
                // turning it off only writes the preference.
                if (!SpHelper.getInstance().getBoolean("key_video_background_play", false)) {
                    videoView.onEnterBackground();
                    SpHelper.getInstance().putBoolean("key_video_background_play", true).commit();
                } else {
                    SpHelper.getInstance().putBoolean("key_video_background_play", false).commit();
                }
                updateBackgroundButton();
                bottomDialog.dismiss();
                onDismissed();
            }
        });
        playSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting context requires that this dialog was created by a BrowserHomeActivity;
                // the launch is posted 400 ms later on that activity's root view, after the
                // dismiss has started.
                bottomDialog.dismiss();
                ((BrowserHomeActivity) context).findViewById(R.id.rl_browser_home).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDismissed();
                        VideoSettingActivity.launch(context, ((BrowserHomeActivity) context).getScreenConfiguration(), backgroundPlayEnabled);
                    }
                }, 400);
            }
        });

        timeSetGroup.setOnCheckedChangeListener(timeCheckListener);
    }

    /**
     * Maps the radio ids to 0, 15, 30 and 60 minutes with select indexes 0 to 3; 0 minutes cancels
     * the timer. Every choice closes the dialog.
     */
    protected RadioGroup.OnCheckedChangeListener timeCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio_0) {
                setAlarm(0, 0);
                checkTimeOption(false);
            } else if (checkedId == R.id.radio_1) {
                setAlarm(15, 1);
                checkTimeOption(true);
            } else if (checkedId == R.id.radio_2) {
                setAlarm(30, 2);
                checkTimeOption(true);
            } else if (checkedId == R.id.radio_3) {
                setAlarm(60, 3);
                checkTimeOption(true);
            }
            bottomDialog.dismiss();
            onDismissed();
        }
    };

    /**
     * Each hook runs after the dialog is shown, in this fixed order.
     */
    public void show() {
        bottomDialog.show();
        readSpeed();
        restoreTimer();
        updateBackgroundButton();
    }

    protected void setAlarm(long minutes, int selectIndex) {
        FLog.d("AlarmReceiver", DateFormatUtil.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " setAlarm");
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("video_timer_play");
        // The same action, request code and FLAG_UPDATE_CURRENT give the same PendingIntent each
        // time, so the cancel below removes any alarm set by an earlier call and at most one timer
        // alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                2184, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The selected index is stored before branching; the cancel path then resets it to 0.
        SpHelper.getInstance().putInt("key_video_timer_select_index", selectIndex).commit();

        if (0 == minutes) {
            SpHelper.getInstance().putBoolean("key_video_timer_end", true).commit();
            SpHelper.getInstance().putLong("key_video_time_start", 0).commit();
            SpHelper.getInstance().putLong("key_video_timer_trigger", 0).commit();
            SpHelper.getInstance().putInt("key_video_timer_select_index", 0).commit();
            countDownView.stop();
        } else {
            // The trigger is wall-clock time, startTime plus the interval, which is what
            // RTC_WAKEUP expects; 15 minutes gives 15 * 60 * 1000 = 900000 ms after now.
            long elapsedRealtimeTrigger = SystemClock.elapsedRealtime();
            long startTime = System.currentTimeMillis();
            long interval = minutes * 60 * 1000;
            elapsedRealtimeTrigger = startTime + interval;
            FLog.d("AlarmReceiver", "startTime: " + startTime + " elapsedRealtimeTrigger： " + elapsedRealtimeTrigger);

            SpHelper.getInstance().putBoolean("key_video_timer_end", false).commit();
            SpHelper.getInstance().putLong("key_video_time_start", startTime).commit();
            SpHelper.getInstance().putLong("key_video_timer_trigger", elapsedRealtimeTrigger).commit();
            // From Android 6.0 (API 23), setExactAndAllowWhileIdle lets the alarm fire even in
            // Doze idle mode; older versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, elapsedRealtimeTrigger, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, elapsedRealtimeTrigger, pendingIntent);
            }

            // The countdown view is stopped before a new duration is set, so a running countdown
            // does not carry over.
            countDownView.stop();
            countDownView.setStartDuration(interval);
            countDownView.start();
        }
    }

    protected void readSpeed() {
        this.speed = videoView.getSpeed();
    }

    protected void restoreTimer() {
        long elapsedRealtimeTrigger = SpHelper.getInstance().getLong("key_video_timer_trigger");
        // A stored trigger that is non-zero and not marked ended resumes the countdown; anything
        // else resets the timer to off through setAlarm(0, 0).
        if (0 != elapsedRealtimeTrigger && !SpHelper.getInstance().getBoolean("key_video_timer_end")) {
            long currentTime = System.currentTimeMillis();
            long triggerTime = elapsedRealtimeTrigger;
            // Remaining time is truncated to whole seconds: a trigger 90500 ms ahead gives 90
            // seconds, and the countdown restarts from 90000 ms.
            long restSecond = (triggerTime - currentTime) / 1000;
            // A trigger already in the past, or less than a second away, is treated as expired and
            // cleared.
            if (restSecond > 0) {
                checkTimeOption(true);

                countDownView.stop();
                countDownView.setStartDuration(restSecond * 1000);
                FLog.d("AlarmReceiver " + getClass().getSimpleName(), DateFormatUtil.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " remainSec: " + restSecond);
                countDownView.start();
            } else {
                setAlarm(0, 0);
                checkTimeOption(false);
            }
        } else {
            setAlarm(0, 0);
            checkTimeOption(false);
        }
    }

    protected void checkTimeOption(boolean enable) {
        // The listener is detached while a button is checked from code, so restoring the selection
        // does not call setAlarm and dismiss the dialog.
        timeSetGroup.setOnCheckedChangeListener(null);
        int selectIndex = 0;
        if (enable) {
            // When the timer is active, the stored index chooses the radio child; when it is off,
            // child 0 is checked.
            selectIndex = SpHelper.getInstance().getInt("key_video_timer_select_index");
            ((RadioButton) timeSetGroup.getChildAt(selectIndex)).setChecked(true);
        } else {
            ((RadioButton) timeSetGroup.getChildAt(selectIndex)).setChecked(true);
        }
        timeSetGroup.setOnCheckedChangeListener(timeCheckListener);
    }

    @Override
    public void onFinishCountDown() {
        FLog.d("AlarmReceiver", DateFormatUtil.formatDate("yyyy.MM.dd HH:mm:ss:SSS", new Date()) + " onFinishCountDown");
        // Clears every timer preference, then setAlarm(0, 0) also cancels the system alarm and
        // stops the countdown before the player is reset and marked as paused by the countdown.
        SpHelper.getInstance().putBoolean("key_video_timer_end", true).commit();
        SpHelper.getInstance().putLong("key_video_time_start", 0).commit();
        SpHelper.getInstance().putLong("key_video_timer_trigger", 0).commit();
        SpHelper.getInstance().putInt("key_video_timer_select_index", 0).commit();
        setAlarm(0, 0);
        checkTimeOption(false);
        videoView.showCountdownFinished();
        videoView.resetPlayer();
        videoView.setVideoPauseByCountdown(true);
    }

    public void destroy() {
        bottomDialog.dismiss();
        // After destroy, bottomDialog is null, so only hide(), which checks for null, may be
        // called; show() would fail.
        bottomDialog = null;
        countDownView.stop();
    }

    public void hide() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    public void setBackgroundPlayEnabled(boolean enable) {
        this.backgroundPlayEnabled = enable;
    }

    /**
     * Read once in initDialog; a layout returned by an override must contain every view id looked
     * up there.
     */
    protected int getLayoutId() {
        return R.layout.video_setting_vertical;
    }

    /**
     * Hook called from show() and after the background toggle; the base version does nothing.
     */
    protected void updateBackgroundButton() {
        //do nothing
    }

    /**
     * Hook called after the dialog is closed by a timer choice, the background toggle or the
     * settings entry.
     */
    protected void onDismissed() {
        //do nothing
    }
}

/*
 * Renders the phases of a study route with order number, name, open or passed icon, lock overlay,
 * a finished-over-total course count and an optional countdown. The countdown is one Runnable on
 * one Handler shared by the whole adapter. Binding a phase that shows a reminder makes it the
 * single target and restarts the ticks, and each tick writes the shrinking remaining time back
 * into that phase. stopCountdown removes pending ticks, and clicks pass the row's phase to the
 * registered OnRouteClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CoursePhaseEn;
import com.jalvidor.base.view.MagicTextView;
import com.jalvidor.lib.util.DateUtil;

import java.util.List;

public class RouteAdapter extends BaseItemAdapter<CoursePhaseEn> implements View.OnClickListener {

    public int baseCode = 7890;
    public String title;
    public boolean showLock;
    public boolean showCountdown;
    /**
     * This field and the next three hold the countdown's current target: the title view, the phase
     * and the time view of the last bound row that shows a reminder.
     */
    private TextView titleView;
    private CoursePhaseEn phase;
    private TextView remainingView;
    /**
     * Remaining time in milliseconds. It keeps going negative past the deadline, so the countdown
     * goes on showing elapsed time.
     */
    private long remainingMillis;
    /**
     * Rewritten by each tick: false while time remains, true once it has reached zero or below.
     * isExpired reports it.
     */
    private boolean expired = false;
    private Context context;

    OnRouteClickListener listener = null;

    public interface OnRouteClickListener {
        void onRouteClick(CoursePhaseEn en);
    }
    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown =showCountdown;
    }
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Positive time shows the remaining title; zero or less shows the expired title.
            if (remainingMillis > 0) {
                //正倒计时
                expired = false;
                titleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_remain_title));
            } else { // 已过期
                expired = true;
                titleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_expire_title));
            }
            // The absolute value is used so an overdue phase shows how long ago it expired. For
            // example, -5000 ms is formatted by DateUtil.formatTime3 as 5000 ms with the day
            // template.
            String time = DateUtil.formatTime3(context.getResources().getString(R.string.study_route_detail_count_down_day), Math.abs(remainingMillis));
            remainingView.setText(time);
            // Each tick subtracts one second and stores whole seconds back on the phase, so a
            // later rebind of the same phase resumes from there. For example, 3500 ms becomes 2500
            // ms and a reminder time of 2.
            remainingMillis -= 1000;
            phase.setReminder_time(remainingMillis / 1000);
            // Reschedules itself every second until stopCountdown or a later bind removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public RouteAdapter(Context context, List<CoursePhaseEn> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected void bindView(ViewHolder holder, CoursePhaseEn data, int position) {
        View item = holder.getItemView();

        View rlLock = holder.findView(R.id.rl_lock);
        ImageView ivState = holder.getImageView(R.id.iv_state);

        TextView tvCurrentNum = holder.getTextView(R.id.tv_course_num);
        TextView tvCurrentName = holder.getTextView(R.id.tv_course_name);
        MagicTextView tvOrder = (MagicTextView) holder.getTextView(R.id.tv_position);


        LinearLayout countdownTimeLabel = (LinearLayout) item.findViewById(R.id.ll_time_label);
        TextView countdownTitle = holder.getTextView(R.id.tv_time_title);
        TextView tvPhaseTime = holder.getTextView(R.id.tv_time);

        item.setOnClickListener(this);
        item.setTag(R.string.tag, data);
        tvOrder.setText(data.getPhase_order() + "");
        tvCurrentName.setText(data.getName());
        // "new" matches in any letter case, while "pass" must match exactly. Any other state
        // clears the icon.
        if ("new".equalsIgnoreCase(data.getState())) { // 当前考试处于开放状态
            ivState.setImageResource(R.drawable.ic_map_new_open);
        } else if ("pass".equals(data.getState())) { // 当前考试处于完成状态
            ivState.setImageResource(R.drawable.ic_map_passed);
        } else {
            ivState.setImageDrawable(null);
        }


        //显示锁
        if (data.isHas_lock()) {
            rlLock.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the lock but keeps its space in the layout, unlike GONE.
            rlLock.setVisibility(View.INVISIBLE);
        }



        // Binding replaces any running countdown. Removing the pending task first keeps only one
        // tick chain, and the last-bound reminder row wins.
        if (showCountdown && data.isShow_reminder_time()) {
            countdownTimeLabel.setVisibility(View.VISIBLE);
            phase = data;
            // The reminder time is in seconds, e.g. 90 becomes 90000 ms; the long literal keeps
            // the multiplication in long arithmetic.
            remainingMillis = (phase.getReminder_time()) * 1000L;
            titleView = countdownTitle;
            remainingView = tvPhaseTime;
            if (handler != null && countdownTask != null) {
                handler.removeCallbacks(countdownTask);
            }
            // post runs the first tick on the next pass of the looper, so the label fills without
            // a one-second wait.
            handler.post(countdownTask);
        } else {
            countdownTimeLabel.setVisibility(View.GONE);

        }
        // Builds "finished/total", e.g. "3/10", and colours only the finished count, here the "3".
        String first = data.getCourse_finished_num() + "";
        String second = data.getCourse_total_num() + "";
        String total = first + "/" + second;
        SpannableStringBuilder styledTotal = new SpannableStringBuilder(total);

        styledTotal.setSpan(new ForegroundColorSpan(Color.parseColor("#f4593f")), 0, first.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCurrentNum.setText(styledTotal);

    }



    @Override
    public void onClick(View view) {
        // The phase was stored under R.string.tag in bindView. Without a listener the click does
        // nothing.
        CoursePhaseEn data = (CoursePhaseEn) view.getTag(R.string.tag);
        if (listener != null) {
            listener.onRouteClick(data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_route;
    }

    public void setOnRouteClickListener(OnRouteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes any pending tick. The Runnable otherwise keeps rescheduling itself every second.
     */
    public void stopCountdown() {
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }


    public boolean isExpired() {
        return expired;
    }
}

/*
 * Binds the validity and study-status badges of a course list item: a time text with its icon, and
 * a separate study-status icon that usually replaces them. bindStatus picks the text, icon and
 * color from valid_status, lets setStatusIcons choose the study icon from the finished and pass
 * flags, then decides which of the two groups is visible. showExpiredState and showExamUnchecked
 * are follow-up adjustments that act on whatever bindStatus left on the views.
 */
package com.jalvidor.base.ui.builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;

public class ValidStatusHolder2 extends BaseHolder {
    private ImageView studyStatusIcon;
    private ImageView timeStatusIcon;
    private TextView timeStatusText;

    public ValidStatusHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        timeStatusText = findView(R.id.tv_time_status);
        timeStatusIcon = findView(R.id.iv_time_status);
        studyStatusIcon = findView(R.id.iv_study_status);
    }

    public void bindStatus(Context context, ValidEn data, boolean isMyCourse) {
        // With no status the time text is cleared and the time views hidden, so a recycled
        // holder does not keep its previous item's status.
        if (StringUtils.isEmpty(data.valid_status)) {
            timeStatusText.setText("");
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            return;
        }
        String timeText = "";
        // Each status sets the time text, icon and text color; an invalid course outside the
        // user's own list leaves the text empty and the icon unchanged, and any unknown status is
        // shown like notStarted.
        switch (data.valid_status) {
            case "valid":
                // For a valid course the text is data.valid_time itself; if that is empty, the
                // branch further down hides all three views.
                timeText = data.valid_time;
                timeStatusIcon.setImageResource(R.drawable.icon_expire_after);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                break;
            case "notStarted":
                timeText = context.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.color_f));
                break;
            case "invalid":
                if (isMyCourse) {
                    timeText = context.getString(R.string.expired);
                    timeStatusIcon.setImageResource(R.drawable.icon_expired);
                    timeStatusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                }
                break;
            default:
                timeText = context.getString(R.string.not_start);
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                timeStatusText.setTextColor(context.getResources().getColor(R.color.color_f));
                break;
        }
        timeStatusText.setText(timeText);

        setStatusIcons(data, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);

        //结业状态下只显示结业图标和结业文字
        if (data.is_finished) {
            // setViewsVisible shows either the time pair or the study icon, never both; false here
            // leaves only the study icon.
            setViewsVisible(timeStatusText, timeStatusIcon, studyStatusIcon, false);
        } else if (data.valid_status.equals("valid") && StringUtils.isEmpty(timeText)) {
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            studyStatusIcon.setVisibility(View.GONE);
        } else {
            setViewsVisible(timeStatusText, timeStatusIcon, studyStatusIcon, true);
        }

        //已过期的课程才进行是否可以点击的校验
        if (data.valid_status.equals("invalid") && !data.is_finished) {
            // The time views stay visible only when the course is the user's own and valid_click
            // is false; otherwise the study icon replaces them. Example: an own course with
            // valid_click true shows the study icon.
            setViewsVisible(timeStatusText, timeStatusIcon
                    , studyStatusIcon, isMyCourse && !data.valid_click);
        }

        timeStatusText.setText(timeText);
        // This runs after the visibility choice above, so it turns the study icon on with the
        // to-read image but does not hide time views that were shown there.
        if (data.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
        }

    }

    /**
     * Picks the study icon from two flags: finished and passed gives passId, finished but not
     * passed gives comfirming, neither gives unlearnId; not finished but passed keeps whatever
     * image the view already had.
     */
    public void setStatusIcons(ValidEn data, int passId, int comfirming, int unlearnId, int checkingId) {
        if (data.is_finished && data.is_pass) {
            studyStatusIcon.setImageResource(passId);
        } else if (data.is_finished && !data.is_pass) {
            studyStatusIcon.setImageResource(comfirming);
        } else if (!data.is_finished && !data.is_pass) {
            studyStatusIcon.setImageResource(unlearnId);
        }

        //待批阅时显示批阅图标并隐藏时间状态
        if (data.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(checkingId);
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    public void showExpiredState() {
        // Acts only when the time text is visible and equals this literal text, then swaps the
        // time pair for the expire icon.
        if (timeStatusText.getVisibility() == View.VISIBLE && timeStatusText.getText().toString().equals("已过期")) {
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_expire);
        }
    }

    /**
     * Only a true flag changes anything; false leaves the views as they are.
     */
    public void showExamUnchecked(boolean examUnchecked) {
        if (examUnchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
            timeStatusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The parameters shadow the fields of the same names; the study icon always gets the opposite
     * visibility to the time pair.
     */
    private void setViewsVisible(TextView timeStatusText, ImageView timeStatusIcon, ImageView studyStatusIcon, boolean isShow) {
        timeStatusText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        timeStatusIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        studyStatusIcon.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
}

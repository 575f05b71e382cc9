/*
 * Binds a validity status onto a row: status text and status icon on one side, a study icon on the
 * other. setVisibilities shows either the status pair or the study icon. bindStatus picks text,
 * icon and colour from valid_status, sets the study icon through updateStudyIcon, then sets
 * visibility from finished state, status and expiry. An unchecked exam finally forces the study
 * icon visible with the to-read image.
 */
package com.jalvidor.base.ui.builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;

/**
 * 有效期区域处理模块
 */
public class ValidStatusHolder extends BaseHolder {
    private TextView statusText;
    private ImageView statusIcon, studyIcon;

    public ValidStatusHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        statusText = (TextView) findView(R.id.tv_time_status);
        statusIcon = (ImageView) findView(R.id.iv_time_status);
        studyIcon = (ImageView) findView(R.id.iv_study_status);
    }

    /**
     * CCStudyType 0 makes finished items use the finished_twotone icon whether or not they passed.
     */
    public void bindStatus(final Context context, final ValidEn valid, final boolean isExpired, final int CCStudyType) {
        String status = "";
        // An empty status clears the text and hides the status text and icon, then returns early.
        if (StringUtils.isEmpty(valid.valid_status)) {
            statusText.setText(status);
            statusText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            return;
        }


        switch (valid.valid_status) {
            case "notStarted":

                status = context.getString(R.string.not_start);
                statusIcon.setImageResource(R.drawable.icon_wait);
                statusText.setTextColor(context.getResources().getColor(R.color.color_f));
                break;
            // The text is valid_time itself, so an empty valid_time later hides all three views.
            case "valid":

                status = valid.valid_time;
                statusIcon.setImageResource(R.drawable.icon_expire_after);
                statusText.setTextColor(context.getResources().getColor(R.color.red_expire));

                break;
            case "invalid":

                // When not expired, the status stays empty and the icon and colour keep whatever
                // they held before.
                if (isExpired) {
                    status = context.getString(R.string.expired);
                    statusIcon.setImageResource(R.drawable.icon_expired);
                    statusText.setTextColor(context.getResources().getColor(R.color.red_expire));

                }


                break;

            // Any unknown status is shown like notStarted.
            default:
                status = context.getString(R.string.not_start);
                statusIcon.setImageResource(R.drawable.icon_wait);
                statusText.setTextColor(context.getResources().getColor(R.color.color_f));

                break;

        }

        statusText.setText(status);
        updateStudyIcon(valid, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle, R.drawable.icon_learend, CCStudyType);
        // Finished items show only the study icon.
        if (valid.is_finished) {

            setVisibilities(statusText, statusIcon, studyIcon, false);
        } else {
            if (valid.valid_status.equals("valid")) {

                if (StringUtils.isEmpty(status)) {
                    statusText.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    studyIcon.setVisibility(View.GONE);
                } else {
                    setVisibilities(statusText, statusIcon, studyIcon, true);
                }
            } else {
                setVisibilities(statusText, statusIcon, studyIcon, true);
            }
        }
        // For unfinished invalid items the status pair shows only when expired and not
        // valid_click, e.g. isExpired true with valid_click false shows the expired text.
        if (valid.valid_status.equals("invalid") && !valid.is_finished) {
            setVisibilities(statusText, statusIcon, studyIcon, (!isExpired || valid.valid_click) ? false : true);
        }
        statusText.setText(status);
        if (valid.exam_unchecked) {
            studyIcon.setVisibility(View.VISIBLE);
            studyIcon.setImageResource(R.drawable.icon_to_read_circle);
        }
    }

    /**
     * 更新右侧学习标识
     */
    public void updateStudyIcon(ValidEn valid, int learn_passed, int learn_unpassed, int unlearn_unpassed,
                                int to_read_circle, int finished_twotone, int CCStudyType) {
        // Unfinished but passed items fall through every branch, leaving the icon unchanged.
        if (valid.is_finished && valid.is_pass) {
            if (CCStudyType == 0) {
                studyIcon.setImageResource(finished_twotone);
            } else {
                studyIcon.setImageResource(learn_passed);
            }
        } else if (valid.is_finished && !valid.is_pass) {
            if (CCStudyType == 0) {
                studyIcon.setImageResource(finished_twotone);
            } else {
                studyIcon.setImageResource(learn_unpassed);
            }
        } else if (!valid.is_pass) {
            studyIcon.setImageResource(unlearn_unpassed);
        }
        // This hides the status pair, but later setVisibilities calls in bindStatus can show it
        // again.
        if (valid.exam_unchecked) {
            studyIcon.setVisibility(View.VISIBLE);
            studyIcon.setImageResource(to_read_circle);
            statusText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }
    }


    /**
     * left true shows the text and first icon and hides the second; false does the reverse.
     */
    private void setVisibilities(TextView tv,
                                 ImageView one, ImageView two, boolean left) {
        tv.setVisibility(left ? View.VISIBLE : View.GONE);
        one.setVisibility(left ? View.VISIBLE : View.GONE);
        two.setVisibility(left ? View.GONE : View.VISIBLE);
    }
}

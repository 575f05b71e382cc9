/*
 * Fills a course's validity-period row from its start and end strings. bindValidTime first shows
 * the row, then picks one of four layouts by which strings are empty: start to end, start followed
 * by a trailing word, end with a deadline label, or the whole row hidden.
 */
package com.jalvidor.base.ui.builder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;

public class ValidTimeHolder extends BaseHolder {
    private LinearLayout studyTimeLayout;
    private TextView validTimeStartText;
    private TextView tillOrAfterText;
    private TextView validTimeEndText;
    private TextView deadlineText;
    public ValidTimeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        studyTimeLayout = findView(R.id.ll_study_time);
        validTimeStartText = findView(R.id.tv_valid_time_start);
        validTimeEndText = findView(R.id.tv_valid_time_end);
        tillOrAfterText = findView(R.id.tv_till_or_after);
        deadlineText = findView(R.id.tv_deadline);
    }

    public void bindValidTime(ValidEn courseSeries) {
        // The row is made visible first because a reused view may have been hidden by the
        // both-empty case.
        studyTimeLayout.setVisibility(View.VISIBLE);
        // Both dates present: shows the start, the "to" string and the end, and hides the deadline
        // label.
        if (!StringUtils.isEmpty(courseSeries.valid_time_start) && !StringUtils.isEmpty(courseSeries.valid_time_end)) {
            validTimeStartText.setVisibility(View.VISIBLE);
            validTimeStartText.setText(courseSeries.valid_time_start);

            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText(tillOrAfterText.getContext().getString(R.string.to));

            validTimeEndText.setVisibility(View.VISIBLE);
            validTimeEndText.setText(courseSeries.valid_time_end);

            deadlineText.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(courseSeries.valid_time_start) && StringUtils.isEmpty(courseSeries.valid_time_end)) {
            validTimeStartText.setVisibility(View.VISIBLE);
            validTimeStartText.setText(courseSeries.valid_time_start);

            // Shows tillOrAfterText again, since the end-only branch may have hidden it on a
            // reused view.
            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText(tillOrAfterText.getContext().getString(R.string.till_after));

            validTimeEndText.setVisibility(View.GONE);
            deadlineText.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(courseSeries.valid_time_start) && !StringUtils.isEmpty(courseSeries.valid_time_end)) {
            // End only: the start and connector are hidden and the deadline label is shown beside
            // the end date.
            validTimeStartText.setVisibility(View.GONE);
            tillOrAfterText.setVisibility(View.GONE);

            validTimeEndText.setVisibility(View.VISIBLE);
            validTimeEndText.setText(courseSeries.valid_time_end);
            deadlineText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(courseSeries.valid_time_start) && StringUtils.isEmpty(courseSeries.valid_time_end)) {
            // Only the row is hidden here; the inner views keep whatever visibility the last bind
            // gave them.
            studyTimeLayout.setVisibility(View.GONE);
        }
    }
}

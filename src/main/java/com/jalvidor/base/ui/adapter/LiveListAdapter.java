/*
 * Extends LiveListAdapter3's live-session rows with a not-watched label, the start time and
 * navigation to the session detail. onClick expects the clicked view's tag to hold a LiveSessionEn
 * and picks the detail screen's title from the session type.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveSessionEn;

import java.util.List;

public class LiveListAdapter extends LiveListAdapter3 {

    public LiveListAdapter(Context context, List<LiveSessionEn> data) {
        super(context, data);
    }

    @Override
    public void onBindExtra(ViewHolder holder, LiveSessionEn data, int position) {
        // Watched sessions get an empty string; only unwatched ones show the has_no_watch text.
        holder.getTextView(R.id.tv_rest_num).setText(data.isHas_study() ? "" : context.getString(R.string.has_no_watch));
        // The start time is formatted by Gmt8TimeUtil as month-day hour:minute.
        holder.getTextView(R.id.tv_live_time).setText(Gmt8TimeUtil.formatTime(data.begin_time, "MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        LiveSessionEn live = (LiveSessionEn) v.getTag();
        String title = "";
        // The title is chosen by session type. A type matching none of the three branches passes
        // an empty title to LiveDetailActivity.
        if ("live".equals(live.getType())) {
            title = context.getString(R.string.live_title_course);
        } else if ("meeting".equals(live.getType())) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(live.getType())) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), title, live.getId(), true);
    }

    @Override
    protected boolean isDateHeaderEnabled() {
        return false;
    }

}

package com.jalvidor.base.ui.adapter;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.LiveSessionEn;

import java.util.List;

/**
 * Live list grouped under day headers; each row adds its start time, and a session that is live
 * now gets the on-live mark in front of its name.
 */
public class LiveListAdapter2 extends LiveListAdapter3 {

    public LiveListAdapter2(Context context, List<LiveSessionEn> data) {
        super(context, data);
    }

    @Override
    public void onBindExtra(ViewHolder holder, LiveSessionEn data, int position) {
        // with day headers the row shows the time of day only
        holder.getTextView(R.id.tv_live_time).setText(data.getTimeStr(!isDateHeaderEnabled()));
        int mark = LiveSessionEn.STATUS_ON_LIVE.equals(data.getStatus()) ? R.drawable.icon_on_live : 0;
        // A drawable id of 0 clears the mark, which keeps reused rows of past sessions unmarked.
        holder.getTextView(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(mark, 0, 0, 0);
    }
}

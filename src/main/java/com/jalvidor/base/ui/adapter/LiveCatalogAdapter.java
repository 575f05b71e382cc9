/*
 * Binds live-room entries to catalog rows through the row-holder base adapter, which calls
 * getLayoutId for the row layout and bindView once per visible position. Each row shows a
 * one-based episode number, the room name, a start time, the lecturer and a status label.
 * bindStatus picks the label's text, colour and left icon from the entry's status string. The
 * title is resolved once in the constructor from the catalog type string.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.ui.entity.LiveRoomEn;

import java.util.List;

public class LiveCatalogAdapter extends BaseItemAdapter<LiveRoomEn> {
    private Context context;
    private String title;
    private long courseId;

    public LiveCatalogAdapter(Context context, List<LiveRoomEn> items, String catalogType, long courseId) {
        super(items);
        this.context = context;
        this.courseId = courseId;
        initTitle(catalogType);
    }

    /**
     * Maps the catalog type to a localized title; any type other than the three listed leaves
     * title null.
     */
    private void initTitle(String catalogType) {
        if ("live".equals(catalogType)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(catalogType)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(catalogType)) {
            title = context.getString(R.string.live_title_open);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_catalog;
    }

    @Override
    protected void bindView(ViewHolder holder, final LiveRoomEn item, int position) {
        TextView tvOnLiveNum = holder.getTextView(R.id.tv_on_live_num);
        // Positions are zero-based, so the first row shows 1; the Chinese locale wraps the number
        // in an ordinal prefix and suffix, other locales show the bare number.
        if (LocaleUtil.isChineseLocale()) {
            tvOnLiveNum.setText("第" + (position + 1) + "期");
        } else {
            tvOnLiveNum.setText((position + 1) + "");
        }
        holder.getTextView(R.id.tv_course_name).setText(item.name);
        // A begin_time of 0 means no time is set yet, so the "wait" text replaces a formatted
        // GMT+8 timestamp.
        holder.getTextView(R.id.tv_begin_time).setText(context.getString(R.string.start_time) + (item.begin_time == 0 ? context.getString(R.string.wait) : Gmt8TimeUtil.formatTime(item.begin_time, "yyyy-MM-dd HH:mm")));
        holder.getTextView(R.id.tv_lecturer_name).setText(context.getString(R.string.teacher) + item.lecturer_name);
        bindStatus(holder, item);
    }

    /**
     * Starts from the colour_j / icon_start defaults, which about_to_start, not_start and any
     * unknown status keep; only over and on_live replace them.
     */
    private void bindStatus(ViewHolder holder, LiveRoomEn item) {
        TextView tvStatus = holder.getTextView(R.id.tv_status);
        String statusText;
        int statusColorId = R.color.color_j;
        int statusDrawableId = R.drawable.icon_start;
        switch (item.status) {
            case "over" :
                if (item.hasRecord) {
                    statusText = context.getString(R.string.status_replay);
                    statusDrawableId = R.drawable.icon_recap;
                } else {
                    // An ended room without a recording shows no label and drawable id 0, which
                    // clears any left icon left by a recycled row.
                    statusText = "";
                    statusDrawableId = 0;
                }
                statusColorId = R.color.recap_orange;
                break;
            case "on_live" :
                statusText = context.getString(R.string.status_ongoing);
                statusColorId = R.color.color_f;
                statusDrawableId = R.drawable.icon_on_live;
                break;
            case "about_to_start":
                statusText = context.getString(R.string.status_ready);
                break;
            case "not_start" :
                statusText = context.getString(R.string.status_unstart);
                break;
            default:
                statusText = context.getString(R.string.status_ready);
                break;
        }
        tvStatus.setText(statusText);
        tvStatus.setTextColor(context.getResources().getColor(statusColorId));
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(statusDrawableId, 0, 0, 0);
    }
}

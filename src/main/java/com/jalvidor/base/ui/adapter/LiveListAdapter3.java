/*
 * Binds live-session rows that show a type label, image, name and lecturer, and can group rows
 * under a date header. The headers depend on the expandedDates map: the first position bound for a
 * given day/month string records it, and only that position shows the header, while later rows
 * with the same date show a divider line instead. refreshList clears the map before redrawing so
 * owners can be recorded again, and subclasses can turn headers off with isDateHeaderEnabled or
 * add binding through onBindExtra. Taps go to onClick, which reads the session back from the view
 * tag set during binding.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveListAdapter3 extends BaseItemAdapter implements View.OnClickListener {

    protected Context context;

    /**
     * Maps an adapter position to the date string first recorded there; it is filled only while
     * binding and emptied only by refreshList.
     */
    private Map<Integer, String> expandedDates = new HashMap<>();

    public LiveListAdapter3(Context context, List<LiveSessionEn> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_live;
    }

    /**
     * Overridable switch; returning false hides the header for every item and leaves expandedDates
     * untouched.
     */
    protected boolean isDateHeaderEnabled() {
        return true;
    }

    /**
     * Position 0 hides the top divider, since no row sits above it.
     */
    protected void bindLiveItem(final ViewHolder viewHolder, final LiveSessionEn item, final int position) {
        if (position == 0) {
            viewHolder.findView(R.id.divider).setVisibility(View.GONE);
        } else {
            viewHolder.findView(R.id.divider).setVisibility(View.VISIBLE);
        }

        View titleParent = viewHolder.findView(R.id.layout_live_title);
        if (!isDateHeaderEnabled()) {
            titleParent.setVisibility(View.GONE);
        } else {
            TextView dateTxt = viewHolder.getTextView(R.id.txt_live_title_date);
            viewHolder.findView(R.id.line1).setVisibility(View.VISIBLE);
            // The header starts hidden and line1 shown; the checks below reverse both only for the
            // position that owns this date.
            titleParent.setVisibility(View.GONE);

            String day = String.valueOf(item.getDay());
            // For day 5 of month 3 this gives "5/3" followed by the localized month word.
            String dateStr = day + "/" +
                    item.getMonth() +
                    context.getString(R.string.month);

            // Example: if position 2 stored this date, rebinding position 2 shows its header
            // again, while position 3 with the same date keeps line1 and no header.
            if (expandedDates.containsValue(dateStr)) {
                // show the header only on the position that first recorded this date
                Iterator<Integer> iterator = expandedDates.keySet().iterator();
                while (iterator.hasNext()) {
                    int temp = iterator.next();
                    if (dateStr.equals(expandedDates.get(temp)) && temp == position) {
                        viewHolder.findView(R.id.line1).setVisibility(View.GONE);
                        titleParent.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                // This date has not been seen before, so the current position becomes its owner.
                expandedDates.put(position, dateStr);
                viewHolder.findView(R.id.line1).setVisibility(View.GONE);
                titleParent.setVisibility(View.VISIBLE);
            }

            SpannableString spannableString = new SpannableString(dateStr);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dateTxt.getResources().getDimensionPixelSize(R.dimen.font_3));
            // Only the day digits, up to day.length(), get the font_3 size; the slash and month
            // part keep the view's own text size.
            spannableString.setSpan(sizeSpan, 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTxt.setText(spannableString);
        }

        View itemView = viewHolder.findView(R.id.layout_item);
        // The adapter itself is the click listener; the session travels in the view tag and is
        // read back in onClick.
        itemView.setOnClickListener(this);
        itemView.setTag(item);
        SimpleDraweeView imageView = (SimpleDraweeView) viewHolder.findView(R.id.iv_pic);
        imageView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getImg())));
        TextView nameTxt = viewHolder.getTextView(R.id.tv_name);
        TextView labelTxt = viewHolder.getTextView(R.id.tv_label);
        String type = item.getType();
        // Color id 0 for an unknown type is not a valid resource id, so getColor is skipped for
        // it.
        int colorId = 0, bgDrawableId = 0;
        String label = "";
        if ("live".equals(type)) {
            label = context.getString(R.string.live_type_class);
            colorId = R.color.live_label_class;
            bgDrawableId = R.drawable.shape_live_label_class;
        } else if ("meeting".equals(type)) {
            label = context.getString(R.string.live_type_meeting);
            colorId = R.color.live_label_meeting;
            bgDrawableId = R.drawable.shape_live_label_meeting;
        } else if ("open".equals(type)) {
            label = context.getString(R.string.live_type_open);
            colorId = R.color.live_label_public_class;
            bgDrawableId = R.drawable.shape_live_label_public_class;
        } else if ("inspection".equals(type)) {
            label = context.getString(R.string.live_type_check);
            colorId = R.color.live_label_inspection;
            bgDrawableId = R.drawable.shape_live_label_inspection;
        }
        nameTxt.setText(item.getName());
        labelTxt.setText(label);
        if (colorId != 0) {
            labelTxt.setTextColor(context.getResources().getColor(colorId));
        }
        // For an unknown type bgDrawableId stays 0, which removes any background, and the label
        // text stays empty.
        labelTxt.setBackgroundResource(bgDrawableId);
        viewHolder.getTextView(R.id.tv_lecturer).setText(item.getLecture());
        // Inspection sessions use their own lecturer heading and start-time label; every other
        // type uses the teacher and start-time strings.
        if (item.getType().equals("inspection")) {
            viewHolder.getTextView(R.id.tv_title_lecturer).setText(R.string.lecture_with_live_inspection);
            viewHolder.getTextView(R.id.tv_label_live_time).setText(R.string.start_time_inspection);
        } else {
            viewHolder.getTextView(R.id.tv_title_lecturer).setText(R.string.teacher);
            viewHolder.getTextView(R.id.tv_label_live_time).setText(R.string.start_time);
        }
        // Hook runs last, after all standard binding, so an override can change any view set
        // above.
        onBindExtra(viewHolder, item, position);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object item, int position) {
        bindLiveItem(viewHolder, (LiveSessionEn) item, position);
    }


    public void onBindExtra(final ViewHolder viewHolder, final LiveSessionEn item, final int position) {
        // nothing to do
    }

    /**
     * Passing false keeps the recorded date owners and only redraws.
     */
    public void refreshList(boolean dateHeaderEnabled) {
        if (dateHeaderEnabled) {
            expandedDates.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        LiveSessionEn item = (LiveSessionEn) v.getTag();
        // "live" and "open" both use the open title string; "inspection" and any other type launch
        // the detail screen with an empty title.
        String type = item.getType();
        String title = "";
        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), title, item.getId(), false);
    }
}

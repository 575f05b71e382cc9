/*
 * Shows a list of TeachContentItemEn entries as rows, each with a check icon and a title. getView
 * inflates or recycles a row and reads the item at that position. It shows the checked icon when
 * the item's status value is 1, and the unchecked icon for any other value.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;

import java.util.ArrayList;

public class TeachContentAdapter extends BaseAdapter {
    private Context context;
    /**
     * This empty list is replaced by the constructor argument, so getCount reflects whatever list
     * the caller passed in.
     */
    private ArrayList<TeachContentItemEn> items = new ArrayList<TeachContentItemEn>();

    public TeachContentAdapter(Context context, ArrayList<TeachContentItemEn> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TeachContentItemEn getContent(int position) {
        // A position outside the list makes List.get throw.
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder courseViewHolder = null;
        // 复用已有的item
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.sue_task_course_list_item, null);
            courseViewHolder = new CourseViewHolder();
            courseViewHolder.checkIcon = convertView.findViewById(R.id.iv_check);
            courseViewHolder.title = convertView.findViewById(R.id.tv_course_title);

        } else {
            // A recycled row hands back the holder stored by setTag at the end of the earlier
            // getView call for that view.
            courseViewHolder = (CourseViewHolder) convertView.getTag();
        }
        TeachContentItemEn item = getContent(position);
        // Status 1 shows list_item_check; 0 or any other value shows list_item_no_check.
        if (item.getStatue() == 1) {
            courseViewHolder.checkIcon.setImageResource(R.drawable.list_item_check);
        } else {
            courseViewHolder.checkIcon.setImageResource(R.drawable.list_item_no_check);
        }
        courseViewHolder.title.setText(item.getName());
        // The holder is stored after binding, for new and recycled rows alike; a new row has no
        // tag until this line.
        convertView.setTag(courseViewHolder);
        return convertView;
    }


    private class CourseViewHolder {
        ImageView checkIcon;
        TextView title;

    }

}

/*
 * Lists entries of several types (course, exam, training class, solution), with one full-height
 * placeholder row when empty. setItems installs the list and clear switches to the placeholder.
 * getView then either sizes the placeholder to the list or binds a row with a type badge, name,
 * time text, resized image and status views filled by ValidStatusHolder2.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {

    /**
     * setItems keeps the caller's list rather than copying it, so clear() empties the caller's
     * list too.
     */
    private ArrayList<MyCollectionEn> items = new ArrayList<>();
    private Context context;
    
    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public MyCollectionAdapter(Context context) {
    	this.context = context;
    }
    /**
     * Starts false, so before any call the adapter shows its empty list with no placeholder.
     * clear() turns it on, and setItems turns it off even when given an empty list.
     */
    private boolean empty;


    public void clear() {
    	empty = true;
        items.clear();
    }

    public void setItems(ArrayList<MyCollectionEn> items) {
    	this.items = items;
    	empty = false;
    }

    @Override
    public int getCount() {
    	return empty ? 1 : items.size();
    }

    /**
     * Returns null while the placeholder is shown instead of indexing the list.
     */
    public MyCollectionEn getEntry(int position) {
    	return empty ? null : items.get(position);
    }

    /**
     * Inflates or reuses the placeholder and gives it the list's current height on every call.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.empty_no_data);
            tv.setText(R.string.no_data);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
        if (convertView.getLayoutParams() == null) {
    		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        }
        else {
	        final ViewGroup.LayoutParams lp0 = convertView.getLayoutParams();
	        if (!(lp0 instanceof AbsListView.LayoutParams)) {
	    		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
	        }
	        else {
		        final AbsListView.LayoutParams lp = (AbsListView.LayoutParams)lp0;
		        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		        lp.height = parent.getHeight();
	        }
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return empty ? getEmptyView(position, convertView, parent) : getCourseView(position, convertView, parent);
    }
    
    private boolean isEmptyView(View convertView) {
        return  convertView != null && convertView instanceof RelativeLayout &&
                     ((RelativeLayout)convertView).getChildCount() == 1 && 
                                               convertView.findViewById(R.id.empty_no_data) != null;
    	
    }
    
    private View getCourseView(int position, View convertView, ViewGroup parent) {
        View courseItemView;
        // convertView is reused only when it is a real row, because a recycled placeholder has
        // another layout.
        if (convertView != null && !isEmptyView(convertView)) {
        	courseItemView = convertView;
        } else {
        	courseItemView = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.course_common_item, parent, false);
        }

        MyCollectionEn entry = items.get(position);

        TextView nameView = (TextView) courseItemView.findViewById(R.id.course_name);
        TextView timeView = (TextView) courseItemView.findViewById(R.id.time);
        SimpleDraweeView imgCourse = (SimpleDraweeView) courseItemView.findViewById(R.id.imgCourse);
        TextView typeView = (TextView) courseItemView.findViewById(R.id.elective_course_type);
        TextView timeStatusTextView = (TextView) courseItemView.findViewById(R.id.tv_time_status);
        ImageView timeStatusImageView = (ImageView) courseItemView.findViewById(R.id.iv_time_status);
        ImageView studyStatusImageView = (ImageView) courseItemView.findViewById(R.id.iv_study_status);

        String type = entry.type;
        // Badge colour and text depend on the type. Any other type leaves the badge unchanged,
        // which on a recycled row means the previous entry's badge. A null type throws
        // NullPointerException, as any switch on a null String does.
        switch (type) {
            case "course": //课程
                typeView.setBackgroundResource(R.drawable.icon_course_bg);
                typeView.setText(R.string.course);
                break;
            case "exam": //考试
                typeView.setBackgroundResource(R.drawable.icon_exam_bg);
                typeView.setText(R.string.exam);
                break;
            case "trainingClass": //面授
                typeView.setBackgroundResource(R.drawable.icon_training_bg);
                typeView.setText(R.string.training);
                break;
            case "solution": //解决方案
                typeView.setBackgroundResource(R.drawable.icon_solution_bg);
                typeView.setText(R.string.solution);
                break;
        }

        nameView.setText(entry.task_name);
        timeView.setText(DateFormatUtil.getTimeDescription(entry.favor_time));
        // The image URL passes through ImageUtil2.resizeUrl before the Fresco view loads it.
        imgCourse.setImageURI(Uri.parse(ImageUtil2.resizeUrl(entry.img)));
        // A new ValidStatusHolder2 wraps the row on every bind and fills its status views from the
        // entry.
        new ValidStatusHolder2(courseItemView).bindStatus(context, entry, true);

        return courseItemView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries move.
        return position;
    }
    
    
}

/*
 * Lists study notes using a view holder per row. getView inflates item_my_study_notes on first use
 * and stores its four text views in a NoteViewHolder tag; on reuse it takes them back from the tag
 * and fills them from the note at that position. There is no placeholder row, so an empty list
 * shows nothing.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CourseNoteEn;

import java.util.ArrayList;

/**
 * 我的学习笔记列表
 */
public class MyStudyNotesAdapter extends BaseAdapter {

    /**
     * setItems keeps the caller's list itself, so clear() empties the caller's list too; neither
     * method notifies the list view.
     */
    private ArrayList<CourseNoteEn> items = new ArrayList<>();
    private Context context;
    
    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public MyStudyNotesAdapter(Context context) {
    	this.context = context;
    }
    
    public void clear() {
        items.clear();
    }

    public void setItems(ArrayList<CourseNoteEn> items) {
    	this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CourseNoteEn getEntry(int position) {
    	return items.get(position);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteViewHolder moreViewHolder = null;
		if (null == convertView) {
			// Inflated with a null parent, so the layout_ attributes on the row's root in the XML
			// are not applied.
			convertView = View.inflate(context, R.layout.item_my_study_notes, null);
			moreViewHolder = new NoteViewHolder();
			moreViewHolder.learningTime = (TextView) convertView.findViewById(R.id.tv_learning_time);
			moreViewHolder.addTime = (TextView) convertView.findViewById(R.id.tv_notes_add_time);
			moreViewHolder.content = (TextView) convertView.findViewById(R.id.tv_notes_content);
			moreViewHolder.course = (TextView) convertView.findViewById(R.id.tv_curriculum);
		}else {
			// Relies on every convertView having been created by this method, so its tag is always
			// a NoteViewHolder.
			moreViewHolder = (NoteViewHolder) convertView.getTag();
		}
		
		CourseNoteEn note = getEntry(position);
		moreViewHolder.learningTime.setText(note.getVideoProgress());
		moreViewHolder.addTime.setText(note.getCreateTime());
		moreViewHolder.content.setText(note.getNote());
		// The course name, three spaces, then tail_twig_notes formatted with the note count.
		moreViewHolder.course.setText(note.getCourseName() + "   " + context.getString(R.string.tail_twig_notes, note.getCount()));
		convertView.setTag(moreViewHolder);
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}
    
	/**
	 * Caches the row's text views so findViewById runs only once per inflated row.
	 */
	private class NoteViewHolder{
		TextView learningTime;
		TextView addTime;
		TextView content;
		TextView course;
	}
	
}

/*
 * Feeds an expandable list in which each group is a GroupTaskInfoEn and its children are the
 * StudyArrangeEn entries from getTask_info(). Group rows show the name, a lock icon when
 * isGroup_has_lock() is true, and an arrow whose selected state follows expansion. Child rows are
 * built by StudyArrangeAdapter.bindTask, so the grouped list and the flat task list share one row
 * layout and binding.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.GroupTaskInfoEn;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;

import java.util.List;

/**
 * Mentoring tasks grouped by stage: a group row with the stage name and a lock mark, and under it
 * the stage's tasks.
 */
public class GroupTaskAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<GroupTaskInfoEn> groups;

    public GroupTaskAdapter(Context context, List<GroupTaskInfoEn> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose task list is null counts as having no children, so the list never asks for
        // one of its child views.
        List<StudyArrangeEn> tasks = groups.get(groupPosition).getTask_info();
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public GroupTaskInfoEn getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public StudyArrangeEn getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getTask_info().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since each group's first child is 0; this is acceptable
        // only because ids are not declared stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_master_task_group, parent, false);
        }
        GroupTaskInfoEn group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getName());
        ImageView lockView = (ImageView) convertView.findViewById(R.id.iv_group_lock);
        // GONE rather than INVISIBLE, so an unlocked group takes no room for the icon; both
        // branches are needed because rows are recycled.
        lockView.setVisibility(group.isGroup_has_lock() ? View.VISIBLE : View.GONE);
        // Setting selected from isExpanded lets a state-based drawable show an open or closed
        // arrow, and it is reset on every bind of a recycled row.
        convertView.findViewById(R.id.iv_group_arrow).setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is passed through so bindTask can reuse it, since every child row comes from
        // bindTask's single layout.
        return StudyArrangeAdapter.bindTask(context, convertView, parent, getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on task rows reach the list's child click listener.
        return true;
    }
}

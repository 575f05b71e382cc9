/*
 * Backs a drop-down whose first two rows are fixed pseudo-departments, built in the constructor
 * from WeiboListActivity ids and string resources, followed by a changeable list of real
 * departments. setDepartments replaces that list as a whole, while updateDepartment adds or drops
 * one entry matched by id and then refreshes the list. getItem maps every position past the first
 * two onto the list with an offset of 2, and getView shows the name of whatever entry getItem
 * returns.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.activity.WeiboListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the moment feeds to choose from: the whole company first, then all followed
 * departments together, then each followed department.
 */
public class DepartmentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds only the followed departments; the two fixed rows are kept in separate fields so a
     * replace or update never touches them.
     */
    private final List<Department> departments = new ArrayList<>();
    private final Department wholeCompany = new Department();
    private final Department allFollowed = new Department();

    public DepartmentAdapter(Context context) {
        this.context = context;
        // The fixed rows carry the WeiboListActivity ids, and these are the objects getItem hands
        // back for positions 0 and 1.
        wholeCompany.id = WeiboListActivity.ID_WHOLE_COMPANY;
        wholeCompany.name = context.getString(R.string.text_community_microblog);
        allFollowed.id = WeiboListActivity.ID_ALL_FOLLOW_DEPARTMENT;
        allFollowed.name = context.getString(R.string.ui_all_follow_departments);
    }

    /**
     * Replaces the followed departments; the two fixed feeds stay in front of them.
     */
    public void setDepartments(List<Department> list) {
        // Clearing first means a null list leaves only the two fixed rows.
        departments.clear();
        if (list != null) {
            departments.addAll(list);
        }
    }

    /**
     * Applies a follow change: state 2 (followed) adds the department, state 0 removes it.
     */
    public void updateDepartment(Department department, int state) {
        if (department == null) {
            return;
        }
        // Departments are matched by id rather than by reference, so a freshly parsed copy of a
        // listed department is still found.
        int index = -1;
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).id == department.id) {
                index = i;
                break;
            }
        }
        // Adding only when the id is absent keeps duplicates out, and removing only when it is
        // present makes a repeated 0 do nothing. Any other state, or a 2 for a department already
        // listed, changes nothing but still refreshes the list.
        if (state == 2 && index < 0) {
            departments.add(department);
        } else if (state == 0 && index >= 0) {
            departments.remove(index);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra rows for the fixed feeds, so with no departments the count is 2.
        return departments.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return wholeCompany;
        }
        if (position == 1) {
            return allFollowed;
        }
        // Example: position 2 is departments index 0 and position 5 is index 3; a position past
        // the end returns null, which getView shows as blank text.
        int index = position - 2;
        return index < departments.size() ? departments.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_department, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_department_name);
        Department department = (Department) getItem(position);
        nameView.setText(department == null ? "" : department.name);
        return convertView;
    }
}

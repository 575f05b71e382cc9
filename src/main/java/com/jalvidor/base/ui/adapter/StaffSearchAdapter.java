/*
 * Lists staff search results grouped by the first letter of each person's spell value. A row shows
 * a group header only when its initial differs from the previous row's, so the list must already
 * be ordered by spell for the grouping to hold. One shared click listener reads the Staff tagged
 * on the row layout and opens that person's home page.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StaffSearchAdapter extends BaseAdapter {

    private List<Staff> staffs = null;
    private Context context = null;

    public StaffSearchAdapter(Context context, List<Staff> staffs){
        this.context = context;
        this.staffs = staffs;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return staffs == null ? 0 : staffs.size();
    }

    public Staff getStaff(int position){
        // Any index outside the list, including -1, yields null instead of throwing, which the
        // grouping step relies on.
        return staffs != null && staffs.size() >= position + 1 && position >= 0 ? staffs.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all rows; the Staff comes from the view tag, not from a position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Staff staff = (Staff) v.getTag();
            if (staff != null) {
                HomePageActivity.launch(context, String.valueOf(staff.id), staff.name, staff.header_url);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StaffViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.search_question_people_item, null);
            holder = new StaffViewHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
            holder.deptText = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.staff_group);
            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }
        // Both are reset to GONE on every bind because a recycled row may still show a header from
        // an earlier position.
        holder.checkBox.setVisibility(View.GONE);
        holder.groupTitle.setVisibility(View.GONE);

        Staff staff = getStaff(position);
        // Rows without a spell value are still bound and group under "#".
        if (staff == null) {
            return convertView;
        }
        String initial = getInitial(staff.spell);//通讯录做字母分组的操作
        // For the first row getStaff(-1) returns null, so a header always shows there with the
        // initial as returned, while later headers are upper-cased. With spells "an", "bo", "bi"
        // the rows get headers "a", "B" and none.
        Staff preStaff = getStaff(position - 1);
        if (preStaff == null) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(String.valueOf(initial));
        } else {
            if (!getInitial(preStaff.spell).equals(initial)) {
                holder.groupTitle.setVisibility(View.VISIBLE);
                holder.groupTitle.setText(initial.toUpperCase());
            }
        }
        holder.nameText.setText(staff.name);
        if (staff.header_url != null && staff.header_url.length() > 0) {
            holder.avatar.setImageURI(staff.header_url);
        } else {
            holder.avatar.setImageURI("");
        }
        holder.deptText.setText(staff.dept_name);
        // The tag must be in place before the shared listener fires, since it is the only way the
        // click finds its Staff.
        holder.groupLayout.setTag(staff);
        holder.groupLayout.setOnClickListener(itemClickListener);
        holder.groupLayout.setBackgroundResource(R.drawable.white);
        return convertView;
    }

    private String getInitial(String spell) {
        // A null or empty spell yields "#"; otherwise the first character is kept only if
        // PhoneUtil.isLetter accepts it, so "3x" also maps to "#".
        String initial = "#";
        if (!TextUtils.isEmpty(spell)) {
            initial = spell.substring(0, 1);
        }
        if (PhoneUtil.isLetter(initial)) {
            return initial;
        } else {
            return "#";
        }
    }

    /**
     * Holds the row's views; checkBox is looked up but only ever hidden in this adapter.
     */
    private class StaffViewHolder {
        TextView groupTitle;//通讯录 做字母组排列
        SimpleDraweeView avatar;
        TextView nameText;
        TextView deptText;
        CheckBox checkBox;
        LinearLayout groupLayout;
    }
}

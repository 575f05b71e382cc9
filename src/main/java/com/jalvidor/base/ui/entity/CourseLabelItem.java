/*
 * A grid cell for an ExpandGridView that shows one label, built from an id and a name. bindView
 * creates or reuses the cell view and picks the text colour by comparing this id with the grid's
 * selected item. A tap stores this item as the grid's selection and then reports the click, so the
 * next bind repaints the highlight.
 */
package com.jalvidor.base.ui.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.ui.widget.ExpandGridView.BaseExpandGridData;
import com.jalvidor.lib.ui.widget.ExpandGridView.ExpandGridView;

public class CourseLabelItem extends BaseEntity implements BaseExpandGridData{
    public long id;
    public String name;

    @Override
     public View bindView(int position, View convertView, ViewGroup parent, final ExpandGridView grid){
        // The holder kept in the view's tag lets a reused convertView skip inflation and
        // findViewById; a new view is inflated only when convertView is null.
        CourseLabelViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CourseLabelViewHolder();
            convertView =  LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.expand_grid_course_label_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseLabelViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(name);
        // Selection is matched by id alone, so any item whose getId equals the selected data's id
        // is drawn in color_f. A null grid or no selection leaves the item in z_2_b.
        boolean isSelected  = false;
        if (grid != null) {
            BaseExpandGridData recommExpandGridData = grid.getSelectedGridData();
            if (recommExpandGridData != null &&
                        recommExpandGridData.getId() == id) {
                isSelected= true;
            }
        }
        if (isSelected) {
            viewHolder.nameView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_f));
        } else {
            viewHolder.nameView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.z_2_b));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before onItemClick, so the grid's handler already sees this
                // item as selected.
                grid.setSelectedGridData(CourseLabelItem.this);
                grid.onItemClick(CourseLabelItem.this);
            }
        });
        return convertView;
    }

    @Override
    public String getSelectShowContent(){
        return name;
    }


    @Override
    public long getId() {
        return id;
    }

    class CourseLabelViewHolder{
        TextView nameView;
    }
}

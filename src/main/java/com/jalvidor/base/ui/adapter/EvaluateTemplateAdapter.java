/*
 * Lists evaluation templates by title with a checkbox each and keeps at most one checked. The tick
 * lives in each ItemGroup's isChecked, not in the view. getView sets the box from the model, and
 * the click listener rewrites the flags of the whole list and then refreshes. Rows are recycled
 * through an EvaluateViewHolder kept as the view's tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ItemListEn2;

import java.util.List;

public class EvaluateTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<ItemListEn2.ItemGroup> items;
    private int selectedIndex = -1;

    public EvaluateTemplateAdapter(Context context, List<ItemListEn2.ItemGroup> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String evaluate = null;
        // The template is read before the view is prepared because its title and isChecked drive
        // the bind.
        ItemListEn2.ItemGroup template = (ItemListEn2.ItemGroup) getItem(position);
        evaluate = template.title;

        EvaluateViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_template_item, null);
            holder = new EvaluateViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_evaluate);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }
        // single choice: only the clicked template stays checked
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so it always uses this row's current
                // position. For example, a click on row 2 of 4 leaves the flags false, false,
                // true, false.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).isChecked = (position == i);
                }
                notifyDataSetChanged();
            }
        });
        holder.textView.setText(evaluate);
        // The tick comes from the model, so a recycled row never keeps the previous template's
        // state.
        holder.checkBox.setChecked(template.isChecked);

        return convertView;
    }

    private class EvaluateViewHolder {
        RelativeLayout container;
        TextView textView;
        CheckBox checkBox;
    }
}

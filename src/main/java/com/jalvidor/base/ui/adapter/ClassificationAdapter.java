/*
 * Shows a list of Classification entries as rows, each holding only a name text, for list widgets
 * that take a BaseAdapter. The list is kept by reference, and a null list counts as empty. A fresh
 * row is inflated once and keeps its name view in a ViewHolder stored as the row's tag, so a
 * recycled row reads that view back instead of searching for it again.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {

    private Context context = null;
    private List<Classification> classifications = null;

    public ClassificationAdapter(Context context, List<Classification> classifications) {
        this.context = context;
        this.classifications = classifications;
    }

    @Override
    public int getCount() {
        return classifications == null ? 0 : classifications.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or the position is at or past its size, and getView
        // checks for that null before binding.
        return classifications != null && position < classifications.size() ? classifications.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        // The holder comes either from the new row built below or from the tag of the recycled
        // row, so every row this adapter returns carries one.
        ViewHolder holder = null;
        if (ret == null) {
            ret = LayoutInflater.from(context).inflate(R.layout.bg_classification_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) ret.findViewById(R.id.tv_name);
            ret.setTag(holder);
        } else {
            holder = (ViewHolder) ret.getTag();
        }

        Classification classification = (Classification) getItem(position);
        // A null item leaves the recycled row's previous name showing rather than clearing it.
        if (classification != null) {
            holder.nameView.setText(classification.name);
        }

        return ret;
    }

    private class ViewHolder {
        TextView nameView;
    }
}

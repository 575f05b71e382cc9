/*
 * Shows a list of TutorUserItemEn entries, each row binding the user's avatar, name and a checkbox
 * that mirrors getStatue() == 1. The adapter holds the caller's list without copying it and never
 * writes the statue back itself. A change the caller makes to an item appears once the list is
 * refreshed.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Apprentices to pick as executors of a task; a row is ticked while its item's statue is 1. The
 * screen toggles the statue on a tap and refreshes the list.
 */
public class ExecutorListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, kept by reference; null gives zero rows, so getUserItem is only reached
     * for positions below getCount.
     */
    private final List<TutorUserItemEn> users;

    public ExecutorListAdapter(Context context, List<TutorUserItemEn> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    /**
     * Typed accessor that getItem and getView share, so both always read the same list entry.
     */
    public TutorUserItemEn getUserItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_executor, parent, false);
        }
        TutorUserItemEn user = getUserItem(position);
        SimpleDraweeView head = (SimpleDraweeView) convertView.findViewById(R.id.iv_executor_head);
        // The header URL goes through ImageUtil2.resizeUrl before parsing, and the Fresco view
        // loads the image asynchronously into the reused row.
        head.setImageURI(Uri.parse(ImageUtil2.resizeUrl(user.getHeader_url())));
        ((TextView) convertView.findViewById(R.id.tv_executor_name)).setText(user.getUser_name());
        ((CheckBox) convertView.findViewById(R.id.cb_executor)).setChecked(user.getStatue() == 1);
        return convertView;
    }
}

/*
 * A BaseAdapter over TutorUserItemEn entries that shows each user's avatar, loaded from the
 * resized header URL, and the user's name. It holds the caller's list as given, treats null as
 * empty, and uses the position as the item id.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of the apprentices a task is issued to: avatar and name.
 */
public class TutorUserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so the grid reflects the caller's changes once it is notified.
     */
    private final List<TutorUserItemEn> users;

    public TutorUserAdapter(Context context, List<TutorUserItemEn> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public TutorUserItemEn getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is offered for reuse; otherwise both of its views
            // are bound again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tutor_user, parent, false);
        }
        TutorUserItemEn user = getItem(position);
        SimpleDraweeView head = (SimpleDraweeView) convertView.findViewById(R.id.iv_tutor_user_head);
        // resizeUrl adjusts the header URL before parsing, and Fresco loads the image into the
        // view asynchronously.
        head.setImageURI(Uri.parse(ImageUtil2.resizeUrl(user.getHeader_url())));
        ((TextView) convertView.findViewById(R.id.tv_tutor_user_name)).setText(user.getUser_name());
        return convertView;
    }
}

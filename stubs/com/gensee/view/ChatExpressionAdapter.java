// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: one page of the
// expression grid: the expressions from a start index, as many as asked and as there are; a tap
// hands the expression's code and picture to the listener.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatExpressionAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface listener;
    private final List<Map.Entry<String, Drawable>> page = new ArrayList<>();

    public ChatExpressionAdapter(Context context, SelectAvatarInterface listener, int fromIndex, int count) {
        this.context = context;
        this.listener = listener;
        List<Map.Entry<String, Drawable>> all = new ArrayList<>(SpanResource.getBrowMap(context).entrySet());
        for (int i = Math.max(0, fromIndex); i < all.size() && i < fromIndex + count; i++) {
            page.add(all.get(i));
        }
    }

    @Override
    public int getCount() {
        return page.size();
    }

    @Override
    public Object getItem(int position) {
        return page.get(position).getKey();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        final Map.Entry<String, Drawable> brow = page.get(position);
        image.setImageDrawable(brow.getValue());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectAvatar(brow.getKey(), brow.getValue());
                }
            }
        });
        return image;
    }
}

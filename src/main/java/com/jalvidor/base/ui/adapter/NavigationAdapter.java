/*
 * An ArrayAdapter of NavigationEn items whose rows show a Fresco image above a name. On each bind,
 * the image's rounding is chosen from img_frame: a circle, an 8 dp corner radius, or no rounding
 * for any other value. getNavigationItem is a bounds-checked lookup that returns null instead of
 * throwing.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Navigation grid of the home page: each entry's icon, framed as its img_frame says (circle,
 * rounded rectangle or plain rectangle), above its name.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationEn> {

    public NavigationAdapter(Context context, int resource, List<NavigationEn> items) {
        super(context, resource, items);
    }

    public NavigationEn getNavigationItem(int position) {
        // Example: with 4 items, -1 or 4 gives null, while 0 to 3 give the item.
        return position >= 0 && position < getCount() ? getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_navigation, parent, false);
        }
        NavigationEn item = getItem(position);
        SimpleDraweeView iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_navigation_icon);
        // Null means no rounding; it is still set explicitly so a recycled view that showed a
        // circle goes back to square corners.
        RoundingParams rounding = null;
        if (NavigationEn.CIRCLE.equals(item.img_frame)) {
            rounding = RoundingParams.asCircle();
        } else if (NavigationEn.ROUNDED_RECTANGLE.equals(item.img_frame)) {
            // dip2px turns 8 dp into pixels for the current screen density.
            rounding = RoundingParams.fromCornersRadius(EnvironmentUtils.dip2px(8));
        }
        iconView.getHierarchy().setRoundingParams(rounding);
        // resizeUrl adjusts the URL before Uri.parse; a null URL is skipped rather than passed to
        // either call.
        if (item.img_url != null) {
            iconView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.img_url)));
        }
        ((TextView) convertView.findViewById(R.id.tv_navigation_name)).setText(item.name);
        return convertView;
    }
}

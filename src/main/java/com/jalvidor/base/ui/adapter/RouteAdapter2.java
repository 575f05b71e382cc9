/*
 * Lays out learning-map route cells of a fixed size. Each cell gets the given height, its image is
 * sized from the given width at a 258:181 ratio, and it shows either the route name or the image
 * according to showName. Only in name mode is the cell clickable; a click launches the route list
 * screen for that route id.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.activity.LearningMapRouteListActivity;
import com.jalvidor.base.view.StrokeTextView;

import java.util.List;

public class RouteAdapter2 extends BaseItemAdapter<RouteItemEn> implements View.OnClickListener {
    private int itemWidth;
    private int itemHeight;
    private boolean showName;//是否绘制路线名称，true 显示名称，false显示图片
    private Context context;

    public RouteAdapter2(Context context, List<RouteItemEn> list, int width, int height, boolean name) {
        super(list);
        this.context = context;
        this.itemWidth = width;
        this.itemHeight = height;
        this.showName = name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_learning;
    }

    @Override
    protected void bindView(ViewHolder holder, RouteItemEn item, int position) {
        View view = holder.getItemView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is forced on every bind so recycled cells keep the size given to the constructor.
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
        if (showName) {
            view.setOnClickListener(this);
            // The route is stored under the R.string.tag key, which onClick reads back.
            view.setTag(R.string.tag, item);
        }
        StrokeTextView strokeTextView = (StrokeTextView) view.findViewById(R.id.tv_route_name);
        ImageView imageView = holder.getImageView(R.id.iv_route);
        // A null item or id 0 hides the whole cell with GONE.
        if (item != null && item.getId() != 0) {
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
            layoutParams1.width = itemWidth;
            // Integer maths keeps the 258:181 ratio: width 258 gives 181, and width 516 gives 362.
            layoutParams1.height = itemWidth * 181 / 258;
            imageView.setLayoutParams(layoutParams1);
            if (showName) {
                strokeTextView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space, so cells measure the same in
                // both modes.
                imageView.setVisibility(View.INVISIBLE);
                strokeTextView.setText(item.getName());
            } else {
                imageView.setVisibility(View.VISIBLE);
                strokeTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        RouteItemEn routeItemEn = (RouteItemEn) view.getTag(R.string.tag);
        // Launches only for a root with id llyt_item carrying a route with a non-zero id, which is
        // passed as a string.
        if (view.getId() == R.id.llyt_item && routeItemEn != null && routeItemEn.getId() != 0) {
            LearningMapRouteListActivity.launch(context, "" + routeItemEn.getId());
        }
    }
}

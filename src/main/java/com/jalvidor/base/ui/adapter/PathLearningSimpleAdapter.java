/*
 * Shows a simpler zig-zag route list on the same item layout and with the same click handling as
 * PathLearningAdapter. Even positions show the route name on the left and odd positions on the
 * right, and only that side gets a click listener. Both side containers are hidden for every item,
 * and no lock badge, arrow or status-dependent image is bound. Taps reach onClick, which shows the
 * locked-route tip or opens the route list for the item.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.activity.LearningMapRouteListActivity;
import com.jalvidor.base.view.StrokeTextView;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class PathLearningSimpleAdapter extends BaseRecyclerAdapter<RouteItemEn> implements View.OnClickListener {

    private int itemWidth;
    private int itemHeight;
    private boolean readOnly;
    private Context context;

    public PathLearningSimpleAdapter(Context context, List<RouteItemEn> data, int itemWidth, int itemHeight, boolean readOnly) {
        super(data);
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.readOnly = readOnly;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_path_learning;
    }

    @Override
    public void bindItem(RecyclerItemHolder holder, RouteItemEn item, int position) {
        StrokeTextView routeNameView = (StrokeTextView) holder.findView(R.id.tv_route_name);
        LinearLayout itemLayout = (LinearLayout) holder.findView(R.id.llyt_item);
        LinearLayout mLeftLl = (LinearLayout) holder.findView(R.id.ll_left);
        LinearLayout mRightLl = (LinearLayout) holder.findView(R.id.ll_right);
        RelativeLayout reRight = (RelativeLayout) holder.findView(R.id.re_right);
        RelativeLayout reLeft = (RelativeLayout) holder.findView(R.id.re_left);
        StrokeTextView tvLeft = (StrokeTextView) holder.findView(R.id.tv_route_name);
        StrokeTextView tvRight = (StrokeTextView) holder.findView(R.id.tv_route_name_right);
        tvLeft.setMaxWidth(itemWidth);
        tvRight.setMaxWidth(itemWidth);
        final ImageView leftImage = (ImageView) holder.findView(R.id.iv_route);
        final ImageView rightImage = (ImageView) holder.findView(R.id.iv_route_right);

        ViewGroup.LayoutParams leftPara = leftImage.getLayoutParams();
        ViewGroup.LayoutParams rightPara = rightImage.getLayoutParams();
        leftPara.width = itemWidth;
        // Island height keeps the 258:181 ratio with integer division, so itemWidth 258 gives 181.
        leftPara.height = itemWidth * 181 / 258;
        rightPara.width = itemWidth;
        rightPara.height = itemWidth * 181 / 258;
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.setText(R.id.tv_route_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        holder.setText(R.id.tv_route_name_right, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // Both sides carry the item under the R.string.tag key, but only the side chosen below
        // gets a listener.
        mLeftLl.setTag(R.string.tag, item);
        mRightLl.setTag(R.string.tag, item);
        // Both side containers are hidden for every position, leaving the name labels as the
        // visible content.
        reRight.setVisibility(View.INVISIBLE);
        reLeft.setVisibility(View.INVISIBLE);
        // Even positions show and enable the left side, odd ones the right; e.g. position 3 shows
        // tvRight and listens on ll_right.
        if (position % 2 == 0) {
            tvLeft.setVisibility(View.VISIBLE);
            mLeftLl.setOnClickListener(this);
            tvRight.setVisibility(View.INVISIBLE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.INVISIBLE);
            mRightLl.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag key must match the one set in bindItem; taps from other ids, with no item, or
        // with item id 0 do nothing.
        RouteItemEn item = (RouteItemEn) v.getTag(R.string.tag);
        if ((v.getId() == R.id.ll_right || v.getId() == R.id.ll_left) && item != null
                && item.getId() != 0) {
            if (TextUtils.isEmpty(item.getStatus())) {
                return;
            }
            // A locked route that has not passed gets a centered tip toast; anything else with a
            // status opens its route list.
            if (!item.getStatus().equals("passed") && item.isIs_lock()) {
                TextView view = new TextView(context);
                view.setBackgroundResource(R.drawable.bg_practice_toast);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Padding is in pixels, 40 left and right and 50 top and bottom; the text is 18 sp
                // white on the toast background.
                view.setPadding(40, 50, 40, 50);
                view.setText(context.getText(R.string.text_learn_tip));
                view.setTextColor(context.getResources().getColor(R.color.white));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setGravity(Gravity.CENTER);
                ToastUtil.showViewToast(context, view, Gravity.CENTER);
            } else {
                // The item id is turned into its decimal string for the launch call.
                LearningMapRouteListActivity.launch(context, item.getId() + "");
            }
        }
    }
}

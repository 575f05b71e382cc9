/*
 * Lays out the route items of a learning path in a zig-zag: even positions draw their island on
 * the left and odd positions on the right, with an arrow image between steps. Each item's island
 * and lock badge come from its status and lock flag, and all sizes are scaled from the itemWidth
 * passed in. When readOnly is set, the arrow is hidden, no click listeners are attached, and items
 * with a status get both sides hidden. Otherwise taps on either side go to onClick, which shows a
 * locked-route tip or opens the route list for that item.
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

public class PathLearningAdapter extends BaseRecyclerAdapter<RouteItemEn> implements View.OnClickListener {

    /**
     * Width that the islands and name labels are sized to; the island and arrow heights are
     * derived from it.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Set once at construction; when true, no item gets click listeners and no arrow is shown.
     */
    private boolean readOnly;
    private Context context;

    public PathLearningAdapter(Context context, List<RouteItemEn> data, int itemWidth, int itemHeight, boolean readOnly) {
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
        // Name labels are capped at the island width, though items with a status have both labels
        // made invisible further down.
        tvLeft.setMaxWidth(itemWidth);
        tvRight.setMaxWidth(itemWidth);
        final ImageView leftImage = (ImageView) holder.findView(R.id.iv_route);
        final ImageView rightImage = (ImageView) holder.findView(R.id.iv_route_right);
        final ImageView leftLock = (ImageView) holder.findView(R.id.iv_lock);
        final ImageView rightLock = (ImageView) holder.findView(R.id.iv_lock_right);
        ImageView iv = (ImageView) holder.findView(R.id.iv);
        ViewGroup.LayoutParams leftPara = leftImage.getLayoutParams();
        ViewGroup.LayoutParams rightPara = rightImage.getLayoutParams();
        leftPara.width = itemWidth;
        // Island height keeps a 258:181 ratio with integer division, e.g. itemWidth 200 gives
        // 200*181/258 = 140.
        leftPara.height = itemWidth * 181 / 258;
        rightPara.width = itemWidth;
        rightPara.height = itemWidth * 181 / 258;
        // 调整箭头的大小
        ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
        // The arrow is scaled on the same 258 base: itemWidth 200 gives 131 wide by 137 high.
        ivParams.width = itemWidth * 170 / 258;
        ivParams.height = itemWidth * 177 / 258;
        iv.setLayoutParams(ivParams);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.setText(R.id.tv_route_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        holder.setText(R.id.tv_route_name_right, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // A keyed tag whose key is the resource id R.string.tag lets onClick get the item back
        // from whichever side was tapped.
        mLeftLl.setTag(R.string.tag, item);
        mRightLl.setTag(R.string.tag, item);
        //切换左右箭头
        if (!readOnly) {
            // The first item shows no arrow; INVISIBLE, unlike GONE, still reserves its space.
            if (position == 0) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            mLeftLl.setOnClickListener(this);
            mRightLl.setOnClickListener(this);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
        // 已通过(左)
        if (position % 2 == 0) {
            // An item with no status stops here, before its island, lock badge and side visibility
            // are set.
            if (TextUtils.isEmpty(item.getStatus())) {
                return;
            }
            // Passed wins over the lock flag, so a passed item shows the check badge and the
            // normal island even if is_lock is true.
            if (item.getStatus().equals("passed")) {
                leftLock.setVisibility(View.VISIBLE);
                leftLock.setImageResource(R.drawable.ic_path_check);
                leftImage.setImageResource(R.drawable.ic_map_island);
            } else {
                // An item that has not passed and is locked gets the gray island with a lock
                // badge; one that is unlocked gets the normal island with no badge.
                if (item.isIs_lock()) {
                    leftLock.setVisibility(View.VISIBLE);
                    leftImage.setImageResource(R.drawable.ic_gray_island);
                    leftLock.setImageResource(R.drawable.ic_lock);
                } else {
                    leftImage.setImageResource(R.drawable.ic_map_island);
                    leftLock.setVisibility(View.INVISIBLE);
                }
            }
            // Only the item's own side container is shown, and both name labels stay invisible in
            // either mode.
            if (!readOnly) {
                reLeft.setVisibility(View.VISIBLE);
                reRight.setVisibility(View.INVISIBLE);
                tvLeft.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.INVISIBLE);
                // The arrow image follows the side: left here, right in the odd branch.
                iv.setImageResource(R.drawable.ic_arrow_path_left);
            } else {
                reLeft.setVisibility(View.INVISIBLE);
                reRight.setVisibility(View.INVISIBLE);
                tvLeft.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.INVISIBLE);
            }
        } else {
            // 已通过（右）
            if (TextUtils.isEmpty(item.getStatus())) {
                return;
            }
            // As in the left branch, rightLock is made visible for passed and locked items.
            if (item.getStatus().equals("passed")) {
                rightLock.setVisibility(View.VISIBLE);
                rightLock.setImageResource(R.drawable.ic_path_check);
                rightImage.setImageResource(R.drawable.ic_map_island);
            } else {
                if (item.isIs_lock()) {
                    rightLock.setVisibility(View.VISIBLE);
                    rightImage.setImageResource(R.drawable.ic_gray_island);
                    rightLock.setImageResource(R.drawable.ic_lock);
                } else {
                    rightImage.setImageResource(R.drawable.ic_map_island);
                    rightLock.setVisibility(View.INVISIBLE);
                }
            }
            if (!readOnly) {
                reLeft.setVisibility(View.INVISIBLE);
                reRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.INVISIBLE);
                iv.setImageResource(R.drawable.ic_arrow_path_right);
            } else {
                reLeft.setVisibility(View.INVISIBLE);
                reRight.setVisibility(View.INVISIBLE);
                tvLeft.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is read with the same key used in bindItem; taps on views with another id, with
        // no item, or with item id 0 are ignored.
        RouteItemEn item = (RouteItemEn) v.getTag(R.string.tag);
        if ((v.getId() == R.id.ll_right || v.getId() == R.id.ll_left) && item != null
                && item.getId() != 0) {
            // Empty status is ignored here too, matching bindItem, where such items get no island
            // state.
            if (TextUtils.isEmpty(item.getStatus())) {
                return;
            }
            // Same rule as the badges: a locked item that has not passed shows a tip instead of
            // opening.
            if (!item.getStatus().equals("passed") && item.isIs_lock()) {
                TextView view = new TextView(context);
                view.setBackgroundResource(R.drawable.bg_practice_toast);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // setPadding takes pixels, here 40 left and right and 50 top and bottom, while the
                // text size below is 18 sp.
                view.setPadding(40, 50, 40, 50);
                view.setText(context.getText(R.string.text_learn_tip));
                view.setTextColor(context.getResources().getColor(R.color.white));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setGravity(Gravity.CENTER);
                ToastUtil.showViewToast(context, view, Gravity.CENTER);
            } else {
                // The numeric id is passed as a string through concatenation, e.g. 42 becomes
                // "42".
                LearningMapRouteListActivity.launch(context, item.getId() + "");
            }
        }
    }
}

/*
 * A vertical layout that shows items in a four-column grid, either collapsed to the first twelve
 * items or expanded to all of them, plus a one-line summary view of the selected item. setGridData
 * splits the input into a shrink list and an expand list, then copies one of them into mListData,
 * the list passed to the adapter, and refreshes the grid. A footer tap flips mIsExpand and
 * rebuilds mListData. A tap on the summary view switches back to grid mode. Item taps reach
 * onItemClick, which passes the position and data to the registered listener.
 */
package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.lib.R;
import com.jalvidor.lib.util.NDTextUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandGridView extends LinearLayout implements View.OnClickListener {
    /**
     * MODE_CHOOSE shows the grid; setViewMode treats any other value, MODE_SCROLL included, as
     * summary mode.
     */
    public static final int MODE_CHOOSE = 0x00;
    public static final int MODE_SCROLL = 0x01;
    private GridView mGridView = null;
    private TextView mTvFooter = null;
    private View mFooterView = null;
    private View mScrollView = null;
    private TextView mTvScroll = null;
    private ExpandGridAdapter mExpandGridAdapter = null;
    private BaseExpandGridData mSelectedGridData = null;
    private View mLinerGridView = null;
    /**
     * The collapsed grid holds at most 3 rows × 4 columns = 12 items.
     */
    private static final int SHRINK_MAX_ROW_NUM = 3;
    private static final int EXPAND_MAX_ROW_NUM = 8;
    private static final int GRID_COLUMN_NUM = 4;
    private boolean mIsExpand = false;
    private IGridItemClick iGridItemClick = null;
    /**
     * This list is emptied and refilled in place, never replaced, because it is the list handed to
     * the adapter.
     */
    private List<BaseExpandGridData> mListData = new ArrayList<>();
    private List<BaseExpandGridData> mListShrinkData = new ArrayList<>();
    private List<BaseExpandGridData> mListExpandData = new ArrayList<>();
    private Context mContext;

    public ExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root attaches the layout to this view, so the following
        // findViewById calls search the inflated children.
        mLinerGridView = LayoutInflater.from(mContext).inflate(R.layout.expand_grid_view, this);
        mScrollView = mLinerGridView.findViewById(R.id.rl_scroll_view);
        // Converts 10dp to pixels; for example, it is 20 px at a density of 2.0.
        int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        mTvScroll = (TextView) mLinerGridView.findViewById(R.id.tv_shrink);
        mTvScroll.setCompoundDrawablePadding(px10);
        mTvScroll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_classification_down, 0);
        // The summary view starts hidden, so grid mode is the initial display.
        mScrollView.setVisibility(View.GONE);
        mGridView = (GridView) mLinerGridView.findViewById(R.id.grid_view);
        mExpandGridAdapter = new ExpandGridAdapter(mContext, 0, mListData, this);
        mGridView.setNumColumns(GRID_COLUMN_NUM);
        mGridView.setAdapter(mExpandGridAdapter);
        mGridView.setBackgroundResource(R.drawable.bg_expand_grid_view);
        mFooterView = mLinerGridView.findViewById(R.id.rl_bottom_view);
        mTvFooter = (TextView) mLinerGridView.findViewById(R.id.tv_expand);
        mTvFooter.setCompoundDrawablePadding(px10);
        mFooterView.setOnClickListener(this);
        mScrollView.setOnClickListener(this);
    }

    /**
     * Clearing all three lists first makes repeated calls replace the data instead of appending to
     * it; the current expand state carries over.
     */
    public void setGridData(List<? extends BaseExpandGridData> list) {
        mListData.clear();
        mListShrinkData.clear();
        mListExpandData.clear();
        organizeData(list);
        setExactShowData();
        setBottomView();
        notifyDataSetChanged();
    }

    private void setExactShowData() {
        // This method only appends, so callers must clear mListData first, as setGridData and
        // onClick both do.
        if (mIsExpand) {
            mListData.addAll(mListExpandData);
            NDTextUtil.setGridViewHeight(mGridView, EXPAND_MAX_ROW_NUM);
        } else {
            mListData.addAll(mListShrinkData);
            NDTextUtil.setGridViewHeight(mGridView, SHRINK_MAX_ROW_NUM);
        }
        mTvFooter.setText(mIsExpand ? R.string.shrink_label : R.string.expand_label);
        mTvFooter.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsExpand ? R.drawable.icon_classification_up : R.drawable.icon_classification_down, 0);
    }

    private void setBottomView() {
        // The footer appears only when there are more than 12 items. With exactly 12 items both
        // lists are identical, so there is nothing to toggle.
        mFooterView.setVisibility(mListExpandData.size() > GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM ? View.VISIBLE : View.GONE);
    }

    private void organizeData(List<? extends BaseExpandGridData> list) {
        // For example, with 20 items the shrink list gets indices 0–11 and the expand list gets
        // all 20.
        if (list.size() > GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM) {
            mListShrinkData.addAll(list.subList(0, GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM));//折叠时显示的数据
            mListExpandData.addAll(list);//展开时显示的数据
        } else {
            mListShrinkData.addAll(list);
            mListExpandData.addAll(list);
        }
    }

    public void setIGridItemClick(IGridItemClick iGridItemClick) {
        this.iGridItemClick = iGridItemClick;
    }

    public void setViewMode(int mode) {
        if (mode == MODE_CHOOSE) {
            mScrollView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // Reapplies the footer rule, because summary mode hid the footer unconditionally.
            setBottomView();
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
            // With no selection, the summary text keeps whatever it showed before.
            if (mSelectedGridData != null) {
                mTvScroll.setText(mSelectedGridData.getSelectShowContent());
            }
        }
    }

    private void notifyDataSetChanged() {
        mExpandGridAdapter.notifyDataSetChanged();
    }

    public BaseExpandGridData getSelectedGridData() {
        return mSelectedGridData;
    }

    public void setSelectedGridData(BaseExpandGridData selectedGridData) {
        this.mSelectedGridData = selectedGridData;
        notifyDataSetChanged();
    }

    /********
     * 单元Item的回调，回调给grid item的使用者
     * *********/
    public void onItemClick(BaseExpandGridData data) {
        // With no listener registered, the tap is ignored; otherwise the position is looked up in
        // the adapter at the moment of the tap.
        if (iGridItemClick != null) {
            int position = mExpandGridAdapter.getPosition(data);
            iGridItemClick.onItemClick(position, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mFooterView) {//点击切换折叠和展开
            // Cleared before toggling, because setExactShowData appends to this list.
            mListData.clear();
            mIsExpand = !mIsExpand;
            setExactShowData();
            notifyDataSetChanged();
        } else if (v == mScrollView) {//当点击折叠view时，切换显示模式成MODE_CHOOSE
            setViewMode(MODE_CHOOSE);
        }
    }
}

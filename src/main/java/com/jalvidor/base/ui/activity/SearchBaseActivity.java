/*
 * Builds a sliding, multi-column category browser with a panel of common and hot category ranks
 * beside it. setupClassificationPanel looks every view up by id, so it must run after the layout
 * holding them is inflated; it resets state, wires each column and requests the root tree and both
 * ranks. ClassificationResponseListener receives the results and stores each column's list as that
 * column's tag and in its adapter. A column click compares the column's index with level to slide
 * columns forward or back, then loads the next column's children or opens the course search for a
 * leaf.
 */
package com.jalvidor.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.view.ClassifyListView;
import com.jalvidor.base.view.SwipeBackRelativeLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the swipe-back layout as its pull-back listener, so a swipe runs the same step
 * back as the back button.
 */
public class SearchBaseActivity extends TitlebarActivity implements SwipeBackRelativeLayout.PullBackListener{

    /**
     * Backing list of the common-rank adapter; it is refilled on each non-empty rank response and
     * emptied when the server confirms a clear.
     */
    private List<CategoryNode> commonRankItems = new ArrayList<>();
    private ClassificationAdapter commonRankAdapter;

    private LinearLayout rankLayout;// 总榜单包裹
    private LinearLayout rankChildLayout;// 各榜单外包裹
    private ListView commonRankList;// 常用分类榜单
    private ListView hotRankList;// 热门分类榜单

    private FrameLayout loadingLayout;
    private ProgressBar loadingProgress;
    private ImageView backButton;

    private SwipeBackRelativeLayout swipeBackLayout;
    /**
     * Holds the category columns side by side; every child must be a ClassifyListView, and sliding
     * is done by animating child widths and this layout's translationX.
     */
    protected LinearLayout classificationLayout;// 各分类外包裹
    private ApiManager classificationManager;// 分类管理类
    /**
     * Drill-down depth: 1 shows columns 0 and 1 at half width each, and each step deeper makes
     * column level the half-width column at the right edge.
     */
    private int level = 1;// 当前显示分类的层级
    /**
     * Set by a column click and cleared 300 ms later, which matches the 300 ms animations, so taps
     * made mid-slide are dropped.
     */
    private boolean clicking = false;// 点击处理中，防止重复点击
    /**
     * Read once per activity instance; every column width and slide offset below is derived from
     * it.
     */
    private int screenWidth = EnvironmentUtils.getScreenWidth();
    /**
     * Keyed by column index; an adapter is created on the first data for a column and reused
     * afterwards so the column's list view keeps the same adapter.
     */
    private Map<Integer,ClassificationAdapter> columnAdapters = new HashMap<>();// 每一级的分类adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All tree and rank requests in this activity go through this manager, and their results
        // come back through ClassificationResponseListener.
        classificationManager = (ApiManager) appRuntime.getManager(3);
    }

    /**
     * Can be called more than once; level and clicking are reset first so a repeated setup starts
     * again from the top level.
     */
    protected void setupClassificationPanel() {
        level = 1;
        clicking = false;
        initClassificationViews();
        initRankViews();
        initBackButton();
        loadData();
    }

    private void initClassificationViews() {
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        // Returning true consumes every touch, so the columns underneath can't be clicked while a
        // tree request is showing this overlay.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading_classification);
        // Runs on the first layout pass only, because the listener removes itself at once; the
        // removal call was renamed at Jelly Bean, hence the version check.
        loadingProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    loadingProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    loadingProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingProgress.getLayoutParams();
                // Centres the spinner horizontally, e.g. a 1080 px screen and a 100 px spinner
                // give a left margin of (1080 - 100) / 2 = 490.
                layoutParams.leftMargin = (EnvironmentUtils.getScreenWidth()-loadingProgress.getWidth())/2;
                loadingProgress.setLayoutParams(layoutParams);
            }
        });

        classificationLayout = (LinearLayout) findViewById(R.id.ll_multiple_class);
        classificationLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.b_1_g));
        // Undoes any slide left over from a previous session so column 0 starts at the left edge.
        classificationLayout.setTranslationX(0.0f);

        for (int i = 0; i < classificationLayout.getChildCount(); i++) {
            final ClassifyListView classifyListView = (ClassifyListView) classificationLayout.getChildAt(i);
            classifyListView.setIndex(i);// 记录分类列表的位置

            // Column 0's header is the "recommended" entry that brings up the rank panel; every
            // other column's header is an "all" entry that searches the whole parent category.
            View headerView = getLayoutInflater().inflate(R.layout.item_classification,classifyListView,false);
            TextView tv = (TextView) headerView.findViewById(R.id.tv);
            if (i == 0) {
                tv.setText(R.string.recommend_classification);// 一级分类的标题设置为推荐分类
                tv.setTextColor(getResources().getColor(R.color.color_f));
                headerView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);// 推荐分类没有箭头
            } else {
                tv.setText(R.string.all);// header设定为全部
                tv.setTextColor(getResources().getColor(R.color.z_1_a));
                headerView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            }
            tv.setTextSize(15f);
            // This setup can run again through setupClassificationPanel, so the header is added only the
            // first time; later runs just restore the selected colour on column 0.
            if (classifyListView.getHeaderViewsCount() == 0) {
                classifyListView.addHeaderView(headerView);// ListView的header会跟着滚动
                classifyListView.setHeaderView(headerView);
            } else if (classifyListView.getHeaderView() != null && i == 0){// 第一栏在全部选中的时候需要设置文字颜色
                ((TextView) classifyListView.getHeaderView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.color_f));
            }
            // ListView positions include the header, so position 0 is the header and data rows
            // start at getHeaderViewsCount().
            classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (clicking) {
                        return;
                    }

                    Log.d("SearchBaseActivity", "class: " + classifyListView.getIndex() + " position: " + position);
                    clicking = true;
                    // The tag holds the list last delivered to this column by the tree response;
                    // it is null until that column has received data.
                    final List<CategoryNode> list = (List<CategoryNode>) classifyListView.getTag();
                    // For a column other than 0, level == index means the half-width column at the
                    // right edge was clicked, level == index + 2 means the leftmost visible
                    // column, and otherwise it is the middle one.
                    if (classifyListView.getIndex() != 0) {
                        if (level == classifyListView.getIndex()) {
                            processLastClick(position,list,classifyListView);// 前一级的子分类点击事件
                        } else if (level == classifyListView.getIndex()+2) {
                            moveBackToClass(classifyListView.getIndex()+1);// 回到上一级分类
                            processMiddleClick(position,list,classifyListView);// 前中级的子分类点击事件
                        } else {
                            Log.d("SearchBaseActivity",position + ": 切换该级分类子分类数据显示或跳转到详情页");
                            processMiddleClick(position, list, classifyListView);// 前中级的子分类点击事件
                        }
                    } else if (classifyListView.getIndex() == 0){// 点击的是第一层
                        // Column 0 is only on screen at levels 1 and 2; at level 2 the layout
                        // first returns to the top-level arrangement.
                        if (level == classifyListView.getIndex()+2) {// 如果之前级别低，则移动到第一级，再加载
                            moveToFirstClass();// 回到第一级分类
                            processMiddleClick(position, list, classifyListView);// 前中级的子分类点击事件
                        } else {
                            Log.d("SearchBaseActivity",position + ": 切换该级分类子分类数据显示或跳转到详情页");
                            processMiddleClick(position, list, classifyListView);// 前中级的子分类点击事件
                        }
                    }

                    // Posted on the clicked row, so the flag is released even when the click only
                    // launched another screen.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clicking = false;
                        }
                    }, 300);
                    // Runs after the click handling so it colours the columns for the level that
                    // the click just set.
                    updateColumnColors();
                }
            });

            // Each column starts at half the screen; the slide methods later halve or double these
            // widths.
            classifyListView.getLayoutParams().width = screenWidth/2;
        }
        // INVISIBLE keeps column 1's space until setRankPanelVisible switches between it and the
        // rank panel.
        classificationLayout.getChildAt(1).setVisibility(View.INVISIBLE);
    }

    /**
     * The header counts are checked so that a repeated setup doesn't add the rank headers twice.
     */
    private void initRankViews() {
        rankLayout = (LinearLayout) findViewById(R.id.ll_rank);
        rankChildLayout = (LinearLayout) findViewById(R.id.ll_rank_child);
        commonRankList = (ListView) findViewById(R.id.lv_common_rank);
        hotRankList = (ListView) findViewById(R.id.lv_hot_rank);

        if (commonRankList.getHeaderViewsCount() == 0) {
            commonRankList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_header_common_rank,null));
            // The clear button sits inside the header just added, which is why it is found through
            // the list.
            commonRankList.findViewById(R.id.tv_clear_rank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.showDialog(self,getString(R.string.dlg_title),getString(R.string.hint_clear_common_classification),getString(R.string.okay),new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            // Only sends the request; the list is emptied when
                            // respPostClearCommonRank reports success.
                            classificationManager.clearCommonClassification();
                        }
                    },getString(R.string.cancel),null);
                }
            });
        }
        if (hotRankList.getHeaderViewsCount() == 0) {
            hotRankList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_header_hot_rank,null));
        }
    }

    /**
     * The rank panel and column 1 take turns on screen: showing one always removes the other.
     */
    private void setRankPanelVisible(boolean isVisible) {
        rankLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);// 常用、最热榜单
        classificationLayout.getChildAt(1).setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles a click in the half-width column at the right edge: the header searches the parent
     * category, a leaf opens its course list, and any other item slides the columns left and loads
     * its children.
     */
    public void processLastClick(int position, List<CategoryNode> list,ClassifyListView classifyListView) {

        // Item 0 of the list carries the parent id and pName, the latter set by the tree response,
        // so the header can search the whole parent.
        if (position == 0) {// 点击了全部
            CategoryNode info = list.get(0);
            SearchCourseByClassificationActivity.launch(self, new Classification(info.pid,info.pName),true);
        } else {
            // Example: with one header, position 3 maps to list index 2.
            int pos = position - classifyListView.getHeaderViewsCount();// 要减去headerView的数量，才是数据源中的实际位置
            CategoryNode info = list.get(pos);
            if (info.last_level) {// 最后一级分类直接跳转到课程列表页
                SearchCourseByClassificationActivity.launch(self, new Classification(info.id,info.name),!info.last_level);
            } else {
                // Column 1 is the first step down from the top level, where both visible columns
                // shrink instead of the layout sliding.
                if (classifyListView.getIndex() == 1) {// 前一级分类
                    moveToSecondClass();
                } else {
                    moveToNextClass(classifyListView.getIndex());
                }
                // An item already selected has its children loaded, so only the slide happens and
                // no new request is made.
                if (!info.isSelected) {
                    loadClassificationNamed(info.id, classifyListView.getIndex() + 1, info.name);// 请求本次选中分类的树
                    refreshClassification(pos,list,classifyListView);// 更新颜色状态
                }
            }
        }
    }

    /**
     * Handles a click in a column that is not the half-width column at the right edge, so no
     * forward slide is made.
     */
    public void processMiddleClick(int position, List<CategoryNode> list,ClassifyListView classifyListView) {
        // Position 0 is the header, so any larger position is a data row.
        if (position > 0) {// 除全部和header外
            int pos = position - classifyListView.getHeaderViewsCount();// 要减去headerView的数量，才是数据源中的实际位置
            CategoryNode info = list.get(pos);
            if (info.last_level) {// 最后一级分类直接跳转到课程列表页
                SearchCourseByClassificationActivity.launch(self, new Classification(info.id,info.name),!info.last_level);
            } else {
                if (!info.isSelected) {
                    loadClassificationNamed(info.id, classifyListView.getIndex() + 1, info.name);// 请求本次选中分类的树
                    refreshClassification(pos,list,classifyListView);// 更新颜色状态
                    // Selecting a real top-level category takes the selected colour away from the
                    // "recommended" header.
                    if (classifyListView.getIndex() == 0 && classifyListView.getHeaderView() != null) {
                        ((TextView) classifyListView.getHeaderView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.z_1_a));
                    }
                }
                // Showing column 1 hides the rank panel, because the chosen category's children go
                // there.
                setRankPanelVisible(false);
            }

        } else {
            // The header of a deeper column means "all" of its parent, searched with the parent id
            // and pName kept on item 0.
            if (classifyListView.getIndex() > 0) {// 点击了全部，前一级分类
                CategoryNode info = list.get(0);
                SearchCourseByClassificationActivity.launch(self, new Classification(info.pid,info.pName),true);
            } else {
                // The "recommended" header of column 0 brings back the rank panel in place of
                // column 1.
                setRankPanelVisible(true);
                // 99999999 matches no list index, so every item ends up unselected.
                refreshClassification(99999999,list,classifyListView);// 更新颜色状态
                ((TextView) classifyListView.getChildAt(0).findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.color_f));
            }
        }
    }

    /**
     * Marks only the item at position as selected and redraws the column. A copy is handed over
     * because updateItems clears the adapter's list before refilling it, which would empty the
     * source if both were the same list.
     */
    private void refreshClassification(int position,List<CategoryNode> list,ClassifyListView classifyListView) {
        for (int i = 0; i <list.size() ; i++) {
            list.get(i).isSelected = i == position;
        }
        // Throws if this column has no adapter yet; clearSelection catches that case.
        columnAdapters.get(classifyListView.getIndex()).updateItems(new ArrayList<>(list));
    }

    /**
     * The back button is hidden at level 1, since there is no step back from the top level.
     */
    private void initBackButton() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.bringToFront();
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPreviousClass();
            }
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        backButton.setLayoutParams(lp);

        swipeBackLayout = (SwipeBackRelativeLayout) findViewById(R.id.swipe_back_rl);
        // Registers this activity so the swipe gesture calls moveToPreviousClass.
        swipeBackLayout.setPullBack(this);
    }

    /**
     * Parent id 0 and column 0 request the top-level categories; the ranks are requested
     * alongside.
     */
    private void loadData() {
        loadClassification(0, 0);// 添加本级分类树
        requestRankData();// 请求榜单数据
    }

    /**
     * The overlay stays until respGetClassificationById hides it, whatever the result; the index
     * given here is what the response uses to pick the target column.
     */
    private void loadClassification(int pid, int index) {
        classificationManager.getCftTreeByPid(pid, index, "");// 添加本级分类树
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same request as loadClassification but with the parent name, which the response stores on
     * the first item for the column's "all" header.
     */
    private void loadClassificationNamed(int pid, int index, String pName) {
        classificationManager.getCftTreeByPid(pid, index, pName);// 添加本级分类树
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void requestRankData() {
        classificationManager.getCommonClassificationRank();
        classificationManager.getHotClassificationRank();
    }

    /**
     * Goes from level 1 to 2: columns 0 and 1 shrink from half to quarter width together, e.g. 540
     * to 270 px on a 1080 px screen, making room for column 2 at half width.
     */
    private void moveToSecondClass() {
        level = 2;
        backButton.setVisibility(View.VISIBLE);
        View firstClass = classificationLayout.getChildAt(0);
        View secondClass = classificationLayout.getChildAt(1);

        ValueAnimator anim1 = ValueAnimator.ofObject(new WidthEvaluator(firstClass),firstClass.getWidth(),firstClass.getWidth()/2);
        ValueAnimator anim2 = ValueAnimator.ofObject(new WidthEvaluator(secondClass),secondClass.getWidth(),secondClass.getWidth()/2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.play(anim1).with(anim2);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    /**
     * Only logs; the level and back button are already updated before each animation starts.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d("SearchBaseActivity","onAnimationStart");
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d("SearchBaseActivity","onAnimationEnd");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Goes one level deeper from column index: that column shrinks to a quarter and the whole
     * layout slides left. Example on a 1080 px screen from column 2: column 2 goes from 540 to 270
     * px and translationX becomes -1080/4*(2-1) = -270, pushing column 0 off the left edge.
     */
    private void moveToNextClass(int index) {
        level++;
        backButton.setVisibility(View.VISIBLE);
        View currentClass = null;
        currentClass = classificationLayout.getChildAt(index);// 当前点击的分类列
        ValueAnimator anim2 = ValueAnimator.ofObject(new WidthEvaluator(currentClass),currentClass.getWidth(),currentClass.getWidth()/2);

        // The offset is absolute, not relative, so it equals one quarter screen for each column
        // left of the first visible one.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(classificationLayout, "translationX", -screenWidth/4*(index-1));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.play(anim2).with(anim1);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    /**
     * Goes back to level 1 by doubling columns 0 and 1 back to half width; column 1's selection is
     * cleared because no child column is shown any more.
     */
    private void moveToFirstClass() {
        level = 1;
        backButton.setVisibility(View.GONE);
        clearSelection(level);
        View firstClass = classificationLayout.getChildAt(0);
        View secondClass = classificationLayout.getChildAt(1);

        ValueAnimator anim1 = ValueAnimator.ofObject(new WidthEvaluator(firstClass),firstClass.getWidth(),firstClass.getWidth()*2);
        ValueAnimator anim2 = ValueAnimator.ofObject(new WidthEvaluator(secondClass),secondClass.getWidth(),secondClass.getWidth()*2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.play(anim1).with(anim2);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    /**
     * Goes up one level: the column at index doubles back to half width while the layout slides
     * right by its current quarter width, undoing moveToNextClass.
     */
    private void moveBackToClass(int index) {
        level--;
        backButton.setVisibility(View.VISIBLE);
        // The level has just dropped, so this clears the column that is now at the right edge,
        // whose child column is slid out of view.
        clearSelection(level);

        View currentClass = classificationLayout.getChildAt(index);// 返回到上一级分类
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(classificationLayout, "translationX", classificationLayout.getTranslationX()+currentClass.getWidth());
        ValueAnimator anim2 = ValueAnimator.ofObject(new WidthEvaluator(currentClass),currentClass.getWidth(),currentClass.getWidth()*2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.play(anim2).with(anim1);
        animatorSet.addListener(animatorListener);
        animatorSet.start();

    }

    /**
     * A column that has never received data has no tag and no adapter, which makes
     * refreshClassification throw; the catch only prints that failure and leaves the column as it
     * is.
     */
    private void clearSelection(int index) {
        try {
            ClassifyListView classifyListView = (ClassifyListView) classificationLayout.getChildAt(index);// 当前级分类
            refreshClassification(99999999,(List<CategoryNode>)classifyListView.getTag(),classifyListView);// 更新颜色状态
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 后退*/
    @Override
    public void moveToPreviousClass() {
        // At level 2 the top-level arrangement is restored; deeper, moveBackToClass(level - 1)
        // undoes the last step, e.g. level 3 widens column 2 and returns to level 2.
        if (level == 2) {
            moveToFirstClass();
        } else if (level > 2) {
            moveBackToClass(level-1);
        }
        updateColumnColors();
    }

    /**
     * The column just left of the right-edge column gets the plain background and the right-edge
     * column gets the selected one, e.g. at level 2 column 1 is plain and column 2 is highlighted.
     */
    private void updateColumnColors() {
        classificationLayout.getChildAt(level-1).setBackgroundColor(getResources().getColor(R.color.b_1_g));// 上级的颜色
        classificationLayout.getChildAt(level).setBackgroundColor(getResources().getColor(R.color.bg_classification_selected));// 本级的颜色
    }

    /**
     * Interpolates an int as IntEvaluator does and also writes it into the view's width on every
     * frame, which is how the width animations resize the columns.
     */
    private class WidthEvaluator extends IntEvaluator {
        private View view;

        WidthEvaluator(View view) {
            this.view = view;
        }

        /**
         * Example: from 540 to 270 at fraction 0.5 gives 540 + 0.5 * (270 - 540) = 405 px.
         */
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int value = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = value;
            view.setLayoutParams(lp);
            return value;
        }
    }

    /**
     * Shared by the category columns and both rank lists; launchOnClick separates the rank lists,
     * whose rows open the course list directly, from the columns, whose clicks go through the
     * column click listener.
     */
    private class ClassificationAdapter extends BaseItemAdapter<CategoryNode> {
        private boolean launchOnClick; // 是否点击后要启动查询课程的页面，在常用、最热榜单的item设置为true

        public ClassificationAdapter(List<CategoryNode> items,boolean launchOnClick) {
            super(items);
            this.launchOnClick = launchOnClick;
        }

        /**
         * Replaces the contents in place so the adapter already set on the list view keeps
         * working.
         */
        public void updateItems(List<CategoryNode> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        protected void bindView(ViewHolder holder, final CategoryNode item, int position) {
            TextView tv_class = holder.getTextView(R.id.tv);
            ImageView iv_arrow = holder.getImageView(R.id.iv_arrow);
            tv_class.setText(item.name);
            // Selected items use the selected colour; otherwise leaves and inner categories get
            // different colours.
            tv_class.setTextColor(item.isSelected ? getResources().getColor(R.color.color_f) : (item.last_level ? getResources().getColor(R.color.classification_last_level) : getResources().getColor(R.color.classification_normal)));
            // In a category column the arrow marks a leaf, whose click opens the course list.
            iv_arrow.setVisibility((!launchOnClick && item.last_level) ? View.VISIBLE : View.GONE);

            // A rank row always gets the arrow and the leaf colour, whatever its own flags say.
            if (launchOnClick) {// 在常用、最热榜单的item设置为true，点击后直接跳转到课程列表页
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchCourseByClassificationActivity.launch(self, new Classification(item.id,item.name), !item.last_level);
                    }
                });
                iv_arrow.setVisibility(View.VISIBLE);
                tv_class.setTextColor(getResources().getColor(R.color.classification_last_level));
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_classification;
        }
    }

    /**
     * The tree response routes data into a column by the index carried in result.extras, and the
     * rank responses fill the rank panel lists.
     */
    public class ClassificationResponseListener extends ApiResponseDispatcher {

        @Override
        public void respGetClassificationById(boolean isSuccess, CallResult<List<CategoryNode>> result) {
            // Hidden before checking the result, so a failed request still removes the
            // touch-blocking overlay.
            loadingLayout.setVisibility(View.GONE);
            // A failed or empty result leaves the column showing whatever it had before.
            if (isSuccess && result.data != null && result.data.size() > 0) {
                int index = result.extras.getInt("index");
                String pName = result.extras.getString("pName");
                // The parent name is kept on the first item because the "all" header reads the
                // parent id and name from item 0.
                result.data.get(0).pName = pName;// 用于跳转到搜索课程页面的参数值
                ListView classifyListView = (ListView) classificationLayout.getChildAt(index);
                // The click listener reads this tag back as the column's current list.
                classifyListView.setTag(result.data);
                if (columnAdapters.get(index)!=null) {
                    columnAdapters.get(index).updateItems(result.data);
                } else {
                    ClassificationAdapter adapter = new ClassificationAdapter(result.data,false);
                    columnAdapters.put(index,adapter);
                    classifyListView.setAdapter(adapter);
                }
            }
        }

        @Override
        public void respGetCommonClassificationRank(boolean isSuccess, CallResult<List<CategoryNode>> result) {
            // The rank panel is shown on any successful reply, even when that reply has no items.
            if (isSuccess) {
                rankLayout.setVisibility(View.VISIBLE);
                rankChildLayout.setBackgroundColor(getResources().getColor(R.color.bg_classification_selected));
                // A new adapter is built over the shared list on each non-empty reply, and the
                // clear response later notifies that adapter.
                if (result.data.size() >0) {
                    commonRankItems.clear();
                    commonRankItems.addAll(result.data);
                    commonRankAdapter = new ClassificationAdapter(commonRankItems,true);
                    commonRankList.setAdapter(commonRankAdapter);
                    commonRankList.setVisibility(View.VISIBLE);
                } else {
                    commonRankList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respGetHotClassificationRank(boolean isSuccess, CallResult<List<CategoryNode>> result) {
            // Unlike the common ranks, the hot ranks are not kept in a field, because nothing
            // later changes them.
            if (isSuccess) {
                rankLayout.setVisibility(View.VISIBLE);
                if (result.data.size() > 0) {
                    List<CategoryNode> hotItems = result.data;
                    ClassificationAdapter hotRankAdapter = new ClassificationAdapter(hotItems,true);
                    hotRankList.setAdapter(hotRankAdapter);
                    hotRankList.setVisibility(View.VISIBLE);
                } else {
                    hotRankList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respPostClearCommonRank(boolean isSuccess, CallResult<Void> result) {
            // Empties the shared list, so the common-rank adapter shows no rows, and hides the
            // list.
            if (isSuccess) {
                commonRankItems.clear();
                commonRankAdapter.notifyDataSetChanged();
                commonRankList.setVisibility(View.GONE);
            }
        }
    }
}

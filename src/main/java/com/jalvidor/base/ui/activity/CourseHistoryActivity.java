/*
 * Shows the user's paged viewing history of courses, exams, training classes and solutions, with
 * an edit mode for selecting entries and deleting them. Pages are requested through the manager on
 * create, on resume, on pull-to-refresh, on load-more and on retry. Results arrive asynchronously
 * in historyListener, which replaces the list on page 1 and appends on later pages. Selection
 * lives in checkedStates, keyed by list position, plus a running checkedCount; the row checkboxes,
 * the select-all button and the delete callback all update both, and updateEditModeViews resets
 * them on entering edit mode. The observer is registered in onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseHistoryActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer = null;
    private XListView listView = null;
    private LinearLayout deleteLayout = null;
    private Button deleteButton = null;
    private Button selectAllButton = null;
    private List<CourseHistoryEn> historyList = new ArrayList<CourseHistoryEn>();
    /**
     * Page number of the latest request. onLoadMore increments it before requesting, and the list
     * response sets it to the page answered, or one back with a floor of 1 when that page came
     * back empty or null.
     */
    private int pageIndex = 1;
    private HistoryAdapter adapter = null;
    /**
     * Toggled by the title-bar button and by a successful delete. It controls checkbox visibility,
     * whether row taps open tasks or toggle selection, and whether pull gestures are allowed.
     */
    private boolean editMode = false;
    /**
     * Set when a page returns fewer than 20 entries; it keeps load-more disabled after leaving
     * edit mode.
     */
    private boolean noMoreData = false;
    /**
     * Positions in historyList that are selected; an absent key reads as false. checkedCount must
     * match the number of true entries, or the select-all toggle and the delete label go out of
     * step.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    private int checkedCount = 0;
    /**
     * For example, with a delete string of "Delete" and 3 entries checked, the button reads
     * "Delete(3)".
     */
    private String deleteButtonFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_history);
        deleteButtonFormat = getString(R.string.delete) + "(%d)";

        setTitle(getResources().getString(R.string.course_history));
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.edit);
        // The title-bar button flips edit mode, and updateEditModeViews relabels it between edit
        // and finish.
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                editMode = !editMode;
                updateEditModeViews();
                return true;
            }
        });
        // Registered before initViews issues the first load, so a listener is in place when that
        // response arrives.
        appRuntime.registerObserver(historyListener);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so the list refreshes after returning from a detail
        // screen. On first display this adds a second page-1 request to the one made in initViews.
        onRefresh();
    }

    private void updateEditModeViews() {
        // While editing, neither pull gesture is allowed, so the list and the positions keyed in
        // checkedStates don't change under a selection; load-more also stays off once the last
        // page has been reached.
        listView.setPullLoadEnable(!editMode && !noMoreData);
        listView.setPullRefreshEnable(!editMode);
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        setTitlebarText(2, editMode ? R.string.finish : R.string.edit);
        // The selection is cleared only when entering edit mode with a non-empty list. Leaving
        // edit mode keeps checkedCount, but the checkboxes are hidden until the next entry resets
        // it.
        if (historyList.size() > 0 && editMode) {
            checkedCount = 0;
            checkedStates.clear();
        }
        deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
        selectAllButton.setText(getString(editMode ? R.string.select_all : R.string.un_select_all));
    }

    private void initViews() {
        adapter = new HistoryAdapter();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_history);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        selectAllButton = (Button) findViewById(R.id.select_all_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Retrying from the empty view restarts at page 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                pageIndex = 1;
                loadHistory();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows open tasks only outside edit mode; in edit mode the row's own click
                // listener, set in getView, toggles its checkbox instead.
                if (!editMode) {
                    // position is shifted by one for the list header
                    final CourseHistoryEn history = (CourseHistoryEn) adapter.getItem(position - 1);
                    // A task opens directly unless its valid_status is "invalid" and it is neither
                    // valid_click nor finished. In that case a dialog is shown, and confirming it
                    // both opens the task and reports it through reportTaskStudy.
                    if (!"invalid".equals(history.valid_status) || history.valid_click || history.is_finished) {
                        openTask(history);
                    } else {
                        CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.task_expire) + "！", self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                openTask(history);
                                reportTaskStudy(history);
                            }
                        });
                    }
                }
            }
        });
        loadHistory();
    }

    /**
     * Dispatches on task_type to the matching detail screen. "exam" and "quiz" share
     * ExamDetailActivity, and any other type does nothing.
     */
    private void openTask(CourseHistoryEn history) {
        if (history.task_type.equals("course")) {
            CourseDetailActivity.launch(CourseHistoryActivity.this,
                    history.getPlan().getId(), history.task_id);
        } else if (history.task_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.launcher(CourseHistoryActivity.this, String.valueOf(history.task_id));
        } else if (history.task_type.equals("exam") || history.task_type.equals("quiz")) {
            ExamDetailActivity.launch(CourseHistoryActivity.this, String.valueOf(history.task_id), history.name,
                    history.solutionId, history.getPlan().getId(), history.getPlan().getName());
        } else if (history.task_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(this, String.valueOf(history.getPlan().getId()), String.valueOf(history.task_id));
        }
    }

    /**
     * Reports that an expired task was opened. Solutions go through confirmInvalidTask with the
     * plan and task ids; other types are mapped to an API type string (course and trainingClass to
     * "course", exam and quiz to "quiz") and sent with the parsed solutionId. An unknown type is
     * sent with an empty type string.
     */
    private void reportTaskStudy(CourseHistoryEn history) {
        ApiManager manager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        if (history.task_type.equals("solution")) {
            manager.confirmInvalidTask(history.getPlan().getId(), history.task_id);
        } else {
            //单独处理课程，培训班
            String solutionId = history.solutionId == null?"0":history.solutionId;
            String taskType = "";
            if (history.task_type.equals("course")) {
                taskType = "course";
            } else if (history.task_type.equals("exam") || history.task_type.equals("quiz")) {
                taskType = "quiz";
            } else if (history.task_type.equals("trainingClass")) {
                taskType = "course";
            }
            manager.confirmInvalidTaskWithType(history.getPlan().getId(), Long.parseLong(solutionId), taskType, history.task_id);
        }

    }

    /**
     * Shows the loading style, then requests pageIndex; the result comes back in
     * historyListener.respGetCourseHistoryList.
     */
    private void loadHistory() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).loadViewHistory(pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if that page comes back empty, the response
        // handler steps it back.
        pageIndex = pageIndex + 1;
        loadHistory();
    }

    @Override
    public void onStartPullDown() {
    }


    @Override
    public void onClick(View view) {
        // Both buttons do nothing outside edit mode.
        if (!editMode) return;
        if (view == deleteButton) {
            // Collects the entries at positions marked true. historyList itself changes only in
            // respDeleteCourseHistory after the server reports success, which relies on the same
            // positions still being marked then.
            ArrayList<CourseHistoryEn> dList = new ArrayList<>();
            for (int i = 0; i < historyList.size(); i++) {
                if (checkedStates.get(i, false)) {
                    dList.add(historyList.get(i));
                }
            }
            ApiManager apimanager = (ApiManager) appRuntime.getManager(3);
            apimanager.deleteViewHistory(dList);
        } else if (view == selectAllButton) {
            // Selects everything unless everything is already selected, in which case it clears
            // all. For example, with 5 entries and 3 checked, all 5 are marked and the count
            // becomes 5; a second tap marks all false and the count becomes 0.
            boolean selectAll = checkedCount != historyList.size();
            for (int i = 0; i < historyList.size(); i++) {
                // Clearing stores false rather than removing keys; get reads false either way, so
                // the delete loop skips these positions.
                checkedStates.put(i, selectAll);
            }
            ((TextView) view).setText(getString(selectAll ? R.string.un_select_all : R.string.select_all));
            adapter.notifyDataSetChanged();
            if (selectAll) {
                checkedCount = historyList.size();
            } else {
                checkedCount = 0;
            }
            deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
        }
    }

    private ApiResponseDispatcher historyListener = new ApiResponseDispatcher() {


        @Override
        public void respDeleteCourseHistory(boolean isSuc) {
            if (isSuc) {
                // Walks backwards so that removing index i does not shift the indices still to be
                // visited. The same keys in checkedStates still refer to the old positions until
                // updateEditModeViews clears them on the next entry to edit mode.
                for (int i = historyList.size() - 1; i >= 0; i--) {
                    if (checkedStates.get(i, false)) {
                        historyList.remove(i);
                        checkedCount--;
                    }
                }
                // Delete is only requested from edit mode, so flipping the flag returns the screen
                // to normal mode and updateEditModeViews restores the pull gestures and labels.
                editMode = !editMode;
                updateEditModeViews();
                adapter.notifyDataSetChanged();
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_success));
            } else {
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_fail));
            }
        }


        @Override
        public void respGetCourseHistoryList(boolean isSuc, int pageIndex, ArrayList<CourseHistoryEn> planList) {
            // Page 1 replaces everything: the list, the selection and both button labels are reset
            // before the new entries are added.
            if (pageIndex == 1) {
                noMoreData = false;
                historyList.clear();
                checkedStates.clear();
                checkedCount = 0;
                deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
                selectAllButton.setText(getString(R.string.select_all));
            }
            if (null != planList) {
                historyList.addAll(planList);
                if (planList.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // A page shorter than 20 ends paging. For example, 20 entries leave load-more
                // available; 7 entries call finishLoad(true) and set noMoreData.
                listView.finishLoad(planList.size() < 20);
                noMoreData = planList.size() < 20;
                adapter.notifyDataSetChanged();
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            if (null != planList && planList.size() > 0) {
                // Keeps pageIndex at the last page that had entries. For example, if load-more
                // asks for page 3 and it comes back empty, pageIndex drops to 2, so the next
                // load-more asks for 3 again; an empty page 1 stays at 1.
                CourseHistoryActivity.this.pageIndex = pageIndex;
            } else {
                CourseHistoryActivity.this.pageIndex = Math.max(1, pageIndex - 1);
            }
        }

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn trainingDetail, boolean isAdded, String traningId) {
            // A training-detail response with isAdded set reloads the history from page 1.
            if (isAdded) {
                CourseHistoryActivity.this.onRefresh();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops API responses from reaching this screen after it is
        // destroyed.
        appRuntime.unregisterObserver(historyListener);
    }

    private class HistoryAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the HistoryViewHolder tag. Each bind sets the checkbox from
         * checkedStates, so a recycled row does not show another position's selection.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HistoryViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseHistoryActivity.this).inflate(R.layout.course_history_item, null);
                holder = new HistoryViewHolder();
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.courseImage = (SimpleDraweeView) convertView.findViewById(R.id.course_image);
                holder.courseTypeIcon = (TextView) convertView.findViewById(R.id.course_type_icon);
                holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
                holder.timeLabel = (TextView) convertView.findViewById(R.id.time_label);
                holder.timeStatusText = (TextView) convertView.findViewById(R.id.tv_time_status);
                holder.timeStatusIcon = (ImageView) convertView.findViewById(R.id.iv_time_status);
                holder.studyStatusIcon = (ImageView) convertView.findViewById(R.id.iv_study_status);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            CourseHistoryEn item = (CourseHistoryEn) getItem(position);
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            final CheckBox selectBox = holder.checkBox;
            // Tapping anywhere on the row forwards to the checkbox, whose listener updates the
            // count and the map for this position.
            if (editMode) {
                holder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectBox.performClick();
                    }
                });
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // performClick toggles the checkbox before its listener runs, so isChecked
                        // already reflects the new state.
                        if (selectBox.isChecked()) {
                            checkedCount++;
                            checkedStates.put(position, true);
                        } else {
                            checkedCount--;
                            checkedStates.remove(position);
                        }
                        // The label reads un_select_all exactly when every entry is checked, which
                        // matches the test the select-all button uses.
                        if (checkedCount == historyList.size()) {
                            selectAllButton.setText(getString(R.string.un_select_all));
                        } else {
                            selectAllButton.setText(getString(R.string.select_all));
                        }
                        deleteButton.setText(String.format(deleteButtonFormat, checkedCount));
                    }
                });
            }
            holder.courseImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.thumbnail_url)));
            // The type badge follows the same grouping as openTask: exam and quiz share the exam
            // badge.
            switch (item.task_type) {
                case "course":
                    holder.courseTypeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                    holder.courseTypeIcon.setText(R.string.course);
                    break;
                case "exam":
                case "quiz":
                    holder.courseTypeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                    holder.courseTypeIcon.setText(R.string.exam);
                    break;
                case "trainingClass":
                    holder.courseTypeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                    holder.courseTypeIcon.setText(R.string.training);
                    break;
                case "solution":
                    holder.courseTypeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                    holder.courseTypeIcon.setText(R.string.solution);
                    break;
            }
            holder.courseName.setText(item.name);
            holder.timeLabel.setText(item.view_time);

            // Status display is delegated to ValidStatusHolder2, built over the whole row view.
            // The holder's time-status and study-status views are looked up in getView but not set
            // here.
            new ValidStatusHolder2(convertView).bindStatus(CourseHistoryActivity.this.getApplicationContext(), item, true);

            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag so rebinding a recycled row needs no view lookups.
     */
    private class HistoryViewHolder {
        LinearLayout llItem;
        CheckBox checkBox;
        SimpleDraweeView courseImage;
        TextView courseTypeIcon;
        TextView courseName;
        TextView timeLabel;
        TextView timeStatusText;
        ImageView timeStatusIcon;
        ImageView studyStatusIcon;
    }
}

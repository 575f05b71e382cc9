/*
 * Shows the user's exams as a paged, pull-to-refresh list, with a filter in the title bar for all,
 * uncompleted or completed exams. Every request goes through loadExamList, which sets the loading
 * flag and asks ApiManager for one page. The reply arrives in responseCallback, which clears the
 * flag, appends to or replaces examList and moves pageIndex. Tapping the title opens a filter
 * panel, built on first use; choosing a filter sets filterType and reloads from page 1. Tapping an
 * exam opens its detail screen, and onActivityResult copies the returned status back into the
 * matching list entry.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MyExamAdapter;
import com.jalvidor.base.ui.adapter.SortTypeAdapter;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 我的考试列表
 */
public class MyExaminationActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * onItemClick maps filter row 1 to FILTER_UNCOMPLETED, row 2 to FILTER_COMPLETED and any other
     * row to FILTER_ALL.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_UNCOMPLETED = 1;
    public static final int FILTER_COMPLETED = 2;

    private RelativeLayout filterLayout;   // 考试筛选布局

    private XListView examListView, filterListView;        // 考试列表、筛选列表
    private MyExamAdapter examAdapter;    // 考试列表适配器
    private SortTypeAdapter filterAdapter;    // 筛选列表适配器

    /**
     * Last page shown, counting from 1. onCreate and refreshes set it to 1; a response sets it to
     * its own page number only when that page is non-empty.
     */
    private int pageIndex = 0;
    private int filterType = FILTER_ALL;
    /**
     * Index of the chosen filter row, given to the filter adapter so it can mark the current
     * choice when the panel opens again.
     */
    private int filterPosition;
    /**
     * Exam category from the launching intent's "type" extra, sent unchanged with every list
     * request.
     */
    private String examType;
    /**
     * True from loadExamList until respGetMyExamList runs. Refresh, load-more and filter changes
     * check it, so they never start a second request while one is pending.
     */
    private boolean loading = false;

    /**
     * All exams loaded so far, in page order; it is the list given to the adapter and the one
     * onActivityResult searches.
     */
    private ArrayList<MyExamEn> examList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_examination);

        Intent intent = getIntent();
        examType = intent.getStringExtra("type");

        // The title starts as the first filter name, matching the initial FILTER_ALL and
        // filterPosition 0.
        setTitle(getResources().getStringArray(R.array.my_exam_filter)[0]);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.my_exam_arrow_down, 0);
        // 10 dp converted to pixels for the screen density, e.g. 20 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        titleText.setCompoundDrawablePadding(padding);
        titleText.setOnClickListener(this);

        examListView = (XListView) findViewById(R.id.list);
        // Hidden until the first response arrives; respGetMyExamList makes it visible on both
        // success and failure.
        examListView.setVisibility(View.INVISIBLE);
        examListView.setOnItemClickListener(this);
        examListView.setXListViewListener(this);
        examAdapter = new MyExamAdapter(this);
        examListView.setAdapter(examAdapter);

        filterPosition = 0;
        pageIndex = 1;
        // Registered before the first request so that its response reaches responseCallback;
        // onDestroy unregisters it.
        appRuntime.registerObserver(responseCallback);

        loadExamList(examType, filterType, pageIndex);
    }

    /**
     * Shows progress and sets the flag before sending the request; respGetMyExamList undoes both.
     * The page argument is not stored here, so load-more can ask for pageIndex + 1 without
     * committing to it.
     */
    private void loadExamList(String examType, int filterType, int pageIndex) {
        loading = true;
        showProgress(getString(R.string.loading_data));
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getMyExamList(pageIndex, filterType, examType);
    }

    /**
     * Starts the screen with the exam category stored under the "type" extra that onCreate reads.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, MyExaminationActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseCallback);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveData(Bundle outState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutChoiceOrFilter:
                hideFilterPanel();
                break;
            case R.id.title:
                // The panel is built on the first title tap only; later taps just toggle its
                // visibility.
                if (filterLayout == null) {
                    initFilterPanel();
                }
                if (filterLayout.getVisibility() != View.VISIBLE) {
                    showFilterPanel();
                } else {
                    hideFilterPanel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the filter overlay once and adds it to rootView. Pull-to-refresh and load-more are
     * turned off on its list, and its rows use the same item listener as the exam list.
     */
    private void initFilterPanel() {

        // contentView is passed only so the inflated root gets layout params; attachToRoot is
        // false because the view is added to rootView below.
        filterLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.choice_or_filter_layout, (ViewGroup) contentView, false);
        filterLayout.setOnClickListener(this);
        filterListView = (XListView) filterLayout.findViewById(R.id.listChoiceOrFilter);
        filterListView.setPullRefreshEnable(false);
        filterListView.setPullLoadEnable(false);
        filterListView.setOnItemClickListener(this);
        filterAdapter = new SortTypeAdapter();
        filterListView.setAdapter(filterAdapter);

        // Starts invisible, so the visibility check in onClick shows it on the first tap.
        filterLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the title_rl view, so the overlay does not cover it.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_rl);
        ((RelativeLayout)rootView).addView(filterLayout, layoutParams);
    }

    /**
     * Rebuilds the filter rows from the string array each time the panel opens, passes
     * filterPosition as the selected row, and turns the title arrow up.
     */
    private void showFilterPanel() {
        if (filterLayout.getVisibility() != View.VISIBLE) {
            filterLayout.setVisibility(View.VISIBLE);
        }
        LinkedList<String> links = new LinkedList<>();
        String[] filterNames = getResources().getStringArray(R.array.my_exam_filter);
        for (String name : filterNames) {
            links.add(name);
        }
        filterAdapter.setItems(links, filterPosition);
        filterAdapter.notifyDataSetChanged();
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_up, 0);
    }

    /**
     * initFilterPanel must have run first, since filterLayout is used here without a null check.
     */
    private void hideFilterPanel() {
        if (filterLayout.getVisibility() != View.INVISIBLE) {
            filterLayout.setVisibility(View.INVISIBLE);
        }
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.my_exam_arrow_down, 0);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener, so parent tells a tap on an exam from a filter choice.
        if (parent == examListView) {

            // The exam comes from the row's tag, not from position; rows without a MyExamEn tag do
            // nothing.
            Object obj = view.getTag();
            if (obj instanceof MyExamEn) {
                final MyExamEn exam = (MyExamEn)obj;
                // An expired exam that is not finished, not flagged unchecked and not yet
                // acknowledged (valid_click false) first shows an expiry dialog. Its button opens
                // the detail screen and reports the acknowledgement; every other exam opens
                // directly. valid_status must be non-null here.
                if(!exam.exam_unchecked && exam.valid_status.equals("invalid") && !exam.valid_click && !exam.is_finished) {
                    CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.task_expire) + "！", self.getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {

                            // 跳转到详情页
                            ExamDetailActivity.launchForResult(MyExaminationActivity.this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());

                            // 上报服务端
                            ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                            // solution_id and quiz_id are parsed as longs, so they must hold
                            // decimal numbers or Long.valueOf throws NumberFormatException.
                            apiManager.confirmInvalidTaskWithType(exam.getPlan().getId(), Long.valueOf(exam.solution_id), "quiz", Long.valueOf(exam.quiz_id));

                        }
                    });
                } else {
                    // 跳转到详情页
                    ExamDetailActivity.launchForResult(this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
                }
            }

        } else if (parent == filterListView) {
            // When the row carries its own position tag, that tag replaces the adapter position
            // passed in.
            Object obj = view.getTag(R.id.tv_position);
            if (obj instanceof Integer) {
                position = (Integer) obj;
            }
            filterPosition = position;
            FLog.d("MyExam", "onItemClick() posi=" + position);
            String filterName = ((TextView)view.findViewById(R.id.sort_type_text)).getText().toString();
            titleText.setText(filterName);
            hideFilterPanel();
            int filter = FILTER_ALL;
            // Example: row 2 gives FILTER_COMPLETED; row 0, or any row not listed, falls back to
            // FILTER_ALL.
            switch (position) {
                case 1:
                    filter = FILTER_UNCOMPLETED;
                    break;
                case 2:
                    filter = FILTER_COMPLETED;
                    break;
            }
            filterType = filter;
            // While a load is running, the new filter is only stored; the next refresh or
            // load-more sends it.
            if (!loading) {
                pageIndex = 1;
                loadExamList(examType, filterType, pageIndex);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh restarts at page 1, so respGetMyExamList replaces examList instead
        // of appending to it.
        if (!loading) {
            pageIndex = 1;
            loadExamList(examType, filterType, pageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // pageIndex is advanced only when the response succeeds. For example, if page 3 is
            // requested and fails, pageIndex stays at 2.
            int page = pageIndex + 1;
            loadExamList(examType, filterType, page);
        }
    }

    @Override
    public void onStartPullDown() {
        examListView.calculateTime();
    }

    /**
     * Handles the reply to every loadExamList call and uses the page number in the reply to decide
     * whether to append, replace or clear.
     */
    private ApiResponseDispatcher responseCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetMyExamList(boolean success, int page, int total, ArrayList<MyExamEn> datas) {

            // The flag and progress are cleared first, so the next refresh or load-more can start
            // whatever the outcome.
            loading = false;
            dismissProgress();
            if (examListView.getVisibility() != View.VISIBLE) {
                examListView.setVisibility(View.VISIBLE);
            }

            if (success && datas != null) {
                // An empty successful page ends paging: finishLoad gets true and pageIndex steps
                // back by one, but not below 1. For page 1 the adapter is also emptied, so a
                // filter with no exams shows no leftover rows.
                if (datas.size() == 0) {
                    pageIndex = Math.max(pageIndex - 1, 1);
                    if (page == 1) {
                        examAdapter.clear();
                        examAdapter.notifyDataSetChanged();
                    }
                    examListView.finishLoad(true);
                } else {
                    // finishLoad gets true when fewer than 20 exams arrive (e.g. 13) and false for
                    // 20 or more.
                    examListView.finishLoad(datas.size() < 20 ? true : false);
                    if (page == 1) {// 第1页，即刷新，清空重新加载
                        examList.clear();
                    }
                    // examList keeps the earlier pages, and the adapter is reset to the whole
                    // list.
                    examList.addAll(datas);
                    examAdapter.setItems(examList);
                    examAdapter.notifyDataSetChanged();
                    // pageIndex moves only here, so the next load-more asks for page + 1.
                    pageIndex = page;
                }
            } else {
                loading = false;
                if (examListView.getVisibility() != View.VISIBLE) {
                    examListView.setVisibility(View.VISIBLE);
                }
                dismissProgress();
                examListView.finishLoad(true);
                // A failed page 1 empties both the list and the adapter and resets pageIndex; a
                // failed later page keeps the rows already shown.
                if (page == 1) {
                    examList.clear();
                    examAdapter.clear();
                    examAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This assumes the detail activity always returns data with a non-empty "list". If it is
        // finished without a result, data is null and nothing is updated.
        if (data == null) {
            return;
        }
        // The detail screen names one exam by quiz_id, plan_id and solution_id. The status fields
        // of the first question are copied into the first exam in examList that matches all three.
        ArrayList<ExamDetailEn> questionList = data.getParcelableArrayListExtra("list");
        String quiz_id = data.getStringExtra("quiz_id");
        // plan_id defaults to 0 when absent, and then only matches a plan whose id is 0.
        long plan_id = data.getLongExtra("plan_id", 0);
        String solution_id = data.getStringExtra("solution_id");
        ExamDetailEn example = questionList.get(0);
        for (MyExamEn task : examList) {
            if (task.quiz_id.equals(quiz_id)
                    && task.plan.getId() == plan_id
                    && task.solution_id.equals(solution_id)) {
                // The adapter is refreshed only when an exam matched and the first question is
                // non-null; the loop stops at the first match either way.
                if (example != null) {
                    task.is_finished = example.is_finished;
                    task.is_pass = example.is_pass;
                    task.exam_unchecked = example.exam_unchecked;
                    task.exam_unchecked = example.exam_unchecked;
                    task.valid_status = example.valid_status;
                    task.valid_time = example.valid_time;
                    task.valid_click = example.valid_click;
                    task.valid_time_start = example.valid_time_start;
                    task.valid_time_end = example.valid_time_end;
                    examAdapter.setItems(examList);
                    examAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}

/*
 * Lists evaluations of an offline class in a pull-to-refresh list, paging 20 at a time through
 * ApiManager. requestEvaluates sends each request, and results return asynchronously to
 * evaluateCallback. That callback is registered with appRuntime in onCreate before the first
 * request and unregistered in onDestroy. The shared fields page, filterType and evaluates track
 * what is loaded. Refresh, the low-quality prompt and a successful return for request code 0 each
 * reset page to 1 before re-requesting. showEvaluates replaces the list on page 1 and appends on
 * later pages, and like responses update the matching row in place.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.evaluate.CourseEvaluateAdapterCompact;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class OfflineEvaluateActivity extends TitlebarActivity {

    private static String courseIdKey = "course_id";
    private static String addSelfEvaluateKey = "add_self_evaluate";
    private static String canEvaluateKey = "can_evaluate";
    private XListView evaluateList;
    private CourseEvaluateAdapterCompact evaluateAdapter;

    private long courseId;
    private CourseEvaluateEn selfEvaluate = null;
    private List<CourseEvaluateEn> evaluates = new ArrayList<CourseEvaluateEn>();
    /**
     * The last requested 1-based page. Callbacks read it to decide between replacing and
     * appending, and between a retry screen and keeping the rows.
     */
    private int page = 1;
    private EmptyEmbeddedContainer emptyContainer = null;

    private TextView lowQualityText;
    /**
     * Sent as the last request argument. It is 0 normally and becomes 2 after the low-quality
     * prompt is tapped, and refresh sets it back to 0.
     */
    private int filterType = 0;
    private boolean hasLowQuality = false;
    private LinearLayout commentLayout;

    boolean canEvaluate = false;

    /**
     * Passes the caller's own evaluation and the like permission. The short overload omits them,
     * so onCreate falls back to null and false.
     */
    public static void launch(Context context, String course_id, CourseEvaluateEn se, boolean canEvaluate) {
        if (context != null) {
            Intent intent = new Intent(context, OfflineEvaluateActivity.class);
            intent.putExtra(courseIdKey, course_id);
            intent.putExtra(addSelfEvaluateKey, se);
            intent.putExtra(canEvaluateKey, canEvaluate);
            context.startActivity(intent);
        }
    }

    public static void launch(Context context, String course_id) {
        if (context != null) {
            Intent intent = new Intent(context, OfflineEvaluateActivity.class);
            intent.putExtra(courseIdKey, course_id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_evaluate_main_layout);
        setTitle(getString(R.string.super_plan_offlineclass_comment));

        Bundle extras = getIntent().getExtras();
        // Sets the class loader used to unmarshal the parcelable self-evaluation extra.
        extras.setClassLoader(CourseInfoEn.class.getClassLoader());
        String course_id = extras.getString(courseIdKey);
        // An empty id becomes 0. Non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        courseId = TextUtils.isEmpty(course_id) ? 0 : Long.parseLong(course_id);
        selfEvaluate = extras.getParcelable(addSelfEvaluateKey);
        canEvaluate = extras.getBoolean(canEvaluateKey, false);

        initViews();

        page = 1;
        // The observer is registered before the first request so that its response is delivered.
        appRuntime.registerObserver(evaluateCallback);
        requestEvaluates(1);
    }

    /**
     * Builds the list, the empty and retry container, the low-quality toggle and its coloured
     * text.
     */
    private void initViews() {
        // 评论列表
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry re-requests whatever page was last asked for.
                requestEvaluates(page);
            }
        });
        evaluateList = (XListView) findViewById(R.id.lv_course_evaluate_list);
        evaluateList.setPullRefreshEnable(true);
        evaluateList.setPullLoadEnable(false);
        evaluateList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onRefresh() {
                // Refresh resets paging, the filter and the low-quality flag, and clears the rows
                // so old entries vanish while the reload is pending.
                page = 1;
                filterType = 0;
                hasLowQuality = false;
                evaluates.clear();
                evaluateAdapter.setEvaluations(evaluates);
                requestEvaluates(page);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, and showEvaluates appends it because page is
                // no longer 1.
                page += 1;
                requestEvaluates(page);
            }
        });
        evaluateList.setVisibility(View.GONE);
        evaluateAdapter = new CourseEvaluateAdapterCompact(this, evaluates);
        // canEvaluate decides whether rows offer the like action.
        evaluateAdapter.setCanLike(canEvaluate);
        evaluateList.setAdapter(evaluateAdapter);
        evaluateList.setVisibility(View.VISIBLE);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        commentLayout = (LinearLayout) this.findViewById(R.id.layout_notitce_pinglun);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the prompt and reloads from page 1 with filter 2. The rows are not cleared
                // here, because page 1 results replace them in showEvaluates.
                commentLayout.setVisibility(View.GONE);
                page = 1;
                filterType = 2;
                requestEvaluates(page);
            }
        });

        lowQualityText = (TextView) findViewById(R.id.tv_show_lowquality);
        String front = getString(R.string.comments_front);
        String end = getString(R.string.comments_end);
        String spanString = front + end;
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_f));
        SpannableString ss = new SpannableString(spanString);
        // Only the end text is coloured, for example with a 5-character front and a 4-character
        // end, characters 5 to 8 get the colour.
        ss.setSpan(span, front.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        lowQualityText.setText(ss);
    }

    private void requestEvaluates(int reqPage) {

        ((ApiManager) appRuntime.getManager(3)).listCourseEvaluations(
                String.valueOf(courseId), "offlineClass", String.valueOf(reqPage), String.valueOf(20), filterType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK clears the rows, shows the loading state and reloads from
        // page 1.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            evaluates.clear();
            evaluateAdapter.setEvaluations(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
            page = 1;
            requestEvaluates(page);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEvaluates(ArrayList<CourseEvaluateEn> resultList) {
        if (resultList != null && !resultList.isEmpty()) {
            if (page == 1) {
                // Page 1 swaps in the response list itself, and setEvaluations below hands that
                // new reference to the adapter.
                this.evaluates = resultList;
                evaluateList.setVisibility(View.VISIBLE);
                showContentLayout();
            } else {
                this.evaluates.addAll(resultList);
            }
            // A short page marks the end, for example 20 rows leave loading open and 7 rows finish
            // it.
            if (resultList.size() < 20) {
                evaluateList.finishLoad(true);
            } else {
                evaluateList.finishLoad(false);
            }

            evaluateAdapter.setEvaluations(this.evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        } else {//返回空值
            if (hasLocalData()) {
                evaluateAdapter.setEvaluations(this.evaluates);
                evaluateList.finishLoad(true);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                return;
            }
            // An empty response ends loading. Only on page 1 is the list hidden and the no-data
            // state shown, and later pages keep their rows.
            evaluateList.finishLoad(true);
            if (page == 1) {
                evaluateList.setVisibility(View.GONE);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    }

    private ApiResponseDispatcher evaluateCallback = new ApiResponseDispatcher() {

        @Override
        public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> resultList) {
            if (success) {
                showEvaluates(resultList);
            } else {
                // A failed first page shows the retry state, while a failed later page keeps the
                // rows and stops the loading indicator.
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    evaluateList.finishLoad(true);
                }
            }
        }

        @Override
        public void respPostEvaluateLow(boolean success, boolean isShow) {
            if (success) {
                // Stores whether low-quality evaluations exist and re-requests the current page.
                hasLowQuality = isShow;
                requestEvaluates(page);
            } else {
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }

        }

        @Override
        public void respPostCourseLike(boolean success, CallResult<Boolean> result) {
            if (success) {
                // The response carries the evaluation id in startTime and the new like state in
                // message.
                long id = result.startTime;
                String didLike = result.message;
                int count = evaluates.size();
                for (int i = 0; i < count; ++i) {
                    CourseEvaluateEn evaluate = evaluates.get(i);
                    if (id == evaluate.getId()) {
                        evaluate.setIs_my_zan(didLike);
                        evaluate.getZan_num();
                        if (isResume()) {
                            int firstVisibleModule = evaluateList.getFirstVisiblePosition();
                            // One row precedes the data rows, so item i sits at list position i +
                            // 1. Subtracting the first visible position gives its child index, for
                            // example i = 5 with first visible 3 gives child 3.
                            View view = evaluateList.getChildAt(i + 1 - firstVisibleModule);
                            evaluateAdapter.updateLikeView(view, i);
                        } else {
                            // When the activity is not resumed, the whole list is rebound instead
                            // of a single row.
                            evaluateAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops responses from reaching this destroyed activity's views.
        appRuntime.unregisterObserver(evaluateCallback);
    }


    private boolean hasLocalData() {
        return false;
    }
}

/*
 * Displays search results for learning items such as courses, exams, training classes and
 * solutions, and opens the matching detail screen when a row is tapped. loadCourses sends no
 * request; it only records the keyword and page and may show the loading view. Results are pushed
 * in from outside, through onSearchResult for paged data or onSearchListResult for a complete
 * list. Both write into the results list that CourseResultAdapter displays, and the page field
 * decides whether onSearchResult replaces or appends. Pull-to-refresh and pull-to-load are both
 * switched off when the list is set up.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseResultFragment2 extends BaseFragment {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private CourseResultAdapter adapter;
    private String searchType;
    private String keyword = "";
    /**
     * Current page, starting at 1; page 1 is the one that clears results in onSearchResult.
     */
    private int page = 1;
    /**
     * Shared with the adapter, which is built on this list in initViews, so it is cleared and
     * filled in place rather than replaced.
     */
    private List<LearnItemEn> results = new ArrayList<LearnItemEn>();

    public static SearchCourseResultFragment2 newInstance(String type) {
        SearchCourseResultFragment2 fragment = new SearchCourseResultFragment2();
        Bundle b = new Bundle();
        b.putString("search_type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments may be missing, in which case searchType stays null.
        Bundle b = getArguments();
        if (b != null) {
            searchType = b.getString("search_type");
        }

        View rootView = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry restarts at page 1 with the last recorded keyword.
                loadCourses(keyword, 1, false);
            }
        });

        listView = (XListView) rootView.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new CourseResultAdapter(results);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadCourses(keyword, 1, false);
            }

            @Override
            public void onLoadMore() {
                // Pre-increment bumps the field before the call, so loadCourses receives and
                // stores the next page number.
                loadCourses(keyword, ++page, false);
            }

            @Override
            public void onStartPullDown() {}
        });
    }

    /**
     * The loading check reads this.page before it is overwritten, so it reflects the previous
     * page: after load-more has moved page to 2, a retry passing page 1 shows no loading view.
     * emptyContainer is null until onCreateView has run, hence the null check.
     */
    public void loadCourses(String keyword, int page, boolean isPush) {
        if (1 == this.page && null != emptyContainer) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        this.keyword = keyword;
        this.page = page;
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * Handles a paged result. On failure, rows already shown are kept and the retry view appears
     * only when there are none. The keyword shown in the no-data view comes from the result's
     * extras, defaulting to an empty string.
     */
    public void onSearchResult(boolean success, CallResult<PagedItems> result) {
        if (!success) {
            if (results.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }
        String queryCondition = result.extras.getString("keyword", "");
        List<LearnItemEn> courseList = result.data.items;
        // Page 1 replaces earlier results; any other page appends to them.
        if (1 == page) {
            results.clear();
        }

        if (courseList != null) {
            results.addAll(courseList);

            if (results.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                emptyContainer.setEmptyViewForSearchCourse(queryCondition);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }

            // Passes true when this page held fewer than 20 items: 7 items gives true, 20 gives
            // false.
            listView.finishLoad(courseList.size() >= 20 ? false : true);
        } else {
            // A null item list counts as no data only on page 1 with nothing shown; otherwise the
            // current rows stay.
            if (results.isEmpty() && 1 == page) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }

        // Reached on every successful path, so the adapter redraws after a clear, an append or a
        // null page alike.
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles a complete, unpaged result. Results are cleared first in every case, so an empty or
     * failed reply leaves the list empty and the state view is chosen from that. On success
     * courseList must not be null, since its size is read directly.
     */
    public void onSearchListResult(boolean success, List<LearnItemEn> courseList) {
        results.clear();
        if (success) {
            if (courseList.size() > 0) {
                results.addAll(courseList);
                if (results.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoad(true);
            } else {
                if (results.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (results.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Binds one learning item per row, choosing the visible parts, the type icon and the click
     * target by item_type.
     */
    public class CourseResultAdapter extends BaseItemAdapter<LearnItemEn> {

        public CourseResultAdapter(List<LearnItemEn> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder viewHolder, final LearnItemEn item, int position) {
            final LearnItemEn studyInfoEn = getItem(position);

            viewHolder.getTextView(R.id.course_name).setText(item.item_name);
            viewHolder.getTextView(R.id.time).setText(item.date);
            viewHolder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            // The guid line is shown only when guid is non-empty.
            if (StringUtils.isEmpty(item.guid)) {
                viewHolder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                viewHolder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                viewHolder.getTextView(R.id.tv_guid).setText(item.guid);
            }

            // For a course with a guid, the guid text is made invisible but keeps its space, and
            // the read and praise counts row is shown instead; every other item hides that row.
            if ("course".equals(studyInfoEn.item_type) && !StringUtils.isEmpty(item.guid)){
                viewHolder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
                viewHolder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                viewHolder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
                viewHolder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
            }else {
                viewHolder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }

            final SimpleDraweeView courseImage;
            courseImage = (SimpleDraweeView) viewHolder.getImageView(R.id.imgCourse);
            // The image URL is passed through ImageUtil2.resizeUrl before being parsed into a Uri
            // for the Fresco view.
            courseImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(studyInfoEn.item_img_url)));
            // Routes by item_type to one of four detail screens, using the image view's Context;
            // any other type does nothing on tap. The course, exam and solution branches read
            // item.plan, so those items need a non-null plan.
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("trainingClass".equals(item.item_type)) {
                        TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type)) {
                        CourseDetailActivity.launch(courseImage.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type)) {
                        ExamDetailActivity.launch(courseImage.getContext(), Long.toString(item.item_id), item.item_name,
                                item.solution_id, item.plan.getId(), studyInfoEn.plan.getName());
                    } else if ("solution".equals(item.item_type)) {
                        SolutionCourseDetailActivity.launcher(courseImage.getContext(),
                                String.valueOf(item.plan.getId()),
                                String.valueOf(item.item_id));
                    }
                }
            });
            View taskLaout = viewHolder.findView(R.id.ll_task);
            // The task row is hidden for personal and exchange sources, but the plan name below is
            // set for every item, so plan must be non-null on every row.
            if ("personal".equals(item.task_source) || "exchange".equals(item.task_source)) {
                taskLaout.setVisibility(View.GONE);
            } else {
                taskLaout.setVisibility(View.VISIBLE);
            }
            viewHolder.getTextView(R.id.tv_task_name).setText(item.plan.getName());

            TextView txtIsFinish;
            txtIsFinish = viewHolder.getTextView(R.id.txtIsFinish);
            // INVISIBLE rather than GONE keeps the finished label's space in the layout.
            if (item.is_finished) {
                txtIsFinish.setVisibility(View.VISIBLE);
            } else {
                txtIsFinish.setVisibility(View.INVISIBLE);
            }

            ImageView imgType = viewHolder.getImageView(R.id.imgType);

            // A switch on a String throws NullPointerException when item_type is null, unlike the
            // equals checks above; types outside the four cases leave imgType as it was, and
            // courses get no type icon.
            switch (studyInfoEn.item_type) {
                case "exam":
                    imgType.setImageResource(R.drawable.icon_type_exam);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "course":
                    imgType.setVisibility(View.INVISIBLE);
                    break;
                case "trainingClass":
                    imgType.setImageResource(R.drawable.icon_type_training);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    imgType.setImageResource(R.drawable.icon_type_series);
                    imgType.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }
    }
}

/*
 * Shows learning items for one classification in a paging list with an embedded loading, empty and
 * retry container. newInstance stores the search type and classification as arguments, and
 * onCreateView reads them before building the views. Items arrive through three entry points:
 * handleCourseResult for paged replies, handleClassificationResult for a category tree flattened
 * into one list, and showCourseItems for a ready list, which is held in pendingItems until views
 * exist. Each entry point refills the shared courseItems list that the adapter renders and then
 * sets the container state. The adapter binds each item and opens a detail screen chosen by item
 * type.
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
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.entity.PagedItems;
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

public class SearchCourseResultFragment extends BaseFragment {
    /**
     * onCreateView reads the arguments back under the same key strings, so the keys must match in
     * both places.
     */
    public static SearchCourseResultFragment newInstance(String searchType, Classification classification) {
        SearchCourseResultFragment fragment = new SearchCourseResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        bundle.putParcelable("classification", classification);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String searchType;
    private EmptyEmbeddedContainer emptyContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments are read here, so classification is set only once the view is created; the
        // retry, refresh and load-more listeners reuse it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
            classification = bundle.getParcelable("classification");
        }
        View root = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(root);
        // Replays items that showCourseItems held before the views existed. initViews must run
        // first, because showCourseItems checks emptyContainer to decide whether to hold items
        // back.
        if (pendingItems != null) {
            showCourseItems(true, pendingItems);
            pendingItems = null;
        }
        return root;
    }

    private XListView listView;
    private CourseResultAdapter adapter;

    private void initViews(View root) {
        emptyContainer = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry reloads the current classification from page 1.
                loadCourses(classification, 1, false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) root.findViewById(R.id.lv_result);
        // Pull-to-refresh and load-more both start disabled. Only listView.finishLoad(...) in the handlers
        // changes the footer state afterwards.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new CourseResultAdapter(courseItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadCourses(classification, 1, false);
            }

            @Override
            public void onLoadMore() {
                // The page field is incremented before the call, for example from 1 to 2, and
                // loadCourses stores the value back.
                loadCourses(classification, ++page, false);
            }

            @Override
            public void onStartPullDown() {
            }
        });

    }

    /**
     * One-based page number; handleCourseResult clears the list when it equals 1.
     */
    private int page = 1;
    private Classification classification;

    /**
     * Checks the stored page before overwriting it. A load-more from page 1 to 2 therefore still
     * shows the loading state, while a refresh from page 3 back to page 1 does not. The category
     * and page are then recorded for the handlers and listeners.
     */
    private void loadCourses(Classification category, int page, boolean enableLoading) {
        if (1 == this.page) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        this.classification = category;
        this.page = page;
        ((ApiManager) appRuntime.getManager(3)).searchStudyByClassification(category.id);

    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * Shared by reference with the adapter; every handler changes this list in place and never
     * replaces it.
     */
    private List<LearnItemEn> courseItems = new ArrayList<>();
    /** Items of a reply that came before the views existed. */
    private List<LearnItemEn> pendingItems;

    /**
     * Merges one page of a reply: page 1 replaces the list and later pages append. result and
     * result.data must be non-null even on failure, because items are read before success is
     * checked. A reply with fewer than 20 items tells the list there is nothing more to load, so
     * 12 items end paging while 20 keep the footer. The empty view takes the classification name
     * from the reply's extras, defaulting to an empty name.
     */
    public void handleCourseResult(boolean success, CallResult<PagedItems> result) {
        List<LearnItemEn> temp = result.data.items;
        // The list is cleared even when the call failed, so a failed page-1 reload empties the
        // list as well.
        if (page == 1) {
            courseItems.clear();
        }
        if (success) {
            if (temp != null) {
                courseItems.addAll(temp);
                if (courseItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    String name = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(name);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoad(temp.size() < 20);
            } else if (courseItems.isEmpty() && 1 == page) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (courseItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Flattens a category reply into one list: the category's own items first, then each child's
     * items in order, so 3 own items plus children with 2 and 4 give 9 rows. The shared list is
     * cleared on every call. A non-empty tree ends paging with finishLoad(true).
     */
    public void handleClassificationResult(boolean success, CallResult<ClassificationEn> result) {
        ClassificationEn firstCategory = result.data;
        List<LearnItemEn> temp = new ArrayList<LearnItemEn>();
        if (firstCategory != null) {
            temp.addAll(firstCategory.info);
            for (ClassificationEn category : firstCategory.children) {
                temp.addAll(category.info);
            }
        }
        courseItems.clear();
        if (success) {
            if (temp.size() > 0) {
                courseItems.addAll(temp);
                if (courseItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    String name = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(name);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoad(true);
            } else if (courseItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (courseItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Shows a ready list of items. The shared list is cleared first in every case. Before the
     * views exist, only successful items are stored for onCreateView to replay, and a failure
     * leaves nothing pending. The stored list is the caller's own reference.
     */
    public void showCourseItems(boolean success, List<LearnItemEn> courseItems) {
        this.courseItems.clear();
        if (emptyContainer == null) {
            // views not created yet: shown from onCreateView
            pendingItems = success ? courseItems : null;
            return;
        }
        if (success) {
            if (courseItems.size() > 0) {
                this.courseItems.addAll(courseItems);
                if (this.courseItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoad(true);
            } else if (this.courseItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (this.courseItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Binds one learning item per row and sends taps to the detail screen that matches item_type.
     */
    public class CourseResultAdapter extends BaseItemAdapter<LearnItemEn> {

        public CourseResultAdapter(List<LearnItemEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.search_result_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final LearnItemEn item, int position) {
            final LearnItemEn recommendCourse = getItem(position);
            holder.getTextView(R.id.course_name).setText(item.item_name);
            holder.getTextView(R.id.time).setText(item.date);
            if (StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_guid).setText(item.guid);
            }

            // A course with a guid hides the guid text but keeps its space, and shows the
            // ll_dianzan_read row filled from guid_access_pass_num and guid_praise_count.
            if ("course".equals(recommendCourse.item_type) && !StringUtils.isEmpty(item.guid)) {
                holder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);

                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
                holder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
            } else {
                holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }

            final SimpleDraweeView courseImage = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
            courseImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(recommendCourse.item_img_url)));
            // The listener is set again on each bind so it captures the current item. Item types
            // other than the four listed do nothing on tap. Course, exam and solution launches use
            // the item's plan id.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("trainingClass".equals(item.item_type)) {
                        TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type)) {
                        CourseDetailActivity.launch(courseImage.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type)) {
                        ExamDetailActivity.launch(courseImage.getContext(), Long.toString(item.item_id),
                                item.item_name, item.solution_id, item.plan.getId(), recommendCourse.plan.getName());
                    } else if ("solution".equals(item.item_type)) {
                        SolutionCourseDetailActivity.launcher(courseImage.getContext(),
                                String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                    }
                }
            });

            View taskView = holder.findView(R.id.ll_task);
            // The task row is hidden for the personal and exchange task sources and shown for any
            // other value, including null.
            if ("personal".equals(item.task_source)
                    || "exchange".equals(item.task_source)) {
                taskView.setVisibility(View.GONE);
            } else {
                taskView.setVisibility(View.VISIBLE);
            }
            holder.getTextView(R.id.tv_task_name).setText(item.plan.getName());

            TextView isFinishedView = holder.getTextView(R.id.txtIsFinish);
            if (item.is_finished) {
                isFinishedView.setVisibility(View.VISIBLE);
            } else {
                isFinishedView.setVisibility(View.INVISIBLE);
            }

            ImageView iconTypeView = holder.getImageView(R.id.imgType);
            // A type not listed in the switch leaves the icon as the recycled row last had it.
            switch (recommendCourse.item_type) {
            case "course":
                iconTypeView.setVisibility(View.INVISIBLE);
                break;
            case "exam":
                iconTypeView.setImageResource(R.drawable.icon_type_exam);
                iconTypeView.setVisibility(View.VISIBLE);
                break;
            case "solution":
                iconTypeView.setImageResource(R.drawable.icon_type_series);
                iconTypeView.setVisibility(View.VISIBLE);
                break;
            case "trainingClass":
                iconTypeView.setImageResource(R.drawable.icon_type_training);
                iconTypeView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }
}

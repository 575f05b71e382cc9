/*
 * Shows the user's finished learning items grouped by month in a paged, pull-to-refresh list, with
 * links to study an item again or to evaluate it. Pages are requested through ApiManager and
 * handled in responseListener. That handler flattens each month group into a header entry followed
 * by the month's items, all in learnedItems. LearnAdapter renders that single list, drawing
 * headers and items from one row layout. The page field is shared by refresh, retry, load-more and
 * the response handler. The listener is registered in onCreate and removed in onDestroy, and an
 * evaluation response marks the matching item as evaluated.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.FinishLearnEn;
import com.jalvidor.base.ui.entity.FinishLearnListEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习完成
 */
public class LearnFinishActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    /**
     * Set to this activity in onCreate; the adapter uses it to inflate rows and to launch the
     * detail and evaluation screens.
     */
    private Context context = null;
    private XListView listView;
    private LearnAdapter adapter = null;
    /**
     * Holds header entries, whose month is set, mixed with item entries, in display order. The
     * adapter indexes straight into this list, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<FinishLearnEn> learnedItems = new ArrayList<FinishLearnEn>();
    private EmptyEmbeddedContainer emptyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_learn);
        context = this;
        setTitle(getResources().getString(R.string.text_my_course));
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.course_history);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                Intent intent = new Intent(context, CourseHistoryActivity.class);
                startActivity(intent);
                return true;
            }
        });
        initViews();
        // Registration lets responseListener receive the results of the requests made by loadPage;
        // it is undone in onDestroy.
        appRuntime.registerObserver(responseListener);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_finish);
        adapter = new LearnAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The list's load state is set once before the first request, and the response handler
        // sets it again after every page.
        listView.finishLoad(true);
        emptyContainer.setEmptyInterface(this);

        // The page field starts at 1, so this first call fetches the first page.
        loadPage(page);
    }

    @Override
    public void doRetry() {
        // Retry always restarts from the first page, so the response clears any items already
        // shown.
        page = 1;
        loadPage(page);
    }

    /**
     * The page parameter shadows the field, and callers pass in the value they want fetched. This
     * method only shows the loading state and sends the request; the list itself is filled in
     * responseListener.
     */
    private void loadPage(int page) {
        // The loading style stays until the response handler switches it to NODATA or NORMAL.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiManager pi = (ApiManager) appRuntime.getManager(3);
        pi.loadLearnedCourses(page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPage(page);
    }

    /**
     * The page counter is bumped before the request and rolled back if the request fails.
     */
    @Override
    public void onLoadMore() {
        loadPage(++page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        @Override
        public void respGetCourseLearnedList(boolean ret, int page, ArrayList<FinishLearnListEn> list) {
            // The page reported in the response decides whether old rows are dropped, so a
            // first-page result replaces the list and a later page appends to it.
            if (page == 1) {
                learnedItems.clear();
            }
            if (null != list) {
                for (FinishLearnListEn ent : list) {
                    // Every month group first adds a header entry. Its month text is left raw when
                    // the group is empty, and when the group has items it is reformatted and
                    // followed by those items.
                    FinishLearnEn itemEn = new FinishLearnEn();
                    itemEn.month = ent.month;
                    learnedItems.add(itemEn);
                    if (ent.data.size() > 0) {
                        // The header shows the month re-rendered as yyyy-MM, then ", ", the item
                        // count and the course_men string. For example, a group with 3 entries
                        // gets ", 3" plus that string and is followed by three item rows.
                        itemEn.month = Gmt8TimeUtil.formatTime(Gmt8TimeUtil.parseTime(itemEn.month, "yyyy-MM"), "yyyy-MM") + ", " + ent.data.size() + getString(R.string.course_men);
                        learnedItems.addAll(ent.data);
                    }
                }
                // The empty state is decided by the activity's page field, not the response's
                // page, and only when the response has no month groups at all.
                if (list.size() == 0 && LearnFinishActivity.this.page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // The threshold counts month groups in list, not item rows. For example, 20 groups
                // give finishLoad(false) and 5 groups give finishLoad(true).
                listView.finishLoad(list.size() >= 20 ? false : true);
            } else if (page == 1) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                listView.finishLoad(false);
                // The field is reset from the response's page minus one. For example, a failed
                // page 3 sets it to 2, so the next onLoadMore asks for page 3 again.
                LearnFinishActivity.this.page = page - 1;
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean ret, GoldScoreEn score, String[] actionArray, long objId, String type) {
            // Only course and plan evaluations are matched. The first item row whose id equals
            // objId is marked, which switches its link text to show_comment on the next getView.
            if (type.equals("course") || type.equals("plan")) {
                for (int i = 0; i < learnedItems.size(); i++) {
                    FinishLearnEn itemEn = learnedItems.get(i);
                    // month header rows carry no course
                    if (!itemEn.month.equals("")) continue;
                    if (itemEn.id == objId) {
                        itemEn.is_evaluated = 1;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respGetTrainDetail(boolean ret, TrainingCourseEn trainingcourseen, boolean islaunch, String trainid) {
            // When the training detail response has the launch flag set, the whole list reloads
            // from page 1.
            if (islaunch) {
                onRefresh();
            }
        }
    };

    /**
     * Current page number, shared by loadPage callers, onLoadMore's increment and the response
     * handler's rollback; starts at 1.
     */
    private int page = 1;

    /**
     * Adapter over learnedItems. It also acts as the click listener for the links and the item
     * container in every row, and tells them apart by view id.
     */
    private class LearnAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return learnedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return learnedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            if (v == null) {
                // Inflated without a parent; the holder stored in the tag lets recycled views skip
                // the findViewById calls.
                v = LayoutInflater.from(context).inflate(R.layout.finish_learn_item, null);
                holder = new ViewHolder();
                holder.monthText = (TextView) v.findViewById(R.id.tv_month);
                holder.itemContainer = (LinearLayout) v.findViewById(R.id.finish_learn_item);
                holder.courseImage = (SimpleDraweeView) v.findViewById(R.id.course_image);
                holder.typeIcon = (TextView) v.findViewById(R.id.course_type_icon);
                holder.nameText = (TextView) v.findViewById(R.id.course_name);
                holder.passTimeText = (TextView) v.findViewById(R.id.tv_pass_time);
                holder.commentLink = (TextView) v.findViewById(R.id.comment_link);
                holder.learnAgainLink = (TextView) v.findViewById(R.id.learn_again_link);
                holder.divider = v.findViewById(R.id.divider);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Comment-link and divider visibility come from the user's evaluation switch and are
            // set on every bind, header rows included.
            holder.commentLink.setVisibility(UserInfo2.getInstance(context).is_open_study_evaluate() ? View.VISIBLE : View.GONE);
            holder.divider.setVisibility(UserInfo2.getInstance(context).is_open_study_evaluate() ? View.VISIBLE : View.GONE);

            FinishLearnEn en = (FinishLearnEn) getItem(position);
            // A non-empty month marks a header row. It shows only the month text and hides the
            // item container, so header rows get no click listeners.
            if (!en.month.equals("")) {
                holder.monthText.setVisibility(View.VISIBLE);
                holder.itemContainer.setVisibility(View.GONE);
                holder.monthText.setText(en.month);
            } else {
                holder.monthText.setVisibility(View.GONE);
                holder.itemContainer.setVisibility(View.VISIBLE);
                holder.courseImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(en.thumbnail_url)));
                holder.nameText.setText(en.name);
                holder.passTimeText.setText(en.pass_time);
                holder.commentLink.setText(en.is_evaluated == 1 ? getString(R.string.show_comment) : getString(R.string.go_comment));
                // A null type, or one outside these four cases, leaves typeIcon's background and
                // text as they were on the recycled view.
                if (en.type != null) {
                    switch (en.type) {
                        case "course":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                            holder.typeIcon.setText(R.string.course);
                            break;
                        case "exam":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                            holder.typeIcon.setText(R.string.exam);
                            break;
                        case "trainingClass":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                            holder.typeIcon.setText(R.string.training);
                            break;
                        case "solution":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                            holder.typeIcon.setText(R.string.solution);
                            break;
                        default:
                            break;
                    }
                }
                // Each link carries its entry as the tag, so onClick can recover the entry without
                // knowing its position.
                holder.commentLink.setTag(en);
                holder.commentLink.setOnClickListener(this);
                holder.learnAgainLink.setTag(en);
                holder.learnAgainLink.setOnClickListener(this);
                holder.itemContainer.setOnClickListener(this);
            }
            return v;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.learn_again_link:
                    // Only course, trainingClass and solution have a destination; an exam entry,
                    // or any other type, does nothing here.
                    FinishLearnEn en = (FinishLearnEn) v.getTag();
                    if ("course".equals(en.type)) {//courseDetail
                        CourseDetailActivity.launch(context, en.getPlan().getId(), en.id);
                    } else if ("trainingClass".equals(en.type)) {//trainingCourse
                        TrainingCourseDetailActivity.launcher(context, String.valueOf(en.id));
                    } else if ("solution".equals(en.type)) {//solution
                        SolutionCourseDetailActivity.launcher(context, "" + en.getPlan().getId(), "" + en.id);
                    }
                    break;
                // Evaluation is routed only for course and trainingClass. is_evaluated == 1 opens
                // the existing evaluation, and any other value opens the screen for adding one.
                case R.id.comment_link:
                    FinishLearnEn commentEn = (FinishLearnEn) v.getTag();
                    if ("course".equals(commentEn.type)) {//课程
                        CourseInfoEn course_info_en = new CourseInfoEn();
                        course_info_en.setCourse_id(commentEn.id);
                        course_info_en.setCourse_name(commentEn.name);
                        if (commentEn.is_evaluated == 1) {//进入已评课程页面
                            CourseEvaluateActivity.launch(context, Long.toString(course_info_en.getCourse_id()), null, true);
                        } else {//进入评课页面
                            CourseEvaluateAddActivity.launch(LearnFinishActivity.this, course_info_en);

                        }
                    } else if ("trainingClass".equals(commentEn.type)) {//培训班
                        if (commentEn.is_evaluated == 1) {
                            TrainingCourseEvaluateActivity.launch(context, Long.toString(commentEn.id), true, null);
                        } else {
                            TrainingCourseNodeEvaluateActivity.launcher(context, Long.toString(commentEn.id), commentEn.name, "", "plan");
                        }
                    }
                    break;
                case R.id.finish_learn_item:
                    // A click on the container is forwarded as a click on its learn-again link,
                    // whose tag holds the same entry, so the row acts the same as that link.
                    onClick(v.findViewById(R.id.learn_again_link));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartPullDown() {

    }

    /**
     * Caches one row's views; one holder serves both header rows and item rows because both come
     * from the same layout.
     */
    private class ViewHolder {
        TextView monthText;
        LinearLayout itemContainer;
        SimpleDraweeView courseImage;
        TextView typeIcon;
        TextView nameText;
        TextView passTimeText;
        TextView learnAgainLink;
        TextView commentLink;
        View divider;
    }
}

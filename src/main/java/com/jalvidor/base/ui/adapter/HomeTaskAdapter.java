/*
 * Fills a list with home-screen study tasks, or with one full-height placeholder row once
 * showEmpty has been called. getView picks the placeholder or a task row, and bindTaskView fills
 * each task row. Every task row carries two tags: the task key, for lookups, and the task itself,
 * for the click handler. onTaskChanged rebinds one visible row in place, but only after
 * setListView has supplied the list. A click opens the detail screen for the task's item type,
 * first showing an expiry dialog when the task is invalid.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskAdapter extends BaseAdapter implements HomeTaskEn.TaskChangeListener {

    private Activity activity;
    private List<HomeTaskEn> tasks = new ArrayList<HomeTaskEn>();
    /**
     * While true, getCount reports exactly one row and getTask returns null, so getView only ever
     * builds the placeholder; showEmpty sets it and setTasks clears it.
     */
    boolean empty;
    /**
     * Only onTaskChanged reads this; until setListView is called it is null and task change
     * callbacks are ignored.
     */
    View listView;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The task comes from the keyed tag set in getTaskView, not from the plain tag, which
            // holds the task key that onTaskChanged searches for.
            final HomeTaskEn en = (HomeTaskEn) v.getTag(R.id.layout_home_task);
            // The dialog path needs all four conditions: exam checked, status "invalid", not yet
            // clicked through and not finished; any other task opens directly without recordStudy.
            if (en != null) {
                if (!en.exam_unchecked
                        && en.valid_status.equals("invalid")
                        && !en.valid_click
                        && !en.is_finished) {
                    CommonDialog.showDialog(activity, activity.getString(R.string.honey_hint), activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick(CommonDialog dlg, View id) {
                                    // Pressing OK both opens the detail and reports the invalid
                                    // task through recordStudy, so the report only happens when
                                    // the user goes past the dialog.
                                    openTaskDetail(en);
                                    recordStudy(en);
                                }
                            });
                } else {
                    openTaskDetail(en);
                }
            }

        }
    };

    public HomeTaskAdapter(Activity activity, ArrayList<HomeTaskEn> tasks) {
        super();
        this.activity = activity;
        // The caller's list is stored by reference, so the adapter and the caller share it.
        this.tasks = tasks;
    }

    /**
     * Clearing works on the shared list in place, so the caller's list is emptied too, and
     * unregisterDataChanges afterwards finds no tasks to detach.
     */
    public void showEmpty() {
        empty = true;
        tasks.clear();
    }

    /**
     * Replaces the list reference and leaves placeholder mode; the old list's tasks are not
     * detached here.
     */
    public void setTasks(ArrayList<HomeTaskEn> tasks) {
        this.tasks = tasks;
        empty = false;
    }

    @Override
    public int getCount() {
        // For example, empty set with zero tasks gives a count of 1 so the list still shows the
        // placeholder row.
        return empty ? 1 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public HomeTaskEn getTask(int position) {
        return empty ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getTaskView(position, convertView, parent);
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only if it matches the placeholder shape (a RelativeLayout with
        // one child holding empty_no_data), so a recycled task row is never shown as the
        // placeholder.
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }

        // The row height is set to the parent's current height so the placeholder fills the
        // visible list; params of another class are replaced because the list needs
        // AbsListView.LayoutParams.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (params instanceof AbsListView.LayoutParams) {
                ((AbsListView.LayoutParams) params).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) params).height = parent.getHeight();
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            }
        }

        return convertView;
    }

    private View getTaskView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.study_plan_item, null);
        } else {
            // A recycled view with the placeholder's shape (a RelativeLayout with one child) is
            // discarded, and a fresh task row is inflated in its place.
            if (convertView instanceof RelativeLayout && ((RelativeLayout) convertView).getChildCount() == 1) {
                convertView = View.inflate(activity, R.layout.study_plan_item, null);
            }
        }

        final HomeTaskEn task = getTask(position);
        SimpleDraweeView iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
        // The image is set here and not in bindTaskView, so a rebind from onTaskChanged leaves the
        // picture unchanged.
        iv.setImageURI(Uri.parse(ImageUtil2.resizeUrl(task.item_img_url)));

        bindTaskView(convertView, task);

        // The plain tag holds the task key so onTaskChanged can find this row with
        // findViewWithTag. The keyed tag holds the task itself for the click handler.
        convertView.setTag(task.getKey());
        convertView.setTag(R.id.layout_home_task, task);
        convertView.setOnClickListener(itemClickListener);

        return convertView;
    }

    private void recordStudy(final HomeTaskEn en) {
        // The API manager is taken from the application runtime's manager registry.
        ApiManager am = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);

        // Solution tasks are confirmed by plan and item id alone; every other type goes through
        // the typed call below.
        if (en.item_type.equals("solution")) {
            am.confirmInvalidTask(en.getPlan().getId(), en.item_id);
        } else {
            // A missing solution id is sent as 0, e.g. an exam task with no solution_id calls
            // confirmInvalidTaskWithType(planId, 0, "quiz", item_id); a non-numeric id makes
            // Long.parseLong throw.
            String solutionId = en.solution_id == null ? "0" : en.solution_id;
            String itemType = "";
            // Course and trainingClass both map to "course", exam to "quiz"; any other type leaves
            // the type string empty.
            if (en.item_type.equals("course")) {
                itemType = "course";
            } else if (en.item_type.equals("exam")) {
                itemType = "quiz";
            } else if (en.item_type.equals("trainingClass")) {
                itemType = "course";
            }

            am.confirmInvalidTaskWithType(en.getPlan().getId(), Long.parseLong(solutionId), itemType, en.item_id);
        }
    }

    private void openTaskDetail(HomeTaskEn en) {
        // Each item type opens its own detail screen; an item type outside these four opens
        // nothing.
        if (en.item_type.equals("course")) {
            CourseDetailActivity.launch(activity, en.getPlan().getId(), en.item_id);
        } else if (en.item_type.equals("exam")) {
            ExamDetailActivity.launch(activity, Integer.toString(en.item_id), en.item_name, en.solution_id, en.getPlan().getId(), en.getPlan().getName());
        } else if (en.item_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.launcher(activity, Integer.toString(en.item_id));
        } else if (en.item_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(activity, String.valueOf(en.getPlan().getId()), Integer.toString(en.item_id));
        }
    }

    /**
     * Called for new rows from getTaskView and for live updates from onTaskChanged, so views are
     * looked up again on every call instead of being cached.
     */
    public void bindTaskView(View convertView, HomeTaskEn task) {
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView guid = (TextView) convertView.findViewById(R.id.tv_guid);
        TextView tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
        TextView planType = (TextView) convertView.findViewById(R.id.lptaskcell_type);
        TextView elective = (TextView) convertView.findViewById(R.id.tv_elective);
        TextView typetag = (TextView) convertView.findViewById(R.id.lptaskcell_typetag);
        ImageView bujige = (ImageView) convertView.findViewById(R.id.iv_task_type);
        ImageView isnew = (ImageView) convertView.findViewById(R.id.iv_isNew);
        // The type tag starts visible; the personal and exchange sources below make it INVISIBLE,
        // which keeps its space in the layout.
        typetag.setVisibility(View.VISIBLE);
        LinearLayout ll_dianzan_read = (LinearLayout) convertView.findViewById(R.id.ll_dianzan_read);
        TextView tv_read_times = (TextView) convertView.findViewById(R.id.tv_read_times);
        TextView tv_dianzan_times = (TextView) convertView.findViewById(R.id.tv_dianzan_times);
        TextView tv_guid_2 = (TextView) convertView.findViewById(R.id.tv_guid_2);

        // Status text and status icons are delegated to a fresh ValidStatusHolder2 built on this
        // row, with four state drawables passed in.
        ValidStatusHolder2 vsh = new ValidStatusHolder2(convertView);
        vsh.bindStatus(activity, task, true);
        vsh.setStatusIcons(
                task,
                R.drawable.icon_learned_passed,
                R.drawable.icon_learned_unpassed,
                R.drawable.icon_unlearned_unpassed,
                R.drawable.icon_to_read_circle
        );

        // A task_source outside these four values leaves the source badge as it was on the reused
        // row.
        if ("training".equals(task.task_source)) {//必修
            elective.setText(ElnApplication.getInstance().getResources().getString(R.string.must_learn));
            elective.setBackgroundResource(R.drawable.icon_must_study);
            elective.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_j));
            typetag.setVisibility(View.VISIBLE);
        } else if ("elective".equals(task.task_source)) {//选修
            elective.setText(ElnApplication.getInstance().getResources().getString(R.string.elective));
            elective.setBackgroundResource(R.drawable.icon_may_study);
            elective.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_i));
            typetag.setVisibility(View.VISIBLE);
        } else if ("personal".equals(task.task_source)) {//个人
            elective.setText(ElnApplication.getInstance().getResources().getString(R.string.personal));
            elective.setBackgroundResource(R.drawable.icon_personal);
            elective.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.personal_text));
            typetag.setVisibility(View.INVISIBLE);
        } else if ("exchange".equals(task.task_source)) {//兑换
            elective.setText(ElnApplication.getInstance().getResources().getString(R.string.exchange));
            elective.setBackgroundResource(R.drawable.icon_exchange);
            elective.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_g));
            typetag.setVisibility(View.INVISIBLE);
        }
        // The new badge and the type icon share a slot: a new task hides the type icon, otherwise
        // setTypeIcon decides.
        if (task.is_new) {
            isnew.setVisibility(View.VISIBLE);
            bujige.setVisibility(View.GONE);
        } else {
            isnew.setVisibility(View.GONE);
            setTypeIcon(bujige, task);
        }
        // 作业如果是计划还是其他类型
        if ("trainingClass".equals(task.item_type)) {
            // For a training class the tag reads: the reward_pass text, then gold, the gold label,
            // two spaces, experience and the experience label; the plan type line is hidden.
            typetag.setText(R.string.reward_pass);
            typetag.append(formatReward(task.getPlan().getGold()));
            typetag.append(convertView.getContext().getString(R.string.gold_with_space_before));
            typetag.append("  ");
            typetag.append(formatReward(task.getPlan().getExperience()));
            typetag.append(convertView.getContext().getString(R.string.experience_with_space_before));
            planType.setVisibility(View.GONE);
        } else {
            planType.setVisibility(View.VISIBLE);
            // Every other item type shows the plan_name label and the plan's name.
            typetag.setText(typetag.getResources().getString(
                    R.string.plan_name));
            planType.setText(task.getPlan().getName());
        }

        name.setText(task.item_name);

        // The guide is made visible and the read/like row hidden before branching, because a
        // reused row may still show the other one.
        guid.setVisibility(View.VISIBLE);
        ll_dianzan_read.setVisibility(View.GONE);
        if ("course".equals(task.item_type)) {

            // Course rows prefer the time until the next review, then the time until it expires;
            // if neither is positive the guide is replaced by read and like counts.
            if (task.getTo_begin_seconds() > 0) {
                String nextDateString = CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds());
                guid.setText(nextDateString + convertView.getContext().getString(R.string.next_review_node));
            } else if (task.getTo_expire_seconds() > 0) {
                String nextDateString = CourseMemoryFragment.formatSeconds(task.getTo_expire_seconds());
                guid.setText(convertView.getContext().getString(R.string.review_node_will) + nextDateString + convertView.getContext().getString(R.string.fail_after));
            } else {
                guid.setVisibility(View.GONE);
                ll_dianzan_read.setVisibility(View.VISIBLE);
                tv_read_times.setText(task.guid_access_pass_num);
                tv_dianzan_times.setText(task.guid_praise_count);
            }
        } else {
            if ("trainingClass".equals(task.item_type)) {
                // A training class that has not started shows the countdown; otherwise the task's
                // own guide text is used.
                if (task.getTo_begin_seconds() > 0) {
                    String nextDateString = CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds());
                    guid.setText(convertView.getContext().getString(R.string.to_train_begin_has_some_time) + nextDateString);
                } else {
                    guid.setText(task.guid);
                }
            } else {
                guid.setText(task.guid);
            }

        }

        // Every non-training item gets a space and the date appended to the guide text, even for a
        // course whose guide was just hidden; courses also show the date in tv_guid_2.
        if (!"trainingClass".equals(task.item_type)) {
            guid.setText(guid.getText().toString() + " " + task.date);

            if ("course".equals(task.item_type)) {
                tv_guid_2.setText(task.date);
            }
        }
    }

    private SpannableString formatReward(String string) {
        // A null or empty reward is shown as "0", so the tag never has an empty amount.
        if (TextUtils.isEmpty(string)) {
            string = "0";
        }
        SpannableString ss = new SpannableString(string);
        // The whole amount is tinted with a fixed ARGB colour int, not a colour resource.
        ss.setSpan(new ForegroundColorSpan(-150738), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void setTypeIcon(ImageView iv, HomeTaskEn en) {
        String type = en.item_type;
        // The icon is made visible first, then hidden for courses; exam, trainingClass and
        // solution each get their own background, and any other type keeps the background already
        // on the view.
        iv.setVisibility(View.VISIBLE);
        if (type.equals("course")) {
            iv.setVisibility(View.GONE);
        } else if (type.equals("exam")) {
            iv.setBackgroundResource(R.drawable.icon_type_exam);
        } else if (type.equals("trainingClass")) {
            iv.setBackgroundResource(R.drawable.icon_type_training);
        } else if (type.equals("solution")) {
            iv.setBackgroundResource(R.drawable.icon_type_series);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Detaches every task in the current list from the activity's data change notifications.
     */
    public void unregisterDataChanges() {
        for (HomeTaskEn task : tasks) {
            task.unRegisterDataChange(activity);
        }
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    @Override
    public void onTaskChanged(HomeTaskEn task) {
        if (listView != null) {
            // Rows are found by the task key set as the plain tag in getTaskView; a task whose row
            // is not currently attached gets no view and is skipped.
            View view = listView.findViewWithTag(task.getKey());
            if (view != null) {
                bindTaskView(view, task);
            }
        }
    }
}

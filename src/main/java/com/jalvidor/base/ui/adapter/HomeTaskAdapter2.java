/*
 * Feeds a list view with home-page learning tasks, or with a single full-height placeholder row
 * while the empty flag is set. getView chooses the placeholder or a task row. Task rows are
 * recycled through HomeTaskViewHolder and filled by bindTask, which reads only the HomeTaskEn.
 * Each row keeps its task under the R.id.layout_home_task tag, and its click handler reads it
 * back. The handler either opens the task or, for an expired one, shows a dialog that opens it and
 * reports it through ApiManager. setItems swaps the list and clears the empty flag without
 * notifying the list view.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class HomeTaskAdapter2 extends BaseAdapter {

    /**
     * While true, getCount returns 1 and getView draws the placeholder without reading items at
     * all.
     */
    boolean empty;
    private List<HomeTaskEn> items;
    private Activity activity;


    public HomeTaskAdapter2(Activity activity, List<HomeTaskEn> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only replaces the list and leaves placeholder mode; nothing here tells the list view to
     * redraw, so visible rows change only once the adapter is notified elsewhere.
     */
    public void setItems(List<HomeTaskEn> items) {
        this.items = items;
        empty = false;

    }


    @Override
    public int getCount() {
        return empty ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    /**
     * Returns null in placeholder mode; otherwise a position outside items makes List.get throw.
     */
    public HomeTaskEn getTask(int position) {
        return empty ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the task, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getTaskView(position, convertView, parent);
    }

    /**
     * A recycled view is reused only if it looks like the inflated placeholder: a RelativeLayout
     * with exactly one child that contains R.id.empty_no_data. A recycled task row fails this
     * test, and a fresh placeholder is inflated.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if ((convertView == null) || !(convertView instanceof RelativeLayout)
                || (((RelativeLayout) convertView).getChildCount() != 1) || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }
        // The placeholder's height is set to the parent's current height so the single row fills
        // the list. Params are created when missing or of another class, and adjusted in place
        // otherwise.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp instanceof AbsListView.LayoutParams == false) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) lp;
                params.width = AbsListView.LayoutParams.MATCH_PARENT;
                params.height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getTaskView(int position, View convertView, ViewGroup parent) {
        final HomeTaskViewHolder viewHolder;
        // The tag check rejects recycled placeholder views, which carry no HomeTaskViewHolder, so
        // they are inflated anew instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof HomeTaskViewHolder)) {
            convertView = View.inflate(activity, R.layout.study_plan_item_new_style_course, null);
            viewHolder = new HomeTaskViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Only a recycled view carrying a HomeTaskViewHolder tag reaches this branch.
            viewHolder = (HomeTaskViewHolder) convertView.getTag();
        }
        final HomeTaskEn task = getTask(position);
        bindTask(viewHolder, task);
        // The task is stored under its own key so it does not replace the holder stored with
        // setTag above. The click handler reads it back at click time, so a recycled row opens the
        // task it currently shows.
        convertView.setTag(R.id.layout_home_task, task);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HomeTaskEn task = (HomeTaskEn) v.getTag(R.id.layout_home_task);
                if (task != null) {
                    // Opens directly when the exam is unchecked, the status is anything but
                    // "invalid", valid_click is set, or the task is finished. Only an invalid task
                    // with none of the other flags gets the expiry dialog.
                    if (task.exam_unchecked || task.valid_status.equals("invalid") == false
                            || task.valid_click || task.is_finished) {
                        openTask(task);
                    } else {
                        // Confirming the expiry dialog opens the task and then reports it with
                        // recordLearning; the direct path above never reports.
                        CommonDialog.showDialog(activity, activity.getString(R.string.honey_hint),
                                activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        openTask(task);
                                        recordLearning(task);
                                    }
                                });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Reports an expired task through the ApiManager taken from the app runtime. Solution tasks
     * call confirmInvalidTask with the plan and item ids; other types call
     * confirmInvalidTaskWithType with a parsed solution id and a type name.
     */
    private void recordLearning(HomeTaskEn task) {
        ApiManager mgr = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        if (task.item_type.equals("solution")) {
            mgr.confirmInvalidTask(task.getPlan().getId(), task.item_id);
        } else {
            String type = "";
            // A null solution_id is sent as 0; a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            String solution_id = "0";
            if (task.solution_id != null) {
                solution_id = task.solution_id;
            }

            // Courses and training classes both map to "course" and exams to "quiz"; for example,
            // item_type "exam" sends type "quiz". Any other item_type sends the empty type.
            if (task.item_type.equals("course")) {
                type = "course";
            } else if (task.item_type.equals("exam")) {
                type = "quiz";
            } else if (task.item_type.equals("trainingClass")) {
                type = "course";
            }
            mgr.confirmInvalidTaskWithType(task.getPlan().getId(), Long.parseLong(solution_id), type, task.item_id);
        }
    }

    /**
     * Picks the detail screen by item_type; an item_type matching none of the four branches opens
     * nothing.
     */
    private void openTask(HomeTaskEn task) {
        if (task.item_type.equals("course")) {
            // 这是课件
            CourseDetailActivity.launch(activity, task.getPlan().getId(), task.item_id);
        } else if (task.item_type.equals("exam")) {
            // 这是考试
            ExamDetailActivity.launch(activity, String.valueOf(task.item_id), task.item_name, task.solution_id, task.getPlan().getId(), task.getPlan().getName());
        } else if (task.item_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.launcher(activity, String.valueOf(task.item_id));
        } else if (task.item_type.equals("solution")) {
            SolutionCourseDetailActivity.launcher(activity, String.valueOf(task.getPlan().getId()), String.valueOf(task.item_id));
        }
    }

    /**
     * Each bind sets or resets the row's visible state, because a recycled row still shows the
     * previous task.
     */
    private void bindTask(HomeTaskViewHolder viewHolder, HomeTaskEn task) {
        TextView electiveText = viewHolder.electiveText;
        ImageView newIcon = viewHolder.newIcon;
        TextView nameText = viewHolder.nameText;
        LinearLayout rewardLayout = viewHolder.rewardLayout;
        TextView rewardText = viewHolder.rewardText;
        LinearLayout publishLayout = viewHolder.publishLayout;
        TextView publishTimeText = viewHolder.publishTimeText;
        TextView guidText = viewHolder.guidText;
        rewardText.setVisibility(View.VISIBLE);
        LinearLayout readLayout = viewHolder.readLayout;
        TextView readTimesText = viewHolder.readTimesText;
        TextView likeTimesText = viewHolder.likeTimesText;

        viewHolder.picture.setImageURI(Uri.parse(ImageUtil2.resizeUrl(task.item_img_url)));

        // A new ValidStatusHolder2 is built over the row on each bind and given the task plus four
        // status icons.
        ValidStatusHolder2 validStatusHolder = new ValidStatusHolder2(viewHolder.itemView);
        validStatusHolder.bindStatus(activity, task, true);
        validStatusHolder.setStatusIcons(task, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed,R.drawable.icon_to_read_circle);

        // Must-learn and elective set the label text and make it visible again, so a row
        // recycled from a personal or exchange task shows the label.
        if ("training".equals(task.task_source)) {
            electiveText.setVisibility(View.VISIBLE);
            electiveText.setText(ElnApplication.getInstance().getResources().getString(R.string.must_learn));
            rewardText.setVisibility(View.VISIBLE);
        } else if ("elective".equals(task.task_source)) {
            electiveText.setVisibility(View.VISIBLE);
            electiveText.setText(ElnApplication.getInstance().getResources().getString(R.string.elective));
            rewardText.setVisibility(View.VISIBLE);
        } else if ("personal".equals(task.task_source)) {
            electiveText.setVisibility(View.GONE);
            electiveText.setText(ElnApplication.getInstance().getResources().getString(R.string.personal));
            rewardText.setVisibility(View.INVISIBLE);
        } else if ("exchange".equals(task.task_source)) {
            electiveText.setVisibility(View.GONE);
            electiveText.setText(ElnApplication.getInstance().getResources().getString(R.string.exchange));
            rewardText.setVisibility(View.INVISIBLE);
        }
        if (task.is_new) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        // The reward text is rebuilt from scratch: gold, then experience, each number coloured
        // with color_m and followed by its label. For example, gold "20" and experience "5" give
        // "20", the gold label, two spaces, "5", then the experience label. A null or "0" value is
        // left out.
        rewardText.setText("");

        if (!(task.getPlan().getGold() == null || "0".equals(task.getPlan().getGold()))) {
            SpannableString msp = new SpannableString(task.getPlan().getGold());
            msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(msp);  // 金币
            rewardText.append(activity.getString(R.string.text_gold));
            rewardText.append("  ");
        }

        if (!(task.getPlan().getExperience() == null || "0".equals(task.getPlan().getExperience()))) {
            SpannableString msp = new SpannableString(task.getPlan().getExperience());
            msp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(msp);  // 经验
            rewardText.append(activity.getString(R.string.experience));
        }
        // If neither reward was appended, the text is empty and both the text and its layout are
        // hidden. This check decides the final visibility, replacing what the task_source branches
        // set above.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
        // 设置课件名称
        nameText.setText(task.item_name);
        // 设置规定时间
        guidText.setVisibility(View.VISIBLE);
        readLayout.setVisibility(View.GONE);
        if ("course".equals(task.item_type)) {

            // For courses, a positive time to begin wins over a positive time to expire. With
            // neither positive, the guide is hidden and the read and like counts are shown in its
            // place.
            if (task.getTo_begin_seconds() > 0) {
                guidText.setText(CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds()) + activity.getString(R.string.next_review_node));
            } else if (task.getTo_expire_seconds() > 0) {
                //下次复习时间为05:23分钟后，且失败
                String formatSeconds = CourseMemoryFragment.formatSeconds(task.getTo_expire_seconds());
                guidText.setText(activity.getString(R.string.review_node_will) + formatSeconds + activity.getString(R.string.fail_after));
            } else {
                guidText.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
                readTimesText.setText(task.guid_access_pass_num);
                likeTimesText.setText(task.guid_praise_count);
            }
        } else if ("trainingClass".equals(task.item_type)) {
            // Training classes show the countdown to their start while it is positive, and the
            // plain guide text after that.
            if (task.getTo_begin_seconds() > 0) {
                //距离培训开始还有几分钟
                String formatSeconds = CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds());
                guidText.setText(activity.getString(R.string.to_train_begin_has_some_time) + formatSeconds);
            } else {
                guidText.setText(task.guid);
            }
        } else {
            guidText.setText(task.guid);
        }

        // 设置发布时间
        if (task.date != null) {
            publishTimeText.setVisibility(View.VISIBLE);
            // The date is parsed with the full date-time pattern and shown with only its date
            // part; a null date hides the publish time.
            long d = Gmt8TimeUtil.parseTime(task.date, "yyyy-MM-dd HH:mm:ss");
            String txtDate = Gmt8TimeUtil.formatTime(d, "yyyy-MM-dd");
            publishTimeText.setText(txtDate);
        } else {
            publishTimeText.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused for every
     * later bind of that row.
     */
    private static class HomeTaskViewHolder {
        View itemView;
        SimpleDraweeView picture;
        ImageView newIcon;
        TextView nameText;
        TextView electiveText;

        LinearLayout rewardLayout;
        TextView rewardText;

        LinearLayout publishLayout;
        TextView publishTimeText;
        TextView guidText;

        LinearLayout readLayout;
        TextView readTimesText;
        TextView likeTimesText;

        HomeTaskViewHolder(View itemView) {
            this.itemView = itemView;
            picture = itemView.findViewById(R.id.iv_pic);
            newIcon = itemView.findViewById(R.id.iv_isNew);
            nameText = itemView.findViewById(R.id.tv_name);
            electiveText = itemView.findViewById(R.id.tv_elective);

            rewardLayout = itemView.findViewById(R.id.ll_reward);
            rewardText = itemView.findViewById(R.id.tv_reward);

            guidText = itemView.findViewById(R.id.tv_guid);
            publishLayout = itemView.findViewById(R.id.ll_publish);
            publishTimeText = itemView.findViewById(R.id.tv_publish_time);

            readLayout = itemView.findViewById(R.id.ll_dianzan_read);
            readTimesText = itemView.findViewById(R.id.tv_read_times);
            likeTimesText = itemView.findViewById(R.id.tv_dianzan_times);
        }

    }


}

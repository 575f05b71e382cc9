/*
 * Home card that shows the first task of the period plan list requested from taskManager. It uses
 * the same picture, reward, progress and status binding as the single-task card. updateData keeps
 * the first list entry and shows or hides the container, divider and content view. Tapping the
 * content opens the task's detail with no expiry prompt. The "more" link opens the period plan
 * screen, passing the card's current title text.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.ui.activity.PeriodPlanActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PeriodPlanCard extends HomeCard implements View.OnClickListener {
    private LinearLayout container;
    private View contentView, divider;
    private SimpleDraweeView avatar;
    private LinearLayout rewardLayout;
    private TextView nameText, rewardText, progressText, moreText;
    private ProgressBar progressBar;
    private TaskEn task;


    public PeriodPlanCard(Activity activity, View root) {
        super(activity, root);
    }


    @Override
    protected void initViews() {
        super.initViews();
        container = (LinearLayout) rootView.findViewById(R.id.ll_period_plan);
        // The content, divider and more-link ids are the same ones NewStaffCard looks up; only the
        // container id differs.
        contentView = rootView.findViewById(R.id.view_new_staff);
        divider = rootView.findViewById(R.id.divider_new_staff);
        avatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_pic);
        rewardLayout = (LinearLayout) contentView.findViewById(R.id.ll_reward);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        rewardText = (TextView) contentView.findViewById(R.id.tv_reward);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_study_progress);
        moreText = (TextView) rootView.findViewById(R.id.tv_new_staff_more);

        moreText.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // Asks for a page of plans, but updateData displays only the first one.
        taskManager.getPeriodPlanList(1, 10);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_new_staff_more:
                // Reads the title from titleView, which super.initViews finds, and passes it to
                // the list screen.
                PeriodPlanActivity.launchForBackRefresh(activity, titleView.getText().toString());
                break;
            case R.id.view_new_staff:
                if (task != null) {
                    // Unlike NewStaffCard, there is no expiry check: any stored task opens its
                    // detail directly.
                    openTaskDetail();
                }
                break;
        }
    }

    public void openTaskDetail() {
        // plan_id becomes a string, and categories other than trainingClass and microCourse open
        // nothing.
        if ("trainingClass".equals(task.plan_category)) {//培训班
            TrainingCourseDetailActivity.launcher(activity, task.plan_id + "");
        } else if ("microCourse".equals(task.plan_category)) {//微课
            TaskDetailActivity.launcher(activity, task.plan_id + "");
        }
    }

    private void bindTask(TaskEn task) {
        if (task != null) {
            if (!TextUtils.isEmpty(task.img_url)) {
                // Without img_url, the previous image stays.
                avatar.setImageURI(Uri.parse(task.img_url));
            }
            nameText.setText(task.plan_name);
            // Empty rewards become "0" in the task itself. For example, gold "" and experience
            // "15" produce only the colored 15 with the experience label, and the reward row stays
            // visible.
            task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
            task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;
            rewardText.setText("");
            if (task.gold != null && !"0".equals(task.gold)) {
                SpannableString s = new SpannableString(task.gold);
                s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, s.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rewardText.append(s);
                rewardText.append(activity.getString(R.string.text_gold));
                rewardText.append("   ");
            }
            if (task.experience != null && !"0".equals(task.experience)) {
                SpannableString s = new SpannableString(task.experience);
                s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, s.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rewardText.append(s);
                rewardText.append(activity.getString(R.string.experience));
            }
            // Empty text, meaning both rewards are "0", hides the reward row.
            rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
            progressText.setText(task.finish_rate + "%");
            progressBar.setProgress(task.finish_rate);

            // A new holder is built on rootView on each bind.
            new ValidStatusHolder2(rootView).bindStatus(activity, task, true);
        }
    }

    public void updateData(boolean isSuccess, CallResult<List<TaskEn>> result) {
        // A null result, null data or an empty list hides the three views. List entries after
        // index 0 are ignored.
        if (isSuccess && result != null && result.data != null && result.data.size() > 0) {
            task = result.data.get(0);
            container.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            bindTask(task);
        } else {
            container.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }
}

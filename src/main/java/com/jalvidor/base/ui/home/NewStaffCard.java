/*
 * Home card that shows one task fetched through taskManager.getNewStaffTask: its picture, name,
 * colored gold and experience rewards, progress percentage and validity status. updateData stores
 * the task and shows or hides the card's container, divider and content view. A click on the
 * content opens the task's detail screen. For an unfinished "invalid" task whose valid_click is
 * false, it first shows an expiry dialog and calls confirmInvalidPlan with the plan_id. The "more"
 * link opens the full list screen.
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
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewStaffCard extends HomeCard implements View.OnClickListener {
    private LinearLayout container;
    private View contentView, divider;
    private SimpleDraweeView avatar;
    private LinearLayout rewardLayout;
    private TextView nameText, rewardText, progressText, moreText;
    private ProgressBar progressBar;
    /**
     * Last task set by updateData, read by the click handling and openTaskDetail. It stays null
     * until a successful update, and a failed update leaves the previous value in place while
     * hiding the views.
     */
    private TaskEn task;


    public NewStaffCard(Activity activity, View root) {
        super(activity, root);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The content widgets below are looked up inside contentView rather than rootView, so
        // their ids resolve within that view's subtree.
        container = (LinearLayout) rootView.findViewById(R.id.ll_new_staff);
        contentView = rootView.findViewById(R.id.view_new_staff);
        divider = rootView.findViewById(R.id.divider_new_staff);
        avatar = (SimpleDraweeView) contentView.findViewById(R.id.iv_pic);
        rewardLayout = (LinearLayout) contentView.findViewById(R.id.ll_reward);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        rewardText = (TextView) contentView.findViewById(R.id.tv_reward);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_study_progress);
        moreText = (TextView) rootView.findViewById(R.id.tv_new_staff_more);

        // The card itself handles both clicks, and onClick tells them apart by view id.
        moreText.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        taskManager.getNewStaffTask();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_new_staff_more:
                NewStaffTrainActivity.launchForBackRefresh(activity);
                break;
            case R.id.view_new_staff:
                if (task != null) {
                    // The dialog appears only when all three hold: status "invalid", valid_click
                    // false and not finished. Any other state, such as a finished invalid task,
                    // opens the detail straight away.
                    if (task.valid_status.equals("invalid") && !task.valid_click && !task.is_finished) {
                        CommonDialog.showDialog(activity
                                , activity.getString(R.string.honey_hint)
                                , activity.getString(R.string.task_expire) + "！"
                                , activity.getString(R.string.okay)
                                , new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        // The detail opens and confirmInvalidPlan is sent only
                                        // after the dialog's button is pressed.
                                        openTaskDetail();
                                        taskManager.confirmInvalidPlan(task.plan_id);
                                    }
                                });
                    } else {
                        openTaskDetail();
                    }
                }
                break;
        }
    }

    /**
     * Requires task to be non-null. plan_id is turned into a string, and a plan_category other
     * than the two handled ones opens nothing.
     */
    public void openTaskDetail() {
        if ("trainingClass".equals(task.plan_category)) {//培训班
            TrainingCourseDetailActivity.launcher(activity, task.plan_id + "");
        } else if ("microCourse".equals(task.plan_category)) {//微课
            TaskDetailActivity.launcher(activity, task.plan_id + "");
        }
    }

    public void updateData(boolean isSuccess, CallResult<TaskEn> result) {
        // A null result or null data counts as failure and hides all three views; rootView itself
        // is left as it is.
        if (isSuccess && result != null && result.data != null) {
            task = result.data;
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

    private void bindTask(TaskEn task) {
        if (task != null) {
            if (!TextUtils.isEmpty(task.img_url)) {
                // With no img_url, the avatar keeps whatever image it showed before.
                avatar.setImageURI(Uri.parse(task.img_url));
            }
            nameText.setText(task.plan_name);
            // Empty gold or experience is written back into the task as "0", so the "0" checks
            // below decide whether each reward appears. For gold "20" and experience "0", the text
            // becomes the colored 20, the gold label and three spaces, and experience is skipped.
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
            // Both rewards at "0" leave the text empty, which hides the reward row.
            rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString()) ? View.GONE : View.VISIBLE);
            progressText.setText(task.finish_rate + "%");
            // finish_rate feeds both the percent label and the bar unchanged.
            progressBar.setProgress(task.finish_rate);

            new ValidStatusHolder2(rootView).bindStatus(activity, task, true);
        }
    }
}

/*
 * Lists daily tasks with their reward and an action label. A row click becomes a sign-in, a
 * birthday screen, a reward claim or a jump to the community tab, depending on task.action.
 * Sign-ins and claims go to the ElnRemoteBusiness obtained as manager 1 from the app runtime. A
 * caller hands the resulting CallResult to showRewardDialog. That method removes the rewarded
 * tasks from items, animating visible rows out when the top visible item's action is 4. It then
 * shows a reward dialog that closes itself after three seconds. bindView records each task's
 * position in task.pos, which the animation step uses to find the row's view.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.entity.TaskReward;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskAdapter extends BaseItemAdapter<TaskReward> implements View.OnClickListener {
    /**
     * Counts the rewards whose animations were queued in the current showRewardDialog call; an
     * animation end removes items only once this equals the reward count.
     */
    int receivedCount = 0;

    public DailyTaskAdapter(List<TaskReward> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.daily_task_list_cell;
    }

    @Override
    protected void bindView(ViewHolder h, TaskReward task, int position) {
        // The position is stored on the task so showRewardDialog can later map the task back to a
        // child view of the list.
        task.pos = position;
        h.getTextView(R.id.tv_title).setText(task.task_name);
        TextView rewardView = h.getTextView(R.id.tv_reward);
        String reward_with_mao_hao = rewardView.getResources().getString(R.string.reward_with_mao_hao);
        // The reward text is reset to the label on every bind before amounts are appended, so a
        // recycled row does not accumulate text. For example, exp 10 and gold 0 give the label, a
        // highlighted "10" and the experience text.
        rewardView.setText(reward_with_mao_hao);
        if (task.exp > 0) {
            rewardView.append(highlightValue(String.valueOf(task.exp)));
            rewardView.append(rewardView.getResources().getString(R.string.experience) + "  ");
        }
        if (task.gold > 0) {
            rewardView.append(highlightValue(String.valueOf(task.gold)));
            rewardView.append(rewardView.getResources().getString(R.string.text_gold));
        }
        TextView statusView = (TextView) h.findView(R.id.iv_btn);
        // Sign-in and claim share the sign colour, and the community and Q&A actions share the "go
        // finish" label.
        switch (task.action) {
            case TaskReward.ACTION_SIGN: //签到
                statusView.setText(R.string.sign);
                statusView.setTextColor(rewardView.getResources().getColor(R.color.sign_color));
                break;
            case TaskReward.ACTION_BIRTHDAY: //生日
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_ASK:
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_ANSWER:
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_LIKE:
            case TaskReward.ACTION_FIRST_QA_ASK:
            case TaskReward.ACTION_FIRST_QA_ANSWER:
            case TaskReward.ACTION_FIRST_QA_LIKE:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_POST:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_COMMENT:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_LIKE:
                statusView.setText(R.string.goto_finish);
                statusView.setTextColor(rewardView.getResources().getColor(R.color.color_f));
                break;
            case TaskReward.ACTION_REWARD: //领取
                statusView.setText(R.string.receive);
                statusView.setTextColor(rewardView.getResources().getColor(R.color.sign_color));
                break;
        }

        // The adapter itself is the row listener; the task is stored under the tv_reward key so
        // onClick can find it.
        h.getItemView().setOnClickListener(this);
        h.getItemView().setTag(R.id.tv_reward, task);
    }

    private void submitTask(TaskReward task) {
        ElnRemoteBusiness coxRemoteBusiness = (ElnRemoteBusiness) ElnApplication.getInstance()
                .getAppRuntime()
                .getManager(1);
        coxRemoteBusiness.signIn(false, task);
    }

    public void submitTasks(List<TaskReward> tasks) {
        ElnRemoteBusiness coxRemoteBusiness = (ElnRemoteBusiness) ElnApplication.getInstance()
                .getAppRuntime()
                .getManager(1);
        coxRemoteBusiness.takeWelfare(tasks);
    }

    /**
     * Does nothing when result.data is null or the activity is finishing or destroyed. The context
     * is cast to BaseActivity, so it has to be one.
     */
    public void showRewardDialog(Context context, CallResult<List<TaskReward>> result, XListView listView) {
        int totalExp = 0;
        int totalGold = 0;
        receivedCount = 0;

        List<TaskReward> rewards = result.data;
        if (rewards != null) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (rewards.size() > 0) {
                final int size = rewards.size();
                int headViews = listView.getHeaderViewsCount();
                int visibleFirst = listView.getFirstVisiblePosition();
                // The first visible position includes header views, so they are subtracted before
                // indexing items; a visible header maps to the first item.
                int currentFirst = items.get(Math.max(0, visibleFirst - headViews)).action;
                // When the top visible item's action is not 4, the rewards are totalled and
                // removed at once, without animation; remove() matches by equals.
                if (currentFirst != 4) {
                    for (TaskReward reward : rewards) {
                        totalGold += reward.gold;
                        totalExp += reward.exp;
                        items.remove(reward);
                    }
                    notifyDataSetChanged();
                } else {
                    // Records whether at least one reward row was on screen and got an animation.
                    boolean started = false;
                    for (int i = 0; i < rewards.size(); i++) {
                        receivedCount++;
                        TaskReward reward = rewards.get(i);
                        totalGold += reward.gold;
                        totalExp += reward.exp;

                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.disappear);
                        // Starts are staggered by 50 ms, so the third reward (i = 2) starts 100 ms
                        // in.
                        anim.setStartOffset(i * 50);
                        visibleFirst = listView.getFirstVisiblePosition();
                        // The child index is pos plus the header count minus the first visible
                        // position. For example, pos 3 with one header and first visible 2 gives
                        // child 2. The result is null when the row is off screen.
                        View view = listView.getChildAt(reward.pos + headViews - visibleFirst);
                        if (view != null) {
                            view.startAnimation(anim);
                            started = true;
                        }

                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The loop finishes all its increments before any animation can
                                // end, so the first end to run removes every reward; later ends
                                // find them gone, which is what the contains check is for.
                                if (size == receivedCount) {
                                    for (TaskReward reward : rewards) {
                                        if (items.contains(reward)) {
                                            items.remove(reward);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    // When no row was visible, no animation end will fire, so the rewards are
                    // removed here instead.
                    if (!started) {
                        for (TaskReward reward : rewards) {
                            items.remove(reward);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
            // The dialog is also shown when data is an empty list; then both totals are 0 and it
            // shows only the label.
            View rewardView = LayoutInflater.from(context).inflate(R.layout.dialog_daily_task_reward, null);
            TextView dialogContent = (TextView) rewardView.findViewById(R.id.dialog_content);
            final CommonDialog dialog = CommonDialog.showDialog(context, rewardView);
            String reward_with_mao_hao = dialogContent.getResources().getString(R.string.reward_with_mao_hao);
            dialogContent.setText(reward_with_mao_hao);
            // These are the totals summed above. For example, rewards of exp 5 and 10 show "15".
            if (totalExp > 0) {
                dialogContent.append(highlightValue(Integer.toString(totalExp)));
                dialogContent.append(highlightValue(dialogContent.getResources().getString(R.string.experience) + "  "));
            }
            if (totalGold > 0) {
                dialogContent.append(highlightValue(Integer.toString(totalGold)));
                dialogContent.append(highlightValue(context.getString(R.string.text_gold)));
            }
            if (dialogContent != null) {
                // Closes the dialog 3000 ms later through the content view's message queue.
                dialogContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 3000);
            }
        }


    }

    /**
     * Null or empty input becomes "0", and the whole string is coloured with one fixed opaque
     * colour.
     */
    private SpannableString highlightValue(String value) {
        if (TextUtils.isEmpty(value)) value = "0";
        SpannableString span = new SpannableString(value);
        span.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onClick(View v) {
        // Views without a task stored by bindView are ignored.
        TaskReward task = (TaskReward) v.getTag(R.id.tv_reward);
        if (task == null) return;

        switch (task.action) {
            case TaskReward.ACTION_SIGN: //签到
                submitTask(task);
                break;
            case TaskReward.ACTION_BIRTHDAY: //生日
                //跳转到生日界面
                BirthdayActivity.launch(v.getContext());
                break;
            case TaskReward.ACTION_REWARD: //领取
                Log.e("DailyTaskAdapter", "position" + task.pos);
                // Claims go through the list API, so the single task is wrapped in a one-element
                // list.
                List<TaskReward> list = new ArrayList<>();
                list.clear();
                list.add(task);
                submitTasks(list);
                break;
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_ASK:
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_ANSWER:
            case TaskReward.ACTION_EVERYDAY_FIRST_QA_LIKE:
            case TaskReward.ACTION_FIRST_QA_ASK:
            case TaskReward.ACTION_FIRST_QA_ANSWER:
            case TaskReward.ACTION_FIRST_QA_LIKE:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_POST:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_COMMENT:
            case TaskReward.ACTION_EVERYDAY_FIRST_COMMUNITY_LIKE:
                //跳转到微社区HomeActivity
                HomeActivity.launch(v.getContext(), "tab_community");
                break;
        }

    }
}

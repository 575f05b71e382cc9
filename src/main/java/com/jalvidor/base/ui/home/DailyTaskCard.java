/*
 * Drives the home daily-task card: a sign-in icon and an entry that opens DailyTaskActivity.
 * refresh reuses the sign flag cached in appRuntime while its end-of-day bound holds, and
 * otherwise asks moduleManager; saveSignTime stores a new bound and flag. Tapping the icon starts
 * a sign-in, and onSignResult handles the outcome, possibly with a reward dialog. Sign state and
 * the badge data from onDailyTaskLoaded meet in updateSignState and refreshCountView, which decide
 * whether the entry shows a count, shimmers or is hidden.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.lib.ui.widget.shimmer.ShimmerFrameLayout;

/**
 * 首页每日任务信息的Holder
 */

public class DailyTaskCard extends HomeCard {
    /**
     * signedToday starts true until a cached or fresh flag says otherwise; signing drops repeat
     * taps while a request is pending; signCompleted records the last state passed to
     * updateSignState and gates badge refreshes.
     */
    private boolean signedToday = true, signing = false, signCompleted = false;
    /**
     * Badge data set by onDailyTaskLoaded: the number of unclaimed rewards and whether a task is
     * still undone.
     */
    private int untakeWelfareCount;
    private boolean undoTask;
    private Fragment parentFragment;
    private ShimmerFrameLayout shimmerLayout;
    private TextView countText;
    private ImageView signIcon;

    public DailyTaskCard(Activity activity, Fragment fragment, View rootView) {
        super(activity, rootView);
        parentFragment = fragment;
    }

    @Override
    protected void setupData() {
        super.setupData();
    }

    @Override
    protected void initViews() {
        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.layout_daily);
        countText = (TextView) rootView.findViewById(R.id.txt_daily_count);
        signIcon = (ImageView) rootView.findViewById(R.id.signup_yes_or_no_icon);
        signIcon.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // The cached flag is used only before the stored bound, the end of the day on which it was
        // saved; after that the state is requested again.
        if (System.currentTimeMillis() < appRuntime.getSignValidUntil()) {
            signedToday = appRuntime.isTodaySigned();
            updateSignState(signedToday);
        } else {
            moduleManager.isTodaySignin();
        }
    }

    @Override
    protected void initListeners() {
        shimmerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyTaskActivity.launch(activity);
            }
        });
        signIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        if (signing)
            return;
        signing = true;
        moduleManager.signIn(true, null);
    }

    /**
     * On success the flag is saved to appRuntime in both branches; with showDialog, the dialog and
     * the icon update happen only when rewardEn is non-null. On failure only signing is reset, so
     * the user can tap again.
     */
    public void onSignResult(boolean success, boolean showDialog, TaskReward rewardEn) {
        if (success) {
            if (showDialog) {
                signedToday = true;
                signing = false;
                if (rewardEn != null) {
                    showSignSuccessDialog(rewardEn.gold, rewardEn.exp);
                    updateSignState(true);
                }
            } else {
                signedToday = true;
                updateSignState(true);
            }

            appRuntime.setTodaySigned(true);
        } else {
            signing = false;
        }
    }

    public void saveSignTime(boolean canSign, boolean signedToday) {
        if (canSign) {
            // The end of the current GMT+8 day is that day's start in millis plus 86,400,000 (24 ×
            // 60 × 60 × 1000). A flag saved at any time that day stays valid until the next
            // midnight in that zone.
            long todayEndTime = Gmt8TimeUtil.getDayStartMillis(System.currentTimeMillis()) + 24 * 60 * 60 * 1000;
            appRuntime.setSignValidUntil(todayEndTime);
            appRuntime.setTodaySigned(signedToday);
            this.signedToday = signedToday;
            updateSignState(this.signedToday);
        }
    }

    public void onDailyTaskLoaded(boolean show, MsgBadgeEn messageUnread) {
        if (show) {
            if (messageUnread != null) {
                undoTask = messageUnread.undo_task;
                untakeWelfareCount = messageUnread.untake_welfare_count;
                // Counts reach the view only after signing is completed; until then the sign icon
                // stands alone, and the next updateSignState(true) uses the stored values.
                if (signCompleted)
                    refreshCountView();
            }
        }

    }

    private void showSignSuccessDialog(int gold, int experience) {
        // The dialog is skipped when a hosting fragment exists but is not visible; with no
        // fragment it is shown.
        if (parentFragment != null && !parentFragment.isVisible()) {
            return;
        }
        Dialog dialog = new CommonDialog.DialogBuilder(activity)
                .setTitle(activity.getResources().getString(R.string.sign_success))
                .setContentViewLayout(R.layout.home_sign_dialog)
                .setPositiveButton(activity.getResources().getString(R.string.okay), null)
                .show();
        TextView expNumTxt = (TextView) dialog.findViewById(R.id.tv_exp_num);
        expNumTxt.setText("");
        // Each positive amount is shown in the reward colour, followed by its label. For example,
        // gold 20 and experience 5 give "20", the gold label, three spaces, "5" and the experience
        // label. With neither amount positive, the text is hidden and the icon is shown instead.
        if (gold > 0 || experience > 0) {
            SpannableString ss;
            if (gold > 0) {
                ss = new SpannableString(Integer.toString(gold));
                ss.setSpan(new ForegroundColorSpan(activity.getResources()
                                .getColor(R.color.orange_reward)), 0,
                        ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                expNumTxt.append(ss);
                expNumTxt.append(activity.getString(R.string.text_gold));
                expNumTxt.append("   ");
            }
            if (experience > 0) {
                ss = new SpannableString(Integer.toString(experience));
                ss.setSpan(new ForegroundColorSpan(activity.getResources()
                                .getColor(R.color.orange_reward)), 0,
                        ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                expNumTxt.append(ss);
                expNumTxt.append(activity.getString(R.string.experience));
            }
        } else {

            ImageView icon = (ImageView) dialog.findViewById(R.id.imgSignIcon);
            icon.setVisibility(View.VISIBLE);
            expNumTxt.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * When signed, the icon is hidden and refreshCountView decides on the entry; when unsigned,
     * the icon shows and the entry is hidden.
     */
    private void updateSignState(boolean isSigned) {
        if (isSigned) {
            signCompleted = true;
            signIcon.setVisibility(View.GONE);
            refreshCountView();
        } else {
            signCompleted = false;
            signIcon.setVisibility(View.VISIBLE);
            setShimmerVisible(false);
        }
    }

    private void refreshCountView() {
        // The entry is hidden when nothing is pending. A non-zero count shows as text capped at
        // "99+" (150 gives "99+", 7 gives "7") and does not start the shimmer; only an undone task
        // with a zero count starts the animation.
        if (!undoTask && untakeWelfareCount == 0) {
            setShimmerVisible(false);
        } else {
            setShimmerVisible(true);
            if (untakeWelfareCount != 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(untakeWelfareCount > 99 ? "99+" : "" + untakeWelfareCount));
            } else {
                countText.setVisibility(View.GONE);
                if (undoTask) {
                    shimmerLayout.setDuration(500);
                    shimmerLayout.setRepeatDelay(4000);
                    shimmerLayout.setTilt(30f);
                    shimmerLayout.setIntensity(0.1f);
                    shimmerLayout.startShimmerAnimation();
                }
            }
        }
    }

    private void setShimmerVisible(boolean isShow) {
        if (!isShow) {
            shimmerLayout.stopShimmerAnimation();
        }
        shimmerLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}

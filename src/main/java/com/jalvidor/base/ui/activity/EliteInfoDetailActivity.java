/*
 * Shows the current user's membership club details. onCreate binds the views, shows the cached
 * user's avatar, registers clubListener with appRuntime and asks ApiManager for member info. The
 * reply arrives in respMemberClubInfo, which stores it in memberClubInfo and calls refreshView to
 * fill in the level icon, score labels, progress bar and perk images. The same listener also
 * handles the MemberClubCons and MemberClubAgree responses: it posts EventBus messages on failure
 * and, when an agreement is confirmed, updates the stored user and closes the screen. The listener
 * stays registered until onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.entity.ArticleEn;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserRankFlagEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.view.EliteDetailImageView;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class EliteInfoDetailActivity extends BaseActivity {

    private EliteDetailImageView eliteDetailIcon;

    private TextView levelText;

    private TextView scoreText;
    private TextView scoreStart;
    private TextView scoreStartLevel;
    private TextView scoreEnd;
    private TextView scoreEndLevel;
    private TextView scoreMore;

    private ProgressBar progressBar;
    private ImageView progressRightImage;

    private EliteDetailImageView rightImageOne;
    private EliteDetailImageView rightImageTwo;
    private EliteDetailImageView rightImageThree;
    private EliteDetailImageView rightImageFour;
    private EliteDetailImageView rightImageFive;
    private EliteDetailImageView rightImageSix;
    private EliteDetailImageView rightImageSeven;
    private EliteDetailImageView rightImageEight;

    private ImageView backImage;

    /**
     * Last member-info reply. It is assigned only on a successful response and refreshView is
     * called only when it is non-null, so refreshView can dereference it without checks.
     */
    private LevelInfoEn memberClubInfo;
    /**
     * Loaded in onCreate before the observer is registered, so respMemberClubAgree always finds it
     * set when it changes and persists the user.
     */
    private UserInfo2 userBean;
    private SimpleDraweeView avatarView;

    /**
     * Overrides only the callbacks this screen reacts to. appRuntime delivers responses to it only
     * between registerObserver in onCreate and unregisterObserver in onDestroy.
     */
    private ApiResponseDispatcher clubListener = new ApiResponseDispatcher() {
        @Override
        public void respMemberClubInfo(boolean success, CallResult<LevelInfoEn> result) {
            // Loading is hidden before branching, so it ends on both success and failure.
            hideLoading();
            if (success) {
                memberClubInfo = result.data;
                // A successful reply with null data leaves every view at its layout default.
                if (memberClubInfo != null) {
                    refreshView();
                }
            } else {
                // Without member info the screen has nothing to show, so a failed request closes
                // it.
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "请求失败");
                finish();
            }
        }

        @Override
        public void respMemberClubCons(boolean bool, CallResult<ArticleEn> result) {
            hideLoading();
            // Success changes no UI here. Failure shows a toast and posts event code 5 with false
            // to other EventBus subscribers.
            if (bool) {
            } else {
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "请求失败");
                EventBus.getDefault().post(new EventMessage<>(5, false));
            }
        }

        @Override
        public void respMemberClubAgree(boolean bool, CallResult<UserRankFlagEn> result) {
            if (bool) {
                // On success result.data is dereferenced directly. Only a flag of "1" counts as
                // accepted, and any other value takes the failure path.
                if ("1".equals(result.data.flag)) {
                    ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作成功");
                    // The cached user is marked with club "1" and persisted before the screen
                    // closes, so later readers of UserInfo2 see the change.
                    userBean.setClub("1");
                    UserInfo2.updateUserBean(userBean);
                    finish();

                    // finish() does not end this method, so the event with code 3 is still posted
                    // after the close is requested. The loading state is not hidden on this path.
                    EventBus.getDefault().post(new EventMessage<>(3, false));
                } else {
                    hideLoading();
                    ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作失败");
                    EventBus.getDefault().post(new EventMessage<>(5, false));
                }
            } else {
                hideLoading();
                ToastUtil.showLongToast(EliteInfoDetailActivity.this, "操作失败");
                EventBus.getDefault().post(new EventMessage<>(5, false));
            }
        }
        @Override
        public void respTenantInfo(boolean bool, final CallResult<RegisterConfig> result) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_detail_info);
        bindViews();
        // countdownRunnable dereferences handler, so the handler must exist before that runnable
        // is ever posted.
        handler = new CountdownHandler();

        userBean = UserInfo2.getInstance(this);

        // The avatar loads only for a non-empty header URL, rewritten by ImageUtil2.resizeUrl
        // first. Otherwise the layout's placeholder stays.
        if (!StringUtils.isEmpty(userBean.header_url)) {
            avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userBean.header_url)));
        }

        // Registering before issuing the request ensures the asynchronous reply reaches
        // clubListener.
        appRuntime.registerObserver(clubListener);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getMemberInfo();
        // Both response paths call hideLoading.
        showLoading();
    }

    private void bindViews() {
        eliteDetailIcon = (EliteDetailImageView) findViewById(R.id.img_elite_detail_icon);

        backImage = (ImageView) findViewById(R.id.img_elite_back);
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_elite);
        levelText = (TextView) findViewById(R.id.tv_detail_lev);

        scoreText = (TextView) findViewById(R.id.tv_detail_score);
        scoreStart = (TextView) findViewById(R.id.tv_detail_score_start);
        scoreStartLevel = (TextView) findViewById(R.id.tv_detail_score_start_lev);
        scoreEnd = (TextView) findViewById(R.id.tv_detail_score_end);
        scoreEndLevel = (TextView) findViewById(R.id.tv_detail_score_end_lev);

        progressBar = (ProgressBar) findViewById(R.id.pgb_srcre);
        scoreMore = (TextView) findViewById(R.id.tv_detail_score_more);

        rightImageOne = (EliteDetailImageView) findViewById(R.id.img_right_one);
        rightImageTwo = (EliteDetailImageView) findViewById(R.id.img_right_two);
        rightImageThree = (EliteDetailImageView) findViewById(R.id.img_right_three);
        rightImageFour = (EliteDetailImageView) findViewById(R.id.img_right_four);
        rightImageFive = (EliteDetailImageView) findViewById(R.id.img_right_five);
        rightImageSix = (EliteDetailImageView) findViewById(R.id.img_right_six);
        rightImageSeven = (EliteDetailImageView) findViewById(R.id.img_right_seven);
        rightImageEight = (EliteDetailImageView) findViewById(R.id.img_right_eight);

        // The on-screen back arrow closes the activity just like the hardware back key.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressRightImage = (ImageView) findViewById(R.id.img_pgb_right);

    }

    /**
     * Fills every view from memberClubInfo. Each field is applied only when non-null, so a partial
     * reply keeps the layout defaults for the missing parts.
     */
    private void refreshView() {
        // Only levels "1" to "5" select an icon. Any other value keeps the layout's default icon.
        if (memberClubInfo.curLevel != null) {
            if (memberClubInfo.curLevel.equals("1"))
                eliteDetailIcon.setImageResource(R.drawable.elite_detail_pt);
            else if (memberClubInfo.curLevel.equals("2"))
                eliteDetailIcon.setImageResource(R.drawable.elite_detail_qt);
            else if (memberClubInfo.curLevel.equals("3"))
                eliteDetailIcon.setImageResource(R.drawable.elite_detail_by);
            else if (memberClubInfo.curLevel.equals("4"))
                eliteDetailIcon.setImageResource(R.drawable.elite_detail_hj);
            else if (memberClubInfo.curLevel.equals("5"))
                eliteDetailIcon.setImageResource(R.drawable.elite_detail_zs);
        }

        if (memberClubInfo.points != null)
            scoreText.setText(memberClubInfo.points);

        // The current level name labels both the header and the left end of the progress bar.
        if (memberClubInfo.curLevelName != null) {
            levelText.setText(memberClubInfo.curLevelName);
            scoreStartLevel.setText(memberClubInfo.curLevelName);
        }

        if (memberClubInfo.curDownPoint != null)
            scoreStart.setText(memberClubInfo.curDownPoint);
        if (memberClubInfo.nextDownPoint != null)
            scoreEnd.setText(memberClubInfo.nextDownPoint);
        if (memberClubInfo.nextLevelName != null)
            scoreEndLevel.setText(memberClubInfo.nextLevelName);

        // The parseInt calls below can throw NumberFormatException on non-numeric points. The
        // catch keeps labels already set and lets the perk section after it still run.
        try {
            // When any of the three point values is missing, the bar is shown full with the "done"
            // text instead of computing progress.
            if (memberClubInfo.curDownPoint == null || memberClubInfo.points == null || memberClubInfo.nextDownPoint == null) {
                progressBar.setMax(100);
                progressBar.setProgress(100);
                progressRightImage.setImageResource(R.drawable.pgb_left);
                scoreMore.setText(getResources().getString(R.string.elite_member_score_done));
            } else {
                // When the next level equals the current one, the left label switches to the
                // previous level's name and threshold and the bar is shown full.
                if (memberClubInfo.nextLevel != null && memberClubInfo.curLevel != null && memberClubInfo.nextLevel.equals(memberClubInfo.curLevel)) {
                    scoreStartLevel.setText(memberClubInfo.preLevelName);
                    scoreStart.setText(memberClubInfo.preDownPoint);
                    scoreEnd.setText(memberClubInfo.nextDownPoint);
                    scoreEndLevel.setText(memberClubInfo.nextLevelName);
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    progressRightImage.setImageResource(R.drawable.pgb_left);
                    scoreMore.setText(getResources().getString(R.string.elite_member_score_done));
                } else {
                    // Progress is measured within the current band. For example, curDownPoint
                    // "100", nextDownPoint "300" and points "150" give total 200, current 50 and
                    // more 150.
                    int total = Integer.parseInt(memberClubInfo.nextDownPoint) - Integer.parseInt(memberClubInfo.curDownPoint);
                    int current = Integer.parseInt(memberClubInfo.points) - Integer.parseInt(memberClubInfo.curDownPoint);
                    int more = Integer.parseInt(memberClubInfo.nextDownPoint) - Integer.parseInt(memberClubInfo.points);
                    // Points at or above the next threshold (e.g. points "300" with nextDownPoint
                    // "300" gives more 0) show a full bar rather than a zero or negative
                    // remainder.
                    if (more <= 0) {
                        progressBar.setMax(100);
                        progressBar.setProgress(100);
                        progressRightImage.setImageResource(R.drawable.pgb_left);
                        scoreMore.setText(getResources().getString(R.string.elite_member_score_done));
                    } else {
                        // Using the band width as max lets progress equal the points earned inside
                        // the band. The example above gives 50 of 200.
                        progressBar.setMax(total);
                        progressBar.setProgress(current);
                        // The remaining point count is inserted as a string into the formatted
                        // "need" message.
                        scoreMore.setText(String.format(getResources().getString(R.string.elite_member_score_need), "" + more));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The number of perk images grows with the level: "2" shows 3, "3" shows 5, "4" shows 6
        // and "5" shows 7. Each level also sets its own name color.
        if ("2".equals(memberClubInfo.curLevel)) {
            rightImageOne.setImageResource(R.drawable.elite_right_1);
            rightImageTwo.setImageResource(R.drawable.elite_right_2);
            rightImageThree.setImageResource(R.drawable.elite_right_3);

            levelText.setTextColor(Color.parseColor("#8B451D"));
        } else if ("3".equals(memberClubInfo.curLevel)) {
            rightImageOne.setImageResource(R.drawable.elite_right_1);
            rightImageTwo.setImageResource(R.drawable.elite_right_2);
            rightImageThree.setImageResource(R.drawable.elite_right_3);
            rightImageFour.setImageResource(R.drawable.elite_right_4);
            rightImageFive.setImageResource(R.drawable.elite_right_5);

            levelText.setTextColor(Color.parseColor("#585858"));
        } else if ("4".equals(memberClubInfo.curLevel)) {
            rightImageOne.setImageResource(R.drawable.elite_right_1);
            rightImageTwo.setImageResource(R.drawable.elite_right_2);
            rightImageThree.setImageResource(R.drawable.elite_right_3);
            rightImageFour.setImageResource(R.drawable.elite_right_4);
            rightImageFive.setImageResource(R.drawable.elite_right_5);
            rightImageSix.setImageResource(R.drawable.elite_right_6);

            levelText.setTextColor(Color.parseColor("#BE7315"));
        } else if ("5".equals(memberClubInfo.curLevel)) {
            rightImageOne.setImageResource(R.drawable.elite_right_1);
            rightImageTwo.setImageResource(R.drawable.elite_right_2);
            rightImageThree.setImageResource(R.drawable.elite_right_3);
            rightImageFour.setImageResource(R.drawable.elite_right_4);
            rightImageFive.setImageResource(R.drawable.elite_right_5);
            rightImageSix.setImageResource(R.drawable.elite_right_6);
            rightImageSeven.setImageResource(R.drawable.elite_right_7);

            levelText.setTextColor(Color.parseColor("#CA8014"));
        } else if("1".equals(memberClubInfo.curLevel)){
            levelText.setTextColor(Color.parseColor("#575757"));
        }else{
            // Any other non-empty level is treated like level "5", with seven perks and the same
            // color. A null or empty level changes nothing.
            if (memberClubInfo.curLevel != null && memberClubInfo.curLevel.length() != 0) {
                rightImageOne.setImageResource(R.drawable.elite_right_1);
                rightImageTwo.setImageResource(R.drawable.elite_right_2);
                rightImageThree.setImageResource(R.drawable.elite_right_3);
                rightImageFour.setImageResource(R.drawable.elite_right_4);
                rightImageFive.setImageResource(R.drawable.elite_right_5);
                rightImageSix.setImageResource(R.drawable.elite_right_6);
                rightImageSeven.setImageResource(R.drawable.elite_right_7);

                levelText.setTextColor(Color.parseColor("#CA8014"));
            }
        }
    }

    /**
     * Ticks remaining for countdownRunnable, decremented once per second. It is not reset when it
     * reaches zero.
     */
    private int countdown = 10;

    private CountdownHandler handler = null;

    /**
     * Counts down from 10, reposting itself every 1000 ms. At zero it stops by removing its own
     * pending callbacks.
     */
    private Runnable countdownRunnable = new Runnable() {

        public void run() {
            countdown--;
            if (countdown == 0) {

                resetTimeCount();

            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Starts the screen with no extras; all data comes from the member-info request.
     */
    public static void launch(Context context) {
        Intent it = new Intent(context, EliteInfoDetailActivity.class);
        context.startActivity(it);
    }

    /**
     * Removes any pending countdownRunnable post, which stops the countdown. It is a no-op before
     * onCreate creates the handler.
     */
    public void resetTimeCount() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Every message passes to the base Handler, with no per-message handling.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops responses from reaching this finishing activity after it is destroyed.
        appRuntime.unregisterObserver(clubListener);
    }

    /**
     * The back key finishes through exit() and returns false without calling super. Every other
     * key falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        finish();
    }

    protected void showLoading() {
        setLoading(true);
    }

    protected void hideLoading() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {
    }


}

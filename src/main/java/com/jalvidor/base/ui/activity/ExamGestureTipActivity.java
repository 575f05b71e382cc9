/*
 * Shows an animated gesture hint that the user dismisses with a swipe from anywhere on the screen.
 * SwipeBackHelper supplies the swipe-back layout, and every finish returns RESULT_OK to the
 * activity that launched it with REQ_CODE. The hint animation repeats: when the AnimatorSet ends,
 * this activity posts itself to the UI handler, and run() starts the set again. onDestroy breaks
 * the loop by cancelling the set and removing the pending post.
 */
package com.jalvidor.base.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.SwipeBack.ISwipeBack;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeBackHelper;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeBackLayout;
import com.jalvidor.lib.ui.widget.SwipeBack.SwipeUtils;
import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * Implements Runnable so it can be posted to the UI handler to restart the animation after each
 * cycle.
 */
public class ExamGestureTipActivity extends BaseActivity implements ISwipeBack, Runnable {
    public static final int REQ_CODE = 1000;
    /**
     * Must be created before setContentView, because findViewById falls back to it once it is
     * non-null.
     */
    private SwipeBackHelper swipeBackHelper;
    private AnimatorSet animatorSet;
    private View gestureView;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ExamGestureTipActivity.class);
        activity.startActivityForResult(intent, REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
        setContentView(R.layout.activity_exam_gesture_tip);
        gestureView = findViewById(R.id.iv_gesture);
        SwipeBackLayout backLayout = getSwipeBackLayout();
        backLayout.setEdgeTrackingEnabled(2);
        backLayout.setEdgeSize(EnvironmentUtils.getScreenWidth());// 指定触发屏幕的宽度，全屏触发

        // finish() only schedules the close, so onCreate still clears the first-open flag and
        // starts the animation. onDestroy cancels that animation.
        if(!ExamWebActivity.isFirstOpen()){
            finish();
        }
        ExamWebActivity.setIsFirstOpenFalse();
        startGestureAnimation();

        // Portrait is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void startGestureAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setStartDelay(500);
        // Slides the hint to its pivot X minus 50 dp while animator2 fades it out. animator4 then
        // snaps it back to pivot X while animator3 fades it in.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gestureView, "translationX", gestureView.getPivotX() - EnvironmentUtils.dip2px(50.0F));
        animator1.setDuration(1000);
        animator1.setRepeatCount(0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(gestureView, "alpha", 0);
        animator2.setDuration(1000);
        animator2.setRepeatCount(0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(gestureView, "alpha", 1);
        animator3.setDuration(500);
        animator3.setRepeatCount(0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(gestureView, "translationX", gestureView.getPivotX());
        animator4.setDuration(100);
        animator4.setRepeatCount(0);


        // before() is relative to the play() target, so animator4 and animator3 both start when
        // animator1 ends. With the 500 ms start delay, a cycle lasts about 2000 ms.
        animatorSet.play(animator1).with(animator2).before(animator4).before(animator3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarting through a post, rather than calling start() inside this callback,
                // lets the current run finish before the next begins.
                ThreadPool.getUIHandler().post(ExamGestureTipActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /**
     * Views not found in the content are looked up through the swipe-back helper.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null)
            return swipeBackHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        SwipeUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();

    }

    @Override
    public void finish() {
        // The result is set on every close path (swipe, back, or the first-open check), so the
        // caller always receives RESULT_OK for REQ_CODE.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // cancel() also notifies onAnimationEnd, which posts this runnable again. removeCallbacks
        // must therefore come after cancel to drop that post.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ThreadPool.getUIHandler().removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        // Each restart replays the full set, including its 500 ms start delay.
        animatorSet.start();
    }
}

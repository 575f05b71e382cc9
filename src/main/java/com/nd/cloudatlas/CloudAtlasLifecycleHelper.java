/*
 * Counts started activities through Application lifecycle callbacks and drives a shared CountTimer
 * whose ticks call CloudAtlas.flush. Resume and pause events are forwarded to CloudAtlas. When the
 * started count drops to zero, data is uploaded and the timer pauses; the next start resumes it.
 * The timer is static and built lazily from INTERVAL_MILLIS, so setIntervalMillis discards it and
 * builds a new one.
 */
package com.nd.cloudatlas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.nd.cloudatlas.runtime.CountTimer;

@TargetApi(14)
public final class CloudAtlasLifecycleHelper implements
        Application.ActivityLifecycleCallbacks {

    // 已启动的Activity数量
    private int mFinalCount;

    private final static String TAG = "CloudAtlasLifecycleHelper";

    /**
     * Two minutes by default; changed only through setIntervalMillis.
     */
    private static long INTERVAL_MILLIS = 2 * 60 * 1000;

    private static CountTimer countTimer;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        getCountTimer().limitStart();
    }


    @Override
    public void onActivityStarted(Activity activity) {
        mFinalCount++;
        getCountTimer().resume();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CloudAtlas.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CloudAtlas.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mFinalCount--;
        // Moving between two activities starts the new one before stopping the old, so the count
        // stays at 1 and no upload happens.
        if (mFinalCount == 0) {
            CloudAtlas.uploadData(activity);
            getCountTimer().pause();

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static void setIntervalMillis(long millis) {
        // Zero is ignored, so the timer keeps its current interval.
        if (0 == millis) {
            return;
        }
        INTERVAL_MILLIS = millis;
        // 更新计时器，并手动调起一次
        getCountTimer().cancel();
        // Clearing the field makes getCountTimer build a new timer with the new interval.
        countTimer = null;
        getCountTimer().limitStart();
    }

    // 这种定义方式，只是在第一次 getCountTimer() 时候会创建计时器
    public static CountTimer getCountTimer() {

        if (null == countTimer) {
            countTimer = new CountTimer(INTERVAL_MILLIS) {

                @Override
                public void onStart(long startTime) {
                }

                @Override
                public void onResume(long resumeTimeLeft) {
                }

                @Override
                public void onPause(long pauseTimeLeft) {
                }

                @Override
                public void onCancel(long cancelTimeLeft) {
                }

                @Override
                public void onTick(long finishTime) {
                    Log.d(TAG, "CountTimer: onTick ------------------------" + INTERVAL_MILLIS);
                    CloudAtlas.flush();
                }
            };
        }
        return countTimer;
    }

}

package com.jalvidor.base.sharedviews;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static String groups(int from, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(',');
            sb.append("{\"topic_group_id\":").append(from + i).append(",\"topic_group_name\":\"G").append(from + i).append("\",\"topic_count\":3}");
        }
        return sb.append(']').toString();
    }

    @Test
    public void probe() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        server.answer("GET", "/api/topic-group/get-simple-topic-group-by-page", groups(1, 20));
        TopicGroupListActivity a = Robolectric.buildActivity(TopicGroupListActivity.class).setup().get();
        XListView list = a.findViewById(R.id.listview);
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("PROBE count=" + list.getAdapter().getCount() + " children=" + list.getChildCount() + " h=" + list.getHeight());
        System.out.println("PROBE received=" + server.received().size());
        for (StandInServer.Request r : server.received()) System.out.println("PROBE " + r.method + " " + r.path + "?" + r.query);
        server.answer("GET", "/api/topic-group/get-simple-topic-group-by-page", groups(21, 5));
        list.setSelection(list.getAdapter().getCount() - 1);
        System.out.println("PROBE lr=" + list.isLayoutRequested() + " root=" + list.getRootView().isLayoutRequested() + " attached=" + list.isAttachedToWindow());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("PROBE lr=" + list.isLayoutRequested() + " last=" + list.getLastVisiblePosition());
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("PROBE after scroll count=" + list.getAdapter().getCount() + " last=" + list.getLastVisiblePosition());
        for (StandInServer.Request r : server.received()) System.out.println("PROBE " + r.method + " " + r.path + "?" + r.query);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 10) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        System.out.println("PROBE header h=" + list.getHeaderView().getVisibleHeight() + " state=" + list.getHeaderView().getState());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        System.out.println("PROBE header h=" + list.getHeaderView().getVisibleHeight() + " state=" + list.getHeaderView().getState());
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("PROBE after refresh count=" + list.getAdapter().getCount()+ " state=" + list.getHeaderView().getState());
        for (StandInServer.Request r : server.received()) System.out.println("PROBE " + r.method + " " + r.path + "?" + r.query);
        server.close();
    }
}

package com.jalvidor.base.courses;

import android.app.Activity;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeHomeTest {
    @Test
    public void probe() throws Exception {
        AppFlow flow = AppFlow.start();
        Activity home = AppFlow.open(flow.signIn());
        AppFlow.waitFor(() -> true);
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        View hint = home.findViewById(R.id.txtSearchHint);
        System.out.println("HOME " + home + " hint=" + hint + " shown=" + (hint != null && hint.isShown()));
        ProbeTest.dump(home.getWindow().getDecorView(), "H ");
        if (hint != null) { hint.performClick(); System.out.println("NEXT " + AppFlow.nextStarted(home)); }
        for (com.jalvidor.standin.StandInServer.Request r : flow.server.received()) System.out.println("REQ " + r.method + " " + r.path);
        flow.stop();
    }
}

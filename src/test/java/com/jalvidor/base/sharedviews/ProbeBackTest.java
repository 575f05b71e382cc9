package com.jalvidor.base.sharedviews;

import android.app.Activity;
import android.view.KeyEvent;

import com.jalvidor.base.common.util.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeBackTest {
    @Test
    public void probe() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        CommonDialog d = CommonDialog.showDialog(screen, "t", "m", "ok", null, "no", null);
        boolean a = d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean b = d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("PROBE a=" + a + " b=" + b + " showing=" + d.isShowing() + " cancelable=" + " focus=" + d.getWindow().getDecorView().findFocus());
        d.onBackPressed();
        System.out.println("PROBE after onBackPressed showing=" + d.isShowing());
    }
}

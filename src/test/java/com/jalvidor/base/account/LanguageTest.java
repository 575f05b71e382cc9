/*
 * These tests cover the language choice. tapRow clicks a row on the language screen by the label
 * it shows, and title_right_rl saves the choice. The screen then starts HomeActivity, which the
 * test opens to check tab labels in the chosen language. The second test checks what LocaleUtil
 * reports before any choice and after two different choices, including the row the language screen
 * marks. Each test starts its own AppFlow and stops it afterwards.
 */
package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Switching the language in the settings; the home screen comes back in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void switchingToChineseShowsTheHomeScreenInChinese() {
        // The signed-in home screen starts with English tab labels.
        Activity home = AppFlow.open(flow.signIn());
        assertEquals("Home", Screen.text(home, R.id.tv_tab_home));
        Account.my(home).findViewById(R.id.right_btn).performClick();
        Activity settings = AppFlow.openNext(home);
        settings.findViewById(R.id.rl_language).performClick();
        Activity language = AppFlow.openNext(settings);
        // The label's parent is clicked, because the row rather than its text view carries the
        // click.
        tapRow(language, "Simplified Chinese");
        language.findViewById(R.id.title_right_rl).performClick();

        // Saving starts a new HomeActivity rather than updating the open one.
        Intent next = AppFlow.nextStarted(language);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Activity chinese = AppFlow.open(next);
        // The test waits until the restarted home screen shows this string somewhere in its window
        // before checking the tab labels.
        AppFlow.waitFor(() -> Screen.texts(chinese.getWindow().getDecorView()).contains("搜索"));
        assertEquals("首页", Screen.text(chinese, R.id.tv_tab_home));
        assertEquals("我的", Screen.text(chinese, R.id.tv_tab_my));
    }

    @Test
    public void theSavedChoiceDecidesTheLocaleItsCodesAndTheMarkedRow() {
        // nothing chosen: the codes say Simplified Chinese, screens keep the system's locale
        assertEquals("zh-CN", LocaleUtil.getLanguageTag());
        assertEquals("cn", LocaleUtil.getLanguageCode());
        assertSame(flow.app, LocaleUtil.wrapContext(flow.app));

        // choose returns the intent of the restarted home screen; opening it shows the tab label
        // in the chosen script.
        Activity traditional = AppFlow.open(choose("Traditional Chinese"));
        assertEquals("首頁", Screen.text(traditional, R.id.tv_tab_home));
        assertEquals("zh-TW", LocaleUtil.getLanguageTag());
        // For Traditional Chinese the code is the full tag, unlike the short "cn" reported with no
        // saved choice.
        assertEquals("zh-TW", LocaleUtil.getLanguageCode());
        assertTrue(LocaleUtil.isChineseLocale());
        // After a choice, wrapContext returns a context whose first locale is the saved one.
        assertEquals(Locale.TRADITIONAL_CHINESE,
                LocaleUtil.wrapContext(flow.app).getResources().getConfiguration().getLocales().get(0));
        // Reopening the language screen marks only the saved row.
        Activity again = AppFlow.open(new Intent(flow.app, LanguageActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_check_traditional_chinese).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_check_chinese).getVisibility());

        // The restarted home intent is not opened here; the saved choice alone decides what
        // LocaleUtil reports.
        choose("English");
        assertEquals("en", LocaleUtil.getLanguageCode());
        assertTrue(LocaleUtil.isEnglishLocale());
        assertEquals("Home", LocaleUtil.wrapContext(flow.app).getString(R.string.ui_tab_home));
    }

    /** Picks the language by the label its row shows and saves; returns the home screen it restarts. */
    private Intent choose(String label) {
        // Each choice opens a fresh LanguageActivity, so its marked row reflects what is saved at
        // that moment.
        Activity language = AppFlow.open(new Intent(flow.app, LanguageActivity.class));
        tapRow(language, label);
        language.findViewById(R.id.title_right_rl).performClick();
        return AppFlow.nextStarted(language);
    }

    /** Taps the row of the language screen that shows this label. */
    private static void tapRow(Activity language, String label) {
        ((View) Screen.findText(language.getWindow().getDecorView(), label).getParent()).performClick();
    }
}

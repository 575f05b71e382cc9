package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    /**
     * Created fresh in setUp and stopped in tearDown for each test.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** From the home screen's notice button to the notice tab of the message list. */
    private Activity openNotices() {
        // Signs in as the user with the home page features switched on.
        Activity home = Home.signIn(flow, Home.USER).get();
        home.findViewById(R.id.tv_notice).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageNoticeActivity.class.getName(), intent.getComponent().getClassName());
        Activity messages = AppFlow.open(intent);
        // The message screen opens on another tab; tapping tv_notice switches it to the notice
        // list.
        messages.findViewById(R.id.tv_notice).performClick();
        return messages;
    }

    @Test
    public void noticeListMarksUnreadOnesAndATapOpensTheNotice() {
        // read_status 0 marks item 31 unread and 1 marks item 32 read.
        flow.server.answer("POST", "/api/announcements/search", "[{\"item_id\":31,\"title\":\"Holiday plan\",\"read_status\":0},"
                + "{\"item_id\":32,\"title\":\"Parking rules\",\"read_status\":1}]");
        Activity messages = openNotices();

        ListView list = messages.findViewById(R.id.lv_notice);
        View unreadRow = row(list, "Holiday plan");
        // Index 2 of getCompoundDrawables is the right-hand drawable: the unread mark is there on
        // the unread row and absent on the read one.
        assertNotNull(title(unreadRow).getCompoundDrawables()[2]);
        assertNull(title(row(list, "Parking rules")).getCompoundDrawables()[2]);

        // Opening the notice sends its item id as the string "31", and once the notice counts as
        // read the mark disappears from its row.
        list.performItemClick(unreadRow, list.getPositionForView(unreadRow), 0);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(NoticeDetailWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("31", opened.getStringExtra(NoticeDetailWebActivity.KEY_BILL_NO));
        AppFlow.waitFor(() -> title(row(list, "Holiday plan")).getCompoundDrawables()[2] == null);
        Activity notice = AppFlow.open(opened);
        assertFalse(notice.isFinishing());
    }

    @Test
    public void openingAMessageMarksOnlyAnUnreadOneRead() {
        // Message 41 is an unread announcement pointing at notice 31, and message 42 an
        // announcement change already read; only the PUT for 41 is scripted.
        flow.server.answer("GET", "/api/message", "[{\"item_id\":41,\"biz_type\":\"announcement\",\"biz_id\":\"31\","
                + "\"content\":\"New notice\",\"is_read\":false},{\"item_id\":42,\"biz_type\":\"announcement_change\","
                + "\"content\":\"Notice changed\",\"is_read\":true}]");
        flow.server.answer("PUT", "/api/message/41", "");
        Activity home = Home.signIn(flow, Home.USER).get();
        home.findViewById(R.id.tv_notice).performClick();
        Activity messages = AppFlow.open(shadowOf(home).getNextStartedActivity());

        ListView list = messages.findViewById(R.id.lv_message);
        row(list, "New notice").performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals("31", opened.getStringExtra(NoticeDetailWebActivity.KEY_BILL_NO));
        // Opening the unread message reports it read with one PUT.
        AppFlow.waitFor(() -> flow.server.received("PUT", "/api/message/41").size() == 1);

        // Opening the already-read change message switches the screen to the empty container and
        // hides the list.
        row(list, "Notice changed").performClick();
        assertTrue(messages.findViewById(R.id.notice_empty_container).isShown());
        assertFalse(list.isShown());
        // Across all requests only one PUT was sent, so the read message was not reported again.
        assertEquals(1, flow.server.received().stream().filter(r -> r.method.equals("PUT")).count());
    }

    @Test
    public void failedNoticeListOffersARetryThatAsksAgain() {
        // No answer is scripted for the notice search yet, and the test waits for the empty
        // container's retry button to be shown.
        Activity messages = openNotices();
        View notices = messages.findViewById(R.id.notice_empty_container);
        View retry = notices.findViewById(R.id.empty_retry_btn);
        AppFlow.waitFor(() -> retry.isShown());

        // The answer is scripted only now, so the list can fill only from the retry's new request.
        flow.server.answer("POST", "/api/announcements/search", "[{\"item_id\":33,\"title\":\"Back online\"}]");
        retry.performClick();
        AppFlow.waitFor(() -> Screen.texts(messages.findViewById(R.id.lv_notice)).contains("Back online"));
        assertTrue(messages.findViewById(R.id.lv_notice).isShown());
    }

    @Test
    public void noticeSearchShowsTheFoundNotice() {
        flow.server.answer("POST", "/api/announcements/search", "[{\"item_id\":51,\"title\":\"Holiday plan\"}]");
        Activity messages = openNotices();
        // The search entry opens the search screen.
        Activity search = Screen.follow(messages, messages.findViewById(R.id.tv_search_notice));
        Screen.type(search, R.id.search_edittext, "Holiday");
        ((TextView) search.findViewById(R.id.search_edittext)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        View row = Screen.row(search.findViewById(R.id.listview), "Holiday plan");
        // The found row must be laid out on the search screen, not just present in the list.
        assertTrue(Screen.laidOut(search, row));
    }

    /** The list row showing the text, once it is there. */
    private static View row(ListView list, String text) {
        // A one-element array lets the polling lambda hand the found row back.
        View[] found = new View[1];
        AppFlow.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screen.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static TextView title(View row) {
        // The row's title text view is the one carrying the unread mark as its right-hand
        // drawable.
        return row.findViewById(R.id.module_msg_notice_List_cell_courseTV);
    }
}

package com.jalvidor.base.sharedviews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListViewHeader;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The pull-to-refresh and load-more list, on the topic group list (pages of 20, keyed by the last id). */
@RunWith(RobolectricTestRunner.class)
public class PullListTest {
    /**
     * The path of every page request, for scripting answers and reading back what was sent.
     */
    private static final String PAGE = "/api/topic-group/get-simple-topic-group-by-page";

    private AppFlow flow;
    private XListView list;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        flow.signIn();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /**
     * A JSON array of count groups with consecutive ids; groups(21, 5) gives ids 21 to 25.
     */
    private static String groups(int firstId, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int id = firstId; id < firstId + count; id++) {
            // Every element but the first gets a leading comma.
            json.append(id > firstId ? "," : "").append("{\"topic_group_id\":").append(id)
                    .append(",\"topic_group_name\":\"Group ").append(id).append("\",\"topic_count\":2}");
        }
        return json.append("]").toString();
    }

    /** Opens the list as the app does, with a first page of the given size shown. */
    private void openWithFirstPage(int size) {
        // The answer is scripted before the screen opens, since the screen asks for the first page
        // as it starts.
        flow.server.answer("GET", PAGE, groups(1, size));
        // the intent TopicGroupListActivity.launcher builds
        Activity screen = AppFlow.open(new Intent(flow.app, TopicGroupListActivity.class));
        list = screen.findViewById(R.id.listview);
        AppFlow.waitFor(() -> rows() == size);
    }

    private int rows() {
        // getCount includes header and footer views, so they are subtracted to count data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private List<StandInServer.Request> pageRequests() {
        return flow.server.received("GET", PAGE);
    }

    /** Drags the list up until its last row is in sight. */
    private void scrollToEnd() {
        // At most 30 drags, so a list that never shows its last row still ends the loop.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            // Each drag moves the finger 300 px up, followed by 100 ms of frames.
            Gestures.drag(list, 100, 350, 100, 50);
            Gestures.frames(list, 100);
        }
    }

    private void pullDown(float distance) {
        // A downward drag starting near the top by the given distance.
        Gestures.drag(list, 100, 40, 100, 40 + distance);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndPullingDownReloads() {
        openWithFirstPage(20);

        // The next page is scripted before scrolling, as load-more fires when the end comes into
        // sight.
        flow.server.answer("GET", PAGE, groups(21, 5));
        scrollToEnd();
        AppFlow.waitFor(() -> rows() == 25);
        // The second request asks for rows after id 20, the last row of page one.
        assertEquals("last_item_id=20&page_size=20", pageRequests().get(1).query);

        flow.server.answer("GET", PAGE, groups(100, 3));
        // Back to the top, so a downward pull reaches the header.
        list.setSelection(0);
        Gestures.frames(list, 100);
        pullDown(300);
        AppFlow.waitFor(() -> rows() == 3);
        // A reload asks from 0 and replaces the rows: 3 shown, not 28.
        assertEquals("last_item_id=0&page_size=20", pageRequests().get(2).query);
    }

    @Test
    public void theHeaderGoesReadyPastItsHeightAndRefreshingOnRelease() {
        openWithFirstPage(20);
        XListViewHeader header = list.getHeaderView();

        pullDown(60);  // less than the header's height: released, it folds away with no reload
        Gestures.frames(list, 600);
        assertEquals(XListViewHeader.STATE_NORMAL, header.getState());
        assertEquals(0, header.getVisibleHeight());
        assertEquals(1, pageRequests().size());

        // Held 300 px down, past the header's height, the header turns ready while the finger
        // stays down.
        Gestures.hold(list, 100, 40, 100, 340);
        assertEquals(XListViewHeader.STATE_READY, header.getState());
        Gestures.release(list, 100, 340);
        assertEquals(XListViewHeader.STATE_REFRESHING, header.getState());
        // Refresh ends once the second request has answered and the header is back to normal; the
        // frames then fold it away.
        AppFlow.waitFor(() -> pageRequests().size() == 2 && header.getState() == XListViewHeader.STATE_NORMAL);
        Gestures.frames(list, 600);
        assertEquals(0, header.getVisibleHeight());
    }

    @Test
    public void aShortPageEndsLoadingMore() throws InterruptedException {
        // 5 rows are fewer than the page size of 20.
        openWithFirstPage(5);
        scrollToEnd();
        // The sleep leaves time for any load-more request to arrive; after a short page none must
        // be sent.
        Thread.sleep(300);
        assertEquals(1, pageRequests().size());
    }
}

/*
 * Drives the birthday screen, opened from home entry "007", with replies set on flow.server before
 * the screen opens. setUp starts a new AppFlow for each test and tearDown stops it, so served
 * replies and recorded requests stay within one test. One test blesses a colleague, then checks
 * the posted body, the toast, the raised count and the button's new label. The other makes a
 * load-more page fail with a 500 and checks that the next tap asks for that same page again.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.thirdpart.list.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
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
    public void blessColleagueOnBirthday() {
        // Set before the screen opens, because opening it requests this path. Carol starts at 2
        // blessings, so a handled bless shows 3.
        flow.server.answer("GET", "/api/birthday/getBirthdayIndex", "{\"today\":{\"newDate\":\"06-01\",\"lunarDate\":\"4-16\"},"
                + "\"birth_list\":[{\"staff_id\":1004,\"staff_name\":\"Carol\",\"dept_name\":\"Sales\",\"blessing_count\":2}]}");
        flow.server.answer("GET", "/api/birthday/getRewardRulesRespone", "{\"eachTimeLimit\":5,\"singleRewardNum\":1}");
        flow.server.answer("POST", "/api/birthday/birthdayBless", "");
        Activity birthdays = Community.openFromHome(flow, "007");
        XListView list = birthdays.findViewById(R.id.lv_birth);
        // Position 2 counts list headers. The helper waits until that row holds btn_bless, and the
        // name check confirms the row is Carol's.
        View carol = Community.row(list, 2, R.id.btn_bless);
        assertEquals("Carol", ((TextView) carol.findViewById(R.id.flowview_item_text_name)).getText().toString());

        carol.findViewById(R.id.btn_bless).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/birthday/birthdayBless");
        // The body carries Carol's staff_id and a bless_content of a single space.
        assertEquals("{\"to_staff_id\":1004,\"bless_content\":\" \"}", body);
        // The success toast is the bless and success strings joined with no separator.
        AppFlow.waitFor(() -> (birthdays.getString(R.string.bless) + birthdays.getString(R.string.success)).equals(Community.toast()));
        // The row is looked up again, so the checks read whatever view now sits at position 2.
        View row = Community.row(list, 2, R.id.btn_bless);
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_bless_count)).getText().toString());
        // blessed: the button now offers a reward
        assertEquals(birthdays.getString(R.string.tip_award), ((Button) row.findViewById(R.id.btn_bless)).getText().toString());
    }

    @Test
    public void loadMoreAfterAFailedPageAsksForThatPageAgain() {
        StringBuilder page = new StringBuilder();
        // Builds 15 entries with staff ids 2001 to 2015, which matches the size=15 the next-page
        // request uses.
        for (int id = 1; id <= 15; id++) {
            page.append(id > 1 ? "," : "").append("{\"staff_id\":").append(2000 + id).append(",\"staff_name\":\"Staff ").append(id).append("\"}");
        }
        flow.server.answer("GET", "/api/birthday/getBirthdayIndex", "{\"today\":{\"newDate\":\"06-01\",\"lunarDate\":\"4-16\"},"
                + "\"birth_list\":[" + page + "]}");
        // The first next-page request fails with a 500 and an empty body.
        flow.server.answer("GET", "/api/birthday/getBirthListToday", 500, "");
        Activity birthdays = Community.openFromHome(flow, "007");
        XListView list = birthdays.findViewById(R.id.lv_birth);
        AppFlow.waitFor(() -> list.getAdapter().getCount() > 3);

        // The last adapter position is the load-more footer.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        // The footer is only retapped once the failed request has been recorded.
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/birthday/getBirthListToday").isEmpty());
        // Replaces the reply, so the retry succeeds.
        flow.server.answer("GET", "/api/birthday/getBirthListToday", "[{\"staff_id\":3001,\"staff_name\":\"Dora\"}]");
        // the footer takes a tap again once the failed page is in
        AppFlow.waitFor(() -> more.performClick() && flow.server.received("GET", "/api/birthday/getBirthListToday").size() == 2);
        // The retry still asks for page 2 with size 15, so the failed page did not advance the
        // page index.
        assertEquals("index=2&size=15", flow.server.received("GET", "/api/birthday/getBirthListToday").get(1).query);
    }
}

/*
 * Checks the level and gold screens, each launched straight from home, against replies registered
 * in each test. The level tests cover how exp and max_exp become a progress bar and an amount
 * still needed, including the top level, where max_exp is 0. The gold tests cover the earned and
 * spent records, the total and spent figures, the earning rules table, and paging of the gold
 * history from the last record's id.
 */
package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.LevelInfoActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn());
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void myLevelItsExperienceAndTheLevelRules() {
        // 150 of 200 experience gives a progress of 75, and 200 - 150 = 50 is still needed for the
        // next level.
        flow.server.answer("GET", "/api/account/getBaseData", "{\"exp\":150,\"max_exp\":200,\"level_name\":\"Lv3 Learner\","
                + "\"next_level_name\":\"Lv4 Expert\",\"person_name\":\"Alice\"}");
        flow.server.answer("GET", "/api/wel/getExpList", "[{\"item_id\":5,\"item_name\":\"Fire drill\",\"item_exp\":\"10\","
                + "\"type\":\"Course\",\"item_time\":\"2024-01-02 10:00:00\"}]");
        flow.server.answer("GET", "/api/wel/listLevelDescription", "[{\"item_id\":1,\"level_name\":\"Lv1 Novice\","
                + "\"start_exp\":0,\"upgrade_need_exp\":100},{\"item_id\":2,\"level_name\":\"Lv2 Learner\",\"start_exp\":100}]");

        LevelInfoActivity.launch(home);
        Activity level = AppFlow.openNext(home);
        // Rows are found by record type and name joined with one space; the credit text is "+ 10"
        // followed by the experience_with_space_before string.
        View row = Screen.row(level.findViewById(R.id.lv_layout), "Course Fire drill");
        assertEquals("+ 10" + level.getString(R.string.experience_with_space_before),
                ((TextView) row.findViewById(R.id.tv_credit)).getText().toString());
        AppFlow.waitFor(() -> "Lv3 Learner".equals(((TextView) level.findViewById(R.id.tv_level)).getText().toString()));
        // 75 = 150 * 100 / 200.
        assertEquals(75, ((ProgressBar) level.findViewById(R.id.item_progress)).getProgress());
        assertEquals(String.format(level.getString(R.string.need_exp_to_next_level), "50"),
                ((TextView) level.findViewById(R.id.tv_next_level_exp)).getText().toString());

        level.findViewById(R.id.tv_level_desc).performClick();
        Activity rules = AppFlow.openNext(level);
        ListView levels = rules.findViewById(R.id.lv_level);
        View novice = Screen.row(levels, "Lv1 Novice");
        // Lv1 shows its upgrade_need_exp, 100.
        assertEquals("100", ((TextView) novice.findViewById(R.id.tv_exp_amount)).getText().toString());
        View learner = Screen.row(levels, "Lv2 Learner");
        // Lv2 has no upgrade_need_exp, so its amount is shown as 0.
        assertEquals("0", ((TextView) learner.findViewById(R.id.tv_exp_amount)).getText().toString());
    }

    @Test
    public void myGoldItsHistoryAndHowToEarnIt() {
        // cost_count arrives negative, -35, but the spent figure is expected as 35.
        flow.server.answer("GET", "/api/wel/getGoldGainCost", "{\"total_count\":\"120\",\"gain_count\":\"155\","
                + "\"cost_count\":\"-35\"}");
        flow.server.answer("GET", "/api/wel/getGoldList", "[{\"item_id\":\"9\",\"item_name\":\"Sign in\",\"item_gold\":\"5\","
                + "\"type\":\"Daily\",\"item_time\":\"2024-01-02 10:00:15\"},{\"item_id\":\"8\",\"item_name\":\"Mug\","
                + "\"item_gold\":\"-35\",\"type\":\"Mall\",\"item_time\":\"2024-01-01 09:30:00\"}]");
        flow.server.answer("GET", "/api/wel/listStimulateRules", "{\"signin\":{\"gold\":2},\"upgrade\":{\"exp\":0}}");

        RewardDetailActivity.launch(home, 1);
        Activity gold = AppFlow.openNext(home);
        // The gold records share a ListView with the total's header, which is reached as the
        // grandparent of tv_total_coin.
        ListView coins = (ListView) ((View) gold.findViewById(R.id.tv_total_coin).getParent()).getParent();
        // Gold rows join type and name with two spaces.
        View earned = Screen.row(coins, "Daily  Sign in");
        // A positive amount gets a + sign, while a negative one keeps its own minus.
        assertEquals("+5" + gold.getString(R.string.text_gold), ((TextView) earned.findViewById(R.id.tv_num)).getText().toString());
        // The time is cut to minutes, and the seconds are dropped.
        assertEquals("2024-01-02 10:00", ((TextView) earned.findViewById(R.id.tv_time)).getText().toString());
        View spent = Screen.row(coins, "Mall  Mug");
        assertEquals("-35" + gold.getString(R.string.text_gold), ((TextView) spent.findViewById(R.id.tv_num)).getText().toString());
        AppFlow.waitFor(() -> "120".equals(((TextView) gold.findViewById(R.id.tv_total_coin)).getText().toString()));
        assertEquals(gold.getString(R.string.my_has_cost) + "35" + gold.getString(R.string.text_gold),
                ((TextView) gold.findViewById(R.id.tv_cost_coin)).getText().toString());

        gold.findViewById(R.id.tv_more_coin).performClick();
        Activity rules = AppFlow.openNext(gold);
        String signIn = rules.getString(R.string.sign_daily);
        AppFlow.waitFor(() -> Screen.findText(rules.findViewById(R.id.tl_content), signIn) != null);
        View cell = (View) Screen.findText(rules.findViewById(R.id.tl_content), signIn).getParent();
        assertEquals(rules.getString(R.string.text_reward) + "2" + rules.getString(R.string.text_gold),
                ((TextView) cell.findViewById(R.id.tv_detail)).getText().toString());
        // Of the two rules, only sign-in's 2 gold makes a cell; the upgrade rule with exp 0 adds
        // none, so the table has exactly one child.
        assertEquals(1, ((android.view.ViewGroup) rules.findViewById(R.id.tl_content)).getChildCount());
    }

    @Test
    public void goldWithNothingSpentShowsNoCost() {
        // With no cost_count in the reply, the spent figure is expected as 0.
        flow.server.answer("GET", "/api/wel/getGoldGainCost", "{\"total_count\":\"20\",\"gain_count\":\"20\"}");

        RewardDetailActivity.launch(home, 1);
        Activity gold = AppFlow.openNext(home);
        AppFlow.waitFor(() -> "20".equals(((TextView) gold.findViewById(R.id.tv_total_coin)).getText().toString()));
        AppFlow.settle();
        assertEquals(gold.getString(R.string.my_has_cost) + "0" + gold.getString(R.string.text_gold),
                ((TextView) gold.findViewById(R.id.tv_cost_coin)).getText().toString());
    }

    @Test
    public void theTopLevelShowsFullProgressAndNothingLeftToEarn() {
        // max_exp 0 at the top level is expected to give a full bar of 100 and to hide the amount
        // still needed.
        flow.server.answer("GET", "/api/account/getBaseData", "{\"exp\":900,\"max_exp\":0,\"level_name\":\"Lv9 Master\"}");

        LevelInfoActivity.launch(home);
        Activity level = AppFlow.openNext(home);
        AppFlow.waitFor(() -> "Lv9 Master".equals(((TextView) level.findViewById(R.id.tv_level)).getText().toString()));
        assertEquals(100, ((ProgressBar) level.findViewById(R.id.item_progress)).getProgress());
        assertEquals(View.GONE, level.findViewById(R.id.tv_next_level_exp).getVisibility());
    }

    @Test
    public void goldHistoryPagesOnFromItsLastRecord() {
        StringBuilder page = new StringBuilder("[");
        // Builds a full first page of 20 records with ids 120 down to 101, each worth 1 gold.
        for (int id = 120; id > 100; id--) {
            page.append(id < 120 ? "," : "").append("{\"item_id\":\"").append(id).append("\",\"item_name\":\"Task ")
                    .append(id).append("\",\"item_gold\":\"1\"}");
        }
        flow.server.answer("GET", "/api/wel/getGoldList", page.append("]").toString());

        RewardDetailActivity.launch(home, 1);
        Activity gold = AppFlow.openNext(home);
        ListView coins = (ListView) ((View) gold.findViewById(R.id.tv_total_coin).getParent()).getParent();
        // A count above 20 is awaited because the header sits in the same list as the 20 records.
        AppFlow.waitFor(() -> coins.getCount() > 20);
        // The second page is registered only once the first is in the list, for the request made
        // when the end of the list is reached.
        flow.server.answer("GET", "/api/wel/getGoldList", "[{\"item_id\":\"99\",\"item_name\":\"Old bonus\",\"item_gold\":\"3\"}]");

        // scrolling to the end of the list loads the next page
        Screen.row(coins, "Old bonus");
        // Task 120 is still found after the next page loads, so the older page is added to the
        // list rather than replacing it.
        Screen.row(coins, "Task 120");
        // The second request's index is 101, the item_id of the last record on the first page, and
        // its page size is 20.
        assertEquals("index=101&size=20", flow.server.received("GET", "/api/wel/getGoldList").get(1).query);
    }
}

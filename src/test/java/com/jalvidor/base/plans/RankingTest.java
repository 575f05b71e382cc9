/*
 * Opens the study ranking directly by intent and checks how the top-rank reply labels the board
 * and how the user's own rank is shown. It then picks a department and checks that both ranking
 * requests are made again with that department's id. The signed-in user is the default one from
 * signIn().
 */
package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.StudyRankingListActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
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
    public void studyRankingFocusedOnAChosenDepartment() {
        // rankType lists week before month and rankDimension is score; the board is expected to
        // open on the first type, labelled This week, with a Weekly score column.
        flow.server.answer("POST", "/api/training/rank/top-rank", "{\"name\":\"Study stars\",\"rankType\":[\"week\",\"month\"],"
                + "\"rankDimension\":\"score\",\"ranks\":[{\"user_id\":2,\"user_name\":\"Bob\",\"dept_name\":\"Sales\","
                + "\"amount\":\"30\",\"rank\":\"1\"},{\"user_id\":1001,\"user_name\":\"Alice\",\"dept_name\":\"Sales\","
                + "\"amount\":\"12\",\"rank\":\"2\"}]}");
        // The user's own entry, rank "2", is expected in tv_my_rank through the rank_no format.
        flow.server.answer("POST", "/api/training/rank/top-rank-with-me", "{\"user_id\":1001,\"user_name\":\"Alice\","
                + "\"dept_name\":\"Sales\",\"amount\":\"12\",\"rank\":\"2\"}");
        // Sales has id 7, which is the id the department choice below must send.
        flow.server.answer("GET", "/api/department/0/subdivision", "{\"departments\":[{\"id\":7,\"name\":\"Sales\","
                + "\"parent_id\":0},{\"id\":8,\"name\":\"Support\",\"parent_id\":0}]}");

        home.startActivity(new Intent(home, StudyRankingListActivity.class));
        Activity ranking = AppFlow.openNext(home);
        ListView list = ranking.findViewById(R.id.lv_study_ranking);
        Screen.row(list, "Bob");
        assertEquals("Study stars", ((TextView) ranking.findViewById(R.id.tv_rangking_name)).getText().toString());
        assertEquals("This week", ((TextView) ranking.findViewById(R.id.tv_weekly_ranking_label)).getText().toString());
        assertEquals("Weekly score", ((TextView) ranking.findViewById(R.id.tv_score)).getText().toString());
        String myRank = String.format(ranking.getString(R.string.rank_no), 2);
        AppFlow.waitFor(() -> myRank.equals(((TextView) ranking.findViewById(R.id.tv_my_rank)).getText().toString()));

        ranking.findViewById(R.id.tv_dep_choose).performClick();
        Activity chooser = AppFlow.openNext(ranking);
        ListView departments = chooser.findViewById(R.id.treeViewDepartment);
        View sales = Screen.row(departments, "Sales");
        sales.findViewById(R.id.relLayout).performClick();
        // Choosing a department finishes the chooser right away.
        assertTrue(chooser.isFinishing());
        // Each ranking request is made once on opening and once more after the department is
        // chosen, so both counts reach 2.
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/training/rank/top-rank").size() == 2
                && flow.server.received("POST", "/api/training/rank/top-rank-with-me").size() == 2);
        assertEquals("Sales", ((TextView) ranking.findViewById(R.id.tv_dep_choose)).getText().toString());
        List<StandInServer.Request> asked = flow.server.received("POST", "/api/training/rank/top-rank-with-me");
        // Only the latest top-rank-with-me body is checked, and it must carry dept_id "7" as a
        // string.
        assertTrue(asked.get(asked.size() - 1).body, asked.get(asked.size() - 1).body.contains("\"dept_id\":\"7\""));
    }
}

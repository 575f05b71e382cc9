/*
 * Tests following departments and the department report. The home navigation grid opens the
 * colleague moments. From there, the manage list of followed departments opens the department
 * tree, where following "Research" sends a PUT. Resuming the manage list then shows "Research",
 * and picking it in the moments' own list filters the moments by its id. A separate test checks
 * that collapsing a department also hides every row opened below it.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.AddFocusedDepartmentActivity;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DepartmentTest {
    /**
     * Created fresh in `setUp` and stopped in `tearDown`, so each test scripts its own replies.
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

    @Test
    public void followADepartmentThenSeeItsMomentsAndTheDepartmentReport() {
        // One navigation entry, "Colleagues", so the grid has exactly one item.
        flow.server.answer("GET", "/api/classification/new_navigation_list", "{\"ranks\":{\"row\":1,\"column\":4},"
                + "\"hpClassificationVos\":[{\"name\":\"Colleagues\",\"navigation_code\":\"001\"}]}");
        // No followed departments yet, so the manage list starts with only the no-data row.
        flow.server.answer("GET", "/api/microblog/follow/department", "{\"departments\":[]}");
        // Department 0's subdivision is the root level: "Head office" (5), which has
        // sub-departments.
        flow.server.answer("GET", "/api/department/0/subdivision", "{\"departments\":[{\"id\":5,\"name\":\"Head office\",\"has_subdivision\":true}]}");
        flow.server.answer("GET", "/api/department/5/subdivision", "{\"departments\":[{\"id\":6,\"name\":\"Research\",\"parent_id\":5}]}");
        // The follow PUT answers with an empty body.
        flow.server.answer("PUT", "/api/microblog/follow/department", "");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        GridView grid = home.findViewById(R.id.gd_navigation);
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1);
        // Tapping the single grid item opens the moments screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity moments = AppFlow.openNext(home);

        // the colleague circle's department list -> manage -> add
        moments.findViewById(R.id.title).performClick();
        // The started activity is wrapped in a controller so the test can pause and resume it like
        // the system would.
        ActivityController<Activity> myList = AppFlow.controller(Screen.tapToStart(moments, moments.findViewById(R.id.rl_manage_follow_department)));
        Activity mine = myList.get();
        Screen.row(findList(mine), mine.getString(R.string.no_data));
        AppFlow.settle();                               // asked by the moments and by my list: both replies bound before the follow
        Activity add = Screen.follow(mine, mine.findViewById(R.id.addFocusedDep));
        // The manage list is paused while the add screen covers it; resuming it later is what
        // makes it show the new follow.
        myList.pause();
        ListView tree = add.findViewById(R.id.treeViewDepartment);
        Screen.tap(tree, Screen.row(tree, "Head office"));
        View research = Screen.row(tree, "Research");
        // Before the tap, "Research" offers to follow it.
        assertEquals(add.getString(R.string.add_focus), ((TextView) research.findViewById(R.id.txtFocus)).getText().toString());
        // Tapping the row follows department 6; the label flips to remove and the PUT body marks
        // id 6 as followed.
        research.findViewById(R.id.relLayout).performClick();
        AppFlow.waitFor(() -> add.getString(R.string.remove_focus).equals(
                ((TextView) Screen.row(tree, "Research").findViewById(R.id.txtFocus)).getText().toString()));
        assertEquals("{\"follows\":[{\"id\":6,\"is_followed\":true}]}",
                flow.server.received("PUT", "/api/microblog/follow/department").get(0).body);

        add.finish();
        AppFlow.waitFor(add::isDestroyed);
        // After the add screen is gone and the list resumes, the manage list shows "Research".
        myList.resume();
        Screen.row(findList(mine), "Research");
        mine.finish();
        ListView followed = moments.findViewById(R.id.lv_follow_departments);
        moments.findViewById(R.id.title).performClick();
        // The moments reply is scripted before the tap so the filtered load gets an answer.
        flow.server.answer("GET", "/api/microblog/list", "[]");
        // Picking "Research" sets the title to its name and loads the moments with `dept_id=6`.
        Screen.tap(followed, Screen.row(followed, "Research"));
        assertEquals("Research", ((TextView) moments.findViewById(R.id.title)).getText().toString());
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/microblog/list").stream()
                .anyMatch(r -> r.query.contains("dept_id=6")));

        Screen.tab(home, R.id.tv_tab_discover, R.id.tv_department_report);
        BaseWebViewActivity report = Screen.follow(home, home.findViewById(R.id.tv_department_report));
        // The report URL is the server root plus the report route, with the session's ticket and
        // `language=cn` appended.
        assertEquals(flow.server.getRootUrl() + "web/#/report/dept?ticket=ticket1&language=cn",
                Web.page(report.mWebView).getLastLoadedUrl());
    }

    @Test
    public void collapsingADepartmentAlsoHidesTheRowsOpenedBelowIt() {
        flow.server.answer("GET", "/api/microblog/follow/department", "{\"departments\":[]}");
        flow.server.answer("GET", "/api/department/0/subdivision", "{\"departments\":[{\"id\":5,\"name\":\"Head office\",\"has_subdivision\":true}]}");
        // Three levels: "Head office" (5), then "Research" (6), then "Lab" (7).
        flow.server.answer("GET", "/api/department/5/subdivision", "{\"departments\":[{\"id\":6,\"name\":\"Research\",\"parent_id\":5,\"has_subdivision\":true}]}");
        flow.server.answer("GET", "/api/department/6/subdivision", "{\"departments\":[{\"id\":7,\"name\":\"Lab\",\"parent_id\":6}]}");
        flow.signIn(Mall.USER);
        // the intent AddFocusedDepartmentActivity.launch builds
        Activity add = AppFlow.open(new Intent(flow.app, AddFocusedDepartmentActivity.class));
        ListView tree = add.findViewById(R.id.treeViewDepartment);
        Screen.tap(tree, Screen.row(tree, "Head office"));
        Screen.tap(tree, Screen.row(tree, "Research"));
        Screen.row(tree, "Lab");

        // Tapping "Head office" again collapses it; afterwards only its own row is left, so
        // "Research" and "Lab", opened below it, are hidden too.
        Screen.tap(tree, Screen.row(tree, "Head office"));
        AppFlow.settle();
        assertEquals(1, tree.getAdapter().getCount());
    }

    /**
     * The manage list is found as the parent of the add button's view, cast to a `ListView`.
     */
    private static ListView findList(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.addFocusedDep).getParent());
    }
}

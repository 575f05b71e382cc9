package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepartmentTest {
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
    public void followADepartmentAndSeeItsMomentsAndTheReport() {
        flow.server.answer("GET", "/api/classification/new_navigation_list", "{\"ranks\":{\"row\":1,\"column\":4},\"hpClassificationVos\":[{\"name\":\"Colleagues\",\"navigation_code\":\"001\"}]}");
        flow.server.answer("GET", "/api/microblog/follow/department", "{\"departments\":[]}");
        flow.server.answer("GET", "/api/department/0/subdivision", "{\"departments\":[{\"id\":5,\"name\":\"Head office\",\"has_subdivision\":true}]}");
        flow.server.answer("GET", "/api/department/5/subdivision", "{\"departments\":[{\"id\":6,\"name\":\"Research\",\"parent_id\":5}]}");
        flow.server.answer("PUT", "/api/microblog/follow/department", "");
        Activity home = Mall.signIn(flow);
        GridView grid = home.findViewById(R.id.gd_navigation);
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity moments = AppFlow.open(AppFlow.nextStarted(home));
        System.out.println("ACT " + moments + " title=" + moments.findViewById(R.id.title) + " clk=" + moments.findViewById(R.id.title).hasOnClickListeners());
        moments.findViewById(R.id.title).performClick();
        System.out.println("MANAGE " + moments.findViewById(R.id.rl_manage_follow_department) + " lv=" + moments.findViewById(R.id.lv_follow_departments));
        Activity mine = Mall.open(moments, moments.findViewById(R.id.rl_manage_follow_department));
        Activity add = Mall.open(mine, mine.findViewById(R.id.addFocusedDep));
        ListView tree = add.findViewById(R.id.treeViewDepartment);
        View office = Mall.row(tree, "Head office");
        Mall.tap(tree, office);
        View research = Mall.row(tree, "Research");
        System.out.println("ROW " + Mall.text(research, "Research"));
    }
}

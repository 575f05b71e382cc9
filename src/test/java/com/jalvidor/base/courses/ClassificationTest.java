/*
 * Covers browsing courses by classification and paging the all-courses list after a failed load.
 * setUp answers the home navigation with the classification entry, a one-node class tree and a
 * classification search that returns the Java basics item, which the first test relies on. The
 * second test answers its own routes. It swaps the answer of the hottest-courses route between
 * loads, so one page fails and then succeeds.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.fragment.LatestCourseListFragment;
import com.jalvidor.base.view.ClassifyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassificationTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // the home page offers the classification entry (navigation code 022)
        flow.server.answer("GET", "/api/classification/navigation_list", "[{\"name\":\"Categories\",\"navigation_code\":\"022\"}]");
        // Class 5 is answered as a root (pid 0) and as a last level, so the class list has a
        // single row to tap.
        flow.server.answer("GET", "/api/classification/get_cft_tree_by_pid", "[{\"id\":5,\"name\":\"Programming\",\"pid\":0,\"last_level\":true}]");
        flow.server.answer("POST", "/api/studyArrange/search-by-classification-all-study", "{\"study_arrange_items\":{\"items\":["
                + Courses.ITEM + "]},\"elective_items\":{\"items\":[]},\"classification_tree\":[]}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void browseByClassificationShowsTheCoursesOfTheClass() {
        Activity home = Courses.signIn(flow);
        GridView navigation = home.findViewById(R.id.gd_navigation);
        Screen.tap(navigation, Screen.row(navigation, "Categories"));
        Activity classes = AppFlow.openNext(home);

        // The first-level class list is the first child of the container that holds one list per
        // level.
        ClassifyListView firstLevel = (ClassifyListView) ((android.view.ViewGroup) classes.findViewById(R.id.ll_multiple_class)).getChildAt(0);
        Screen.tap(firstLevel, Screen.row(firstLevel, "Programming"));
        Activity courses = AppFlow.openNext(classes);

        Courses.row(courses, R.id.lv_result, "Java basics");
        // The title joins the class name with the count of courses found, here the one answered
        // item.
        assertEquals("Programming(1)", ((android.widget.TextView) courses.findViewById(R.id.title)).getText().toString());
        // The search body carries only the tapped class's id and is compared as the exact string.
        assertEquals("{\"classification_id\":5}",
                flow.server.received("POST", "/api/studyArrange/search-by-classification-all-study").get(0).body);
    }

    @Test
    public void loadMoreAfterAFailedPageOfAllCoursesAsksForThatPageAgain() {
        // Builds twenty course objects, with a comma before each but the first, so a full page
        // reaches the list from both the newest and the hottest routes.
        StringBuilder page = new StringBuilder();
        for (int id = 1; id <= 20; id++) {
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"Course ").append(id)
                    .append("\",\"type\":\"course\",\"publish_time\":\"2024-05-21 10:00:00\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        }
        String hottest = "/api/optional-course/search-hottest-by-classification-ids";
        flow.server.answer("GET", "/api/optional-course/classification/tree-by-user", "{\"children\":[]}");
        flow.server.answer("POST", "/api/optional-course/search-newest-by-classification-ids", "{\"optionalCourses\":[" + page + "]}");
        flow.server.answer("POST", hottest, "{\"optionalCourses\":[" + page + "]}");
        Activity home = Courses.signIn(flow);
        RecommendAllActivity.launch(home);
        Activity all = AppFlow.openNext(home);
        XListView list = Screen.fragment(all, LatestCourseListFragment.class).getView().findViewById(R.id.msg_list);
        // More than twenty rows means the twenty courses plus at least one extra row; the last row
        // is tapped below as the footer.
        AppFlow.waitFor(() -> list.getAdapter().getCount() > 20);

        // From here the hottest route answers status 500 with an empty body, so the next page
        // fails.
        flow.server.answer("POST", hottest, 500, "");
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        // A second hottest request shows that the footer tap asked for the next page.
        AppFlow.waitFor(() -> flow.server.received("POST", hottest).size() == 2);
        flow.server.answer("POST", hottest, "{\"optionalCourses\":[]}");
        // the footer takes a tap again once the failed page is in
        AppFlow.waitFor(() -> more.performClick() && flow.server.received("POST", hottest).size() == 3);
        // The third request names index 2 again, the page that failed, rather than moving past it.
        assertTrue(flow.server.received("POST", hottest).get(2).body.contains("\"index\":2"));
    }
}

package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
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
        // One top-level class, marked last level; tapping it opens its course list, as the test
        // expects.
        flow.server.answer("GET", "/api/classification/get_cft_tree_by_pid", "[{\"id\":5,\"name\":\"Programming\",\"pid\":0,\"last_level\":true}]");
        // The class holds one course, ITEM.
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

        // The first child of this layout is the first level's list.
        ClassifyListView firstLevel = (ClassifyListView) ((android.view.ViewGroup) classes.findViewById(R.id.ll_multiple_class)).getChildAt(0);
        Screen.tap(firstLevel, Screen.row(firstLevel, "Programming"));
        Activity courses = AppFlow.openNext(classes);

        Courses.row(courses, R.id.lv_result, "Java basics");
        // The title is the class name with its course count: one course, so "(1)".
        assertEquals("Programming(1)", ((android.widget.TextView) courses.findViewById(R.id.title)).getText().toString());
        // The search body holds only the class id, as a number.
        assertEquals("{\"classification_id\":5}",
                flow.server.received("POST", "/api/studyArrange/search-by-classification-all-study").get(0).body);
    }
}

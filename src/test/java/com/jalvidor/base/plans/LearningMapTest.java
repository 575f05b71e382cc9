/*
 * Robolectric tests for the learning map screens: the map of routes, a route's stages with the
 * user's rank, a stage's tasks, and the rankings. Each screen is opened from the one before with
 * AppFlow.openNext. setUp signs in and keeps the home activity that every test launches from, and
 * each test scripts its study-route answers before launching. Locked entries are checked through
 * the toast they raise, and open ones through the intent or screen they start.
 */
package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LearningMapRouteListActivity;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.ui.activity.MapCourseDetailNewActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningMapTest {
    private AppFlow flow;
    /**
     * Signed-in home screen, the activity every launch in these tests starts from.
     */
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
    public void mapRoutesStagesAndRanking() throws Exception {
        // Three markers on one map: Basics is passed but locked, Advanced is locked and not
        // passed, and Open has no lock. The test expects the passed marker to open despite its
        // lock and the unpassed locked one to refuse.
        flow.server.answer("GET", "/api/study-route/list", "{\"user_name\":\"Alice\",\"route_manage_items\":[{\"id\":1,"
                + "\"name\":\"Sales map\",\"studyRouteResponseList\":[{\"id\":41,\"name\":\"Basics\",\"pass_status\":\"passed\","
                + "\"is_lock\":true},{\"id\":42,\"name\":\"Advanced\",\"is_lock\":true},{\"id\":43,\"name\":\"Open\"}]}],"
                + "\"new_page_items\":[]}");
        // Route 43 ranks the user second; its Phase A is passed and Phase B is locked.
        flow.server.answer("GET", "/api/study-route/detail/43", "{\"route_name\":\"Open\",\"user_first_exist\":true,"
                + "\"user_rank_info\":{\"user_name\":\"Alice\",\"ranking\":\"2\"},\"items\":["
                + "{\"id\":\"51\",\"name\":\"Phase A\",\"state\":\"pass\"},{\"id\":\"52\",\"name\":\"Phase B\",\"has_lock\":true}]}");
        // Phase 51 holds two course tasks: Cold calls is passed, and Closing, at position 1, is
        // locked.
        flow.server.answer("GET", "/api/study-route/phase/detail/51", "{\"id\":51,\"name\":\"Phase A\",\"items\":["
                + "{\"task_id\":61,\"task_name\":\"Cold calls\",\"task_type\":\"course\",\"position\":0,\"pass_status\":\"passed\"},"
                + "{\"task_id\":62,\"task_name\":\"Closing\",\"task_type\":\"course\",\"position\":1,\"has_lock\":true}]}");

        LearningMapActivity.launch(home);
        Activity map = AppFlow.openNext(home);
        View root = map.getWindow().getDecorView();
        // Open is the last marker in the answer, so seeing it means the whole route list has been
        // bound.
        AppFlow.waitFor(() -> Screen.findText(root, "Open") != null);
        assertEquals("Sales map", Screen.text(map, R.id.title));
        tapRoute(root, "Advanced");
        // A locked, unpassed marker only raises the map-order toast and starts nothing.
        assertEquals("请按地图顺序学习", ShadowToast.getTextOfLatestToast());
        tapRoute(root, "Basics");
        // Basics, passed though locked, starts a screen whose bundle extra carries its id 41.
        assertEquals("41", AppFlow.nextStarted(map).getBundleExtra("bundle").getString("id"));
        tapRoute(root, "Open");
        Activity route = AppFlow.openNext(map);
        View routeRoot = route.getWindow().getDecorView();
        AppFlow.waitFor(() -> Screen.findText(routeRoot, "Phase B") != null);
        // current_ranking formats the server's ranking string, here "2", into the rank label.
        assertEquals(route.getString(R.string.current_ranking, "2"), ((TextView) route.findViewById(R.id.tv_rank)).getText().toString());
        tapRoute(routeRoot, "Phase B");
        assertEquals(route.getString(R.string.study_map_learn_lock), ShadowToast.getTextOfLatestToast());
        tapRoute(routeRoot, "Phase A");
        Activity stage = AppFlow.openNext(route);
        View stageRoot = stage.getWindow().getDecorView();
        AppFlow.waitFor(() -> Screen.findText(stageRoot, "Closing") != null);
        tapRoute(stageRoot, "Closing");
        // A locked task inside a stage raises the same lock toast as a locked stage.
        assertEquals(route.getString(R.string.study_map_learn_lock), ShadowToast.getTextOfLatestToast());
        tapRoute(stageRoot, "Cold calls");
        Intent course = AppFlow.nextStarted(stage);
        // The course intent carries the task id 61 as the course and the phase id 51 as the plan.
        assertEquals(61L, course.getLongExtra(CourseDetailActivity.COURSE_ID, 0));
        assertEquals(51L, course.getLongExtra(CourseDetailActivity.PLAN_ID, 0));

        // Route ranking in which Alice is second with 1 of 2 complete, and the other user is fully
        // complete.
        flow.server.answer("GET", "/api/study-route/h5/rank/route", "{\"user_rank_info\":{\"user_name\":\"Alice\","
                + "\"ranking\":\"2\",\"complete_number\":\"1\",\"total\":\"2\"},\"items\":["
                + "{\"staffName\":\"Bob\",\"staffDepart\":\"Sales\",\"planCompleteCount\":2,\"planCount\":2},"
                + "{\"staffName\":\"Alice\",\"staffDepart\":\"Sales\",\"planCompleteCount\":1,\"planCount\":2}]}");
        route.findViewById(R.id.tv_rank).performClick();
        Activity ranking = AppFlow.openNext(route);
        View rankRoot = ranking.getWindow().getDecorView();
        AppFlow.waitFor(() -> Screen.findText(rankRoot, "Bob") != null);
        // The header shows "No." plus the ranking, and complete_number/total, both taken from
        // user_rank_info.
        assertEquals("No.2", ((TextView) ranking.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("1/2", ((TextView) ranking.findViewById(R.id.tv_point)).getText().toString());
        // The first query parameter of the ranking request must carry the route id 43; the check
        // reads the value of the first name=value pair, so it depends on that parameter coming
        // first.
        assertEquals("43", flow.server.received("GET", "/api/study-route/h5/rank/route").get(0).query.split("&")[0].split("=")[1]);
    }

    @Test
    public void stageRankingWithoutMyOwnRankStillListsTheOthers() {
        // The plan ranking answer has no user_rank_info at all, yet the other user must still be
        // listed.
        flow.server.answer("GET", "/api/study-route/phase/detail/51", "{\"id\":51,\"name\":\"Phase A\",\"items\":["
                + "{\"task_id\":61,\"task_name\":\"Cold calls\",\"task_type\":\"course\",\"position\":0}]}");
        flow.server.answer("GET", "/api/study-route/h5/rank/plan", "{\"items\":["
                + "{\"staffName\":\"Bob\",\"staffDepart\":\"Sales\",\"planCompleteCount\":1,\"planCount\":1}]}");
        // Opens stage 51 of route 43 directly, without passing through the map screens.
        MapCourseDetailNewActivity.launch(home, "51", "Phase A", 7890, "Open", "43");
        Activity stage = AppFlow.openNext(home);
        AppFlow.waitFor(() -> Screen.findText(stage.getWindow().getDecorView(), "Cold calls") != null);
        // The rank label inside layout_rank is the one whose click opens the stage ranking.
        stage.findViewById(R.id.layout_rank).findViewById(R.id.tv_rank).performClick();
        Activity ranking = AppFlow.openNext(stage);
        AppFlow.waitFor(() -> Screen.findText(ranking.getWindow().getDecorView(), "Bob") != null);
    }

    @Test
    public void aMapWithoutExtraPagesShowsItsRoutes() {
        // This answer has no new_page_items key at all, unlike the empty array in the first test;
        // the routes must show anyway.
        flow.server.answer("GET", "/api/study-route/list", "{\"user_name\":\"Alice\",\"route_manage_items\":[{\"id\":1,"
                + "\"name\":\"Sales map\",\"studyRouteResponseList\":[{\"id\":43,\"name\":\"Open\"}]}]}");

        LearningMapActivity.launch(home);
        Activity map = AppFlow.openNext(home);
        View root = map.getWindow().getDecorView();
        AppFlow.waitFor(() -> Screen.findText(root, "Open") != null);
        assertEquals("Sales map", Screen.text(map, R.id.title));
    }

    @Test
    public void aRouteThatFailsToLoadOffersRetry() {
        // The route detail fails with 500; after the request is seen and the looper settles, the
        // empty container must be in its retry style.
        flow.server.answer("GET", "/api/study-route/detail/43", 500, "{\"message\":\"busy\"}");
        LearningMapRouteListActivity.launch(home, "43");
        Activity route = AppFlow.openNext(home);
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/study-route/detail/43").isEmpty());
        AppFlow.settle();

        EmptyEmbeddedContainer container = route.findViewById(R.id.empty_container);
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY, container.getType());
    }

    /** Taps the marker or stage with this name; the screens ignore taps within a second of the last. */
    private static void tapRoute(View root, String name) throws InterruptedException {
        // The sleep passes on the test thread's wall clock, not on the paused looper clock; the
        // tap then goes to the text's parent view, the clickable marker or row.
        Thread.sleep(1000);
        ((View) Screen.findText(root, name).getParent()).performClick();
    }
}

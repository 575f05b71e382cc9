/*
 * Robolectric tests for the signed-in main screen. Each test scripts the fake server's answers
 * through flow.server before signing in with Home.signIn. It then waits on the views while the
 * loads complete, and checks what the cards, banner, navigation grid, bottom tabs, badge and
 * discover page show. The AppFlow built in setUp serves every step of one test and is stopped in
 * tearDown. The tap and assertShown helpers switch bottom tabs and check which fragment in the
 * content frame is visible.
 */
package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.fragment.DiscoverFragment;
import com.jalvidor.base.ui.fragment.EliteHomeFragment;
import com.jalvidor.base.ui.fragment.HomeFragment;
import com.jalvidor.base.ui.fragment.HomeFragment2;
import com.jalvidor.base.ui.fragment.MyFragment;
import com.jalvidor.base.ui.home.RecommendCourseGroup;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Harness holding the fake server and the app for the current test; setUp builds a new one
     * before each test and tearDown stops it.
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

    /**
     * Scripts the home config with the given card entries, two unread headlines and two lecturers,
     * so card tests differ only in the configs they pass. The configs text is spliced raw into a
     * JSON array, so it must be comma-separated objects with no surrounding brackets.
     */
    private void answerHeadlinesAndLecturers(String configs) {
        flow.server.answer("GET", "/api/index/config/ui", "{\"configs\":[" + configs + "]}");
        flow.server.answer("GET", "/api/announcements/within-a-week-unread",
                "{\"unread_count\":2,\"items\":[{\"item_id\":7,\"title\":\"Fire drill\"},{\"item_id\":8,\"title\":\"New canteen\"}]}");
        flow.server.answer("GET", "/api/lecturer/web/getLecturerAll",
                "{\"webLecturerUserResponseList\":[{\"id\":1,\"staffName\":\"Dr. Lin\"},{\"id\":2,\"staffName\":\"Ms. Wu\"}]}");
    }

    @Test
    public void homeShowsTheCardsTheServerAsksForWithTheirItems() {
        answerHeadlinesAndLecturers("{\"code\":\"hot_headlines\",\"display_status\":true},"
                + "{\"code\":\"lecturer_top\",\"value\":\"5\",\"display_status\":true}");
        // Sign-in happens after the answers are scripted, so the home's first requests already get
        // them.
        Activity home = Home.signIn(flow, Home.USER).get();

        ViewGroup cards = home.findViewById(R.id.ll_sortable);
        // The cards load asynchronously, so the wait asks for both the card count and a text from
        // each card's own request before anything is read.
        AppFlow.waitFor(() -> cards.getChildCount() == 2 && Screen.texts(cards).contains("Ms. Wu")
                && Screen.texts(cards).contains("New canteen"));
        // Each card's texts come back joined with "|", so startsWith the title plus "|" means the
        // title is the card's first text; the cards follow config order, headlines then lecturers.
        String headlines = Screen.texts(cards.getChildAt(0));
        assertTrue(headlines, headlines.startsWith(home.getString(R.string.home_card_headline) + "|"));
        assertTrue(headlines, headlines.contains("Fire drill") && headlines.contains("New canteen"));
        String lecturers = Screen.texts(cards.getChildAt(1));
        assertTrue(lecturers, lecturers.startsWith(home.getString(R.string.home_card_top_lecturer) + "|"));
        assertTrue(lecturers, lecturers.contains("Dr. Lin") && lecturers.contains("Ms. Wu"));
    }

    @Test
    public void aBannerWithoutALinkOpensNothingWhenTapped() {
        // One banner with link_type 0 and link_switch 1: its switch is on, but it carries no link
        // target.
        flow.server.answer("GET", "/api/advertisement/get", "[{\"id\":1,\"link_type\":0,\"link_switch\":1,\"duration\":5}]");
        Activity home = Home.signIn(flow, Home.USER).get();

        ViewPager pager = home.findViewById(R.id.vp_ad);
        // The banner image's tag holds its HomeBannerEn, so the wait ends only once the pager has
        // bound this very entry.
        AppFlow.waitFor(() -> pager.getChildCount() > 0
                && ((HomeBannerEn) pager.getChildAt(0).findViewById(R.id.iv_ad).getTag()).link_switch == 1);
        // Drops the activities already recorded as started, so the null check below reflects only
        // what the tap starts.
        AppFlow.forgetStarted();
        pager.getChildAt(0).findViewById(R.id.iv_ad).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void navigationMissedOnceShowsWhenTheHomeComesBack() {
        String navigation = "/api/classification/new_navigation_list";
        // The first navigation request fails with 500; waiting for the request and settling lets
        // the failure be handled before the grid is checked as hidden.
        flow.server.answer("GET", navigation, 500, "{\"message\":\"busy\"}");
        ActivityController<Activity> controller = Home.signIn(flow, Home.USER);
        GridView grid = controller.get().findViewById(R.id.gd_navigation);
        AppFlow.waitFor(() -> !flow.server.received("GET", navigation).isEmpty());
        AppFlow.settle();
        assertEquals(View.GONE, grid.getVisibility());

        // The second answer has one item in a 1×4 grid; pausing and resuming the same controller
        // must fetch it again, and the grid only shows once its adapter holds that one item.
        flow.server.answer("GET", navigation, "{\"ranks\":{\"row\":1,\"column\":4},"
                + "\"hpClassificationVos\":[{\"name\":\"Colleagues\",\"navigation_code\":\"001\"}]}");
        controller.pause().resume();
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        HomeActivity home = (HomeActivity) Home.signIn(flow, Home.USER).get();
        View community = home.findViewById(R.id.ll_home_community);

        tap(home, R.id.tv_tab_elite);
        assertShown(home, EliteHomeFragment.class);
        // The community tab shows its own layout and hides the fragment frame; switching to
        // discover hides that layout again.
        tap(home, R.id.tv_tab_community);
        assertEquals(View.VISIBLE, community.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_home_content).getVisibility());
        tap(home, R.id.tv_tab_discover);
        assertShown(home, DiscoverFragment.class);
        assertEquals(View.GONE, community.getVisibility());
        tap(home, R.id.tv_tab_my);
        assertShown(home, MyFragment.class);
        // With Home.USER, returning home shows HomeFragment2; the AppFlow.USER sign-in in the
        // classic home test gets HomeFragment instead.
        tap(home, R.id.tv_tab_home);
        assertShown(home, HomeFragment2.class);
    }

    @Test
    public void launchWithTheCommunityTabOpensOnIt() {
        ActivityController<Activity> controller = Home.signIn(flow, Home.USER);
        HomeActivity home = (HomeActivity) controller.get();

        // another screen sends the user to the community; the open main screen takes the intent
        HomeActivity.launch(home, HomeActivity.TAB_COMMUNITY);
        // launch only starts an intent from the given activity; reading it back and delivering it
        // with newIntent takes the path of a main screen that is already open.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);

        // The tab field, the selected tab label and the community layout must all agree after the
        // new intent.
        assertEquals(HomeActivity.TAB_COMMUNITY, home.tab);
        assertTrue(home.findViewById(R.id.tv_tab_community).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_community).getVisibility());
    }

    @Test
    public void cardsLeftOutOrRenamedAsTheHomeDataSays() {
        // display_status false drops the headlines card, value 1 keeps only the first lecturer,
        // and rename replaces the card's title.
        answerHeadlinesAndLecturers("{\"code\":\"hot_headlines\",\"display_status\":false},"
                + "{\"code\":\"lecturer_top\",\"value\":\"1\",\"rename\":\"Star teachers\",\"display_status\":true}");
        Activity home = Home.signIn(flow, Home.USER).get();

        ViewGroup cards = home.findViewById(R.id.ll_sortable);
        AppFlow.waitFor(() -> cards.getChildCount() == 1 && Screen.texts(cards).contains("Dr. Lin"));
        String card = Screen.texts(cards.getChildAt(0));
        assertTrue(card, card.startsWith("Star teachers|"));
        assertFalse(card, card.contains("Ms. Wu"));
    }

    @Test
    public void unreadBadgeIsCappedAt99() {
        // 120 unread is over the two-digit cap, so the badge must read 99+ rather than 120.
        flow.server.answer("GET", "/api/announcement/hasNewMsg", "{\"home_page_badge\":120}");
        Activity home = Home.signIn(flow, Home.USER).get();

        TextView badge = home.findViewById(R.id.tv_notice_point);
        AppFlow.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99+", badge.getText().toString());
    }

    @Test
    public void closedClubAndOldHomePageGiveTheClassicHome() {
        // AppFlow.USER, unlike Home.USER, gets a hidden elite tab, so a launch that asks for
        // TAB_ELITE must land on TAB_HOME with HomeFragment.
        Activity home = Home.signIn(flow, AppFlow.USER).get();
        HomeActivity.launch(home, HomeActivity.TAB_ELITE);
        HomeActivity opened = (HomeActivity) AppFlow.open(shadowOf(home).getNextStartedActivity());

        assertEquals(View.GONE, opened.findViewById(R.id.tv_tab_elite).getVisibility());
        assertEquals(HomeActivity.TAB_HOME, opened.tab);
        assertShown(opened, HomeFragment.class);
    }

    @Test
    public void aTwoColumnRecommendGroupShowsBothCourses() {
        Activity home = Home.signIn(flow, AppFlow.USER).get();
        View content = home.findViewById(R.id.fl_home_content);
        // Waits for the classic home's second recommend slot and settles, so the group built below
        // binds into views the home has already laid out and its own loads cannot overwrite them.
        AppFlow.waitFor(() -> content.findViewById(R.id.home_recommend_course_2) != null);
        AppFlow.settle();
        CommonCourseEn java = new CommonCourseEn();
        java.name = "Java basics";
        CommonCourseEn sales = new CommonCourseEn();
        sales.name = "Sales talk";

        // A new two-column group over the same content, bound to two courses; each course name
        // must appear in slot 1 or slot 2.
        new RecommendCourseGroup(content, 2).bindCourses(new ArrayList<>(Arrays.asList(java, sales)));
        String shown = Screen.texts(content.findViewById(R.id.home_recommend_course_1)) + "|"
                + Screen.texts(content.findViewById(R.id.home_recommend_course_2));
        assertTrue(shown, shown.contains("Java basics") && shown.contains("Sales talk"));
    }

    @Test
    public void discoverOffersTheListedAppToDownloadAndInstall() {
        // down_url points at the fake server's root, so the download is served by the
        // /files/quiz.apk answer below.
        flow.server.answer("GET", "/api/external/app/list",
                "{\"apps\":[{\"down_url\":\"" + flow.server.getRootUrl() + "files/quiz.apk\",\"open_url\":\"quizapp\"}]}");
        // A disabled live module must hide the live entry, which the wait below uses as its sign
        // that the lists are loaded.
        flow.server.answer("GET", "/api/external/module/list", "{\"moduleVos\":[{\"module\":\"live\",\"enable\":false}]}");
        flow.server.answer("GET", "/files/quiz.apk", "PK apk bytes");
        // Reports 1000 available blocks on external storage, so a free-space check made before
        // downloading has room to pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        HomeActivity home = (HomeActivity) Home.signIn(flow, Home.USER).get();
        tap(home, R.id.tv_tab_discover);

        Button button = home.findViewById(R.id.btn_open);
        View live = home.findViewById(R.id.txt_live);
        AppFlow.waitFor(() -> button.isShown() && live.getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.download), button.getText().toString());
        List<String> shown = new ArrayList<>();
        // Records every text the button takes after the click, so the exact order of progress and
        // final labels can be compared.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // the download reports progress once the clock is past its first second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click must download the file, show 100% and then the install label, and start an
        // intent typed as an Android package archive.
        button.performClick();
        Intent install = AppFlow.nextStarted(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Arrays.asList("100%", home.getString(R.string.install)), shown);

        // On return, an empty app list must hide the app row and its divider; switching to my and
        // back to discover makes the page load its lists again.
        flow.server.answer("GET", "/api/external/app/list", "{\"apps\":[]}");
        tap(home, R.id.tv_tab_my);
        tap(home, R.id.tv_tab_discover);
        AppFlow.waitFor(() -> home.findViewById(R.id.rl_quiz).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.divider_quiz).getVisibility());
    }

    /**
     * Clicks a bottom tab view, then repeats executePendingTransactions until it reports nothing
     * left to run, so fragment changes are committed before any assertion.
     */
    private static void tap(HomeActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        AppFlow.waitFor(() -> !activity.getSupportFragmentManager().executePendingTransactions());
    }

    /**
     * Each fragment in the content frame must be visible exactly when it is of the given type, and
     * the frame itself must be on screen; the community tab hides the frame, so it is checked
     * separately.
     */
    private static void assertShown(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_home_content) {
                assertEquals(fragment.getClass().getSimpleName(), type.isInstance(fragment), fragment.isVisible());
            }
        }
        assertTrue(home.findViewById(R.id.fl_home_content).isShown());
    }
}

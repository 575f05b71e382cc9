/*
 * Drives three reading paths through the signed-in app: the knowledge base and its search, a
 * magazine opened into its reader, and the club article on the home page's elite tab. Each test
 * first puts answers on flow.server for the routes its screens call. It then opens a screen, waits
 * with AppFlow.waitFor for the views those answers fill, and follows a tap into the next activity
 * with Screen.follow. Checks cover both what the screens show and what flow.server received. setUp
 * starts a fresh AppFlow for each test and tearDown stops it.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.thirdpart.list.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The knowledge base, the magazines and the club's article. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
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
    public void searchKnowledgeBaseAndOpenItem() {
        flow.server.answer("GET", "/api/knowledge/class", "{\"items\":[]}");
        flow.server.answer("POST", "/api/knowledge/list", "{\"items\":[{\"id\":21,\"title\":\"Onboarding guide\",\"author\":\"HR\"}]}");
        flow.server.answer("GET", "/api/knowledge/detail/21", "{\"title\":\"Onboarding guide\",\"author\":\"HR\","
                + "\"content\":\"Day one: meet your buddy.\",\"attachmentVoList\":[]}");
        // Navigation code 010 opens the knowledge base; with one item answered, the list adapter
        // is expected to count 3 rows, so the wait ends only once that item is in.
        Activity knowledge = Community.openFromHome(flow, "010");
        XListView list = knowledge.findViewById(R.id.list);
        AppFlow.waitFor(() -> list.getAdapter().getCount() == 3);

        Activity search = Screen.follow(knowledge, knowledge.findViewById(R.id.title_right_rl));
        // After clearing, the list and detail routes that the search screen calls are answered
        // afresh.
        flow.server.clear();
        flow.server.answer("POST", "/api/knowledge/list", "{\"items\":[{\"id\":21,\"title\":\"Onboarding guide\",\"author\":\"HR\"}]}");
        flow.server.answer("GET", "/api/knowledge/detail/21", "{\"title\":\"Onboarding guide\",\"author\":\"HR\","
                + "\"content\":\"Day one: meet your buddy.\",\"attachmentVoList\":[]}");
        EditText keyword = search.findViewById(R.id.search_edittext);
        keyword.setText("onboarding");
        // An Enter key-down on the keyword box starts the search here; no search button is tapped.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        String body = Community.waitRequest(flow, "POST", "/api/knowledge/list");
        // The typed keyword travels in the request body under title, lowercase as typed; the body
        // also serves as the failure message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"title\":\"onboarding\""));
        XListView results = search.findViewById(R.id.list);
        AppFlow.waitFor(() -> results.getAdapter().getCount() == 3);

        // Position 1, not 0, is tapped to reach the answered item in the results.
        Activity item = Screen.follow(search, results.getAdapter().getView(1, null, results));
        // The content fills in from the detail answer, so the wait is on it before the title is
        // read.
        AppFlow.waitFor(() -> "Day one: meet your buddy.".equals(((TextView) item.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals("Onboarding guide", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void openMagazineAndReadIt() {
        flow.server.answer("GET", "/api/magazine/list", "[{\"id\":8,\"title\":\"Weekly\",\"last_update_vol\":\"Vol 3\","
                + "\"last_update_vol_id\":33,\"last_update_type\":\"img\"}]");
        flow.server.answer("GET", "/api/magazine/vol/detail", "{\"imgs\":[\"/m/p1.jpg\",\"/m/p2.jpg\"]}");
        // Code 005 opens the magazines; the list answer's latest volume, id 33, is what the cover
        // leads to.
        Activity magazines = Community.openFromHome(flow, "005");
        AppFlow.waitFor(() -> "Weekly".equals(((TextView) magazines.findViewById(R.id.magazine_title)).getText().toString()));
        ViewPager covers = magazines.findViewById(R.id.magazine_viewpager);
        // The cover image exists only after the pager has built its page, so it may be null at
        // first.
        AppFlow.waitFor(() -> covers.findViewById(R.id.magazinefg_image) != null);

        Activity reader = Screen.follow(magazines, covers.findViewById(R.id.magazinefg_image));
        // Two pictures are answered for the volume, so the reader on its first page shows 1/2; the
        // progress view is null-checked because it may not exist yet.
        AppFlow.waitFor(() -> reader.findViewById(R.id.mgread_progress_txt) != null
                && "1/2".equals(((TextView) reader.findViewById(R.id.mgread_progress_txt)).getText().toString()));
        // The detail request pairs magazine id 8 with last_update_vol_id 33 from the list answer,
        // in that order.
        assertEquals("magazine_id=8&volume_id=33", flow.server.received("GET", "/api/magazine/vol/detail").get(0).query);
    }

    @Test
    public void openEliteInfoArticle() {
        flow.server.answer("GET", "/api/memberclub/cons", "{\"id\":\"1\",\"title\":\"Club charter\",\"txt\":\"<p>Members help each other.</p>\"}");
        // The closing brace of the user JSON is swapped for two added fields that open the club
        // and set club 1, which matches the id of the answered charter.
        Activity home = AppFlow.open(flow.signIn(Community.USER.replace("}", ",\"is_open_club\":true,\"club\":\"1\"}")));
        home.findViewById(R.id.tv_tab_elite).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.tv_elite_file) != null);
        Activity article = Screen.follow(home, home.findViewById(R.id.tv_elite_file));
        // Web.page gives the Robolectric shadow of the article's WebView, through which the loaded
        // HTML can be read.
        ShadowWebView web = Web.page(article.findViewById(R.id.wv_elite));
        // The charter's txt is loaded as data with a base URL rather than fetched by URL, so the
        // wait is on that load before its data is checked.
        AppFlow.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>Members help each other.</p>"));
    }
}

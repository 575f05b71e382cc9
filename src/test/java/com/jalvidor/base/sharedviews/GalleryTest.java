/*
 * Drives GalleryDialog, a ViewPager of Fresco drawee pages, once from a topic's nine-grid of
 * pictures and twice on a bare activity. opened stores the dialog and its pager in fields, which
 * indicator, assertShows and swipeLeft then read, so it must run before them. After each gesture
 * Gestures.frames advances the main looper and redraws, so the pager settles before it is checked.
 * The tests check that the gallery starts at the tapped picture and that a swipe moves on. A
 * single tap closes it, and delete drops the shown picture until removing the last one closes the
 * dialog.
 */
package com.jalvidor.base.sharedviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.activity.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picture gallery dialog, opened from a topic's pictures. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private AppFlow flow;
    /**
     * Set by opened; the dialog the helpers read.
     */
    private Dialog gallery;
    /**
     * Set by opened; the first ViewPager in the dialog.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    private Uri picture(int n) {
        return Uri.parse(flow.server.getRootUrl() + "img/" + n + ".png");
    }

    private void opened(Dialog dialog) {
        gallery = dialog;
        // 100 ms of frames lets the pager lay out its pages before any check.
        pager = Screen.find(dialog.getWindow().getDecorView(), ViewPager.class);
        Gestures.frames(pager, 100);
    }

    /** The "n/total" line over the pictures. */
    private String indicator() {
        return Screen.find(gallery.getWindow().getDecorView(), TextView.class).getText().toString();
    }

    /** The picture on the page in sight. */
    private void assertShows(Uri uri) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in sight is the child whose left edge equals the pager's scroll offset,
            // which holds only once a scroll has settled.
            if (page.getLeft() == pager.getScrollX()) {
                // The page is matched by building a controller for the expected URI and asking
                // whether both request the same image.
                assertTrue(((SimpleDraweeView) page).getController()
                        .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(uri).build()));
                return;
            }
        }
        // Fails when no page lines up, for example while a swipe is still moving.
        throw new AssertionError("no page in sight");
    }

    private void swipeLeft() {
        // Drags from x 280 to x 40 at the same height, then gives the pager 600 ms to snap to the
        // next page.
        Gestures.drag(pager, 280, 300, 40, 300);
        Gestures.frames(pager, 600);
    }

    @Test
    public void aTopicsPicturesPageFromTheTappedOne() {
        flow.signIn();
        flow.server.answer("GET", "/api/topic/get-topic-info", "{\"topicId\":7,\"topicContent\":\"Pictures\","
                + "\"authorName\":\"Bob\",\"attachmentUriList\":[\"" + picture(1) + "\",\"" + picture(2) + "\",\""
                + picture(3) + "\"]}");
        // the intent of TopicDetailActivity.launch(context, topicId)
        Activity topic = AppFlow.open(new Intent(flow.app, TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.EXTRA_ID, 7L));
        NineGridlayout grid = topic.findViewById(R.id.moment_detail_images);
        AppFlow.waitFor(() -> grid.getChildCount() == 3);

        // Tapping the second of three cells opens the gallery at 2/3 on picture 2.
        grid.getChildAt(1).performClick();
        opened(ShadowDialog.getLatestDialog());
        assertEquals("2/3", indicator());
        assertShows(picture(2));

        swipeLeft();
        assertEquals("3/3", indicator());
        assertShows(picture(3));
    }

    @Test
    public void aTapOnThePictureClosesIt() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        GalleryDialog dialog = new GalleryDialog(screen);
        dialog.show(picture(1), Arrays.asList(picture(1), picture(2)), null);
        opened(dialog);
        // Down and up at the same point, so the pager gets a tap, not a drag.
        Gestures.drag(pager, 150, 300, 150, 300);
        Gestures.frames(pager, 400);  // past the double-tap wait
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheShownPictureAndTheLastOneCloses() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        List<Uri> deleted = new ArrayList<>();
        GalleryDialog dialog = new GalleryDialog(screen);
        // Starts on picture 2; the delete listener records each removed URI.
        dialog.show(picture(2), Arrays.asList(picture(1), picture(2)), deleted::add);
        opened(dialog);
        View delete = Screen.findText(dialog.getWindow().getDecorView(), screen.getString(R.string.delete));

        delete.performClick();
        // Frames let the pager redraw after the removal before the page in sight is read.
        Gestures.frames(pager, 100);
        assertEquals(Arrays.asList(picture(2)), deleted);
        assertEquals("1/1", indicator());
        assertShows(picture(1));

        // Deleting the only picture left reports it and closes the dialog.
        delete.performClick();
        assertEquals(Arrays.asList(picture(2), picture(1)), deleted);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Checks two ways into certificates: the one a course grants, opened from the course screen into a
 * gallery dialog, and the user's certificate page reached from the home navigation. setUp answers
 * the shared course routes through Courses.answerCourse, so both tests can open course 7 of plan
 * 3.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Courses.answerCourse(flow.server);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void openTheCertificateThatACourseGrants() {
        // One valid certificate whose image sits under the server root, so the gallery has exactly
        // one picture to page through.
        flow.server.answer("POST", "/api/study-certificate/getByCondition", "{\"items\":[{\"id\":4,\"name\":\"Java certificate\","
                + "\"certificate_img_url\":\"" + flow.server.getRootUrl() + "files/cert4.png\",\"is_validity\":true}]}");
        Activity course = Courses.openCourse(Courses.signIn(flow));
        // Screen.shown waits for the related-certificate label, which appears once the certificate
        // answer is in.
        assertEquals(course.getString(R.string.related_cert), Screen.shown(course, course.getString(R.string.related_cert)).getText().toString());

        course.findViewById(R.id.iv_cert).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery instanceof GalleryDialog && gallery.isShowing());
        // With one image answered, the gallery's counter reads 1/1.
        assertTrue(Screen.findContaining(gallery.getWindow().getDecorView(), "1/1").isShown());
        // The certificate lookup names the course's plan, sent as the string 3 rather than a
        // number.
        assertTrue(flow.server.received("POST", "/api/study-certificate/getByCondition").get(0).body.contains("\"plan_id\":\"3\""));
    }

    @Test
    public void myCertificatesShowsTheUsersCertificatePageAndItsCourses() {
        flow.server.answer("GET", "/api/classification/navigation_list", "[{\"name\":\"Certificates\",\"navigation_code\":\"024\"}]");
        Activity home = Courses.signIn(flow);
        GridView navigation = home.findViewById(R.id.gd_navigation);
        Screen.tap(navigation, Screen.row(navigation, "Certificates"));
        // The tap on code 024 only records an intent. The activity is then built from it by hand
        // and only created, which is enough for its page to be loaded.
        Intent intent = AppFlow.nextStarted(home);
        MyCertificateActivity certificates = Robolectric.buildActivity(MyCertificateActivity.class, intent).create().get();

        // The WebView is the first child of the layout that hosts it.
        WebView page = (WebView) ((android.view.ViewGroup) certificates.findViewById(R.id.webview_layout_WV)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the certificate route of the web page under the server root, carrying the
        // sign-in ticket; the language value is left unchecked.
        assertTrue(url, url.startsWith(flow.server.getRootUrl() + "web/#/certificate?ticket=ticket1&language="));

        // the page asks to open the course that a certificate was earned in
        certificates.viewDetail("{\"plan_category\":\"microCourse\",\"plan_type\":\"elective\",\"resource_id\":3,"
                + "\"extra\":{\"task_type\":\"course\",\"task_id\":7}}");
        // viewDetail receives what the page sends; the course id comes from extra.task_id, 7, not
        // from resource_id, 3.
        Intent course = shadowOf(certificates).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(7L, course.getLongExtra(CourseDetailActivity.COURSE_ID, 0));
    }
}

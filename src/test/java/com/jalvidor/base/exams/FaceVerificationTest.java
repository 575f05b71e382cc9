package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalvidor.base.R;
import com.jalvidor.base.camera.cameralibary.CameraHelper;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CourseValidationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.FacePreview.class})
public class FaceVerificationTest {
    // Prefix for the course, chapter and assessment routes; its plan id 3 and course id 7 are the
    // ids setUp passes to CourseDetailActivity.launch.
    private static final String COURSE = "/api/plan/3/solution/0/course/7";
    /** A user for whom the company switched face recognition on. */
    private static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\",\"is_open_face_recognition\":true}";

    private AppFlow flow;
    private Activity course;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Activity home = AppFlow.open(flow.signIn(USER));
        // a course whose chapter asks for the learner's face
        flow.server.answer("GET", COURSE, "{\"course_id\":7,\"course_name\":\"Java basics\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        flow.server.answer("GET", COURSE + "/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Getting started\","
                + "\"has_face_recognition\":true,\"chapter_nodes\":[{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Intro video\","
                + "\"node_type\":1,\"node_url\":\"" + flow.server.getRootUrl() + "files/v.mp4\"}]}]}");
        flow.server.answer("GET", COURSE + "/assessment", "{\"pass_type\":0,\"chapter_count\":1,\"valid_status\":\"started\"}");
        // The face steps in order: keys, detection, image upload, face record. The detect answer's
        // token ft1 is later expected in the comparison intent, and file_store_id 55 in the
        // face-record body as image_id.
        flow.server.answer("GET", "/api/face_recognition/standard", "{\"app_key\":\"k1\",\"app_secret\":\"s1\"}");
        flow.server.answer("POST", "/facepp/v3/detect", "{\"faces\":[{\"face_token\":\"ft1\"}]}");
        flow.server.answer("POST", "/api/microblog/uploadImage", "{\"file_store_id\":55}");
        flow.server.answer("POST", "/api/face_recognition/standard", "{\"image_url\":\"http://img/face.jpg\"}");
        // the phone: camera and storage granted, a front camera that sees the learner
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 240x320 bitmap is blank; it only has to be non-null so the preview's getBitmap hands
        // the app a picture to capture.
        CameraStandIn.faceCamera(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));

        CourseDetailActivity.launch(home, 3, 7);
        // The course detail screen is the activity that launch started from home.
        course = AppFlow.openNext(home);
        Screen.shown(course, "Intro video");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** Once the camera shows the face (it opens shortly after the screen), taps the shutter. */
    private static void takePhoto(Activity camera) {
        // Lets 200 ms of main-looper time pass so the camera's delayed opening can run before
        // polling.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The shutter is tapped only after the shared CameraHelper reports the camera available.
        AppFlow.waitFor(() -> CameraHelper.getInstance().isCameraAvailable());
        camera.findViewById(R.id.tv_take_photo).performClick();
    }

    /** Agrees to the notice on why the app asks for a permission, when it shows (once per install). */
    private static void agreeToNotice(Activity screen) {
        // The notice may not show at all, so the dialog is checked for being shown and for the
        // notice_allow text before its positive button is tapped; any other latest dialog is left
        // alone.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()
                && Screen.findContaining(notice.getWindow().getDecorView(), screen.getString(R.string.notice_allow)) != null) {
            notice.findViewById(R.id.dialog_positive).performClick();
        }
    }

    /** Study: the first time, the face is collected, then compared; returns the comparing screen. */
    private Activity verify() {
        // The study tap starts the face path because the chapter demands it; the camera notice
        // appears on the course screen before the collection screen opens.
        course.findViewById(R.id.view_study_btn).performClick();
        // the app tells why it needs the camera (here), then the microphone and storage (next screen)
        agreeToNotice(course);
        Activity collect = AppFlow.openNext(course);
        agreeToNotice(collect);
        takePhoto(collect);
        // Confirming the own-face tips dialog ends collection and starts the comparison screen.
        Screen.dialog(collect.getString(R.string.face_collection_own_tips)).findViewById(R.id.dialog_positive).performClick();
        Intent compare = AppFlow.nextStarted(collect);
        assertEquals(CourseValidationActivity.class.getName(), compare.getComponent().getClassName());
        // The token carried over is the one the detect answer returned.
        assertEquals("ft1", compare.getStringExtra("face_token"));
        Activity validation = AppFlow.open(compare);
        // The second photo, on the comparison screen, sends the compare request whose scripted
        // confidence decides the result.
        takePhoto(validation);
        return validation;
    }

    @Test
    public void passFaceVerificationBeforeTheCourse() {
        // A confidence of 92.5 is scripted so the comparison passes.
        flow.server.answer("POST", "/facepp/v3/compare", "{\"confidence\":92.5}");
        Activity validation = verify();
        AppFlow.waitFor(validation::isFinishing);
        // On a pass the course goes on to the study browser.
        Intent study = AppFlow.nextStarted(course);
        assertEquals(BrowserHomeActivity.class.getName(), study.getComponent().getClassName());
        assertTrue(flow.server.received("POST", "/facepp/v3/compare").get(0).body.contains("ft1"));
        // The face record carries the uploaded image's file_store_id 55 as image_id.
        assertTrue(flow.server.received("POST", "/api/face_recognition/standard").get(0).body.contains("\"image_id\":55"));
    }

    @Test
    public void failFaceVerificationWhenTheServerRefuses() {
        // A confidence of 31.0 is scripted so the comparison is refused.
        flow.server.answer("POST", "/facepp/v3/compare", "{\"confidence\":31.0}");
        Activity validation = verify();
        Screen.dialog(validation.getString(R.string.face_validation_faile));
        // On refusal no face record is posted and the course screen starts nothing.
        assertTrue(flow.server.received("POST", "/api/face_recognition/standard").isEmpty());
        assertNull(shadowOf(course).getNextStartedActivity());
    }
}

/*
 * Tests offline training with the scanning camera replaced by CameraStandIn.ScanCamera: signing in
 * to a training by QR code and then evaluating it, and opening an inspection record. The sign-in
 * test reaches the training through a learning path, scans a code for another training that the
 * server refuses, then swaps answers so the server accepts the right code and the training reloads
 * as signed in. Codes are drawn as real QR images into preview frames, so the scanner decodes them
 * the same way it decodes camera frames.
 */
package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.StudySuperPlanActivity;
import com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.ScanCamera.class})
public class OfflineTrainingTest {
    // A format string whose one %d fills signingStatus: 0 before signing in and 1 after, so one
    // template serves both states.
    private static final String TRAINING = "{\"id\":31,\"name\":\"Fire drill class\",\"start_time\":\"2024-06-01 09:00\","
            + "\"trainingLeader\":\"Carl\",\"signingTimeStatus\":1,\"signingStatus\":%d,\"evaluation_state\":0,"
            + "\"signing\":{\"trainingAddress\":\"Hall B\",\"startTime\":\"08:30\",\"endTime\":\"09:30\"}}";

    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // Signing in through the app's start lands on home; every test opens its screens from
        // there.
        home = AppFlow.open(flow.signIn());
        // location for signing in, and the camera
        shadowOf(flow.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** Opens the scanner from the training's sign dialog and shows it this code. */
    private void scan(Activity training, String code) throws Exception {
        // The sign entry opens the sign dialog, but the first time a location notice can come
        // first; it is recognised by lacking btn_scan_sign and confirmed before the scan button is
        // tapped.
        training.findViewById(R.id.tv_sign_text).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_sign) == null) {
            // the app first tells why it needs the location
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_sign).performClick();
        Activity scanner = AppFlow.openNext(training);
        // showPreview fires surfaceCreated on the scanner's preview callbacks so it starts
        // previewing; only then does showCode have an opened camera to send a frame through.
        CameraStandIn.showPreview(scanner.findViewById(R.id.preview_view));
        CameraStandIn.showCode(code);
        // The scanner closes itself once it has read a code.
        AppFlow.waitFor(scanner::isFinishing);
    }

    @Test
    public void signInByQrCodeThenEvaluate() throws Exception {
        // One path with one stage holding task 31 of type offlineClass, which is the training the
        // get-info answer describes.
        flow.server.answer("GET", "/api/super-plan/list", "[{\"id\":21,\"name\":\"Leader path\"}]");
        flow.server.answer("GET", "/api/super-plan/detail/21", "{\"title\":\"Leader path\",\"items\":[{\"id\":5,\"name\":\"Stage one\","
                + "\"state\":\"unread\",\"phase_order\":1,\"items\":[{\"task_id\":31,\"task_name\":\"Fire drill class\","
                + "\"task_type\":\"offlineClass\"}]}]}");
        flow.server.answer("GET", "/api/offline-task/get-info", String.format(TRAINING, 0));
        flow.server.answer("POST", "/api/offline-task-sign/qrcode-sign", "{\"code\":6}");

        StudySuperPlanActivity.launch(home, "Learning paths");
        Activity plans = AppFlow.openNext(home);
        android.widget.ListView list = plans.findViewById(R.id.lv_new_study_plan);
        Screen.tap(list, Screen.row(list, "Leader path"));
        Activity path = AppFlow.openNext(plans);
        ((android.view.View) Screen.shown(path, "Fire drill class").getParent()).performClick();
        Activity training = AppFlow.openNext(path);
        Screen.shown(training, "Hall B");
        // The training is fetched by its plan task id 31.
        assertEquals("planTaskId=31", flow.server.received("GET", "/api/offline-task/get-info").get(0).query);

        // the code of another training: the home screen opens nothing for it, the server refuses it
        scan(training, "{\"type\":\"OFFLINE_TASK\",\"content\":{\"plan_id\":8,\"plan_task_id\":\"99\",\"checkTime\":\"1717200000\"}}");
        AppFlow.waitFor(() -> training.getString(R.string.tip_no_sign_up).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(flow.server.received("POST", "/api/offline-task-sign/qrcode-sign").get(0).body.contains("\"plan_task_id\":\"99\""));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Now the server accepts the sign, and the reloaded training comes back with signingStatus
        // 1.
        flow.server.answer("POST", "/api/offline-task-sign/qrcode-sign", "{\"code\":0}");
        flow.server.answer("GET", "/api/offline-task/get-info", String.format(TRAINING, 1));
        Thread.sleep(650); // the sign entry ignores a second tap within 600 ms
        scan(training, "{\"type\":\"OFFLINE_TASK\",\"content\":{\"plan_id\":5,\"plan_task_id\":\"31\",\"checkTime\":\"1717200000\"}}");
        AppFlow.waitFor(() -> training.getString(R.string.sign_success).equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the second sign request, from the accepted scan.
        String sign = flow.server.received("POST", "/api/offline-task-sign/qrcode-sign").get(1).body;
        // The code's plan_id 5 goes out as the string "5", while plan_task_id and checkTime pass
        // through as read.
        assertTrue(sign, sign.contains("\"plan_task_id\":\"31\"") && sign.contains("\"plan_id\":\"5\"") && sign.contains("\"checkTime\":\"1717200000\""));

        // signed in: the training can now be evaluated
        flow.server.answer("GET", "/api/evaluation/get-template", "{\"dimensions\":[{\"dimension_id\":3,\"dimension_name\":\"Teacher\","
                + "\"dimension_score\":5}]}");
        flow.server.answer("POST", "/api/evaluation/add", "{}");
        // The evaluate entry shows only once the training reports being signed in.
        Screen.shown(training, training.getString(R.string.want_to_evaluate)).performClick();
        Activity evaluation = AppFlow.openNext(training);
        Screen.shown(evaluation, "Teacher");
        LinearLayout dimensions = evaluation.findViewById(R.id.tl_rating_dimens);
        ((RatingBar) dimensions.getChildAt(0).findViewById(R.id.overall_evaluate_star)).setRating(4);
        ((EditText) evaluation.findViewById(R.id.et_evaluate)).setText("Clear drills");
        // The title bar's right-hand button sends the evaluation, and the screen finishes after
        // the server answers.
        evaluation.findViewById(R.id.title_right_rl).performClick();
        AppFlow.waitFor(evaluation::isFinishing);
        String sent = flow.server.received("POST", "/api/evaluation/add").get(0).body;
        assertTrue(sent, sent.contains("\"biz_id\":31") && sent.contains("\"content\":\"Clear drills\"")
                && sent.contains("\"dimension_id\":3") && sent.contains("\"user_score\":4.0"));
        // The template is asked for by the training's id and its task type.
        assertEquals("biz_id=31&type_code=offlineClass", flow.server.received("GET", "/api/evaluation/get-template").get(0).query);
    }

    @Test
    public void seeInspectionRecordsAndOpenOne() {
        // One record (id 44) in the sponsored list; its id keys the detail route.
        flow.server.answer("GET", "/api/live/inspection/records/sponsor", "{\"type\":\"sponsor\",\"total\":1,\"list\":["
                + "{\"id\":44,\"inspectionName\":\"Counter service check\",\"createTime\":\"2024-05-06\",\"evaluatorName\":\"Bob\"}]}");
        flow.server.answer("GET", "/api/live/inspection/records/get-by-id/44", "{\"id\":44,\"inspectionName\":\"Counter service check\","
                + "\"evaluatorName\":\"Bob\",\"list\":[{\"item_name\":\"Greeting\",\"type\":\"score\",\"item_value\":8}]}");
        // The records screen is opened by a plain intent from home.
        home.startActivity(new Intent(home, com.jalvidor.base.ui.activity.AllInspectionRecordActivity.class));
        Activity records = AppFlow.openNext(home);
        android.widget.ListView list = records.findViewById(R.id.list_live_meeting);
        Screen.tap(list, Screen.row(list, "Counter service check"));
        Activity record = AppFlow.openNext(records);
        Screen.shown(record, "Greeting");
        // The record screen's title shows the record's name.
        assertEquals("Counter service check", ((android.widget.TextView) record.findViewById(R.id.title)).getText().toString());
    }
}

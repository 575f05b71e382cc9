/*
 * Checks the leave-counting and locking rules of the exam web screen, plus handing an exam ticket
 * to another app, in a Robolectric app with a stubbed server. openWatchedExam goes through the
 * exam detail with leave checking set to allow one leave, while openExamScreen builds the exam
 * screen directly; both call setIsFirstOpenFalse first so the gesture tip stays away.
 * leaveAndReturn drives the returned ActivityController through pause, stop and restart to leave
 * the screen and come back. The tests read toasts, dialogs and the last URL loaded into the
 * screen's WebView to see how it reacted.
 */
package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.event.BusEvent;
import com.jalvidor.base.receiver.ScreenActionReceiverForExam;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** Leaves the exam screen and comes back later, as switching to another app does. */
    private static void leaveAndReturn(ActivityController<Activity> exam) throws InterruptedException {
        // Sleeping 750 ms before each step puts real time between entering, leaving and returning.
        Thread.sleep(750);
        exam.pause().stop();
        Thread.sleep(750);
        // Restart, start and resume replay the lifecycle calls of returning to a stopped activity.
        exam.restart().start().resume();
        AppFlow.waitFor(() -> true);
    }

    /**
     * Starts quiz 5 from its detail screen, with screen-change checking on and one leave allowed, for a
     * learner who has seen the gesture tip of the exam screen before.
     */
    private ActivityController<Activity> openWatchedExam() {
        // Plan 3, solution 7 and quiz 5 must match the path here and the intent extras below.
        flow.server.answer("GET", "/api/plan/3/solution/7/quiz/5", "{\"quiz_id\":5,\"name\":\"Safety quiz\",\"plan\":{\"id\":3},"
                + "\"try_count\":3,\"rest_chance\":2,\"valid_status\":\"valid\",\"show_score\":1}");
        // Screen-change prevention is on with a limit of 1 and a time of 600, the two values the
        // warning string is formatted with.
        flow.server.answer("GET", "/api/plan/3/7/5/preventCheat", "{\"has_prevent_cheat\":true,\"prevent_screen_change\":true,"
                + "\"screen_change_no\":\"1\",\"screen_change_time\":\"600\",\"is_check_in\":false}");
        flow.server.answer("POST", "/api/plan/3/solution/7/quiz/5/addPreventCheat", "{}");
        Intent open = new Intent(flow.app, ExamDetailActivity.class).putExtra("quiz_id", "5").putExtra("plan_id", 3L)
                .putExtra("solution_id", "7");
        ExamWebActivity.setIsFirstOpenFalse();
        Activity detail = AppFlow.open(open);
        Screen.shown(detail, "Safety quiz");
        detail.findViewById(R.id.challenge_btn).performClick();
        // The exam screen is built from the intent the detail started and wrapped in a controller
        // so the test can drive its lifecycle step by step.
        return AppFlow.controller(AppFlow.nextStarted(detail));
    }

    @Test
    public void leavingAnExamWarnsAndBeyondTheLimitForcesSubmission() throws Exception {
        ActivityController<Activity> exam = openWatchedExam();

        // The expected warning uses the same limit 1 and time 600 that the preventCheat reply
        // gives.
        String warning = exam.get().getString(R.string.exam_PreventCheat_violate_toast, "1", "600");
        // the screen goes off during the exam: a warning on leaving, and one more on return
        flow.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppFlow.waitFor(() -> true);
        leaveAndReturn(exam);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // After the first leave no dialog may be showing, since one leave is within the limit.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // a second leave is beyond the limit of one: the paper must be handed in
        leaveAndReturn(exam);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        // A back press sent to the dialog must not dismiss it, so it is still showing afterwards.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.dialog_positive).performClick();
        // Confirming makes the page run quick_submit through a javascript URL loaded into the
        // screen's WebView.
        assertEquals("javascript:quick_submit()", shadowOf(Screen.find(exam.get().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** Opens the exam screen as the exam detail does, for a learner who has seen its gesture tip. */
    private ActivityController<Activity> openExamScreen() {
        ExamWebActivity.setIsFirstOpenFalse();
        // Plan 3, solution 7 and quiz 5 go in as strings under the screen's own extra keys.
        return AppFlow.controller(new Intent(flow.app, ExamWebActivity.class).putExtra(ExamWebActivity.KEY_ID_PLAN, "3")
                .putExtra(ExamWebActivity.KEY_ID_SOLUTION, "7").putExtra(ExamWebActivity.KEY_ID_QUIZ, "5"));
    }

    /** Presses and releases the device's back key on a screen. */
    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backDuringALockedExamSubmitsThePaperInsteadOfClosing() {
        ActivityController<Activity> exam = openExamScreen();
        // the exam page has started the paper and locks the screen
        ((ExamWebActivity) exam.get()).lock();
        pressBack(exam.get());
        // While locked, back does not finish the screen; the page is told to run submit() instead.
        assertFalse(exam.get().isFinishing());
        assertEquals("javascript:submit()", shadowOf(Screen.find(exam.get().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void steppingBackInTheExamPageStillCountsLaterLeaves() throws Exception {
        ActivityController<Activity> exam = openWatchedExam();

        // the exam page has moved on to a second page; back steps back to the first
        WebView page = Screen.find(exam.get().getWindow().getDecorView(), WebView.class);
        // The WebView's shadow reports that it can go back, so back should step back in the page
        // once rather than close the screen.
        shadowOf(page).setCanGoBack(true);
        pressBack(exam.get());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(exam.get().isFinishing());

        leaveAndReturn(exam);
        // The later leave still brings the warning with limit 1 and time 600, so stepping back in
        // the page did not stop the leave counting.
        assertEquals(exam.get().getString(R.string.exam_PreventCheat_violate_toast, "1", "600"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedExamScreenNoLongerListensForTheScreenGoingOff() {
        ActivityController<Activity> exam = openExamScreen();
        exam.pause().stop().destroy();
        // After destroy, no receiver for ACTION_SCREEN_OFF registered on the application may be
        // the exam's screen receiver.
        for (BroadcastReceiver receiver : shadowOf(flow.app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))) {
            assertFalse(receiver instanceof ScreenActionReceiverForExam);
        }
    }

    @Test
    public void aFaceCollectWindowOnAnExamWithoutCollectIntervalLeavesTheExamRunning() throws InterruptedException {
        ActivityController<Activity> exam = openExamScreen();
        // a face-collect window becomes available: the exam's timer starts ticking every second
        ((ExamWebActivity) exam.get()).onEventMainThread(new BusEvent(BusEvent.CODE_COLLECT_WINDOW_AVAILABLE, null));
        try {
            // A second and a half gives the one-second timer room to tick before the screen is
            // checked to be still open.
            Thread.sleep(1500);
            AppFlow.waitFor(() -> true);
            assertFalse(exam.get().isFinishing());
        } finally {
            // Destroying in finally stops the screen even when the assertion fails, so its timer
            // does not outlive the test.
            exam.pause().stop().destroy();
        }
    }

    @Test
    public void theExamTicketIsHandedOnlyToAListedApp() {
        // A signed-in session is opened first; the authorization screens are then opened on their
        // own intents.
        AppFlow.open(flow.signIn());
        // the listed partner app, installed: it opens the "quizapp" authorization link
        ComponentName listed = new ComponentName("com.partner.quiz", "com.partner.quiz.AuthorizedActivity");
        ShadowPackageManager packages = shadowOf(flow.app.getPackageManager());
        packages.addActivityIfNotPresent(listed);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("quizapp");
        packages.addIntentFilterForActivity(listed, link);
        // The app list names only quizapp as open_url, the scheme the listed activity's filter
        // accepts.
        flow.server.answer("GET", "/api/external/app/list", "{\"apps\":[{\"down_url\":\"\",\"open_url\":\"quizapp\"}]}");

        Intent authorize = new Intent(flow.app, QuizAuthorizeActivity.class).putExtra("packageName", "com.other.app")
                .putExtra("startActivity", "com.other.app.MainActivity");
        Activity other = AppFlow.open(authorize);
        // For a package that matches no listed app, authorizing shows a dialog with the close text
        // and starts nothing.
        other.findViewById(R.id.btn_authorize).performClick();
        Screen.dialog(other.getString(R.string.daren_close));
        assertNull(shadowOf(other).getNextStartedActivity());

        // The same intent, now naming the installed listed package and activity, is authorized
        // instead.
        Activity partner = AppFlow.open(authorize.putExtra("packageName", listed.getPackageName())
                .putExtra("startActivity", listed.getClassName()));
        partner.findViewById(R.id.btn_authorize).performClick();
        Intent handed = AppFlow.nextStarted(partner);
        assertEquals(listed, handed.getComponent());
        // The started intent targets the listed activity directly and carries the ticket as an
        // extra.
        assertEquals("ticket1", handed.getStringExtra("ticket"));
    }
}

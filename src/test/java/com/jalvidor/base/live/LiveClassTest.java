/*
 * Tests the live-class screens end to end. It covers the list opened from the discover tab, a
 * class's detail page and its watch page, and the player's chat, questions and votes, checked
 * against an in-process LiveRoom. It also covers leaving a room, creating a class through the
 * evaluation, info and contact-picker screens, and the history list. Every test gets a fresh
 * AppFlow from setUp and registers server replies before opening the screens that request them.
 * Views are then driven by id and checked by their shown texts, joined with "|". LIVES holds three
 * classes (running, upcoming and over) spread over two days, and several tests reuse it.
 * openEvaluation and namedWithBobInvited hold the shared creation steps. voteView and voteSheet
 * reach into the vote dialog.
 */
package com.jalvidor.base.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.gensee.wrap.LiveRoom;
import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LiveEvaluateActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.LiveInfoActivity;
import com.jalvidor.base.ui.activity.LiveWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The live-class jobs, each from the program's start after signing in (on a tall screen, so lists show whole). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LiveClassTest {

    // 15 Nov 2023 08:00 and 10:00, 14 Nov 2023 09:00 (GMT+8, as the app shows times)
    static final String LIVES = "[{\"id\":2,\"name\":\"Now\",\"type\":\"meeting\",\"status\":\"on_live\",\"begin_time\":1700006400000,\"lecture\":\"Dr. Lin\"},"
            + "{\"id\":1,\"name\":\"Up\",\"type\":\"live\",\"status\":\"about_to_start\",\"begin_time\":1700013600000,\"lecture\":\"Ms. Wu\"},"
            + "{\"id\":3,\"name\":\"Done\",\"type\":\"open\",\"status\":\"over\",\"begin_time\":1699923600000,\"lecture\":\"Mr. Ho\"}]";

    /**
     * Replaced in setUp and stopped in tearDown, so replies and recorded requests belong to one
     * test.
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
     * Waits until the given name is shown, so the adapter has filled the list. Callers pass the
     * name of the row expected last, so the rows before it are shown as well.
     */
    private ViewGroup shownList(Activity live, String lastName) {
        ViewGroup list = live.findViewById(R.id.live_list_view);
        AppFlow.waitFor(() -> Screen.shownTexts(list).contains(lastName));
        return list;
    }

    @Test
    public void liveListShowsEachDayOnceAndMarksTheRunningClass() {
        // Registered before the list opens, since the list asks for its classes as soon as it is
        // created.
        flow.server.answer("GET", "/api/live", LIVES);
        Activity live = Live.openLiveList(flow).get();
        ViewGroup list = shownList(live, "Done");

        // The first row of a day starts with a day header, and the second row of the same day
        // starts with its own name. Together these prove each day is labelled only once.
        assertEquals("15/11Month|Now|Live type meeting|Teacher|Dr. Lin|Start time|08:00||",
                Screen.shownTexts(Live.rowWith(list, "Now")));
        assertTrue(Screen.shownTexts(Live.rowWith(list, "Up")).startsWith("Up|"));
        // The finished class falls on another day, so its row carries a header of its own.
        assertTrue(Screen.shownTexts(Live.rowWith(list, "Done")).startsWith("14/11Month|Done|"));
        // Index 0 of getCompoundDrawables is the left drawable. Only the on_live class has one.
        assertNotNull(name(list, "Now").getCompoundDrawables()[0]);
        assertNull(name(list, "Up").getCompoundDrawables()[0]);
        assertNull(name(list, "Done").getCompoundDrawables()[0]);
    }

    private static TextView name(ViewGroup list, String name) {
        return Live.rowWith(list, name).findViewById(R.id.tv_name);
    }

    @Test
    public void detailOfARunningClassJoinsItsRoom() {
        flow.server.answer("GET", "/api/live", LIVES);
        // Detail reply for class 2. Its room_uuid is what the watch and enter requests below must
        // carry as channelId.
        flow.server.answer("GET", "/api/live/2", "{\"id\":2,\"name\":\"Now\",\"type\":\"meeting\",\"status\":\"on_live\","
                + "\"room_uuid\":\"ch-2\",\"img\":\"\",\"lecturer\":\"Dr. Lin\",\"begin_time\":1700006400000,\"description_html\":\"<p>Q4</p>\"}");
        // The watch address is built on the test server's own root, so the test can check it is
        // passed on unchanged.
        String watch = flow.server.getRootUrl() + "watch/ch-2";
        flow.server.answer("GET", "/api/polyv/studentUrl", "{\"result\":\"" + watch + "\"}");
        Activity live = Live.openLiveList(flow).get();
        Live.rowWith(shownList(live, "Now"), "Now").findViewById(R.id.layout_item).performClick();

        // openNext creates the activity the list screen just started.
        Activity detail = AppFlow.openNext(live);
        assertTrue(detail instanceof LiveDetailActivity);
        AppFlow.waitFor(() -> detail.findViewById(R.id.btn_play).isShown());
        assertEquals("Dr. Lin", ((TextView) detail.findViewById(R.id.tv_lecturer)).getText().toString());
        detail.findViewById(R.id.btn_play).performClick();

        Intent room = AppFlow.nextStarted(detail);
        assertEquals(LiveWebViewActivity.class.getName(), room.getComponent().getClassName());
        // The url extra must be exactly the result field of the studentUrl reply.
        assertEquals(watch, room.getStringExtra("url"));
        assertEquals("channelId=ch-2", flow.server.received("GET", "/api/polyv/studentUrl").get(0).query);
        // The enter request is sent asynchronously after the watch page starts, so it is polled
        // for before its query is read.
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/polyv/enterLive").isEmpty());
        assertEquals("channelId=ch-2", flow.server.received("GET", "/api/polyv/enterLive").get(0).query);
    }

    @Test
    public void chatMessageShowsInTheChatAndReachesTheRoom() {
        // enterRoom returns only after the join toast, so the room already counts the user when a
        // message is sent.
        Activity player = Live.enterRoom(flow, "R-chat").get();
        Live.send(player, R.id.btn_chat, "Hello all");

        // The chat line is prefixed with the signed-in user's person_name.
        assertEquals("Alice: Hello all|", Screen.shownTexts(player.findViewById(R.id.gsChatView)));
        // LiveRoom.of looks up the room the player joined, by host and room number. The line must
        // have reached it exactly once.
        assertEquals(Collections.singletonList("Alice: Hello all"), LiveRoom.of("gs.example", "R-chat").chatLines());
    }

    @Test
    public void questionShowsInTheQuestionsAndReachesTheRoom() {
        Activity player = Live.enterRoom(flow, "R-qa").get();
        // Same flow as chat, but on the Q&A tab. The question must land in the room's question
        // list, not its chat.
        Live.send(player, R.id.btn_qa, "Is the deck shared?");

        assertEquals("Alice: Is the deck shared?|", Screen.shownTexts(player.findViewById(R.id.gsQaView)));
        assertEquals(Collections.singletonList("Alice: Is the deck shared?"), LiveRoom.of("gs.example", "R-qa").questions());
    }

    @Test
    public void voteOfTheLecturerIsAnswered() {
        Activity player = Live.enterRoom(flow, "R-vote").get();
        LiveRoom room = LiveRoom.of("gs.example", "R-vote");
        // The lecturer's side opens a vote with one question and two options. The player shows it
        // in the dialog fragment tagged LiveVoteFragment.
        room.startVote("Pace?", "Too fast", "Fine");
        // voteSheet is null until the vote view has a child, so both checks are needed while
        // polling.
        AppFlow.waitFor(() -> voteSheet(player) != null && voteSheet(player).isShown());

        ViewGroup sheet = voteSheet(player);
        assertTrue(Screen.shownTexts(sheet), Screen.shownTexts(sheet).startsWith("Pace?|Too fast|Fine|"));
        // Child 1 of the sheet holds the option rows, so choosing "Fine" cannot match the question
        // text.
        Live.rowWith((ViewGroup) sheet.getChildAt(1), "Fine").performClick();
        Live.rowWith(sheet, "Submit").performClick();
        // Polls on voteView, not voteSheet, since the view stays attached but hidden after
        // submitting.
        AppFlow.waitFor(() -> !voteView(player).isShown());

        // The room records one answer, keyed by the user's display name.
        assertEquals(Collections.singletonMap("Alice", "Fine"), room.voteAnswers());
    }

    @Test
    public void aShownVoteIsStillShownWhenTheAppComesBack() {
        ActivityController<Activity> player = Live.enterRoom(flow, "R-back");
        LiveRoom.of("gs.example", "R-back").startVote("Pace?", "Too fast", "Fine");
        AppFlow.waitFor(() -> voteSheet(player.get()) != null && voteSheet(player.get()).isShown());

        // The full lifecycle of the app going to the background and back. settle then runs any
        // work this posted before the check.
        player.pause().stop().restart().resume();
        AppFlow.settle();
        assertTrue(voteSheet(player.get()).isShown());
    }

    private static ViewGroup voteView(Activity player) {
        // Call this only after the player has added the LiveVoteFragment. Before that, the tag
        // lookup gives null and getDialog cannot be called.
        DialogFragment vote = (DialogFragment) ((FragmentActivity) player).getSupportFragmentManager()
                .findFragmentByTag("LiveVoteFragment");
        return vote.getDialog().findViewById(R.id.gsVoteView);
    }

    private static ViewGroup voteSheet(Activity player) {
        ViewGroup view = voteView(player);
        // The vote content is the view's first child. An empty view gives null, so callers keep
        // polling.
        return view.getChildCount() == 0 ? null : (ViewGroup) view.getChildAt(0);
    }

    @Test
    public void leavingTheRoomClosesThePlayerAndLeavesTheRoom() {
        ActivityController<Activity> player = Live.enterRoom(flow, "R-leave");
        LiveRoom room = LiveRoom.of("gs.example", "R-leave");
        // size counts the room's members, so 1 here is the joined user.
        assertEquals(1, room.size());

        player.get().onBackPressed();
        // The player finishes asynchronously after back, so the test waits for its destruction
        // before checking the room.
        AppFlow.waitFor(() -> player.get().isDestroyed());

        assertEquals(0, room.size());
        // Leaving asks for a study certificate for class 5, the biz_id of the banner that opened
        // the player.
        assertEquals("live_id=5", flow.server.received("GET", "/api/study-certificate/temp").get(0).query);
    }

    @Test
    public void evaluationWithoutATemplateIsRefused() {
        // One template with id 7. Ticking it is the only way past the next-step check.
        flow.server.answer("GET", "/api/evaluation-template/list", "{\"list\":[{\"id\":7,\"title\":\"Ward round\"}],\"total\":1}");
        Activity evaluate = openEvaluation();
        AppFlow.waitFor(() -> Screen.shownTexts(evaluate.findViewById(R.id.lv_evaluate)).contains("Ward round"));

        evaluate.findViewById(R.id.tv_next_step).performClick();
        // Without a ticked template, next step only shows this toast and starts nothing.
        assertEquals("Toast choose template", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(evaluate).getNextStartedActivity());

        evaluate.findViewById(R.id.cb_evaluate).performClick();
        evaluate.findViewById(R.id.tv_next_step).performClick();
        Intent info = shadowOf(evaluate).getNextStartedActivity();
        assertEquals(LiveInfoActivity.class.getName(), info.getComponent().getClassName());
        // The template id goes to the info screen as an int extra. The default 0 would show it
        // missing.
        assertEquals(7, info.getIntExtra("evaluation_id", 0));
    }

    /** Ticks the template, names the class "Ward 3 round" and invites Bob through the contact picker. */
    private static Activity namedWithBobInvited(Activity evaluate) {
        // The checkbox exists only once the template list has loaded.
        AppFlow.waitFor(() -> evaluate.findViewById(R.id.cb_evaluate) != null);
        evaluate.findViewById(R.id.cb_evaluate).performClick();
        evaluate.findViewById(R.id.tv_next_step).performClick();
        Activity info = AppFlow.openNext(evaluate);
        ((EditText) info.findViewById(R.id.et_inspection_name)).setText("Ward 3 round");
        info.findViewById(R.id.rl_invite_choose).performClick();
        Intent pick = AppFlow.nextStarted(info);
        Activity picker = AppFlow.open(pick);
        EditText search = picker.findViewById(R.id.edittext_layout_ET);
        search.setText("Bob");
        // The search runs on the keyboard's search action, not on each typed letter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup results = picker.findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        AppFlow.waitFor(() -> Screen.shownTexts(results).contains("Bob"));
        // Ticks the checkbox inside the row showing the searched name.
        Live.rowWith(results, "Bob").findViewById(R.id.contact_listview_child_cell_CB).performClick();
        // The title's right button confirms the choice and sets the picker's result.
        picker.findViewById(R.id.title_right_rl).performClick();
        // Results are not handed back between activities opened this way, so the picker's result
        // is delivered to the info screen by hand, with the intent that started the picker.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return info;
    }

    private Activity openEvaluation() {
        Activity live = Live.openLiveList(flow).get();
        // The first tap opens the create menu, and the second picks its create-live item.
        live.findViewById(R.id.iv_create_live).performClick();
        live.findViewById(R.id.rl_create_live).performClick();
        Activity evaluate = AppFlow.openNext(live);
        assertTrue(evaluate instanceof LiveEvaluateActivity);
        return evaluate;
    }

    @Test
    public void lecturerCreatesALiveClassAndFindsItInTheList() {
        flow.server.answer("GET", "/api/live", LIVES);
        flow.server.answer("GET", "/api/evaluation-template/list", "{\"list\":[{\"id\":7,\"title\":\"Ward round\"}],\"total\":1}");
        // The invited staff member's user_id must reach the create request, and the info screen
        // shows their account_name.
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":2002,\"account_name\":\"bob\",\"staff_name\":\"Bob\"}]");
        flow.server.answer("POST", "/api/live/inspection/create",
                "{\"businessId\":9,\"roomNumber\":\"R9\",\"sponsorToken\":\"h9\",\"genseeLiveApiHost\":\"gs.example\"}");
        // Granted up front, so tapping begin creates the class without a permission dialog.
        shadowOf(flow.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<Activity> list = Live.openLiveList(flow);
        shownList(list.get(), "Done");
        AppFlow.settle();                               // asked on create and on resume: both replies bound before the reload
        list.get().findViewById(R.id.iv_create_live).performClick();
        list.get().findViewById(R.id.rl_create_live).performClick();
        // Paused here so that the resume after creating reloads the list.
        list.pause();
        Activity info = namedWithBobInvited(AppFlow.openNext(list.get()));
        // The invite field shows account_name, not staff_name.
        assertEquals("bob", ((TextView) info.findViewById(R.id.tv_invite_user)).getText().toString());

        info.findViewById(R.id.tv_live_begin).performClick();
        AppFlow.waitFor(() -> !flow.server.received("POST", "/api/live/inspection/create").isEmpty());
        String sent = flow.server.received("POST", "/api/live/inspection/create").get(0).body;
        // The create body must carry the typed name, the template id and the invited user's id.
        assertTrue(sent, sent.contains("\"inspection_name\":\"Ward 3 round\"") && sent.contains("\"evaluation_id\":7")
                && sent.contains("2002"));

        // the server lists the new class; back on the list it shows
        flow.server.answer("GET", "/api/live", "[{\"id\":9,\"name\":\"Ward 3 round\",\"type\":\"inspection\",\"status\":\"on_live\","
                + "\"begin_time\":1700006400000,\"lecture\":\"Alice\"}]");
        // The resume reloads the list, which now gets the reply holding the new class.
        list.resume();
        shownList(list.get(), "Ward 3 round");

        // a later reload: the row that showed the inspection class shows an open class, with the plain titles
        flow.server.answer("GET", "/api/live", "[{\"id\":3,\"name\":\"Done\",\"type\":\"open\",\"status\":\"over\","
                + "\"begin_time\":1699923600000,\"lecture\":\"Mr. Ho\"}]");
        list.pause();
        list.resume();
        // Shown through a row that held the inspection class, the open class must still show the
        // standard lecturer and start-time labels.
        String row = Screen.shownTexts(Live.rowWith(shownList(list.get(), "Done"), "Done"));
        assertTrue(row, row.contains("|Teacher|Mr. Ho|Start time|"));
    }

    @Test
    public void grantingTheFourPermissionsCreatesOneLiveClass() {
        flow.server.answer("GET", "/api/evaluation-template/list", "{\"list\":[{\"id\":7,\"title\":\"Ward round\"}],\"total\":1}");
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":2002,\"account_name\":\"bob\",\"staff_name\":\"Bob\"}]");
        flow.server.answer("POST", "/api/live/inspection/create",
                "{\"businessId\":9,\"roomNumber\":\"R9\",\"sponsorToken\":\"h9\",\"genseeLiveApiHost\":\"gs.example\"}");
        Activity info = namedWithBobInvited(openEvaluation());

        // the four permissions are asked for at once; the user grants them all
        info.findViewById(R.id.tv_live_begin).performClick();
        // The permission request is made asynchronously after the tap, so it is polled for.
        AppFlow.waitFor(() -> shadowOf(info).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        shadowOf(flow.app).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission is reported granted.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AppFlow.settle();
        // Granting all four must lead to exactly one create request.
        assertEquals(1, flow.server.received("POST", "/api/live/inspection/create").size());
    }

    @Test
    public void historyListsTheClassesSeenAndNotSeen() {
        // Two finished classes: one studied, one not.
        flow.server.answer("GET", "/api/live/history", "[{\"id\":3,\"name\":\"Done\",\"type\":\"open\",\"status\":\"over\","
                + "\"begin_time\":1699923600000,\"has_study\":true},{\"id\":4,\"name\":\"Missed\",\"type\":\"live\",\"status\":\"over\","
                + "\"begin_time\":1699930800000,\"has_study\":false}]");
        Activity live = Live.openLiveList(flow).get();
        // The title's right text opens the history screen.
        live.findViewById(R.id.title_right_tv).performClick();
        Activity history = AppFlow.openNext(live);
        assertTrue(history instanceof LiveHistoryActivity);
        ViewGroup list = history.findViewById(R.id.lv_live_history);
        AppFlow.waitFor(() -> Screen.shownTexts(list).contains("Missed"));

        // Only the class with has_study false carries the "Has no watch" label. The pipes ensure
        // it matches a whole shown text.
        assertTrue(Screen.shownTexts(Live.rowWith(list, "Missed")).contains("|Has no watch|"));
        assertFalse(Screen.shownTexts(Live.rowWith(list, "Done")).contains("|Has no watch|"));
    }
}

package com.jalvidor.base.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in from the program's start and opens the live classes from the discover tab, as a user
 * does; enters a live room from the list's banner; finds a row by its shown text.
 */
class Live {

    /** A signed-in user with a numeric id (the rooms and scores take it as a number). */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\"}";

    /** The live room that the server hands out for live class 5: host gs.example, room R-{room}. */
    static String roomReply(String room) {
        // uid matches USER's user_id; tests find the joined room with LiveRoom.of("gs.example",
        // room).
        return "{\"uid\":1001,\"gensee_host\":\"gs.example\",\"course_type\":\"live\",\"course_name\":\"Selling 101\","
                + "\"teacher_name\":\"Dr. Lin\",\"room_infos\":[{\"room_number\":\"" + room + "\",\"student_client_token\":\"s1\"}],\"lives\":[]}";
    }

    /** Signs in, switches to the discover tab and taps "live"; returns the live screen. */
    static ActivityController<Activity> openLiveList(AppFlow flow) {
        // The live entry on the discover tab is tapped below, so the module list names live as
        // enabled.
        flow.server.answer("GET", "/api/external/module/list", "{\"moduleVos\":[{\"module\":\"live\",\"enable\":true}]}");
        Activity home = AppFlow.open(flow.signIn(USER));
        Screen.tab(home, R.id.tv_tab_discover, R.id.txt_live);
        home.findViewById(R.id.txt_live).performClick();
        return AppFlow.controller(AppFlow.nextStarted(home));
    }

    /**
     * From the start into live class 5, which the user has entered before, through the banner of
     * the live list; the server hands out the room reply given (none when null).
     */
    static ActivityController<Activity> openPlayer(AppFlow flow, String roomReply) {
        // The banner leads to live class 5, the class whose room /api/live/5/url hands out.
        flow.server.answer("GET", "/api/live/banner", "[{\"id\":1,\"biz_id\":5,\"biz_type\":\"live\",\"has_entered\":true}]");
        // With a null reply the room request for class 5 goes unanswered.
        if (roomReply != null) {
            flow.server.answer("GET", "/api/live/5/url", roomReply);
        }
        Activity list = openLiveList(flow).get();
        AppFlow.waitFor(() -> list.findViewById(R.id.iv_ad) != null);
        list.findViewById(R.id.iv_ad).performClick();
        return AppFlow.controller(AppFlow.nextStarted(list));
    }

    /** As openPlayer, into room gs.example/{room}; waits until the room is joined. */
    static ActivityController<Activity> enterRoom(AppFlow flow, String room) {
        ActivityController<Activity> player = openPlayer(flow, roomReply(room));
        // This toast marks the room as joined.
        AppFlow.waitFor(() -> "Live join ok".equals(ShadowToast.getTextOfLatestToast()));
        return player;
    }

    /** On the player: opens the tab, types the text and taps send. */
    static void send(Activity player, int tab, String text) {
        player.findViewById(tab).performClick();
        AppFlow.waitFor(() -> player.findViewById(R.id.editinput).isShown());
        Screen.type(player, R.id.editinput, text);
        player.findViewById(R.id.sendbutton).performClick();
        AppFlow.waitFor(() -> true);
    }

    /** The row of the list (or any view group) whose texts hold the text. */
    static View rowWith(ViewGroup list, String text) {
        // Only direct children are searched, and the first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every shown text, to see what the list held.
        throw new AssertionError(text + " not in " + Screen.shownTexts(list));
    }
}

// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the rooms of this
// process, one per site domain and room number. Players that join the same room see each other
// come and go, and get each other's chat lines and questions.
// The public members are the room's host side: in the live service that is the lecturer's
// console, which runs outside this app (tests play it). The host sees what reaches the room
// (chat lines, questions, vote answers, who is in), starts and stops the broadcast, puts a vote
// to the members and closes the room.
package com.gensee.wrap;

import android.os.Handler;
import android.os.Looper;

import com.gensee.view.GSImplVoteView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LiveRoom {
    /** The reason members are told when the host closes the room. */
    public static final int LEAVE_CLOSED = 4;

    private static final Map<String, LiveRoom> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<PlayerWrapper> members = new ArrayList<>();
    private final List<String> chatLines = new ArrayList<>();
    private final List<String> questions = new ArrayList<>();
    private final Map<String, String> voteAnswers = new LinkedHashMap<>();
    private boolean publishing;
    private GSImplVoteView.Vote vote;

    private LiveRoom() {
    }

    public static synchronized LiveRoom of(String domain, String number) {
        String key = domain + "/" + number;
        LiveRoom room = ROOMS.get(key);
        if (room == null) {
            room = new LiveRoom();
            ROOMS.put(key, room);
        }
        return room;
    }

    synchronized List<PlayerWrapper> join(PlayerWrapper player) {
        List<PlayerWrapper> others = new ArrayList<>(members);
        if (!members.contains(player)) {
            members.add(player);
        }
        return others;
    }

    synchronized List<PlayerWrapper> leave(PlayerWrapper player) {
        members.remove(player);
        return new ArrayList<>(members);
    }

    /** How many members are in the room. */
    public synchronized int size() {
        return members.size();
    }

    /** The chat lines sent in the room, as "name: text". */
    public synchronized List<String> chatLines() {
        return new ArrayList<>(chatLines);
    }

    /** The questions asked in the room, as "name: question". */
    public synchronized List<String> questions() {
        return new ArrayList<>(questions);
    }

    /** The answers to the current vote: member name to the option chosen. */
    public synchronized Map<String, String> voteAnswers() {
        return new LinkedHashMap<>(voteAnswers);
    }

    synchronized boolean isPublishing() {
        return publishing;
    }

    /** Starts or stops the broadcast; every member is told. */
    public void publish(final boolean on) {
        synchronized (this) {
            publishing = on;
        }
        for (final PlayerWrapper member : others(null)) {
            member.post(l -> l.onPublish(on));
        }
    }

    /** Puts a vote to the members: it shows in their vote views. */
    public void startVote(String subject, String... options) {
        final GSImplVoteView.Vote v = new GSImplVoteView.Vote(subject, Arrays.asList(options));
        synchronized (this) {
            vote = v;
            voteAnswers.clear();
        }
        for (final PlayerWrapper member : others(null)) {
            MAIN.post(() -> member.receiveVote(v));
        }
    }

    /** Closes the room: every member is sent out with reason 4 (closed). */
    public void close() {
        List<PlayerWrapper> all;
        synchronized (this) {
            all = new ArrayList<>(members);
            members.clear();
            publishing = false;
        }
        for (PlayerWrapper member : all) {
            member.closed();
            member.post(l -> l.onLeave(LEAVE_CLOSED));
        }
    }

    void chat(final PlayerWrapper from, final String text) {
        synchronized (this) {
            chatLines.add(from.nickName() + ": " + text);
        }
        for (final PlayerWrapper member : others(from)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    member.receiveChat(from.userId(), from.nickName(), text);
                }
            });
        }
    }

    void question(final PlayerWrapper from, final String text) {
        synchronized (this) {
            questions.add(from.nickName() + ": " + text);
        }
        for (final PlayerWrapper member : others(from)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    member.receiveQuestion(from.userId(), from.nickName(), text);
                }
            });
        }
    }

    /** A member's answer counts only for the vote that is open now. */
    synchronized void answerVote(PlayerWrapper from, GSImplVoteView.Vote answered, String option) {
        if (answered == vote && members.contains(from)) {
            voteAnswers.put(from.nickName(), option);
        }
    }

    private synchronized List<PlayerWrapper> others(PlayerWrapper from) {
        List<PlayerWrapper> others = new ArrayList<>(members);
        others.remove(from);
        return others;
    }
}

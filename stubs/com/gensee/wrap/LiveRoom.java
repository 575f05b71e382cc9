// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the rooms of this
// process, one per site domain and room number. Players that join the same room see each other
// come and go, and get each other's chat lines and questions.
package com.gensee.wrap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LiveRoom {
    private static final Map<String, LiveRoom> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<PlayerWrapper> members = new ArrayList<>();

    static synchronized LiveRoom of(String domain, String number) {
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

    synchronized int size() {
        return members.size();
    }

    void chat(final PlayerWrapper from, final String text) {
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
        for (final PlayerWrapper member : others(from)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    member.receiveQuestion(from.userId(), from.nickName(), text);
                }
            });
        }
    }

    private synchronized List<PlayerWrapper> others(PlayerWrapper from) {
        List<PlayerWrapper> others = new ArrayList<>(members);
        others.remove(from);
        return others;
    }
}

// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the plain list that the
// stand-in's chat and question views share. Each line shows who wrote what; "only mine" hides
// the lines of other members. The player wires an outbox for sending into its room.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MessageListView extends ListView {
    /** Where a view sends what its user writes; set by the player that the view is bound to. */
    public interface Outbox {
        void send(String text);

        /** The name the user is in the room under. */
        String sender();
    }

    private static final class Line {
        final long senderId;
        final String text;

        Line(long senderId, String text) {
            this.senderId = senderId;
            this.text = text;
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private long userId;
    private boolean onlyMine;
    private Outbox outbox;

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        refresh();
    }

    public long getUserId() {
        return userId;
    }

    /** Switches between all lines and only this user's lines. */
    public void onLimitMySelf() {
        onlyMine = !onlyMine;
        refresh();
    }

    public void setOutbox(Outbox outbox) {
        this.outbox = outbox;
    }

    /** A line written by someone in the room (or by this user). */
    public void addMessage(long senderId, String senderName, String text) {
        lines.add(new Line(senderId, (senderName == null || senderName.isEmpty() ? String.valueOf(senderId) : senderName) + ": " + text));
        refresh();
    }

    /** The user's own name in the room, or null before the view is bound to a player. */
    protected String senderName() {
        return outbox == null ? null : outbox.sender();
    }

    protected void sendToRoom(String text) {
        if (outbox != null) {
            outbox.send(text);
        }
    }

    private void refresh() {
        adapter.clear();
        for (Line line : lines) {
            if (!onlyMine || line.senderId == userId) {
                adapter.add(line.text);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

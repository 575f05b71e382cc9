// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the chat list of a
// live room. What the user sends shows here and goes to the other members of the room.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSImplChatView extends MessageListView {
    public GSImplChatView(Context context) {
        super(context);
    }

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSendMessage(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        addMessage(getUserId(), senderName(), text);
        sendToRoom(text);
    }
}

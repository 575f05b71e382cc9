// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the question list of a
// live room. The user's own question shows here; the player sends it to the room.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSImplQaView extends MessageListView {
    public GSImplQaView(Context context) {
        super(context);
    }

    public GSImplQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSendMessage(String question) {
        if (question == null || question.trim().isEmpty()) {
            return;
        }
        addMessage(getUserId(), senderName(), question);
    }
}

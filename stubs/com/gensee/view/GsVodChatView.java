// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the chat list of a
// replay; it shows what the replay carries (the stand-in's replays carry none).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GsVodChatView extends GSImplChatView {
    public GsVodChatView(Context context) {
        super(context);
    }

    public GsVodChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

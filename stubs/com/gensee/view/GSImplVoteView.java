// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the view a room's votes
// appear in, with the listener it tells about them. Votes are started by the room's host; the
// stand-in room has none, so the view stays empty.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSImplVoteView extends FrameLayout {
    public interface OnVoteViewListener {
        void onReceiveVote();

        void onVotePostUrl(String url);

        void onVoteClose();

        void dismissVote();
    }

    private OnVoteViewListener listener;

    public GSImplVoteView(Context context) {
        super(context);
    }

    public GSImplVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoteViewListener(OnVoteViewListener listener) {
        this.listener = listener;
    }
}

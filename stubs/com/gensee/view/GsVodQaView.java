// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the question list of a
// replay; it shows what the replay carries (the stand-in's replays carry none).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GsVodQaView extends GSImplQaView {
    public GsVodQaView(Context context) {
        super(context);
    }

    public GsVodQaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

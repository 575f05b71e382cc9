// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: what the live and the
// replay player share: the views they fill and the requests a viewer can make.
package com.gensee.wrap;

import android.content.Context;

import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public interface IPlayer {
    void setGSChatView(GSImplChatView chatView);

    void setGSQaView(GSImplQaView qaView);

    void setGSVoteView(GSImplVoteView voteView);

    void setGSVideoView(GSVideoView videoView);

    void setGSDocViewGx(GSDocViewGx docView);

    /** Sends a question to the room. */
    void question(String question);

    void openMic(Context context, boolean open, OnTaskRet ret);

    void inviteAck(int type, boolean accept, OnTaskRet ret);

    void openVideo();

    void closeVideo();
}

// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the replay player.
// getVodObject names the recording of the room given by the domain and number (the stand-in's id
// for it is "domain/number"; error 1 when either is missing). The stand-in holds no recordings,
// so play opens one with no video, no length and no documents, and the player then reports only
// what the calls on it do. Answers go to the listeners on the main thread.
package com.gensee.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;

public class VodPlayerWrapper implements IPlayer {
    public static final int VOD_PARAM_ERROR = 1;
    public static final int INIT_OK = 0;
    /** a replay has no room to send to */
    public static final int RET_NO_ROOM = -1;

    public interface OnVodPlayerListener {
        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);

        void onVodErr(int error);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodPlayerListener vodListener;
    private VODPlayer.OnVodPlayListener playListener;
    private String vodId;
    private int position;
    private boolean paused;
    private GSImplChatView chatView;
    private GSImplQaView qaView;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private boolean videoOpen = true;

    public VodPlayerWrapper(Context context) {
        this.context = context;
    }

    public void setOnVodPlayerListener(OnVodPlayerListener listener) {
        this.vodListener = listener;
    }

    public void getVodObject(InitParam param) {
        final boolean valid = param != null && !TextUtils.isEmpty(param.getDomain()) && !TextUtils.isEmpty(param.getNumber());
        final String id = valid ? param.getDomain() + "/" + param.getNumber() : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnVodPlayerListener l = vodListener;
                if (l == null) {
                    return;
                }
                if (valid) {
                    l.onVodObject(id);
                } else {
                    l.onVodErr(VOD_PARAM_ERROR);
                }
            }
        });
    }

    public void play(String vodId, VODPlayer.OnVodPlayListener listener, String password, boolean audioOnly) {
        this.vodId = vodId;
        this.playListener = listener;
        this.position = 0;
        this.paused = false;
        post(l -> l.onInit(INIT_OK, false, 0, new ArrayList<DocInfo>()));
    }

    public void pause() {
        if (vodId != null && !paused) {
            paused = true;
            post(VODPlayer.OnVodPlayListener::onPlayPause);
        }
    }

    public void resume() {
        if (vodId != null && paused) {
            paused = false;
            post(VODPlayer.OnVodPlayListener::onPlayResume);
        }
    }

    /** The recording has no length here, so every position clamps to 0. */
    public void seekTo(int msec) {
        if (vodId != null) {
            position = 0;
            final int at = position;
            post(l -> l.onSeek(at));
        }
    }

    public void stop() {
        if (vodId != null) {
            vodId = null;
            post(VODPlayer.OnVodPlayListener::onPlayStop);
        }
    }

    public void release() {
        vodId = null;
        vodListener = null;
        playListener = null;
        chatView = null;
        qaView = null;
        videoView = null;
        docView = null;
    }

    @Override
    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void setGSQaView(GSImplQaView qaView) {
        this.qaView = qaView;
    }

    /** Replays carry no votes. */
    @Override
    public void setGSVoteView(GSImplVoteView voteView) {
    }

    @Override
    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** A replay has no room: the question goes nowhere. */
    @Override
    public void question(String question) {
    }

    @Override
    public void openMic(Context context, boolean open, OnTaskRet ret) {
        answer(ret, "openMic");
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        answer(ret, "inviteAck");
    }

    @Override
    public void openVideo() {
        videoOpen = true;
    }

    @Override
    public void closeVideo() {
        videoOpen = false;
    }

    private interface Event {
        void send(VODPlayer.OnVodPlayListener listener);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                VODPlayer.OnVodPlayListener l = playListener;
                if (l != null) {
                    event.send(l);
                }
            }
        });
    }

    private void answer(final OnTaskRet ret, final String action) {
        if (ret == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(false, RET_NO_ROOM, action);
            }
        });
    }
}

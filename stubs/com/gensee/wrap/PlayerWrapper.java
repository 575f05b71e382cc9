// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the live player. join
// enters the room named by the domain and number (6 = joined; 8 when either is missing), and the
// room passes chat lines, questions and votes between its members and its host; it carries no
// audio or video.
// Answers go to the listener on the main thread.
package com.gensee.wrap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplQaView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;
import com.gensee.view.MessageListView;

import java.util.List;

public class PlayerWrapper implements IPlayer {
    public static final int JOIN_OK = 6;
    public static final int JOIN_CONNECT_FAILED = 8;
    public static final int LEAVE_NORMAL = 1;
    public static final int MIC_OPENED = 1;
    public static final int MIC_FAILED = 3;
    /** the request needs a joined room */
    public static final int RET_NOT_JOINED = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private InitParam param;
    private OnPlayListener listener;
    private LiveRoom room;
    private GSImplChatView chatView;
    private GSImplQaView qaView;
    private GSImplVoteView voteView;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private boolean muted;
    private boolean handUp;
    private boolean videoOpen = true;

    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.param = param;
        this.listener = listener;
        if (param == null || TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
            post(l -> l.onJoin(JOIN_CONNECT_FAILED));
            return;
        }
        room = LiveRoom.of(param.getDomain(), param.getNumber());
        final List<PlayerWrapper> others = room.join(this);
        final int total = room.size();
        final boolean publishing = room.isPublishing();
        post(l -> {
            l.onJoin(JOIN_OK);
            if (publishing) {
                l.onPublish(true);
            }
            l.onRosterTotal(total);
            for (PlayerWrapper other : others) {
                l.onUserJoin(new UserInfo(other.userId(), other.nickName()));
            }
        });
        final UserInfo me = new UserInfo(userId(), nickName());
        for (final PlayerWrapper other : others) {
            other.post(l -> {
                l.onUserJoin(me);
                l.onRosterTotal(total);
            });
        }
    }

    public void leave() {
        if (room == null) {
            return;
        }
        final List<PlayerWrapper> rest = room.leave(this);
        room = null;
        final UserInfo me = new UserInfo(userId(), nickName());
        for (final PlayerWrapper other : rest) {
            other.post(l -> {
                l.onUserLeave(me);
                l.onRosterTotal(rest.size());
            });
        }
        post(l -> l.onLeave(LEAVE_NORMAL));
    }

    public void release(Context context) {
        listener = null;
        chatView = null;
        qaView = null;
        voteView = null;
        videoView = null;
        docView = null;
    }

    /** true mutes the room's sound, false turns it on again */
    public void audioSet(boolean mute) {
        muted = mute;
    }

    public void handUp(boolean up, OnTaskRet ret) {
        boolean joined = room != null;
        if (joined) {
            handUp = up;
        }
        answer(ret, joined, joined ? 0 : RET_NOT_JOINED, "handUp");
    }

    @Override
    public void openMic(Context context, boolean open, OnTaskRet ret) {
        boolean joined = room != null;
        if (open && joined) {
            final boolean granted = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            post(l -> l.onMicNotify(granted ? MIC_OPENED : MIC_FAILED));
        }
        answer(ret, joined, joined ? 0 : RET_NOT_JOINED, "openMic");
    }

    @Override
    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        boolean joined = room != null;
        answer(ret, joined, joined ? 0 : RET_NOT_JOINED, "inviteAck");
    }

    @Override
    public void question(String question) {
        if (room != null && !TextUtils.isEmpty(question)) {
            room.question(this, question);
        }
    }

    @Override
    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
        chatView.setOutbox(new MessageListView.Outbox() {
            @Override
            public void send(String text) {
                if (room != null) {
                    room.chat(PlayerWrapper.this, text);
                }
            }

            @Override
            public String sender() {
                return nickName();
            }
        });
    }

    @Override
    public void setGSQaView(GSImplQaView qaView) {
        this.qaView = qaView;
        qaView.setOutbox(new MessageListView.Outbox() {
            @Override
            public void send(String text) {
                question(text);
            }

            @Override
            public String sender() {
                return nickName();
            }
        });
    }

    @Override
    public void setGSVoteView(GSImplVoteView voteView) {
        this.voteView = voteView;
        voteView.setOutbox(new GSImplVoteView.Outbox() {
            @Override
            public void answer(GSImplVoteView.Vote vote, String option) {
                LiveRoom joined = room;
                if (joined != null) {
                    joined.answerVote(PlayerWrapper.this, vote, option);
                }
            }
        });
    }

    @Override
    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    @Override
    public void openVideo() {
        videoOpen = true;
    }

    @Override
    public void closeVideo() {
        videoOpen = false;
    }

    void receiveChat(long senderId, String senderName, String text) {
        if (chatView != null) {
            chatView.addMessage(senderId, senderName, text);
        }
    }

    void receiveQuestion(long senderId, String senderName, String text) {
        if (qaView != null) {
            qaView.addMessage(senderId, senderName, text);
        }
    }

    void receiveVote(GSImplVoteView.Vote vote) {
        if (voteView != null) {
            voteView.show(vote);
        }
    }

    /** The host closed the room: this player is out of it without leaving. */
    void closed() {
        room = null;
    }

    long userId() {
        return param == null ? 0L : param.getUserId();
    }

    String nickName() {
        return param == null ? null : param.getNickName();
    }

    interface Event {
        void send(OnPlayListener listener);
    }

    void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnPlayListener l = listener;
                if (l != null) {
                    event.send(l);
                }
            }
        });
    }

    private void answer(final OnTaskRet ret, final boolean complete, final int code, final String action) {
        if (ret == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(complete, code, action);
            }
        });
    }
}

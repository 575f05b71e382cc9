// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the replay player's
// listener. The stand-in has no recordings: a replay opens with no video, no length and no
// documents, and reports only what the calls on it do (pause, resume, seek, stop).
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public final class VODPlayer {
    private VODPlayer() {
    }

    public interface OnVodPlayListener {
        void onInit(int ret, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onCaching(boolean isCaching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onError(int errCode);

        void onDocInfo(List<DocInfo> docInfos);

        void onAudioLevel(int level);

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onChatCensor(String type, String id);

        void onHandUp();

        void onLayoutSet(int layoutType, int param);

        void onRecordInfo(long startTime, long endTime, long duration);
    }
}

// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: what a live room
// reports to the player that joined it. The stand-in room reports joining (6 = joined, 8 = could
// not connect), leaving (1 = left normally), the roster, members coming and going, and the
// microphone (1 = opened, 3 = failed); it carries no media, so the other events never come.
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int result);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onRosterTotal(int total);

    void onReconnecting();

    void onLeave(int reason);

    void onCaching(boolean caching);

    void onErr(int error);

    void onAudioLevel(int level);

    void onCameraNotify(int state);

    void onGetUserInfo(UserInfo[] userInfos);

    void onDocSwitch(int docType, String docName);

    void onPageSize(int pageId, int w, int h);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int w, int h, boolean show);

    void onPublish(boolean isPlaying);

    void onVideoDataNotify();

    void onLiveInfo(LiveInfo liveInfo);

    void onSubject(String subject);

    void onIdcList(List<PingEntity> list);

    void onInvite(int type, boolean state);

    void onMicNotify(int state);

    void onLiveText(String language, String text);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String filePath);

    void onModuleFocus(int focus);

    void onPublicMsg(BroadCastMsg msg);

    void onRewordEnable(boolean rewardEnable, boolean hongbaoEnable);

    void onGotoPay(PayInfo payInfo);

    void onHongbaoEnable(boolean enable);

    void onScreenStatus(boolean isAs);

    void onDoubleTeacherStatusChange(int status);

    void onRedBagTip(RewardResult rewardResult);

    void onThirdVote(String url);
}

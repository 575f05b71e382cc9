package com.jalvidor.base.ui.course.ui;

/**
 * What ElnVideoView asks of and reports to its host while it plays a video; times are in
 * milliseconds.
 */
public interface VideoViewCallback {
    /**
     * How the video address is to be read (local file, stream ...), as the chapter says.
     */
    int getUrlType();

    void onUpdatePlayState(ElnVideoView.PlayState playState);

    void onVideoStart();

    void onVideoPause();

    void onUpdatePlayProgress(int position);

    /**
     * length is a long, unlike the int positions reported by the other methods.
     */
    void onUpdateMaxLength(long length);

    void onUpdateBuffering(int buffering);

    void onProgressTime(String url, int currentTime, int totalTime);

    void onInfoSize(int width, int height);

    void onCompletion(String url);

    void onError(String url, int what, int extra);

    void onRetryClick();

    void onTapUp();
}

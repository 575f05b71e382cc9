/*
 * Plays one media attachment in a VideoView with a MediaController; the url is played as a local
 * file when a file exists at that path, and parsed as a URI otherwise. The playback position is
 * captured on pause, restored on resume and carried across recreation through the saved state.
 * Audio attachments show their name in a text view.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;

/**
 * Plays one video or audio attachment (a web address or a local file) with the standard playback
 * controls; for audio the attachment's name is shown in place of a picture.
 */
public class VideoPlayNoticeActivity extends TitlebarActivity {
    private VideoView videoView;
    private int position;

    public static void launcher(Context context, String name, String url, boolean isAudio) {
        // A null context or an empty url starts nothing, so the caller gets no feedback for a
        // missing attachment.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayNoticeActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("is_audio", isAudio);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_notice);
        String name = getIntent().getStringExtra("name");
        String url = getIntent().getStringExtra("url");
        boolean isAudio = getIntent().getBooleanExtra("is_audio", false);
        setTitle(TextUtils.isEmpty(name) ? "" : name);

        TextView nameView = (TextView) findViewById(R.id.tv_play_name);
        nameView.setText(name);
        nameView.setVisibility(isAudio ? View.VISIBLE : View.GONE);

        videoView = (VideoView) findViewById(R.id.vv_play);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showToast(VideoPlayNoticeActivity.this, R.string.ui_play_failed);
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog after the toast.
                return true;
            }
        });
        // Only a recreated screen carries a saved position; a fresh start plays from 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        }
        // A string naming an existing file is played through a file URI; anything else, such as an
        // http address, is parsed as given.
        File file = new File(url);
        videoView.setVideoURI(file.exists() ? Uri.fromFile(file) : Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero means nothing was played yet, so no seek is needed; otherwise playback continues
        // where onPause left it.
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing, so both a return from the background and, through onSaveData, a
        // recreation resume at this point.
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putInt("position", position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}

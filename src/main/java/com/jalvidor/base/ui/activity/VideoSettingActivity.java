/*
 * Two switches backed by flags stored through SpHelper: one for rotation driven by the sensor in
 * the player, and one for background playback. The caller passes the player's requested
 * orientation, which is applied before the layout is set, and whether the course allows background
 * play. When background play is not allowed, that switch starts off and springs back off when
 * turned on, with a toast.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Playback settings of the course video player: whether the player follows the device rotation,
 * and whether it keeps playing in the background (only where the course allows it). The screen
 * keeps the orientation the player had.
 */
public class VideoSettingActivity extends TitlebarActivity {
    private static final String KEY_VIDEO_SENSOR = "key_video_sensor";
    private static final String KEY_VIDEO_BACKGROUND_PLAY = "key_video_background_play";

    public static void launch(Context context, int screenConfiguration, boolean backgroundPlayEnabled) {
        Intent intent = new Intent(context, VideoSettingActivity.class);
        intent.putExtra("screen_configuration", screenConfiguration);
        intent.putExtra("background_play_enabled", backgroundPlayEnabled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is used when no orientation is passed, so that the screen matches the
        // orientation the player had.
        setRequestedOrientation(getIntent().getIntExtra("screen_configuration", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        setContentView(R.layout.activity_video_setting);
        setTitle(R.string.ui_video_setting);
        final boolean backgroundPlayEnabled = getIntent().getBooleanExtra("background_play_enabled", false);

        CompoundButton sensorSwitch = (CompoundButton) findViewById(R.id.switch_video_sensor);
        // Set before the listener is attached, so restoring the stored value writes nothing back.
        sensorSwitch.setChecked(SpHelper.getInstance().getBoolean(KEY_VIDEO_SENSOR));
        sensorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SpHelper.getInstance().putBoolean(KEY_VIDEO_SENSOR, checked).commit();
            }
        });

        final CompoundButton backgroundSwitch = (CompoundButton) findViewById(R.id.switch_video_background);
        // Shown off whenever the course disallows background play, whatever value was stored.
        backgroundSwitch.setChecked(backgroundPlayEnabled && SpHelper.getInstance().getBoolean(KEY_VIDEO_BACKGROUND_PLAY));
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked && !backgroundPlayEnabled) {
                    // This setChecked call re-enters the listener with false, which passes the
                    // guard above and commits false for the stored flag.
                    button.setChecked(false);
                    ToastUtil.showToast(VideoSettingActivity.this, R.string.course_face_verify_background_not_enable);
                    return;
                }
                SpHelper.getInstance().putBoolean(KEY_VIDEO_BACKGROUND_PLAY, checked).commit();
            }
        });
    }
}

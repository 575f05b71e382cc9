/*
 * Landscape variant of the video settings dialog: it swaps in side-panel drawables and layout,
 * shows the dialog as a right-anchored panel, and adds a speed radio group. show() runs the base
 * sequence (dialog shown, then readSpeed, restoreTimer, updateBackgroundButton), and this class
 * extends each step, then resizes the window and hides controls that the user's study config turns
 * off. Speed flows both ways: readSpeed checks the button that matches the player's current speed,
 * and the group's listener writes a newly picked speed back to the video view.
 */
package com.jalvidor.base.ui.builder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.EnvironmentUtils;

public class HorizontalVideoSettingDialog extends VideoSettingDialog {

    private LinearLayout multiplePlayLayout;
    private TextView backgroundPlayView;
    private RadioGroup multiplePlayGroup;
    private ImageView countDownIcon;

    public HorizontalVideoSettingDialog(Context context, View mRootVideo) {
        super(context, mRootVideo);
        // Overwrites the background-play drawables that the base constructor already loaded, so
        // updateBackgroundButton uses the side-panel versions.
        this.backgroundNormal = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.broadside_button_background_video_normal, context.getTheme());
        this.backgroundPress = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.broadside_button_background_video_press, context.getTheme());
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        countDownIcon = innerDialog.findViewById(R.id.iv_count_down);

        multiplePlayGroup = innerDialog.findViewById(R.id.video_setting_multiple);
        multiplePlayGroup.setOnCheckedChangeListener(multiplePlayListener);
        backgroundPlayView = innerDialog.findViewById(R.id.tv_set_background_play);
        multiplePlayLayout = innerDialog.findViewById(R.id.layout_mid_muti_setting);
    }

    @Override
    public void show() {
        super.show();
        // Window changes are made after super.show() so they apply to the dialog already on
        // screen; the width is half of getScreenHeight() and the height is getScreenWidth(), with
        // the panel pinned to the right edge.
        bottomDialog.getDialog().getWindow().setWindowAnimations(R.style.RightDialogsAnimation);
        bottomDialog.getDialog().getWindow().setLayout(EnvironmentUtils.getScreenHeight() / 2, EnvironmentUtils.getScreenWidth());
        bottomDialog.getDialog().getWindow().setGravity(Gravity.RIGHT);

        UserInfo2 mUserInfo = UserInfo2.getInstance(context);
        if (mUserInfo != null && mUserInfo.getStudy_config() != null
                && mUserInfo.getStudy_config().size() != 0) {
            // Same config check as in initDialog, but here it hides the background-play view and
            // this layout's whole speed section; a config entry that turns off background play
            // also forces the stored preference to false.
            for (UserInfo2.StudyConfigItem item : mUserInfo.getStudy_config()) {
                if ("backstage_play".equals(item.getSysKey()) && item.isSysValue()) {//后台播放
                    backgroundPlayView.setVisibility(View.GONE);
                    SpHelper.getInstance().putBoolean("key_video_background_play", false).commit();
                }
                if ("multiple_play".equals(item.getSysKey()) && item.isSysValue()) {//视频倍数播放
                    multiplePlayLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void readSpeed() {
        super.readSpeed();
        // The listener is detached while a button is checked from code, so restoring the current
        // speed does not call videoView.setSpeed again.
        multiplePlayGroup.setOnCheckedChangeListener(null);
        RadioButton button;
        // Speeds map to children 0 to 5 in steps of 0.25 starting at 0.5, except 2, which is the
        // sixth child: for 1.25, (1.25 - 0.5) / 0.25 = 3, while the formula would give 6 for 2,
        // hence the separate case.
        if (speed == 2) {
            button = ((RadioButton) multiplePlayGroup.getChildAt(5));
        } else {
            int index = (int) ((speed - 0.5f) / 0.25f);
            button = ((RadioButton) multiplePlayGroup.getChildAt(index));
        }
        button.setChecked(true);
        multiplePlayGroup.setOnCheckedChangeListener(multiplePlayListener);
    }

    @Override
    protected void updateBackgroundButton() {
        backgroundPlayText.setVisibility(View.VISIBLE);
        // The button is highlighted only when the stored preference is on and background play is
        // allowed for this video; otherwise it gets the normal drawable and white text.
        if (SpHelper.getInstance().getBoolean("key_video_background_play") && backgroundPlayEnabled) {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.color_f));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundPress, null, null);
        } else {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.white));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null, backgroundNormal, null, null);
        }
    }

    @Override
    protected void restoreTimer() {
        super.restoreTimer();
    }

    @Override
    protected void checkTimeOption(boolean enable) {
        super.checkTimeOption(enable);
        // The countdown and its icon are shown only while a timer option other than off is active.
        countDownView.setVisibility(enable ? View.VISIBLE : View.GONE);
        countDownIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_setting_horizontal;
    }

    private RadioGroup.OnCheckedChangeListener multiplePlayListener = (group, checkedId) -> onMultiplePlaySelected(group, checkedId);

    /**
     * Maps each radio id to a speed from 0.5 to 2 and applies it to the player at once; an
     * unmatched id leaves speed unchanged but still sends it again.
     */
    private void onMultiplePlaySelected(RadioGroup group, int checkedId) {
        if (checkedId == R.id.multiple_play_0) {
            speed = 0.5f;
        } else if (checkedId == R.id.multiple_play_1) {
            speed = 0.75f;
        } else if (checkedId == R.id.multiple_play_2) {
            speed = 1f;
        } else if (checkedId == R.id.multiple_play_3) {
            speed = 1.25f;
        } else if (checkedId == R.id.multiple_play_4) {
            speed = 1.5f;
        } else if (checkedId == R.id.multiple_play_5) {
            speed = 2f;
        }
        videoView.setSpeed(speed);
    }
}

/*
 * Adds a paged settings sheet on top of VideoSettingDialog. It has a top menu and two sub-pages, a
 * playback-speed seek bar and a timed-stop group, and it switches between them by hiding and
 * showing views and changing the header title. The menu entries open a sub-page and reveal the
 * back button, while the back button and onDismissed both restore the menu. Moving the speed bar
 * applies the new speed to videoView at once, relabels the speed entry and closes the sheet.
 * readSpeed runs that mapping in reverse so the bar matches the speed the superclass loaded.
 */
package com.jalvidor.base.ui.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.view.VideoMultipleSeekBar;
import com.jalvidor.lib.ui.widget.countdownview.CountDownListener;

public class VideoSettingDialog2 extends VideoSettingDialog implements CountDownListener {

    /**
     * The top-level page of entries; it is visible whenever neither sub-page is open.
     */
    private LinearLayout menuLayout;

    private TextView     titleView;
    /**
     * Shown only while a sub-page is open; on the menu page it stays hidden.
     */
    private ImageView    backButton;
    private VideoMultipleSeekBar speedSeekBar;

    /**
     * The sub-page views are looked up and their listeners wired in initDialog, which runs here
     * after the superclass constructor has finished.
     */
    public VideoSettingDialog2(Context context,View targetView){
        super(context,targetView);
        initDialog();

    }

    @Override
    protected void initDialog(){
        super.initDialog();
        speedSeekBar = (VideoMultipleSeekBar) innerDialog.findViewById(R.id.video_setting_seekbar_multiple);
        menuLayout = (LinearLayout)innerDialog.findViewById(R.id.video_setting_menu);

        titleView = (TextView)innerDialog.findViewById(R.id.tv_video_setting_title);
        backButton = (ImageView)innerDialog.findViewById(R.id.iv_video_setting_back);

        TextView cancelButton = (TextView)innerDialog.findViewById(R.id.tv_cancel);

        // Returns to the menu page, leaving the same state that onDismissed sets.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.VISIBLE);
                speedSeekBar.setVisibility(View.GONE);
                timeSetGroup.setVisibility(View.GONE);
                titleView.setText(R.string.more);
                backButton.setVisibility(View.GONE);
            }
        });


        // Opens the speed page: the menu and timer group are hidden and only the seek bar shows.
        multiplePlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                speedSeekBar.setVisibility(View.VISIBLE);
                timeSetGroup.setVisibility(View.GONE);
                titleView.setText(R.string.multiple_play);
                backButton.setVisibility(View.VISIBLE);

            }
        });
        // Opens the timed-stop page, the mirror of the speed page with timeSetGroup shown instead
        // of the seek bar.
        setTimePlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
                speedSeekBar.setVisibility(View.GONE);
                timeSetGroup.setVisibility(View.VISIBLE);
                titleView.setText(R.string.time_set_play);
                backButton.setVisibility(View.VISIBLE);


            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // each step adds 0.25x starting from 0.5x; the last step is 2x
                speed = 0.5f + progress * 0.25f;
                // The top step is pinned to 2x instead of following the 0.25x formula, and it
                // always gets the highlighted label, colour and pressed icon.
                if (progress == seekBar.getMax()){
                    speed = 2;
                    videoView.setSpeed(speed);
                    multiplePlayText.setText("2X播放");
                    multiplePlayText.setTextColor(context.getResources().getColor(R.color.color_f));
                    multiplePlayText.setCompoundDrawablesWithIntrinsicBounds(null,multiplePlayPress,null,null);

                }else {
                    videoView.setSpeed(speed);
                    // Exact float comparison holds here because 0.5 and 0.25 are exact binary
                    // fractions, so progress 2 gives 0.5 + 2 * 0.25 = 1.0f exactly. At normal
                    // speed the entry falls back to its plain title, colour and icon.
                    if(speed == 1.0f){
                        multiplePlayText.setText(R.string.multiple_play);
                        multiplePlayText.setTextColor(context.getResources().getColor(R.color.z_1_b));
                        multiplePlayText.setCompoundDrawablesWithIntrinsicBounds(null,multiplePlayNormal,null,null);
                    }else {
                        // Any other speed is shown as its number before the suffix; for example,
                        // progress 3 gives 1.25, so the label starts with 1.25X.
                        multiplePlayText.setText(speed+"X播放");
                        multiplePlayText.setTextColor(context.getResources().getColor(R.color.color_f));
                        multiplePlayText.setCompoundDrawablesWithIntrinsicBounds(null,multiplePlayPress,null,null);
                    }
                }
                // A speed change also closes the sheet, and onDismissed is called directly so the
                // next opening starts on the menu.
                bottomDialog.dismiss();
                onDismissed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Cancel closes the sheet the same way a speed choice does.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                onDismissed();
            }
        });

        // Dismissing the inner dialog by any route also resets the pages.
        innerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    @Override
    public void show(){
        super.show();
        // The content view is found through bottomDialog's dialog after super.show(), and its
        // background is replaced with a card with rounded top corners.
        View contentView = bottomDialog.getDialog().findViewById(R.id.ll_content);
        contentView.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.bg_home_module_card_top_round,context.getTheme()));
    }

    @Override
    protected void onDismissed(){
        menuLayout.setVisibility(View.VISIBLE);
        speedSeekBar.setVisibility(View.GONE);
        timeSetGroup.setVisibility(View.GONE);
        titleView.setText(R.string.more);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void readSpeed(){
        super.readSpeed();
        // Inverse of the seek bar mapping: 2x goes to progress 5, and other speeds go to (speed -
        // 0.5) / 0.25, so 1.5x gives 1.0 / 0.25 = 4. The cast truncates, so a speed between steps
        // lands on the lower step; for example, 1.6x gives 4.4 and then 4.
        if(speed == 2){
            speedSeekBar.setProgress(5);
        }else {
            float deltaSpeed = speed - 0.5f;
            int progress = (int)(deltaSpeed / 0.25f);
            speedSeekBar.setProgress(progress);
        }

    }
    @Override
    protected void restoreTimer(){
        super.restoreTimer();

    }

    @Override
    protected void updateBackgroundButton(){
        // The background-play entry is highlighted only when the stored preference is true and
        // backgroundPlayEnabled is also set; if either is false, the normal colour and icon are
        // shown.
        if(SpHelper.getInstance().getBoolean("key_video_background_play") && backgroundPlayEnabled) {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.color_f));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null,backgroundPress,null,null);
        } else {
            backgroundPlayText.setTextColor(context.getResources().getColor(R.color.z_1_b));
            backgroundPlayText.setCompoundDrawablesWithIntrinsicBounds(null,backgroundNormal,null,null);
        }
    }

    @Override
    protected void checkTimeOption(boolean checked){
        super.checkTimeOption(checked);

        // When a timer is set, the entry's label is cleared, it shows the pressed icon and
        // countDownView is shown; unchecking restores the label and icon and hides the countdown.
        if(checked){
            setTimePlayText.setText(null);
            setTimePlayText.setCompoundDrawablesWithIntrinsicBounds(null,setTimePress,null,null);
            countDownView.setVisibility(View.VISIBLE);
        }else {
            setTimePlayText.setText(R.string.time_set_play);
            setTimePlayText.setCompoundDrawablesWithIntrinsicBounds(null,setTimeNormal,null,null);
            countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinishCountDown(){
        super.onFinishCountDown();

    }

    @Override
    public void destroy(){
        bottomDialog.dismiss();
        bottomDialog = null;
        countDownView.stop();
    }

    @Override
    public void hide(){
        if (bottomDialog != null){
            bottomDialog.dismiss();
        }
    }
}

/*
 * Shows the live document in the SDK doc view, plus an empty placeholder, a hand-up button, a
 * doc/video switch, a full-screen button and a watermark overlay. initViews registers the doc view
 * with the delegate's player and routes clicks from the doc view and buttons to the LiveDelegate,
 * so the host decides what full screen, hand-up and switching do. The host then drives the display
 * through setDocVisible, updateHandUpCountdown and updateWaterMark; the visibility and hand-up
 * setters return early until the fragment is added, since their fields are set only in initViews.
 */
package com.jalvidor.base.ui.fragment.live;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.util.AccountUtil;
import com.jalvidor.base.view.WaterMarkView;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

/**
 * 文档界面
 */
public class LiveDocFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> implements OnDocViewEventListener, View.OnClickListener {

    private View emptyLayout;
    private View rightMenuLayout;
    private TextView handUpText;
    private GSDocViewGx docView;
    private WaterMarkView waterMarkView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_doc;
    }

    @Override
    public void initViews(View v) {
        emptyLayout = v.findViewById(R.id.layout_doc_empty);

        // The right-side menu and the open/close button start hidden, while the switch button is
        // forced visible with the video-switch icon.
        rightMenuLayout = v.findViewById(R.id.layout_live_right_menu);
        rightMenuLayout.setVisibility(View.GONE);
        v.findViewById(R.id.tv_live_open_close).setVisibility(View.GONE);
        TextView tv_doc_switch = (TextView) v.findViewById(R.id.tv_live_doc_switch);
        tv_doc_switch.setBackgroundResource(R.drawable.icon_live_video_switch_selector);
        tv_doc_switch.setVisibility(View.VISIBLE);
        tv_doc_switch.setOnClickListener(this);
        TextView tv_full_screen = (TextView) v.findViewById(R.id.tv_live_full_screen);
        tv_full_screen.setEnabled(true);
        tv_full_screen.setOnClickListener(this);
        tv_full_screen.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        handUpText = (TextView) v.findViewById(R.id.tv_hand_up);
        handUpText.setOnClickListener(this);

        waterMarkView = (WaterMarkView) v.findViewById(R.id.water_mark_live_doc);

        docView = (GSDocViewGx) v.findViewById(R.id.gsDocView);
        // 设置界面监听
        emptyLayout.setOnClickListener(this);
        // Fits the page to the view width, aligned to the top; onDoubleClicked returns to this
        // same mode.
        docView.showAdaptViewWidthAlignTop();

        docView.setOnDocViewClickedListener(this);
        docView.setBackgroundColor(v.getResources().getColor(R.color.b_2_g));

        // The delegate must already return a player during view creation, since the doc view is
        // handed to it here; for a VodPlayerWrapper the hand-up button is hidden.
        IPlayer player = mDelegate.getPlayer();
        player.setGSDocViewGx(docView);
        if (player instanceof VodPlayerWrapper) {
            v.findViewById(R.id.tv_hand_up).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onDoubleClicked(IGSDocView iGSDocView) {
        // A double tap returns the view to the width-fit, top-aligned mode set in initViews and
        // reports the event as handled.
        iGSDocView.showAdaptViewWidthAlignTop();
        return true;
    }

    @Override
    public boolean onEndHDirection(IGSDocView iGSDocView, int i, int i1) {
        return false;
    }

    @Override
    public boolean onSingleClicked(IGSDocView iGSDocView) {
        // A single tap only asks the host to hide other UI while in full screen; outside full
        // screen it is handled with no effect.
        if (mDelegate.isFullScreen()) {
            mDelegate.onHideOther();
        }
        return true;
    }

    /**
     * 隐藏文档界面
     */
    public void hideDocView() {
        if (!isAdded()) return;
        if (docView.getVisibility() != View.GONE) {
            docView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示文档界面
     */
    public void showDocView() {
        if (!isAdded()) return;
        if (docView.getVisibility() != View.VISIBLE) {
            docView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the doc view and the empty placeholder mutually exclusive: true shows the doc and
     * hides the placeholder, and false does the opposite. Each visibility is written only when it
     * differs.
     */
    public void setDocVisible(boolean visible) {
        if (!isAdded()) return;
        int emptyVisible = emptyLayout.getVisibility();
        if (visible) {
            showDocView();
            if (emptyVisible == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            hideDocView();
            if (emptyVisible == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightMenuVisible(boolean visible) {
        if (!isAdded()) return;
        // 设置右侧菜单显示状态
        if (rightMenuLayout != null) {
            if (visible) {
                if (rightMenuLayout.getVisibility() != View.GONE) {
                    rightMenuLayout.setVisibility(View.GONE);
                }
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE) {
                    rightMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 更新举手状态时间
     * @param time 举手时间差
     */
    public void updateHandUpCountdown(long time) {
        // The time is treated as milliseconds and shown as whole seconds by integer division. For
        // example, 5300 gives "5s", and 800 gives "0s" while still in the hand-up state. Zero or a
        // negative value clears the text and restores the idle icon.
        if (!isAdded()) return;
        if (time > 0) {
            handUpText.setText(time / 1000 + "s");
            setHandUpState(true);
        } else {
            setHandUpState(false);
        }
    }

    /**
     * 根据举手时间状态改变控件状态
     * @param handUp 是否举手
     */
    private void setHandUpState(boolean handUp) {
        // Only the idle branch clears the text, so the countdown text set by the caller stays on
        // the raised-hand icon.
        if (handUp) {
            handUpText.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpText.setText("");
            handUpText.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the empty placeholder behave like single taps on the doc view; the other
        // buttons are forwarded to the delegate.
        switch (v.getId()) {
            case R.id.layout_doc_empty:
                if (mDelegate.isFullScreen()) {
                    mDelegate.onHideOther();
                }
                break;
            case R.id.tv_hand_up:
                mDelegate.onHandUp();
                break;
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
            case R.id.tv_live_full_screen:
                mDelegate.onFullScreen(false, 2);
                setRightMenuVisible(true);
                break;
        }
    }

    /**
     * Last watermark entry taken from a config. It is kept across calls, so a config with a null
     * or empty list reuses the previous entry.
     */
    private WaterMarkVo waterMarkInfo;

    public void updateWaterMark(boolean isLands, WaterMarkConfig config) {
        // Only landscape calls with a non-null config do anything; portrait calls leave the
        // overlay as it is.
        if(isLands && config != null){
            if (config.waterMarkVoList != null && !config.waterMarkVoList.isEmpty())
                waterMarkInfo = config.waterMarkVoList.get(0);
            // A disabled switch hides the overlay and stops before the entry type is checked. When
            // the switch is on, the overlay becomes visible, and showWaterMark may still hide it
            // through secondSwitchStatus.
            if(!config.waterMarkSwitch){
                waterMarkView.setVisibility(View.GONE);
                return;
            }else {
                waterMarkView.setVisibility(View.VISIBLE);
            }
            // Only an entry whose type equals the LIVE label is drawn; otherwise nothing is
            // redrawn.
            if(waterMarkInfo != null && WaterMarkVo.WaterMarkResourceType.LIVE.getLabel().equals(waterMarkInfo.waterMarkType)){
                showWaterMark(waterMarkInfo);
            }
        }
    }

    private void showWaterMark(WaterMarkVo waterMarkVo){
        // The shown text is looked up from the account data by the entry's content type, and the
        // font size level is mapped to a text size.
        String content = AccountUtil.getUserInfoByKey(getActivity(),waterMarkVo.contentType);
        int textSize = AccountUtil.getTextSizeByLevel(waterMarkVo.fontSize);
        // FULL mode tiles the text using the entry's own rows and columns with zero margins; in
        // both modes opacity is multiplied by 255 and the slope is negated before being passed on.
        if(WaterMarkVo.WaterMarkShowMode.FULL.getLabel().equals(waterMarkVo.styleModeType))
            waterMarkView.setWaterMark(content,waterMarkVo.row,waterMarkVo.column,waterMarkVo.opacity*255,textSize,-waterMarkVo.slop,0,0);
        else{
            // Other modes use a fixed 9 by 9 grid and take the right and bottom margins from the
            // first and second codes of position.
            int margin_right = AccountUtil.getFirstCode(waterMarkVo.position);
            int margin_bottom = AccountUtil.getSecondCode(waterMarkVo.position);
            waterMarkView.setWaterMark(content,9,9,waterMarkVo.opacity*255,textSize,-waterMarkVo.slop,margin_right,margin_bottom);
        }

        // Final visibility follows secondSwitchStatus, overriding the VISIBLE set earlier in
        // updateWaterMark.
        waterMarkView.setVisibility(waterMarkVo.secondSwitchStatus ? View.VISIBLE : View.GONE);
    }

}

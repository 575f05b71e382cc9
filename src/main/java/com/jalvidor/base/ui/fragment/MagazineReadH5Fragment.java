/*
 * Web fragment that shows a magazine page and hands the page URL, the favour state and its events
 * to a MagazineDelegate supplied through BaseWebFragment. Once the activity exists, it adds a
 * favour button to the bottom right of mView, drawn pressed when the delegate's MagazineReadEn has
 * isFavor 1, and forwards taps to onFavorClick. setFavorImage redraws the button afterwards and
 * needs onActivityCreated to have run first, since the button is created there. initUrl takes the
 * page URL from the delegate and the host from AppConfig, and each finished load is reported
 * through onPageLoadComplete.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.tencent.smtt.sdk.WebView;

public class MagazineReadH5Fragment extends BaseWebFragment<MagazineReadH5Fragment.MagazineDelegate> {

    ImageView mDingImageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDingImageView = new ImageView(getActivity());
        mDingImageView.setImageResource(mDelegate.queryMagazineReadEn().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        mDingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.onFavorClick();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.magazine_ding_bottom_margin);
        params.rightMargin =  getResources().getDimensionPixelOffset(R.dimen.magazine_ding_right_margin);

        mView.addView(mDingImageView, params);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        mDelegate.onPageLoadComplete();
    }

    public void setFavorImage(boolean isFavor) {
        mDingImageView.setImageResource(isFavor ? R.drawable.zan_press : R.drawable.zan_normal);
    }

    @Override
    protected void initUrl() {
        localUrl = mDelegate.getLoadUrl();
        hostUrl = AppConfig.HOST_URL;
    }

    public interface MagazineDelegate{
        public MagazineReadEn queryMagazineReadEn();
        public void onFavorClick();
        public void onPageLoadComplete();

        public String getLoadUrl();
    }
}

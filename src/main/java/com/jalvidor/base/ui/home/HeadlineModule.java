/*
 * Runs the headline notice card. refresh asks the module manager to load headline notices, and
 * updateNotices copies a non-empty result into notices and hands it to the marquee. The marquee's
 * shown-item callback writes a one-based "(index/total)" counter. Tapping a notice opens its
 * detail page by item_id, and the more button opens the notice list.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MarqueeEn;
import com.jalvidor.base.common.entity.NoticeList;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.view.marqueeview.MarqueeAnimationCallback;
import com.jalvidor.base.view.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class HeadlineModule extends HomeCard{

    private MarqueeView<MarqueeEn> marqueeView;

    private TextView indexText;

    private List<MarqueeEn> notices;

    public HeadlineModule(Activity ctx, View view) {
        super(ctx, view);
        notices = new ArrayList<>();
    }


    public void updateNotices(boolean refresh, NoticeList list) {
        if (refresh) {
            if (list != null && list.items != null && list.items.size() > 0) {
                notices.clear();
                // Both the counter and the click handler index into notices, so it is refilled in
                // place rather than replaced.
                notices.addAll(list.items);
                marqueeView.setItems(notices);
                if (notices.size() == 1) {
                    // For a single notice the counter is written here directly.
                    indexText.setText("(1/1)");
                }
                show();
            } else {
                hide();
            }
        } else {
            hide();
        }
    }

    @Override
    public void refresh() {
        moduleManager.loadHomeModule(1, 5);
    }

    @Override
    protected void initViews() {
        super.initViews();
        marqueeView = (MarqueeView<MarqueeEn>) rootView.findViewById(R.id.marquee_view);
        indexText = (TextView) rootView.findViewById(R.id.tv_index);
        marqueeView.setAnimationCallback(new MarqueeAnimationCallback() {
            @Override
            public void onItemShown(int index) {
                // The index is zero-based: showing index 2 of 5 notices writes "(3/5)".
                indexText.setText("(" + (index + 1) + "/" + notices.size() + ")");
            }
        });
    }

    @Override
    protected void initListeners() {
        // 通知推送
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, TextView textView) {

                // The position indexes notices, in the same order that was handed to the marquee.
                MarqueeEn item = notices.get(position);
                NoticeDetailWebActivity.launchBackRefresh(activity, Integer.toString(item.item_id));
            }
        });
        rootView.findViewById(R.id.tv_headline_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageNoticeActivity.launchBackRefresh(activity, MessageNoticeActivity.NOTICE); // 消息推送更多按钮
            }
        });
    }




}

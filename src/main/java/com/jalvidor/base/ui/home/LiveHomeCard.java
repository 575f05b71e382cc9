/*
 * Home card that shows live sessions in a marquee with a "(current/total)" counter, and hides
 * itself when the fetch fails or returns nothing. refresh asks taskManager for the list.
 * updateItems copies the results into the card's own list. The counter callback and the click
 * handler both index that list by position, so the marquee, counter and clicks stay in step.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.view.marqueeview.LiveMarqueeLayout;
import com.jalvidor.base.view.marqueeview.MarqueeAnimationCallback;
import com.jalvidor.base.view.marqueeview.MarqueeLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveHomeCard extends HomeCard {
    private LiveMarqueeLayout<LiveSessionEn> marqueeView;
    private TextView indexText;

    private List<LiveSessionEn> items = new ArrayList<>();

    public LiveHomeCard(Activity activity, View root) {
        super(activity, root);
    }

    /**
     * On success with at least one session, replaces the stored list and resets the counter to the
     * first item, so three sessions give "(1/3)". A failure, a null list or an empty list hides
     * the whole root view.
     */
    public void updateItems(boolean isSuccess, List<LiveSessionEn> items) {
        if (isSuccess) {
            if (items != null && items.size() > 0) {
                this.show();
                this.items.clear();
                this.items.addAll(items);
                marqueeView.setItems(this.items);
                indexText.setText("(" + 1 + "/" + this.items.size() + ")");
            } else {
                this.hide();
            }
        } else {
            this.hide();
        }
    }

    @Override
    public void refresh() {
        taskManager.getLivesIndex(1, 10);
    }

    @Override
    protected void initViews() {
        super.initViews();
        marqueeView = (LiveMarqueeLayout) rootView.findViewById(R.id.marquee_view);
        indexText = (TextView) rootView.findViewById(R.id.tv_index);

        marqueeView.setAnimationCallback(new MarqueeAnimationCallback() {
            @Override
            public void onItemShown(int index) {
                // index is zero-based, so the third of five sessions shows "(3/5)".
                indexText.setText("(" + (index + 1) + "/" + items.size() + ")");
            }
        });
    }

    @Override
    protected void initListeners() {
        marqueeView.setOnItemClickListener(new MarqueeLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, View view) {
                // postion indexes this.items, the list given to the marquee in updateItems.
                LiveSessionEn liveSessionEn = items.get(postion);
                LiveDetailActivity.launcher(activity, liveSessionEn.getName(), liveSessionEn.getId(),false);
            }
        });

        rootView.findViewById(R.id.tv_live_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveActivity.launch(activity, "live");
            }
        });
    }
}

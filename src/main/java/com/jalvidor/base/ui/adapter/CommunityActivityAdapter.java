/*
 * Shows each community activity as a row with a cover image and a name, on the
 * item_topic_group_list_adapter layout. bindView gives each row a fresh Fresco controller that
 * starts animated covers by itself, and stores the activity on the row under the R.id.layout_root
 * tag. The adapter is the click listener for every row, and onClick reads that tag back to open
 * the activity screen with its id and name.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.ui.activity.CommunityHuoDongActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommunityActivityAdapter extends ScreenPaddedEmptyListAdapter<CommunityActivity> implements
        View.OnClickListener{
    private Context context;
    private DraweeController controller;

    public CommunityActivityAdapter(Context context, List<CommunityActivity> list) {
        super(list);
        this.context = context;
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindView(ViewHolder holder, CommunityActivity topicGroupInfo, int position) {

        SimpleDraweeView iv_cover = holder.findView(R.id.iv_cover);

        // A new controller per bind makes a recycled row load this item's cover URL instead of
        // keeping the previous image request.
        controller = Fresco.newDraweeControllerBuilder().setUri(topicGroupInfo.imgUrl).setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);
        TextView tongue_content_tv = holder.getTextView(R.id.tv_topic_group_name);
        tongue_content_tv.setText(topicGroupInfo.name);

        View container = holder.getItemView();
        container.setOnClickListener(this);
        // The key must match the one onClick reads, and it is rewritten on every bind, so a click
        // on a recycled row refers to the item shown now.
        container.setTag(R.id.layout_root, topicGroupInfo);
    }

    @Override
    public void onClick(View v) {
        CommunityActivity topicGroupInfo = (CommunityActivity) v.getTag(R.id.layout_root);
        CommunityHuoDongActivity.launcher(v.getContext(), topicGroupInfo.id, topicGroupInfo.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }
}

/*
 * Lists topic groups with a cover image, the name with a trailing icon when stick_flag is set, the
 * topic count in parentheses and a description. Each bind builds a fresh auto-playing Fresco
 * controller for the cover and stores the group on the row under R.id.layout_root. The adapter is
 * the click listener for all rows and opens the group detail screen with the id read back from
 * that tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupGridAdapter extends BaseItemAdapter<TopicGroup> implements
        View.OnClickListener {
    private Context context;
    private DraweeController controller;

    public TopicGroupGridAdapter(Context context, List<TopicGroup> list) {
        super(list);
        this.context = context;
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindView(ViewHolder holder, TopicGroup topicGroup, int position) {

        SimpleDraweeView iv_cover = holder.findView(R.id.iv_cover);

        controller = Fresco.newDraweeControllerBuilder().setUri(topicGroup.topic_group_cover_url).setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);
        TextView tongue_content_tv = holder.getTextView(R.id.tv_topic_group_name);
        tongue_content_tv.setText(topicGroup.topic_group_name);
        // A count of 12 shows "(12)" in its own view, while TopicGroupListAdapter appends the
        // count to the name instead.
        holder.getTextView(R.id.tv_topic_count).setText("(" + topicGroup.topic_count + ")");
        setStickIcon(tongue_content_tv, topicGroup.stick_flag);
        holder.getTextView(R.id.tv_topic_group_desc).setText(topicGroup.topic_group_desc);

        View container = holder.getItemView();
        container.setOnClickListener(this);
        container.setTag(R.id.layout_root, topicGroup);
    }

    @Override
    public void onClick(View v) {

        TopicGroup topicGroupInfo = (TopicGroup) v.getTag(R.id.layout_root);
        TopicGroupDetailActivity.launch(v.getContext(), topicGroupInfo.topic_group_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }

    /**
     * setCompoundDrawables draws a drawable only within bounds already set, so the bounds are
     * fixed at the icon's minimum size first; the all-null call removes an icon a recycled row may
     * still carry.
     */
    private void setStickIcon(TextView textView, boolean isStick){
        Drawable img = context.getResources().getDrawable(R.drawable.icon_micro_top);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); //设置边界
        if (isStick){
            textView.setCompoundDrawables(null,null,img,null);
        }else{
            textView.setCompoundDrawables(null,null,null,null);
        }
    }
}

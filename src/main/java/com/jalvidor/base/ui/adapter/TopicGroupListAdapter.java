/*
 * Lists topic groups from TopicGroupInfo records on item_topic_group_list_adapter: a cover loaded
 * by a fresh auto-playing Fresco controller on each bind, the name with the topic count appended,
 * a trailing icon when the stick flag is set, and the description. The record is stored on the row
 * under R.id.layout_root, and the adapter, as click listener for all rows, reads it back to open
 * the group detail screen.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupListAdapter extends ScreenPaddedEmptyListAdapter<TopicGroupInfo> implements
        View.OnClickListener{
    private Context context;
    private DraweeController controller;

    public TopicGroupListAdapter(Context context, List<TopicGroupInfo> list) {
        super(list);
        this.context = context;
        controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindView(ViewHolder holder, TopicGroupInfo topicGroupInfo, int position) {

        SimpleDraweeView iv_cover = holder.findView(R.id.iv_cover);

        controller = Fresco.newDraweeControllerBuilder().setUri(topicGroupInfo.getTopic_group_cover_url()).setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);
        TextView tongue_content_tv = holder.getTextView(R.id.tv_topic_group_name);
        // A group named Design with 12 topics shows "Design(12)", with no space before the
        // parenthesis.
        tongue_content_tv.setText(topicGroupInfo.getTopic_group_name() + "(" + topicGroupInfo.getTopic_count() + ")");
        setStickIcon(tongue_content_tv, topicGroupInfo.isStick_flag());
        holder.getTextView(R.id.tv_topic_group_desc).setText(topicGroupInfo.getTopic_group_desc());

        View container = holder.getItemView();
        container.setOnClickListener(this);
        container.setTag(R.id.layout_root, topicGroupInfo);
    }

    @Override
    public void onClick(View v) {

        // Either tag type is accepted, the id coming from a field for TopicGroup and a getter for
        // TopicGroupInfo; a tag of any other type, or none, makes the click do nothing.
        if (v.getTag(R.id.layout_root) instanceof TopicGroup) {
            TopicGroup topicGroupInfo = (TopicGroup) v.getTag(R.id.layout_root);
            TopicGroupDetailActivity.launch(v.getContext(), topicGroupInfo.topic_group_id);
        } else if (v.getTag(R.id.layout_root) instanceof TopicGroupInfo) {
            TopicGroupInfo topicGroupInfo = (TopicGroupInfo) v.getTag(R.id.layout_root);

            TopicGroupDetailActivity.launch(v.getContext(), topicGroupInfo.getTopic_group_id());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_list_adapter;
    }

    /**
     * Bounds must be set before setCompoundDrawables, which draws only inside them; the null call
     * clears an icon left on a recycled row.
     */
    private void setStickIcon(TextView textView, boolean isStick) {
        Drawable img = context.getResources().getDrawable(R.drawable.icon_micro_top);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); //设置边界
        if (isStick){
            textView.setCompoundDrawables(null,null,img,null);
        }else{
            textView.setCompoundDrawables(null,null,null,null);
        }
    }
}

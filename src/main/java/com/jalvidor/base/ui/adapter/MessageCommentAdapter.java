/*
 * Shows topic notifications (comment replies, topic replies and likes) as rows pairing the
 * sender's message with the comment or topic it refers to. bindView chooses the texts by the
 * notice type string and stores the TopicNotice on each clickable view. onClick dispatches on the
 * clicked view's id: sender views open the sender's home page, the related-name view opens the
 * comment or topic author's home page, and any other view, such as the row, opens the topic
 * detail.
 */
package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MessageCommentAdapter extends BaseItemAdapter<TopicNotice> implements View.OnClickListener{

    /**
     * Set by the caller; onClick only checks whether it equals 1, and then the related name always
     * opens the topic author's page whatever the notice type.
     */
    private  int type;

    public MessageCommentAdapter(List<TopicNotice> list,int type) {
        super(list);
        this.type=type;
    }

    @Override
    protected void bindView(ViewHolder holder, TopicNotice topicNotice, int position) {
        SimpleDraweeView thumb = holder.findView(R.id.moment_thumb);
        thumb.setImageURI(ImageUtil2.resizeUrl(topicNotice.getSender_header_url()));
        thumb.setOnClickListener(this);
        // Sender views and relname use the plain tag, but the row uses a keyed tag, because
        // setTag(Object) on the row would replace the ViewHolder that ViewHolder.from keeps there.
        thumb.setTag(topicNotice);

        TextView title = holder.getTextView(R.id.moment_title);
        title.setText(topicNotice.getSender_name());
        title.setOnClickListener(this);
        title.setTag(topicNotice);

        holder.getTextView(R.id.moment_time).setText(DateFormatUtil.getTimeDescription(topicNotice.getOperate_time()));
        TextView department = holder.getTextView(R.id.moment_department);
        department.setText(topicNotice.getSender_depart_name());
        department.setOnClickListener(this);
        department.setTag(topicNotice);

        EllipsizingTextView content = holder.findView(R.id.moment_content);

        TextView relname = holder.getTextView(R.id.moment_relname);
        relname.setOnClickListener(this);
        relname.setTag(topicNotice);
        EllipsizingTextView relcontent = holder.findView(R.id.moment_relcontent);
        NineGridlayout nineGridlayout = holder.findView(R.id.moment_relimages);
        // Both views are hidden at the start of each bind so a recycled row drops what an earlier
        // notice showed; only a topic with attachment URLs shows the grid again.
        nineGridlayout.setVisibility(View.GONE);
        holder.getTextView(R.id.location_reltext).setVisibility(View.GONE);;

        // This local hides the type field, so the branches below depend on the notice type, not on
        // the adapter's type.
        String type = topicNotice.getNotice_type();
        if ("comment_replied".equals(type)) {
            content.setText(thumb.getContext().getString(R.string.reply_comment)+topicNotice.getReply_content());
            relname.setText(topicNotice.getComment_author_name());
            relcontent.setText(topicNotice.getComment_content());
        }else if ("topic_replied".equals(type)){
            content.setText(thumb.getContext().getString(R.string.comment_topic)+topicNotice.getComment_content());
            relname.setText(topicNotice.getTopic_author_name());
            // A topic without a title falls back to its content; the like branch does the same.
            if (TextUtils.isEmpty(topicNotice.getTopic_title())){
                relcontent.setText(topicNotice.getTopic_content());
            }else {
                relcontent.setText(topicNotice.getTopic_title());
            }
            List<String> urls = topicNotice.getTopic_attachment_urls();
            if (urls!=null&&urls.size()!=0) {
                nineGridlayout.setVisibility(View.VISIBLE);
                nineGridlayout.setResourceList(urls);
            }else {
                nineGridlayout.setVisibility(View.GONE);
            }
        }else { // like topic
            int count = topicNotice.getNotice_sender_count();
            // With 3 senders the title becomes the first sender's name, an ellipsis and the et_al
            // string; with 1 it keeps the name set above, which every bind resets.
            if(count>1) {
                title.setText(topicNotice.getSender_name() + "..." + title.getResources().getString(R.string.et_al));
            }
            content.setText(R.string.like_your_topic);
            relname.setText(topicNotice.getTopic_author_name());
            if (TextUtils.isEmpty(topicNotice.getTopic_title())){
                relcontent.setText(topicNotice.getTopic_content());
            }else {
                relcontent.setText(topicNotice.getTopic_title());
            }
            List<String> urls = topicNotice.getTopic_attachment_urls();
            if (urls!=null&&urls.size()!=0) {
                nineGridlayout.setVisibility(View.VISIBLE);
                nineGridlayout.setResourceList(urls);
            }else {
                nineGridlayout.setVisibility(View.GONE);
            }
        }

        holder.getItemView().setTag(R.id.content_layout,topicNotice);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TopicNotice entity;
        // A view whose id is none of the cases, such as the row, falls to default and reads the
        // keyed tag set in bindView.
        switch (v.getId()) {
            case R.id.moment_thumb:
            case R.id.moment_title:
            case R.id.moment_department:
                entity = (TopicNotice) v.getTag();
                HomePageActivity.launch(v.getContext(), entity.getSender_user_id() + "", entity.getSender_name(), entity.getSender_header_url());
                break;

            case R.id.moment_relname:
                entity = (TopicNotice) v.getTag();
                if(type == 1) {
                    HomePageActivity.launch(v.getContext(), entity.getTopic_author_user_id() + "", entity.getTopic_author_name(), "");
                }else{
                    // For comment replies the related name is the comment author, matching what
                    // bindView put in relname; other types open the topic author.
                    if (entity.getNotice_type().equals("comment_replied")){
                        HomePageActivity.launch(v.getContext(), entity.getComment_author_user_id() + "", entity.getComment_author_name(), "");
                    }else{
                        HomePageActivity.launch(v.getContext(), entity.getTopic_author_user_id() + "", entity.getTopic_author_name(), "");
                    }
                }
                break;
            default:
                entity = (TopicNotice) v.getTag(R.id.content_layout);
                TopicDetailActivity.launch(v.getContext(), entity.getTopic_id());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }

}

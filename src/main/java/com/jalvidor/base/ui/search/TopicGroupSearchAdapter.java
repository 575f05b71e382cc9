/*
 * Binds a mixed list of topic-group and topic search results into one layout that holds two cells.
 * An item whose type is "topic_group" shows the group cell and any other item shows the topic
 * cell. Group rows get a cover, a keyword-highlighted name and description, and a stick marker.
 * Topic rows, bound in bindTopic, get author, department, time, a title prefixed with image
 * markers, content, location, and either an image grid or a video preview chosen by attachment
 * type. One one-off click listener reads the tagged TopicEn2 and routes by view id to the group
 * detail, topic detail or author home page.
 */
package com.jalvidor.base.ui.search;

import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicEn2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.view.a.EmotionManager;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TopicGroupSearchAdapter extends SearchBaseAdapter<TopicEn2> {


    public TopicGroupSearchAdapter(SearchBaseAdapter.SearchAdapterConfig config) {
        super(config);
    }


    public TopicGroupSearchAdapter() {
        super();
    }

    @Override
    protected void bindItemView(ViewHolder holder, TopicEn2 item, int position) {
        View root = holder.getItemView();
        RelativeLayout group = (RelativeLayout) root.findViewById(R.id.cell_topic_group_detail);
        RelativeLayout topic = (RelativeLayout) root.findViewById(R.id.cell_topic_detail);
        // iv_tag is looked up for both kinds of row, but only the group branch sets its
        // visibility.
        ImageView iv_tag = (ImageView) root.findViewById(R.id.iv_tag);

        // The literal comes first, so a null type selects the topic branch instead of throwing.
        if ("topic_group".equals(item.type)) {
            group.setVisibility(View.VISIBLE);
            topic.setVisibility(View.GONE);
            group.setTag(item);
            group.setOnClickListener(clickListener);
            SimpleDraweeView ivCover = (SimpleDraweeView) holder.findView(R.id.iv_cover);
            ivCover.setImageURI(item.topic_group_icon_url);
            TextView tvTitle = holder.getTextView(R.id.tv_topic_group_name);

            tvTitle.setText(HighlightUtils.highlightKeywords(getContext(), item.topic_group_name, keywords));
            iv_tag.setVisibility(item.stick_flag ?  View.VISIBLE: View.GONE);
            holder.getTextView(R.id.tv_topic_group_desc).setText(HighlightUtils.highlightKeywords(getContext(), item.topic_group_desc, keywords));
            tvTitle.requestLayout();
        } else {
            group.setVisibility(View.GONE);
            topic.setVisibility(View.VISIBLE);
            topic.setTag(item);
            topic.setOnClickListener(clickListener);
            bindTopic(holder, item);
        }


        // Stored under the layout_root key, separate from the plain tags that the click listener
        // reads.
        root.setTag(R.id.layout_root, item);
    }

    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            // Every view given this listener during binding (group cell, topic cell, avatar,
            // author name) has the item as its plain tag.
            TopicEn2 item = (TopicEn2) view.getTag();
            switch (view.getId()) {
                case R.id.cell_topic_group_detail:
                    TopicGroupDetailActivity.launch(view.getContext(), item.topic_group_id);
                    break;
                case R.id.cell_topic_detail:
                    TopicDetailActivity.launch(view.getContext(), item.topicId);
                    break;
                case R.id.moment_detail_name:
                case R.id.iv_author_header:
                    if (item != null) {
                        // The numeric userId is turned into a string by concatenation for
                        // HomePageActivity.
                        HomePageActivity.launch(view.getContext(), item.userId+"", item.authorName, item.authorHeadUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public Type getListType() {
        return new TypeToken<List<TopicEn2>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_topic_group_list_adapter;
    }

    private void bindTopic(ViewHolder holder, final TopicEn2 item) {
        View root = holder.getItemView();
        if (item == null) {
            return;
        }

        SimpleDraweeView ivHeadImg = (SimpleDraweeView) root.findViewById(R.id.iv_author_header);
        ivHeadImg.setTag(item);
        ivHeadImg.setOnClickListener(clickListener);

        TextView tvAuthorName = (TextView) root.findViewById(R.id.moment_detail_name);
        tvAuthorName.setTag(item);
        tvAuthorName.setOnClickListener(clickListener);

        TextView tvAuthorDepartment = (TextView) root.findViewById(R.id.tv_department);
        tvAuthorDepartment.setText(item.departmentName);

        TextView tvTime = (TextView) root.findViewById(R.id.txt_time);
        TextView tvTitle = (TextView) root.findViewById(R.id.moment_detail_title);
        TextView tvContent = (TextView) root.findViewById(R.id.moment_detail_content);
        NineGridlayout imgLayout = (NineGridlayout) root.findViewById(R.id.moment_detail_images);
        final RelativeLayout videoLayout = (RelativeLayout) holder.findView(R.id.layout_video);
        // Both media areas are hidden first on each bind, so a recycled row shows no media from a
        // previous topic until the attachment block below turns one on.
        imgLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        TextView tvLocation = (TextView) root.findViewById(R.id.location_text);

        ivHeadImg.setImageURI(ImageUtil2.resizeUrl(item.authorHeadUrl));
        tvAuthorName.setText(item.authorName);
        tvTime.setText(DateFormatUtil.getTimeDescription(item.publishTime));

        // With a title, the stick and cream markers go in front of the title as image spans.
        // Without one, the content branch below puts them in as string prefixes.
        if (!TextUtils.isEmpty(item.topicName)) {
            tvTitle.setVisibility(View.VISIBLE);
            setTopicPrefix(tvTitle, HighlightUtils.highlightKeywords(getContext(), item.topicName, keywords), item.stickFlag, item.isCream);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // This highlighted text is overwritten below when getTopicContent is non-empty; otherwise
        // the view is hidden.
        tvContent.setText(HighlightUtils.highlightKeywords(getContext(), item.topicContent, keywords));
        if (!TextUtils.isEmpty(item.getTopicContent())) {
            tvContent.setVisibility(View.VISIBLE);
            // With no title shown, the markers move into the content as the emotion_top_cn and
            // emotion_jing_cn strings. For example, a stuck cream topic becomes the top string,
            // then the jing string, then the content.
            if (tvTitle.getVisibility() == View.GONE) {
                if (item.stickFlag) {
                    // isCream is a string flag, and only the exact value "1" counts as cream.
                    if (!TextUtils.isEmpty(item.isCream) && "1".equals(item.isCream)) {
                        tvContent.setText(getContext().getString(R.string.emotion_top_cn) + getContext().getString(R.string.emotion_jing_cn) + item.getTopicContent());
                    } else {
                        tvContent.setText(getContext().getString(R.string.emotion_top_cn) + item.getTopicContent());
                    }
                } else {
                    if (!TextUtils.isEmpty(item.isCream) && "1".equals(item.isCream)) {
                        tvContent.setText(getContext().getString(R.string.emotion_jing_cn) + item.getTopicContent());
                    } else {
                        tvContent.setText(item.getTopicContent());
                    }
                }
            } else {
                tvContent.setText(item.getTopicContent());
            }
            // The text is rebuilt from its plain string, so any spans set above are replaced by
            // what toHighlightedSpannable returns for the keywords.
            if (!TextUtils.isEmpty(tvContent.getText())) {
                tvContent.setText(EmotionManager.toHighlightedSpannable(tvContent.getText().toString(), getContext(),keywords));
            }
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.positionName)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(item.positionName);
        }
        // Attachment type 0 shows the image grid from getAttachmentUriList. Any other value shows
        // the video preview, using the first image URI as its cover.
        if (item.getAttachmentType() == 0) {
            if (item.getAttachmentUriList() == null || item.getAttachmentUriList().size() == 0) {
                imgLayout.setVisibility(View.GONE);
            } else {
                imgLayout.setVisibility(View.VISIBLE);
                imgLayout.setResourceList(item.getAttachmentUriList());
            }
        } else {
            if (item.getAttachmentVideoUriList() != null && item.getAttachmentVideoUriList().size() != 0) {
                videoLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView imgView = (SimpleDraweeView) holder.findView(R.id.img_video_temp);
                if (item.getAttachmentUriList() != null && item.getAttachmentUriList().size() > 0) {
                    imgView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getAttachmentUriList().get(0))));
                }
                ImageView imgPlay = (ImageView) holder.findView(R.id.img_video_play);
                // A new listener is attached on each bind and captures this item, so the play
                // button plays the current row's first video URL.
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPlayNoticeActivity.launcher(getContext(), "", item.getAttachmentVideoUriList().get(0), false);
                    }
                });
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the title from placeholder characters covered by ImageSpans, followed by the
     * highlighted title. An ImageSpan draws its drawable in place of the characters it covers, so
     * the letters never show. For a stuck cream topic, "ab" gives two slots: the top icon covers 0
     * to 1 and the jing icon covers 1 to 2. A single marker uses one character, and with neither
     * flag only the title is set.
     */
    private void setTopicPrefix(TextView tv, SpannableString sp, boolean stick, String isCream) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (stick) {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                ImageSpan topBitmapSpan = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                SpannableString topStrSpan = new SpannableString("ab");
                topStrSpan.setSpan(topBitmapSpan, 0, 1, 0);

                ImageSpan jingBitmapSpan = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                topStrSpan.setSpan(jingBitmapSpan, 1, 2, 0);

                ssb.append(topStrSpan);
                ssb.append(sp);
                tv.setText(ssb);
            } else {
                ImageSpan topBitmapSpan = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                SpannableString topStrSpan = new SpannableString("a");
                topStrSpan.setSpan(topBitmapSpan, 0, 1, 0);
                ssb.append(topStrSpan);
                ssb.append(sp);
                tv.setText(ssb);
            }
        } else {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                ImageSpan topBitmapSpan = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                SpannableString topStrSpan = new SpannableString("a");
                topStrSpan.setSpan(topBitmapSpan, 0, 1, 0);
                ssb.append(topStrSpan);
                ssb.append(sp);
                tv.setText(ssb);
            } else {
                ssb.append(sp);
                tv.setText(ssb);
            }
        }
    }
}

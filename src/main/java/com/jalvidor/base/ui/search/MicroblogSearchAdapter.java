/*
 * Binds moment search results into cps_micro_blog_item rows: author avatar and name, department,
 * image grid, location, relative time, and the formatted content with search keywords highlighted.
 * Avatar and name taps go through a one-off listener to the author's home page. The content text
 * and content layout use the adapter's own onClick to open the moment detail. onClick also handles
 * comment and like views, reading the moment from the view's plain tag. Likes go through
 * pendingBlogIds so that a moment whose request was already sent is not sent again. getListType
 * supplies the Gson list type.
 */
package com.jalvidor.base.ui.search;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;

public class MicroblogSearchAdapter extends SearchBaseAdapter<MomentEn> implements View.OnClickListener {

    /**
     * 正在喜欢的动态
     */
    private HashSet<Long> pendingBlogIds = new HashSet<>();


    public MicroblogSearchAdapter(SearchBaseAdapter.SearchAdapterConfig config) {
        super(config);
    }

    @Override
    protected void bindItemView(ViewHolder helper, MomentEn item, int position) {
        // A null item leaves the row's views as they were.
        if (item == null) {
            return;
        }

        View iv_divider = helper.findView(R.id.iv_divider);
        // Only the first row hides its divider, so no line is drawn above the top of the list.
        if (position == 0) {
            iv_divider.setVisibility(View.GONE);
        } else {
            iv_divider.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView ivHeadImg = (SimpleDraweeView) helper.findView(R.id.iv_author_header);
        ivHeadImg.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getHeaderUrl())));
        ivHeadImg.setTag(item);
        ivHeadImg.setOnClickListener(clickListener);

        TextView tvAuthorName = helper.getTextView(R.id.txt_author_name);
        tvAuthorName.setText(item.getAuthorName());
        tvAuthorName.setOnClickListener(clickListener);
        tvAuthorName.setTag(item);

        TextView tvAuthorDepartment = helper.getTextView(R.id.txt_microblog_department);
        tvAuthorDepartment.setText(item.getAuthor_department());

        NineGridlayout imgLayout = (NineGridlayout) helper.findView(R.id.txt_microblog_images);
        // The grid stays hidden for moments with no attachments or with the delete flag set, so a
        // deleted moment shows no images.
        if (item.getAttachments() == null || item.getAttachments().size() == 0 || item.isDelFlag()) {
            imgLayout.setVisibility(View.GONE);
        } else {
            imgLayout.setVisibility(View.VISIBLE);
            imgLayout.setResourceList(item.getAttachments());
        }

        TextView tvLocation = (TextView) helper.findView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPosition())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(item.getPosition());
        }

        TextView tv_time = helper.getTextView(R.id.txt_microblog_time);
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText(DateFormatUtil.getTimeDescription(item.getRelaseTime()));

        TextView tvContent = (TextView) helper.findView(R.id.txt_microblog_content);
        ContentFormatter.enableSpanClicks(tvContent);
        // Formatted content is built lazily: formatMoment runs only when the item has none yet,
        // and the lines below read getFormatContent from the same item after that call.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            TextSpanFormatter.formatMoment(tvContent.getContext(), item, false);
        }
        // The content view and the content layout store the moment under keyed tags, with their
        // own ids as keys, and onClick reads them back with those keys. The avatar and name use
        // the plain tag instead.
        tvContent.setTag(R.id.txt_microblog_content, item);
        tvContent.setText(HighlightUtils.highlightKeywords(getContext(), SpannableString.valueOf(item.getFormatContent()), keywords));
        tvContent.setOnClickListener(this);

        helper.findView(R.id.layout_content).setTag(R.id.layout_content, item);
        helper.findView(R.id.layout_content).setOnClickListener(this);
    }


    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            // Only the avatar and author-name ids are handled here, and both carry the same moment
            // as their plain tag.
            switch (view.getId()) {
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                    MomentEn moment = (MomentEn) view.getTag();
                    if (moment != null) {
                        HomePageActivity.launch(view.getContext(), moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        // The two content cases cast the view's context to BaseActivity, so these rows need a
        // BaseActivity host. The comment and like cases read the plain tag.
        switch (view.getId()) {
            case R.id.layout_content:
                MomentEn momentEn = (MomentEn) view.getTag(R.id.layout_content);
                WeiboDetailActivity.launch((BaseActivity) view.getContext(), momentEn);
                break;
            case R.id.txt_microblog_content://点击全文
                MomentEn moment = (MomentEn) view.getTag(R.id.txt_microblog_content);
                if (moment != null) {
                    WeiboDetailActivity.launch((BaseActivity) view.getContext(), moment);
                }
                break;
            case R.id.layout_microblog_comment://评论
                openComment((MomentEn) view.getTag(), view);
                break;
            case R.id.layout_microblog_like:
                toggleLike((MomentEn) view.getTag(), view);
                break;
        }
    }

    //喜欢或不喜欢
    private void toggleLike(final MomentEn moment, final View view) {
        if (moment == null) {
            return;
        }
        // A moment whose id is already pending is ignored, so repeated taps do not send a second
        // like or unlike for it.
        if (pendingBlogIds.contains(moment.getBlogId())) {
            return;
        }

        // The id is recorded before the request goes out; the check above relies on this to block
        // a second tap.
        pendingBlogIds.add(moment.getBlogId());
        // The current liked state picks the call: a liked moment is unliked, any other is liked.
        if (moment.isIsLiked()) {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).unlikeMoment(moment);
        } else {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).likeMoment(moment);
        }

    }

    private void openComment(MomentEn moment, View view) {
        // Nothing happens when the view's context is not an Activity.
        if (view.getContext() instanceof Activity) {
            // A moment that already has comments opens in the detail screen. With zero comments
            // the reply screen opens directly, given the moment's blog id, author id and author
            // name.
            if (moment.getCommentCount() > 0) {
                WeiboDetailActivity.launch((Activity) view.getContext(), moment);
            } else {
                WeiboReplyActivity.launch((Activity) view.getContext(), moment.getBlogId(), moment.getAuthorId(), 0L, moment.getAuthorId(), moment.getAuthorName(), moment, 4);
            }
        }
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<MomentEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_micro_blog_item;
    }
}

/*
 * Binds rows of a list of like notifications: the liker from the item's MomentZanInfo heads the
 * row, and the liked moment fills the embedded block with its author, text, location and images. A
 * click on the avatar or title opens the liker's home page, and a click on the related name opens
 * the moment author's page, chosen by the tag's type. A click on the row or the embedded text
 * opens the moment's detail screen.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 赞
 */
public class MomentLikeAdapter extends BaseItemAdapter<MomentItem> {

    public MomentLikeAdapter(List<MomentItem> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_like;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentItem item, int position) {
        SimpleDraweeView headView = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.getTextView(R.id.moment_title);
        TextView releaseTime = holder.getTextView(R.id.moment_time);
        TextView department = holder.getTextView(R.id.moment_department);
        View relLayout = holder.findView(R.id.moment_relcontain);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesView = (NineGridlayout) holder.findView(R.id.moment_relimages);
        TextView relName = holder.getTextView(R.id.moment_relname);
        TextView weiboReLocationText = holder.getTextView(R.id.location_reltext);
        weiboReLocationText.setVisibility(View.GONE);
        relContent.setIsQaContent(false);

        relContent.setTag(R.id.moment_relcontent, item.getMomentEntity()); //赞的微博

        releaseTime.setText(DateFormatUtil.getTimeDescription(item.getReleaseTime()));

        relLayout.setVisibility(View.VISIBLE);

        // The liker's name, department and avatar all come from this info.
        MomentZanInfo info = item.getReplyComment();
        MomentEn moment = item.getMomentEntity();

        if (!TextUtils.isEmpty(moment.getPosition())) {
            weiboReLocationText.setVisibility(View.VISIBLE);
            weiboReLocationText.setText(moment.getPosition());
        }


        title.setText(info.getAuthorName());
        department.setText(info.getDepartment());
        relName.setText(moment.getAuthorName());

        // The avatar URL goes through ImageUtil2.resizeUrl and is parsed without an empty check.
        headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(info.getHeaderUrl())));
        headView.setOnClickListener(userClickListener);
        // The avatar and title carry the MomentZanInfo and relName carries the MomentEn, which is
        // what lets userClickListener tell the liker from the author.
        headView.setTag(info);
        title.setOnClickListener(userClickListener);
        title.setTag(info);
        relName.setOnClickListener(userClickListener);
        relName.setTag(moment);


        if (!TextUtils.isEmpty(moment.getContent())) {
            relContent.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(moment.getFormatContent())) {
                TextSpanFormatter.formatMoment(relName.getContext(), moment, false);
            }

            relContent.setText(moment.getFormatContent());
        } else {
            relContent.setVisibility(View.GONE);
        }

        // Images stay hidden when there are no attachments or the moment is flagged deleted.
        if (moment.getAttachments().size() == 0 || moment.isDelFlag()) {
            relImagesView.setVisibility(View.GONE);
        } else {
            relImagesView.setVisibility(View.VISIBLE);
            relImagesView.setResourceList(moment.getAttachments());
        }

        // Both the whole row and the embedded text carry the moment under the moment_relcontent
        // key for contentClickListener.
        holder.getItemView().setOnClickListener(contentClickListener);
        holder.getItemView().setTag(R.id.moment_relcontent, moment);

        relContent.setOnClickListener(contentClickListener);
        relContent.setTag(R.id.moment_relcontent, moment);
    }


    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.moment_relname || id == R.id.moment_thumb || id == R.id.moment_title) {
                MomentZanInfo info = null;
                MomentEn momentEn = null;
                // Each cast is tried on its own. For an avatar tagged with MomentZanInfo, the
                // MomentEn cast throws and is caught, so the liker's fields are used. With a null
                // tag, the page is launched with empty strings.
                try {
                    momentEn = (MomentEn) v.getTag();
                } catch (Exception e) {
                }
                try {
                    info = (MomentZanInfo) v.getTag();
                } catch (Exception e) {
                }

                String authorId = "";
                String authorName = "";
                String headerUrl = "";
                if (momentEn != null) {
                    authorId = momentEn.getAuthorId();
                    authorName = momentEn.getAuthorName();
                    headerUrl = momentEn.getHeaderUrl();
                } else if (info != null) {
                    authorId = info.getAuthorId();
                    authorName = info.getAuthorName();
                    headerUrl = info.getHeaderUrl();
                }
                HomePageActivity.launch(v.getContext(), authorId, authorName, headerUrl);
            }
        }
    };

    View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a moment tag does nothing, and launching requires the view's context
            // to be an Activity.
            MomentEn moment = (MomentEn) v.getTag(R.id.moment_relcontent);
            if (moment != null) {
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
            }
        }
    };

}

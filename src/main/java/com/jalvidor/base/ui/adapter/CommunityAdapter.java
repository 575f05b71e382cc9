/*
 * Renders a mixed community feed in which each HotTopicEn is either a question (type "question")
 * or a blog post, binding both kinds into one shared row layout by switching sections on and off.
 * bindView fills a row and tags its views with the question, the moment or the whole item, and one
 * shared ItemClickListener reads those tags back to open author pages, detail screens, the answer
 * composer or the reply screen, or to send a like. Likes go through MomentManager, and likedIds
 * keeps repeat taps from sending a second request until a result callback releases the id.
 * refreshLikeState and refreshAnswerState redraw a visible row in place after its data changed.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.entity.HotTopicEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CommunityAdapter extends BaseItemAdapter<HotTopicEn> {
    /**
     * Blog ids with a like or unlike request pending. requestLike adds an id, a successful result
     * removes just that id, and a failed or null result clears the whole set.
     */
    private HashSet<Long> likedIds = new HashSet<Long>();
    /**
     * One listener instance serves every row; it tells the views apart by id and finds the data in
     * their tags.
     */
    private ItemClickListener clickListener = new ItemClickListener();

    public CommunityAdapter(List<HotTopicEn> list) {
        super(list);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected void bindView(ViewHolder holder, HotTopicEn item, int position) {
        SimpleDraweeView iv_author_header = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        FrameLayout layout_microblog_comment = (FrameLayout) holder.findView(R.id.layout_microblog_comment);
        LinearLayout layout_microblog_like = (LinearLayout) holder.findView(R.id.layout_microblog_like);
        TextView txt_microblog_like = (TextView) holder.findView(R.id.txt_microblog_like);
        TextView txt_microblog_comment = (TextView) holder.findView(R.id.txt_microblog_comment);
        TextView txt_qa_answer = (TextView) holder.findView(R.id.txt_qa_answer);
        FrameLayout layout_qa_write_answer = (FrameLayout) holder.findView(R.id.layout_qa_write_answer);
        FrameLayout layout_qa_answer = (FrameLayout) holder.findView(R.id.layout_qa_answer);
        EllipsizingTextView txt_microblog_content = (EllipsizingTextView) holder.findView(R.id.txt_microblog_content);
        TextView txt_author_name = holder.getTextView(R.id.txt_author_name);
        TextView txt_microblog_department = holder.getTextView(R.id.txt_microblog_department);
        NineGridlayout txt_microblog_images = (NineGridlayout) holder.findView(R.id.txt_microblog_images);
        TextView txt_microblog_location = (TextView) holder.findView(R.id.txt_microblog_location);
        TextView txt_microblog_time = holder.getTextView(R.id.txt_microblog_time);

        LinearLayout ll_weibo_answer_zan = (LinearLayout) holder.findView(R.id.ll_weibo_answer_zan);
        LinearLayout ll_qa_answer = (LinearLayout) holder.findView(R.id.ll_qa_answer);

        RelativeLayout rl_best_answer = (RelativeLayout) holder.findView(R.id.rl_best_answer);
        TextView tv_agree_num = (TextView) holder.findView(R.id.tv_agree_num);
        ReplyContentTextView tv_best_answer = (ReplyContentTextView) holder.findView(R.id.tv_best_answer);

        RelativeLayout rl_best_answer_zan = (RelativeLayout) holder.findView(R.id.rl_best_answer_zan);
        TextView tv_agree_num_zan = (TextView) holder.findView(R.id.tv_agree_num_zan);
        ReplyContentTextView tv_best_answer_zan = (ReplyContentTextView) holder.findView(R.id.tv_best_answer_zan);

        ImageView iv_qa_focus = (ImageView) holder.findView(R.id.iv_qa_focus);

        ImageView iv_expert = (ImageView) holder.findView(R.id.iv_expert);

        // Any type other than "question", null included, is bound as a blog post.
        if ("question".equals(item.getType())) {
            LGProblemEn question = item.getQuestion();
            // A missing question is replaced by an empty LGProblemEn, so the binding below needs
            // no null check on the question itself.
            if (question == null) {
                question = new LGProblemEn();
            }

            rl_best_answer.setOnClickListener(clickListener);
            rl_best_answer.setTag(question);

            rl_best_answer_zan.setOnClickListener(clickListener);
            rl_best_answer_zan.setTag(question);

            //关注标识
            iv_qa_focus.setVisibility(question.follow_flag ? View.VISIBLE : View.GONE);

            // Questions show their full text with no line limit, while blog posts are cut to 3
            // lines below.
            txt_microblog_content.setLineCount(Integer.MAX_VALUE);
            txt_microblog_content.setIsQaContent(true);
            txt_microblog_content.setIsTop(question.isTop());
            txt_microblog_content.setIsHot(question.isHot());
            txt_microblog_content.setIsNeedQaPic(true);
            txt_microblog_content.setVisibility(View.VISIBLE);
            // Formatted text is built only when the entity has none yet. The formatter call is
            // relied on to fill getFormatContent, which the next line reads, so later binds of the
            // same entity reuse the cached text.
            if (TextUtils.isEmpty(question.getFormatContent())) {
                TextSpanFormatter.formatLgProblemWithReward(txt_microblog_content.getContext(), question, true, true);
            }
            txt_microblog_content.setText(question.getFormatContent());

            iv_author_header.setImageURI(Uri.parse(ImageUtil2.resizeUrl(question.author_header_url)));
            txt_author_name.setText(question.author_name);
            txt_microblog_department.setText(question.author_org);

            // Collects the attachment file paths; with none, or a null attachment list, the image
            // grid is hidden.
            ArrayList<String> list = new ArrayList<String>();
            if (question.attachments != null) {
                for (UploadPhoto photo : question.attachments) {
                    list.add(photo.filepath);
                }
            }

            if (list.size() == 0) {
                txt_microblog_images.setVisibility(View.GONE);
            } else {
                txt_microblog_images.setVisibility(View.VISIBLE);
                txt_microblog_images.setResourceList(list);
            }

            txt_microblog_time.setVisibility(View.VISIBLE);
            txt_microblog_time.setText(DateFormatUtil.getTimeDescription(question.create_time));
            // Questions never show a location.
            txt_microblog_location.setVisibility(View.GONE);

            ll_weibo_answer_zan.setVisibility(View.GONE);
            ll_qa_answer.setVisibility(View.VISIBLE);

            layout_qa_answer.setTag(question);
            layout_qa_answer.setTag(question);

            layout_qa_write_answer.setOnClickListener(clickListener);
            layout_qa_write_answer.setTag(question);

            layout_qa_answer.setOnClickListener(clickListener);

            // The author sees only the answers link. Anyone else sees the write-answer button,
            // plus the answers link only when answer_cnt is not zero. For example, with answer_cnt
            // 0 and another user, only the write button shows.
            String curId = UserInfo2.getInstance(layout_qa_answer.getContext()).user_id;
            if (question.getAuthorId().equals(curId)) {
                layout_qa_write_answer.setVisibility(View.GONE);
                layout_qa_answer.setVisibility(View.VISIBLE);
            } else {
                layout_qa_write_answer.setVisibility(View.VISIBLE);
                layout_qa_answer.setVisibility(View.VISIBLE);
                //没有答案时
                if (question.answer_cnt == 0) {
                    layout_qa_answer.setVisibility(View.GONE);
                }
            }
            // With answers, the label shows getAnswerAndCommentCount rather than answer_cnt
            // itself; with none, it shows the no-answer string.
            if (question.answer_cnt > 0) {
                txt_qa_answer.setText(String.valueOf(question.getAnswerAndCommentCount()));
            } else {
                txt_qa_answer.setText(R.string.no_answer_now);
            }

            LGAnswerEn bountyAnswer = question.bounty_answer;
            // A bounty answer with a positive id takes priority, and at most one of the two answer
            // panels is visible at a time.
            if (bountyAnswer != null && bountyAnswer.answer_id > 0) {
                rl_best_answer.setVisibility(View.VISIBLE);
                rl_best_answer_zan.setVisibility(View.GONE);
                if (bountyAnswer != null) {
                    // The like count is passed both as the plural selector and as the format
                    // argument, so a count of 1 picks the singular form and prints 1.
                    tv_agree_num.setText(tv_agree_num.getResources().getQuantityString(R.plurals.like_num,
                            bountyAnswer.getLikeCount(), bountyAnswer.getLikeCount()));

                    tv_best_answer.setTextContentForBounty(question);
                }
            } else {
                rl_best_answer.setVisibility(View.GONE);

                LGAnswerEn bestAnswer = question.best_answer;
                // The best-answer panel shows only when that answer exists and has at least one
                // like; otherwise both answer panels stay hidden.
                rl_best_answer_zan.setVisibility(
                        bestAnswer != null && bestAnswer.getLikeCount() > 0 ? View.VISIBLE : View.GONE);

                if (bestAnswer != null && bestAnswer.getLikeCount() > 0) {
                    tv_agree_num_zan.setText(tv_agree_num_zan.getResources().getQuantityString(R.plurals.like_num,
                            bestAnswer.getLikeCount(), bestAnswer.getLikeCount()));

                    tv_best_answer_zan.setTextContent(question);
                }
            }

            // Any nonzero is_expert shows the expert badge.
            if (question.is_expert == 0) {
                iv_expert.setVisibility(View.GONE);
            } else {
                iv_expert.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing blog is replaced by an empty MomentEn, the same way a missing question is
            // above.
            MomentEn moment = item.getBlog();
            if (moment == null) {
                moment = new MomentEn();
            }

            txt_microblog_content.setLineCount(3);
            txt_microblog_content.setVisibility(View.VISIBLE);
            txt_microblog_content.setIsQaContent(false);
            txt_microblog_content.setIsNeedWeiboPic(true);
            txt_microblog_content.setIsTop(moment.isTop());
            txt_microblog_content.setIsHot(moment.isHot());
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                TextSpanFormatter.formatMoment(txt_microblog_content.getContext(), moment, true);
            }
            txt_microblog_content.setText(moment.getFormatContent());

            ll_qa_answer.setVisibility(View.GONE);
            ll_weibo_answer_zan.setVisibility(View.VISIBLE);

            txt_microblog_like.setText(NumberUtils.format(moment.getLikeCount()));
            // Both branches set the icon and the text colour, because a recycled row may still
            // show the other state.
            if (moment.is_like) {
                holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
                txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_f));
            } else {
                holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
                txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_b));
            }

            // The like and comment areas carry the MomentEn as their plain tag, which the listener
            // casts back.
            layout_microblog_like.setTag(moment);
            layout_microblog_like.setOnClickListener(clickListener);
            txt_microblog_comment.setText(NumberUtils.format(moment.getCommentCount()));
            layout_microblog_comment.setTag(moment);
            layout_microblog_comment.setOnClickListener(clickListener);

            iv_author_header.setImageURI(Uri.parse(ImageUtil2.resizeUrl(moment.author_header_url)));
            txt_author_name.setText(moment.getAuthorName());
            txt_microblog_department.setText(moment.getAuthor_department());
            // Images are hidden when there are no attachments or when the post carries the delete
            // flag, even if attachments exist.
            if (moment.getAttachments() == null || moment.getAttachments().size() == 0 || moment.isDelFlag()) {
                txt_microblog_images.setVisibility(View.GONE);
            } else {
                txt_microblog_images.setVisibility(View.VISIBLE);
                txt_microblog_images.setResourceList(moment.getAttachments());
            }

            // The location line shows only when the post has a non-empty position.
            if (TextUtils.isEmpty(moment.getPosition())) {
                txt_microblog_location.setVisibility(View.GONE);
            } else {
                txt_microblog_location.setVisibility(View.VISIBLE);
                txt_microblog_location.setText(moment.getPosition());
            }

            txt_microblog_time.setVisibility(View.VISIBLE);
            txt_microblog_time.setText(DateFormatUtil.getTimeDescription(moment.getRelaseTime()));
            // Question-only panels and badges are hidden here so that a recycled question row does
            // not keep showing them.
            rl_best_answer.setVisibility(View.GONE);
            rl_best_answer_zan.setVisibility(View.GONE);

            //关注标识
            iv_qa_focus.setVisibility(View.GONE);
            iv_expert.setVisibility(View.GONE);
        }

        // Draws a divider above every row except the first.
        holder.findView(R.id.iv_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // The author views carry the whole HotTopicEn. The department view gets the listener but
        // has no case of its own, so its clicks reach the default branch.
        iv_author_header.setTag(item);
        iv_author_header.setOnClickListener(clickListener);
        txt_author_name.setOnClickListener(clickListener);
        txt_author_name.setTag(item);
        txt_microblog_department.setOnClickListener(clickListener);
        txt_microblog_department.setTag(item);
        // The content view and the row root use keyed tags and are handled by the content case and
        // the default branch of the listener.
        txt_microblog_content.setTag(R.id.txt_microblog_content, item);
        holder.getItemView().setTag(R.id.layout_content, item);
        holder.getItemView().setOnClickListener(clickListener);
    }

    /**
     * A "blog" item opens the blog detail screen, and any other type opens the question detail
     * screen. A null item or a missing entity does nothing. The context is cast to BaseActivity,
     * so it must be one.
     */
    private void openItemDetail(Context context, HotTopicEn item) {
        if (item != null) {
            if ("blog".equals(item.getType())) {
                MomentEn moment = item.getBlog();
                if (moment != null) {
                    WeiboDetailActivity.launch((BaseActivity) context, moment);
                }
            } else {
                LGProblemEn question = item.getQuestion();
                if (question != null) {
                    QaDetailActivity.launch((BaseActivity) context, question);
                }
            }
        }
    }

    /**
     * 刷新点赞状态
     *
     * @param v
     * @param position
     */
    public void refreshLikeState(View v, int position) {
        // Reads the blog at this position again and rewrites the like count, icon, colour and
        // comment count in the given row view, playing the like_done animation only when the post
        // is now liked. Counts are written with String.valueOf, unlike bindView. Any exception,
        // such as a position past the end or an item with no blog, is logged and swallowed.
        if (v != null) {
            try {
                TextView txt_microblog_like = (TextView) v.findViewById(R.id.txt_microblog_like);
                ImageView liked = (ImageView) v.findViewById(R.id.iv_microblog_like);
                txt_microblog_like.setText(String.valueOf(items.get(position).getBlog().getLikeCount()));
                if (items.get(position).getBlog().is_like) {
                    liked.setImageResource(R.drawable.icon_like_done);
                    txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_f));
                    liked.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.like_done));
                } else {
                    liked.setImageResource(R.drawable.icon_like_normal);
                    txt_microblog_like.setTextColor(txt_microblog_like.getResources().getColor(R.color.color_b));
                }

                TextView txt_microblog_comment = (TextView) v.findViewById(R.id.txt_microblog_comment);
                txt_microblog_comment.setText(String.valueOf(items.get(position).getBlog().getCommentCount()));
            } catch (Exception e) {
                FLog.e("MicroblogAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
            }
        }
    }

    /**
     * 刷新回答信息
     *
     * @param v
     * @param position
     */
    public void refreshAnswerState(View v, int position) {
        // Returns without change for a position past the end, a null entry, an item with no
        // question, or a null view. The answers link is shown whenever answer_cnt is positive,
        // without the author check that bindView makes.
        if (items.size() > position) {
            HotTopicEn data = items.get(position);
            if (data != null) {
                LGProblemEn question = data.getQuestion();

                if (question == null || v == null) {
                    return;
                }

                FrameLayout layout_qa_answer = (FrameLayout) v.findViewById(R.id.layout_qa_answer);
                TextView txt_qa_answer = (TextView) v.findViewById(R.id.txt_qa_answer);
                if (question.answer_cnt > 0) {
                    layout_qa_answer.setVisibility(View.VISIBLE);
                    txt_qa_answer.setText(String.valueOf(question.getAnswerAndCommentCount()));
                } else {
                    layout_qa_answer.setVisibility(View.GONE);
                }

                //更新关注状态
                ImageView iv_qa_focus = (ImageView) v.findViewById(R.id.iv_qa_focus);
                iv_qa_focus.setVisibility(question.follow_flag ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Both result callbacks act the same way. Success with a moment releases only that blog id;
     * anything else releases every pending id, so no post stays blocked.
     */
    public void onLikeResult(boolean success, MomentEn moment) {
        if (success && moment != null) {
            likedIds.remove(moment.getBlogId());
        } else {
            likedIds.clear();
        }
    }

    public void onUnlikeResult(boolean success, MomentEn moment) {
        if (success && moment != null) {
            likedIds.remove(moment.getBlogId());
        } else {
            likedIds.clear();
        }
    }

    /**
     * Sends at most one request per blog until a result arrives, and toggles the state: a post
     * already liked gets an unlike, otherwise a like. The manager is looked up by its key in the
     * application runtime.
     */
    private void requestLike(MomentEn moment, View v) {
        if (moment == null) {
            return;
        }

        if (likedIds.contains(moment.getBlogId())) {
            return;
        }

        likedIds.add(moment.getBlogId());

        if (moment.isIsLiked()) {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime()
                    .getManager(2)).unlikeMoment(moment);
        } else {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime()
                    .getManager(2)).likeMoment(moment);
        }
    }

    /**
     * Dispatches clicks by view id, reading the question, the moment or the HotTopicEn that
     * bindView stored on that view.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:
                Context context = v.getContext();
                HotTopicEn item = (HotTopicEn) v.getTag();

                if (item != null) {
                    String authorId = "";
                    String authorName = "";
                    String authorHeaderUrl = "";

                    // For blog posts the author comes from the moment, and a missing moment ends
                    // the click. For questions the numeric author_id is turned into a string.
                    if ("blog".equals(item.getType())) {
                        MomentEn moment = item.getBlog();
                        if (moment == null) {
                            break;
                        }
                        authorId = moment.getAuthorId();
                        authorName = moment.getAuthorName();
                        authorHeaderUrl = moment.getHeaderUrl();
                    } else {
                        LGProblemEn question = item.getQuestion();
                        authorId = question.author_id + "";
                        authorName = question.author_name;
                        authorHeaderUrl = question.author_header_url;
                    }

                    HomePageActivity.launch(context, authorId, authorName, authorHeaderUrl);
                }
                break;
            case R.id.layout_microblog_comment:
                openComment(v.getContext(), (MomentEn) v.getTag());
                break;
            case R.id.layout_microblog_like:
                requestLike((MomentEn) v.getTag(), v);
                break;
            case R.id.layout_qa_answer:
            case R.id.rl_best_answer:
                // The answers link and the bounty panel both carry the LGProblemEn. With no
                // answers a toast is shown instead of opening the detail screen.
                LGProblemEn problemEn = (LGProblemEn) v.getTag();
                if (problemEn != null) {
                    if (problemEn.answer_cnt > 0) {
                        QaDetailActivity.launch((Activity) v.getContext(), problemEn);
                    } else {
                        ToastUtil.showToast(v.getContext(), R.string.no_one_answer_now);
                    }
                }
                break;
            // The write-answer button carries the LGProblemEn and opens the answer composer for
            // it.
            case R.id.layout_qa_write_answer:
                LGProblemEn data = (LGProblemEn) v.getTag();
                if (data != null) {
                    AddAnswerActivity.launch(v.getContext(), data);
                }
                break;
            case R.id.txt_microblog_content:
                // Reads the keyed tag set on the content view, so the plain tag is not needed
                // here.
                HotTopicEn hotTopicEn = (HotTopicEn) v.getTag(R.id.txt_microblog_content);
                openItemDetail(v.getContext(), hotTopicEn);
                break;
            default:
                // The row root and any view without its own case land here and read the
                // layout_content tag, which bindView sets only on the row root.
                HotTopicEn topicEn = (HotTopicEn) v.getTag(R.id.layout_content);
                openItemDetail(v.getContext(), topicEn);
                break;
            }
        }
    }

    /**
     * Acts only when the context is an Activity. A post with comments opens its detail screen; one
     * with none goes straight to the reply screen for that blog and author.
     */
    private void openComment(Context context, MomentEn moment) {
        if (context instanceof Activity) {
            if (moment.comment_count > 0) {
                WeiboDetailActivity.launch((Activity) context, moment);
            } else {
                WeiboReplyActivity.launch((Activity) context, moment.getBlogId(), moment.getAuthorId(), 0L,
                        moment.getAuthorId(), moment.getAuthorName(), moment, 4);
            }
        }
    }

}

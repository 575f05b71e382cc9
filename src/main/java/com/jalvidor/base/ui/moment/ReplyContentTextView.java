/*
 * Shows a Q&A answer preview as "author : message". setTextContent and setTextContentForBounty
 * store the problem and the answer's author data, then set the plain string. applyFormattedText,
 * an override of the base class hook, rebuilds that string with spans. Hashtags become spans that
 * report back to onTagClick, which opens a topic screen. The author prefix is colored, and the
 * whole text opens the question detail, or shows a toast when there are no answers yet.
 */
package com.jalvidor.base.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.ToastUtil;

public class ReplyContentTextView extends EllipsizingTextView implements ClickableTextHelper.OnTopicClickListener {

    private String headerUrl;
    private String authorId;
    private LGProblemEn problem;

    public ReplyContentTextView(Context context) {
        super(context);
    }

    public ReplyContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyFormattedText(String text) {
        // authorId and headerUrl are the values stored by the most recent setTextContent call.
        setText(buildSpannableText(getContext(), text, authorId, headerUrl));
    }

    /**
     * 设置问答的回复内容文本
     */
    public void setTextContent(LGProblemEn problem) {
        this.problem = problem;
        LGAnswerEn answer = problem.best_answer;
        // A null answer leaves the earlier text and fields in place, while problem is still
        // replaced.
        if (answer != null) {
            headerUrl = answer.getHeaderUrl();
            authorId = answer.getPostAuthorID();
            String content = answer.getPostAuthorName() + " : " + answer.getPostMessage();
            setText(content);
        }
    }

    /**
     * 设置问答的回复内容文本
     */
    public void setTextContentForBounty(LGProblemEn problem) {
        this.problem = problem;
        LGAnswerEn answer = problem.bounty_answer;
        // The same as setTextContent, but it reads the bounty answer.
        if (answer != null) {
            headerUrl = answer.getHeaderUrl();
            authorId = answer.getPostAuthorID();
            String content = answer.getPostAuthorName() + " : " + answer.getPostMessage();
            setText(content);
        }
    }

    /**
     * 构建问答回复样式
     *
     * @param msg 回复内容
     */
    private SpannableStringBuilder buildSpannableText(Context context, String msg, String authorId, String headerUrl) {
        SpannableStringBuilder style = null;
        // The ContentFormatter builds the hashtag spans first, with this view as their click
        // listener, and the other spans are laid on top.
        style = ContentFormatter.addHashtagSpans(msg, this);
        String targetUserName = null;
        try {
            // Example: "Ann : hi" gives "Ann", so the color span covers 0 to 6, which is "Ann : ".
            targetUserName = msg.split(" : ")[0];
        } catch (Exception e) {
            e.printStackTrace();
            // If the split fails, the text is returned with hashtag spans only.
            return style;
        }
        if (TextUtils.isEmpty(targetUserName)) {
            // An empty name, for text that starts with " : ", keeps the hashtag-only text and adds
            // no whole-text click.
            return style;
        } else {
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.link_text_color)), 0, targetUserName.length() + " : ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan confirm = new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    if (problem != null) {
                        if (problem.answer_cnt > 0) {
                            // The context is cast to Activity, so this view must be hosted by one.
                            QaDetailActivity.launch((Activity) getContext(), problem);
                        } else {
                            ToastUtil.showToast(getContext(), R.string.no_one_answer_now);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // The click span covers the entire message, not just the author prefix.
            style.setSpan(confirm, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    @Override
    public void onTagClick(String keyword) {
        // Opens the topic screen for the tapped keyword in Q&A mode.
        QaTopicActivity.launch(getContext(), keyword, QaTopicActivity.TYPE_QA);
    }
}

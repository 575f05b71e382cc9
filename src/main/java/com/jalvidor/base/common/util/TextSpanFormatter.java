/*
 * Builds the styled text for questions, moments and comments in a fixed order. Badges come first,
 * then the content, with emotion images where asked. Regex-driven spans are then applied only from
 * the content's start offset, so badges and prefixes are never matched. The question methods
 * return the builder or store it on the problem, and the other public methods store their result
 * on the given entity. Name spans open PersonInfoActivity, and topic spans open QaTopicActivity
 * with the QA or micro type each caller picks. A TextView needs a link movement method, such as
 * SpanLinkMovement, before taps reach these spans.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MentionedUser;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.a.EmotionManager;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the styled text of questions, moments and comments: badges in front (top, hot, type,
 * reward), emotion images, tappable #topics#, @mentions and reply names.
 */
public class TextSpanFormatter {

    /**
     * Matches a #-enclosed run with no # inside. In "#a#b#" only "#a#" matches, because the search
     * resumes after the closing #.
     */
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#]+#");
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");

    /**
     * Opaque ARGB colours used as badge backgrounds; the badge text is white.
     */
    private static final int BADGE_TOP = 0xFFFF7043;
    private static final int BADGE_HOT = 0xFFE53935;
    private static final int BADGE_TYPE = 0xFF1E88E5;
    private static final int BADGE_REWARD = 0xFFFFA000;

    // ---------------- questions ----------------

    public static SpannableString formatProblemText(Context context, String content, boolean linkTopics,
                                                    boolean isTop, boolean isHot, boolean withEmotions) {
        // Copies the built text into an immutable SpannableString, which keeps its spans.
        return new SpannableString(buildProblem(context, content, linkTopics, isTop, isHot, withEmotions,
                false, 0, false));
    }

    public static SpannableStringBuilder formatProblemTextWithQa(Context context, String content, boolean linkTopics,
                                                                 boolean isTop, boolean isHot, boolean withEmotions,
                                                                 boolean withQaBadge, boolean colorMentions) {
        return buildProblem(context, content, linkTopics, isTop, isHot, withEmotions, withQaBadge, 0, colorMentions);
    }

    /** Stores the formatted question on the problem. */
    public static void formatLgProblem(Context context, LGProblemEn problem, boolean linkTopics, boolean withQaBadge) {
        // No emotions and gold 0, so a question stored this way never gets a reward badge.
        problem.setFormatContent(buildProblem(context, problem.getContent(), linkTopics, problem.isTop(),
                problem.isHot(), false, withQaBadge, 0, false));
    }

    /** As formatLgProblem, with a badge for the gold offered when there is any. */
    public static void formatLgProblemWithReward(Context context, LGProblemEn problem, boolean linkTopics,
                                                 boolean withQaBadge) {
        problem.setFormatContent(buildProblem(context, problem.getContent(), linkTopics, problem.isTop(),
                problem.isHot(), false, withQaBadge, problem.gold, false));
    }

    private static SpannableStringBuilder buildProblem(Context context, String content, boolean linkTopics,
                                                       boolean isTop, boolean isHot, boolean withEmotions,
                                                       boolean withQaBadge, int gold, boolean colorMentions) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (isTop) {
            appendBadge(sb, context.getString(R.string.span_badge_top), BADGE_TOP);
        }
        if (isHot) {
            appendBadge(sb, context.getString(R.string.span_badge_hot), BADGE_HOT);
        }
        if (withQaBadge) {
            appendBadge(sb, context.getString(R.string.span_badge_qa), BADGE_TYPE);
        }
        if (gold > 0) {
            appendBadge(sb, context.getString(R.string.span_badge_reward, gold), BADGE_REWARD);
        }
        // Everything after this offset is the content; the topic and mention passes start here.
        int start = sb.length();
        appendContent(sb, context, content, withEmotions);
        if (linkTopics) {
            linkTopics(sb, start, context, QaTopicActivity.TYPE_QA);
        }
        if (colorMentions) {
            // Mentions in a question are only coloured, not made clickable.
            colorMatches(sb, start, MENTION_PATTERN, context);
        }
        return sb;
    }

    // ---------------- moments ----------------

    public static void formatMoment(Context context, MomentEn moment, boolean withTypeBadge) {
        // Keyword highlight and the full-text mark are both off.
        formatMomentWithKeyword(context, moment, withTypeBadge, false, false);
    }

    /**
     * Stores the formatted moment on it: badges, emotions, topic and mention links; optionally the
     * moment's keyword highlighted and a "full text" mark after cut text.
     */
    public static void formatMomentWithKeyword(Context context, MomentEn moment, boolean withTypeBadge,
                                               boolean highlightKeyword, boolean expandable) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (moment.isTop()) {
            appendBadge(sb, context.getString(R.string.span_badge_top), BADGE_TOP);
        }
        if (moment.isHot()) {
            appendBadge(sb, context.getString(R.string.span_badge_hot), BADGE_HOT);
        }
        if (withTypeBadge) {
            appendBadge(sb, context.getString(R.string.span_badge_moment), BADGE_TYPE);
        }
        int start = sb.length();
        appendContent(sb, context, moment.getContent(), true);
        // Moment topics are always linked, with the micro type.
        linkTopics(sb, start, context, QaTopicActivity.TYPE_MICRO);
        // Only @names that belong to a user in the moment's notify list become links.
        linkMentions(sb, start, context, moment.getNotifyList());
        if (highlightKeyword && !TextUtils.isEmpty(moment.keyword)) {
            highlight(sb, start, moment.keyword, context);
        }
        if (expandable) {
            // The full-text mark is appended after all matching, so its text is never linked or
            // highlighted.
            int end = sb.length();
            sb.append(context.getString(R.string.span_full_text));
            sb.setSpan(new ForegroundColorSpan(linkColor(context)), end, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        moment.setFormatContent(sb);
    }

    /**
     * Stores on the comment its formatted text, led by the replied-to author when it is a reply,
     * and, when it quotes a comment, the quoted comment led by that comment's author.
     */
    public static void formatMomentComment(Context context, CommentEn comment) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A reply prefix needs a nonzero reply id and a non-empty author name; otherwise the
        // comment text stands alone.
        if (comment.getReplyCommentId() != null && comment.getReplyCommentId() != 0
                && !TextUtils.isEmpty(comment.reply_comment_author_name)) {
            appendReplyPrefix(sb, context, comment.reply_comment_author_id, comment.reply_comment_author_name);
        }
        int start = sb.length();
        appendContent(sb, context, comment.getContent(), true);
        linkTopics(sb, start, context, QaTopicActivity.TYPE_MICRO);
        linkMentions(sb, start, context, comment.getNotifyList());
        comment.setFormatContent(sb);

        // The quoted comment goes into its own field. Only its author name is linked; its topics
        // and mentions are not.
        if (!TextUtils.isEmpty(comment.reply_comment_content)) {
            SpannableStringBuilder quoted = new SpannableStringBuilder();
            appendUserName(quoted, context, comment.reply_comment_author_id, comment.reply_comment_author_name);
            quoted.append(": ");
            appendContent(quoted, context, comment.reply_comment_content, true);
            comment.setRelyCommentFormatContent(quoted);
        }
    }

    /** Stores the formatted topic comment on it, led by the replied-to user when there is one. */
    public static void formatComment(Context context, TopicComment comment) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(comment.toUserName)) {
            // The numeric id is turned into text for the profile link.
            appendReplyPrefix(sb, context, String.valueOf(comment.toUserId), comment.toUserName);
        }
        int start = sb.length();
        appendContent(sb, context, comment.getCommentContent(), true);
        // Topic comments get topic links but no mention links.
        linkTopics(sb, start, context, QaTopicActivity.TYPE_MICRO);
        comment.setFormatContent(sb);
    }

    /** Stores on an answer's comment its text led by the comment's author. */
    public static void formatLgComment(Context context, LGCommentEn comment) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // When the author name is empty, no name is added, but the ": " still is.
        appendUserName(sb, context, comment.comment_author_id, comment.comment_author_name);
        sb.append(": ");
        int start = sb.length();
        appendContent(sb, context, comment.content, true);
        linkTopics(sb, start, context, QaTopicActivity.TYPE_QA);
        comment.setFormatContent(sb);
    }

    /** Stores the formatted text of a comment on an answer, as shown in the Q&A messages. */
    public static void formatLgAnswer(Context context, LGAnswerCommentEn item) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendContent(sb, context, item.getComment_content(), true);
        // Linking starts at 0 because nothing precedes the content.
        linkTopics(sb, 0, context, QaTopicActivity.TYPE_QA);
        item.setAnswerCommentFormatContent(sb);
    }

    /** "Reply @name: content" with the name opening the user's profile, then the suffix. */
    public static SpannableString formatReplyText(Context context, String content, String userId,
                                                  String userName, String suffix) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Unlike the comment formatters, no topics or mentions are linked here.
        appendReplyPrefix(sb, context, userId, userName);
        appendContent(sb, context, content, true);
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(suffix);
        }
        return new SpannableString(sb);
    }

    // ---------------- parts ----------------

    private static void appendBadge(SpannableStringBuilder sb, String text, int color) {
        int start = sb.length();
        // "hot" becomes " hot " in the badge colours, then a plain space separates it from the
        // next badge or the content.
        sb.append(' ').append(text).append(' ');
        sb.setSpan(new BackgroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(' ');
    }

    private static void appendContent(SpannableStringBuilder sb, Context context, String content,
                                      boolean withEmotions) {
        if (content == null) {
            return;
        }
        // With withEmotions false, the raw text is appended as is.
        sb.append(withEmotions ? EmotionManager.toSpannable(content, context) : content);
    }

    private static void appendReplyPrefix(SpannableStringBuilder sb, Context context, String userId, String userName) {
        sb.append(context.getString(R.string.reply)).append(' ');
        // The "@" is part of the link, so a tap on it also opens the profile.
        appendUserName(sb, context, userId, "@" + userName);
        sb.append(": ");
    }

    /** The name in the link colour; a tap opens the user's profile. */
    private static void appendUserName(SpannableStringBuilder sb, Context context, final String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = sb.length();
        sb.append(name);
        sb.setSpan(new ColorClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With an empty user id the name is still styled, but a tap does nothing.
                if (!TextUtils.isEmpty(userId)) {
                    PersonInfoActivity.launch(widget.getContext(), userId);
                }
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Each #topic# from start on opens the topic's list of the given type. */
    private static void linkTopics(SpannableStringBuilder sb, int start, final Context context, final String type) {
        Matcher m = TOPIC_PATTERN.matcher(sb);
        // Matching runs over the builder itself. Setting spans does not change the text, so the
        // matcher stays valid during the loop.
        m.region(start, sb.length());
        while (m.find()) {
            sb.setSpan(new ClickableTextHelper(m.group(), new ClickableTextHelper.OnTopicClickListener() {
                @Override
                public void onTagClick(String tag) {
                    // Launches with the context given to the formatter, not the tapped view's.
                    QaTopicActivity.launch(context, tag, type);
                }
            }), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Each @name from start on that belongs to a mentioned user opens that user's profile. */
    private static void linkMentions(SpannableStringBuilder sb, int start, Context context, List<MentionedUser> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        Matcher m = MENTION_PATTERN.matcher(sb);
        m.region(start, sb.length());
        while (m.find()) {
            // Drops the leading "@" before comparing names.
            String name = m.group().substring(1);
            for (final MentionedUser user : users) {
                // The comparison is exact and case-sensitive; the first matching user gets the
                // link. Names with no match stay plain text.
                if (name.equals(user.getUserName())) {
                    sb.setSpan(new ColorClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            PersonInfoActivity.launch(widget.getContext(), user.getUserId());
                        }
                    }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }

    private static void colorMatches(SpannableStringBuilder sb, int start, Pattern pattern, Context context) {
        Matcher m = pattern.matcher(sb);
        m.region(start, sb.length());
        while (m.find()) {
            sb.setSpan(new ForegroundColorSpan(linkColor(context)), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Every case-insensitive occurrence of the keyword from start on, in the link colour. */
    private static void highlight(SpannableStringBuilder sb, int start, String keyword, Context context) {
        // Lower-casing both sides makes the search case-insensitive. For "cat Cat" with the
        // keyword "Cat" and start 0, spans are set at 0 and 4.
        String text = sb.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int index = text.indexOf(key, start);
        while (index >= 0) {
            sb.setSpan(new ForegroundColorSpan(linkColor(context)), index, index + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after each match, so matches never overlap: "aa" in "aaa" is
            // marked once, at 0.
            index = text.indexOf(key, index + key.length());
        }
    }

    private static int linkColor(Context context) {
        // The colour is read from resources on every call.
        return context.getResources().getColor(R.color.color_f);
    }
}

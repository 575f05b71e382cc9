/*
 * A TextView that, on every draw, cuts text running past maxLines, appends an ellipsis string and
 * reapplies rich formatting to the cut text. The entity stored as a tag under the view's own id,
 * together with the isQaContent flag, chooses the formatter. Q&A content goes through problem or
 * reply formatting, and anything else goes through moment or comment formatting. The formatted
 * result is also written back into the entity. Touches go only to the span-aware movement method.
 */
package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpanLinkMovement;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.ui.entity.HotTopicEn;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EllipsizingTextView extends TextView {
    //匹配emoji及符号字符
    private static final Pattern symbolPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");


    /**
     * Set by ellipsize and read by applyFormattedText; while it is false, nothing is reformatted.
     */
    private boolean ellipsized = false;
    protected boolean ellipsizeEnabled = true;
    private boolean expandable;
    protected int maxLines = 3;
    private boolean isQaContent = true;
    private boolean isTop = false;
    private boolean isHot = false;
    private boolean isNeedQaPic = false;
    private boolean isNeedWeiboPic = false;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads maxLines, ellipsizeEnabled and expandable from XML, defaulting to 3 lines, enabled and
     * not expandable.
     */
    public EllipsizingTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        // read attributes
        TypedArray attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.EllipsizingTextView, defStyle, 0);
        maxLines = attributes.getInt(R.styleable.EllipsizingTextView_maxLines, 3);
        ellipsizeEnabled = attributes.getBoolean(R.styleable.EllipsizingTextView_ellipsizeEnabled, true);
        expandable = attributes.getBoolean(R.styleable.EllipsizingTextView_expandableEllipsized, false);
        attributes.recycle();

        // 增加顶部padding
        addTopPadding(context);

        // onTouchEvent forwards touches only to this movement method, so the view depends on it
        // being set.
        setMovementMethod(SpanLinkMovement.getInstance());
    }

    // 增加上部padding
    private void addTopPadding(Context context) {
        // Adds 3dp, converted to pixels for the screen density, on top of the top padding the
        // layout already set; the other sides stay as they are.
        int topPadding = getPaddingTop() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
        int letfPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();
        setPadding(letfPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * This only updates the limit, which takes effect at the next draw, because nothing here
     * forces a redraw.
     */
    public void setLineCount(int lines) {
        this.maxLines = lines;
    }

    @Override
    public void setText(CharSequence sequence, BufferType bft) {
        super.setText(sequence, bft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before drawing because getLineCount and getLayout need a finished layout. The
        // setText inside applyFormattedText triggers another layout and draw, and that pass cuts
        // the text again only if it still exceeds maxLines.
        refreshEllipsis();
        super.onDraw(canvas);
    }

    private void refreshEllipsis() {
        String targetText = getText().toString();
        targetText = ellipsize(targetText);
        applyFormattedText(targetText);
    }

    protected String ellipsize(final String text) {
        String targetText = text;
        if (this.getLineCount() > this.maxLines) {
            // This is the offset where zero-based line maxLines starts, the first character that
            // would not be shown; with maxLines 3 it is the start of the fourth line.
            int maxLineEnd = this.getLayout().getLineStart(this.maxLines);
            int e = maxLineEnd;
            Matcher matcher = symbolPattern.matcher(targetText);
            // Only the first symbol whose match ends past the cut matters, because cutting at
            // maxLineEnd would split it.
            while (matcher.find()) {
                if (matcher.end() > maxLineEnd) {
                    // Steps back twice the match length: with a cut at 60 and a two-char symbol
                    // ending at 61, e becomes 56, so the kept text stops before the symbol.
                    e = maxLineEnd - (matcher.group().length() * 2);
                    break;
                }
            }

            if (e == maxLineEnd) {
                //截断处没有emoji时，再少保留3个字符
                e = e - 3;
            }

            // Built from getText().toString(), so existing spans are dropped here, and
            // applyFormattedText rebuilds them.
            targetText = targetText.subSequence(0, e) + getResources().getString(R.string.ellipsis);
            ellipsized = true;
        } else {
            ellipsized = false;
        }
        return targetText;
    }

    protected void applyFormattedText(String targetText) {
        if (!ellipsized) {
            return;
        }

        // Callers must store the bound entity with setTag(getId(), entity); in the Q&A branch, a
        // tag of any other type, or none, is still formatted as plain problem text.
        Object obj = this.getTag(this.getId());
        if (isQaContent) {
            if (obj instanceof AuthorCommentEn.CommentToCommentEn) {
                AuthorCommentEn.CommentToCommentEn commentToCommentEn = (AuthorCommentEn.CommentToCommentEn) obj;
                String userId = String.valueOf(commentToCommentEn.getComment_target_userId());
                String userName = commentToCommentEn.getComment_target_name();
                CharSequence ssb = TextSpanFormatter.formatReplyText(getContext(), targetText, userId, userName, "");
                setText(ssb);
            } else {
                LGProblemEn problemEn = null;
                HotTopicEn topicEn = null;
                if (obj instanceof LGProblemEn) {
                    problemEn = (LGProblemEn) obj;
                }
                if (obj instanceof HotTopicEn) {
                    topicEn = (HotTopicEn) obj;
                }
                // A hot topic wraps a question, so the formatted text is stored on that question
                // rather than on the topic.
                if (topicEn != null) {
                    problemEn = topicEn.getQuestion();
                }
                SpannableStringBuilder ssb =  TextSpanFormatter.formatProblemTextWithQa(getContext(), targetText.trim(),
                        ellipsizeEnabled, isTop(), isHot(), false, isNeedQaPic(),true);
                if (problemEn != null) {
                    // Writes the result back into the entity, replacing its previous formatted
                    // content.
                    problemEn.setFormatContent(ssb);
                    setText(problemEn.getFormatContent());
                } else {
                    setText(ssb);
                }
            }
        } else {//微博显示
            // In feed mode a hot topic carries a moment; if it has none, no text is applied.
            if (obj instanceof HotTopicEn) {
                MomentEn moment = ((HotTopicEn) obj).getBlog();
                if (moment != null) {
                    applyMomentText(moment, targetText);
                }
            } else if (obj instanceof MomentEn){
                applyMomentText((MomentEn) obj, targetText);
            } else if (obj instanceof CommentEn) {
                CommentEn commentEn = (CommentEn) obj;
                // A throwaway comment holding only the cut text is formatted, and the result is
                // copied onto the bound comment, whose own content stays untouched.
                CommentEn target = new CommentEn();
                target.setContent(targetText);
                TextSpanFormatter.formatMomentComment(getContext(), target);
                commentEn.setFormatContent(target.getFormatContent());
                setText(commentEn.getFormatContent());
            }
        }
    }

    private void applyMomentText(MomentEn moment, String targetText) {
        if (moment != null) {
            // A temporary moment carries the cut text plus the copied keyword, sort type and
            // notify list, so the bound moment keeps its full content and only its formatted
            // content is replaced.
            MomentEn target = new MomentEn();
            target.setContent(targetText);
            target.keyword = moment.keyword;
            target.sort_type = moment.sort_type;
            target.setNotifyList(moment.getNotifyList());
            TextSpanFormatter.formatMomentWithKeyword(getContext(), target, isNeedWeiboPic(), true, expandable);
            moment.setFormatContent(target.getFormatContent());
            setText(moment.getFormatContent());
        }
    }

    public void setIsQaContent(boolean isQa) {
        this.isQaContent = isQa;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean top) {
        isTop = top;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean hot) {
        isHot = hot;
    }

    public void setIsNeedQaPic(boolean is) {
        isNeedQaPic = is;
    }

    public boolean isNeedQaPic() {
        return isNeedQaPic;
    }

    public boolean isNeedWeiboPic() {
        return isNeedWeiboPic;
    }

    public void setIsNeedWeiboPic(boolean is) {
        isNeedWeiboPic = is;
    }


    /**
     * super.onTouchEvent is never called, so TextView's own touch and click handling is skipped. A
     * touch counts as consumed only when the movement method handles it, and only while the view
     * is enabled, holds Spannable text and has a layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean touch = false;

        MovementMethod movementMethod = getMovementMethod();
        if ( movementMethod != null || onCheckIsTextEditor()) {

            if (isEnabled() && getText() instanceof Spannable && getLayout() != null) {

                if (movementMethod != null) {
                    touch |= movementMethod.onTouchEvent(this, (Spannable)getText(), e);
                }
            }
        }

        return touch;
    }
}

/*
 * Marks hashtags (#text#) and mentions (@word) in text as clickable spans, and makes a TextView
 * dispatch taps to them. addHashtagSpans starts a new builder from a string, while addMentionSpans
 * adds to an existing builder. The two can therefore be chained: hashtags first, then mentions on
 * the same builder. enableSpanClicks acts only when the TextView's getText() returns a
 * SpannedString at the moment of the tap.
 */
package com.jalvidor.base.common.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentFormatter {
    // 定义匹配函数：#xxx#
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#[^#]+#");
    // 定义匹配函数：@xxx
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");


    public static SpannableStringBuilder addHashtagSpans(String content, ClickableTextHelper.OnTopicClickListener listener) {
        return addSpans(toBuilder(content), HASHTAG_PATTERN, listener);
    }

    public static SpannableStringBuilder addMentionSpans(SpannableStringBuilder sp, ClickableTextHelper.OnTopicClickListener listener) {
        return addSpans(sp, MENTION_PATTERN, listener);
    }

    /**
     * @param content 内容
     * @return SpannableStringBuilder
     * @Description: 转换为builder
     */
    private static SpannableStringBuilder toBuilder(String content) {
        // Null becomes an empty builder, which then gets no spans.
        if (content == null) {
            content = "";
        }
        return new SpannableStringBuilder(content);
    }

    /**
     * @param builder    SpannableStringBuilder
     * @param p          正则的格式
     * @param listener   回调
     * @return SpannableStringBuilder
     * @Description: 给话题内容加颜色和点击
     */

    private static SpannableStringBuilder addSpans(SpannableStringBuilder builder,
                                  Pattern p,
                                  ClickableTextHelper.OnTopicClickListener listener) {
        // Setting spans doesn't change the text, so the matcher's positions stay valid while spans
        // are added. Each span carries the matched text, including its leading # or @.
        Matcher m = p.matcher(builder);
        while (m.find()) {
            String topic = m.group();
            builder.setSpan(new ClickableTextHelper(topic, listener),
                    m.start(),
                    m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * @param tv TextView
     * @Description:identify the click span, and dispatch the click event
     */
    public static void enableSpanClicks(TextView tv) {
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                TextView textView = (TextView) v;
                CharSequence text = textView.getText();
                // Acts only on finger-up. All other events return false, so the TextView handles
                // them as usual.
                if (text instanceof SpannedString && action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // subtract the padding
                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();
                    // add the scroll offset
                    x += textView.getScrollX();
                    y += textView.getScrollY();
                    // get the position
                    android.text.Layout layout = textView.getLayout();
                    // Maps the adjusted y to a line, then maps x to the character offset within
                    // that line.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    SpannedString buffer = (SpannedString) text;
                    // Looks up the spans covering that offset. Only the first is clicked, and
                    // returning true consumes the event; with no span, false lets the TextView
                    // handle it.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        link[0].onClick(textView);
                        return true;
                    }
                }
                return false;
            }
        });
    }


}

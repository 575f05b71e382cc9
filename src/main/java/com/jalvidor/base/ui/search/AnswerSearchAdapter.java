/*
 * Binds search results that pair an answer with its question into rows of the cps_answer_item
 * layout, showing the answer author, the answer text with hashtag spans and highlighted search
 * keywords, and the question text. The row root and the answer text both carry the whole
 * ProblemAndAnswerEn as their tag and share one one-off click listener, which logs an analytics
 * event and opens the question detail screen. Tapping a hashtag inside the answer opens that topic
 * instead. getListType supplies the Gson list type used to parse results.
 */
package com.jalvidor.base.ui.search;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class AnswerSearchAdapter extends SearchBaseAdapter<ProblemAndAnswerEn> {

    public AnswerSearchAdapter(SearchBaseAdapter.SearchAdapterConfig config) {
        super(config);
    }

    public AnswerSearchAdapter() {
        super();
    }

    @Override
    protected void bindItemView(final ViewHolder helper, ProblemAndAnswerEn item, int position) {
        LGAnswerEn lgAnswerEn = item.answerEn;
        View mRootView = helper.findView(R.id.answer_item_ll);
        // clickListener reads this tag back, so setting it on every bind keeps a recycled row
        // pointing at its current result.
        mRootView.setTag(item);
        mRootView.setOnClickListener(clickListener);
        if (lgAnswerEn != null) {
            TextView tv_answer_user_name = helper.getTextView(R.id.module_lg_search_result_answer_item_askname);
            tv_answer_user_name.setText(lgAnswerEn.getPostAuthorName());
            TextView tv_answer_content = helper.getTextView(R.id.module_lg_search_result_answer_item_postContent);
            ContentFormatter.enableSpanClicks(tv_answer_content);
            // Spans are built before the emptiness check; for an empty message the built text is
            // discarded and the view is cleared.
            SpannableStringBuilder spannable = ContentFormatter.addHashtagSpans(lgAnswerEn.getPostMessage(), mTopicClickListener);
            if (TextUtils.isEmpty(lgAnswerEn.getPostMessage())) {
                tv_answer_content.setText("");
            } else {
                tv_answer_content.setText(HighlightUtils.highlightKeywords(getContext(), SpannableString.valueOf(spannable), keywords));
            }
            tv_answer_content.setOnClickListener(clickListener);
            tv_answer_content.setTag(item);
        }
        LGProblemEn lgProblemEn = item.problemEn;
        if (lgProblemEn != null) {
            TextView tv_problem_content = helper.getTextView(R.id.module_lg_search_result_answer_item_problemContent);
            tv_problem_content.setText(lgProblemEn.getContent());
        }
    }

    /**
     * A tapped hashtag opens the topic screen in its Q&A mode, with the tag text as the topic.
     */
    private ClickableTextHelper.OnTopicClickListener mTopicClickListener = new ClickableTextHelper.OnTopicClickListener() {
        @Override
        public void onTagClick(String s) {
            //打开话题
            QaTopicActivity.launch(getContext(), s, QaTopicActivity.TYPE_QA);
        }
    };
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            // Any exception, such as a missing tag or a context that is not an Activity, is logged
            // here instead of reaching the click dispatch.
            try {
                ProblemAndAnswerEn problemAndAnswerEn = (ProblemAndAnswerEn) view.getTag();
                MobclickAgent.onEvent(getContext(), "50037");
                // Only the question half of the pair is passed, so the detail screen opens on the
                // question whichever answer was tapped.
                QaDetailActivity.launch((Activity) getContext(), problemAndAnswerEn.problemEn);
            } catch (Exception e) {
                FLog.e("ModuleLGSearchAnawerAdapter", e, "convertView.setOnClickListener:");
            }
        }
    };

    @Override
    public Type getListType() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // parse a JSON array into List<ProblemAndAnswerEn>.
        return new TypeToken<List<ProblemAndAnswerEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_answer_item;
    }

}

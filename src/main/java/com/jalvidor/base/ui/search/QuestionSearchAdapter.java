/*
 * Binds question search results into cps_problem_item rows: the formatted question text with
 * search keywords highlighted, plus pluralised answer and follow counts. The text view and the row
 * layout both carry the question as their tag. They share one one-off click listener that logs an
 * analytics event and opens the question detail screen. getListType gives Gson the list type for
 * parsing.
 */
package com.jalvidor.base.ui.search;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class QuestionSearchAdapter extends SearchBaseAdapter<LGProblemEn> {


    public QuestionSearchAdapter(SearchBaseAdapter.SearchAdapterConfig config) {
        super(config);
    }

    public QuestionSearchAdapter() {
        super();
    }

    @Override
    protected void bindItemView(ViewHolder helper, LGProblemEn item, int position) {
        // Binding runs only when getItem(position) returns a question; that object becomes the
        // click tag, while the text is read from item.
        final LGProblemEn problemDetailEn = this.getItem(position);
        if (problemDetailEn != null) {
            TextView tvContent = (TextView) helper.findView(R.id.tvTitle);
            ContentFormatter.enableSpanClicks(tvContent);
            // Formatted content is built only when the item has none yet, so later binds of the
            // same item reuse it.
            if (TextUtils.isEmpty(item.getFormatContent())) {
                TextSpanFormatter.formatLgProblem(getContext(), item, true, false);
            }
            tvContent.setText(HighlightUtils.highlightKeywords(getContext(), SpannableString.valueOf(item.getFormatContent()), keywords));
            tvContent.setOnClickListener(clickListener);
            tvContent.setTag(problemDetailEn);
            // getQuantityString picks the plural form from the raw count, while the shown number
            // comes from NumberUtils.format; for example, a count of 1 selects the "one" form.
            helper.getTextView(R.id.tv_answer_num).setText(getContext().getResources().getQuantityString(R.plurals.answer_the_question,problemDetailEn.answer_cnt, NumberUtils.format(problemDetailEn.answer_cnt)));
            helper.getTextView(R.id.tv_browse_num).setText(getContext().getResources().getQuantityString(R.plurals.follow_the_question,problemDetailEn.follow_cnt, NumberUtils.format(problemDetailEn.follow_cnt)));
            helper.findView(R.id.layoutItem).setOnClickListener(clickListener);
            helper.findView(R.id.layoutItem).setTag(problemDetailEn);
        }
    }

    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            Object tag = view.getTag();
            // Any tag that is not an LGProblemEn, including null, is ignored.
            if (tag instanceof LGProblemEn) {
                LGProblemEn problem = (LGProblemEn) tag;
                MobclickAgent.onEvent(getContext(), "50036");
                QaDetailActivity.launch((Activity) getContext(), problem);
            }
        }
    };

    @Override
    public Type getListType() {
        return new TypeToken<List<LGProblemEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_problem_item;
    }


}

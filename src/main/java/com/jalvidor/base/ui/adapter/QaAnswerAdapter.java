/*
 * Backs a ListView of answers to one question. Rows whose tag is 0 become reusable
 * QaAnswerListItem views bound to the current problem, and any other tag yields a freshly built
 * empty-state text view. The adapter remembers which answer view was last bound at each position,
 * so updateItemState can pass a reward outcome straight to that row. setProblem swaps the problem
 * shown in every row and triggers a rebind.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QaAnswerAdapter extends BaseAdapter {

    private Context context;
    private List<LGAnswerEn> answers = new ArrayList<>();
    private LGProblemEn problem;

    /**
     * Maps a position to the QaAnswerListItem most recently bound there. Entries are added in
     * getView and never removed.
     */
    public HashMap<Integer,QaAnswerListItem> itemViews = new HashMap<>();

    public QaAnswerAdapter(Context context, List<LGAnswerEn> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    public LGAnswerEn getAnswer(int position) {
        return answers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAnswer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, so every answer's getTag() must be 0 or 1, because ListView
        // expects item view types in the range 0 to getViewTypeCount() - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return answers.get(position).getTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LGAnswerEn answerEn = answers.get(position);
        if (answerEn.getTag() == 0) {
            if (convertView == null) {
                convertView = new QaAnswerListItem(context, this);
            }
            QaAnswerListItem answerListItem = (QaAnswerListItem) convertView;
            itemViews.put(position, answerListItem);
            answerListItem.setTag(position, answerEn);
            answerListItem.bindProblem(position, this.problem);
            return convertView;
        } else {
            // The empty-state view is rebuilt on every call and convertView is ignored, so nothing
            // from a recycled row carries into it.
            TextView view4Empty = new TextView(context);
            view4Empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
            view4Empty.setText(R.string.hint_not_answer);
            view4Empty.setTextColor(context.getResources().getColor(R.color.z_3_b));
            view4Empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view4Empty.setCompoundDrawablePadding(15);
            view4Empty.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
            view4Empty.setPadding(0, padding, 0, padding);
            view4Empty.setBackgroundResource(R.drawable.transparent);
            return view4Empty;
        }
    }

    public void setProblem(LGProblemEn problem) {
        this.problem = problem;
        notifyDataSetChanged();
    }

    public void updateItemState(boolean rewardResult, GoldRewardLimitEn bountyLimit, int bountyPos) {
        // Does nothing when no answer row has been bound at bountyPos yet.
        if(itemViews.size() >0 && itemViews.get(bountyPos) != null) {
            itemViews.get(bountyPos).onRewardResult(rewardResult, bountyLimit);
        }
    }
}

/*
 * Supplies Q&A problems to a sticky-header list, rendering each row with its question text
 * (hashtags optionally clickable), answer count and follower count. There is exactly one section.
 * update builds a table with one start position, 0, and one title taken from the newest_reply
 * string, and getHeaderId returns 0 for every row, so the whole list shares a single header. A tap
 * on a row or on its question text opens the detail screen for the problem at the holder's
 * position. getView rewrites that position on every bind.
 */
package com.jalvidor.base.ui.problem;

import android.app.Activity;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.StickyListHeadersAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LgProblemListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private List<LGProblemEn> problems;
    private int[] sectionPositions;
    private String[] sectionTitles;
    /**
     * When true, getView passes a listener that makes hashtags in the question open the topic
     * screen. When false, it passes no listener.
     */
    boolean linkTopics; // 支持话题跳转

    public LgProblemListAdapter(List<LGProblemEn> problems, boolean linkTopics) {
        this.update(problems, linkTopics);
    }

    /**
     * Replaces the list and rebuilds the section tables, but does not notify the list itself. The
     * caller has to trigger a refresh after calling it.
     */
    void update(List<LGProblemEn> problems, boolean linkTopics) {
        this.linkTopics = linkTopics;
        this.problems = problems;

        this.sectionPositions = buildSectionPositions();
        this.sectionTitles = buildSectionTitles();
    }

    private int[] buildSectionPositions() {
        return new int[]{0};
    }

    private String[] buildSectionTitles() {
        return new String[]{BaseApplication.getInstance().getResources().getString(R.string.newest_reply)};
    }


    @Override
    public int getCount() {
        // Requires a non-null list.
        return problems.size();
    }

    @Override
    public Object getItem(int position) {
        return getProblem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LGProblemEn getProblem(int position){
        return problems.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Listeners are attached only when a row is first inflated. They look up the item through
        // holder.position, which is rewritten each time the row is reused, so a recycled row still
        // opens the problem it currently shows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_topic_list_item, parent, false);

            holder.questionView = (EllipsizingTextView)convertView.findViewById(R.id.tv_lg_questions);
            holder.focusView = (TextView)convertView.findViewById(R.id.tv_focus);
            holder.answerView = (TextView)convertView.findViewById(R.id.tv_answer);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    ViewHolder vh = (ViewHolder) v.getTag();

                    QaDetailActivity.launch((Activity) parent.getContext(), getProblem(vh.position));
                }
            });

            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(parent.getContext(), "50005");
                    try {
                        // A tag value of 1 stored under the view's own id means this tap must not
                        // open the detail. The flag is reset to 0 so that the next tap does open
                        // it.
                        if(v.getTag(v.getId()) != null && v.getTag(v.getId()) instanceof Integer
                                && (int) v.getTag(v.getId()) == 1) {

                            //重置tag标记，不打开详情
                            v.setTag(v.getId(), 0);

                        }else {
                            ViewHolder vh = (ViewHolder) v.getTag();

                            QaDetailActivity.launch((Activity) parent.getContext(), getProblem(vh.position));
                        }

                    }catch (Exception e) {
                        // Any exception, such as a tag that is not a holder, is logged and the tap
                        // is dropped.
                        FLog.e("ModuleLGAdapter.java", e, ">>>>>>>>>> onClick() <<<<<<<<<<");
                    }
                }
            });

            convertView.setTag(holder);
            // The question view gets the same holder as its plain tag, kept apart from the tag
            // keyed by its id, so its click handler can read the position as well.
            holder.questionView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        final LGProblemEn problem = problems.get(position);
        ClickableTextHelper.OnTopicClickListener topicClickListener = null;
        if (linkTopics) {
            topicClickListener = new ClickableTextHelper.OnTopicClickListener() {
                @Override
                public void onTagClick(String topic) {
                    QaTopicActivity.launch(parent.getContext(), topic, QaTopicActivity.TYPE_QA);
                }
            };
        }
        holder.questionView.setText(ContentFormatter.addHashtagSpans(problem.getContent(), topicClickListener));
        // answer_cnt both selects the plural form and fills the format argument. Counts of 1 and 3
        // can therefore produce different wording, depending on the string resource.
        holder.answerView.setText(parent.getContext().getResources().getQuantityString(R.plurals.answer_number, problem.answer_cnt, problem.answer_cnt));
        holder.focusView.setText(problem.follow_cnt + "");

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Inflates a new header on every call and ignores convertView. It shows only the layout's
        // own text, made bold through the paint's fake-bold flag.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lg_home_lise_header,
                null);
        TextView textView = (TextView) v.findViewById(R.id.tv_lg_list_head);
        TextPaint paint = textView.getPaint();
        // 标题加粗
        paint.setFakeBoldText(true);

        return v;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into the valid range. For example, -2 becomes 0, and 5 becomes 0 as the
        // last index of the one-entry table, so the result is always sectionPositions[0], which is
        // 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that is greater than position. With the
        // single start at 0, any non-negative position falls through to section 0, while a
        // negative one returns -1.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * Holds the row's views plus the position last bound to them, which both click listeners read.
     */
    class ViewHolder {
        EllipsizingTextView questionView;

        TextView focusView;
        TextView answerView;

        public int position;

    }
}

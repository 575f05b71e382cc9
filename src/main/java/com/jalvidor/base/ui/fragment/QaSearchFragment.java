/*
 * Shows question search results in the list supplied by the base search fragment and pages through
 * them by keyword. startSearch resets the page counter, the keyword and the shared problem list.
 * The segmentation reply stores the word pieces used for highlighting and issues the question
 * request, and loadData requests further pages. Both result handlers append items to the shared
 * list that the inner adapter renders, advance the page, and choose between the empty view, the
 * list with a load-more button, or the list with the footer hidden. The answer and view-count
 * callbacks raise counters on matching items in place.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaSearchFragment extends SearchResultBaseFragment {
    /**
     * Zero-based page index sent with the question search; startSearch resets it and it rises by
     * one per non-empty batch.
     */
    private int page = 0;
    private String keyword;
    /**
     * Word pieces from the segmentation reply that are highlighted in each row title; a successful
     * reply with data replaces them wholesale.
     */
    private List<String> participles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends one batch and updates the footer. canLoadMore ends true when the list view is null
     * or the batch holds at least 20 items, so a batch of 20 shows the load-more button and a
     * batch of 7 hides the footer. A failed call shows the empty view even when earlier pages are
     * already loaded.
     */
    public void appendProblems(boolean success, ArrayList<LGProblemEn> data) {
        hideLoading();
        if (success) {
            boolean canLoadMore = false;
            if (data != null && !data.isEmpty()) {
                canLoadMore = true;
                for (LGProblemEn problem : data) {
                    problems.add(problem);
                    adapter.notifyDataSetChanged();
                    // The result depends only on the batch size, so every pass of the loop sets it
                    // to the same value.
                    canLoadMore = listView == null || data.size() >= 20;
                }
                // The page advances only for a non-empty batch, so an empty reply leaves the next
                // request at the same page.
                page++;
            }
            // This decides on the accumulated list, not the batch: an empty later page keeps the
            // list visible and hides the footer.
            if (problems == null || problems.isEmpty()) {
                showEmptyView();
            } else {
                showList();
                if (canLoadMore) {
                    showLoadMoreButton();
                } else {
                    hideFooter();
                }
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Follows the same flow as appendProblems, reading the batch from result.data.getItems(); a
     * successful reply without data is shown as empty.
     */
    public void handleProblemResult(boolean success, CallResult<LGProblemList> result) {
        hideLoading();
        if (success) {
            if (result.data != null) {
                List<LGProblemEn> data = result.data.getItems();
                boolean canLoadMore = false;
                if (data != null && !data.isEmpty()) {
                    canLoadMore = true;
                    for (LGProblemEn problem : data) {
                        problems.add(problem);
                        adapter.notifyDataSetChanged();
                        canLoadMore = listView == null || data.size() >= 20;
                    }
                    page++;
                }
                if (problems == null || problems.isEmpty()) {
                    showEmptyView();
                } else {
                    showList();
                    if (canLoadMore) {
                        showLoadMoreButton();
                    } else {
                        hideFooter();
                    }
                }
            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Only a successful reply starts the question request, using the stored keyword and page. When
     * participles is present, its question list replaces the stored word pieces; otherwise the
     * previous pieces stay in use for highlighting.
     */
    public void handleParticiplesResult(boolean success, CallResult<SegmentEn> result) {
        if (success) {
            if (result.data != null && result.data.participles != null) {
                participles.clear();
                participles.addAll(result.data.participles.question);
            }
            requestProblems(keyword, page); // 分词完毕才能真正搜索
        }
    }

    /**
     * Sends the search through the ApiManager with an empty third argument; no result is returned
     * here.
     */
    private void requestProblems(String keyword, int page) {
        ((ApiManager) appRuntime.getManager(3)).searchGlobalQuestions(page, keyword, "");
    }

    /**
     * Backing list shared by reference with the adapter, so adding to or clearing it here changes
     * what the list shows after notifyDataSetChanged.
     */
    private List<LGProblemEn> problems;
    private ProblemResultAdapter adapter;

    @Override
    public BaseAdapter createAdapter() {
        // The list and adapter are created lazily and only once, so repeated calls return the same
        // adapter over the same list.
        if (problems == null) {
            problems = new ArrayList<LGProblemEn>();
        }
        if (adapter == null) {
            adapter = new ProblemResultAdapter(getActivity(), problems);
        }
        return adapter;
    }

    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        // Paging restarts at 0 and the old results are cleared; no question request is sent here.
        this.page = 0;
        this.keyword = keyword;
        // problems stays null until createAdapter runs, and createAdapter builds the adapter right
        // after it, so adapter is set whenever this branch runs.
        if (problems != null) {
            problems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        requestProblems(keyword, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds the question by building a key that holds only the id and passing it to indexOf, so
     * the match depends on how LGProblemEn defines equality; a matching question gets its answer
     * count raised by one.
     */
    public void onAnswerAdded(boolean success, LGAnswerEn data, MessageEn msg) {
        if (data != null) {
            if (data.getQuestion_id() > 0) {
                LGProblemEn key = new LGProblemEn();
                key.id = data.getQuestion_id();
                int pos = problems.indexOf(key);
                if (pos >= 0 && pos < problems.size()) {
                    problems.get(pos).answer_cnt++;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Raises view_cnt of the first question whose id matches. The list redraws after any
     * successful call with data, even when no question matches.
     */
    public void onViewCountUpdated(boolean success, long id, LGProblemEn data) {
        if (success && data != null) {
            int count = problems.size();
            for (int i = 0; i < count; i++) {
                LGProblemEn problem = problems.get(i);
                if (problem.id == id) {
                    problem.view_cnt++;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders each question as a row with a highlighted title and answer and follower counts, and
     * opens the detail screen on tap.
     */
    private class ProblemResultAdapter extends BaseAdapter {
        private List<LGProblemEn> problems;
        private LayoutInflater inflater;
        private Activity activity;

        @Override
        public Object getItem(int position) {
            return getProblem(position);
        }

        public ProblemResultAdapter(Activity activity, List<LGProblemEn> problems) {
            this.activity = activity;
            this.problems = problems;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (problems != null) {
                return problems.size();
            }
            return 0;
        }

        public LGProblemEn getProblem(int position) {
            if (problems != null) {
                return problems.get(position);
            }
            return null;
        }

        /**
         * Rows are recycled: the holder and the click listener are built only for a new view. The
         * tapped question travels as the item layout's tag, which is reset on every bind so a
         * recycled row opens its current question.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ProblemViewHolder holder = new ProblemViewHolder();
                convertView = inflater.inflate(R.layout.search_problem_result_item, null);
                holder.topView = convertView.findViewById(R.id.tvTop);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.answerNumView = (TextView) convertView.findViewById(R.id.tv_answer_num);
                holder.browseNumView = (TextView) convertView.findViewById(R.id.tv_browse_num);
                holder.itemLayout = convertView.findViewById(R.id.layoutItem);
                convertView.setTag(holder);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof LGProblemEn) {
                            LGProblemEn tagData = (LGProblemEn) tag;
                            MobclickAgent.onEvent(activity, "50036"); // 友盟统计：点击问题
                            QaDetailActivity.launch(activity, tagData);
                        }
                    }
                });
            }
            ProblemViewHolder holder = (ProblemViewHolder) convertView.getTag();
            LGProblemEn problem = getProblem(position);
            if (problem != null) {
                ContentFormatter.enableSpanClicks(holder.titleView);
                // Formatting runs only while no formatted content is present, so later binds reuse
                // the existing text.
                if (TextUtils.isEmpty(problem.getFormatContent())) {
                    // 格式化内容
                    TextSpanFormatter.formatLgProblem(getContext(), problem, true, false);
                }
                holder.titleView.setText(HighlightUtils.highlightKeywords(getContext(),
                        SpannableString.valueOf(problem.getFormatContent()), participles));
                holder.titleView.setClickable(true);
                // The plural form is chosen from the raw count, while the displayed number goes
                // through NumberUtils.format.
                holder.answerNumView.setText(activity.getResources().getQuantityString(R.plurals.answer_the_question,
                        problem.answer_cnt, NumberUtils.format(problem.answer_cnt)));
                holder.browseNumView.setText(activity.getResources().getQuantityString(R.plurals.follow_the_question,
                        problem.follow_cnt, NumberUtils.format(problem.follow_cnt)));
                holder.itemLayout.setTag(problem);
            }
            return convertView;
        }

        private class ProblemViewHolder {
            TextView titleView;
            TextView answerNumView;
            TextView browseNumView;
            View topView;
            View itemLayout;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

    }
}

/*
 * Base for search-result screens that share one layout: a list with a load-more footer, a loading
 * overlay, and a no-data panel with links to search again or to ask a question. Subclasses supply
 * the adapter through createAdapter and fetch data in loadData. The base calls loadData when the
 * footer button is tapped, or when the list comes to rest scrolled to the very bottom. Subclasses
 * move the footer between hidden, button and loading states with the public footer methods. The
 * static highlightKeyword trims long text before a keyword and colours its first match.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.base.ui.activity.QuestionSearchActivity;
import com.jalvidor.lib.thread.ThreadPool;

public abstract class SearchResultBaseFragment extends BaseFragment {

    /**
     * Public so subclasses and callers can reach the list directly; the footer view is added to it
     * in onCreateView.
     */
    public ListView listView;
    private View noDataLayout, progressLayout;
    private TextView noDataTip1, noDataTip2, noDataTip3, loadingText;

    private View footerView;
    private View footerProgressLayout;
    private View footerProgress;
    private View footerLoadMoreButton;
    private TextView footerTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_search_result_base, null);
        listView = (ListView) contentView.findViewById(R.id.module_lg_search_result_listView);
        noDataLayout = contentView.findViewById(R.id.module_lg_search_result_nodataLL);
        noDataTip1 = (TextView) contentView.findViewById(R.id.module_lg_search_result_nodata_tv01);
        noDataTip2 = (TextView) contentView.findViewById(R.id.module_lg_search_result_nodata_tv02);
        noDataTip3 = (TextView) contentView.findViewById(R.id.module_lg_search_result_nodata_tv03);
        // All three tips share one listener, which acts only on the second and third.
        noDataTip1.setOnClickListener(clickListener);
        noDataTip2.setOnClickListener(clickListener);
        noDataTip3.setOnClickListener(clickListener);
        progressLayout = contentView.findViewById(R.id.progressBarRL);
        loadingText = (TextView) contentView.findViewById(R.id.loading_text);

        footerView = inflater.inflate(R.layout.loadmore_list_footer_layout, null);
        footerProgress = footerView.findViewById(R.id.loadmore_list_footer_layout_load_progress);
        footerTitle = (TextView) footerView.findViewById(R.id.loadmore_list_footer_layout_load_titleTV);
        footerProgressLayout = footerView.findViewById(R.id.loadmore_list_footer_layout_progressLL);
        footerLoadMoreButton = footerView.findViewById(R.id.loadmore_list_footer_layout_btn);
        hideFooter();
        // The button switches the footer to loading before calling loadData, so the scroll
        // listener will not start a second load meanwhile.
        footerLoadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingFooter();
                loadData();
            }
        });

        // Added with no data and not selectable, before setAdapter, which older ListView versions
        // require for footers.
        listView.addFooterView(footerView, false, false);
        listView.setOnScrollListener(scrollListener);
        hideFooter();

        // createAdapter may return null; the list then has no adapter until a subclass sets one.
        BaseAdapter adapter = createAdapter();
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        //创建无数据之后提示
        String resultStr = "";
        // The first tip names the two other search categories for the concrete subclass; any other
        // subclass gets an empty string in the message.
        if (this instanceof QaSearchFragment) {
            resultStr = "\"" + getString(R.string.answer) + "、" + getString(R.string.people) + "\"";
        } else if (this instanceof ProblemListFragment) {
            resultStr = "\"" + getString(R.string.question) + "、" + getString(R.string.people) + "\"";
        } else if (this instanceof StaffSearchFragment) {
            resultStr = "\"" + getString(R.string.answer) + "、" + getString(R.string.question) + "\"";
        }
        noDataTip1.setText(getString(R.string.hint_search_result_1, resultStr));

        noDataTip2.setText(R.string.hint_search_result_2);
        SpannableString ss = new SpannableString(getString(R.string.hint_search_result_3));
        // The appended link text is coloured over its whole length, from 0 to ss.length().
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.link_text_color)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataTip2.append(ss);

        noDataTip3.setText(R.string.hint_search_result_4);
        ss = new SpannableString(getString(R.string.ask));
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.link_text_color)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataTip3.append(ss);
        noDataTip3.append(getString(R.string.hint_search_result_5));

        return contentView;
    }

    public abstract BaseAdapter createAdapter();

    /**
     * Resets the view for a new search: list visible, footer hidden, loading overlay on. It does
     * not load anything itself.
     */
    public void startSearch(String key) {
        showList();
        hideFooter();
        showLoading(getString(R.string.data_loading));
    }

    protected void showEmptyView() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showList, these assume onCreateView has run, because progressLayout is used without a
     * null check.
     */
    protected void showLoading(String tips) {
        progressLayout.setVisibility(View.VISIBLE);
        loadingText.setText(tips);
    }

    protected void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }

    protected abstract void loadData();

    /**
     * 显示加载更多按钮
     */
    public void showLoadMoreButton() {
        footerView.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.GONE);
        footerLoadMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载中
     */
    public void showLoadingFooter() {
        footerView.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.VISIBLE);
        footerLoadMoreButton.setVisibility(View.GONE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    /**
     * Acts only when scrolling stops and the footer is visible but not already loading, which
     * keeps one load at a time. If the footer's bottom meets the list's bottom and the last
     * position, which counts the footer, is visible, the footer turns to loading and loadData is
     * posted to ThreadPool instead of being called directly as the button does. Otherwise the
     * button is shown for a manual load.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (footerView != null) {
                    if (footerView.getVisibility() == View.VISIBLE
                            && footerProgressLayout.getVisibility() != View.VISIBLE) {
                        if (footerView.getBottom() == view.getHeight()
                                && view.getLastVisiblePosition() == view.getCount() - 1) {
                            //划到最底部，当前有footer并且显示
                            showLoadingFooter();
                            ThreadPool.post(new com.jalvidor.lib.thread.Runnable("pullUp", 2) {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            });
                        } else {
                            //没划到底部，显示加载更多按钮
                            showLoadMoreButton();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };

    /**
     * The second tip opens the question search screen and finishes the host activity; the third
     * opens question creation and leaves this screen open; the first does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.module_lg_search_result_nodata_tv02:
                    QuestionSearchActivity.launch(mActivity);
                    getActivity().finish();
                    break;
                case R.id.module_lg_search_result_nodata_tv03:
                    QuestionCreateActivity.launch(mActivity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null when content or keyword is empty, and the whole content without a span when the
     * keyword does not occur.
     */
    public static SpannableString highlightKeyword(Context context, String content, String keyword, int color) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return null;
        }

        String text = content;
        // Case-insensitive search for the first occurrence of the keyword.
        int summaryTail = text.toLowerCase().indexOf(keyword.toLowerCase());
        StringBuilder str = new StringBuilder();
        if (summaryTail >= 0) {
            // More than 40 characters before the match are cut to the last 40 with a leading
            // "...": a match at index 100 keeps text from index 60 on, so in the result the
            // keyword starts at 3 + 40 = 43.
            if (summaryTail > 40) {
                str.append("...");
                str.append(text.substring(summaryTail - 40, summaryTail));
            } else {
                str.append(text.substring(0, summaryTail));
            }
            str.append(text.substring(summaryTail, text.length()));
        } else {
            str.append(text);
        }

        SpannableString highlighted = new SpannableString(str);
        // Searched again in the built text because the cut and the prefix moved the match; the
        // span covers keyword-length characters from there in the given color resource.
        int start = str.toString().toLowerCase().indexOf(keyword.toLowerCase());
        int end = start + keyword.toLowerCase().length();
        if (start >= 0) {
            highlighted.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return highlighted;
    }

}

/*
 * Shows paged search results for questions and answers in the list supplied by the base search
 * fragment. startSearch resets the keyword, the page and the list. loadData or onParticiplesLoaded
 * then request the current page through ApiManager. The response comes in through appendProblems
 * or appendItems, which add the batch, advance page, and choose between the load-more button, a
 * hidden footer and the empty view. problems and problemAdapter are created together in
 * createAdapter, and every callback shares them.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.ui.problem.LgSearchAnswerAdapter;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;
import java.util.List;

public class ProblemListFragment extends SearchResultBaseFragment {

    private LgSearchAnswerAdapter problemAdapter;
    /**
     * Backing list handed to the adapter; items are added to it in place, so the adapter sees them
     * without the list being replaced.
     */
    private List<ProblemAndAnswerEn> problems;
    private String keyword;

    /**
     * Zero-based page index sent with each request; it advances only when a non-empty batch
     * arrives, and startSearch sets it back to 0.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setBackgroundResource(R.drawable.transparent);
        return view;
    }

    /**
     * A batch shorter than 20 marks the end of the results. Example: 20 items move page from 0 to
     * 1 and show the load-more button; a following batch of 7 moves it to 2 and hides the footer.
     * An empty batch leaves noMore false, so if items are already listed the button stays.
     */
    public void appendProblems(boolean successful, ArrayList<ProblemAndAnswerEn> proasran) {
        hideLoading();
        if (successful) {
            boolean noMore = false;
            if (proasran != null && !proasran.isEmpty()) {
                for (ProblemAndAnswerEn en : proasran) {
                    problems.add(en);
                    problemAdapter.notifyDataSetChanged();
                    if (listView != null && proasran.size() < 20)
                        noMore = true;
                }
                page++;
            }
            if (problems != null && !problems.isEmpty()) {
                if (!noMore) {
                    showLoadMoreButton();
                } else {
                    hideFooter();
                }
                showList();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Unlike appendProblems, noMore starts true here, so an empty page hides the footer instead of
     * showing the button; a null data body shows the empty view even when earlier pages are
     * listed.
     */
    public void appendItems(boolean successful, CallResult<ProblemAndAnswerList> callResult) {
        hideLoading();
        if (successful) {
            if (callResult.data != null) {
                List<ProblemAndAnswerEn> proasran = callResult.data.getItems();
                boolean noMore = true;
                if (proasran != null && !proasran.isEmpty()) {
                    noMore = false;
                    for (ProblemAndAnswerEn en : proasran) {
                        problems.add(en);
                        problemAdapter.notifyDataSetChanged();
                        if (listView != null && proasran.size() < 20)
                            noMore = true;
                    }
                    page++;
                }
                if (problems != null && !problems.isEmpty()) {
                    if (!noMore) {
                        showLoadMoreButton();
                    } else {
                        hideFooter();
                    }
                    showList();
                } else {
                    showEmptyView();
                }
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Highlight words from the segmentation response go to the adapter before the search for the
     * current keyword and page is sent; a failed segmentation sends no search at all.
     */
    public void onParticiplesLoaded(boolean successful, CallResult<SegmentEn> callResult) {
        if (successful) {
            if (callResult.data != null && callResult.data.participles != null)
                problemAdapter.setKeywords(callResult.data.participles.answer);
            requestSearch(keyword, page);
        }
    }

    private void requestSearch(String keyword, int page) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.searchGlobalAnswers(page, keyword, "");
    }

    @Override
    public BaseAdapter createAdapter() {
        if (problems == null) {
            problems = new ArrayList<>();
        }

        if (problemAdapter == null) {
            problemAdapter = new LgSearchAnswerAdapter(getActivity(), problems);
        }
        return problemAdapter;
    }

    @Override
    public void startSearch(String text) {
        super.startSearch(text);
        page = 0;
        keyword = text;
        // The null checks let startSearch run before createAdapter; once problems exists the
        // adapter does too, since createAdapter makes both together.
        if (problemAdapter != null)
            problemAdapter.setKeyword(keyword);
        if (problems != null) {
            problems.clear();
            problemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        requestSearch(keyword, page);
    }
}

/*
 * Shows search results for one keyword on three swipeable pages: problems, answers and staff. A
 * RadioGroup of tabs and three underline views stay in step with the ViewPager. onCreate reads the
 * keyword from the launching intent and builds the pager. It then posts a search that runs after a
 * 100 ms delay. The search starts every page fragment's own query, sends one shared
 * word-segmentation request and records a history entry. API responses come back through
 * dataListener, which is registered with appRuntime in onCreate and removed in onDestroy. It hands
 * each result to the page fragment at the matching index by casting it to that page's type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.fragment.ProblemListFragment;
import com.jalvidor.base.ui.fragment.QaSearchFragment;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.fragment.StaffSearchFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.TimeWordEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 问答搜索结果页。
 */
public class QuestionSearchResultActivity extends QuestionSearchBaseActivity {
    /**
     * Page positions. They must match the fragment order built in SearchPagerAdapter, the casts in
     * dataListener and the tab order handled in onPageSelected.
     */
    public static final int IDX_SEARCH_PROBLEM = 0;
    public static final int IDX_SEARCH_ANSWER = 1;
    public static final int IDX_SEARCH_PEOPLE = 2;
    private String searchWord;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    private View[] tabLines;

    /**
     * Routes each API response to one page fragment. The adapter and fragment are null-checked
     * before the cast. Each cast assumes the fragment type placed at that index by
     * SearchPagerAdapter.
     */
    private ApiResponseDispatcher dataListener = new ApiResponseDispatcher() {

        @Override
        public void respGetQaDetail(boolean success, long problemId, LGProblemEn data, boolean isCollect) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                ((QaSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM)).onViewCountUpdated(success, problemId, data);
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn dataResult, MessageEn message) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                ((QaSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM)).onAnswerAdded(success, dataResult, message);
            }
        }

        @Override
        public void respGetSearchQuestion(boolean success, ArrayList<LGProblemEn> data) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                ((QaSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM)).appendProblems(success, data);
            }
        }

        @Override
        public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> data) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER) != null) {
                ((ProblemListFragment) pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER)).appendProblems(success, data);
            }
        }

        @Override
        public void respSearchReferenceList(boolean success, CallResult<List<Staff>> result) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER) != null) {
                ((StaffSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PEOPLE)).handleStaffResult(success, result);
            }
        }

        @Override
        public void respEsSingleQuestionList(boolean success, CallResult<LGProblemList> result) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                ((QaSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM)).handleProblemResult(success, result);
            }
        }

        @Override
        public void respEsSingleAnswerList(boolean success, CallResult<ProblemAndAnswerList> result) {
            if (pagerAdapter != null && pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                ((ProblemListFragment) pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER)).appendItems(success, result);
            }
        }

        // One segmentation result feeds both the answer page and the problem page. Each page is
        // checked on its own, so a missing page does not stop the other from getting the result.
        @Override
        public void respEsSearchListParticiple(boolean success, CallResult<SegmentEn> result) {
            if (pagerAdapter != null) {
                if (pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER) != null) {
                    ((ProblemListFragment) pagerAdapter.getPageFragment(IDX_SEARCH_ANSWER)).onParticiplesLoaded(success, result);
                }
                if (pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM) != null) {
                    ((QaSearchFragment) pagerAdapter.getPageFragment(IDX_SEARCH_PROBLEM)).handleParticiplesResult(success, result);
                }
            }
        }

    };
    /**
     * Switching tabs logs an analytics event and moves the pager. setCurrentItem fires
     * onPageSelected, which calls tabGroup.check on the same id. RadioGroup ignores a check of the
     * button that is already checked, so the two listeners do not loop.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.module_lg_search_tadioBtn_01:
                    MobclickAgent.onEvent(self, "50033");//问答综合搜索问题选项
                    viewPager.setCurrentItem(IDX_SEARCH_PROBLEM);
                    break;
                case R.id.module_lg_search_tadioBtn_02:
                    MobclickAgent.onEvent(self, "50034");//问答综合搜索答案选项
                    viewPager.setCurrentItem(IDX_SEARCH_ANSWER);
                    break;
                case R.id.module_lg_search_tadioBtn_03:
                    MobclickAgent.onEvent(self, "50035");//问答综合搜索人员选项
                    viewPager.setCurrentItem(IDX_SEARCH_PEOPLE);
                    break;
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tabs in step when the user swipes. For example, position 1 checks the
            // second radio button, gives underline 1 the selected colour and resets underlines 0
            // and 2 to the plain line colour.
            if (position == 0) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_01);
                tabLines[0].setBackgroundResource(R.color.msg_list_select);
                tabLines[1].setBackgroundResource(R.color.line_1_d);
                tabLines[2].setBackgroundResource(R.color.line_1_d);
            } else if (position == 1) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_02);
                tabLines[1].setBackgroundResource(R.color.msg_list_select);
                tabLines[0].setBackgroundResource(R.color.line_1_d);
                tabLines[2].setBackgroundResource(R.color.line_1_d);
            } else if (position == 2) {
                tabGroup.check(R.id.module_lg_search_tadioBtn_03);
                tabLines[2].setBackgroundResource(R.color.msg_list_select);
                tabLines[0].setBackgroundResource(R.color.line_1_d);
                tabLines[1].setBackgroundResource(R.color.line_1_d);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_question_search_result);
        // The keyword arrives in the "searchWord" extra set by launch. finish() does not return
        // from onCreate, so the setup below still runs when the keyword is empty.
        Intent intent = getIntent();
        if (intent != null)
            searchWord = intent.getStringExtra("searchWord");
        if (intent == null || TextUtils.isEmpty(searchWord)) {
            finish();
        }
        tabGroup = (RadioGroup) findViewById(R.id.module_lg_search_radioGroup);
        viewPager = (ViewPager) findViewById(R.id.module_lg_search_viewPager);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The limit equals the page count (3), so every page stays created. A response for a page
        // that is not on screen still finds its fragment.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLines = new View[3];
        tabLines[0] = findViewById(R.id.module_lg_line1);
        tabLines[1] = findViewById(R.id.module_lg_line2);
        tabLines[2] = findViewById(R.id.module_lg_line3);
        setKeyword(searchWord);
        // The first search runs 100 ms later on the UI handler instead of inline, so it happens
        // after onCreate has returned.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                search(searchWord);
            }
        }, 100);
        //注册监听
        appRuntime.registerObserver(dataListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    /**
     * Entry point. The keyword travels in the "searchWord" extra that onCreate reads back.
     */
    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, QuestionSearchResultActivity.class);
        intent.putExtra("searchWord", keyword);
        context.startActivity(intent);
    }

    /**
     * Does nothing before the adapter exists. Otherwise it starts all page searches, then stores
     * the keyword with the current time formatted as "yyyy.MM.dd HH:mm" through the base class's
     * addHistory.
     */
    @Override
    protected void search(String keyword) {
        if (pagerAdapter != null) {
            pagerAdapter.dispatchSearch(keyword);
            TimeWordEn historyWord = new TimeWordEn();
            historyWord.wordStr = keyword;
            Date now = new Date();
            historyWord.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", now);
            addHistory(historyWord);
        }
    }

    /**
     * Sends a single segmentation request covering both the "question" and "answer" types. Its
     * reply arrives in respEsSearchListParticiple.
     */
    private void searchQuestionAndAnswer(String keyword) {
        ((ApiManager) appRuntime.getManager(3)).searchParticiple(keyword, "", Arrays.asList("question", "answer"));
    }

    /**
     * Holds one fragment per page in a fixed array. getItem and getPageFragment both read from
     * that array, so the array is the single place the activity finds its pages.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        private final SearchResultBaseFragment[] fragments;

        @Override
        public Fragment getItem(int i) {
            return getPageFragment(i);
        }

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
            // The order here (QaSearchFragment, ProblemListFragment, StaffSearchFragment) defines
            // what IDX_SEARCH_PROBLEM, IDX_SEARCH_ANSWER and IDX_SEARCH_PEOPLE point to.
            fragments = new SearchResultBaseFragment[]{new QaSearchFragment(), new ProblemListFragment(), new StaffSearchFragment()};
        }

        /**
         * FragmentPagerAdapter can hand back a fragment the FragmentManager already holds, for
         * example after the activity is recreated, instead of calling getItem. Storing the
         * returned item keeps the array pointing at the fragment actually shown, so responses
         * reach it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments[position] = (SearchResultBaseFragment) item;
            return item;
        }

        public com.jalvidor.base.ui.fragment.BaseFragment getPageFragment(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * Each page starts its own query first. The shared segmentation request follows once, not
         * once per page.
         */
        public void dispatchSearch(String keyword) {
            for (int i = 0; i < getCount(); ++i) {
                fragments[i].startSearch(keyword);
            }
            searchQuestionAndAnswer(keyword);
        }
    }
}

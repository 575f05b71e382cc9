/*
 * Gives the course-content tab of the search screen a fixed no-data state rather than querying.
 * requestFirstPage only sets EmptyStyle_NODATA, and requestPage is the base no-op, so the list
 * stays empty whichever branch doSearch takes.
 */
package com.jalvidor.base.ui.fragment.search;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.search.AnswerSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;

public class CourseContentSearchFragment extends SearchBaseFragment<ProblemAndAnswerEn> {
    /**
     * Lives from onAttach to onDetach on appRuntime. Its single answer-reply override does
     * nothing, so replies reaching it leave the tab unchanged.
     */
    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respGetSearchAnswer(boolean isSuccess, ArrayList<ProblemAndAnswerEn> answer) {
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appRuntime.registerObserver(listener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appRuntime.unregisterObserver(listener);
    }


    @Override
    protected SearchBaseAdapter<ProblemAndAnswerEn> createAdapter() {
        return new AnswerSearchAdapter(new SearchAdapterConfig.SearchAdapterConfigBuilder()
                .setTitleRes(getTitleResId())
                .setIconRes(R.drawable.cps_icon_answer)
                .setViewType(0)
                .build()
        );
    }

    /**
     * This replaces the base comprehensive search for page 0 in the composite activity. The tab
     * shows no data without contacting the server.
     */
    @Override
    protected void requestFirstPage(int idx) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }


    @Override
    public int getTitleResId() {
        return R.string.course_content;
    }

    @Override
    public String getSearchType() {
        return "courseContent";
    }
}

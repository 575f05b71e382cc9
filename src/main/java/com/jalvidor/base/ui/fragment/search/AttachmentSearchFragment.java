/*
 * Fills the attachment tab of the search screen with a fixed no-data state instead of running a
 * query. requestFirstPage only switches the empty view to EmptyStyle_NODATA, and requestPage keeps
 * the base no-op, so no items are ever added to this fragment's list.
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

public class AttachmentSearchFragment extends SearchBaseFragment<ProblemAndAnswerEn> {
    /**
     * Registered with appRuntime in onAttach and unregistered in onDetach. Its only override has
     * an empty body, so answer replies delivered to it change nothing on this tab.
     */
    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> answers) {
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
     * doSearch calls this for page 0 inside the composite search activity. No request is sent; the
     * no-data view is shown at once.
     */
    @Override
    protected void requestFirstPage(int idx) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }

    @Override
    public int getTitleResId() {
        return R.string.knowledge_attachment;
    }

    @Override
    public String getSearchType() {
        return "attachment";
    }
}

/*
 * Shows the answers one user has written, in a pull-to-refresh list that pages by the pid of the
 * last answer held. newInstance stores the user id in the arguments. onCreateView reads it back,
 * and initList creates the backing list and adapter and then starts the first request through
 * ApiManager. Replies arrive through the public onAnswersLoaded: a pid of 0 replaces the list, and
 * any other pid appends to it. That method also picks the empty-state style and tells the list
 * whether the load is finished. Tapping a row opens the question's detail screen, and hashtags in
 * the answer text open a topic screen.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

public class AnswerOwnerListFragment extends BaseFragment implements XListView.IXListViewListener {
    private String userId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private AnswerOwnerAdapter adapter;
    private ArrayList<LGAnswerEn> answers;

    /**
     * The user id is stored under "USER_ID", the same key onCreateView reads back. A fragment
     * built without this factory has no arguments, so getArguments() returns null and onCreateView
     * fails.
     */
    public static AnswerOwnerListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        AnswerOwnerListFragment fragment = new AnswerOwnerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_answer_owner_list, container, false);

        // The id must be read before initViews, because initList ends by calling loadAnswers,
        // which sends userId with the request.
        userId = getArguments().getString("USER_ID");

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.post_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadAnswers();
            }
        });
        initList();
    }

    private void initList() {
        answers = new ArrayList<>();
        adapter = new AnswerOwnerAdapter(answers);
        // Pull-up loading starts disabled; finishLoad is what decides later whether more pages
        // may be requested.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        loadAnswers();
    }

    /**
     * The empty container is reset to NORMAL first and then raised to NODATA or RETRY only when no
     * rows remain. pid 0 is what loadAnswers sends, so that reply clears the old rows before
     * adding the new ones; replies for any other pid are appended.
     */
    public void onAnswersLoaded(boolean success, String userId, long pid, ArrayList<LGAnswerEn> answers) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (answers != null) {
                if (pid == 0) {
                    this.answers.clear();
                }
                this.answers.addAll(answers);
                adapter.notifyDataSetChanged();
                // Here `answers` is the parameter, so the test uses this page's size and not the
                // accumulated total. A page of 12 passes true and a full page of 20 passes false.
                listView.finishLoad(answers.size() < 20);

                // This is checked after the merge, so NODATA appears only when a successful reply
                // leaves the list with no rows at all.
                if (this.answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.finishLoad(false);
                // With rows already showing, a null or failed reply keeps them and only ends the
                // load indicator; RETRY replaces them only when nothing is listed.
                if (this.answers.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.finishLoad(false);
            if (this.answers.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * This method serves the first load, pull-to-refresh and the retry button, and it always asks
     * for pid 0. LOADING is set only on an empty list, so a refresh over existing rows keeps them
     * visible until the reply arrives.
     */
    private void loadAnswers() {
        if (answers.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ApiManager) appRuntime.getManager(3)).listAnswersByAuthor(userId, 0);
    }

    /**
     * An empty list has no last pid to page from, so nothing is requested. Otherwise the last
     * answer's pid is the cursor: if it is 845, listAnswersByAuthor(userId, 845) is sent.
     */
    private void loadMoreAnswers() {
        if (answers.size() <= 0) {
            return;
        }
        ((ApiManager) appRuntime.getManager(3)).listAnswersByAuthor(userId, answers.get(answers.size() - 1).getPid());
    }

    @Override
    public void onRefresh() {
        loadAnswers();
    }

    @Override
    public void onLoadMore() {
        loadMoreAnswers();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Binds each LGAnswerEn into an lg_userpost_item row. One shared listener serves every row and
     * reads the row's answer back from the root view's tag.
     */
    private class AnswerOwnerAdapter extends BaseItemAdapter<LGAnswerEn> {
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is keyed by the clicked view's own id, matching setTag(id, item) in
                // bindClickListener; a row bound with a different key yields null and is ignored.
                LGAnswerEn answer = (LGAnswerEn) v.getTag(v.getId());
                if (answer == null) {
                    return;
                }

                // Only the question id and content are copied from the answer into the LGProblemEn
                // handed to the detail screen.
                LGProblemEn problem = new LGProblemEn();
                problem.setId(answer.getQuestion_id());
                problem.setContent(answer.getQuestion_content());

                QaDetailActivity.launch(getActivity(), problem);
            }
        };

        public AnswerOwnerAdapter(List<LGAnswerEn> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder holder, LGAnswerEn item, int position) {
            final TextView nameView = holder.getTextView(R.id.post_name);
            nameView.setText(item.getStaff_name());
            holder.getTextView(R.id.post_tag).setText(getString(R.string.answer_the_question));
            // A new listener is made on each bind and uses nameView only to get a Context for
            // launching the topic screen.
            ClickableTextHelper.OnTopicClickListener onTopicClickListener = new ClickableTextHelper.OnTopicClickListener() {
                @Override
                public void onTagClick(final String topic) {
                    QaTopicActivity.launch(nameView.getContext(), topic, QaTopicActivity.TYPE_QA);
                }
            };

            EllipsizingTextView questionView = (EllipsizingTextView) holder.findView(R.id.post_question);
            questionView.setIsQaContent(true);
            questionView.setIsTop(item.isTop());
            questionView.setIsHot(item.isHot());
            questionView.setText(TextSpanFormatter.formatProblemText(questionView.getContext(),
                    item.getQuestion_content(), true, item.isTop(), item.isHot(), false));

            // Hashtag spans in the answer text send taps to the topic screen with type TYPE_QA.
            holder.getTextView(R.id.post_answer).setText(ContentFormatter.addHashtagSpans(item.getPostMessage(), onTopicClickListener));
            bindClickListener(holder, R.id.layout_root, item);
        }

        /**
         * The listener and the tag are set again on every bind, so a recycled row always points at
         * the item it currently shows.
         */
        private void bindClickListener(ViewHolder holder, int id, LGAnswerEn item) {
            holder.findView(id).setOnClickListener(itemClickListener);
            holder.findView(id).setTag(id, item);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }
    }
}

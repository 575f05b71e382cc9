/*
 * Lists the comments one user has written under answers or other comments, with pull-to-refresh,
 * and opens the related question or hashtag topic on tap. The fragment reads the user id from its
 * arguments and builds the list around a posts list that it shares with PostAdapter. It asks
 * ApiManager for the first page as soon as the view exists. Results come back through
 * onPostsLoaded, which replaces the list for offset 0, appends otherwise, and then picks the
 * empty-state style. Later pages are requested with the item id of the last loaded row as the
 * offset.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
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
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the XListView listener, so pull-to-refresh and load-more gestures land in
 * onRefresh and onLoadMore below.
 */
public class QuestionListFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private PostAdapter adapter;
    /**
     * Same list object the adapter was built with; it is only cleared and appended to after
     * setupList, so notifyDataSetChanged is enough to redraw the rows.
     */
    private ArrayList<AuthorCommentEn> posts;
    private String userId;

    /**
     * The user id must come through this factory, because onCreateView reads the "USER_ID"
     * argument without checking getArguments() for null.
     */
    public static QuestionListFragment newInstance(String userId) {
        Bundle b = new Bundle();
        b.putString("USER_ID", userId);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        // Read before initViews because setupList ends by calling loadPosts, which sends this id
        // to the API.
        userId = getArguments().getString("USER_ID");

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.post_list);

        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        // Retry from the error state reloads from offset 0, the same as a pull-to-refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadPosts();
            }
        });

        setupList();
    }

    private void setupList() {
        posts = new ArrayList<>();
        adapter = new PostAdapter(posts);
        // Only pull-to-refresh is enabled at setup; load-more starts switched off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        loadPosts();
    }

    /**
     * Callback for the comment request; the parameter posts is the new page and shadows the field,
     * which is why the field is written as this.posts here.
     */
    public void onPostsLoaded(boolean success, String errorMessage, long offset,
                              ArrayList<AuthorCommentEn> posts) {
        // Reset to the normal style first so a leftover loading or retry state is cleared; the
        // branches below switch it again only when nothing is shown.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (posts != null) {
                // Offset 0 means a first page or a refresh, so the old rows are replaced instead
                // of kept.
                if (offset == 0L) {
                    this.posts.clear();
                }
                this.posts.addAll(posts);
                adapter.notifyDataSetChanged();
                // The flag is true when the page is shorter than 20 rows: 12 rows gives true,
                // exactly 20 gives false.
                listView.finishLoad(posts.size() < 20);
                if (this.posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.finishLoad(false);
                if (this.posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.finishLoad(false);
            if (this.posts.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Always asks for offset 0; the loading view is shown only when the list is empty, so a
     * refresh keeps the current rows visible until onPostsLoaded replaces them.
     */
    private void loadPosts() {
        if (posts.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.listCommentsByAuthor(userId, 0L);
    }

    /**
     * With no rows there is no last item to page from, so nothing is requested. The offset is the
     * last row's item id, not a row count: if the last row has id 875 the request uses 875, and
     * onPostsLoaded then appends because the offset is non-zero.
     */
    private void loadMorePosts() {
        if (posts.size() <= 0) {
            return;
        }
        long offset = posts.get(posts.size() - 1).getItem_id();
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.listCommentsByAuthor(userId, offset);
    }

    @Override
    public void onRefresh() {
        loadPosts();
    }

    @Override
    public void onLoadMore() {
        loadMorePosts();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Static nested adapter with no reference to the fragment, so both click listeners reach the
     * current Activity through the application's BusinessRuntime.
     */
    private static class PostAdapter extends BaseItemAdapter<AuthorCommentEn> {
        public PostAdapter(List<AuthorCommentEn> data) {
            super(data);
        }

        /**
         * One listener shared by every row: tapping a hashtag in the quoted answer opens the topic
         * screen for that name in QA mode.
         */
        ClickableTextHelper.OnTopicClickListener topicClickListener = new ClickableTextHelper
                .OnTopicClickListener() {
            @Override
            public void onTagClick(String topicName) {
                Activity activity = ((BusinessRuntime) ElnApplication.getInstance()
                        .getAppRuntime()).getActivity();
                QaTopicActivity.launch(activity, topicName, QaTopicActivity.TYPE_QA);
            }
        };

        /**
         * Fills a row with the author name, a fixed tag text, the comment itself in post_answer,
         * and in post_question the item it replies to, either an answer or another comment.
         */
        @Override
        protected void bindView(ViewHolder viewHolder, AuthorCommentEn item, int position) {
            TextView tv = viewHolder.getTextView(R.id.post_name);
            tv.setText(item.getStaff_name());
            tv = viewHolder.getTextView(R.id.post_tag);
            tv.setText(tv.getResources().getString(R.string.comment_the_answer));

            EllipsizingTextView answerText = (EllipsizingTextView) viewHolder.findView(R
                    .id.post_answer);
            answerText.setIsQaContent(true);
            SpannableString formatedText = TextSpanFormatter.formatProblemText(answerText.getContext(),
                    item.getContent(), true, false,  false, false);
            answerText.setText(formatedText);
            EllipsizingTextView questionText = (EllipsizingTextView) viewHolder.findView(R.id.post_question);
            // An answer target takes precedence over a comment target; when both are null,
            // post_question is not touched here.
            if (item.getComment_to_answer() != null) {
                AuthorCommentEn.AnswerCommentEn2 questionEn = item.getComment_to_answer();
                // A deleted target is shown in color_c with a placeholder string instead of its
                // content; a live one is shown in color_a.
                if (!questionEn.isDelete()) {
                    questionText.setTextColor(questionText.getResources().getColor(R.color.color_a));
                    questionText.setText(ContentFormatter.addHashtagSpans(questionEn.getAnswer_content(),
                            topicClickListener));
                } else {
                    questionText.setTextColor(questionText.getResources().getColor(R.color.color_c));
                    questionText.setText(R.string.hint_answer_delete);
                }

            } else if (item.getComment_to_comment() != null) {
                AuthorCommentEn.CommentToCommentEn replyToEn = item.getComment_to_comment();
                if (!replyToEn.isDelete()) {
                    questionText.setTextColor(questionText.getResources().getColor(R.color
                            .color_a));
                    String content = replyToEn.getComment_content();
                    // The target user id is turned into a string and handed to formatReplyText
                    // together with the target name and the content.
                    String targetId = String.valueOf(replyToEn.getComment_target_userId());
                    String targetName = replyToEn.getComment_target_name();
                    formatedText = TextSpanFormatter.formatReplyText(answerText.getContext(),
                            content, targetId, targetName, "");
                    questionText.setText(formatedText);
                    questionText.setTag(R.id.post_question, replyToEn);
                } else {
                    questionText.setTextColor(questionText.getResources().getColor(R.color.color_c));
                    questionText.setText(R.string.hint_answer_delete);
                }
            }

            bindClickListener(viewHolder, R.id.layout_root, item);
        }

        /**
         * All rows share itemClickListener; the row data is stored as a tag keyed by the same id,
         * and the listener reads it back with R.id.layout_root, so this only works when id is
         * R.id.layout_root, the one value passed in.
         */
        private void bindClickListener(ViewHolder viewHolder, int id, AuthorCommentEn data) {
            viewHolder.findView(id).setOnClickListener(itemClickListener);
            viewHolder.findView(id).setTag(id, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_userpost_item;
        }

        /**
         * Opens the question detail with an LGProblemEn whose only field set is the question id of
         * the tapped comment; a view without that tag is ignored.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorCommentEn data = (AuthorCommentEn) v.getTag(R.id.layout_root);
                if (data != null) {
                    LGProblemEn problem = new LGProblemEn();
                    problem.setId(data.getQuestion_id());
                    Activity activity = ((BusinessRuntime) ElnApplication.getInstance()
                            .getAppRuntime()).getActivity();
                    QaDetailActivity.launch(activity, problem);
                }
            }
        };
    }
}

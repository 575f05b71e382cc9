/*
 * Shows a personal Q&A message list whose pages are keyed by the id of the last item held, not by
 * a page number. loadFirstPage asks ApiManager for the list with id 0, and loadNextPage passes the
 * id of the last row. showResult clears the rows only for id 0, so first pages replace the list
 * and later ones add to it. The adapter shows each message by its type code and sends clicks to
 * the question, author or topic screens.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGAnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QaMessageFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private QaMessageAdapter adapter;

    /**
     * This type is passed through unchanged to every listPersonalMessages call. It is -1 when the
     * argument is missing.
     */
    private int showType;
    /**
     * The adapter holds this list. Its last element supplies the id cursor for the next page.
     */
    private ArrayList<LGAnswerCommentEn> items = new ArrayList<>();

    private EmptyEmbeddedContainer emptyContainer;

    public static QaMessageFragment newInstance(int type) {
        Bundle args = new Bundle();
        QaMessageFragment frag = new QaMessageFragment();
        args.putInt("EXTRA_SHOW_TYPE", type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        Bundle args = getArguments();
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance.
        showType = args.getInt("EXTRA_SHOW_TYPE", -1);
        initViews(layoutView);
        return layoutView;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new QaMessageAdapter(items);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadFirstPage();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // The first request goes out only after the adapter and empty container exist, because
        // showResult writes to both.
        loadFirstPage();
    }

    /**
     * tempId echoes the cursor of the request: 0 marks a first page and clears the rows. Any other
     * value adds to the list. For example, a request keyed on id 381 that returns 5 messages adds
     * them after the current rows.
     */
    public void showResult(boolean success, long tempId, List<LGAnswerCommentEn> informations) {
        // NORMAL is set first and then replaced by NODATA or RETRY where the list turns out empty.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (informations != null) {
                if (tempId == 0) {
                    items.clear();
                }

                items.addAll(informations);
                adapter.notifyDataSetChanged();
                if (items.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // The page size is taken as 20. 20 new messages pass false, and 4 pass true.
                listView.finishLoad(informations.size() < 20);
            } else {
                // Here the check uses the total rows held instead of a page size.
                listView.finishLoad(items.size() < 20);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.finishLoad(items.size() < 20);
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    private void loadFirstPage() {
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        // A cursor of 0 asks for the newest messages.
        api.listPersonalMessages(showType, 0L, false);
    }

    private void loadNextPage() {
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        // The list must not be empty: get(-1) throws IndexOutOfBoundsException. For example, rows
        // whose last id is 381 request with 381.
        long tempId = items.get(items.size() - 1).getId();
        api.listPersonalMessages(showType, tempId, false);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onStartPullDown() {

    }

    class QaMessageAdapter extends BaseItemAdapter<LGAnswerCommentEn> implements View.OnClickListener, ClickableTextHelper.OnTopicClickListener {

        public QaMessageAdapter(List<LGAnswerCommentEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.qa_message_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGAnswerCommentEn item, int position) {
            SimpleDraweeView head = (SimpleDraweeView) holder.findView(R.id.iv_author_header);

            if (!TextUtils.isEmpty(item.getStaff_header_url())) {
                head.setImageURI(Uri.parse(item.getStaff_header_url()));
            } else {
                head.setImageURI((Uri) null);
            }
            String name = item.getStaff_name();
            if (item.getAccount_num() > 1) {
                // With more than one account, for example 3, the name becomes the staff name
                // followed by "..." and the et_al string.
                name += "..." + getString(R.string.et_al);
            }
            holder.getTextView(R.id.txt_author_name).setText(name);
            holder.getTextView(R.id.txt_department).setText(item.getStaff_org());
            // Each of the three author views carries the item as its tag so the shared onClick can
            // open that author's page.
            head.setOnClickListener(this);
            head.setTag(item);
            TextView txt_name = holder.getTextView(R.id.txt_author_name);
            txt_name.setOnClickListener(this);
            txt_name.setTag(item);
            TextView txt_department = holder.getTextView(R.id.txt_department);
            txt_department.setOnClickListener(this);
            txt_department.setTag(item);
            holder.getTextView(R.id.txt_time).setText(DateFormatUtil.getTimeDescription(item.getCreate_time()));
            TextView msg_content = holder.getTextView(R.id.msg_content);
            // The colour is reset on every bind because deleted messages switch it, and the same
            // view would otherwise keep that colour on the next bind.
            msg_content.setTextColor(msg_content.getResources().getColor(R.color.color_a));
            int type = item.getType();
            // Types 4 and 1 show the question text. Type 2 shows the answer text. Types 3 and 5
            // show the delete hint when the item is deleted. Otherwise type 3 shows the answer and
            // type 5 shows formatted comment text. Other types set no text.
            if (type == 4 || type == 1) {
                msg_content.setText(ContentFormatter.addHashtagSpans(item.getQuestion_content(), this));
            } else if (type == 2) {
                msg_content.setText(ContentFormatter.addHashtagSpans(item.getAnswer_content(), this));
            } else if (3 == type
                    || 5 == type) {
                if (item.isDelete()) {
                    msg_content.setTextColor(msg_content.getResources().getColor(R.color.color_c));
                    msg_content.setText(R.string.hint_answer_delete);
                } else {
                    if (type == 3) {
                        msg_content.setText(ContentFormatter.addHashtagSpans(item.getAnswer_content(), this));
                    } else {
                        // The formatted text is built only when the item lacks it, and is then
                        // read from the item. The format work is done once per item, not on every
                        // bind.
                        if (TextUtils.isEmpty(item.getAnswerCommentFormatContent())) {
                            TextSpanFormatter.formatLgAnswer(msg_content.getContext(), item);
                        }
                        msg_content.setText(item.getAnswerCommentFormatContent());
                    }
                }
            }

            // The row's click goes to the qa_msg_list_item case, which expects the row's tag to be
            // its ViewHolder.
            holder.getItemView().setOnClickListener(this);
            msg_content.setTag(item);
            msg_content.setOnClickListener(this);
            ((View) msg_content.getParent()).setOnClickListener(this);

            TextView msg_tag = holder.getTextView(R.id.txt_tag);
            setTagText(msg_tag, item.getAccount_num(), type);
        }

        @Override
        public void onTagClick(String tagTitle) {
            // A hashtag tap inside the content opens the topic screen for that tag in the Q&A
            // type.
            QaTopicActivity.launch(getActivity(), tagTitle, QaTopicActivity.TYPE_QA);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This builds an LGProblemEn from the message's question id and text, then opens
                // the question detail.
                case R.id.msg_content: {
                    LGAnswerCommentEn item = (LGAnswerCommentEn) v.getTag();
                    LGProblemEn problemEn = new LGProblemEn();
                    problemEn.setId(item.getQuestion_id());
                    problemEn.setContent(item.getQuestion_content());
                    QaDetailActivity.launch(QaMessageFragment.this.getActivity(), problemEn);
                }
                break;
                case R.id.qa_msg_list_item: {
                    // This forwards a row click to the content view's branch, so a row tap and a
                    // content tap open the same question.
                    View childMsg = ((ViewHolder) v.getTag()).getTextView(R.id.msg_content);
                    onClick(childMsg);
                }
                break;
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                case R.id.txt_department: {
                    LGAnswerCommentEn item = (LGAnswerCommentEn) v.getTag();
                    // The author page receives the notifier account id as decimal text, along with
                    // the staff name and header URL.
                    HomePageActivity.launch(getActivity(), Integer.toString(item.getNotifier_account_id()),
                            item.getStaff_name(), item.getStaff_header_url());
                }
                break;
                default:
                    break;
            }
        }

        private void setTagText(TextView textView, int count, int type) {

            // Types 3 and 5 share the comment label. Any other type leaves the tag text as it was.
            switch (type) {
                case 4:
                    textView.setText("" + getString(R.string.invite_you_answer_question));
                    break;
                case 1:
                    textView.setText("" + getString(R.string.answer_the_question));
                    break;
                case 2:
                    textView.setText("" + getString(R.string.zan_your_answer));
                    break;
                case 3:
                    textView.setText("" + getString(R.string.comment_your_answer));
                    break;
                case 5:
                    textView.setText("" + getString(R.string.comment_your_answer));
                    break;
            }
        }
    }
}

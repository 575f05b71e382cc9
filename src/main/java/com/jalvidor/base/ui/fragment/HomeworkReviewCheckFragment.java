/*
 * Shows the submissions for one homework as a pull-to-refresh list, in one of two modes set by the
 * "search_type" argument: "wait" or "done". loadPage sets the page number and asks ApiManager for
 * the matching list, but it never touches the list. The items list changes only when showResult is
 * called with a page. The items list and pageIndex are shared by showResult and the adapter: page
 * 1 replaces the contents and later pages add to them. An EventBus review-success message reloads
 * from page 1. The subscription lasts from onCreateView until onDestroy.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomeworkReviewSonPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeworkReviewCheckFragment extends BaseFragment {
    /**
     * Only "wait" and "done" lead to a request in loadPage, and they also switch the row layout in
     * bindView.
     */
    private String searchType;         //用于区分是待审作业或已审作业两种情况
    /**
     * Must be decimal text for a long. loadPage passes it to Long.parseLong, which throws on null
     * or non-numeric text.
     */
    private String homeworkId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    private HomeworkReviewSonAdapter adapter;

    /**
     * The adapter holds this same list instance, so clearing or adding here followed by
     * notifyDataSetChanged is how rows update.
     */
    private List<HomeworkReviewSonPage.HomeworkReviewSonItem> items = new ArrayList<HomeworkReviewSonPage.HomeworkReviewSonItem>();
    /**
     * This is the 1-based page last requested, which showResult also reads. It decides whether an
     * incoming page replaces the list (1) or is added to it (2 or more).
     */
    private int pageIndex = 1;

    /**
     * The keys must match the ones read back in onCreateView. A mismatch leaves searchType or
     * homeworkId null.
     */
    public static HomeworkReviewCheckFragment newInstance(String search_type, String homeworkId) {
        HomeworkReviewCheckFragment fragment = new HomeworkReviewCheckFragment();
        Bundle args = new Bundle();
        args.putString("search_type", search_type);
        args.putString("homeworkid", homeworkId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
            homeworkId = bundle.getString("homeworkid");
        }

        // Views are wired before the first request so that loadPage can set the loading style on
        // emptyContainer, which initViews assigns.
        View view = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        initViews(view);

        loadPage(pageIndex, true, homeworkId);
        // onCreateView can run more than once for one fragment instance, for example after a
        // back-stack return, while onDestroy runs once. The guard stops a second register call,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry always restarts from page 1 instead of repeating the page that failed.
                loadPage(1, false, homeworkId);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Loading more is off at first. The only later switch shown is finishLoad in showResult.
        listView.setPullLoadEnable(false);
        adapter = new HomeworkReviewSonAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(1, false, homeworkId);
            }

            @Override
            public void onLoadMore() {
                // The pre-increment updates pageIndex before loadPage runs. Going from page 1 to
                // 2, the check inside sees 2 and does not show the full-screen loading style.
                loadPage(++pageIndex, false, homeworkId);
            }

            @Override
            public void onStartPullDown() {

            }
        });
    }

    private void loadPage(int index, boolean isRefresh, String homeworkId) {
        // The check reads pageIndex before it is reassigned, so it reflects the previous request.
        // A refresh from page 3 sees 3 and skips the loading style. The first load sees the
        // initial 1 and shows it.
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        pageIndex = index;

        // Any other searchType sends no request, so the loading style set above stays in place.
        if ("wait".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getWaitingReviewList(Long.parseLong(homeworkId), pageIndex);    //调用待审作业
        } else if ("done".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getDoneReviewList(Long.parseLong(homeworkId), pageIndex);    //调用已审作业
        }
    }

    /**
     * pageContent is used without a null check, so callers must always pass an object, even on
     * failure. When success is false, items already shown are kept and the retry style appears
     * only if nothing is listed.
     */
    public void showResult(boolean success, HomeworkReviewSonPage pageContent) {
        List<HomeworkReviewSonPage.HomeworkReviewSonItem> objlist = pageContent.getItems();
        // This relies on pageIndex still holding the page of this response. On page 1 the old rows
        // are dropped before the new ones are added.
        if (1 == pageIndex) {
            items.clear();
        }
        if (success) {
            if (objlist != null) {
                items.addAll(objlist);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                // The page size is taken as 20. For example, 7 returned items pass true, and
                // exactly 20 pass false.
                listView.finishLoad(objlist.size() < 20);
            } else {
                // A null list on a later page changes no style, so rows already shown stay
                // visible.
                if (items.isEmpty() && (1 == pageIndex)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Inner, non-static class, so bindView can read searchType and call getString on the fragment.
     */
    public class HomeworkReviewSonAdapter extends BaseItemAdapter<HomeworkReviewSonPage.HomeworkReviewSonItem> {

        public HomeworkReviewSonAdapter(List<HomeworkReviewSonPage.HomeworkReviewSonItem> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_review_son_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final HomeworkReviewSonPage.HomeworkReviewSonItem sonItem, int position) {
            // In "wait" mode the submitter's name appears only when the item allows it. Otherwise
            // the row shows "**".
            if ("wait".equals(searchType)) {
                if (sonItem.isShow_name()) {
                    holder.getTextView(R.id.tv_work_user_name).setText(sonItem.getUser_name());
                } else {
                    holder.getTextView(R.id.tv_work_user_name).setText("**");
                }
            } else {
                holder.getTextView(R.id.tv_work_user_name).setText(sonItem.getUser_name());
            }
            holder.getTextView(R.id.tv_course_time).setText(sonItem.getSubmit_time() + " " + getString(R.string.submit));

            // Any boutique value other than 0 shows the badge image.
            if (sonItem.getBoutique() == 0) {
                holder.getImageView(R.id.tv_work_isjing).setVisibility(View.GONE);
            } else {
                holder.getImageView(R.id.tv_work_isjing).setVisibility(View.VISIBLE);
            }

            if ("done".equals(searchType)) {
                holder.getTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_done_bg);
                holder.getTextView(R.id.iv_pic).setText(R.string.homework_done_check);
                holder.getTextView(R.id.iv_pic).setTextColor(0xFF70B603);

                // The score's meaning depends on score_type. "score" appends the unit string to
                // the raw value, for example "85" plus the unit. "eligible" maps the codes "0" to
                // "4" to fixed strings. Any other code, or any other score_type, sets no score
                // text.
                if ("score".equals(sonItem.getScore_type())) {
                    if (sonItem.getScore() != null) {
                        holder.getTextView(R.id.tv_work_score).setText(sonItem.getScore() + getString(R.string.score_unit));
                    }
                } else if ("eligible".equals(sonItem.getScore_type())) {
                    if (sonItem.getScore() != null) {
                        if ("0".equals(sonItem.getScore())) {
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_zero));
                        } else if ("1".equals(sonItem.getScore())) {
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_one));
                        } else if ("2".equals(sonItem.getScore())) {
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_two));
                        } else if ("3".equals(sonItem.getScore())) {
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_three));
                        } else if ("4".equals(sonItem.getScore())) {
                            holder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_four));
                        }
                    }
                }

                // A null qualified hides the status view. "0" gets the not-pass text in the red
                // used elsewhere for the waiting badge. Any other value gets the green shown on
                // the done badge.
                if (sonItem.getQualified() != null) {
                    holder.getTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                    if (sonItem.getQualified().equals("0")) {
                        holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));
                        holder.getTextView(R.id.tv_work_status).setTextColor(0xFFE62F17);
                    } else {
                        holder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_score_two));
                        holder.getTextView(R.id.tv_work_status).setTextColor(0xFF70B603);
                    }
                } else {
                    holder.getTextView(R.id.tv_work_status).setVisibility(View.GONE);
                }
            } else {
                holder.getTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_wait_bg);
                holder.getTextView(R.id.iv_pic).setText(R.string.homework_waitfor_check);
                holder.getTextView(R.id.iv_pic).setTextColor(0xFFE62F17);

                // Waiting rows have no score or status yet, so both views are hidden.
                holder.getTextView(R.id.tv_work_status).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);
            }

            // sonItem is final so the click listener can capture it. The activity receives the
            // item id as decimal text.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeWorkReviewCheckActivity.launcher(mActivity, Long.toString(sonItem.getId()));
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Any exception from the reload, such as a parse failure of homeworkId, is printed and not
        // passed to EventBus.
        try {
            if (eventMessage != null) {
                // Only CODE_REVIEW_SUCCES is handled, and it reloads page 1 so that a reviewed
                // item moves out of the "wait" list. Other codes are ignored.
                switch (eventMessage.code) {
                    case EventMessage.CODE_REVIEW_SUCCES:
                        loadPage(1, false, homeworkId);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so this fragment gets no events after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}

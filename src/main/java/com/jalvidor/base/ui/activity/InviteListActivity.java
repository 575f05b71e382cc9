/*
 * Paged list of the people invited for one answer, identified by an id passed at launch. The first
 * page is requested with lastId -1, and each later page with the id of the last invitee already
 * loaded. The response handler reads the lastId field to decide whether to replace the data or
 * append to it. The empty container shows loading, no-data and retry states, and its retry reloads
 * the first page. The adapter reads straight from the shared inviteeData, and tapping a row opens
 * that person's home page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 被邀人列表
 */
public class InviteListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Holds every loaded page: a first-page response replaces it and later pages append to its
     * list, so the adapter always reflects the combined list.
     */
    private LGInviteeEn inviteeData;
    private InviteeAdapter adapter;

    /**
     * -1 when the extra is missing, and onCreate then finishes right away.
     */
    private long answerId;
    /**
     * Paging cursor shared with the response handler: -1 means first page, otherwise it is the id
     * of the last invitee shown.
     */
    private long lastId;

    public static void launch(Context context, long answerId) {
        Intent intent = new Intent();
        intent.setClass(context, InviteListActivity.class);
        intent.putExtra("EXTRA_ANSWER_ID", answerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        answerId = getIntent().getLongExtra("EXTRA_ANSWER_ID", -1);
        // The observer is registered before the missing-id check, and onDestroy unregisters it
        // unconditionally, so the finishing path stays balanced.
        appRuntime.registerObserver(listener);
        if (answerId == -1) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.zan_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadInvitees(-1);
            }
        });
        setupList();
    }

    private void setupList() {
        adapter = new InviteeAdapter(this);
        listView.setXListViewListener(this);
        // Pull-to-refresh is off; a first-page reload comes from the empty container's retry
        // instead.
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        loadInvitees(-1);
    }

    private void loadInvitees(long lastId) {
        this.lastId = lastId;
        // The loading state is shown only while no invitees are displayed, so loading further
        // pages keeps the list visible.
        if (inviteeData == null || inviteeData.getQuestionInviteeVos().size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.listQuestionInvitees(answerId, this.lastId);
    }

    @Override
    public void onRefresh() {
        loadInvitees(-1);
    }

    @Override
    public void onLoadMore() {
        // This relies on a first page already loaded with at least one item. If items with ids 31
        // to 50 are loaded, the next request uses 50.
        ArrayList<LGInviteeEn.LGInviteeItemEn> invitees = inviteeData.getQuestionInviteeVos();
        long lastId = invitees.get(invitees.size() - 1).getId();
        loadInvitees(lastId);
    }

    @Override
    public void onStartPullDown() {
    }

    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respGetQuestionInvite(boolean suc, LGInviteeEn lgInviteeEn) {
            if (suc) {
                // A positive cursor appends to the existing list; -1 (or 0) replaces the whole
                // data set.
                if (lastId > 0) {
                    // A null list is replaced with an empty one so that addAll, size and the
                    // adapter never dereference null.
                    if (lgInviteeEn.getQuestionInviteeVos() == null) {
                        lgInviteeEn.setQuestionInviteeVos(new ArrayList<LGInviteeEn.LGInviteeItemEn>());
                    }
                    inviteeData.getQuestionInviteeVos().addAll(lgInviteeEn.getQuestionInviteeVos());
                } else {
                    if (lgInviteeEn.getQuestionInviteeVos() == null) {
                        lgInviteeEn.setQuestionInviteeVos(new ArrayList<LGInviteeEn.LGInviteeItemEn>());
                    }
                    inviteeData = lgInviteeEn;
                    // The invited count both picks the plural form and fills in the number.
                    setTitle(getResources().getQuantityString(
                            R.plurals.have_invited_number,
                            inviteeData.getInvitedCnt(),
                            inviteeData.getInvitedCnt()));
                    if (inviteeData.getQuestionInviteeVos().size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    }
                }
                adapter.notifyDataSetChanged();
                // The flag is true when this response held fewer than 20 items, for example 7, and
                // false for a full page of 20.
                listView.finishLoad(lgInviteeEn.getQuestionInviteeVos().size() < 20);
            } else {
                // A first-page failure switches to the retry view; a later-page failure only ends
                // the load-more state and keeps the loaded rows.
                if (lastId == -1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.finishLoad(false);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early, matching the unconditional registration.
        appRuntime.unregisterObserver(listener);
    }

    private class InviteeAdapter extends BaseAdapter {

        LayoutInflater inflater;

        InviteeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Before the first successful response there is no data, so the list shows no rows.
            if (inviteeData == null) {
                return 0;
            }
            return inviteeData.getQuestionInviteeVos().size();
        }

        public LGInviteeEn.LGInviteeItemEn getInvitee(int position) {
            return inviteeData.getQuestionInviteeVos().get(position);
        }

        @Override
        public Object getItem(int i) {
            return getInvitee(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are never identified by this value.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View view = convertView;
            // A row is inflated only when there is no recycled view; the holder is kept in the
            // view's tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.lg_invite_list_item, viewGroup, false);
                holder.avatar = (SimpleDraweeView) view.findViewById(R.id.zan_thumb);
                holder.nameText = (TextView) view.findViewById(R.id.zan_name);
                holder.departmentText = (TextView) view.findViewById(R.id.zan_department);
                holder.rootLayout = view.findViewById(R.id.layout_root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LGInviteeEn.LGInviteeItemEn invitee = getInvitee(position);
            holder.avatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(invitee.getHeaderUrl())));
            holder.nameText.setText(invitee.getInviteeName());
            holder.departmentText.setText(invitee.getDepartmentName());
            // The click listener is reset on every bind so that a recycled row opens the invitee
            // it now shows.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric invitee id is turned into a string by concatenation.
                    HomePageActivity.launch(InviteListActivity.this, invitee.getInviteeId() + "",
                            invitee.getInviteeName(), invitee.getHeaderUrl());
                }
            });
            return view;
        }

        class ViewHolder {
            SimpleDraweeView avatar;
            TextView nameText;
            TextView departmentText;
            View rootLayout;
        }
    }
}

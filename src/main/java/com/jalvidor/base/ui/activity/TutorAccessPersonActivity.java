/*
 * Lists the assessors of one task in a pull-to-refresh list and lets the user open a screen to
 * replace one of them. launch packs the plan id, task id, parent flag and assessor type into the
 * intent, and onCreate reads them back and registers a response listener. Each onResume, retry or
 * pull-down calls loadData, and the reply is handled in staffPersonListener, which refills the
 * shared accessPersons list the adapter draws from and sets the empty-state view. Both replace
 * controls pass every current assessor, plus the tapped row's id, to ChousePersonActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.AccessPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutorAccessPersonActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * The adapter is built on this list, so the response handler refills it in place with clear
     * and addAll rather than assigning a new list.
     */
    private ArrayList<AccessPerson> accessPersons = new ArrayList<>();
    private XListView listView;
    private TutorAccessAdapter adapter;
    private String planId;
    private String taskId;
    private EmptyEmbeddedContainer emptyContainer;
    private boolean isParent;
    private String assessorsType;

    /**
     * A null context returns without starting anything; the second argument is stored under
     * "task_id", not under a name of its own.
     */
    public static void launch(Context context, String await_assess_resumeStr, String assessorsStr,
                              boolean isParent, String assessorsType) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, TutorAccessPersonActivity.class);
        intent.putExtra("plan_id", await_assess_resumeStr);
        intent.putExtra("task_id", assessorsStr);
        intent.putExtra("isParent", isParent);
        intent.putExtra("assessorsType", assessorsType);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.assessors));
        // Registered before any request is sent and unregistered in onDestroy, so replies arrive
        // only while the activity exists.
        appRuntime.registerObserver(staffPersonListener);
        Intent intent = getIntent();
        planId = intent.getStringExtra("plan_id");
        taskId = intent.getStringExtra("task_id");
        isParent = intent.getBooleanExtra("isParent", false);
        assessorsType = intent.getStringExtra("assessorsType");
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, fetches the list again each time the screen comes
        // back to the front, such as after a launched screen closes.
        loadData();
    }

    protected void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more is off because the list is fetched whole, which is why onLoadMore is empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TutorAccessAdapter(accessPersons);
        listView.setAdapter(adapter);
        // The loading state stays until the first reply switches it to normal or no-data.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

    }

    private void loadData() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("plan_id", planId);
        params.put("task_id", taskId);
        // Nothing comes back from this call; the list is handled in respGetTaskAccessStaffPerson
        // on the registered listener.
        apiManager.getStaffAssessList(planId, taskId);
    }


    /**
     * Only a successful, non-null reply replaces the rows. A failed or null reply keeps what is
     * shown, so if three rows were loaded, a failed refresh still shows those three. No-data
     * appears only when the list ends up empty, with a separate message when isParent is set.
     */
    private ApiResponseDispatcher staffPersonListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTaskAccessStaffPerson(boolean success, ArrayList<AccessPerson> accessPersons) {
            if (success) {
                if (accessPersons != null) {
                    // Set first so a non-empty result shows the list; the empty check below
                    // overrides it.
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                    TutorAccessPersonActivity.this.accessPersons.clear();
                    TutorAccessPersonActivity.this.accessPersons.addAll(accessPersons);
                    adapter.notifyDataSetChanged();
                    if (TutorAccessPersonActivity.this.accessPersons.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                        if (isParent) {
                            emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                        }
                    }
                } else if (TutorAccessPersonActivity.this.accessPersons.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    if (isParent) {
                        emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                    }
                }
            } else {
                if (TutorAccessPersonActivity.this.accessPersons.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    if (isParent) {
                        emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                    }
                }
            }
            // Runs on every branch, so the pull-down header stops whether or not the request
            // succeeded.
            listView.finishLoad(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(staffPersonListener);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Binds each assessor row and wires its two replace controls.
     */
    private class TutorAccessAdapter extends BaseItemAdapter<AccessPerson> {


        public TutorAccessAdapter(List<AccessPerson> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_tutor_task_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, final AccessPerson item, int position) {
            holder.getTextView(R.id.tv_name).setText(item.getAssess_name());
            final TextView tv_status = holder.getTextView(R.id.tv_status);
            final TextView tv_replace = holder.getTextView(R.id.tv_replace);
            ImageView iv_replace = holder.getImageView(R.id.iv_replace);

            // The replace text shows only for an assessor who has not yet assessed, when
            // assessorsType is not "specific" and isParent is false; an assessor who has already
            // assessed shows the status text instead.
            if (item.isHas_assessed()) {
                tv_replace.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
            } else {
                if (assessorsType.equals("specific")) { //具体人员评定
                    tv_replace.setVisibility(View.GONE);
                } else {
                    if (isParent) {
                        tv_replace.setVisibility(View.GONE);
                    } else {
                        tv_replace.setVisibility(View.VISIBLE);
                    }
                }
                tv_status.setVisibility(View.GONE);
            }

            // This listener is set whatever the visibility of the replace text, and it builds the
            // same list as the one below.
            iv_replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactEn> list = new ArrayList<ContactEn>();
                    // Every current assessor goes in marked as checked, not only the tapped one.
                    for (AccessPerson data : accessPersons) {
                        ContactEn contact = new ContactEn();
                        contact.isChecked = true;
                        contact.staff_name = data.getAssess_name();
                        contact.header_url = data.getPhoto();
                        contact.user_id = data.getAssess_id();
                        list.add(contact);
                    }

                    // The tapped assessor's id is turned into a string by appending an empty
                    // string, then passed along with the plan id, task id and the whole list.
                    ChousePersonActivity.launch(self, planId, taskId, list, item.getAssess_id() + "", 1);
                }
            });

            tv_replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactEn> list = new ArrayList<ContactEn>();
                    for (AccessPerson data : accessPersons) {
                        ContactEn contact = new ContactEn();
                        contact.isChecked = true;
                        contact.staff_name = data.getAssess_name();
                        contact.header_url = data.getPhoto();
                        contact.user_id = data.getAssess_id();
                        list.add(contact);
                    }

                    ChousePersonActivity.launch(self, planId, taskId, list, item.getAssess_id() + "", 1);
                }
            });
        }
    }
}

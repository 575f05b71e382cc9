/*
 * View-based version of the evaluator chooser: it lists users online in an inspection room and
 * reports the chosen evaluator through a ChooseResultCallback. The owner must call setPresenter,
 * setRoomId and setResultCallback before initView, because initView registers the dispatcher on
 * the presenter and immediately requests the room's users. The reply arrives in
 * inspectionCallback, which rebuilds contactList for the adapter and switches the empty container
 * between its loading, normal, no-data and retry states. Selection state lives in the shared
 * ContactSelectManager, and the owner calls unregisterCallback to detach the dispatcher.
 */
package com.jalvidor.base.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.ui.adapter.ContactEstimateAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectionOnlinePanel {

    private ListView listView;
    private List<ContactEn> contactList = new ArrayList<ContactEn>();
    private ContactEstimateAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private ArrayList<ContactEn> selectedContacts;

    /**
     * On success with users, contactList is rebuilt in place from the EvaluatorEn fields. A
     * successful but null or empty reply only switches to no-data and leaves any earlier rows in
     * contactList. A failure shows the retry state.
     */
    private ApiResponseDispatcher inspectionCallback = new ApiResponseDispatcher() {
        @Override
        public void respInspectionOnlineUser(boolean success, List<EvaluatorEn> evaluatorEnList) {
            if (success) {
                if (null != evaluatorEnList && evaluatorEnList.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    contactList.clear();
                    ContactEn contactEn;
                    for (EvaluatorEn evaluatorEn : evaluatorEnList) {
                        contactEn = new ContactEn();
                        contactEn.user_id = evaluatorEn.id;
                        contactEn.staff_name = evaluatorEn.name;
                        contactEn.estimator = evaluatorEn.estimator;
                        contactEn.department_name = evaluatorEn.departmentName;
                        contactEn.header_url = evaluatorEn.headUrl;
                        contactList.add(contactEn);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respInspectionAddUser(boolean success, EvaluatorEn evaluatorEn) {
            if (success) {
                // Only a successful invite shows a toast; a failed one is silent.
                ToastUtil.showToast(context, "邀请成功");
            }
        }
    };
    private Context context;
    private BusinessRuntime basePresenter;
    private View rootView;
    private String roomId;
    private ChooseResultCallback resultCallback;

    /**
     * Order matters: initEmptyView creates emptyContainer and the adapter, and registerAndLoad
     * then uses them for the retry hook and the loading state.
     */
    public void initView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindRightButton();
        initEmptyView();
        registerAndLoad();
    }

    private void bindRightButton() {
        rootView.findViewById(R.id.title_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the result before the panel hides itself.
                finishWithSelection(true);
                rootView.setVisibility(View.GONE);
            }
        });
    }

    private void initEmptyView() {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(context.getString(R.string.no_live_online));

        listView = (ListView) rootView.findViewById(R.id.contacts_layout_contactView);

        // The adapter is given contactList itself, which the dispatcher changes in place before
        // calling notifyDataSetChanged.
        adapter = new ContactEstimateAdapter(context, contactList, true);
        listView.setAdapter(adapter);
    }

    private void registerAndLoad() {
        basePresenter.registerObserver(inspectionCallback);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                loadOnlineUsers();
            }
        });

        // Before the first request, the shared ContactSelectManager is cleared and handed a new
        // empty list.
        selectedContacts = new ArrayList<ContactEn>();
        ContactSelectManager.getInstance().clear();
        ContactSelectManager.getInstance().setSelectedContacts(selectedContacts);
        loadOnlineUsers();
    }


    /**
     * With isSuccess false, or with no selected contact whose estimator flag is set, the callback
     * gets an Intent with no extras. Otherwise the Intent carries the uid and name of the first
     * such contact; for example, user_id 42 becomes uid "42".
     */
    private void finishWithSelection(boolean isSuccess) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isSuccess) {
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelectManager.getInstance().getContacts());
            // Return the first selected contact marked as evaluator
            for (ContactEn contactEn : selectedContacts) {
                if (contactEn.estimator) {
                    int uid = contactEn.user_id;
                    String name = contactEn.staff_name;
                    bundle.putString("uid", String.valueOf(uid));
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    break;
                }
            }
        }
        resultCallback.finishChoose(intent);
    }


    private void loadOnlineUsers() {
        ApiManager apiManager = (ApiManager) basePresenter.getManager(3);
        // roomId must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException for null or non-numeric text. A value of 0 or below returns
        // without a request and leaves the empty container unchanged.
        int roomIdInt = Integer.parseInt(roomId);
        if (roomIdInt <= 0) {
            return;
        }
        apiManager.getInspectionRoomUsers(roomId);
        // The loading state is set after the request is issued, and the dispatcher later replaces
        // it with normal, no-data or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    public void setPresenter(BusinessRuntime presenter) {
        this.basePresenter = presenter;
    }

    /**
     * Removes the same dispatcher instance that registerAndLoad registered.
     */
    public void unregisterCallback() {
        basePresenter.unregisterObserver(inspectionCallback);
    }

    public void setResultCallback(ChooseResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public interface ChooseResultCallback {
        void finishChoose(Intent result);
    }
}

/*
 * Activity version of the evaluator chooser, started for a result with a room id. onCreate sets up
 * the title bar finish button and the list. initData then registers the response dispatcher on
 * appRuntime, resets ContactSelectManager and requests the room's online users. Replies flow into
 * inspectionCallback, which fills contactList for the adapter and drives the empty container's
 * states. Tapping finish returns the first selected evaluator's uid and name with RESULT_OK, while
 * back closes without setting a result. The dispatcher is unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.EvaluatorEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.adapter.ContactEstimateAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LiveInspectionOnlineActivity extends TitlebarActivity  {

    private ListView listView;
    private List<ContactEn> contactList = new ArrayList<ContactEn>();
    private ContactEstimateAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private ArrayList<ContactEn> selectedContacts;

    /**
     * When notified, shows the finish button only while ContactSelectManager holds at least one
     * selection; count is true when it is empty.
     */
    private Observer onlineObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            boolean count = ContactSelectManager.getInstance().isEmpty();
            setFinishButtonVisible(!count);
        }
    };

    /**
     * Rebuilds contactList in place on a non-empty success. A null or empty success only switches
     * to no-data and keeps old rows. A failure shows retry, whose listener reloads.
     */
    private ApiResponseDispatcher inspectionCallback = new ApiResponseDispatcher(){
        @Override
        public void respInspectionOnlineUser(boolean success, List<EvaluatorEn> evaluatorEnList){
            if(success){
                if(null != evaluatorEnList && evaluatorEnList.size() > 0){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    contactList.clear();
                    ContactEn contactEn;
                    for (EvaluatorEn evaluatorEn: evaluatorEnList) {
                        contactEn = new ContactEn();
                        contactEn.user_id = evaluatorEn.id;
                        contactEn.staff_name = evaluatorEn.name;
                        contactEn.estimator = evaluatorEn.estimator;
                        contactEn.department_name = evaluatorEn.departmentName;
                        contactEn.header_url = evaluatorEn.headUrl;
                        contactList.add(contactEn);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }else{
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respInspectionAddUser(boolean success, EvaluatorEn evaluatorEn){
            if(success){
                ToastUtil.showToast(LiveInspectionOnlineActivity.this, "邀请成功");
            }
        }
    };

    /**
     * The room id travels as a string extra under "roomId" and is read again on every load; the
     * requestCode comes back to the caller's onActivityResult.
     */
    public static void launch(Activity activity, int requestCode, String roomId) {
        Intent intent = new Intent(activity, LiveInspectionOnlineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_inspection_online);

        initViews();
        initData();
    }

    private void initViews() {
        setTitle(R.string.choose_evaluator);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, R.string.finish);
        // The finish button starts visible, before any selection exists.
        setFinishButtonVisible(true);

        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                finishWithResult(true);
                return false;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_online));

        listView = (ListView) findViewById(R.id.contacts_layout_contactView);

        // contactList is passed to the adapter and later changed in place, followed by
        // notifyDataSetChanged.
        adapter = new ContactEstimateAdapter(this, contactList, true);
        listView.setAdapter(adapter);
    }

    private void setFinishButtonVisible(boolean isVisible){
        // Uses GONE rather than INVISIBLE, so the hidden button takes no space.
        rightText.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    private void initData() {
        // Registered before the first request so its reply reaches the dispatcher; onDestroy
        // removes it again.
        appRuntime.registerObserver(inspectionCallback);

        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                loadOnlineUsers();
            }
        });

        // The shared ContactSelectManager is cleared and handed a new empty list before the first
        // load.
        selectedContacts = new ArrayList<ContactEn>();
        ContactSelectManager.getInstance().clear();
        ContactSelectManager.getInstance().setSelectedContacts(selectedContacts);
        loadOnlineUsers();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        appRuntime.unregisterObserver(inspectionCallback);
    }

    /**
     * RESULT_OK is set only when a selected contact has its estimator flag set. With isSuccess
     * false or no such contact, no result is set and the caller sees the default RESULT_CANCELED.
     * For example, if the first estimator has user_id 42, the result carries uid "42" and that
     * contact's staff_name as name.
     */
    private void finishWithResult(boolean isSuccess){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isSuccess) {
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelectManager.getInstance().getContacts());
            // Return the first selected contact marked as evaluator
            for (ContactEn contactEn : selectedContacts){
                if(contactEn.estimator){
                    int uid = contactEn.user_id;
                    String name = contactEn.staff_name;
                    bundle.putString("uid", String.valueOf(uid));
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    break;
                }
            }
        }
        finish();
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed already finishes the activity; finishWithResult(false) then sets no
        // result and calls finish.
        super.onBackPressed();
        finishWithResult(false);
    }

    private void loadOnlineUsers() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Read from the intent on each call, so retries reuse the value given at launch.
        String roomid = getIntent().getStringExtra("roomId");
        // The extra must be a decimal integer string, as Integer.parseInt throws
        // NumberFormatException otherwise. A value of 0 or below returns before any request and
        // before the loading state.
        int roomidInt = Integer.parseInt(roomid);
        if (roomidInt <= 0) {
            return;
        }
        apiManager.getInspectionRoomUsers(roomid);
        // Loading is shown only after the request is sent, and the dispatcher later replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }
}

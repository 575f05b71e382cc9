/*
 * Shows a chosen list of contacts and submits their user ids together with a plan id and a task
 * id. launch passes the contacts as a parcelable list plus the two ids as extras, and readExtras
 * reads them back to show the names and a count. The confirm button, throttled by ClickFilter,
 * opens a progress dialog and sends the ids through ApiManager.saveStaffAssess. The reply lands in
 * dataCallback, which is registered in onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ClickFilter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonConfirmActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Extra keys shared by launch and readExtras.
     */
    public static final String PLAN_ID = "plan_id";
    public static final String TASK_ID = "task_id";
    public static final String INTENT_LIST_KEY = "list";

    private TextView tipView;
    private TextView namesView;
    private TextView confirmButton;
    private String taskId;
    private String planId;
    private ArrayList<ContactEn> contacts;

    /**
     * 跳转选择人员
     *
     * @param activity
     */
    public static void launch(Activity activity, ArrayList<ContactEn> list, String planId, String tastId) {
        Intent intent = new Intent(activity, PersonConfirmActivity.class);
        Bundle bundle = new Bundle();
        // The contact list is stored under INTENT_LIST_KEY and read back with
        // getParcelableArrayList under the same key.
        bundle.putParcelableArrayList(INTENT_LIST_KEY, list);
        intent.putExtras(bundle);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(TASK_ID, tastId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_confirm);
        setTitle(getString(R.string.add_people));
        // initViews has to run before readExtras, which writes into namesView and tipView.
        initViews();
        readExtras();
        appRuntime.registerObserver(dataCallback);
    }

    private void readExtras() {
        Intent intent = getIntent();
        planId = intent.getStringExtra(PLAN_ID);
        taskId = intent.getStringExtra(TASK_ID);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each setClassLoader call replaces the previous one, so LGProblemEn's loader is
                // the one set when the list is unparcelled.
                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                bundle.setClassLoader(LGProblemEn.class.getClassLoader());
                contacts = bundle.getParcelableArrayList(INTENT_LIST_KEY);
            }
        }
        // Names are joined with "、": staff A, B and C give "A、B、C". The contact count fills the
        // already_chouse_num format.
        String names = "";
        for (int i = 0; i < contacts.size(); i++) {
            if (i == 0) {
                names = contacts.get(i).staff_name;
            } else {
                names += "、" + contacts.get(i).staff_name;
            }
        }
        namesView.setText(names);
        tipView.setText(getString(R.string.already_chouse_num, contacts.size()));
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        namesView = (TextView) findViewById(R.id.tv_names);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // When ClickFilter refuses the click, no dialog is shown and nothing is sent.
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                // The dialog opened here is closed in respPostTaskAccessStaff, on success and
                // failure alike.
                showProgress(getString(R.string.committing_wait));
                submitStaff();
                break;
        }
    }

    /**
     * 提交员工
     */
    private void submitStaff() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        HashMap<String, Object> map = new HashMap<>();
        List<Integer> lists = new ArrayList<>();
        lists.clear();
        // assess_ids holds each contact's user_id in the order the contacts arrived. plan_id and
        // task_id go out as the strings read from the intent.
        for (ContactEn contactEn : contacts) {
            lists.add(contactEn.user_id);
        }
        map.put("assess_ids", lists);
        map.put("plan_id", planId);
        map.put("task_id", taskId);
        apiManager.saveStaffAssess(map);
    }

    /////////////////////// 请求数据 ////////////////////////
    private ApiResponseDispatcher dataCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostTaskAccessStaff(boolean isSuccess) {
            // The progress dialog closes. On failure the user is told and the screen stays open;
            // otherwise an event with code 8 and value false is posted, and the screen finishes.
            dismissProgress();
            if (!isSuccess) {
                Toast.makeText(PersonConfirmActivity.this, R.string.commit_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new EventMessage<Boolean>(8, false));
            finish();
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataCallback);
    }

}

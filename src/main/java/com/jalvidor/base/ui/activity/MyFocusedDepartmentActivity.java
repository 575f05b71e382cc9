/*
 * Lists the departments the user follows, topped by a header row that opens
 * AddFocusedDepartmentActivity. onCreate registers listener and asks MomentManager to load the
 * followed departments. onFocusDepartments fills the adapter on success, and onFollowDepartment
 * passes follow results on to the adapter. onResume also gives the adapter the manager's current
 * department list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.adapter.FocusDepartmentAdapter;

import java.util.List;

public class MyFocusedDepartmentActivity extends TitlebarActivity implements View.OnClickListener{
    private ListView listView;
    private FocusDepartmentAdapter adapter;
    private MomentManager manager;

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity,
                MyFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FocusDepartmentAdapter();
        listView = new ListView(this);
        listView.setDivider(null);
        setContentView(listView);
        setTitle(R.string.my_focused_dep);
        RelativeLayout headView = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.add_focused_dep, listView, false);
        // The header uses this activity as its click listener; onClick reacts to the addFocusedDep
        // id.
        headView.setOnClickListener(this);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        appRuntime.registerObserver(listener);
        // The same manager serves the first load and the list read back in onResume.
        manager = (MomentManager) appRuntime.getManager(2);
        manager.loadFocusDepartments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, including the first one right after onCreate.
        List<Department> departments = manager.getDepartments();
        adapter.setItems(departments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFocusedDep:
                AddFocusedDepartmentActivity.launch(this);
                break;
        }
    }

    private MomentResponseObserver listener = new MomentResponseObserver() {
        @Override
        public void onFocusDepartments(boolean success, List<Department> departments) {
            if (success) {
                adapter.setItems(departments);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFollowDepartment(boolean success, Department adaDepartment, int follow_put) {
            // Runs even when success is false; the adapter receives the flag and decides what to
            // change.
            adapter.updateState(success, adaDepartment, follow_put);
            adapter.notifyDataSetChanged();
        }
    };
}

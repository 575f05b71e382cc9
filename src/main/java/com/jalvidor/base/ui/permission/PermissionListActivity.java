/*
 * Lists the app's permission groups with their granted status. Each onResume starts a background
 * PermissionLoadTask that calls PermissionHelper.loadPermissionInfo. Back on the main thread, the
 * task stores the result and hands its items to the PermissionAdapter. Tapping a row opens
 * PermissionDetailActivity with that row's label and detail plus the two shared texts of the
 * stored PermissionInfo.
 */
package com.jalvidor.base.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TitlebarActivity;

public class PermissionListActivity extends TitlebarActivity {

    private PermissionAdapter adapter;

    private ListView listView;

    private PermissionLoadTask loadTask;

    private PermissionInfo permissionInfo;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PermissionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincomponent_activity_permission_list);
        initViews();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not once in onCreate, lets the status column reflect changes
        // made on the system settings screen after the user returns here.
        loadPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute. The fields below are nulled, so a result
            // that still arrives finds adapter null and returns.
            loadTask.cancel(true);
        }
        listView = null;
        adapter = null;
        permissionInfo = null;
    }

    private void initViews() {
        setTitle(R.string.maincomponent_system_permission);
        listView = findViewById(R.id.lv_permission);
        adapter = new PermissionAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object obj = listView.getItemAtPosition(position);
                if (obj instanceof PermissionItem) {
                    PermissionItem item = (PermissionItem) obj;
                    Context context = PermissionListActivity.this.self;
                    Intent intent = new Intent(context, PermissionDetailActivity.class);
                    // The Intent is started from the application context, and starting an activity
                    // outside an Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("InformationSecurity", permissionInfo.getStrInformationSecurity());
                    intent.putExtra("PermissionSettingExplain", permissionInfo.getStrPermissionSettingExplain());
                    intent.putExtra(PermissionDetailActivity.KEY_TITLE, item.getStrDetailTitle());
                    intent.putExtra(PermissionDetailActivity.KEY_DETAIL, item.getStrDetail());
                    context.getApplicationContext().startActivity(intent);
                }
            }
        });

        String strTitle = PermissionHelper.getAppName(getApplicationContext());
        // The explain string takes the app name from the manifest label as its format argument.
        String strExplain = String.format(PermissionListActivity.this.self.getString(R.string.maincomponent_permission_explain), strTitle);
        TextView tvExplain = (TextView) findViewById(R.id.tv_explain);
        tvExplain.setText(strExplain);
    }

    private void loadPermissions() {
        // A new task starts only when none exists or the previous one has finished. A pending or
        // running load is left to complete, so quick resumes do not stack tasks.
        if ((loadTask == null) || (loadTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
            loadTask = new PermissionLoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Raw AsyncTask type: doInBackground and onPostExecute only cast their Object arguments and
     * delegate to the typed helpers below.
     */
    private class PermissionLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadPermissionInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPermissionInfo((PermissionInfo) result);
        }

        protected PermissionInfo loadPermissionInfo(Void... params) {
            return PermissionHelper.loadPermissionInfo();
        }

        protected void showPermissionInfo(PermissionInfo permissionInfo) {
            super.onPostExecute(permissionInfo);
            // The isFinishing check and the adapter check keep a result from touching a closing or
            // destroyed screen.
            if (isFinishing()) {
                return;
            }
            if (adapter == null) {
                return;
            }

            // Stored even when null. The adapter is updated only for a non-null result, so a
            // failed load leaves the previous rows showing.
            PermissionListActivity.this.permissionInfo = permissionInfo;

            if (PermissionListActivity.this.permissionInfo != null) {
                adapter.setItems(PermissionListActivity.this.permissionInfo.getPermissionItems());
            }
        }
    }
}

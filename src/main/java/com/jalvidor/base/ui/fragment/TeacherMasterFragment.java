/*
 * Lists teaching tasks in pages of 20 with pull-to-refresh. A tap on a task opens its detail, and
 * a long press offers to unbind the learner. Requests go through the ApiManager, and responses
 * arrive in taskListener, an observer registered in onCreateView and removed in onDestroy. It
 * updates the shared tasks list, the empty-state style and the host activity's ListSizeCallback.
 * pageIndex is shared by refresh, load-more, onResume and the response handler, which clears the
 * list only for a page-1 result.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;

import java.util.ArrayList;
import java.util.List;

public class TeacherMasterFragment extends BaseFragment implements XListView.IXListViewListener {
    public static final String TAG = "com.jalvidor.base.ui.fragment.b";
    private XListView listView;
    private TeacherTaskAdapter adapter;
    private ArrayList<TeachingTaskEn> tasks = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private int pageIndex = 1;

    /**
     * Host activity that receives the task count after list responses.
     */
    private ListSizeCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach 1111");
        // The host activity must implement ListSizeCallback, or this cast throws
        // ClassCastException on attach.
        callback = (ListSizeCallback) getActivity();
    }

    public interface ListSizeCallback {
        void sendListSize(int size);
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume 1111");
        super.onResume();
        if (tasks != null && tasks.size() > 0) {
            pageIndex = 1;
            adapter.notifyDataSetChanged();
        }
        loadTasks();

    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart 1111");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_master, container, false);
        initView(view);
        // The observer stays registered until onDestroy, so responses still arrive while the
        // fragment is paused.
        appRuntime.registerObserver(taskListener);
        return view;
    }

    private void initView(View view) {
        pageIndex = 1;
        listView = (XListView) view.findViewById(R.id.lv_master_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new TeacherTaskAdapter(tasks);
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadTasks();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
    }

    private void loadTasks() {
        ApiManager apiMgr = (ApiManager) appRuntime.getManager(3);
        apiMgr.loadLearnerTeachingTasks(pageIndex, 20);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadTasks();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Receives API responses for this fragment, including list results, detail changes and unbind
     * results.
     */
    private ApiResponseDispatcher taskListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTeachingLearnerTaskList(boolean success, ArrayList<TeachingTaskEn> tasks) {
            if (success) {
                if (tasks != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageIndex == 1) {
                        TeacherMasterFragment.this.tasks.clear();
                    }
                    TeacherMasterFragment.this.tasks.addAll(tasks);
                    adapter.notifyDataSetChanged();
                    listView.finishLoad((tasks.size() < 20));
                    if (TeacherMasterFragment.this.tasks.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    callback.sendListSize(TeacherMasterFragment.this.tasks.size());
                } else {
                    if (TeacherMasterFragment.this.tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        callback.sendListSize(0);
                    }
                }
            } else {
                if (TeacherMasterFragment.this.tasks.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    callback.sendListSize(0);
                } else {
                    callback.sendListSize(TeacherMasterFragment.this.tasks.size());
                }
                listView.finishLoad(true);
            }
        }

        //接收带教者详情接口的返回值
        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn result, boolean changed, String errorCode) {
            // Refreshes whenever the detail response reports a change, whatever the success flag.
            if (changed) onRefresh();
        }

        //接收解绑徒弟接口的返回值
        @Override
        public void respPostUnBindTeachRelationShip(boolean success, BaseEntity result) {
            // Clearing and redrawing first removes the old rows before the refreshed page arrives.
            if (success) {
                tasks.clear();
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        appRuntime.unregisterObserver(taskListener);
    }

    /**
     * Adapter over the fragment's tasks. Each row layout is both the click and the long-click
     * target and carries its task in the view tag.
     */
    class TeacherTaskAdapter extends BaseItemAdapter<TeachingTaskEn> implements View.OnClickListener, View.OnLongClickListener, ClickableTextHelper.OnTopicClickListener {
        public TeacherTaskAdapter(List<TeachingTaskEn> items) {
            super(items);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_task_item:
                    TeachingTaskEn task = (TeachingTaskEn) v.getTag();
                    // Opens the detail with the task's creator, its user id and plan id as
                    // strings, and the role "learner".
                    MasterTaskDetailActivity.launch(getContext(), task.getCreate_by(), task.getUser_id() + "", task.getPlan_id() + "", "learner");
                    break;
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.master_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final TeachingTaskEn item, int position) {
            LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_task_item);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
            // The tag lets onClick and onLongClick get the item back from the clicked view without
            // a position lookup.
            layout.setTag(item);
            holder.getTextView(R.id.tv_task_title).setText(item.getName());
            holder.getTextView(R.id.tv_user_name).setText(item.getUser_name());
            holder.getTextView(R.id.tv_task_statue).setText(item.getStatus());
        }

        @Override
        public boolean onLongClick(final View view) {
            switch (view.getId()) {
                case R.id.ll_task_item:
                    // Asks for confirmation first: only the confirm button unbinds, and the cancel
                    // button has no listener. The dialog cannot be dismissed by touching outside
                    // it.
                    CommonDialog.showDialog(getActivity(), null, getString(R.string.unbind_dialog_tip), getString(R.string.commit), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog,View v) {
                            TeachingTaskEn task = (TeachingTaskEn) view.getTag();
                            unbindLearner(String.valueOf(task.getUser_id()), String.valueOf(task.getCreate_by()));
                        }
                    }, getString(R.string.cancel), null).setCanceledOnTouchOutside(false);
                    break;
            }
            // Returning true consumes the long press so the click does not also fire.
            return true;
        }

        @Override
        public void onTagClick(String name) {

        }
    }

    /**
     * Sends the unbind request with the learner's user id and the task creator's id. The outcome
     * comes back through taskListener's unbind handler, which refreshes the list on success.
     */
    private void unbindLearner(String uid, String courseId) {
        ((ApiManager) appRuntime.getManager(3)).removeApprenticeship(uid, courseId);
    }

}
